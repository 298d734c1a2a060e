package unnamed

/** A widget; [horizontalGroup] and [verticalGroup] are its group ids, -1 for none. */
open class ConstraintWidget {
    var horizontalGroup = -1
    var verticalGroup = -1

    val left = WidgetAnchor(this)
    val top = WidgetAnchor(this)
    val right = WidgetAnchor(this)
    val bottom = WidgetAnchor(this)
    val baseline = WidgetAnchor(this)
    val center = WidgetAnchor(this)
}

class WidgetAnchor(val owner: ConstraintWidget) {
    val dependents: MutableSet<WidgetAnchor> = LinkedHashSet()

    // pulls every dependent widget into group
    fun addDependentsToGroup(orientation: Int, group: WidgetGroup, groups: ArrayList<WidgetGroup>) {
        for (d in dependents) ScheduleUtils.findDependents(d.owner, orientation, groups, group)
    }
}

/** A helper: the first [widgetsCount] of [widgets] are its widgets. */
class HelperWidget : ConstraintWidget() {
    var widgets: Array<ConstraintWidget> = emptyArray()
    var widgetsCount = 0
}

/** A guideline of orientation [orientation] (0 or 1). */
class Guideline : ConstraintWidget() {
    val anchor = WidgetAnchor(this)
    var orientation = 0
}

/** A group of widgets. */
class WidgetGroup {
    var widgets: ArrayList<ConstraintWidget> = ArrayList()
    var id = -1
    var orientation = 0
    var results: Any? = null
    var movedToId = -1

    // moves all members into target
    fun moveTo(orientation: Int, target: WidgetGroup) {
        for (w in widgets) {
            if (w !in target.widgets) target.widgets.add(w)
            if (orientation == 0) w.horizontalGroup = target.id else w.verticalGroup = target.id
        }
        movedToId = target.id
    }

    companion object {
        // shared id counter
        var count = 0
    }
}

package unnamed

/** A widget; [m0] and [n0] are its horizontal and vertical group ids, -1 for none. */
open class N7 {
    var m0 = -1
    var n0 = -1

    // sides H/J, top I, bottom K, baseline L, center O
    val H = WidgetAnchor(this)
    val I = WidgetAnchor(this)
    val J = WidgetAnchor(this)
    val K = WidgetAnchor(this)
    val L = WidgetAnchor(this)
    val O = WidgetAnchor(this)
}

class WidgetAnchor(val owner: N7) {
    val dependents: MutableSet<WidgetAnchor> = LinkedHashSet()

    // pulls every dependent widget into group
    fun c(orientation: Int, group: iC, groups: ArrayList<iC>) {
        for (d in dependents) ScheduleUtils.updateChain(d.owner, orientation, groups, group)
    }
}

/** A helper: the first [q0] of [p0] are its widgets. */
class Qh : N7() {
    var p0: Array<N7> = emptyArray()
    var q0 = 0
}

/** A guideline of orientation [t0] (0 or 1). */
class Hh : N7() {
    val s0 = WidgetAnchor(this)
    var t0 = 0
}

/** A group of widgets. */
class iC {
    var a: ArrayList<N7> = ArrayList()
    var b = -1 // id
    var c = 0 // orientation
    var d: Any? = null
    var e = -1 // id of the group it moved into

    // moves all members into target
    fun c(orientation: Int, target: iC) {
        for (w in a) {
            if (w !in target.a) target.a.add(w)
            if (orientation == 0) w.m0 = target.b else w.n0 = target.b
        }
        e = target.b
    }

    companion object {
        // shared id counter
        var f = 0
    }
}

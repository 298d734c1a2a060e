package unnamed;

final class StyleAttrs {
    /** Sorted by id: insets left, right, top, bottom, then fill colour, shape, overlay, stroke colour, stroke width, text colour. */
    public static final int[] CALENDAR_ITEM = com.bradarix.awab.R.styleable.CalendarItem;

    private StyleAttrs() {
    }
}

package unnamed;

/**
 * Which theme colour a widget text takes.
 */
public enum TextRole {
    PRIMARY,
    SECONDARY,
    ACCENT
}

/*
 * Holds five ARGB colours for a home-screen widget: a background, three text colours and a rule
 * colour. Each is set once in the constructor and never changes.
 */
package unnamed;

/**
 * The ARGB colours of a home-screen widget.
 */
public final class WidgetTheme {
    public final int backgroundColor;
    public final int primaryColor;
    public final int secondaryColor;
    public final int accentColor;
    public final int ruleColor;

    public WidgetTheme(int backgroundColor, int primaryColor, int secondaryColor, int accentColor, int ruleColor) {
        this.backgroundColor = backgroundColor;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.accentColor = accentColor;
        this.ruleColor = ruleColor;
    }
}

package guidepage;

/**
 * Drawing options of a highlight; the defaults are used.
 */
public class HighlightStyle {
}

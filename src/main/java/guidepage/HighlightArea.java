/*
 * Immutable record of a highlighted view with its hole shape, corner round and padding; GuidePage
 * reads these through package-private fields.
 */
package guidepage;

import android.view.View;

/**
 * A view a guide page leaves uncovered, with the shape of the hole.
 */
public class HighlightArea {

    public enum Shape {
        CIRCLE, ROUND_RECTANGLE
    }

    final View view;
    final Shape shape;
    final int round;
    final int padding;

    HighlightArea(View view, Shape shape, int round, int padding) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
    }
}

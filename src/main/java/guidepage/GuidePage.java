/*
 * Chained builder for one guide page, holding a background color, a list of highlight areas, an
 * optional layout id and a listener for that layout. GuideController reads the getters and calls
 * addHoles when it builds the page's mask.
 */
package guidepage;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.animation.ViewTransitionListener;
import bai.guideview.MaskView;

/**
 * One page of a guide: a dimmed background, its highlights and a layout laid over them.
 */
public class GuidePage {

    private int backgroundColor;
    /**
     * Holes are cut in the order the highlights were added.
     */
    private final List<HighlightArea> highlights = new ArrayList<>();
    /**
     * 0 means no layout is inflated.
     */
    private int layoutRes;
    private ViewTransitionListener layoutListener;

    public static GuidePage create() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public GuidePage addHighlight(View view, HighlightArea.Shape shape, int round) {
        // Plain highlights get zero padding.
        highlights.add(new HighlightArea(view, shape, round, 0));
        return this;
    }

    public GuidePage addStyledHighlight(View view, HighlightArea.Shape shape, int round, int padding, HighlightStyle style) {
        highlights.add(new HighlightArea(view, shape, round, padding));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setLayoutListener(ViewTransitionListener layoutListener) {
        this.layoutListener = layoutListener;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public ViewTransitionListener getLayoutListener() {
        return layoutListener;
    }

    /** Cuts this page's highlights out of the mask. */
    public void addHoles(MaskView mask) {
        for (HighlightArea area : highlights) {
            // Every shape other than CIRCLE is passed as a non-circular hole with the given corner
            // round and padding.
            mask.addHole(area.view, area.shape == HighlightArea.Shape.CIRCLE, area.round, area.padding);
        }
    }
}

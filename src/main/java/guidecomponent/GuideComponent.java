/*
 * Supplies the first-guide layout, inflated with no parent, so the layout's root layout parameters
 * are not applied.
 */
package guidecomponent;

import android.view.LayoutInflater;
import android.view.View;

import app.res.LayoutIds;
import bai.guideview.Component;

/**
 * The home screen's first guide text, shown under the highlighted view.
 */
public class GuideComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.layer_guide_first, null);
    }
}

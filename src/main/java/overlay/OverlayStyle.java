/*
 * getView inflates layer_guide_second with a null parent, so the root view has no layout params
 * from a parent until it is added to one.
 */
package overlay;

import android.view.LayoutInflater;
import android.view.View;

import app.res.LayoutIds;
import bai.guideview.Component;

/**
 * The server list's guide text, shown under the highlighted row.
 */
public class OverlayStyle implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.layer_guide_second, null);
    }
}

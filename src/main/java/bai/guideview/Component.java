/*
 * Supplies one view that a guide places beside its highlighted target.
 */
package bai.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view a guide shows beside its highlighted target.
 */
public interface Component {
    View getView(LayoutInflater inflater);
}

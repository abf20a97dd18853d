/*
 * Makes a TextView report itself as always focused, so a marquee ellipsize setting keeps scrolling
 * when the view has no focus.
 */
package bai.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that always scrolls its text, focused or not.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // The marquee only runs while the view reports focus; the layout still has to ask for
        // marquee ellipsizing.
        return true;
    }
}

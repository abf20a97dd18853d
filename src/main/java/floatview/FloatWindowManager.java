/*
 * Lazily created singleton that holds the floating view FloatHelper added last, or null after
 * dismiss.
 */
package floatview;

import com.zj.easyfloat.floatingview.FloatingMagnetView;

/**
 * Keeps the floating window currently shown by FloatHelper.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    /**
     * FloatHelper reads this to avoid adding the view twice and to find the view it must remove.
     */
    private FloatingMagnetView view;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public void setView(FloatingMagnetView view) {
        this.view = view;
    }
}

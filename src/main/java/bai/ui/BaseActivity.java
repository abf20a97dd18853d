/*
 * Base activity that records screen size and orientation at creation, registers itself with
 * ActivityRegistry, and lays content out edge to edge with a transparent navigation bar. The
 * setContentView overrides pad the content's bottom by the system bar inset so nothing sits behind
 * the navigation bar. Sizing helpers convert design-unit values to pixels from the stored screen
 * dimensions, so they return 0 if called before onCreate has set them.
 */
package bai.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import app.util.ImageLoader;

import app.res.ByteStringDecoder;

import lifecycle.ActivityRegistry;

public class BaseActivity extends FragmentActivity {

    /**
     * These match ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT.
     */
    protected int wrapContent = -2;
    protected int matchParent = -1;
    protected boolean isLandscape   = false;
    protected int screenWidth;
    protected int screenHeight;
    
    public <T extends View> T findView(int res) {
        return findViewById(res);
    }

    protected Drawable getDrawableByName(String name){
        return ImageLoader.getInstance().loadDrawable(this,name);
    }

    // 按名称查找尺寸资源（状态栏高度），找不到时返回 0
    protected int getStatusBarHeight() {
        try {
            int result = 0;
            // getIdentifier returns 0 when no resource has that name, which the next check turns
            // into a height of 0; catching Error as well as Exception means any failure also
            // yields 0.
            int resourceId = getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            if (resourceId > 0) result = getResources().getDimensionPixelSize(resourceId);
            return result;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return 0;
        }
    }

    // 应用底部 inset
    protected void applyBottomPadding() {
        // Uses the content frame's first child when it has one, otherwise the frame itself. The
        // listener replaces all padding with just the bottom system-bar inset, so left, top and
        // right padding from the layout are reset to 0; returning the insets unconsumed lets child
        // views still receive them.
        ViewGroup rootView = findViewById(android.R.id.content);
        View contentView = rootView != null && rootView.getChildCount() > 0
                ? rootView.getChildAt(0) : rootView;
        if (contentView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
                view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                return insets;
            });
        }
    }

    protected int toScaledPx(int dp) {
        return app.util.DimenConverter.dpToPx(dp);
    }
    
    protected int toScaledDp(int dp) {
        return app.util.DimenConverter.dpToPx(dp);
    }

    // 设置内容布局
    public void setContentLayout(int layoutResId, boolean autoLayout) {
        // Edge-to-edge is enabled before the layout is set. Calling super directly means
        // autoLayout false skips the overridden setContentView, giving edge-to-edge with no bottom
        // padding and no navigation bar change.
        EdgeToEdge.enable(this);
        super.setContentView(layoutResId);

        if (autoLayout) {
            applyBottomPadding();

            // 适配虚拟导航栏颜色
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // If any step throws, the remaining fields keep their defaults (size 0, portrait) and the
        // activity still opens.
        try {
            ActivityRegistry.getInstance().register(this);
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            View decor = getWindow().getDecorView();
            // The light status bar flag gives dark status icons, and the fullscreen layout flag
            // lets content extend under the status bar.
            int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decor.setSystemUiVisibility(flags);

            isLandscape = getResources().getConfiguration().orientation 
                        == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        EdgeToEdge.enable(this);
        super.setContentView(layoutResID);
        applyBottomPadding();

        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    protected void setViewLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    protected void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    // 按 375x667 的设计稿换算宽高
    protected int scaleWidth(int width) {
        return screenWidth * width / 375;
    }

    protected int scaleHeight(int height) {
        return screenHeight * height / 667;
    }

    /**
     * On a 1080-pixel-wide screen percentWidth(50) = 1080 * 50 / 100 = 540, truncated by integer
     * division for odd results.
     */
    protected int percentWidth(int percent) {
        return screenWidth * percent / 100;
    }

    protected int percentHeight(int percent) {
        return screenHeight * percent / 100;
    }

    @Override
    public void setContentView(View view) {
        EdgeToEdge.enable(this);
        super.setContentView(view);

        if (view != null) {
            // Unlike the layout-id version, the inset listener is set on the passed view itself
            // rather than on a child of the content frame; a null view skips the padding but still
            // gets the navigation bar changes.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                return insets;
            });
        }

        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }
}

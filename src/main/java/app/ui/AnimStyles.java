/*
 * Holds the window animation style resource that dialogs pass to their window, for example through
 * BaseDialog.Builder.setAnimStyle.
 */
package app.ui;

import com.speedy.vpn.R;

/**
 * Window animation styles for dialogs.
 */
public abstract class AnimStyles {
    public static int iosAnimStyle = R.style.IOSAnimStyle;
}

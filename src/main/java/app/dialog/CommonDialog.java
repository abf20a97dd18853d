/*
 * Abstract builder base for two-button dialogs. The constructor inflates a shared frame, looks up
 * its title, cancel, divider, confirm and ad views, and makes the builder the click handler for
 * cancel and confirm. Subclasses add a body with setContentLayoutRes or addContentView, implement
 * onClick, and call handleClick to close. Setters return this so calls can be chained.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads2.AdManager;
import com.speedy.vpn.R;
import base.BaseDialog;
import app.ui.AnimStyles;

public abstract class CommonDialog extends BaseDialog.Builder {

    private final ViewGroup contentContainer;
    private final TextView titleView;
    private final TextView cancelView;
    private final View dividerLine;
    private final TextView confirmView;
    private final FrameLayout adContainer;

    /**
     * When true, handleClick dismisses the dialog and removes the banner; nothing here sets it to
     * false.
     */
    private boolean autoDismiss = true;
    private boolean adEnabled = false;

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.ui_dialog);
        setAnimStyle(AnimStyles.iosAnimStyle);
        setGravity(Gravity.CENTER);
        contentContainer = (ViewGroup) findViewById(R.id.ll_ui_container);

        titleView = (TextView) findViewById(R.id.tv_ui_title);
        cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
        dividerLine = findViewById(R.id.v_ui_line);
        confirmView = (TextView) findViewById(R.id.tv_ui_confirm);
        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // Sends cancel and confirm taps to the builder's onClick, which subclasses such as
        // MessageDialog implement.
        setOnClickListener(cancelView, confirmView);
    }

    public void handleClick() {
        if (autoDismiss) {
            dismiss();
            // Banner slot 12 is the same placement as the "12" passed to showBannerAd in
            // setShowAd.
            AdManager.getInstance().removeBanner(12);
        }
    }

    public CommonDialog setCancelText(CharSequence cancelText) {
        cancelView.setText(cancelText);
        // The divider is hidden when the cancel text is null or empty; for example,
        // setCancelText("") leaves only the confirm label with no separator.
        dividerLine.setVisibility((cancelText == null || "".equals(cancelText.toString())) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setConfirmText(CharSequence confirmText) {
        confirmView.setText(confirmText);
        return this;
    }

    public CommonDialog setContentLayoutRes(int layoutId) {
        // attachToRoot is false, so the view gets the container's layout params without being
        // added; addContentView does the insertion.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, false);
        return addContentView(contentView);
    }

    public CommonDialog addContentView(View contentView) {
        // Index 1 makes the body the container's second child, keeping the first child above it;
        // the container must already hold a child or addView throws IndexOutOfBoundsException.
        contentContainer.addView(contentView, 1);
        return this;
    }

    public CommonDialog setShowAd(boolean showAd) {
        adEnabled = showAd;
        if (adEnabled) {
            // The banner is requested only when showAd is true, and it loads straight into
            // adContainer.
            app.config.AdSdk.showBannerAd(getActivity(), "12", adContainer, true);
        }
        return this;
    }

    public CommonDialog setTitleRes(int titleId) {
        return setTitleText(getString(titleId));
    }

    public CommonDialog setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
        return this;
    }
}

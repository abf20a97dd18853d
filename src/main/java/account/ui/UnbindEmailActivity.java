/*
 * Shows a screen where the signed-in user removes the email bound to their account in two steps:
 * request a verification code for the stored email, then submit that code. onCreate inflates the
 * layout and sizes the header, then builds the form views, then attaches click handlers that use
 * the view fields those first two steps assign. Requesting a code starts a Timer that posts ticks
 * to countdownHandler on the main looper, which counts countdownSeconds down and re-enables the
 * send button at zero or when the request fails. Both requests go through ReportSender with
 * callbacks that dismiss a WaitingDialog, and a successful unbind clears account state before
 * opening UnBindEmailSuccessActivity.
 */
package account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdSdk;
import app2.AppConfig;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.WaitingDialog;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import java.util.Timer;
import java.util.TimerTask;

public class UnbindEmailActivity extends BaseActivity {
    private LinearLayout bindButtonLayout = null;
    private LinearLayout getEmailCodeLayout = null;
    private RelativeLayout backLayout = null;
    private EditText emailCodeEdit = null;
    private RelativeLayout emailCodeLayout = null;
    private TextView sendCodeText = null;
    /**
     * Non-null only while a countdown runs; startCountdown checks it so a second request cannot
     * start a second timer, and message 2 cancels it and sets it back to null.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left before the code can be requested again; every message 2 sets it back to 60 so
     * the next countdown starts from the full value.
     */
    private int countdownSeconds = 60;
    // what == 1: countdown tick, what == 2: stop the countdown and re-enable the send button
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The Timer thread and the ReportSender callbacks post here, and the handler is bound
            // to the main looper, so both branches below touch the views on the UI thread.
            int what = message.what;
            if (what != 1) {
                if (what != 2) {
                    return;
                }
                if (UnbindEmailActivity.this.countdownTimer != null) {
                    UnbindEmailActivity.this.countdownTimer.cancel();
                    UnbindEmailActivity.this.countdownTimer = null;
                }
                // Resetting here rather than in startCountdown keeps the value ready for the next
                // request, whether the countdown ran out or a failed request ended it early.
                UnbindEmailActivity.this.countdownSeconds = 60;
                UnbindEmailActivity.this.sendCodeText.setText(UnbindEmailActivity.this.getString(StringIds.send_verification_code));
                // Undoes the send click handler, which disables the button and swaps its
                // background while a countdown is active.
                UnbindEmailActivity.this.getEmailCodeLayout.setClickable(true);
                UnbindEmailActivity.this.getEmailCodeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
                return;
            }
            // The first tick arrives with no delay, so the label shows 59 straight away; after the
            // 60th tick the value is 0 and the else path below ends the countdown.
            UnbindEmailActivity.this.countdownSeconds--;
            if (UnbindEmailActivity.this.countdownSeconds > 0) {
                // Shows the send_again text followed by the remaining seconds, with a decoded
                // fragment on each side of the number.
                UnbindEmailActivity.this.sendCodeText.setText(UnbindEmailActivity.this.getString(StringIds.send_again) + ByteStringDecoder.decode(new byte[0], new byte[0]) + UnbindEmailActivity.this.countdownSeconds + ByteStringDecoder.decode(new byte[0], new byte[0]));
                return;
            }
            // Ending the countdown goes through the same message 2 path as a failed request, so
            // the timer cancel, counter reset and button restore live in one place.
            UnbindEmailActivity.this.countdownHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Sizes and styles the form views and keeps emailCodeEdit, getEmailCodeLayout, sendCodeText
     * and bindButtonLayout in fields; the click handlers and countdownHandler dereference these,
     * so this must run before bindClickListeners.
     */
    private void initEmailViews() {
        LinearLayout contentLayout = (LinearLayout) findView(IdRes.email_content_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.matchParent, this.matchParent);
        // Horizontal sizes go through toScaledDp and most vertical sizes through toScaledPx, so
        // the layout scales per axis rather than by one factor.
        layoutParams.setMargins(toScaledDp(8), toScaledPx(14), toScaledDp(8), toScaledPx(9));
        setViewLayoutParams(contentLayout, layoutParams);
        RelativeLayout titleLayout = (RelativeLayout) findView(IdRes.email_title_layout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(toScaledDp(323), toScaledPx(37));
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(titleLayout, layoutParams2);
        titleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        TextView titleView = (TextView) findView(IdRes.email_title);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams3.setMargins(toScaledDp(9), 0, 0, 0);
        setViewLayoutParams(titleView, layoutParams3);
        titleView.setTextColor(-12961222);
        titleView.setText(getString(StringIds.unbind_email));
        titleView.setTextSize(18.0f);
        TextView textView2 = (TextView) findView(IdRes.email_account_label);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(this.matchParent, this.wrapContent);
        layoutParams4.setMargins(toScaledDp(32), toScaledPx(30), toScaledDp(32), 0);
        // The label shows the confirmation text with the bound email from AppConfig.adManager on a
        // second line, so the user sees which address will be removed.
        textView2.setText(getString(StringIds.unbind_email_confirm) + "\n" + AppConfig.adManager.getEmail());
        textView2.setTextSize(18.0f);
        textView2.getPaint().setFakeBoldText(true);
        setViewLayoutParams(textView2, layoutParams4);
        TextView codeLabel = (TextView) findView(IdRes.email_code_label);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams5.setMargins(toScaledDp(32), toScaledPx(30), 0, 0);
        codeLabel.setTextColor(-14538123);
        codeLabel.setText(getString(StringIds.verification_code));
        codeLabel.setTextSize(18.0f);
        codeLabel.getPaint().setFakeBoldText(true);
        setViewLayoutParams(codeLabel, layoutParams5);
        // Kept in a field, though only this method uses it; it is the row that holds the icon, the
        // code input and the send button.
        this.emailCodeLayout = (RelativeLayout) findView(IdRes.email_code_layout);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(toScaledDp(323), toScaledPx(46));
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams6.setMargins(0, toScaledPx(14), 0, 0);
        setViewLayoutParams(this.emailCodeLayout, layoutParams6);
        ImageView codeIcon = (ImageView) findView(IdRes.email_code_icon);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(toScaledDp(21), toScaledPx(14));
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams7.setMargins(toScaledDp(10), 0, 0, 0);
        setViewLayoutParams(codeIcon, layoutParams7);
        ImageLoader.getInstance().loadIntoImageView(this, codeIcon, ByteStringDecoder.decode(new byte[0], new byte[0]));
        this.emailCodeEdit = (EditText) findView(IdRes.email_code_edit);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(toScaledDp(260), this.wrapContent);
        // RIGHT_OF places the input after the icon, which works because both are children of the
        // same RelativeLayout row.
        layoutParams8.addRule(RelativeLayout.RIGHT_OF, IdRes.email_code_icon);
        layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL);
        this.emailCodeEdit.setHint(getString(StringIds.verification_code));
        // A numeric input type brings up a number keyboard; the bind handler still trims the text
        // and checks it before sending.
        this.emailCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.emailCodeEdit.setTextSize(13.0f);
        this.emailCodeEdit.setHintTextColor(-12759420);
        this.emailCodeEdit.setTextColor(Color.BLACK);
        setViewLayoutParams(this.emailCodeEdit, layoutParams8);
        // A null background drops the EditText's default underline so the input blends into the
        // row's own background.
        this.emailCodeEdit.setBackground(null);
        this.getEmailCodeLayout = findViewById(IdRes.get_email_code_layout);
        this.getEmailCodeLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(toScaledDp(140), toScaledPx(31));
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right and vertically centred in the code row, so the send button sits at the end of the
        // same row as the input.
        layoutParams9.setMargins(0, 0, toScaledDp(10), toScaledDp(15));
        this.getEmailCodeLayout.setLayoutParams(layoutParams9);
        this.getEmailCodeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        this.sendCodeText = (TextView) findView(IdRes.get_email_code);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewLayoutParams(this.sendCodeText, layoutParams10);
        this.sendCodeText.setText(getString(StringIds.send_verification_code));
        this.sendCodeText.setTextColor(Color.WHITE);
        this.bindButtonLayout = findViewById(IdRes.bind_button_layout);
        this.bindButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(toScaledDp(223), toScaledPx(52));
        layoutParams11.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams11.setMargins(0, toScaledPx(100), 0, toScaledDp(15));
        this.bindButtonLayout.setLayoutParams(layoutParams11);
        this.bindButtonLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView unbindButtonText = findViewById(IdRes.bind_button);
        unbindButtonText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        unbindButtonText.setTextColor(Color.WHITE);
        unbindButtonText.setTextSize(20.0f);
        unbindButtonText.setGravity(Gravity.CENTER);
        unbindButtonText.setText(getString(StringIds.unbind_email));
        unbindButtonText.getPaint().setFakeBoldText(true);
    }

    /**
     * Must run first in onCreate, because setContentView inflates the layout that every later
     * findViewById and findView call searches.
     */
    private void initContentView() {
        setContentView(LayoutIds.account_unbind_email);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of the status bar height plus 10 keeps the header row below the system
        // status bar.
        layoutParams.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(layoutParams);
        // backLayout is the tap target for the back click handler; the image inside it is sized
        // separately and centred.
        this.backLayout = findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(toScaledDp(17), 0, 0, 0);
        this.backLayout.setLayoutParams(layoutParams2);
        ImageView backImageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(toScaledDp(16), toScaledDp(27));
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(layoutParams3);
        ImageLoader.getInstance().loadIntoImageView(this, backImageView, ByteStringDecoder.decode(new byte[0], new byte[0]));
    }

    /**
     * The null check means repeated calls while a countdown runs do nothing, so only one TimerTask
     * ever sends ticks at a time.
     */
    private void startCountdown() {
        if (this.countdownTimer == null) {
            this.countdownTimer = new Timer();
            this.countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so it only posts message 1 and
                    // leaves all view changes to countdownHandler.
                    Message message = Message.obtain();
                    message.what = 1;
                    UnbindEmailActivity.this.countdownHandler.sendMessage(message);
                }
            }, 0L, 1000L);
        }
    }

    private void bindClickListeners() {
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnbindEmailActivity.this.finish();
            }
        });
        this.getEmailCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an account manager or a stored email there is nothing to send a code to,
                // so the click is ignored with no message.
                if (AppConfig.adManager == null || TextUtils.isEmpty(AppConfig.adManager.getEmail())) {
                    return;
                }
                final String trim = AppConfig.adManager.getEmail().trim();
                if (ReportSender.getInstance().isNotEmpty(trim)) {
                    // The countdown starts and the button is disabled before the request goes out,
                    // so a slow response cannot let the user send a second request.
                    UnbindEmailActivity.this.startCountdown();
                    UnbindEmailActivity.this.getEmailCodeLayout.setBackgroundResource(DrawableRes.account_get_code_bg);
                    UnbindEmailActivity.this.getEmailCodeLayout.setClickable(false);
                    final WaitingDialog waitingDialog = new WaitingDialog(UnbindEmailActivity.this, UnbindEmailActivity.this.getString(StringIds.loading));
                    waitingDialog.show();
                    // Requests a code for the trimmed email, passing the constant 5 to
                    // reportIdAndName; the dialog stays open until one of the callbacks dismisses
                    // it.
                    ReportSender.getInstance().reportIdAndName(UnbindEmailActivity.this, 5, trim, new ResultCallback() {
                        @Override
                        public void onError(final int errorCode, String errorMsg) {
                            // A failed send ends the countdown at once through message 2, which
                            // re-enables the button so the user can try again without waiting.
                            UnbindEmailActivity.this.countdownHandler.sendEmptyMessage(2);
                            waitingDialog.dismiss();
                            UnbindEmailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs through runOnUiThread so the error display happens on
                                    // the main thread whichever thread delivers the callback.
                                    NavigationHelper.showErrorCode(UnbindEmailActivity.this, errorCode);
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            NavigationHelper.showMessage(UnbindEmailActivity.this, UnbindEmailActivity.this.getString(StringIds.toast_send_success));
                            waitingDialog.dismiss();
                        }
                    });
                    return;
                }
                // Reached when the stored email fails the isNotEmpty check; no countdown starts
                // and the button stays enabled.
                NavigationHelper.showMessage(UnbindEmailActivity.this, UnbindEmailActivity.this.getString(StringIds.enter_the_correct));
            }
        });
        this.bindButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.adManager == null || TextUtils.isEmpty(AppConfig.adManager.getEmail())) {
                    return;
                }
                final String trim = AppConfig.adManager.getEmail().trim();
                // The typed code is trimmed, so a code entered with extra spaces is sent without
                // them.
                final String code = UnbindEmailActivity.this.emailCodeEdit.getText().toString().trim();
                // Both the email and the code must pass isNotEmpty; if either fails, the same
                // enter_the_correct message as the send button is shown and nothing is sent.
                if (!ReportSender.getInstance().isNotEmpty(trim) || !ReportSender.getInstance().isNotEmpty(code)) {
                    NavigationHelper.showMessage(UnbindEmailActivity.this, UnbindEmailActivity.this.getString(StringIds.enter_the_correct));
                    return;
                }
                final WaitingDialog waitingDialog = new WaitingDialog(UnbindEmailActivity.this, UnbindEmailActivity.this.getString(StringIds.loading));
                waitingDialog.show();
                // Submits the email and code with the same constant 5 used when requesting the
                // code; unlike the send path, no countdown is involved here.
                ReportSender.getInstance().reportWithTag(UnbindEmailActivity.this, 5, trim, code, new ResultCallback() {
                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        // On failure the user stays on this screen with the typed code intact and
                        // can submit again.
                        waitingDialog.dismiss();
                        UnbindEmailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showErrorCode(UnbindEmailActivity.this, errorCode);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        waitingDialog.dismiss();
                        // Local account state is cleared only after the server reports success:
                        // the ad SDK user id is set to an empty string, HomeActivity is flagged,
                        // and adManager drops the email.
                        AdSdk.setUserId("");
                        HomeActivity.instance.setReferrerInFlight(true);
                        AppConfig.adManager.unbindEmail(trim);
                        // Opens the success screen and finishes this one, so pressing back from
                        // the success screen does not return to this unbind form.
                        UnbindEmailActivity.this.startActivity(new Intent(UnbindEmailActivity.this, UnBindEmailSuccessActivity.class));
                        UnbindEmailActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The three calls must keep this order: the layout must be inflated before views are
        // looked up, and both init methods assign the view fields the click handlers use.
        initContentView();
        initEmailViews();
        bindClickListeners();
    }
}

/*
 * Lets the user set, change or recover an account password, with the form's layout and checks
 * chosen by an integer mode that onCreate reads from the launching Intent along with an email.
 * onCreate inflates the layout and places the top bar, then sizes and labels the password fields
 * for that mode, and finally attaches the back, submit and forgot-password click handlers. On
 * submit the trimmed field text passes through ReportSender's isNotEmpty, isLongEnough and
 * matchesPattern checks and is then sent through reportFull while a WaitingDialog is shown. On
 * success the stored password is updated and the screen closes; on failure an error code is shown.
 */
package account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.WaitingDialog;
import app.report.PayOrderCache;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * Tap target for the back arrow; assigned in initTitleViews and given its click handler in
     * bindListeners, so those two calls must run in that order.
     */
    private RelativeLayout backLayout;
    private EditText oldPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText confirmPasswordEdit = null;
    /**
     * Looked up in both mode branches of initPasswordViews, even when it is hidden, because
     * bindListeners sets its listener in every mode and would fail on null.
     */
    private TextView forgotPasswordView = null;
    private LinearLayout submitLayout = null;
    // 1: set a password, 2: change the current password, otherwise: forgotten password
    private int mode = -1;
    /**
     * Assigned only on the mode 2 path of the submit handler; in other modes it keeps its initial
     * empty value and is passed to reportFull that way.
     */
    private String oldPassword = "";
    /**
     * Together with confirmPassword, refilled from the edit fields on each submit click; which
     * field feeds which depends on the mode.
     */
    private String newPassword = "";
    private String confirmPassword = "";
    /**
     * Taken from the launching Intent in onCreate and passed unchanged to reportFull;
     * getStringExtra gives null when the extra is absent.
     */
    private String email = "";

    /**
     * Sizes, styles and labels the form for the current mode, so mode must be set before this
     * runs. Mode 2 shows three fields (old, new, confirm) and an underlined forgot-password link.
     * Every other mode reuses the first two fields as new and confirm, hides the third field and
     * the link, and places the submit button lower.
     */
    private void initPasswordViews() {
        LinearLayout contentLayout = (LinearLayout) findView(IdRes.password_content_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.matchParent, this.matchParent);
        layoutParams.setMargins(DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(14.0f), DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(9.0f));
        setViewLayoutParams(contentLayout, layoutParams);
        RelativeLayout titleLayout = (RelativeLayout) findView(IdRes.password_title_layout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323.0f), DimenConverter.dpToPx(37.0f));
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(titleLayout, layoutParams2);
        titleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        TextView titleView = (TextView) findView(IdRes.password_title);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams3.setMargins(DimenConverter.dpToPx(9.0f), 0, 0, 0);
        setViewLayoutParams(titleView, layoutParams3);
        titleView.setTextColor(-12961222);
        // The title follows the mode; for example the default -1, used when the Intent has no mode
        // extra, falls through to the forgotten-password label.
        if (this.mode == 1) {
            titleView.setText(getString(StringIds.set_password));
        } else if (this.mode == 2) {
            titleView.setText(getString(StringIds.change_password));
        } else {
            titleView.setText(getString(StringIds.forgot_password_label));
        }
        titleView.setTextSize(18.0f);
        // This first field gets no PasswordTransformationMethod, unlike the two below, so its text
        // is shown as typed.
        this.oldPasswordEdit = findViewById(IdRes.old_password);
        this.oldPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams4.setMargins(0, DimenConverter.dpToPx(27.0f), 0, 0);
        this.oldPasswordEdit.setTextColor(Color.BLACK);
        this.oldPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        this.oldPasswordEdit.setHintTextColor(-12759420);
        this.oldPasswordEdit.setTextSize(14.0f);
        setViewLayoutParams(this.oldPasswordEdit, layoutParams4);
        this.newPasswordEdit = findViewById(IdRes.new_password_1);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        layoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams5.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        this.newPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        this.newPasswordEdit.setTextColor(Color.BLACK);
        this.newPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        this.newPasswordEdit.setHintTextColor(-12759420);
        setViewLayoutParams(this.newPasswordEdit, layoutParams5);
        this.newPasswordEdit.setTextSize(14.0f);
        this.newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.confirmPasswordEdit = findViewById(IdRes.new_password_2);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams6.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        this.confirmPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        this.confirmPasswordEdit.setTextColor(Color.BLACK);
        this.confirmPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        this.confirmPasswordEdit.setHintTextColor(-12759420);
        setViewLayoutParams(this.confirmPasswordEdit, layoutParams6);
        this.confirmPasswordEdit.setTextSize(14.0f);
        this.confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Outside mode 2 the first field collects the new password and the second its
        // confirmation; the submit handler reads them in the same mapping, so hints and reads must
        // change together.
        if (this.mode == 2) {
            this.oldPasswordEdit.setHint(getString(StringIds.old_password));
            this.newPasswordEdit.setHint(getString(StringIds.new_password));
            this.confirmPasswordEdit.setHint(getString(StringIds.confirm_new_password));
        } else {
            this.oldPasswordEdit.setHint(getString(StringIds.new_password));
            this.newPasswordEdit.setHint(getString(StringIds.confirm_new_password));
            this.confirmPasswordEdit.setVisibility(View.GONE);
        }
        if (this.mode == 2) {
            this.forgotPasswordView = (TextView) findView(IdRes.forgot_password);
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
            layoutParams7.setMargins(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(10.0f), 0, 0);
            setViewLayoutParams(this.forgotPasswordView, layoutParams7);
            this.forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.forgotPasswordView.setText(getString(StringIds.forgot_password));
            this.forgotPasswordView.setTextColor(-12354381);
            this.forgotPasswordView.setTextSize(16.0f);
        } else {
            this.forgotPasswordView = (TextView) findView(IdRes.forgot_password);
            this.forgotPasswordView.setVisibility(View.GONE);
        }
        this.submitLayout = findViewById(IdRes.login_button_layout);
        this.submitLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223.0f), DimenConverter.dpToPx(52.0f));
        layoutParams8.gravity = Gravity.CENTER_HORIZONTAL;
        // Submit button top margin is 90 dp under the three-field form and 204 dp under the
        // two-field form, where the confirm field and link are gone.
        if (this.mode == 2) {
            layoutParams8.setMargins(0, DimenConverter.dpToPx(90.0f), 0, DimenConverter.dpToPx(15.0f));
        } else {
            layoutParams8.setMargins(0, DimenConverter.dpToPx(204.0f), 0, DimenConverter.dpToPx(15.0f));
        }
        this.submitLayout.setLayoutParams(layoutParams8);
        this.submitLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView pwdRuleView = findViewById(IdRes.pwd_rule);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams9.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams9.setMargins(0, DimenConverter.dpToPx(10.0f), 0, 0);
        setViewLayoutParams(pwdRuleView, layoutParams9);
        // The rule text starts with a decoded prefix and pwd_rule, then puts pwd_rule1, pwd_rule2
        // and pwd_rule3 each on a new line indented by a space and a tab.
        pwdRuleView.setText((ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + getString(StringIds.pwd_rule)) + "\n \t" + getString(StringIds.pwd_rule1) + "\n \t" + getString(StringIds.pwd_rule2) + "\n \t" + getString(StringIds.pwd_rule3));
        TextView submitButtonText = findViewById(IdRes.login_button);
        submitButtonText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButtonText.setTextColor(Color.WHITE);
        submitButtonText.setTextSize(20.0f);
        // The button label is change_password in every mode; only the title text varies with mode.
        submitButtonText.setText(getString(StringIds.change_password));
        submitButtonText.getPaint().setFakeBoldText(true);
    }

    /**
     * Inflates the screen layout and places the top bar. Because it calls setContentView, it must
     * run before initPasswordViews, whose view lookups need the inflated layout.
     */
    private void initTitleViews() {
        setContentView(LayoutIds.account_modify_password);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 10, both in raw pixels, so the bar sits
        // just below the status bar.
        layoutParams.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(layoutParams);
        this.backLayout = findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30.0f), DimenConverter.dpToPx(30.0f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(DimenConverter.dpToPx(17.0f), 0, 0, 0);
        this.backLayout.setLayoutParams(layoutParams2);
        ImageView backImageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16.0f), DimenConverter.dpToPx(27.0f));
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(layoutParams3);
        ImageLoader.getInstance().loadIntoImageView(this, backImageView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Attaches all three click handlers. It uses backLayout, submitLayout and forgotPasswordView,
     * so it must run after both init methods have assigned them.
     */
    private void bindListeners() {
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordActivity.this.finish();
            }
        });
        this.submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Path for every mode except 2: the first two fields hold the new password and its
                // confirmation, and oldPassword is not read.
                if (ResetPasswordActivity.this.mode != 2) {
                    ResetPasswordActivity.this.newPassword = ResetPasswordActivity.this.oldPasswordEdit.getText().toString().trim();
                    ResetPasswordActivity.this.confirmPassword = ResetPasswordActivity.this.newPasswordEdit.getText().toString().trim();
                    // Checks stop at the first failure: an empty trimmed value shows
                    // enter_the_correct, then a value failing isLongEnough shows password_format.
                    // For example, a field holding only spaces trims to an empty string before
                    // isNotEmpty sees it.
                    if (!ReportSender.getInstance().isNotEmpty(ResetPasswordActivity.this.newPassword) || !ReportSender.getInstance().isNotEmpty(ResetPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.enter_the_correct));
                        return;
                    } else if (!ReportSender.getInstance().isLongEnough(ResetPasswordActivity.this.newPassword) || !ReportSender.getInstance().isLongEnough(ResetPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.password_format));
                        return;
                    }
                } else {
                    ResetPasswordActivity.this.oldPassword = ResetPasswordActivity.this.oldPasswordEdit.getText().toString().trim();
                    ResetPasswordActivity.this.newPassword = ResetPasswordActivity.this.newPasswordEdit.getText().toString().trim();
                    ResetPasswordActivity.this.confirmPassword = ResetPasswordActivity.this.confirmPasswordEdit.getText().toString().trim();
                    // Mode 2 also checks the old password, with the same two checks and messages
                    // as the other branch.
                    if (!ReportSender.getInstance().isNotEmpty(ResetPasswordActivity.this.oldPassword) || !ReportSender.getInstance().isNotEmpty(ResetPasswordActivity.this.newPassword) || !ReportSender.getInstance().isNotEmpty(ResetPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.enter_the_correct));
                        return;
                    } else if (!ReportSender.getInstance().isLongEnough(ResetPasswordActivity.this.oldPassword) || !ReportSender.getInstance().isLongEnough(ResetPasswordActivity.this.newPassword) || !ReportSender.getInstance().isLongEnough(ResetPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.password_format));
                        return;
                    }
                }
                // Final checks shared by both paths: new and confirm must be equal after trimming,
                // then the new one must pass matchesPattern. Both failures show enter_the_correct,
                // the same message used for empty input.
                if (!ResetPasswordActivity.this.newPassword.equals(ResetPasswordActivity.this.confirmPassword)) {
                    NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.enter_the_correct));
                } else if (!ReportSender.getInstance().matchesPattern(ResetPasswordActivity.this.newPassword)) {
                    NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.enter_the_correct));
                } else {
                    // The dialog is shown before the request and dismissed at the start of both
                    // callbacks, so every completion closes it.
                    final WaitingDialog dialog = new WaitingDialog(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.loading));
                    dialog.show();
                    // Sends mode, oldPassword (empty outside mode 2), newPassword and email
                    // together; the outcome arrives only through this callback.
                    ReportSender.getInstance().reportFull(ResetPasswordActivity.this, ResetPasswordActivity.this.mode, ResetPasswordActivity.this.oldPassword, ResetPasswordActivity.this.newPassword, ResetPasswordActivity.this.email, new ResultCallback() {
                        @Override
                        public void onError(final int errorCode, String errorInfo) {
                            dialog.dismiss();
                            // runOnUiThread runs the display at once when already on the UI thread
                            // and posts it there otherwise, so the error code is shown on the UI
                            // thread whichever thread calls onError.
                            ResetPasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavigationHelper.showErrorCode(ResetPasswordActivity.this, errorCode);
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            // Requires HomeActivity.instance to be non-null. After the flag is
                            // set, PayOrderCache.updateOrderField receives the current account and
                            // the new password, and adManager gets the new password through
                            // setPassword, all before the screen closes.
                            HomeActivity.instance.setReferrerInFlight(true);
                            PayOrderCache.getInstance().updateOrderField(AppConfig.adManager.getAccount(), ResetPasswordActivity.this.newPassword);
                            AppConfig.adManager.setPassword(ResetPasswordActivity.this.newPassword);
                            ResetPasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavigationHelper.showMessage(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(StringIds.modify_password_successful));
                                    ResetPasswordActivity.this.finish();
                                }
                            });
                        }
                    });
                }
            }
        });
        this.forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ResetActivity and finishes this screen, so Back from there does not return
                // to this form.
                Intent intent = new Intent(ResetPasswordActivity.this, ResetActivity.class);
                ResetPasswordActivity.this.startActivity(intent);
                ResetPasswordActivity.this.finish();
            }
        });
    }

    /**
     * Reads mode, which defaults to -1 when the extra is missing, and email before any views are
     * built, because initPasswordViews branches on mode. The three setup calls then run in
     * dependency order: layout, then form, then listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.mode = intent.getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
        this.email = intent.getStringExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        initTitleViews();
        initPasswordViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lets the user set, change or reset an account password on one screen whose labels, visible
 * fields and checks all depend on an integer mode read from the launching Intent. onCreate reads
 * the mode first, then inflates the layout, sizes and labels the views, and wires the listeners
 * last, because setupViews and setListeners both branch on the mode and use view fields filled in
 * by the earlier steps. On submit, the entered text is trimmed into the three password fields,
 * checked with ReportSender helpers, and sent with reportBasic behind a waiting dialog. On success
 * the new password is written to PayOrderCache and AppConfig.adManager before the screen closes. A
 * forgot-password link opens ResetActivity, but only when an email is bound.
 */
package account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ModifyPasswordActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private EditText oldPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText confirmPasswordEdit = null;
    private TextView forgotPasswordView = null;
    private LinearLayout submitLayout = null;
    // 1: set password, 2: change password, otherwise: forgot password
    private int mode = -1;

    /**
     * These hold the trimmed text from the last submit. oldPassword is only reassigned in mode 2,
     * so in other modes it keeps its earlier value, starting as empty, and is passed to
     * reportBasic as is.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    /**
     * Must run after initContentView, because each findView and findViewById here looks in the
     * layout inflated there. Sizes are fixed dp values passed through DimenConverter.dpToPx, so
     * the form keeps the same proportions across screen densities.
     */
    private void setupViews() {
        LinearLayout contentLayout = (LinearLayout) findView(IdRes.password_content_layout);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(this.matchParent, this.matchParent);
        contentParams.setMargins(DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(14.0f), DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(9.0f));
        setViewLayoutParams(contentLayout, contentParams);

        RelativeLayout titleLayout = (RelativeLayout) findView(IdRes.password_title_layout);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323.0f), DimenConverter.dpToPx(37.0f));
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(titleLayout, titleParams);
        titleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);

        TextView titleView = (TextView) findView(IdRes.password_title);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleViewParams.setMargins(DimenConverter.dpToPx(9.0f), 0, 0, 0);
        setViewLayoutParams(titleView, titleViewParams);
        titleView.setTextColor(0xFF3A3A3A);
        // Mode 1 gives the set_password title and mode 2 gives change_password. Any other value,
        // including the default -1 used when the extra is missing, falls through to
        // forgot_password_label.
        if (this.mode == 1) {
            titleView.setText(getString(StringIds.set_password));
        } else if (this.mode == 2) {
            titleView.setText(getString(StringIds.change_password));
        } else {
            titleView.setText(getString(StringIds.forgot_password_label));
        }
        titleView.setTextSize(18.0f);

        // Unlike the next two fields, this one gets no PasswordTransformationMethod here.
        oldPasswordEdit = findViewById(IdRes.old_password);
        oldPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        LinearLayout.LayoutParams oldPwdParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        oldPwdParams.gravity = Gravity.CENTER_HORIZONTAL;
        oldPwdParams.setMargins(0, DimenConverter.dpToPx(27.0f), 0, 0);
        oldPasswordEdit.setTextColor(0xFF000000);
        oldPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        oldPasswordEdit.setHintTextColor(0xFF3D4E84);
        oldPasswordEdit.setTextSize(14.0f);
        setViewLayoutParams(oldPasswordEdit, oldPwdParams);

        newPasswordEdit = findViewById(IdRes.new_password_1);
        LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        newPwdParams.gravity = Gravity.CENTER_HORIZONTAL;
        newPwdParams.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        newPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        newPasswordEdit.setTextColor(0xFF000000);
        newPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        newPasswordEdit.setHintTextColor(0xFF3D4E84);
        setViewLayoutParams(newPasswordEdit, newPwdParams);
        newPasswordEdit.setTextSize(14.0f);
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmPasswordEdit = findViewById(IdRes.new_password_2);
        LinearLayout.LayoutParams confirmPwdParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), DimenConverter.dpToPx(46.0f));
        confirmPwdParams.gravity = Gravity.CENTER_HORIZONTAL;
        confirmPwdParams.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        confirmPasswordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        confirmPasswordEdit.setTextColor(0xFF000000);
        confirmPasswordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        confirmPasswordEdit.setHintTextColor(0xFF3D4E84);
        setViewLayoutParams(confirmPasswordEdit, confirmPwdParams);
        confirmPasswordEdit.setTextSize(14.0f);
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Outside mode 2 the fields shift roles. The first edit takes the new password, the second
        // takes its confirmation, and the third is hidden. The submit handler reads the edits in
        // the same shifted order, so the two places must change together.
        if (this.mode == 2) {
            oldPasswordEdit.setHint(getString(StringIds.old_password));
            newPasswordEdit.setHint(getString(StringIds.new_password));
            confirmPasswordEdit.setHint(getString(StringIds.confirm_new_password));
        } else {
            oldPasswordEdit.setHint(getString(StringIds.new_password));
            newPasswordEdit.setHint(getString(StringIds.confirm_new_password));
            confirmPasswordEdit.setVisibility(View.GONE);
        }

        // The forgot link is shown only in mode 2. In other modes it is still looked up and
        // hidden, which keeps forgotPasswordView non-null for setListeners, since that method
        // attaches its click listener in every mode.
        if (this.mode == 2) {
            forgotPasswordView = (TextView) findView(IdRes.forgot_password);
            LinearLayout.LayoutParams forgotParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
            forgotParams.setMargins(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(10.0f), 0, 0);
            setViewLayoutParams(forgotPasswordView, forgotParams);
            forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordView.setText(getString(StringIds.forgot_password));
            forgotPasswordView.setTextColor(0xFF437CB3);
            forgotPasswordView.setTextSize(16.0f);
        } else {
            forgotPasswordView = (TextView) findView(IdRes.forgot_password);
            forgotPasswordView.setVisibility(View.GONE);
        }

        submitLayout = findViewById(IdRes.login_button_layout);
        submitLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223.0f), DimenConverter.dpToPx(52.0f));
        loginButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        // In mode 2 the submit button gets a 90dp top margin. Every other mode uses 204dp. Both
        // use a 15dp bottom margin.
        if (this.mode == 2) {
            loginButtonParams.setMargins(0, DimenConverter.dpToPx(90.0f), 0, DimenConverter.dpToPx(15.0f));
        } else {
            loginButtonParams.setMargins(0, DimenConverter.dpToPx(204.0f), 0, DimenConverter.dpToPx(15.0f));
        }
        submitLayout.setLayoutParams(loginButtonParams);
        submitLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);

        TextView pwdRuleView = findViewById(IdRes.pwd_rule);
        LinearLayout.LayoutParams pwdRuleParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pwdRuleParams.gravity = Gravity.CENTER_HORIZONTAL;
        pwdRuleParams.setMargins(0, DimenConverter.dpToPx(10.0f), 0, 0);
        setViewLayoutParams(pwdRuleView, pwdRuleParams);

        // A prefix string from ByteStringDecoder comes before the rule texts, and each later rule
        // starts on a new line indented by a space and a tab. For example, rule texts A, B, C and
        // D give prefix + "A\n \tB\n \tC\n \tD".
        String prefix = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        pwdRuleView.setText(prefix + getString(StringIds.pwd_rule) + "\n \t" + getString(StringIds.pwd_rule1) + "\n \t" + getString(StringIds.pwd_rule2) + "\n \t" + getString(StringIds.pwd_rule3));

        TextView submitButtonText = findViewById(IdRes.login_button);
        submitButtonText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButtonText.setTextColor(Color.WHITE);
        submitButtonText.setTextSize(20.0f);
        submitButtonText.setGravity(Gravity.CENTER);
        // The button label is change_password in every mode, unlike the title set above.
        submitButtonText.setText(getString(StringIds.change_password));
        submitButtonText.getPaint().setFakeBoldText(true);
    }

    /**
     * Must run first among the three setup methods. setContentView here provides the views that
     * later lookups find, and backLayout is assigned here for setListeners.
     */
    private void initContentView() {
        setContentView(LayoutIds.account_modify_password);

        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list sits below the status bar plus 10 more pixels. The 10 is added as raw pixels
        // and is not converted from dp.
        listLayoutParams.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(listLayoutParams);

        backLayout = findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30.0f), DimenConverter.dpToPx(30.0f));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutParams.setMargins(DimenConverter.dpToPx(17.0f), 0, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);

        ImageView backImageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16.0f), DimenConverter.dpToPx(27.0f));
        backImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(backImgParams);

        // The back icon's name comes from ByteStringDecoder, and ImageLoader loads that image into
        // backImageView.
        String backIcon = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        ImageLoader.getInstance().loadIntoImageView(this, backImageView, backIcon);
    }

    /**
     * Needs backLayout, submitLayout and forgotPasswordView, which the two earlier setup methods
     * assign. Calling it before them would leave the listeners set on null fields.
     */
    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordActivity.this.finish();
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 reads all three edits, and each must pass isNotEmpty and then
                // isLongEnough. The first failed check shows its message and returns before any
                // request or dialog.
                if (ModifyPasswordActivity.this.mode == 2) {
                    ModifyPasswordActivity.this.oldPassword = ModifyPasswordActivity.this.oldPasswordEdit.getText().toString().trim();
                    ModifyPasswordActivity.this.newPassword = ModifyPasswordActivity.this.newPasswordEdit.getText().toString().trim();
                    ModifyPasswordActivity.this.confirmPassword = ModifyPasswordActivity.this.confirmPasswordEdit.getText().toString().trim();

                    if (!ReportSender.getInstance().isNotEmpty(ModifyPasswordActivity.this.oldPassword) ||
                        !ReportSender.getInstance().isNotEmpty(ModifyPasswordActivity.this.newPassword) ||
                        !ReportSender.getInstance().isNotEmpty(ModifyPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.enter_the_correct));
                        return;
                    }
                    if (!ReportSender.getInstance().isLongEnough(ModifyPasswordActivity.this.oldPassword) ||
                        !ReportSender.getInstance().isLongEnough(ModifyPasswordActivity.this.newPassword) ||
                        !ReportSender.getInstance().isLongEnough(ModifyPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.password_format));
                        return;
                    }
                } else {
                    // Other modes read only the first two edits, which hold the new password and
                    // its confirmation here, and leave oldPassword untouched.
                    ModifyPasswordActivity.this.newPassword = ModifyPasswordActivity.this.oldPasswordEdit.getText().toString().trim();
                    ModifyPasswordActivity.this.confirmPassword = ModifyPasswordActivity.this.newPasswordEdit.getText().toString().trim();

                    if (!ReportSender.getInstance().isNotEmpty(ModifyPasswordActivity.this.newPassword) ||
                        !ReportSender.getInstance().isNotEmpty(ModifyPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.enter_the_correct));
                        return;
                    }
                    if (!ReportSender.getInstance().isLongEnough(ModifyPasswordActivity.this.newPassword) ||
                        !ReportSender.getInstance().isLongEnough(ModifyPasswordActivity.this.confirmPassword)) {
                        NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.password_format));
                        return;
                    }
                }

                // Both paths then need an exact, case-sensitive match of the trimmed values. For
                // example, "abc123" and "abc123 " match after trim, but "Abc123" and "abc123" are
                // rejected.
                if (!ModifyPasswordActivity.this.newPassword.equals(ModifyPasswordActivity.this.confirmPassword)) {
                    NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.enter_the_correct));
                    return;
                }

                // matchesPattern is only checked on newPassword. Confirm has already been shown
                // equal to it.
                if (!ReportSender.getInstance().matchesPattern(ModifyPasswordActivity.this.newPassword)) {
                    NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.enter_the_correct));
                    return;
                }

                // The dialog is shown only after every local check passes, and it is dismissed in
                // both callbacks.
                final WaitingDialog dialog = new WaitingDialog(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.loading));
                dialog.show();
                // The mode is passed along so that one request covers set, change and forgot,
                // together with oldPassword and newPassword as held in the fields at this point.
                ReportSender.getInstance().reportBasic(ModifyPasswordActivity.this, ModifyPasswordActivity.this.mode, ModifyPasswordActivity.this.oldPassword, ModifyPasswordActivity.this.newPassword, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        // The cached order entry keyed by adManager's account is updated with the
                        // new password, and then adManager's own copy is updated. Both happen
                        // before the UI work below.
                        PayOrderCache.getInstance().updateOrderField(AppConfig.adManager.getAccount(), ModifyPasswordActivity.this.newPassword);
                        AppConfig.adManager.setPassword(ModifyPasswordActivity.this.newPassword);
                        // runOnUiThread makes the toast and finish run on the main thread,
                        // whatever thread delivers the callback.
                        ModifyPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.modify_password_successful));
                                ModifyPasswordActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorCode, String message) {
                        dialog.dismiss();
                        ModifyPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showErrorCode(ModifyPasswordActivity.this, errorCode);
                            }
                        });
                    }
                });
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a missing email and an empty
                // email both show the not-bound toast and keep this screen open.
                if (TextUtils.isEmpty(AppConfig.adManager.getEmail())) {
                    NavigationHelper.showMessage(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getString(StringIds.toast_email_has_not_bind));
                    return;
                }
                Intent intent = new Intent(ModifyPasswordActivity.this, ResetActivity.class);
                ModifyPasswordActivity.this.startActivity(intent);
                // This screen finishes after starting ResetActivity, so going back from there does
                // not return to this form.
                ModifyPasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra's key comes from ByteStringDecoder. If the extra is absent, mode becomes -1
        // and every branch treats the screen as the forgot-password case.
        String extra = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        // The mode must be read before the three calls below, since each of them branches on it.
        this.mode = getIntent().getIntExtra(extra, -1);
        initContentView();
        setupViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

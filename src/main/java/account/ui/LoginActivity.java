package account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import app2.DebugLog;
import app.biz.ConfigManager;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import callback.LoadListener;
import app.dialog.WaitingDialog;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import model.AccountInfo;
import app.report.ReportSender;

public class LoginActivity extends BaseActivity {
    private EditText accountEdit = null;
    private EditText passwordEdit = null;
    private TextView forgotPasswordView = null;
    private LinearLayout loginButtonLayout = null;
    private String accountName = "";
    // 1: the user may leave this screen (back button shown); any other value keeps it open
    private int entryMode = 1;
    private RelativeLayout backLayout;

    private void initViews() {
        LinearLayout contentLayout = (LinearLayout) findView(IdRes.login_content_layout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(matchParent, matchParent);
        layoutParams.setMargins(DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(14.0f), DimenConverter.dpToPx(8.0f), DimenConverter.dpToPx(9.0f));
        setViewLayoutParams(contentLayout, layoutParams);
        RelativeLayout titleLayout = (RelativeLayout) findView(IdRes.login_title_layout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323.0f), DimenConverter.dpToPx(37.0f));
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(titleLayout, layoutParams2);
        titleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        TextView titleView = (TextView) findView(IdRes.login_title);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams3.setMargins(DimenConverter.dpToPx(9.0f), 0, 0, 0);
        setViewLayoutParams(titleView, layoutParams3);
        titleView.setTextColor(-12961222);
        titleView.setText(getString(StringIds.log_in));
        titleView.setTextSize(18.0f);
        TextView accountLabel = (TextView) findView(IdRes.login_account_label);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams4.setMargins(DimenConverter.dpToPx(32.0f), DimenConverter.dpToPx(30.0f), 0, 0);
        accountLabel.setTextColor(-14538123);
        accountLabel.setText(getString(StringIds.account));
        accountLabel.setTextSize(18.0f);
        accountLabel.getPaint().setFakeBoldText(true);
        setViewLayoutParams(accountLabel, layoutParams4);
        this.accountEdit = findViewById(IdRes.edit_account);
        this.accountEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323.0f), DimenConverter.dpToPx(46.0f));
        layoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams5.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        this.accountEdit.setTextColor(Color.BLACK);
        Drawable accountIcon = ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        accountIcon.setBounds(0, 0, DimenConverter.dpToPx(17.0f), DimenConverter.dpToPx(17.0f));
        this.accountEdit.setCompoundDrawables(accountIcon, null, null, null);
        this.accountEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        this.accountEdit.setHintTextColor(-12759420);
        this.accountEdit.setHint(getString(StringIds.please_enter_account));
        this.accountEdit.setTextSize(14.0f);
        setViewLayoutParams(this.accountEdit, layoutParams5);
        if (!"".equals(this.accountName)) {
            this.accountEdit.setText(this.accountName);
        }
        TextView passwordLabel = (TextView) findView(IdRes.login_password_label);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams6.setMargins(DimenConverter.dpToPx(32.0f), DimenConverter.dpToPx(30.0f), 0, 0);
        passwordLabel.setTextColor(-14538123);
        passwordLabel.setText(getString(StringIds.password));
        passwordLabel.setTextSize(18.0f);
        passwordLabel.getPaint().setFakeBoldText(true);
        setViewLayoutParams(passwordLabel, layoutParams6);
        this.passwordEdit = findViewById(IdRes.edit_password);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323.0f), DimenConverter.dpToPx(46.0f));
        layoutParams7.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams7.setMargins(0, DimenConverter.dpToPx(14.0f), 0, 0);
        this.passwordEdit.setPadding(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(5.0f), 0, DimenConverter.dpToPx(5.0f));
        this.passwordEdit.setTextColor(Color.BLACK);
        Drawable passwordIcon = ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordIcon.setBounds(0, 0, DimenConverter.dpToPx(17.0f), DimenConverter.dpToPx(17.0f));
        this.passwordEdit.setCompoundDrawables(passwordIcon, null, null, null);
        this.passwordEdit.setCompoundDrawablePadding(DimenConverter.dpToPx(5.0f));
        this.passwordEdit.setHintTextColor(-12759420);
        this.passwordEdit.setHint(getString(StringIds.please_enter_password));
        setViewLayoutParams(this.passwordEdit, layoutParams7);
        this.passwordEdit.setTextSize(14.0f);
        this.forgotPasswordView = (TextView) findView(IdRes.forgot_password);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams8.setMargins(DimenConverter.dpToPx(15.0f), DimenConverter.dpToPx(10.0f), 0, 0);
        setViewLayoutParams(this.forgotPasswordView, layoutParams8);
        this.forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.forgotPasswordView.setText(getString(StringIds.forgot_password));
        this.forgotPasswordView.setTextColor(-12354381);
        this.forgotPasswordView.setTextSize(16.0f);
        this.loginButtonLayout = findViewById(IdRes.login_button_layout);
        this.loginButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223.0f), DimenConverter.dpToPx(52.0f));
        layoutParams9.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams9.setMargins(0, DimenConverter.dpToPx(60.0f), 0, DimenConverter.dpToPx(7.0f));
        this.loginButtonLayout.setLayoutParams(layoutParams9);
        this.loginButtonLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView loginButtonText = findViewById(IdRes.login_button);
        loginButtonText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loginButtonText.setTextColor(Color.WHITE);
        loginButtonText.setTextSize(20.0f);
        loginButtonText.setText(getString(StringIds.log_in));
        loginButtonText.getPaint().setFakeBoldText(true);
        DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromAccount, com.tencent.logger.f.a_2.LogDepthOne,
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void initLayout() {
        setContentView(LayoutIds.account_login);
        LinearLayout linearLayout = findViewById(IdRes.account_login_layout);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(layoutParams);
        this.backLayout = findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30.0f), DimenConverter.dpToPx(30.0f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(DimenConverter.dpToPx(17.0f), 0, 0, 0);
        this.backLayout.setLayoutParams(layoutParams2);
        if (this.entryMode != 1) {
            this.backLayout.setVisibility(View.GONE);
        } else {
            this.backLayout.setVisibility(View.VISIBLE);
        }
        ImageView imageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16.0f), DimenConverter.dpToPx(27.0f));
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams3);
        ImageLoader.getInstance().loadIntoImageView(this, imageView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void initListeners() {
        this.forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, ResetActivity.class));
                if (LoginActivity.this.entryMode == 1) {
                    LoginActivity.this.finish();
                }
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (LoginActivity.this.entryMode == 1) {
                    LoginActivity.this.finish();
                }
            }
        });
        this.loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                String account = LoginActivity.this.accountEdit.getText().toString().trim();
                String password = LoginActivity.this.passwordEdit.getText().toString().trim();
                if (!ReportSender.getInstance().isNotEmpty(account) || !ReportSender.getInstance().isNotEmpty(password)) {
                    NavigationHelper.showMessage(LoginActivity.this, LoginActivity.this.getString(StringIds.enter_the_correct));
                    return;
                }
                HomeActivity.instance.setLoginShown(false);
                final WaitingDialog waitingDialog = new WaitingDialog(LoginActivity.this, LoginActivity.this.getString(StringIds.log_in));
                waitingDialog.show();
                DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromAccount, com.tencent.logger.f.a_2.LogDepthOne,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ReportSender.getInstance().reportStrings(LoginActivity.this, account, password, new LoadListener() {
                    @Override // callback.LoadListener
                    public void onLoaded(final int resultCode, final AccountInfo accountInfo) {
                        waitingDialog.dismiss();
                        AppConfig.adManager = accountInfo;
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                LoginActivity.this.finish();
                            }
                        });
                        HomeActivity.instance.setReferrerInFlight(true);
                        if (resultCode == 4) {
                            AppConfig.paused = true;
                            LoginActivity.this.startActivity(new Intent(LoginActivity.this, RemoveVipActivity.class));
                        } else {
                            AppConfig.paused = false;
                        }
                        if (accountInfo.isVip()) {
                            ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            AppConfig.retryCount = 1;
                            AppConfig.sessionCount = 1;
                            if (HomeActivity.instance != null) {
                                HomeActivity.instance.hideVipViewsIfPremium();
                                return;
                            }
                            return;
                        }
                        HomeActivity.instance.setNeedReferrerUpdate(true);
                        ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        AppConfig.retryCount = 0;
                        AppConfig.sessionCount = accountInfo.isActive() ? 1 : 0;
                        if (HomeActivity.instance != null) {
                            HomeActivity.instance.showFreeTimeViews();
                        }
                    }

                    @Override // callback.LoadListener
                    public void onError(final int code, final String message) {
                        waitingDialog.dismiss();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                NavigationHelper.showErrorToast(LoginActivity.this, code, message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (this.entryMode == 1) {
            super.onBackPressed();
        }
        HomeActivity.instance.setLoginShown(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (stringExtra != null && !"".equals(stringExtra)) {
            this.accountName = stringExtra;
        }
        this.entryMode = intent.getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        initLayout();
        initViews();
        initListeners();
    }
}

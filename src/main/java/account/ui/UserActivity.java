/*
 * Shows the signed-in user's account screen and routes each account action (switch, delete, log
 * out, email, devices, password) to a dialog, a network report or another activity. initViews must
 * run first because it assigns every field that setListeners and refreshUserInfo later use.
 * refreshUserInfo fills the rows from AppConfig.adManager on create and again on each resume.
 * Before deleting or logging out, the code checks whether the VPN is running and offers to
 * disconnect it. The code shares static state with AppConfig, HomeActivity.instance and
 * VpnManager, and the progressDialog field is shared between showProgress and dismissProgress.
 */
package account.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdSdk;
import app2.AppConfig;
import app.biz.ConfigManager;
import bai.biz.UserRecord;
import app.biz.ServerListBiz;
import app.biz.SpeedTestPanel;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import base.BaseDialog;
import callback.ResultCallback;
import dialog.DialogButtonListener;
import app.dialog.MessageDialog;
import app.dialog.StatusDialog;
import app.dialog.ToastDialog;
import app.dialog.WaitingDialog;
import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.dialog.LoadingDialog;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import session.InitSession;
import belnovia.VpnManager;

/**
 * User Activity
 * 用户页面
 */
public class UserActivity extends BaseActivity {
    
    /**
     * Tapping this container closes the screen; it is assigned in initViews and read in
     * setListeners.
     */
    private RelativeLayout backLayout;
    /**
     * Filled by refreshUserInfo as a decoded prefix followed by the account name; it stays
     * unchanged when adManager is null.
     */
    private TextView userAccountText = null;
    /**
     * Tappable rows whose listeners are attached in setListeners, so initViews must assign them
     * first or the listener calls would throw NullPointerException.
     */
    private RelativeLayout emailLayout, deviceLayout, passwordLayout;
    
    /**
     * Labels whose text refreshUserInfo switches depending on whether an email is bound.
     */
    private TextView passwordLabel = null, emailContent = null, deviceContent = null;
    private ImageView emailInfo = null;
    private TextView emailLabel = null;
    
    /**
     * Centered action buttons for delete, log out and switch account, built with the same size and
     * background.
     */
    private LinearLayout deleteAccountLayout, logOutLayout, switchAccountLayout;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each delete
     * request gets a fresh dialog once the old one has been dismissed.
     */
    private LoadingDialog progressDialog;
    
    /**
     * Only clears the field when the dialog is showing; a built but hidden dialog is kept, and
     * showProgress will reuse it.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Inflates the layout, then replaces each view's XML layout params with params built in code,
     * sizing most of them in dp through DimenConverter. Every params object is a fresh instance,
     * so any margin or rule set in the XML for these views is discarded.
     */
    private void initViews() {
        setContentView(LayoutIds.account_user);
        
        LinearLayout userLayout = findViewById(IdRes.account_user_layout);
    
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        // Top margin is whatever getStatusBarHeight returns plus 10 raw pixels (setMargins takes
        // pixels), which pushes the list below the status bar.
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayoutParams.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(listLayoutParams);
        
        backLayout = findViewById(IdRes.back_listview_layout);
        // A 30x30 dp touch area for the back arrow. Its top margin comes from the inherited
        // toScaledDp helper rather than DimenConverter, unlike the other margins here.
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30), DimenConverter.dpToPx(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left margin 17 dp; CENTER_VERTICAL together with a top margin shifts the box slightly
        // downward from center.
        backLayoutParams.setMargins(DimenConverter.dpToPx(17), toScaledDp(4), 0, 0);
        backLayout.setLayoutParams(backLayoutParams);
        
        ImageView backImageView = findViewById(IdRes.back_listview);
        // The arrow image is 16x27 dp, centered inside the 30x30 dp tap area, so the tappable
        // region is larger than the visible arrow.
        RelativeLayout.LayoutParams backImageViewParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16), DimenConverter.dpToPx(27));
        backImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(backImageViewParams);
        ImageLoader.getInstance().loadIntoImageView(this, backImageView, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
    
        LinearLayout userContent = findViewById(IdRes.user_content);
        // The params class must match the parent ViewGroup, so these FrameLayout params assume
        // user_content sits directly in a FrameLayout; a different parent would fail when it lays
        // out the view.
        FrameLayout.LayoutParams userContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        userContentParams.setMargins(DimenConverter.dpToPx(13), DimenConverter.dpToPx(14), DimenConverter.dpToPx(13), DimenConverter.dpToPx(14));
        userContent.setLayoutParams(userContentParams);
    
        ImageView userIcon = findViewById(IdRes.user_icon);
        // Square 93 dp avatar, 18 dp below the top of the content area.
        LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(93), DimenConverter.dpToPx(93));
        userIconParams.setMargins(0, DimenConverter.dpToPx(18), 0, 0);
        userIcon.setLayoutParams(userIconParams);
        ImageLoader.getInstance().loadIntoImageView(this, userIcon, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
    
        LinearLayout newUserAccountLayout = findViewById(IdRes.user_account_layout);
        LinearLayout.LayoutParams newUserAccountLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newUserAccountLayoutParams.setMargins(0, DimenConverter.dpToPx(16), 0, 0);
        newUserAccountLayout.setLayoutParams(newUserAccountLayoutParams);

        userAccountText = findViewById(IdRes.user_account);
        // Opaque ARGB color shared by the account text and all row labels.
        userAccountText.setTextColor(0xFF3D4E84);
        userAccountText.setTextSize(16);
    
        emailLayout = findViewById(IdRes.email_layout);
        // Each row is a fixed 318x46 dp box with 20 dp side margins and a 14 dp gap above. The
        // device and password rows repeat these values, so change all three together.
        LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318), DimenConverter.dpToPx(46));
        emailLayoutParams.setMargins(DimenConverter.dpToPx(20), DimenConverter.dpToPx(14), DimenConverter.dpToPx(20), 0);
        emailLayout.setLayoutParams(emailLayoutParams);
        emailLayout.setBackgroundResource(DrawableRes.server_list_item);
    
        emailLabel = findViewById(IdRes.email_label);
        emailLabel.setText(getString(StringIds.e_mail));
        RelativeLayout.LayoutParams emailLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailLabelParams.setMargins(DimenConverter.dpToPx(11), 0, 0, 0);
        emailLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emailLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emailLabel.setLayoutParams(emailLabelParams);
        emailLabel.setTextColor(0xFF3D4E84);
        emailLabel.setTextSize(18);
        // Bolds the text through the Paint without swapping the typeface.
        emailLabel.getPaint().setFakeBoldText(true);
    
        emailInfo = findViewById(IdRes.email_info);
        // A small 6x9 dp indicator pinned 11 dp from the row's right edge. It is loaded through
        // loadIntoView rather than loadIntoImageView.
        RelativeLayout.LayoutParams emailInfoParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(6), DimenConverter.dpToPx(9));
        emailInfoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        emailInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emailInfoParams.setMargins(0, 0, DimenConverter.dpToPx(11), 0);
        emailInfo.setLayoutParams(emailInfoParams);
        ImageLoader.getInstance().loadIntoView(this, emailInfo, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
    
        emailContent = findViewById(IdRes.email_content);
        // Only the size is set here; refreshUserInfo sets the color, text and visibility later.
        emailContent.setTextSize(14);
    
        deviceLayout = findViewById(IdRes.device_layout);
        LinearLayout.LayoutParams deviceLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318), DimenConverter.dpToPx(46));
        deviceLayoutParams.setMargins(DimenConverter.dpToPx(20), DimenConverter.dpToPx(14), DimenConverter.dpToPx(20), 0);
        deviceLayout.setLayoutParams(deviceLayoutParams);
        deviceLayout.setBackgroundResource(DrawableRes.server_list_item);
        
        TextView deviceLabel = findViewById(IdRes.device_label);
        deviceLabel.setText(getString(StringIds.my_devices));
        RelativeLayout.LayoutParams deviceLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deviceLabelParams.setMargins(DimenConverter.dpToPx(11), 0, 0, 0);
        deviceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        deviceLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deviceLabel.setLayoutParams(deviceLabelParams);
        deviceLabel.setTextColor(0xFF3D4E84);
        deviceLabel.setTextSize(18);
        deviceLabel.getPaint().setFakeBoldText(true);
    
        deviceContent = findViewById(IdRes.device_content);
        RelativeLayout.LayoutParams deviceContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deviceContentParams.setMargins(0, 0, DimenConverter.dpToPx(15), 0);
        deviceContentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deviceContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deviceContent.setLayoutParams(deviceContentParams);
        deviceContent.setTextColor(0xFF3D4E84);
        // This is placeholder text; refreshUserInfo overwrites it with the device count or a
        // decoded fallback whenever adManager is present.
        deviceContent.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
        deviceContent.setTextSize(18);
    
        passwordLayout = findViewById(IdRes.password_layout);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(318), DimenConverter.dpToPx(46));
        passwordLayoutParams.setMargins(DimenConverter.dpToPx(20), DimenConverter.dpToPx(14), DimenConverter.dpToPx(20), 0);
        passwordLayout.setLayoutParams(passwordLayoutParams);
        passwordLayout.setBackgroundResource(DrawableRes.server_list_item);

        passwordLabel = findViewById(IdRes.password_label);
        RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLabelParams.setMargins(DimenConverter.dpToPx(11), 0, 0, 0);
        passwordLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        passwordLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordLabel.setLayoutParams(passwordLabelParams);
        passwordLabel.setTextColor(0xFF3D4E84);
        passwordLabel.setTextSize(18);
        passwordLabel.getPaint().setFakeBoldText(true);
    
        ImageView passwordInfo = findViewById(IdRes.password_info);
        RelativeLayout.LayoutParams passwordInfoParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(6), DimenConverter.dpToPx(9));
        passwordInfoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        passwordInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordInfoParams.setMargins(0, 0, DimenConverter.dpToPx(11), 0);
        passwordInfo.setLayoutParams(passwordInfoParams);
        ImageLoader.getInstance().loadIntoView(this, passwordInfo, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
    
        switchAccountLayout = findViewById(IdRes.switch_account_layout);
        switchAccountLayout.setGravity(Gravity.CENTER);
        // Each action button is a fixed 223x52 dp box, centered horizontally.
        LinearLayout.LayoutParams switchAccountLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        switchAccountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        switchAccountLayoutParams.setMargins(0, DimenConverter.dpToPx(40), 0, 0);
        switchAccountLayout.setLayoutParams(switchAccountLayoutParams);
        switchAccountLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
    
        deleteAccountLayout = findViewById(IdRes.delete_account_layout);
        deleteAccountLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams deleteAccountLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        deleteAccountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Delete has 15 dp above and below it. Log out has no top margin, so the gap between
        // delete and log out comes only from delete's bottom margin.
        deleteAccountLayoutParams.setMargins(0, DimenConverter.dpToPx(15), 0, DimenConverter.dpToPx(15));
        deleteAccountLayout.setLayoutParams(deleteAccountLayoutParams);
        deleteAccountLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
    
        logOutLayout = findViewById(IdRes.log_out_layout);
        logOutLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams logOutLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        logOutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logOutLayoutParams.setMargins(0, 0, 0, DimenConverter.dpToPx(15));
        logOutLayout.setLayoutParams(logOutLayoutParams);
        logOutLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
    
        TextView switchAccountText = findViewById(IdRes.switch_account_text);
        // WRAP_CONTENT lets the parent's Gravity.CENTER center the text inside the button.
        switchAccountText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switchAccountText.setTextColor(Color.WHITE);
        switchAccountText.setTextSize(20);
        switchAccountText.setText(getString(StringIds.switch_account));
        switchAccountText.getPaint().setFakeBoldText(true);
    
        TextView deleteAccountText = findViewById(IdRes.delete_account_text);
        deleteAccountText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteAccountText.setTextColor(Color.WHITE);
        deleteAccountText.setTextSize(20);
        deleteAccountText.setText(getString(StringIds.delete_account));
        deleteAccountText.getPaint().setFakeBoldText(true);
        
        TextView logOutText = findViewById(IdRes.log_out_text);
        logOutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        logOutText.setTextColor(Color.WHITE);
        logOutText.setTextSize(20);
        logOutText.setText(getString(StringIds.log_out));
        logOutText.getPaint().setFakeBoldText(true);
    }
    
    /**
     * Shows a waiting dialog and asks ReportSender to report the session. On success it clears the
     * signed-in state, refreshes the home screen and closes this screen; on error it leaves
     * everything as it was.
     */
    private void logout() {
        WaitingDialog waitingDialog = new WaitingDialog(this, getString(StringIds.log_out));
        waitingDialog.show();
        
        ReportSender.getInstance().reportSession(this, new ResultCallback() {
            @Override
            public void onSuccess() {
                // The waiting dialog is dismissed before finish() so it does not outlive the
                // activity.
                waitingDialog.dismiss();
                
                // The order here matters: the user id, the HomeActivity flags and the token are
                // all reset before the home screen redraws its free-time views.
                AdSdk.setUserId("");
                HomeActivity.instance.setReferrerInFlight(true);
                HomeActivity.instance.setNeedReferrerUpdate(true);
                HomeActivity.instance.setLoginShown(false);
                // The stored token is replaced with a decoded value; the logout button later
                // compares InitSession's token with "" to decide which path to take.
                ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                // Both counters restart at zero for the next session.
                AppConfig.retryCount = 0;
                AppConfig.sessionCount = 0;
                if (null != HomeActivity.instance) {
                    HomeActivity.instance.showFreeTimeViews();
                }
                finish();
            }
            
            @Override
            public void onError(int errno, String errMsg) {
                waitingDialog.dismiss();
                // On failure the screen stays open, and NavigationHelper shows the numeric error
                // code to the user.
                NavigationHelper.showErrorCode(UserActivity.this, errno);
            }
        });
    }
    
    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // 点击切换账号
        switchAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If adManager holds at least one account, this opens SwitchAccountActivity.
                // Otherwise a running VPN gets status dialog 19, and a stopped VPN goes straight
                // to LoginActivity.
                if (AppConfig.adManager != null && AppConfig.adManager.getAccountList() != null && AppConfig.adManager.getAccountList().size() > 0) {
                    Intent intent = new Intent(UserActivity.this, SwitchAccountActivity.class);
                    startActivity(intent);
                } else {
                    if (VpnManager.getInstance().isVpnRunning()) {
                        StatusDialog dialog = new StatusDialog(UserActivity.this, 19, new AdEventListener() {
                            @Override
                            public void onDismiss() {
                                CallbackUtil.notifyDismiss(this);
                            }
            
                            @Override
                            public void onShow() {}
        
                            @Override
                            public void onError() {
                                // Stops the VPN through the same four steps used by the disconnect
                                // dialogs: ads flag back on, tunnel destroyed, speed panel set
                                // off, home stats timer stopped.
                                AppConfig.adsEnabled = true;
                                VpnManager.getInstance().destroy();
                                SpeedTestPanel.getInstance().setStateOff();
                                HomeActivity.instance.stopStatsTimer();
                            }
                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent(UserActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        
        // 点击删除账号按钮
        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the VPN is running, this tap only offers to disconnect; confirming stops
                // the VPN but does not delete anything, so the user must tap again to reach
                // deleteAccount.
                if (VpnManager.getInstance().isVpnRunning()) {
                    // The casts keep the builder chain typed as MessageDialog so its own setters
                    // can follow. The dialog has title, message, confirm and cancel text and ad
                    // display on, and cancel does nothing.
                    Dialog disconnectDialog = ((MessageDialog) ((MessageDialog) new MessageDialog(UserActivity.this).setTitleRes(StringIds.disconnect_vpn)).setMessageRes(StringIds.sure_disconnect).setConfirmText(getString(StringIds.disconnect_label)).setCancelText(getString(StringIds.cancel)).setShowAd(true)).setListener(new DialogButtonListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                        
                        }
    
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            AppConfig.adsEnabled = true;
                            VpnManager.getInstance().destroy();
                            SpeedTestPanel.getInstance().setStateOff();
                            HomeActivity.instance.stopStatsTimer();
                        }
                    }).create();
                    disconnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
        
                        }
                    });
                    disconnectDialog.show();
                } else {
                    deleteAccount();
                }
            }
        });
        
        // 点击登出按钮
        logOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same disconnect gate as delete: with the VPN running, confirming only
                // disconnects and the user must tap log out again.
                if (VpnManager.getInstance().isVpnRunning()) {
                    Dialog disconnectDialog = ((MessageDialog) ((MessageDialog) new MessageDialog(UserActivity.this).setTitleRes(StringIds.disconnect_vpn)).setMessageRes(StringIds.sure_disconnect).setConfirmText(getString(StringIds.disconnect_label)).setCancelText(getString(StringIds.cancel)).setShowAd(true)).setListener(new DialogButtonListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                        
                        }
                    
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            AppConfig.adsEnabled = true;
                            VpnManager.getInstance().destroy();
                            SpeedTestPanel.getInstance().setStateOff();
                            HomeActivity.instance.stopStatsTimer();
                        }
                    }).create();
                    disconnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
        
                        }
                    });
                    disconnectDialog.show();
                } else {
                    // An empty InitSession token shows the bind-email tip instead of logging out.
                    // Any other token goes to the logout confirmation.
                    if (InitSession.getInstance().getToken().equals("")) {
                        showBindEmailTip();
                    } else {
                        // 是否登出
                        showLogoutConfirm();
                    }
                }
            }
        });
        
        // 点击邮箱按钮
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no adManager the tap does nothing. A null or empty email opens the bind
                // screen, and any other value opens the unbind screen.
                if (AppConfig.adManager != null) {
                    if (AppConfig.adManager.getEmail() == null || "".equals(AppConfig.adManager.getEmail())) {
                        // 绑定邮箱
                        Intent intent = new Intent(UserActivity.this, EmailActivity.class);
                        startActivity(intent);
                    } else {
                        // 解绑定邮箱
                        Intent intent = new Intent(UserActivity.this, UnbindEmailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        
        // 点击我的设备按钮
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device list with no extras; the count shown on this row comes from
                // refreshUserInfo.
                Intent intent = new Intent(UserActivity.this, DeviceListActivity.class);
                startActivity(intent);
            }
        });
        
        // 点击密码按钮
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // With no email bound, the password row sends the user to bind one first.
                // Otherwise ModifyPasswordActivity opens with the integer 2 stored under a decoded
                // extra key. Unlike the email row, this does not check adManager for null.
                if (AppConfig.adManager.getEmail() == null || "".equals(AppConfig.adManager.getEmail())) {
                    intent.setClass(UserActivity.this, EmailActivity.class);
                } else {
                    intent.setClass(UserActivity.this, ModifyPasswordActivity.class);
                    intent.putExtra(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 2);
                }
                startActivity(intent);
            }
        });
    }
    
    /**
     * Reads everything from AppConfig.adManager and does nothing when it is null, so the views
     * keep their initViews text. The email state picks both the email label and the password label
     * in one branch, keeping them consistent.
     */
    private void refreshUserInfo() {
        if (AppConfig.adManager != null) {
            userAccountText.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + AppConfig.adManager.getAccountName());
            // The email text is set to a green ARGB color every time, before the visibility
            // decision.
            emailContent.setTextColor(0xFF11A202);
            if (AppConfig.adManager.getEmail() == null || "".equals(AppConfig.adManager.getEmail())) {
                emailLabel.setText(getString(StringIds.bind_you_email));
                // GONE rather than INVISIBLE, so the hidden email takes no space in the row.
                emailContent.setVisibility(View.GONE);
                passwordLabel.setText(getString(StringIds.set_password));
            } else {
                emailLabel.setText(getString(StringIds.unbind_you_email));
                emailContent.setText(AppConfig.adManager.getEmail());
                emailContent.setVisibility(View.VISIBLE);
                passwordLabel.setText(getString(StringIds.change_password));
            }
            if (null != AppConfig.adManager.getDevices() && AppConfig.adManager.getDevices().size() > 0) {
                // A non-empty list shows its size followed by a decoded suffix, for example 3
                // devices gives "3" plus the suffix. A null or empty list uses a separate decoded
                // text.
                deviceContent.setText(AppConfig.adManager.getDevices().size() + ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
                deviceContent.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        }
    }
    
    /**
     * Shows status dialog 23, or 24 when no email is bound. The delete request is started from the
     * dialog listener's onShow, which shows the blocking progress dialog and calls reportFetch.
     * That call's success or error then decides which dialog follows.
     */
    private void deleteAccount() {
        int tip = 23;
        if (AppConfig.adManager.getEmail() == null || "".equals(AppConfig.adManager.getEmail())) {
            tip = 24;
        }
        StatusDialog dialog = new StatusDialog(UserActivity.this, tip, new AdEventListener() {
            @Override
            public void onDismiss() {
                CallbackUtil.notifyDismiss(this);
            }

            @Override
            public void onShow() {
                showProgress();
                
                ReportSender.getInstance().reportFetch(UserActivity.this, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // Wipes local account data on the callback's thread: stored nodes, email,
                        // devices, account name, ad user id, total time (set to 0) and records.
                        // This happens before any UI work.
                        ServerListBiz.getInstance().clearStoredNodes();
                        AppConfig.adManager.setEmail(null);
                        AppConfig.adManager.setDevices(null);
                        AppConfig.adManager.setAccountName("");
                        AdSdk.setUserId("");
                        UserRecord.getInstance().saveTotalTime(0L);
                        UserRecord.getInstance().clearRecords();
                        // runOnUiThread makes the follow-up dialogs run on the main thread,
                        // whichever thread delivered the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDeleteAccountSuccess();
                            }
                        });
                    }
                    
                    @Override
                    public void onError(int errno, String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteFailed();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError() {
                
            }
        });
        // Cancelable, so back or an outside tap can close the prompt without starting the request.
        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * Dismisses the non-cancelable progress dialog first, so it does not stay stacked over failure
     * dialog 25.
     */
    private void showDeleteFailed() {
        dismissProgress();
        StatusDialog myDialog = new StatusDialog(UserActivity.this, 25, null);
        myDialog.setCancelable(true);
        myDialog.show();
    }
    
    /**
     * Clears the progress dialog, then shows a toast dialog whose finish callback closes this
     * screen, so the activity lives until the toast is done.
     */
    private void onDeleteAccountSuccess() {
        dismissProgress();
        new ToastDialog(UserActivity.this, getString(StringIds.delete_account_success), new ToastDialog.FinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        }).show();
    }
    
    /**
     * Status dialog 28 with no listener, so closing it has no side effects.
     */
    private void showBindEmailTip() {
        StatusDialog dialog = new StatusDialog(UserActivity.this, 28, null);
        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * Status dialog 27. logout() is started from the listener's onShow, and dismissal only
     * forwards to CallbackUtil.notifyDismiss.
     */
    private void showLogoutConfirm() {
        StatusDialog dialog = new StatusDialog(UserActivity.this, 27, new AdEventListener() {
            @Override
            public void onDismiss() {
                CallbackUtil.notifyDismiss(this);
            }

            @Override
            public void onShow() {
                logout();
            }

            @Override
            public void onError() {
                
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * Reuses a dialog that exists but is hidden. A new dialog cannot be cancelled by back or an
     * outside tap, so only dismissProgress closes it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, StyleIds.progressDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }
    
    /**
     * The order is fixed: views are found and sized, then listeners are attached to those fields,
     * then the fields are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        refreshUserInfo();
    }
    
    /**
     * Refreshes again on every return to this screen, so a changed email, account or device list
     * shows up after a child activity closes. On first launch this repeats the refresh already
     * done in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }
}

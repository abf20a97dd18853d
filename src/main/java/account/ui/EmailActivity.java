/*
 * Builds and runs an email binding form in two steps: the user first requests a verification code
 * for an email address, then submits the email, the code and a password pair. onCreate inflates
 * the layout, sizes and styles the views in code, and then wires the click listeners. Each
 * listener validates its input, shows a WaitingDialog and hands the request to ReportSender with
 * SendCodeCallback or BindEmailCallback. The send-code button stays disabled while a request or
 * the 60-second resend countdown is pending. A Timer posts ticks to a main-thread Handler, and
 * message 2 re-enables the button; the countdown sends it when it ends, and SendCodeCallback sends
 * it on error.
 */
package account.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.ReportSender;
import app2.AppConfig;
import app2.DebugLog;
import bai.ui.BaseActivity;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.dialog.WaitingDialog;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps references to the views its listeners read. It also holds the countdown state that the
 * Timer task, the Handler and SendCodeCallback share.
 */
public class EmailActivity extends BaseActivity {
    private LinearLayout bindButtonLayout = null;
    private LinearLayout getEmailCodeLayout = null;
    private RelativeLayout backListviewLayout = null;
    private EditText emailAccount = null;
    private EditText emailCodeEdit = null;
    private EditText passwordEdit = null;
    private EditText confirmPasswordEdit = null;
    private TextView getCodeText = null;
    /**
     * Non-null only while a countdown runs. startCountdown uses the null check to refuse a second
     * Timer, and message 2 clears it.
     */
    private Timer timer = null;
    /**
     * Seconds left before a code can be requested again. Each tick lowers it by one, and message 2
     * resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Bound to the main Looper, so messages from the Timer's background thread and from
     * SendCodeCallback update views on the UI thread. It is public because SendCodeCallback sends
     * message 2 to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + msg.what);
            switch (msg.what) {
                // Tick handling, traced: the first tick arrives at once and shows 59. The count
                // reaches 1 after 58 seconds. The 60th tick, about 59 seconds in, drops the count
                // to 0 and triggers the reset below.
                case 1:
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        // The label is the send_again text followed by the remaining seconds, for
                        // example 59 after the first tick.
                        getCodeText.setText(getString(StringIds.send_again) + ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}) + countdownSeconds + ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    } else {
                        // The reset is posted rather than run inline, so it is handled as its own
                        // message after this tick returns.
                        handler.sendEmptyMessage(2);
                    }
                    break;
                // Reset handling restores the idle state whether or not a countdown was running.
                // This lets SendCodeCallback use it after a failed request, before any Timer
                // exists.
                case 2:
                    // A cancelled java.util.Timer cannot be scheduled again. Dropping the
                    // reference lets the next startCountdown create a fresh one.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    countdownSeconds = 60;
                    getCodeText.setText(getString(StringIds.send_verification_code));
                    // Undoes the disabling done in the send-code click listener, so the user can
                    // request another code.
                    getEmailCodeLayout.setClickable(true);
                    getEmailCodeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
                    break;
            }
        }
    };

    /**
     * Styles and positions the form views in code with fixed dp sizes, such as 323dp-wide,
     * 46dp-tall rows, and stores the views the listeners read later. It must run after
     * initContentView has set the content view, because it looks the views up in that layout.
     */
    private void layoutFormViews() {
        LinearLayout emailContentLayout = (LinearLayout) findView(IdRes.email_content_layout);
        LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(matchParent,
                matchParent);
        layoutParams.setMargins(DimenConverter.dpToPx(8), DimenConverter.dpToPx(14),
                DimenConverter.dpToPx(8), DimenConverter.dpToPx(9));
        setViewLayoutParams(emailContentLayout, layoutParams);
        RelativeLayout emailTitleLayout = (RelativeLayout) findView(IdRes.email_title_layout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323),
                DimenConverter.dpToPx(37));
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(emailTitleLayout, layoutParams2);
        emailTitleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        TextView emailTitle = (TextView) findView(IdRes.email_title);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams3.setMargins(DimenConverter.dpToPx(9), 0, 0, 0);
        setViewLayoutParams(emailTitle, layoutParams3);
        emailTitle.setTextColor(0xFF3A3A3A);
        emailTitle.setText(getString(StringIds.bind_email));
        emailTitle.setTextSize(18);
        TextView emailAccountText = (TextView) findView(IdRes.email_account_label);
        android.widget.LinearLayout.LayoutParams layoutParams5 = new android.widget.LinearLayout.LayoutParams(wrapContent,
                wrapContent);
        layoutParams5.setMargins(DimenConverter.dpToPx(32), DimenConverter.dpToPx(30), 0, 0);
        emailAccountText.setTextColor(0xFF222A75);
        emailAccountText.setText(getString(StringIds.e_mail));
        emailAccountText.setTextSize(18);
        emailAccountText.getPaint().setFakeBoldText(true);
        setViewLayoutParams(emailAccountText, layoutParams5);
        // Kept in a field because both click listeners read the email from it.
        emailAccount = findViewById(IdRes.email_account);
        emailAccount.setPadding(DimenConverter.dpToPx(10), DimenConverter.dpToPx(5), 0, DimenConverter.dpToPx(5));
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323),
                DimenConverter.dpToPx(46));
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams6.setMargins(0, DimenConverter.dpToPx(14), 0, 0);
        emailAccount.setTextColor(0xFF000000);
        Drawable emailIcon = ImageLoader.getInstance().loadDrawable(this,
                ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the icon
        // gets an explicit 17dp square before it is attached.
        emailIcon.setBounds(0, 0, DimenConverter.dpToPx(17),
                DimenConverter.dpToPx(17));
        emailAccount.setCompoundDrawables(emailIcon, null, null, null);
        emailAccount.setCompoundDrawablePadding(DimenConverter.dpToPx(5));
        emailAccount.setHintTextColor(0xFF3D4E84);
        emailAccount.setHint(getString(StringIds.please_enter_email));
        emailAccount.setTextSize(14);
        setViewLayoutParams(emailAccount, layoutParams6);
        TextView emailCodeText = (TextView) findView(IdRes.email_code_label);
        android.widget.LinearLayout.LayoutParams layoutParams7 = new android.widget.LinearLayout.LayoutParams(wrapContent,
                wrapContent);
        layoutParams7.setMargins(DimenConverter.dpToPx(32), DimenConverter.dpToPx(30), 0, 0);
        emailCodeText.setTextColor(0xFF222A75);
        emailCodeText.setText(getString(StringIds.verification_code));
        emailCodeText.setTextSize(18);
        emailCodeText.getPaint().setFakeBoldText(true);
        setViewLayoutParams(emailCodeText, layoutParams7);
        RelativeLayout emailCodeLayout = (RelativeLayout) findView(IdRes.email_code_layout);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323),
                DimenConverter.dpToPx(46));
        layoutParams8.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams8.setMargins(0, DimenConverter.dpToPx(14), 0, 0);
        setViewLayoutParams(emailCodeLayout, layoutParams8);
        ImageView emailCodeIcon = (ImageView) findView(IdRes.email_code_icon);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(21),
                DimenConverter.dpToPx(14));
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams9.setMargins(DimenConverter.dpToPx(10), 0, 0, 0);
        setViewLayoutParams(emailCodeIcon, layoutParams9);
        ImageLoader.getInstance().loadIntoImageView(this, emailCodeIcon,
                ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // Kept in a field because the bind listener reads the code from it.
        emailCodeEdit = (EditText) findView(IdRes.email_code_edit);
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(260),
                wrapContent);
        // Places the code field right of the icon within the same row. The right side is left for
        // the send-code button, which is aligned to the parent's right edge.
        layoutParams10.addRule(RelativeLayout.RIGHT_OF, IdRes.email_code_icon);
        layoutParams10.addRule(RelativeLayout.CENTER_VERTICAL);
        emailCodeEdit.setHint(getString(StringIds.verification_code));
        // Asks for a numeric keyboard when the code field is focused.
        emailCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailCodeEdit.setTextSize(13);
        emailCodeEdit.setHintTextColor(0xFF3D4E84);
        emailCodeEdit.setTextColor(0xFF000000);
        setViewLayoutParams(emailCodeEdit, layoutParams10);
        // Removing the background drops the EditText's default underline and padding, so the field
        // sits flat inside its row.
        emailCodeEdit.setBackground(null);
        // The send-code button. Its clickable flag and background are switched by its own listener
        // and by Handler message 2, so it is kept in a field.
        getEmailCodeLayout = findViewById(IdRes.get_email_code_layout);
        getEmailCodeLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(140),
                DimenConverter.dpToPx(31));
        layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams11.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams11.setMargins(0, 0, DimenConverter.dpToPx(10), DimenConverter.dpToPx(7));
        getEmailCodeLayout.setLayoutParams(layoutParams11);
        getEmailCodeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        // The label inside the send-code button that the Handler rewrites during the countdown and
        // restores on reset.
        getCodeText = (TextView) findView(IdRes.get_email_code);
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewLayoutParams(getCodeText, layoutParams12);
        getCodeText.setText(getString(StringIds.send_verification_code));
        getCodeText.setTextColor(Color.WHITE);
        TextView enterPasswordText = (TextView) findView(IdRes.password_label);
        android.widget.LinearLayout.LayoutParams layoutParams13 = new android.widget.LinearLayout.LayoutParams(wrapContent,
                wrapContent);
        layoutParams13.setMargins(DimenConverter.dpToPx(32), DimenConverter.dpToPx(30), 0, 0);
        enterPasswordText.setTextColor(0xFF222A75);
        enterPasswordText.setText(getString(StringIds.password));
        enterPasswordText.setTextSize(18);
        enterPasswordText.getPaint().setFakeBoldText(true);
        setViewLayoutParams(enterPasswordText, layoutParams13);
        // Read by the bind listener together with confirmPasswordEdit, which must hold the same
        // trimmed text.
        passwordEdit = findViewById(IdRes.enter_password);
        passwordEdit.setPadding(DimenConverter.dpToPx(10), DimenConverter.dpToPx(5), 0, DimenConverter.dpToPx(5));
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323),
                DimenConverter.dpToPx(46));
        layoutParams14.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams14.setMargins(0, DimenConverter.dpToPx(14), 0, 0);
        passwordEdit.setTextColor(0xFF000000);
        passwordEdit.setHintTextColor(0xFF3D4E84);
        passwordEdit.setHint(getString(StringIds.please_enter_password));
        passwordEdit.setTextSize(14);
        setViewLayoutParams(passwordEdit, layoutParams14);
        confirmPasswordEdit = findViewById(IdRes.confirm_password);
        confirmPasswordEdit.setPadding(DimenConverter.dpToPx(10), DimenConverter.dpToPx(5), 0, DimenConverter.dpToPx(5));
        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323),
                DimenConverter.dpToPx(46));
        layoutParams15.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams15.setMargins(0, DimenConverter.dpToPx(10), 0, 0);
        confirmPasswordEdit.setTextColor(0xFF000000);
        confirmPasswordEdit.setHintTextColor(0xFF3D4E84);
        confirmPasswordEdit.setHint(getString(StringIds.confirm_password));
        confirmPasswordEdit.setTextSize(14);
        setViewLayoutParams(confirmPasswordEdit, layoutParams15);

        TextView pwdRuleText = findViewById(IdRes.pwd_rule);
        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams16.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams16.setMargins(0, DimenConverter.dpToPx(10), 0, 0);
        setViewLayoutParams(pwdRuleText, layoutParams16);

        // The rule lines are joined with a newline plus a space and tab, so each rule after the
        // heading starts on its own indented line.
        pwdRuleText.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}) + getString(StringIds.pwd_rule) + "\n \t" +
                getString(StringIds.pwd_rule1) + "\n \t" + getString(StringIds.pwd_rule2) + "\n \t" +
                getString(StringIds.pwd_rule3));

        // The container is the click target for binding; the TextView inside only shows the label.
        bindButtonLayout = findViewById(IdRes.bind_button_layout);
        bindButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223),
                DimenConverter.dpToPx(52));
        layoutParams17.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams17.setMargins(0, DimenConverter.dpToPx(10), 0, DimenConverter.dpToPx(7));
        bindButtonLayout.setLayoutParams(layoutParams17);
        bindButtonLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView bindButton = findViewById(IdRes.bind_button);
        bindButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindButton.setTextColor(Color.WHITE);
        bindButton.setTextSize(20);
        bindButton.setText(getString(StringIds.bind));
        bindButton.getPaint().setFakeBoldText(true);

    }


    /**
     * Inflates the layout and places the back button. It must run first in onCreate, because the
     * later setup methods look up views in this layout and setupClickListeners needs the
     * backListviewLayout assigned here.
     */
    private void initContentView() {
        setContentView(LayoutIds.account_email);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 10 raw pixels (not converted from dp), so
        // the header starts below the status bar.
        lp1.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(lp1);
        backListviewLayout = findViewById(IdRes.back_listview_layout);
        // A 30dp square touch area around the 16x27dp back arrow gives the small image a larger
        // tap target.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30),
                DimenConverter.dpToPx(30));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.setMargins(DimenConverter.dpToPx(17), 0, 0, 0);
        backListviewLayout.setLayoutParams(lp2);
        ImageView backImageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16),
                DimenConverter.dpToPx(27));
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(lp3);
        ImageLoader.getInstance().loadIntoImageView(this, backImageView,
                ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
    }

    /**
     * Starts the once-per-second tick after a code has been sent; it is called from
     * SendCodeCallback.onSuccess. The null check makes a second call during a running countdown do
     * nothing, so parallel timers cannot start.
     */
    final void startCountdown() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread. It therefore only sends
                    // message 1 and leaves every view change to the main-thread Handler.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // A delay of 0 fires the first tick immediately, and later ticks follow every 1000 ms.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Attaches the three listeners. It needs the fields filled by initContentView and
     * layoutFormViews; otherwise the setOnClickListener calls throw NullPointerException.
     */
    private void setupClickListeners() {
        backListviewLayout.setOnClickListener(v -> finish());

        getEmailCodeLayout.setOnClickListener(v -> {
            // While AppConfig.adManager is null, a tap does nothing and shows no message.
            if (AppConfig.adManager != null) {
                String email = emailAccount.getText().toString().trim();
                // The email is only checked with ReportSender's isNotEmpty. A trimmed email that
                // fails it shows the enter_the_correct message and leaves the button enabled.
                if (!ReportSender.getInstance().isNotEmpty(email)) {
                    NavigationHelper.showMessage(EmailActivity.this, getString(StringIds.enter_the_correct));
                    return;
                }
                // The button is disabled before the request so repeated taps cannot send more
                // codes. Message 2 re-enables it, either after a failure through SendCodeCallback
                // or at the end of the countdown.
                getEmailCodeLayout.setBackgroundResource(DrawableRes.account_get_code_bg);
                getEmailCodeLayout.setClickable(false);
                WaitingDialog waitingDialog = new WaitingDialog(EmailActivity.this,
                        getString(StringIds.loading));
                waitingDialog.show();
                // Inside the lambda, this is the activity. The request gets it along with the
                // trimmed email and a callback that closes waitingDialog.
                ReportSender.getInstance().reportIdAndName(this, 3, email,
                        new SendCodeCallback(this, waitingDialog));
            }
        });

        // Checks run in order: all four trimmed fields non-empty, the two passwords equal, then
        // the pattern check. The first failing check shows its message, and nothing is sent.
        bindButtonLayout.setOnClickListener(v -> {
            if (AppConfig.adManager != null) {
                String email = emailAccount.getText().toString().trim();
                String code = emailCodeEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                String confirmPwd = confirmPasswordEdit.getText().toString().trim();
                if (ReportSender.getInstance().isNotEmpty(email) && ReportSender.getInstance().isNotEmpty(code) && ReportSender.getInstance().isNotEmpty(pwd)
                        && ReportSender.getInstance().isNotEmpty(confirmPwd)) {
                    // The comparison uses trimmed text, so "abc1" and "abc1 " count as equal.
                    // "abc1" and "abc2" stop here with the mismatch message, before the pattern
                    // check runs.
                    if (!confirmPwd.equals(pwd)) {
                        NavigationHelper.showMessage(EmailActivity.this, getString(StringIds.toast_both_password_must_same));
                        return;
                    }

                    // Checked on confirmPwd, which holds the same text as pwd at this point, so
                    // the rule applies to the password that will be stored.
                    if (!ReportSender.getInstance().matchesPattern(confirmPwd)) {
                        NavigationHelper.showMessage(EmailActivity.this, getString(StringIds.enter_the_correct));
                        return;
                    }
                    WaitingDialog waitingDialog = new WaitingDialog(EmailActivity.this,
                            getString(StringIds.loading));
                    waitingDialog.show();
                    // The request gets confirmPwd while BindEmailCallback stores pwd. After the
                    // equality check, both hold the same text.
                    ReportSender.getInstance().reportWithExtras(this, 3, email, code, confirmPwd,
                            new BindEmailCallback(this, waitingDialog, email, pwd));
                } else {
                    NavigationHelper.showMessage(EmailActivity.this, getString(StringIds.enter_the_correct));
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the content view comes first, then the form views, then the
        // listeners, which read fields that both earlier methods assign.
        initContentView();
        layoutFormViews();
        setupClickListeners();
    }

}

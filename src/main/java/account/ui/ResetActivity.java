/*
 * Runs a two-step password reset by email: the user first requests a verification code, then
 * submits the email and code, and on success moves on to ResetPasswordActivity. onCreate inflates
 * account_forget_email in setupBackButton, restyles its views in setupFormViews and wires clicks
 * in bindListeners, in that order, since each step uses what the one before set up. Requesting a
 * code starts a one-second Timer whose ticks are posted as message 1 to a main-looper Handler that
 * counts the resend label down. Message 2, sent at zero or on a failed request, stops the timer
 * and re-enables the button.
 */
package account.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.util.NavigationHelper;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.report.ReportSender;

import callback.ResultCallback;

import app2.AppConfig;
import bai.ui.BaseActivity;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

import java.util.Timer;
import java.util.TimerTask;

public class ResetActivity extends BaseActivity {
    /**
     * These view fields are filled in setupBackButton and setupFormViews and then used by the
     * click handlers and the Handler; they are null until onCreate has run those methods.
     */
    private LinearLayout bindButtonLayout = null;
    private RelativeLayout backLayout = null;
    private EditText emailInput = null;
    private EditText codeInput = null;
    private RelativeLayout emailCodeLayout = null;
    private LinearLayout getCodeLayout = null;
    private TextView getCodeText = null;


    /**
     * Non-null only while a countdown is running; startCountdown uses it as the guard against a
     * second timer, and message 2 cancels and clears it.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left before a code can be requested again; each tick lowers it by one and message 2
     * sets it back to 60.
     */
    private int countdownSeconds = 60;

    private void setupFormViews() {
        // findView and findViewById only find these views after setupBackButton has set the
        // content view, which is why onCreate calls that method first.
        LinearLayout contentView = (LinearLayout) findView(R.id.email_content_layout);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(matchParent, matchParent);
        contentLp.setMargins(DimenConverter.dpToPx(8), DimenConverter.dpToPx(14),DimenConverter.dpToPx(8),  DimenConverter.dpToPx(9));
        applyLayoutParams(contentView, contentLp);

        RelativeLayout navigationLayout = (RelativeLayout) findView(R.id.email_title_layout);
        LinearLayout.LayoutParams navLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323), DimenConverter.dpToPx(37));
        navLp.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(navigationLayout, navLp);
        navigationLayout.setBackgroundResource(R.drawable.faq_top_button_selector);

        TextView navigationTitle = (TextView) findView(R.id.email_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.setMargins(DimenConverter.dpToPx(9), 0,0,0);
        applyLayoutParams(navigationTitle, titleLp);
        navigationTitle.setTextColor(0xFF3A3A3A);
        navigationTitle.setText(getString(R.string.forgot_password_label));
        navigationTitle.setTextSize(18);

        TextView emailLabel = (TextView) findView(R.id.email_account_label);
        LinearLayout.LayoutParams emailLp = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        emailLp.setMargins(DimenConverter.dpToPx(32), DimenConverter.dpToPx(30), 0, 0);
        emailLabel.setTextColor(0xFF222A75);
        emailLabel.setText(getString(R.string.e_mail));
        emailLabel.setTextSize(18);

        emailLabel.getPaint().setFakeBoldText(true);
        applyLayoutParams(emailLabel, emailLp);

        emailInput = findViewById(R.id.email_account);
        emailInput.setPadding(DimenConverter.dpToPx(10),  DimenConverter.dpToPx(5), 0, DimenConverter.dpToPx(5));
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323), DimenConverter.dpToPx(46));
        inputLp.gravity = Gravity.CENTER_HORIZONTAL;
        inputLp.setMargins(0, DimenConverter.dpToPx(14), 0, 0);
        emailInput.setTextColor(0xFF000000);
        Drawable mailDrawable = ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        // setCompoundDrawables draws a drawable at the bounds already set on it, so this 17 by 17
        // dp setBounds is what gives the mail icon a visible size.
        mailDrawable.setBounds(0, 0, DimenConverter.dpToPx(17), DimenConverter.dpToPx(17));
        emailInput.setCompoundDrawables(mailDrawable, null, null, null);
        emailInput.setCompoundDrawablePadding(DimenConverter.dpToPx(5));
        emailInput.setHintTextColor(0xFF3D4E84);
        emailInput.setHint(getString(R.string.please_enter_email));
        emailInput.setTextSize(14);
        applyLayoutParams(emailInput, inputLp);

        TextView emailCodeLabel = (TextView) findView(R.id.email_code_label);
        LinearLayout.LayoutParams emailCodeLp = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        emailCodeLp.setMargins(DimenConverter.dpToPx(32), DimenConverter.dpToPx(30), 0, 0);
        emailCodeLabel.setTextColor(0xFF222A75);
        emailCodeLabel.setText(getString(R.string.verification_code));
        emailCodeLabel.setTextSize(18);
        emailCodeLabel.getPaint().setFakeBoldText(true);
        applyLayoutParams(emailCodeLabel, emailCodeLp);

        emailCodeLayout = (RelativeLayout) findView(R.id.email_code_layout);
        LinearLayout.LayoutParams emailCodeLayoutLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(323), DimenConverter.dpToPx(46));
        emailCodeLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
        emailCodeLayoutLp.setMargins(0, DimenConverter.dpToPx(14), 0, 0);
        applyLayoutParams(emailCodeLayout, emailCodeLayoutLp);

        ImageView mailIcon = (ImageView) findView(R.id.email_code_icon);
        RelativeLayout.LayoutParams mailIconLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(21), DimenConverter.dpToPx(14));
        mailIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mailIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mailIconLp.setMargins(DimenConverter.dpToPx(10), 0, 0, 0);
        applyLayoutParams(mailIcon, mailIconLp);
        ImageLoader.getInstance().loadIntoImageView(this, mailIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));


        codeInput = (EditText) findView(R.id.email_code_edit);
        RelativeLayout.LayoutParams codeInputLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(260), wrapContent);
        // Positioned right of the mail icon by its id, so both views must stay in the same
        // RelativeLayout for this rule to apply.
        codeInputLp.addRule(RelativeLayout.RIGHT_OF, R.id.email_code_icon);
        codeInputLp.addRule(RelativeLayout.CENTER_VERTICAL);
        codeInput.setHint(getString(R.string.verification_code));
        // The number input type brings up a numeric keyboard for the verification code.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setTextSize(13);
        codeInput.setHintTextColor(0xFF3D4E84);
        codeInput.setTextColor(0xFF000000);
        applyLayoutParams(codeInput, codeInputLp);
        // Clearing the background removes the EditText's own default underline, leaving only the
        // surrounding email_code_layout as the field's frame.
        codeInput.setBackground(null);

        getCodeLayout = findViewById(R.id.get_email_code_layout);
        getCodeLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams getCodeLayoutLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(164), DimenConverter.dpToPx(31));
        // Right-aligned with a 10 dp margin in the 323 dp row, the 164 dp button starts at 149 dp.
        // The code field runs from 31 dp (10 dp margin plus 21 dp icon) to 291 dp, so the button
        // covers the field's right part.
        getCodeLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getCodeLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        getCodeLayoutLp.setMargins(0, 0, DimenConverter.dpToPx(10), DimenConverter.dpToPx(15));
        getCodeLayout.setLayoutParams(getCodeLayoutLp);
        getCodeLayout.setBackgroundResource(R.drawable.home_get_vip_bg);

        getCodeText = (TextView) findView(R.id.get_email_code);
        LinearLayout.LayoutParams getCodeTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyLayoutParams(getCodeText, getCodeTextLp);
        getCodeText.setText(getString(R.string.send_verification_code));
        getCodeText.setTextColor(0xFFFFFFFF);


        bindButtonLayout = findViewById(R.id.bind_button_layout);
        bindButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bindButtonLayoutLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        bindButtonLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
        bindButtonLayoutLp.setMargins(0, DimenConverter.dpToPx(160), 0, DimenConverter.dpToPx(15));
        bindButtonLayout.setLayoutParams(bindButtonLayoutLp);
        bindButtonLayout.setBackgroundResource(R.drawable.home_get_vip_bg);

        TextView buttonText = findViewById(R.id.bind_button);
        buttonText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonText.setTextColor(0xFFFFFFFF);
        buttonText.setTextSize(20);
        buttonText.setText(R.string.submit);
        buttonText.getPaint().setFakeBoldText(true);

    }

    private void setupBackButton() {
        // The content view is set here, before any view lookup in this class, so this method has
        // to run first in onCreate.
        setContentView(R.layout.account_forget_email);

        RelativeLayout listLayout = findViewById(R.id.list_layout);
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds 10 to getStatusBarHeight() as the top margin in pixels so the title row starts
        // below the status bar.
        listLp.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(listLp);

        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30), DimenConverter.dpToPx(30));
        backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutLp.setMargins(DimenConverter.dpToPx(17), 0, 0, 0);
        backLayout.setLayoutParams(backLayoutLp);

        ImageView backView = findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams backViewLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16), DimenConverter.dpToPx(27));
        backViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        backView.setLayoutParams(backViewLp);
        ImageLoader.getInstance().loadIntoImageView(this, backView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be inflated before views are styled, and the listener
        // fields must be assigned before bindListeners uses them.
        setupBackButton();
        setupFormViews();
        bindListeners();
    }
    private void startCountdown() {
        // A repeat call while a countdown is already running returns here, so a second timer is
        // never started.
        if (countdownTimer != null) {
            return;
        }

        countdownTimer = new Timer();
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts message 1 to the
                // main-looper handler rather than touching the label directly.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // Zero delay and a 1000 ms period make the first tick immediate: the label shows 59 at
        // once and reaches 1 on the 59th tick. The 60th tick, about 59 seconds after the click,
        // drops the count to 0 and triggers message 2.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons do nothing at all while AppConfig.adManager is null.
                if (AppConfig.adManager != null) {
                    final String email  = emailInput.getText().toString().trim();

                    // If isNotEmpty returns false for the trimmed email, a message is shown and
                    // neither the countdown nor the request starts.
                    if (!ReportSender.getInstance().isNotEmpty(email)) {
                        NavigationHelper.showMessage(ResetActivity.this, getString(R.string.enter_the_correct));
                        return;
                    }
                    // The countdown starts and the button becomes unclickable before the request
                    // goes out, so extra taps cannot send more requests until message 2 makes it
                    // clickable again.
                    startCountdown();
                    getCodeLayout.setClickable(false);

                    // Sends the fixed value 4 with the email; the same literal 4 is passed to
                    // reportWithCode and put into the ResetPasswordActivity intent.
                    ReportSender.getInstance().reportIdAndName(ResetActivity.this, 4, email, new ResultCallback() {
                        @Override
                        public void onError(final int code, String description) {
                           // On failure, message 2 stops the countdown at once so the user can ask
                           // again. The handler is bound to the main looper, so it can be sent
                           // from whichever thread runs this callback, and the error toast is also
                           // posted to the UI thread.
                           handler.sendEmptyMessage(2);
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   NavigationHelper.showErrorCode(ResetActivity.this, code);
                               }
                           });

                        }

                        @Override
                        public void onSuccess() {
                            NavigationHelper.showMessage(ResetActivity.this, getString(R.string.toast_send_success));
                        }
                    });
                }

            }
        });


        bindButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.adManager != null) {
                    final String email  = emailInput.getText().toString().trim();
                    String code = codeInput.getText().toString().trim();
                    // Both the trimmed email and the trimmed code must pass isNotEmpty; otherwise
                    // the same message as for the code request is shown and nothing is sent.
                    if(!ReportSender.getInstance().isNotEmpty(email) || !ReportSender.getInstance().isNotEmpty(code)) {
                        NavigationHelper.showMessage(ResetActivity.this, getString(R.string.enter_the_correct));
                        return;
                    }
                    // The loading dialog stays up until one of the two callbacks dismisses it,
                    // whichever way the request ends.
                    final LoadingDialog dialog = new LoadingDialog(ResetActivity.this, getString(R.string.loading));
                    dialog.show();
                    ReportSender.getInstance().reportWithCode(ResetActivity.this, 4, email, code, new ResultCallback() {
                        @Override
                        public void onError(final int code, String description) {
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavigationHelper.showErrorCode(ResetActivity.this, code);
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            // On success, the value 4 and the trimmed email are handed to
                            // ResetPasswordActivity, and this screen finishes so back does not
                            // return to it.
                            Intent intent = new Intent(ResetActivity.this, ResetPasswordActivity.class);
                            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 4);
                            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), email);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }
    // Message 1 ticks the resend countdown once per second; message 2 resets it.
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The count drops before it is checked, so starting from 60 the first tick
                    // shows 59 and the label never shows 60.
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        getCodeText.setText(getString(R.string.send_again) + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + countdownSeconds + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        // At zero the reset is not done inline but queued as message 2, so one
                        // code path handles both the countdown ending and a failed request.
                        handler.sendEmptyMessage(2);
                    }
                    break;

                case 2:
                    // The null check lets message 2 arrive with no timer running, for example when
                    // a request fails after the countdown has already ended, without calling
                    // cancel on null.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    countdownSeconds = 60;
                    getCodeText.setText(getString(R.string.send_verification_code));
                    // Clickability is restored here, which reverses the setClickable(false)
                    // applied when the code was requested.
                    getCodeLayout.setClickable(true);
                    getCodeLayout.setBackgroundResource(R.drawable.home_get_vip_bg);
                    break;
            }
        }
    };
}

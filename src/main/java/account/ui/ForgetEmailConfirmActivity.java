/*
 * Shows a confirmation screen after a forgotten-email request, with buttons to close it and to
 * resend the request, and holds resend back behind a countdown. onCreate resolves the address,
 * builds the view tree in code, wires the listeners and starts the countdown, in that order,
 * because the listeners and the countdown both write to views that buildView creates. A
 * java.util.Timer posts a message with what equal to 1 each second. The main-looper handler
 * decrements countdown and rewrites the resend label until the count hits zero, then cancels the
 * timer. The resend listener does nothing while countdown is positive, and on a successful report
 * it resets countdown to 60 and starts a fresh timer.
 */
package account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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

import app.report.ReportSender;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetEmailConfirmActivity extends BaseActivity {

    private ImageView closeButton = null;
    private RelativeLayout doneButton = null;
    private RelativeLayout resendButton = null;
    private TextView emailText = null;
    private TextView doneText = null;
    private TextView resendText = null;
    /**
     * Seconds left before resend is allowed. The handler decrements it, and the resend listener
     * checks it and resets it to 60 on success.
     */
    private int countdown = 60;
    /**
     * Address passed to the resend report. onCreate fills it from the intent extra, or from the
     * adManager fallback.
     */
    private String email = "";


    /**
     * Replaced by each startCountdown call. The handler cancels it once countdown reaches zero.
     */
    private Timer timer = null;

    // Ticks the resend countdown once per second until it reaches zero
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so touching resendText here is allowed. Messages whose what is
        // not 1, such as the 2 sent from the resend error path, return without changing anything.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1)
                return;
            countdown--;
            // Worked example: starting from 60, the first tick takes the count to 59 and the label
            // shows 59. The sixtieth tick brings it to 0, and the else branch runs instead.
            if (countdown > 0) {
                resendText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                        + countdown + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // Cancelling stops further ticks, so countdown stays at 0 and the resend listener
                // will pass its guard.
                if (timer != null) {
                    timer.cancel();
                }
                resendText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    };

    /**
     * Timer runs its task on its own background thread, which cannot update views, so the task
     * only posts a message to the main-looper handler. With a delay of 0 the first tick arrives at
     * once, so the count reaches 0 about 59 seconds after the start.
     */
    private void startCountdown() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks resend while the countdown runs. Once the timer has been cancelled at 0,
                // the click goes through.
                if (countdown > 0)
                    return;

                // The dialog stays up until the report callback dismisses it, on either outcome.
                WaitingDialog dialog = new WaitingDialog(ForgetEmailConfirmActivity.this, getString(StringIds.loading));
                dialog.show();
                // The 2 and the email are passed as they stand to ReportSender. The callback
                // decides whether the countdown restarts.
                ReportSender.getInstance().reportIdAndName(ForgetEmailConfirmActivity.this, 2, email, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        // Reset before startCountdown so the new timer's immediate first tick
                        // shows 59, rather than dropping below zero and cancelling at once. The
                        // earlier timer was already cancelled when the count hit 0.
                        countdown = 60;
                        startCountdown();
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(2);
                        // showErrorCode is wrapped in runOnUiThread so it reaches the main thread
                        // whichever thread delivers the callback. Countdown stays at 0 here, so
                        // the user can retry right away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showErrorCode(ForgetEmailConfirmActivity.this, errorCode);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the whole hierarchy in code: a 290dp-wide centered container holding the backgrounded
     * column, with the close icon on top of it. setClickListeners and the handler later use the
     * fields assigned here, so this must run before both.
     */
    public void buildView() {
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

        RelativeLayout rootContainer = new RelativeLayout(this);

        RelativeLayout containerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290), this.wrapContent);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.setLayoutParams(containerParams);

        LinearLayout innerContainer = new LinearLayout(this);
        innerContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams innerContainerParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290), this.wrapContent);
        innerContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerContainer.setBackgroundResource(DrawableRes.charge_layout_bg);
        innerContainer.setLayoutParams(innerContainerParams);

        LinearLayout.LayoutParams emailTextViewParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);

        emailTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        emailTextViewParams.setMargins(0, DimenConverter.dpToPx(33), 0, 0);

        emailText = new TextView(this);
        emailText.setGravity(Gravity.CENTER_HORIZONTAL);
        emailText.setTextColor(0xFF282828);
        emailText.setTextSize(18f);
        emailText.getPaint().setFakeBoldText(true);

        setViewLayoutParams(emailText, emailTextViewParams);
        // The label appends the address from AppConfig.adManager, not the email field that
        // onCreate resolves from the intent extra.
        emailText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AppConfig.adManager.getEmail());

        LinearLayout doubleButtonLayout = new LinearLayout(this);
        doubleButtonLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams doubleButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        doubleButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves 43dp above and 20dp below the two-button column. Each button adds its own 10dp
        // top margin, so the gap between the buttons is 10dp.
        doubleButtonLayoutParams.setMargins(0, DimenConverter.dpToPx(43), 0, DimenConverter.dpToPx(20));
        doubleButtonLayout.setLayoutParams(doubleButtonLayoutParams);


        doneButton = new RelativeLayout(this);
        LinearLayout.LayoutParams largeButtonParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(213), DimenConverter.dpToPx(52));
        largeButtonParams.setMargins(0, DimenConverter.dpToPx(10), 0, 0);
        largeButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(doneButton, largeButtonParams);
        doneButton.setBackgroundResource(DrawableRes.home_get_vip_bg);

        doneText = new TextView(this);
        RelativeLayout.LayoutParams largeButtonTextParams = new RelativeLayout.LayoutParams(wrapContent, this.wrapContent);
        largeButtonTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        doneText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        doneText.setTextColor(0xFFFFFFFF);
        doneText.setTextSize(15f);
        setViewLayoutParams(doneText, largeButtonTextParams);

        resendButton = new RelativeLayout(this);
        LinearLayout.LayoutParams smallButtonParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(213), DimenConverter.dpToPx(52));
        smallButtonParams.setMargins(0, DimenConverter.dpToPx(10), 0, 0);
        smallButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(resendButton, smallButtonParams);
        resendButton.setBackgroundResource(DrawableRes.faq_answer_question);

        resendText = new TextView(this);
        RelativeLayout.LayoutParams smallButtonTextParams = new RelativeLayout.LayoutParams(wrapContent, this.wrapContent);
        smallButtonTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        resendText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        resendText.setTextSize(15f);
        resendText.setTextColor(0xFF575757);
        setViewLayoutParams(resendText, smallButtonTextParams);

        // Added to containerLayout after innerContainer, so it draws over the column's top-right
        // corner, inset 25dp from the right edge.
        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(35), DimenConverter.dpToPx(44));
        backButtonParams.setMargins(0, 0, DimenConverter.dpToPx(25), 0);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(backButtonParams);
        ImageLoader.getInstance().loadIntoImageView(this, closeButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
        );

        // Children are attached bottom-up, inner views into their parents, before the root becomes
        // the content view.
        innerContainer.addView(emailText);
        doneButton.addView(doneText);
        resendButton.addView(resendText);
        doubleButtonLayout.addView(doneButton);
        doubleButtonLayout.addView(resendButton);
        innerContainer.addView(doubleButtonLayout);
        containerLayout.addView(innerContainer);
        containerLayout.addView(closeButton);
        rootContainer.addView(containerLayout);

        setContentView(rootContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty extra falls back to the adManager address, so email is set from one
        // source or the other before any resend can run.
        email = getIntent().getStringExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (email == null || "".equals(email)) {
            email = AppConfig.adManager.getEmail();
        }
        buildView();
        setClickListeners();
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to BaseActivity. The timer is stopped solely by the handler when
        // countdown reaches zero.
        super.onDestroy();
    }
}

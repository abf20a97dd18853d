/*
 * Drives a countdown on HomeActivity's add-time button. Each tick decrements a shared counter and
 * shows it after the click-later text. Finishing restores the free-time label and background,
 * clears countingDown, and cancels and nulls the activity's addTimeTimer.
 */
package bai.ui.home;

import android.os.CountDownTimer;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

class AdCountdownTimer extends CountDownTimer {
    final HomeActivity host;
    /**
     * Only element 0 is used, so the count persists across ticks and stays visible to whoever
     * passed the array in.
     */
    final int[] remaining;

    AdCountdownTimer(HomeActivity host, long millisInFuture, long countDownInterval, int[] remaining) {
        super(millisInFuture, countDownInterval);
        this.host = host;
        this.remaining = remaining;
    }

    @Override
    public void onFinish() {
        host.countingDown = false;
        host.addTimeText.setText(host.getString(R.string.ad_get_free_time));
        host.addTimeButton.setBackgroundResource(R.drawable.bg_add_time);
        host.addTimeTimer.cancel();
        host.addTimeTimer = null;
    }

    private void updateCountdownText(int[] remaining) {
        // The count drops before it is shown, so a start value of 30 displays 29 on the first
        // tick.
        remaining[0]--;
        host.addTimeText.setText(host.getString(R.string.click_later) + " " + remaining[0] + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCountdownText(remaining);
            }
        });
    }
}

/*
 * Counts down the wait before free time can be added again, showing the remaining count on the
 * get-VIP text. When it finishes, it re-enables adding time, restores that text and background,
 * and drops the activity's reference to the timer.
 */
package bai.ui.home;

import android.os.CountDownTimer;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

class FreeTimeCountdown extends CountDownTimer {
    final HomeActivity homeActivity;
    /**
     * This is a one-element array so the count is shared with the creator. Each tick lowers index
     * 0 by one, whatever millisUntilFinished says.
     */
    final int[] counter;

    FreeTimeCountdown(HomeActivity activity, long millisInFuture, long countDownInterval, int[] counter) {
        super(millisInFuture, countDownInterval);
        this.homeActivity = activity;
        this.counter = counter;
    }

    @Override
    public void onFinish() {
        homeActivity.addTimeDisabled = false;
        homeActivity.getVipText.setText(homeActivity.getString(StringIds.ad_get_free_time));
        homeActivity.getVipLayout.setBackgroundResource(DrawableRes.bg_add_time);
        // Cancelling after the finish stops nothing further. Nulling the field drops the
        // activity's reference to the finished timer.
        homeActivity.addTimeCountdown.cancel();
        homeActivity.addTimeCountdown = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Both the decrement and the text update are posted to the UI thread, so the count changes
        // in the same order the label shows it.
        homeActivity.runOnUiThread(() -> {
            counter[0]--;
            homeActivity.getVipText.setText(homeActivity.getString(StringIds.click_later) + " " + counter[0] + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        });
    }
}

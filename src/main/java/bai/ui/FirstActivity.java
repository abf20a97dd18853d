/*
 * Shows the splash layout and hands its loading text and saved state to a SplashController made
 * for this activity. Lifecycle events then go to the controller: onResume to resume it and
 * onDestroy to release it.
 */
package bai.ui;

import android.os.Bundle;
import android.widget.TextView;

import app.biz.SplashController;
import com.speedy.vpn.R;
import app.res.LayoutIds;

/**
 * The splash: shows activity_first and lets SplashController load the start-up state (its init
 * schedules start()); the controller opens the home screen and finishes this activity.
 */
public class FirstActivity extends BaseActivity {
    private SplashController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_first);
        // Set in onCreate, which always comes before onResume and onDestroy, so those two never
        // see a null controller.
        controller = SplashController.getInstance(this);
        controller.init((TextView) findViewById(R.id.loading_text), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }
}

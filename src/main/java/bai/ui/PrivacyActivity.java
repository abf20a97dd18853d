/*
 * Consent screen inflated from a layout. Accepting disables InterstitialGate and closes this
 * screen, while exit asks the application to finish all activities. Setup also marks
 * SpeedTestPanel busy. If inflation or setup throws, HomeActivity is started instead. The back key
 * is ignored, which leaves the two buttons as the only ways out.
 */
package bai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app2.SpeedyApplication;
import app.biz.InterstitialGate;
import app.biz.SpeedTestPanel;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

public class PrivacyActivity extends BaseActivity{
	private Button acceptButton;
	private TextView exitButton;
	private TextView privacyText;

	private void setupViews() {
		getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[] {}, new byte[] {})));
		SpeedTestPanel.getInstance().setBusy(true);
		this.acceptButton = findViewById(IdRes.accept);
		this.exitButton = findViewById(IdRes.exit);
		this.privacyText = findViewById(IdRes.tv5);
		// LinkMovementMethod makes links inside the privacy text respond to taps.
		this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		this.acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InterstitialGate.getInstance().disable();
				PrivacyActivity.this.finish();
			}
		});
		this.exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SpeedyApplication.instance.finishAllActivities();
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(LayoutIds.activity_privacy);
			setupViews();
		} catch (Exception e) {
			// Both exceptions and errors fall back to HomeActivity, so a layout that fails to
			// build does not leave the user on an empty screen.
			e.printStackTrace();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} catch (Error e2) {
			e2.printStackTrace();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	}
}

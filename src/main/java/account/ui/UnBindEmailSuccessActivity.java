/*
 * Shows a confirmation screen after an email is unbound. onCreate inflates the layout and styles
 * the back-button bar and title, then shows an image, a success message and a home button. Leaving
 * through the back control or the home button clears the stored email by calling
 * AppConfig.adManager.setEmail("") and finishes the screen. setupTopBar must run before setupBody,
 * because it calls setContentView, and bindClickListeners must run last, because it uses the
 * fields both methods assign.
 */
package account.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import bai.ui.BaseActivity;
import app.util.ImageLoader;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

public class UnBindEmailSuccessActivity extends BaseActivity {

	/**
	 * Assigned in setupTopBar and used by bindClickListeners.
	 */
	private RelativeLayout backLayout = null;
	/**
	 * Assigned in setupBody and used by bindClickListeners.
	 */
	private LinearLayout homeLayout = null;

	private void setupTopBar() {
		this.setContentView(LayoutIds.account_unbind_email_success);
		RelativeLayout listLayout = findViewById(IdRes.list_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The added 10 is raw pixels on top of the status bar height, keeping the bar clear of the
		// status bar.
		lp.setMargins(0,getStatusBarHeight() + 10,0,0);
		listLayout.setLayoutParams(lp);

		backLayout = this
				.findViewById(IdRes.back_listview_layout);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				this.toScaledDp(30), this.toScaledDp(30));
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayoutParams.setMargins(this.toScaledDp(17), 0, 0, 0);
		backLayout.setLayoutParams(backLayoutParams);

		ImageView backImage = this
				.findViewById(IdRes.back_listview);
		RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(
				this.toScaledDp(16), this.toScaledDp(27));
		backImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backImage.setLayoutParams(backImageParams);

		ImageLoader.getInstance().loadIntoImageView(this, backImage,
				ByteStringDecoder.decode(new byte[]{},
				new byte[]{}));

		TextView textView = this.findViewById(IdRes.title);
		// The title is centred both ways within the top bar, with its text centred by gravity.
		RelativeLayout.LayoutParams layoutParamsLp = new RelativeLayout.LayoutParams(this.toScaledDp(220), this.toScaledDp(6));
		layoutParamsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsLp.addRule(RelativeLayout.CENTER_VERTICAL);
		textView.setLayoutParams(layoutParamsLp);
		textView.setTextSize(20.0f);
		textView.setTextColor(0xff1b3a59);
		textView.setGravity(Gravity.CENTER);
	}

	private void setupBody() {

		// Image and message both use a 55 scaled top margin so they are spaced evenly down the
		// page.
		ImageView emailImage = (ImageView) this.findView(IdRes.email_img);
		LinearLayout.LayoutParams emailImageParams = new LinearLayout.LayoutParams(this.toScaledDp(167), this.toScaledPx(180));
		emailImageParams.gravity = Gravity.CENTER_HORIZONTAL;
		emailImageParams.setMargins(0, this.toScaledPx(55), 0, 0);
		this.setViewLayoutParams(emailImage, emailImageParams);
		// The illustration is loaded asynchronously through the shared ImageLoader into the email
		// image view.
		ImageLoader.getInstance().loadIntoImageView(this, emailImage,
				ByteStringDecoder.decode(new byte[]{},
				new byte[]{}));

		TextView emailContent = (TextView) this.findView(IdRes.email_content);
		emailContent.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
		llParams.gravity = Gravity.CENTER_HORIZONTAL;
		llParams.setMargins(0, this.toScaledPx(55), 0, 0);
		this.setViewLayoutParams(emailContent, llParams);
		emailContent.setText(this.getString(StringIds.unbind_email_success));
		emailContent.setTextColor(0xff47578a);
		emailContent.setTextSize(16f);

		homeLayout = this.findViewById(IdRes.home_layout);
		homeLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams homeButtonLayoutParams = new LinearLayout.LayoutParams(
				this.toScaledDp(223), this.toScaledPx(52));
		homeButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Width and height match the bottom button on the account-switch screen (223 by 52
		// scaled), with a 24 scaled gap above.
		homeButtonLayoutParams.setMargins(0, this.toScaledPx(24), 0, this.toScaledDp(15));
		homeLayout.setLayoutParams(homeButtonLayoutParams);
		homeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
		TextView homeTextView = this.findViewById(IdRes.home_text);
		homeTextView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		homeTextView.setTextColor(0xffffffff);
		homeTextView.setTextSize(20);
		homeTextView.setText(this.getString(StringIds.home));
		homeTextView.getPaint().setFakeBoldText(true);
	}

	private void bindClickListeners() {

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored email is cleared only when the user leaves through one of these two
				// controls, and both paths do the same thing.
				AppConfig.adManager.setEmail("");
				UnBindEmailSuccessActivity.this.finish();
			}
		});

		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConfig.adManager.setEmail("");
				UnBindEmailSuccessActivity.this.finish();
			}
		});
	}

	/**
	 * The call order matters, because the click bindings need backLayout and homeLayout set by the
	 * two setup methods.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupTopBar();
		this.setupBody();
		this.bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


	}
}

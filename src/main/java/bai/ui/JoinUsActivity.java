/*
 * Shows a centered card with a title, a logo and tappable rows, then hands the user off to another
 * app. onCreate reads an int extra that picks the title and, when it is 2, marks the prompt as
 * shown. It then calls buildLayout and bindClickListeners in that order, because the listeners
 * attach to views that buildLayout creates and stores in fields. The close image only finishes the
 * activity. The telegram row reports and logs a country name derived from the SIM and opens an
 * intent built from that name. The whatsapp row opens a configured URI, trying one package first.
 */
package bai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.EventReporter;
import app2.DebugLog;
import app.biz.ConfigManager;
import app.biz.PromptScheduler;
import app.biz.SpeedTestPanel;
import app.util.AssetReader;
import app.util.ImageLoader;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

import java.util.HashMap;

import org.json.JSONObject;

public class JoinUsActivity extends BaseActivity {
	private ImageView closeView = null;
	private RelativeLayout whatsappLayout = null;
	private RelativeLayout telegramLayout = null;
	private TextView whatsappText = null;
	private TextView telegramText = null;
	/**
	 * Set from the launching intent in onCreate before buildLayout reads it. 2 selects the
	 * feedback title and marks the prompt; any other value, including 0 when the extra is absent,
	 * selects the reward title.
	 */
	private int joinUsFrom = -1;
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and not cleared
	 * anywhere in this class.
	 */
	public static Activity instance;
	/**
	 * Decoded once, when the class is initialised.
	 */
	public static final String LABEL_TEXT = ByteStringDecoder.decode(new byte[] {}, new byte[] {});

	// Looks up the SIM's mobile country code in one asset table, then the result in a second one.
	private String getCountryName() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		String simOperator = telephonyManager.getSimOperator();
		// A null operator and an empty one both become empty, which skips the lookup and returns
		// the decoded fallback at the end.
		if (simOperator == null || "".equals(simOperator)) {
			simOperator = "";
		}
		if (!simOperator.equals("")) {
			// The first three characters of the SIM operator code (MCC followed by MNC) are the
			// mobile country code; for example, an operator of 310260 gives 310.
			String mcc = simOperator.substring(0, 3);
			String mccTable = AssetReader.getInstance().readAsset(this, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
			String nameTable = AssetReader.getInstance().readAsset(this, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
			try {
				// optString returns an empty string for a code missing from the first table, so
				// the second lookup then yields its decoded default. Malformed asset JSON throws
				// here, is printed, and falls through to the final return.
				String logicName = new JSONObject(mccTable).optString(mcc);
				return new JSONObject(nameTable).optString(logicName, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ByteStringDecoder.decode(new byte[] {}, new byte[] {});
	}

	/**
	 * Builds the view tree in code: a full-screen RelativeLayout holds a centered container 290
	 * wide, whose vertical LinearLayout stacks the title, the logo and the telegram row, with the
	 * close image pinned top-right. This must run before bindClickListeners, which dereferences
	 * closeView, whatsappLayout and telegramLayout.
	 */
	public void buildLayout() {
		getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[] {}, new byte[] {})));
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout rlContent = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(290), this.wrapContent);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setLayoutParams(layoutParams);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(toScaledDp(290), this.wrapContent);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setBackgroundResource(DrawableRes.charge_layout_bg);
		ll.setLayoutParams(layoutParams2);
		int size = this.wrapContent;
		LinearLayout.LayoutParams topTextParams = new LinearLayout.LayoutParams(size, size);
		topTextParams.gravity = Gravity.CENTER_HORIZONTAL;
		topTextParams.setMargins(0, toScaledPx(33), 0, 0);
		TextView topText = new TextView(this);
		topText.setGravity(Gravity.CENTER_HORIZONTAL);
		// -13421773 is the signed int form of ARGB 0xFF333333, an opaque dark grey.
		topText.setTextColor(-13421773);
		topText.setTextSize(18.0f);
		setViewLayoutParams(topText, topTextParams);
		// With joinUsFrom equal to 2 the title is the feedback string; 0 or any other value shows
		// the reward string.
		if (this.joinUsFrom == 2) {
			topText.setText(getString(StringIds.join_us_feedback));
		} else {
			topText.setText(getString(StringIds.join_us_get_reward));
		}
		ImageView logo = new ImageView(this);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(toScaledDp(210), toScaledPx(168));
		layoutParams3.setMargins(0, toScaledPx(20), 0, 0);
		layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		ImageLoader.getInstance().loadIntoImageView(this, logo, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		setViewLayoutParams(logo, layoutParams3);
		ll.addView(topText);
		ll.addView(logo);
		this.whatsappLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(toScaledDp(197), toScaledPx(37));
		layoutParams4.setMargins(0, toScaledPx(15), 0, 0);
		layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
		setViewLayoutParams(this.whatsappLayout, layoutParams4);
		this.whatsappLayout.setBackgroundResource(DrawableRes.join_us_whatsapp_bg);
		ImageView whatsappImage = new ImageView(this);
		// The icon is pinned to the row's left edge and centered vertically, while the text below
		// is centered in the whole row, so the two overlap only on narrow rows.
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
		layoutParams6.setMargins(toScaledDp(11), 0, 0, 0);
		layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
		setViewLayoutParams(whatsappImage, layoutParams6);
		ImageLoader.getInstance().loadIntoImageView(this, whatsappImage, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		this.whatsappText = new TextView(this);
		int insetSize = this.wrapContent;
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(insetSize, insetSize);
		layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.whatsappText.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		this.whatsappText.setTextColor(Color.WHITE);
		this.whatsappText.setTextSize(15.0f);
		this.whatsappText.getPaint().setFakeBoldText(true);
		setViewLayoutParams(this.whatsappText, layoutParams5);
		this.whatsappText.getPaint().setFakeBoldText(true);
		this.telegramLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams lytParams1 = new LinearLayout.LayoutParams(toScaledDp(197), toScaledPx(37));
		// Unlike the whatsapp row, this row also has a bottom margin, which gives the card 15 of
		// space below its last child.
		lytParams1.setMargins(0, toScaledPx(15), 0, toScaledPx(15));
		lytParams1.gravity = Gravity.CENTER_HORIZONTAL;
		setViewLayoutParams(this.telegramLayout, lytParams1);
		this.telegramLayout.setBackgroundResource(DrawableRes.join_us_telegram_bg);
		ImageView telegramImg = new ImageView(this);
		RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
		relParams2.setMargins(toScaledDp(10), 0, 0, 0);
		relParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		setViewLayoutParams(telegramImg, relParams2);
		ImageLoader.getInstance().loadIntoImageView(this, telegramImg, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		this.telegramText = new TextView(this);
		int textInset = this.wrapContent;
		RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(textInset, textInset);
		relParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.telegramText.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		this.telegramText.setTextSize(15.0f);
		this.telegramText.setTextColor(Color.WHITE);
		setViewLayoutParams(this.telegramText, relParams1);
		this.telegramText.getPaint().setFakeBoldText(true);
		this.whatsappLayout.addView(this.whatsappText);
		this.whatsappLayout.addView(whatsappImage);
		this.telegramLayout.addView(this.telegramText);
		this.telegramLayout.addView(telegramImg);
		ll.addView(this.telegramLayout);
		// Added to rlContent after ll, so it draws over the card's top-right corner instead of
		// taking a place in the stacked column.
		this.closeView = new ImageView(this);
		RelativeLayout.LayoutParams lytParams2 = new RelativeLayout.LayoutParams(toScaledDp(35), toScaledPx(44));
		lytParams2.setMargins(0, 0, toScaledDp(25), 0);
		lytParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lytParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.closeView.setLayoutParams(lytParams2);
		ImageLoader.getInstance().loadIntoImageView(this, this.closeView, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
		rlContent.addView(ll);
		rlContent.addView(this.closeView);
		rl.addView(rlContent);
		setContentView(rl);
	}

	/**
	 * Requires buildLayout to have run first. Each row handler finishes the activity after its
	 * attempt, whether or not another app was started.
	 */
	public void bindClickListeners() {
		this.closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JoinUsActivity.this.finish();
			}
		});
		this.telegramLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same country string is put into the event map, appended to the speed-test
				// panel log, logged as a warning, and then parsed as the intent URI.
				String country = JoinUsActivity.this.getCountryName();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), country);
				EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), map);
				SpeedTestPanel.getInstance().appendLog(ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + country);
				DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromCommon, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + country);
				Uri uri = Uri.parse(country);
				// Failures from startActivity, such as no matching handler, are printed and
				// swallowed, so the activity still finishes below.
				try {
					Intent intent = new Intent(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), uri);
					JoinUsActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JoinUsActivity.this.finish();
			}
		});

		this.whatsappLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The target URI comes from ConfigManager, not from the SIM lookup that the
				// telegram row uses.
				Uri uri = Uri.parse(ConfigManager.getInstance().config.getConfig());
				try {
					Intent intent = new Intent(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), uri);
					// Restricted to one package first. If starting it throws, the catch retries
					// the same action and URI without a package, so any handler can take it.
					intent.setPackage(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
					JoinUsActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent2 = new Intent(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), uri);
					JoinUsActivity.this.startActivity(intent2);
				}
				JoinUsActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			instance = this;
			// Defaults to 0 when the extra is missing, so only an explicit 2 takes the feedback
			// path.
			this.joinUsFrom = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 0);
			if (this.joinUsFrom == 2) {
				PromptScheduler.getInstance().markPrompted(this);
			}
			// Order matters, because bindClickListeners uses views that buildLayout assigns.
			buildLayout();
			bindClickListeners();
		} catch (Exception e) {
			DebugLog.logException(e);
			finish();
		} catch (Error e2) {
			e2.printStackTrace();
			finish();
		}
	}
}

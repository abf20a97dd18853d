/*
 * Shows a screen for switching between saved accounts. onCreate runs setupTopBar, which inflates
 * the layout, then setupSwitchViews, which sizes the views and fills a scroll list with one row
 * per account from AppConfig.adManager.getAccountList(). bindClickListeners runs last because it
 * needs the back and bottom-button fields that the two setup methods assign. Tapping a row maps
 * the row's view id back to a list index. If the VPN is running, a StatusDialog is shown;
 * otherwise LoginActivity is opened and this screen finishes.
 */
package account.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app2.AppConfig;
import app.biz.SpeedTestPanel;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.dialog.StatusDialog;
import model.AccountInfo;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import belnovia.VpnManager;

import java.util.ArrayList;

public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in setupSwitchViews and null until then, so bindClickListeners must run after that
	 * method.
	 */
	private LinearLayout bottomButtonLayout = null;
	/**
	 * Assigned in setupTopBar and later given the finish-on-click listener in bindClickListeners.
	 */
	private RelativeLayout backLayout;

	/**
	 * Uses findView lookups that only work once setupTopBar has called setContentView. It sizes
	 * the content area, title and scroll list, builds the account rows, then styles the bottom
	 * "other account" button.
	 */
	private void setupSwitchViews() {

		LinearLayout contentLayout = (LinearLayout) this.findView(IdRes.switch_content_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.matchParent, this.matchParent);
		// Horizontal margins go through toScaledDp and vertical margins through toScaledPx.
		layoutParams.setMargins(this.toScaledDp(8), this.toScaledPx(14), this.toScaledDp(8), this.toScaledPx(9));
		this.setViewLayoutParams(contentLayout, layoutParams);

		RelativeLayout titleLayout = (RelativeLayout) this.findView(IdRes.switch_title_layout);
		LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(this.toScaledDp(323), this.toScaledPx(37));
		layoutParamsll.gravity = Gravity.CENTER_HORIZONTAL;
		this.setViewLayoutParams(titleLayout, layoutParamsll);
		titleLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);

		TextView titleView = (TextView) this.findView(IdRes.switch_title);
		RelativeLayout.LayoutParams layoutParamsLp = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
		layoutParamsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParamsLp.setMargins(this.toScaledDp(9), 0, 0, 0);
		this.setViewLayoutParams(titleView, layoutParamsLp);
		titleView.setTextColor(0xff3a3a3a);
		titleView.setText(this.getString(StringIds.switch_account));
		titleView.setTextSize(18.0f);

		ScrollView scrollView = (ScrollView) findView(IdRes.scroll_account_list);
		LinearLayout.LayoutParams llLp;
		// In landscape the list gets a 200 scaled base height plus weight 1, so it also takes a
		// share of any leftover height and keeps a bottom gap. In portrait it has a fixed 250
		// scaled height and no weight.
		if (isLandscape){
			llLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toScaledPx(200));
			llLp.weight = 1f;
			llLp.setMargins(0,0,0, toScaledDp(15));
		}else{
			llLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toScaledPx(250));

		}

		setViewLayoutParams(scrollView, llLp);

		LinearLayout listLayout = (LinearLayout) findView(IdRes.account_list);
		// FrameLayout params are used because a ScrollView lays out its child as a FrameLayout.
		// Wrap-content height lets the list grow past the viewport so it can scroll.
		FrameLayout.LayoutParams listLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setViewLayoutParams(listLayout, listLp);

		this.populateAccountList(listLayout);


		bottomButtonLayout = this.findViewById(IdRes.switch_button_layout);
		bottomButtonLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams switchButtonLayoutParams = new LinearLayout.LayoutParams(
				this.toScaledDp(223), this.toScaledPx(52));
		switchButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// In portrait, a 90 scaled top gap separates the button from the fixed-height list. In
		// landscape the weighted list already fills the space, so no top margin is added.
		if (isLandscape){
			switchButtonLayoutParams.setMargins(0, 0, 0, this.toScaledDp(15));
		}else{
			switchButtonLayoutParams.setMargins(0, this.toScaledPx(90), 0, this.toScaledDp(15));
		}

		bottomButtonLayout.setLayoutParams(switchButtonLayoutParams);
		bottomButtonLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
		TextView otherAccountText = this.findViewById(IdRes.login_button);
		otherAccountText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		otherAccountText.setTextColor(0xffffffff);
		otherAccountText.setTextSize(20);
		otherAccountText.setText(this.getString(StringIds.other_account));
		otherAccountText.getPaint().setFakeBoldText(true);

	}

	/**
	 * Must run first in onCreate, because setContentView inflates the views that every later
	 * lookup in this class depends on.
	 */
	private void setupTopBar() {

		this.setContentView(LayoutIds.account_switch);

		RelativeLayout listLayout = findViewById(IdRes.list_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The extra 10 is raw pixels added to the status bar height, so the top bar sits below the
		// status bar.
		lp.setMargins(0,getStatusBarHeight() + 10,0,0);
		listLayout.setLayoutParams(lp);

		backLayout = this.findViewById(IdRes.back_listview_layout);
		RelativeLayout.LayoutParams backLayoutParams =
				new RelativeLayout.LayoutParams(this.toScaledDp(30), this.toScaledDp(30));
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayoutParams.setMargins(this.toScaledDp(17), 0, 0, 0);
		backLayout.setLayoutParams(backLayoutParams);

		ImageView backImage = this.findViewById(IdRes.back_listview);
		RelativeLayout.LayoutParams backImageParams =
				new RelativeLayout.LayoutParams(this.toScaledDp(16), this.toScaledDp(27));
		backImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backImage.setLayoutParams(backImageParams);

		ImageLoader.getInstance().loadIntoImageView(this, backImage,
				ByteStringDecoder.decode(new byte[]{},
				new byte[]{}));
	}

	/**
	 * Appends one RelativeLayout row per account. Each row has the name stacked over the email on
	 * the left, and the VIP or free label plus an arrow image on the right. Rows get sequential
	 * ids so onClick can find their account.
	 */
	private void populateAccountList(LinearLayout accountList) {


		// onClick fetches this list again and indexes into it by row id, so the list order must
		// not change between building the rows and a tap.
		ArrayList<AccountInfo> infoList = (ArrayList<AccountInfo>) AppConfig.adManager.getAccountList();

		// Row ids start at 10001 so onClick can map a row back to its account index
		int index = 10000;
		for (AccountInfo accountInfo : infoList) {

			// The increment comes before setId, so the rows get ids 10001, 10002, and so on. For
			// example, the third account gets 10003, and onClick turns that into index 2.
			index++;
			RelativeLayout accountRow = new RelativeLayout(this);
			accountRow.setId(index);
			accountRow.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.toScaledDp(318), this.toScaledPx(46));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.setMargins(0, this.toScaledPx(20), 0, 0);
			this.setViewLayoutParams(accountRow, lp);

			// The row of the currently signed-in account gets the account_item background. All
			// other rows use server_list_item.
			if (accountInfo.getUserName().equals(AppConfig.adManager.getCurrentUserName())) {
				accountRow.setBackgroundResource(DrawableRes.account_item);
			} else {
				accountRow.setBackgroundResource(DrawableRes.server_list_item);
			}

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams layoutParamsLinearLayout = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
			layoutParamsLinearLayout.setMargins(this.toScaledDp(10), 0, 0, 0);
			layoutParamsLinearLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParamsLinearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			this.setViewLayoutParams(linearLayout, layoutParamsLinearLayout);

			TextView accountName = new TextView(this);
			accountName.setTextColor(0xff000000);
			LinearLayout.LayoutParams nameLps = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
			this.setViewLayoutParams(accountName, nameLps);
			accountName.setTextSize(14);


			TextView accountEmail = new TextView(this);
			accountEmail.setTextColor(0xff000000);
			accountEmail.setTextSize(10);
			LinearLayout.LayoutParams mailLps = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
			this.setViewLayoutParams(accountEmail, mailLps);

			TextView accountType = new TextView(this);
			accountType.setTextColor(0xff000000);
			RelativeLayout.LayoutParams layoutParamsLp = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
			layoutParamsLp.setMargins(this.toScaledDp(0), 0, this.toScaledDp(10), 0);
			layoutParamsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamsLp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.setViewLayoutParams(accountType, layoutParamsLp);
			accountType.setTextSize(14);

			ImageView arrowImageView = new ImageView(this);
			RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
			// The arrow sits flush against the right edge. The type label on the same right edge
			// keeps a 10 scaled right margin.
			layoutParamsImage.setMargins(0, 0, 0, 0);
			layoutParamsImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamsImage.addRule(RelativeLayout.CENTER_VERTICAL);
			this.setViewLayoutParams(arrowImageView, layoutParamsImage);
			linearLayout.addView(accountName);
			linearLayout.addView(accountEmail);
			accountRow.addView(linearLayout);
			accountRow.addView(accountType);
			accountRow.addView(arrowImageView);

			accountList.addView(accountRow);

			accountName.setText(ByteStringDecoder.decode(new byte[]{},
					new byte[]{}) + accountInfo.getUserName());
			// Email is shown only when it is non-null and non-empty. Otherwise it is GONE, so it
			// takes no space and the name alone is centred vertically in the row.
			if (accountInfo.getEmail() != null && !"".equals(accountInfo.getEmail())) {
				accountEmail.setText(this.getString(StringIds.e_mail) + ByteStringDecoder.decode(new byte[]{},
						new byte[]{}) + accountInfo.getEmail());
			} else {
				accountEmail.setVisibility(View.GONE);
			}

			if (accountInfo.isVip()) {
				accountType.setText(this.getString(StringIds.vip_account));
			} else {
				accountType.setText(this.getString(StringIds.free_account));
			}
		}
	}

	/**
	 * Both fields used here are set by the setup methods, so this must run after them.
	 */
	private void bindClickListeners() {

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SwitchAccountActivity.this.finish();
			}
		});
		bottomButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While the VPN runs, the dialog is shown instead of opening login. Its onError
				// enables ads, destroys the VPN, turns the speed panel off and stops the home
				// screen's stats timer.
				if (VpnManager.getInstance().isVpnRunning()) {
					StatusDialog statusDialog = new StatusDialog(SwitchAccountActivity.this, 19, new AdEventListener() {

						@Override
						public void onShow() {

						}

						@Override
						public void onDismiss() {
							// The listener passes itself to CallbackUtil.notifyDismiss.
							CallbackUtil.notifyDismiss(this);

						}

						@Override
						public void onError() {
							AppConfig.adsEnabled = true;
							VpnManager.getInstance().destroy();
							SpeedTestPanel.getInstance().setStateOff();
							HomeActivity.instance.stopStatsTimer();
						}
					});
					statusDialog.show();
				} else {
					// Unlike a row tap, no user name is attached here. finish() removes this
					// screen so Back from login skips it.
					SwitchAccountActivity.this.startActivity(new Intent(SwitchAccountActivity.this, LoginActivity.class));
					SwitchAccountActivity.this.finish();
				}
			}
		});
	}

	/**
	 * The call order matters: layout inflation, then view setup, then listeners that use fields
	 * assigned during setup.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setupTopBar();
		this.setupSwitchViews();
		this.bindClickListeners();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Handles taps on account rows, which all share this activity as their listener. The index
	 * comes from id minus 10001, so id 10001 maps to account 0.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		ArrayList<AccountInfo> infoList = (ArrayList<AccountInfo>) AppConfig.adManager.getAccountList();
		final String userName = infoList.get(id - 10001).getUserName();

		// Tapping the account that is already signed in only shows a toast and changes nothing.
		if (userName.equals(AppConfig.adManager.getCurrentUserName())) {
			NavigationHelper.showMessage(this,
					this.getString(StringIds.toast_account_is_logged_in));
			return;
		}
		// Same VPN check as the bottom button. The dialog replaces navigation while the VPN is
		// running.
		if (VpnManager.getInstance().isVpnRunning()) {
			StatusDialog statusDialog = new StatusDialog(this, 19, new AdEventListener() {

				@Override
				public void onShow() {

				}

				@Override
				public void onDismiss() {
					CallbackUtil.notifyDismiss(this);

				}

				@Override
				public void onError() {
					AppConfig.adsEnabled = true;
					VpnManager.getInstance().destroy();
					SpeedTestPanel.getInstance().setStateOff();
					HomeActivity.instance.stopStatsTimer();
				}
			});
			statusDialog.show();
		} else {
			// The chosen user name travels to LoginActivity as an intent extra under a decoded
			// key. This screen then finishes.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(ByteStringDecoder.decode(new byte[]{},
					new byte[]{}), userName);
			startActivity(intent);
			finish();
		}
	}
}

/*
 * Static helpers that open screens, show dialogs and toasts, and read the device locale. Dialog
 * and toast work is posted with runOnUiThread, so callers on any thread can use these helpers.
 * showUpdateDialog fetches a remote version through ConfigManager and shows one of two
 * StatusDialog modes, depending on whether that version matches the installed version name. Error
 * codes pass through showErrorToast, which logs them and maps known codes to localized strings.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app2.DebugLog;
import app2.SpeedyApplication;
import app.biz.ConfigManager;
import app.biz.PromptScheduler;
import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.callbacks.LoadListener;
import app.dialog.StatusDialog;
import app.dialog.ToastDialog;
import app.res.ByteStringDecoder;
import app.res.StringIds;
import app.util2.DeviceInfo;
import bai.ui.FeedBackUI;
import bai.ui.GradeUI;
import bai.ui.JoinUsActivity;

import java.util.Locale;

public abstract class NavigationHelper {

	// 显示更新版本提示框
	public static void showUpdateDialog(final Activity activity) {
		// The result delivered to onSuccess is cast to String, so it must be the remote version
		// name or null.
		ConfigManager.getInstance().fetchRemoteConfig(activity, new LoadListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object result) {
				String remoteVersion = (String) result;
				String currentVersion = DeviceInfo.getVersionName();
				// A null or empty remote version shows nothing at all.
				if (remoteVersion != null && !"".equals(remoteVersion)) {
					// Mode 9 is used when the versions are equal and mode 10 when they differ; for
					// example, remote "2.1" against installed "2.0" takes the mode 10 branch.
					if (remoteVersion.equals(currentVersion)) {
						// 已是最新版本
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new StatusDialog(activity, 9, new AdEventListener() {
									@Override
									public void onShow() {}
									@Override
									public void onError() {}
									@Override
									public void onDismiss() {
										CallbackUtil.notifyDismiss(this);
									}
								}).show();
							}
						});
					} else {
						// 提示框
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new StatusDialog(activity, 10, new AdEventListener() {
									@Override
									public void onShow() {}
									@Override
									public void onError() {
										// The mode 10 dialog's onError launches an external Intent
										// whose data URI ends with this app's package name and
										// which is restricted to one package; Error is caught as
										// well as Exception, so a failed launch never escapes the
										// callback.
										try {
											Uri uri = Uri.parse(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getPackageName());
											Intent it = new Intent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), uri);
											it.setPackage(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
											activity.startActivity(it);
										} catch (Exception e) {
											e.printStackTrace();
										} catch (Error e) {
											e.printStackTrace();
										}
									}
									@Override
									public void onDismiss() {
										CallbackUtil.notifyDismiss(this);
									}
								}).show();
							}
						});
					}
				}
			}
		});
	}
	
	public static void openJoinUs(Activity parentUI, int port) {
		// Does nothing unless PromptScheduler says a prompt is due; openJoinUsPage opens the same
		// screen without this check.
		if(!PromptScheduler.getInstance().isDueForPrompt()) {
			return;
		}
		Intent it = new Intent(parentUI, JoinUsActivity.class);
		// The caller's port value travels as an int extra under a decoded key.
		it.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), port);
		parentUI.startActivity(it);
	}
	
	public static String getCountry(Activity activity) {
		Locale locale = null;
		// From API 24 the first entry of the locale list is used; older releases read the single
		// deprecated locale field.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			locale = activity.getResources().getConfiguration().getLocales().get(0);
		}else{
			locale = activity.getResources().getConfiguration().locale;
		}
		// Locale.getCountry returns an empty string when the locale has no region.
		return locale.getCountry();
	}
	
	public static String getLocaleTag(Activity activity) {
		Locale locale = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			locale = activity.getResources().getConfiguration().getLocales().get(0);
		}else{
			locale = activity.getResources().getConfiguration().locale;
		}
		// Joins language and country with a decoded string between them; a locale without a region
		// still gets that string, followed by nothing.
		return locale.getLanguage() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + locale.getCountry();
	}
	
	public static void openJoinUsPage(Activity activity, int nJoinUsFrom) {
		Intent intent = new Intent(activity, JoinUsActivity.class);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), nJoinUsFrom);
		activity.startActivity(intent);
	}
	
	// 打开应用内评分页面
	public static void openGrade(Activity activity) {
		Intent intent = new Intent(activity, GradeUI.class);
		activity.startActivity(intent);
	}

	// 失败时打开反馈页面
	public static void openRating(Activity parentUI) {
		// Tries an external Intent for this app's package first; any Exception or Error, such as
		// no matching activity, falls back to the in-app FeedBackUI screen.
		try {
			Uri uri = Uri.parse(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + SpeedyApplication.instance.getPackageName());
			Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), uri);
			intent.setPackage(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
			parentUI.startActivity(intent);
		} catch (Exception | Error e) {
			e.printStackTrace();
			Intent it = new Intent(parentUI, FeedBackUI.class);
			parentUI.startActivity(it);
		}
	}

	// 显示错误码
	public static void showErrorCode(final Activity activity, final int code) {
		// With an empty message, only known codes produce a toast; an unknown code such as 42
		// shows nothing.
		showErrorToast(activity, code, "");
	}

	// 显示错误消息提示
	public static void showMessage(final Activity activity, final String message) {
		// A null activity is ignored; failures while building or showing the dialog are printed,
		// not thrown.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						new ToastDialog(activity, message).show();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void showErrorToast(final Activity activity, final int code, final String message) {
		// Both log lines are written before the null check, so a code is logged even when no
		// activity is given.
		DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + code + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + message);
		DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromAccount, com.tencent.logger.f.a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + code + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + message);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Starts from the caller's message; the switch below replaces it only for the
					// listed codes.
					String text = message;
					// Codes 1001 to 1018 all have entries, but the 10000 to 10012 range has gaps;
					// for example, 10002, 10010 and 10011 keep the caller's message.
					switch (code) {
					// 10005 密码修改失败
					case 10005:
						text = activity.getString(StringIds.toast_password_change_failed);
						break;
					case 10004:
						text = activity.getString(StringIds.toast_password_not_be_empty);
						break;
					case 10003:
						text = activity.getString(StringIds.toast_username_not_be_empty);
						break;
					case 10001:
						text = activity.getString(StringIds.toast_token_expire);
						break;
					case 10000:
						text = activity.getString(StringIds.toast_no_data);
						break;
					case 1001:
						text = activity.getString(StringIds.toast_parameter_error);
						break;
					case 1002:
						text = activity.getString(StringIds.toast_enter_address);
						break;
					case 1003:
						text = activity.getString(StringIds.toast_invalid_email);
						break;
					case 1004:
						text = activity.getString(StringIds.toast_mail_limit);
						break;
					case 1005:
						text = activity.getString(StringIds.toast_account_not_exist);
						break;
					case 1006:
						text = activity.getString(StringIds.toast_mail_is_bound);
						break;
					case 1007:
						text = activity.getString(StringIds.toast_mail_not_bound);
						break;
					case 1008:
						text = activity.getString(StringIds.toast_account_exception);
						break;
					case 1009:
						text = activity.getString(StringIds.toast_invalid_verification);
						break;
					case 1010:
						text = activity.getString(StringIds.toast_verification_expired);
						break;
					case 1011:
						text = activity.getString(StringIds.toast_enter_verification);
						break;
					case 1012:
						text = activity.getString(StringIds.toast_password_incorrect);
						break;
					case 1013:
						text = activity.getString(StringIds.toast_device_limit);
						break;
					case 1014:
						text = activity.getString(StringIds.toast_old_password_incorrect);
						break;
					case 1015:
						text = activity.getString(StringIds.toast_new_password_incorrect);
						break;
					case 1016:
						text = activity.getString(StringIds.toast_password_digits);
						break;
					case 1017:
						text = activity.getString(StringIds.toast_Alogin_again);
						break;
					case 1018:
						text = activity.getString(StringIds.toast_device_unbound);
						break;
					case 10006:
						text = activity.getString(StringIds.toast_send_failed);
						break;
					case 10007:
						text = activity.getString(StringIds.toast_email_been_bound);
						break;
					case 10008:
						text = activity.getString(StringIds.toast_mail_bind_failed);
						break;
					case 10009:
						text = activity.getString(StringIds.toast_mail_unbind_failed);
						break;
					case 10012:
						text = activity.getString(StringIds.bin_email_first);
						break;
					}
					// Falls back to message only when the chosen text is empty; for example, code
					// 1005 with an empty resource string but message "x" shows "x", while an
					// unknown code with an empty message shows nothing.
					if(!TextUtils.isEmpty(text)){
						new ToastDialog(activity, text).show();
					}else if(!TextUtils.isEmpty(message)){
						new ToastDialog(activity, message).show();
					}
				}
			});
		}
	}
}

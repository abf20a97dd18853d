/*
 * Shows a short-lived message dialog. show() displays it, inflates toast_view with the message and
 * starts a 2 s CountDownTimer. The timer's onFinish dismisses the dialog on the UI thread and then
 * calls the optional FinishListener. The context must be an Activity for that call to work.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.speedy.vpn.R;
import app.biz.DeviceUtils;

public class ToastDialog extends Dialog{
	private Context context;
	private TextView messageView = null;
	private CountDownTimer timer = null;
	/**
	 * Set to this in show() and cleared only when closing fails; nothing in this class reads it.
	 */
	private ToastDialog shownDialog = null;
	private FinishListener finishListener;
	private String message;

	public ToastDialog(Context context, String message){
		super(context, R.style.OtherThemeActivity);
		this.context = context;
		this.message = message;
    }

	public ToastDialog(Context context, String message, FinishListener finishListener){
		super(context,R.style.OtherThemeActivity);
		this.context = context;
		this.message = message;
		this.finishListener = finishListener;
	}

	private void setupViews(){
    	int screen_height = DeviceUtils.getDisplayMetrics(context).heightPixels;
    	setContentView(R.layout.toast_view);
		messageView = (TextView) findViewById(R.id.content);
		LinearLayout toastLayout = (LinearLayout) findViewById(R.id.toast_layout);
		// The minimum height is a tenth of the screen height; for example, 2400 px gives 240 px.
		int minHeight = screen_height/10;
		toastLayout.setMinimumHeight(minHeight);
		messageView.setText(message);
	}

	private void startTimer(){
	 	// 2000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish has an
	 	// effect.
	 	long interval = 2000;
	 	timer = new CountDownTimer(interval, 1000) {

	 		@Override
	 		public void onTick(long millisUntilFinished) {
	 			
	 		}

	 		@Override
	 		public void onFinish() {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							// The timer has already finished here; cancelling and nulling it only
							// drops the reference.
							if(timer != null){
								timer.cancel();
								timer = null;
							}
							// Dismisses before notifying, so finishListener sees the dialog
							// already closed.
							ToastDialog.this.dismiss();
							if(finishListener != null){
								finishListener.onFinish();
							}
						}catch(Exception e){
							e.printStackTrace();
							if(shownDialog != null){
								shownDialog = null;
							}
						}catch(Error e){
							e.printStackTrace();
							if(shownDialog != null){
								shownDialog = null;
							}
						}
					}
				});
	 		}
	 	}.start();
	 }

	 @Override
	public void show() {
		// super.show() is inside the try, so if showing fails the error is only logged and no
		// timer starts.
		try{
			super.show();
			shownDialog = this;
			setupViews();
			startTimer();
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}

    public interface FinishListener {
        void onFinish();
    }

}

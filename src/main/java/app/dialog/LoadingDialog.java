/*
 * Shows a progress dialog that the back key cannot close, with a message followed by an animated
 * suffix. show() displays the dialog, builds its view tree in code and starts a repeating
 * CountDownTimer that rewrites the text every 500 ms; dismiss() stops that timer. The message
 * defaults to the switching_protocols string unless one is passed in. The context must be an
 * Activity, because each tick posts through runOnUiThread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ByteStringDecoder;
import com.speedy.vpn.R;
import app.biz.DeviceUtils;
import bai.guideview.DensityUtil;

public class LoadingDialog extends Dialog{
	private Context context;
	private TextView textView = null;
	private CountDownTimer timer = null;
	private String message = "";
    /**
     * Tick counter changed on the UI thread; its remainder modulo 3 picks the text phase.
     */
    int dotCount = 0;
	public LoadingDialog(Context context){
		super(context, R.style.OtherThemeActivity);
		this.context = context;
		this.message = context.getString(R.string.switching_protocols);
    }

	public LoadingDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
		this.message = context.getString(R.string.switching_protocols);
	}

	public LoadingDialog(Context context, String message){
		super(context, R.style.OtherThemeActivity);
		this.context = context;
		this.message = message;
	}

	 /**
	  * Builds a full-size centered LinearLayout holding a box four fifths of the screen wide, with
	  * padding and the ping_bg background, that contains one white 16sp TextView.
	  */
	 private void buildLayout(){
	    	int screen_width = DeviceUtils.getDisplayMetrics(context).widthPixels;
	    	LinearLayout main_layout = new LinearLayout(context);
	    	main_layout.setGravity(Gravity.CENTER);
			main_layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mainLayoutParams.gravity = Gravity.CENTER;
			main_layout.setLayoutParams(mainLayoutParams);
			LinearLayout txtLayout = new LinearLayout(context);
			txtLayout.setOrientation(LinearLayout.VERTICAL);
			txtLayout.setGravity(Gravity.CENTER);
			//计算view的宽度
			int width = screen_width*4/5;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,  LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			txtLayout.setLayoutParams(layoutParams);
			txtLayout.setBackgroundResource(R.drawable.ping_bg);
			// 20 dp of horizontal and 10 dp of vertical padding, converted to pixels for the
			// current density.
			int padding_left_right = DensityUtil.dip2px(context, 20);
			int padding_top_bottom = DensityUtil.dip2px(context, 10);
			txtLayout.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xFFFFFFFF);
			textView.setMinHeight(DensityUtil.dip2px(context,40));
			textView.setTextSize(16);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(textViewParams);
			txtLayout.addView(textView);
			main_layout.addView(txtLayout);
			// Replaces any earlier content, so each show() rebuilds the tree and textView then
			// points at the new view.
			setContentView(main_layout);
	 }

	 private void startTimer(){
	 	// 24 hours in milliseconds, 86,400,000, which fits in an int, so the timer effectively
	 	// runs until dismissed.
	 	long interval = 24*60*60*1000;
	 	// Ticks every 500 ms, so one full three-phase cycle takes 1.5 s.
	 	timer = new CountDownTimer(interval, 500) {

	 		@Override
	 		public void onTick(long millisUntilFinished) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dotCount = dotCount +1;
						// Phases 0, 1 and 2 repeat as dotCount grows; each branch appends a
						// decoded suffix to the message.
						if (dotCount % 3 == 0) {
							textView.setText(message + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
						} else if (dotCount % 3 == 1) {
							textView.setText(message + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
						} else if (dotCount % 3 == 2) {
							textView.setText(message + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
						}
					}
				});
	 		}

	 		@Override
	 		public void onFinish() {

	 		}
	 	}.start();
	 }


	@Override
	public void onBackPressed() {
		//覆写这个函数，就不会再执行系统dialog的关闭
	}

	@Override
	public void show() {
		super.show();
		// Layout and timer are set up after super.show(); any failure is only logged, which can
		// leave the dialog visible without text or animation.
		try{
			buildLayout();
			startTimer();
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	     
	@Override
	public void dismiss() {
		// Cancelling and nulling the timer stops ticks from touching textView after dismissal and
		// lets a later show() start a fresh timer.
		super.dismiss();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

}

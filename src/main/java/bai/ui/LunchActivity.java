/*
 * Shows the splash layout on creation, then a message delayed by 100 ms makes the handler open
 * FirstActivity. If setup throws an Exception or an Error, it opens HomeActivity instead and
 * finishes.
 */
package bai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import bai.ui.home.HomeActivity;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

public class LunchActivity extends BaseActivity{

	/**
	 * Set in showSplash, so it refers to the most recent splash activity. onDestroy does not clear
	 * it.
	 */
	public static LunchActivity instance;

	private TextView splashText = null;

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 1 is acted on, matching the code sent in showSplash; other codes
			// fall through.
			switch (msg.what) {
				case 1: {
					Intent intent = new Intent(LunchActivity.this,FirstActivity.class);
					startActivity(intent);
				}
				break;
			}
		};
	};
	
	private void prepareLaunch(){
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			splashText = null;
		  }catch(Exception e){
			  e.printStackTrace();
		}
	} 
	
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	
	private void showSplash(){
		this.setContentView(R.layout.activity_launch);
		
		instance = this;
		
		// This activity is not finished when FirstActivity starts, so it stays on the back stack.
		handler.sendEmptyMessageDelayed(1, 100);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		try {
			// A launcher restart on top of an existing task just closes itself
			if (!isTaskRoot()) {
				Intent intent = getIntent();
				String action = intent.getAction();
				if (intent.hasCategory(ByteStringDecoder.decode(new byte[] {}, new byte[] {}))
						&& action.equals(ByteStringDecoder.decode(new byte[] {}, new byte[] {}))) {
					finish();
					return;
				}
			}
			
			showSplash();

			prepareLaunch();

		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			this.finish();
		} catch (Error e) {
			e.printStackTrace();
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
}

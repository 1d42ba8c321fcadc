/*
 * Shows a title-less help screen with the background blurred behind it. Its Go button opens
 * SharedCodeActivity in the new-share state and then closes this screen, so pressing back does not
 * return here.
 */
package com.garvador.app.TimetableWidget.ShareCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvador.app.TimetableWidget.R;

public class HelpActivityShareCode extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The window feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.layout_help_cloud_share);
	}
	
	public void onClickGo(View v){
		Intent i  = new Intent(this , SharedCodeActivity.class);
		Bundle b = new Bundle();
		b.putInt(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_NEW.ordinal());
		i.putExtras(b);
		this.startActivity(i);
		this.finish();
	}
}

/*
 * Shares a message built from the static sharedCode, put in place of "#" in the message string,
 * with a title through LShare.share. The activity then finishes at once, without a title bar.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import com.garvador.app.TimetableWidget.LShare;
import com.garvador.app.TimetableWidget.R;

public class ShareActivity extends Activity{

	public static String sharedCode = "";
	
	private Context context = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content is set, so it comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		context = this;
		Resources resources = getResources();
		String succeed_message = resources.getString(R.string.sharedcourse_shared_message);

		LShare.share(succeed_message.replace("#", sharedCode), resources.getString(R.string.sharedcourse_shared_title),
				context);
		this.finish();
	}
	
}

/*
 * Shows a statically stored view as the whole content of an activity. setView must come before
 * show, which starts a new instance whose onCreate records itself in shown and installs the view.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyDialog extends Activity{
	private static LDialogView view = null;
	private static MyDialog shown = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	shown = this;
    	// A view can have only one parent, so it is detached from any earlier activity first.
    	detachView();
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);

    }
	@Override
	protected void onDestroy() {
		detachView();
		if (shown == this) shown = null;
		super.onDestroy();
	}
	private static void detachView() {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
	public void show(Context context) {
		
		 Intent i = new Intent(context,this.getClass());
	     context.startActivity(i);
	}

	public void dismiss() {
		(shown != null ? shown : this).finish();
	}

	public static void setView(LDialogView view) {
		MyDialog.view = view;
	} 


}

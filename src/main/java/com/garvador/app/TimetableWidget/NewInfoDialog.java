/*
 * Shows a translucent "what's new" dialog at most once per installed version code. Only the
 * single-argument constructor does this: it asks isNeedShow, which reads and then clears a
 * per-version flag in private SharedPreferences, and only on first sight builds an HTML-formatted
 * text view, places the window and shows the dialog. The other constructors build a plain dialog.
 */
package com.garvador.app.TimetableWidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewInfoDialog extends Dialog {
	/**
	 * Prefix of the preference key, for example version code 12 gives the key "version_12".
	 */
	private String version = "version_";
	private String sharedPreferences = "Version";
	public NewInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public NewInfoDialog(Context context, boolean cancelable,

			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NewInfoDialog(Context context) {
		super(context);
		// The check also clears the flag, so a second construction for the same version shows
		// nothing.
		if(isNeedShow(context)){
			setTitle(R.string.new_string_title);
			TextView newInfo = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			newInfo.setLayoutParams(layoutParams);
			String message = context.getResources().getString(R.string.new_string_info);
			newInfo.setText(Html.fromHtml(message));
			setProperty();
			setContentView(newInfo);
			this.show();	
		}
	}
	private boolean isNeedShow(Context context){
		PackageManager manager = context.getPackageManager();
		// If the package lookup fails this stays 0, so the key becomes "version_0".
		int versioncode = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versioncode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences sp= context.getSharedPreferences(sharedPreferences, Context.MODE_PRIVATE);
		boolean isNeedShow = sp.getBoolean(version+versioncode,true);
		if(isNeedShow){
			sp.edit().putBoolean(version+versioncode,false).commit();
		}
		return isNeedShow;
	}
	public void setProperty(){
		Window mywindow = this.getWindow();
		WindowManager.LayoutParams wl = mywindow.getAttributes();
		wl.x = 0;
		// With bottom gravity, y is an offset upward from the bottom edge.
		wl.y = 180;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.alpha = 0.8f;
		wl.gravity=Gravity.BOTTOM;
		mywindow.setAttributes(wl);
	}	
}

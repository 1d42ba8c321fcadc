/*
 * Shows an about screen with the installed app's version name, and any action bar item closes it.
 * The check-update button asks MobclickAgent for a newer build. It then registers a listener that
 * shows the update dialog when the result is 0, or a short no-new-version toast when it is 1.
 * onDestroy clears that listener, so the anonymous listener, which refers to this activity, does
 * not stay registered.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.garvador.app.TimetableWidget.R;

public class AboutActivity extends SherlockActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		/**
		 * 标题栏事件
		 */
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView versionCode_textview=(TextView)findViewById(R.id.textView_version_code);
		
		PackageManager pm=this.getPackageManager();  
        try {
			// Flags 0 asks for no extra package details; if the lookup fails, the label keeps its
			// layout text.
			PackageInfo pi=pm.getPackageInfo(this.getPackageName(), 0);
			versionCode_textview.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and every other item both just finish the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			finish();
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Unregister before the activity goes away, so a late update result cannot reach a
		// destroyed activity.
		MobclickAgent.setUpdateListener(null);
		super.onDestroy();
	}

	public void onClickCheckUpdate(View v)
	{

		MobclickAgent.update(this);  

		// Any result other than 0 or 1 is ignored.
		MobclickAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int update) {
				switch (update) {
				case 0:
					MobclickAgent.showUpdateDialog(AboutActivity.this);
					break;
				case 1:
					Toast.makeText(AboutActivity.this, R.string.string_more_nonewversion,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});

	}

}

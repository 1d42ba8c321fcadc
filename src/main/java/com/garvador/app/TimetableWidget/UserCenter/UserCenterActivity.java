/*
 * Shows the signed-in user's profile summary and starts the sign-in, sign-up and profile-edit
 * screens. Each flow hands its callback or next screen to the launched screens through static
 * setters on their classes (SignInActivity, SignUpSchoolChoose, SignUpUserInfo), not through
 * intent extras. A successful sign-in runs LoginTask, which fetches the user record through
 * OTSHandlerDelegate off the UI thread. The user's fields are saved through Common.saveUserInfos
 * into the "Configure" preferences, and the activity then finishes. The summary text is built from
 * the static Common.configure_* values, so it reflects whatever was last loaded into Common.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.TimetableWidget.Activity.UserInfoActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import org.holoeverywhere.app.Activity;

public class UserCenterActivity extends Activity {
	/**
	 * Profile summary view; found in initWidget and looked up again in initWidgetsData.
	 */
	private TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_center);
		setTitle(R.string.menu_title_user);
		initWidget();
		initWidgetsData();
	};



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_sign_in:
			onClickSignUp(null);
			break;
		case R.id.menu_item_sign_up:
			onClickLogin(null);
			break;
		case R.id.item_edit_user:
			onClickEditUser(null);
			break;
		default:
			break;
		}
		// Returns true for every item, including unmatched ids, so the menu event is always
		// consumed here.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	private void initWidget() {
		textView = (TextView) findViewById(R.id.user_center_textView_message);
		getSupportActionBar().setLogo(R.drawable.user_center);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
	}

	/**
	 * Without connectivity only a toast is shown; otherwise SignInActivity is started and a static
	 * listener is installed that runs LoginTask when sign-in reports success.
	 */
	public void onClickLogin(View view) {
		
		if (!Common.isConnectInternet(this)) {
			Toast.makeText(this, R.string.string_toast_cloud_network_error, 1500).show();
		}else{

			Intent intent = new Intent(this, SignInActivity.class);
			startActivity(intent);
			SignInActivity.setOnUserLoginListener(new SignInActivity.OnUserLoginListener() {
				public void onUserLogin(boolean b, String userID) {
					if(b)
					{
						// doInBackground reads the id from params[0], so it is passed as a
						// one-element array.
						String[] a = {userID};
						// From API 11, execute() runs tasks serially on one shared thread, so the
						// thread pool executor is chosen explicitly there.
						if(Build.VERSION.SDK_INT  <11){
							new LoginTask().execute(a);
						}else{
							new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,a);
						}
					}
				}
			});

		}

	}

	/**
	 * The "Signin" analytics event is logged on every tap; "Signin_Begin" is logged only when the
	 * network check passes.
	 */
	public void onClickSignUp(View view) {
		MobclickAgent.onEvent(this, "Signin");
		if(!Common.isConnectInternet(this))
		{
			Toast.makeText(this, R.string.string_toast_cloud_network_error, 1500).show();
		}else{
			MobclickAgent.onEvent(this, "Signin_Begin");
			Intent intent = new Intent(this, SignUpSchoolChoose.class);
			Bundle b = new Bundle();
			b.putBoolean("is_edit", false);
			intent.putExtras(b);
			Intent _next = new Intent(this, SignUpUserInfo.class);

			SignUpSchoolChoose.setNextIntent(_next);
			// The listener is installed before the first screen starts, so it is in place by the
			// time SignUpUserInfo reports completion.
			SignUpUserInfo.setUserSigninListener(new SignUpUserInfo.OnUserSigninListener() {

				@Override
				public void onUserSignin(boolean flag, String user_id,
						String user_name,String user_province,String user_school,
						String user_department,String user_study_field,long user_inschool_year,
						long user_type) {
					// Same preference file LoginTask writes, so both sign-up and sign-in store the
					// profile in one place.
					SharedPreferences sharePreferences = getSharedPreferences("Configure", Context.MODE_PRIVATE);
					Common.saveUserInfos(sharePreferences, user_id, user_name, user_province,
							user_school, user_department, user_study_field,
							user_inschool_year, user_type);
					Intent intent = new Intent(UserCenterActivity.this, UserInfoActivity.class);
					// After saving, the user info screen is opened single-top and this activity
					// finishes, so back does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					UserCenterActivity.this.startActivity(intent);
					UserCenterActivity.this.finish();
				}
			});
			startActivity(intent);
		}

	}

	/**
	 * Reuses the sign-up screen chain with is_edit true and the current id and name from Common;
	 * no network check and no completion listener are set here.
	 */
	public void onClickEditUser(View view) {
		Intent intent = new Intent(this, SignUpSchoolChoose.class);
		Bundle b = new Bundle();
		b.putBoolean("is_edit", true);
		b.putString("user_id", Common.configure_user_id);
		b.putString("user_name", Common.configure_user_name);
		intent.putExtras(b);
		Intent _next = new Intent(this, SignUpUserInfo.class);
		SignUpSchoolChoose.setNextIntent(_next);
		startActivity(intent);
	}


	/**
	 * Joins name, school, department and in-school value with newlines, giving four lines with no
	 * trailing newline.
	 */
	private void changeUserInfo(TextView textView){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Common.configure_user_name);
		buffer.append("\n");
		buffer.append(Common.configure_user_school);
		buffer.append("\n");
		buffer.append(Common.configure_user_department);
		buffer.append("\n");
		buffer.append(Common.configure_user_inschool);
		textView.setText(buffer.toString());		
	}

	private void initWidgetsData() {
		// When no user is signed in, the text view keeps the content from the layout.
		if(Common.isSignOrLogin()){
			textView = (TextView) findViewById(R.id.user_center_textView_message);
			changeUserInfo(textView);
		}

	}


	
	/**
	 * Fields are set in onPreExecute on the UI thread, which always runs before doInBackground
	 * reads them.
	 */
	private class LoginTask extends AsyncTask<String, Boolean, Boolean> {
		OTSHandlerDelegate otsHandler;
		SharedPreferences sharedPreferences;
		String userID;
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			OTSUserInfo.User user = null;
			try {
				// Any exception from the lookup returns false, so onPostExecute does nothing and
				// the activity stays open.
				user = this.otsHandler.getUser(params[0]);
			} catch (Exception e) {
				return false;
			}
			if (user != null) {
				userID = params[0];
				// Stores the fields of the fetched record, not the id passed in, into the
				// preferences opened in onPreExecute.
				Common.saveUserInfos(sharedPreferences,
						user.user_id, 
				 		user.user_name,
				 		user.user_province,
				 		user.user_school,
				 		user.user_department,
				 		user.user_studay_field,
				 		user.user_inschool_year,
				 		user.user_type);	
				ret = true;			
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean bRet) {
			// Only a non-null user leads here; RESULT_OK is set and the activity closes, and a
			// failure shows no message.
			if (bRet) {
				setResult(RESULT_OK);
				finish();
			}
		}

		
		@Override
		protected void onPreExecute() {
			otsHandler = new OTSHandlerDelegate();
			sharedPreferences = getSharedPreferences("Configure", Context.MODE_PRIVATE);
		}
	}

	
}

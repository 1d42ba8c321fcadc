/*
 * Login screen that checks the form, runs network calls on background AsyncTasks and reports
 * results with toasts. onCreate sets the layout and then calls the init methods in order;
 * initWidget must run before any click handler, because they read the edit fields it looks up.
 * Sign-in sends the ID and password to OTSHandlerDelegate.login, and on success notifies the
 * static OnUserLoginListener and finishes with RESULT_OK. Password reset opens
 * ResetPswDialogFragment, whose callback starts ResetPasswordTask; sign-up hands off to
 * SignUpSchoolChoose with SignUpUserInfo queued as the next screen. A static GeoTask separately
 * stores a coordinate string in LSkin2.location.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.Geo;
import com.garvador.app.TimetableWidget.LEditText4;
import com.garvador.app.TimetableWidget.LSkin2;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;

import org.holoeverywhere.app.Activity;

/**
 * 
 * SignInActivity 是用来进行用户登录的Activity
 * 
 */
public class SignInActivity extends Activity {
	/**
	 * Created in initDatas and used by LoginTask and ResetPasswordTask from their background
	 * threads.
	 */
	private OTSHandlerDelegate otsHandler;

	private LEditText4 lEditText4UserID, lEditText4UserPsw;
	private Button buttonLogin, buttonResetPsw;

	private LSkin2 lSkin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_login);

		initResource();
		initDatas();
		initWidget();
		initWidgetDatas();

	}

	/**
	 * 初始化资源
	 */
	public void initResource() {

	}

	/**
	 * 初始化类中的变量
	 */
	public void initDatas() {
		lSkin = new LSkin2();
		lSkin.initResources(this);

		otsHandler = new OTSHandlerDelegate();
	}

	/**
	 * 初始化界面的控件
	 */
	public void initWidget() {
		buttonLogin = (Button) findViewById(R.id.button_login);
		buttonLogin.setText(R.string.string_button_login);

		buttonResetPsw = (Button) findViewById(R.id.button_reset_psw);
		buttonResetPsw.setText(R.string.string_button_reset_password);
		buttonResetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 添加下划线

		lEditText4UserID = (LEditText4) findViewById(R.id.editText_login_userid);
		lEditText4UserPsw = (LEditText4) findViewById(R.id.editText_login_userpsw);
	}

	/**
	 * 初始化界面控件的数据
	 */
	public void initWidgetDatas() {
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
	}

	/**
	 * Without a network connection this only shows a toast and stays on the login screen.
	 */
	public void onClickSignUp(View view) {
		MobclickAgent.onEvent(this, "Signin");
		if (!Common.isConnectInternet(this)) {
			Toast.makeText(this, R.string.string_toast_cloud_network_error, 1500).show();
			return;
		}

		MobclickAgent.onEvent(this, "Signin_Begin");

		Intent intent = new Intent(SignInActivity.this, SignUpSchoolChoose.class);

		Bundle bundle = new Bundle();
		// is_edit false tells the next screen this is a new registration, not a profile edit.
		bundle.putBoolean("is_edit", false);
		intent.putExtras(bundle);

		Intent intentNext = new Intent(SignInActivity.this, SignUpUserInfo.class);
		// Registers SignUpUserInfo as the screen SignUpSchoolChoose goes to next; it is set before
		// the activity is started.
		SignUpSchoolChoose.setNextIntent(intentNext);
		startActivity(intent);
		// Closes the login screen once the sign-up flow has been launched.
		SignInActivity.this.finish();
	}

	@SuppressLint("NewApi")
	public void onClickResetPassword(View view) {
		if (!Common.isConnectInternet(this)) {
			Toast.makeText(this, R.string.string_toast_cloud_network_error, 1500).show();
			return;
		}
		ResetPswDialogFragment resetPswDialogFragment = new ResetPswDialogFragment();
		resetPswDialogFragment.setOnPasswordChangeListener(new ResetPswDialogFragment.OnPasswordChangeListener() {
			@Override
			public void changePassword(String userPassword) {
				// The user ID comes from the login form's ID field, not from the dialog, so a
				// reset needs that field filled; if either value is empty nothing is sent.
				String userID = lEditText4UserID.getText().toString();
				if (userID.equals("") || userPassword.equals("")) {
					return;
				}
				// executeOnExecutor exists only from API 11, so older versions fall back to
				// execute; newer ones request the thread pool explicitly.
				if (Build.VERSION.SDK_INT < 11) {
					new ResetPasswordTask().execute(userID, userPassword);
				} else {
					new ResetPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userID, userPassword);
				}
			}
		});
		resetPswDialogFragment.show(this);
	}

	/**
	 * 用户登录按钮
	 */
	@SuppressLint("NewApi")
	public void onClickSignIn(View view) {
		String userID = lEditText4UserID.getText().toString();
		String userPsw = lEditText4UserPsw.getText().toString();

		// Only an empty ID is rejected here; an empty password is still sent to login.
		if (userID.equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_userid, 1000).show();
			return;
		}

		if (Build.VERSION.SDK_INT < 11) {
			new LoginTask().execute(userID, userPsw);
		} else {
			new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userID, userPsw);
		}
	}

	/**
	 * 登录成功后用于传递信息的接口
	 */
	public interface OnUserLoginListener {
		public void onUserLogin(boolean isSuccess, String userID);
	}

	/**
	 * Static no-op default, so LoginTask can notify without a null check; because it is static, a
	 * listener set here applies to later instances until it is replaced.
	 */
	private static OnUserLoginListener onUserLoginListener = new OnUserLoginListener() {
		@Override
		public void onUserLogin(boolean isSuccess, String userID) {
		}
	};

	/**
	 * 设置登录的Listener
	 * 
	 * @param onUserLoginListener
	 */
	public static void setOnUserLoginListener(OnUserLoginListener onUserLoginListener) {
		SignInActivity.onUserLoginListener = onUserLoginListener;
	}
	
	/**
	 * 请求坐标
	 * 
	 * @param context
	 *            获取Context
	 */
	@SuppressLint("NewApi")
	public static void startGeoTask(Context context) {
		// If Geo.getLocationManager returns null, GeoTask returns an empty string.
		if (Build.VERSION.SDK_INT < 11) {
			new GeoTask().execute(Geo.getLocationManager(context));
		} else {
			new GeoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Geo.getLocationManager(context));
		}
	}
	
	
	/**
	 * 
	 * 异步获取坐标信息
	 * 
	 */
	private static class GeoTask extends AsyncTask<LocationManager, Long, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(LocationManager... params) {
			// Stays empty when no location can be read, and that empty string is still written to
			// LSkin2.location.
			String string = "";
			if (params[0] == null) {
				return string;
			}
			Location location = Geo.getLocation(params[0]);
			int count = 0;// 采用循环,获取两次,如果超过这个阀值,则不获取
			// At most three lookups: the first one plus up to two retries. If all three return
			// null, the result stays "".
			while (location == null && count < 2) {
				location = Geo.getLocation(params[0]);
				count++;
			}
			if (location != null) {
				// For example, latitude 31.2 and longitude 121.5 give "31.2,121.5".
				string = location.getLatitude() + "," + location.getLongitude();// 坐标信息,使用,分割
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and overwrites any earlier value, including with an empty
			// string.
			LSkin2.location = result;
		}

	}

	/**
	 * LoginTask 异步任务用来处理登录
	 * 
	 */
	private class LoginTask extends AsyncTask<String, Long, Boolean> {
		/**
		 * Saved in doInBackground so onPostExecute can pass the ID to the listener.
		 */
		private String userID = "";

		@Override
		protected void onPreExecute() {
			Toast.makeText(SignInActivity.this, R.string.string_toast_user_login_begin, 1500).show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			userID = params[0];
			// Any exception from login is reported as a failed login, so network errors and
			// rejected credentials show the same toast.
			try {
				return otsHandler.login(params[0], params[1]);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(SignInActivity.this, R.string.string_toast_login_success, 1000).show();
				onUserLoginListener.onUserLogin(result, userID);
				SignInActivity.this.setResult(RESULT_OK);
				SignInActivity.this.finish();
			} else {
				Toast.makeText(SignInActivity.this, R.string.string_toast_login_error, 1000).show();
			}
		}

	}

	/**
	 * 
	 * 
	 * ResetPasswordTask 用来请求重置密码
	 * 
	 * 
	 */
	private class ResetPasswordTask extends AsyncTask<String, Long, Boolean> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(getApplicationContext(), R.string.string_toast_reset_password_check, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			String newPassword = params[1];
			// The result only chooses which toast is shown; no listener is notified and the screen
			// stays open.
			return otsHandler.setNewPassword(userId, newPassword) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(getApplicationContext(), R.string.string_toast_reset_password_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.string_toast_reset_password_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Shows the signed-in user's profile and course backup status, and drives local, cloud and restore
 * operations. On creation it fills name, school and department from Common's static settings, then
 * starts a GetLastUpdateTime task for a term ID and shows "checking" until the task reports. A
 * begin year of -1 switches the single button into restore mode, where a click opens a term-choice
 * context menu and starts OTSCourseRestoreService; otherwise a click writes backups to storage,
 * starts OTSCourseBackupService and records the backup time in the "Configure" preferences.
 * Editing the profile hands off to the sign-up screens through static setters and updates the
 * labels when they report back.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ContextMenu;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LBackup;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Service.OTSCourseBackupService;
import com.garvador.app.TimetableWidget.Service.OTSCourseRestoreService;
import com.garvador.app.TimetableWidget.UserCenter.SignUpSchoolChoose;
import com.garvador.app.TimetableWidget.UserCenter.SignUpUserInfo;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.holoeverywhere.app.Activity;

public class UserInfoActivity extends Activity {

	private TextView textViewName;
	private TextView textViewSchool;
	private TextView textViewYear;
	private TextView textViewBackupTime;
	private TextView textViewBackUpStatu;
	/**
	 * Set once in onCreate; onClickBackup reads it to choose restore over backup.
	 */
	private boolean isRestore = false;
	private Button button;

	/**
	 * Ordinals double as context-menu item IDs, so onContextItemSelected can turn an item ID back
	 * into a constant by indexing values().
	 */
	private enum TERM_MENU_ID {
		TERM_LAST_YEAR, TERM_THIS_YEAR
	}

	/**
	 * Handed to the restore service; when a restore ends the activity returns RESULT_OK to its
	 * caller and closes.
	 */
	private OTSCourseRestoreService.OnCourseRestoreListener onCourseRestoreListener = new OTSCourseRestoreService.OnCourseRestoreListener() {

		@Override
		public void onEnd() {

			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		public void onBegin() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		textViewName = (TextView) findViewById(R.id.userInfo_textView_name);
		textViewSchool = (TextView) findViewById(R.id.userInfo_textView_school);
		textViewYear = (TextView) findViewById(R.id.userInfo_textView_depatment);
		textViewBackupTime = (TextView) findViewById(R.id.userInfo_textView_backUpTime);
		textViewBackUpStatu = (TextView) findViewById(R.id.userInfo_textView_backup_statu);

		textViewName.setText(Common.configure_user_name + "("
				+ Common.configure_user_id + ")");
		textViewSchool.setText(Common.configure_user_school);
		textViewYear.setText(Common.configure_user_department + "  "
				+ Common.configure_user_inschool);

		button = (Button) findViewById(R.id.userInfo_button_backup);
		// A begin year of -1 means none is stored, so the button is relabelled and clicks restore
		// instead of backing up.
		if (Common.configure_begin_year == -1) {
			button.setText(R.string.string_user_info_button_restore);
			isRestore = true;
		}

		textViewBackUpStatu
				.setText(getString(R.string.string_user_info_checking));
		textViewBackupTime.setText("");
		// Needed so handleRestore can open the term menu with openContextMenu(button).
		registerForContextMenu(button);
		// When the current term ID comes back as -1, one is derived from the stored begin year and
		// month; if those are also unset, no lookup runs and the status text is cleared.
		long termID = Common.getNowTermID();
		if (termID == -1) {
			if (Common.configure_begin_year != -1) {
				termID = Common.getNowTermID(Common.configure_begin_year,
						Common.configure_begin_month);
				// AsyncTask params are all strings: user ID, the STUDENT type ordinal and the term
				// ID; doInBackground parses the last two back to long.
				String[] params = {
						Common.configure_user_id,
						"" + OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal(),
						"" + termID };
				// From Honeycomb on, execute() runs tasks one at a time, so the thread-pool
				// executor is named to let the lookup run in parallel; earlier versions used a
				// pool already.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new GetLastUpdateTime().execute(params);
				} else {
					new GetLastUpdateTime().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			} else {
				textViewBackUpStatu.setText("");
			}
		} else {
			String[] params = { Common.configure_user_id,
					"" + OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal(),
					"" + termID };
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new GetLastUpdateTime().execute(params);
			} else {
				new GetLastUpdateTime().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.menu_user_info, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getString(R.string.string_user_info_select_term));
		// Labels are built from the current year Y: one item for Y - 1 and one for Y, each
		// followed by a string resource.
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);
		menu.add(0, TERM_MENU_ID.TERM_LAST_YEAR.ordinal(), 0, (nowYear - 1)
				+ getString(R.string.string_user_info_select_term_2));
		menu.add(0, TERM_MENU_ID.TERM_THIS_YEAR.ordinal(), 1, nowYear
				+ getString(R.string.string_user_info_select_term_1));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Only the two IDs added in onCreateContextMenu can arrive here, so the index is 0 or 1
		// and both enum cases are covered.
		TERM_MENU_ID termIdMenu = TERM_MENU_ID.values()[item.getItemId()];
		long termId = -1;
		switch (termIdMenu) {
		case TERM_LAST_YEAR:
			// Previous year with month 11 and current year with month 1 are passed to
			// Common.getTermID to pick each item's term.
			termId = Common.getTermID(
					Calendar.getInstance().get(Calendar.YEAR) - 1,
					11);
			break;
		case TERM_THIS_YEAR:
			termId = Common
					.getTermID(Calendar.getInstance().get(Calendar.YEAR), 1);
		}
		// The selected term's last update time is looked up again, so the status labels show that
		// term.
		String[] params = { Common.configure_user_id,
				"" + OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal(), "" + termId };
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new GetLastUpdateTime().execute(params);
		} else {
			new GetLastUpdateTime().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int item_id = item.getItemId();
		// Any item other than edit user, including the home/up button enabled in onCreate, closes
		// the activity.
		switch (item_id) {
		case R.id.item_edit_user:
			onClickEditUser(null);
			break;
		default:
			finish();
			break;
		}
		return true;
	}

	/**
	 * The next screen and the sign-in listener are set through static setters before the first
	 * screen starts, because the intent only carries the edit flag, user ID and name.
	 */
	public void onClickEditUser(View view) {
		Intent intent = new Intent(this, SignUpSchoolChoose.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_edit", true);
		bundle.putString("user_id", Common.configure_user_id);
		bundle.putString("user_name", Common.configure_user_name);
		intent.putExtras(bundle);
		Intent intentNext = new Intent(this, SignUpUserInfo.class);
		SignUpSchoolChoose.setNextIntent(intentNext);
		SignUpUserInfo.setUserSigninListener(new SignUpUserInfo.OnUserSigninListener() {

			@Override
			public void onUserSignin(boolean signinFlag, String userID,
					String userName, String userProvince, String userSchool,
					String userDepartment, String userStudyField,
					long userBeginYear, long userType) {

				// Saves the returned profile into "Configure" and refreshes the labels; the
				// department line here shows the begin year rather than the in-school value used
				// in onCreate.
				Common.saveUserInfos(getSharedPreferences("Configure",
						Context.MODE_PRIVATE), userID, userName,
						userProvince, userSchool, userDepartment,
						userStudyField, userBeginYear, userType);

				textViewName.setText(userName + "(" + userID + ")");
				textViewSchool.setText(userSchool);
				textViewYear.setText(userDepartment + "  " + userBeginYear);
			}

		});
		startActivity(intent);
	}

	/**
	 * In backup mode the local and cloud backups start first, then the current time is saved under
	 * configure_backup_time and shown in yyyy-MM-dd HH:mm:ss format.
	 */
	public void onClickBackup(View view) {
		if (isRestore) {
			handleRestore();
		} else {
			handleBackupLocal();
			handleBackupCloud();
			SharedPreferences pref = getSharedPreferences();
			pref.edit()
					.putLong(configure_backup_time, System.currentTimeMillis())
					.commit();
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			textViewBackUpStatu.setText(R.string.string_user_info_backup_yet);
			textViewBackupTime.setText(format.format(date));
		}
	}

	/**
	 * Reads the same "Configure" file as elsewhere; from Honeycomb on, MODE_MULTI_PROCESS makes
	 * Android reload the file when other processes, such as the backup services, may have changed
	 * it.
	 */
	private SharedPreferences getSharedPreferences() {

		SharedPreferences pref;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			pref = getSharedPreferences("Configure", Context.MODE_PRIVATE);
		} else {
			pref = getSharedPreferences("Configure", Context.MODE_PRIVATE
					| Context.MODE_MULTI_PROCESS);
		}
		return pref;
	}

	private void handleBackupLocal() {
		LBackup lBackup = new LBackup(this);
		String database = "Course";
		String shared_preference = "Configure" + "." + "xml";
		String build = "build" + "." + "xml";
		String backupPath[] = { "Garvador", "App", "Course Table" };
		MobclickAgent.onEvent(this, Common.string_label_backup);
		String filePath = Common.getCourseDBPath(this);
		// Joined into a slash-separated path ending in "/", used as the zip's target directory.
		String backupFilePath = backupPath[0] + "/" + backupPath[1] + "/"
				+ backupPath[2] + "/";
		String[] filesName = CommonConfigure.getAllDBFileName(this);

		// The non-short-circuit & makes all three backups run even if an earlier one fails;
		// success is reported only when all three return true.
		if (lBackup.backupZipDataToSD(filePath, filesName, backupFilePath,
				Common.zipFileName)
				& lBackup.backupDatabaseToSD(database, backupPath)
				& lBackup.backupXMLtoSD(shared_preference, backupPath)) {

			Toast.makeText(this, getText(R.string.string_more_backup_sucess),
					1000).show();
		} else {

			Toast.makeText(this, getText(R.string.string_more_backup_failed),
					1000).show();
		}

		// The build.xml copy happens only when Common.versionCode equals "build", and its result
		// does not affect the Toast.
		if (Common.versionCode.equals("build")) {
			lBackup.backupXMLtoSD(build, backupPath);
		}
	}

	/**
	 * Passes the user's identity fields as string extras; the upload itself runs in
	 * OTSCourseBackupService.
	 */
	private void handleBackupCloud() {

		Intent intentDB = new Intent(this, OTSCourseBackupService.class);

		intentDB.putExtra("KEY_USER_ID_STRING",
				Common.configure_user_id);
		intentDB.putExtra("KEY_USER_NAME_STRING",
				Common.configure_user_name);
		intentDB.putExtra("KEY_USER_PROVINCE_STRING",
				Common.configure_user_province);
		intentDB.putExtra("KEY_USER_SCHOOL_STRING",
				Common.configure_user_school);
		intentDB.putExtra("KEY_USER_DEPARTMENT_STRING",
				Common.configure_user_department);
		intentDB.putExtra("KEY_USER_INSCHOOL_STRING",
				Common.configure_user_inschool);

		startService(intentDB);
	}

	/**
	 * Opens the term menu and at once starts the restore service, giving the service this activity
	 * and the listener through static fields set before the service starts.
	 */
	private void handleRestore() {
		openContextMenu(button);
		OTSCourseRestoreService.activity = this;
		OTSCourseRestoreService.setCourseRestoreListener(onCourseRestoreListener);
		Intent intent = new Intent(this, OTSCourseRestoreService.class);
		intent.putExtra("key_user_id", Common.configure_user_id);
		startService(intent);
	}
	
	/**
	 * Fetches the course table's last update time for one user, type and term off the UI thread,
	 * then sets the two backup status labels.
	 */
	public class GetLastUpdateTime extends AsyncTask<String, Integer, Long> {

		private OTSHandlerDelegate otsHandlerDelegate;

		@Override
		protected Long doInBackground(String... params) {

			String userID = params[0];
			// Long.valueOf throws NumberFormatException if the string params are not numeric; all
			// callers here build them from longs and ints.
			long userType = Long.valueOf(params[1]);
			long termID = Long.valueOf(params[2]);

			return otsHandlerDelegate.getCourseLastUpdateTime(userID, userType,
					termID);
		}

		@Override
		protected void onPostExecute(Long result) {
			// -1 means no backup; 0 means backed up with no recorded time; a positive value is a
			// millisecond timestamp, formatted like onClickBackup's.
			if (result == -1) {
				textViewBackUpStatu
						.setText(getString(R.string.string_user_info_not_backup));
				textViewBackupTime.setText("");
			}
			if (result == 0) {
				textViewBackUpStatu
						.setText(getString(R.string.string_user_info_backup_yet));
				textViewBackupTime
						.setText(getString(R.string.string_user_info_backup_no_time));
			}
			if (result > 0) {
				textViewBackUpStatu.setText(R.string.string_user_info_backup_yet);
				Date date = new Date(result);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				textViewBackupTime.setText(format.format(date));
			}

		}

		/**
		 * Runs on the UI thread before doInBackground, which needs the delegate created here.
		 */
		@Override
		protected void onPreExecute() {

			otsHandlerDelegate = new OTSHandlerDelegate();
		}

	}
	
	/**
	 * Preference key under which onClickBackup stores the backup time in milliseconds.
	 */
	private String configure_backup_time = "configure_backup_time";
	
}

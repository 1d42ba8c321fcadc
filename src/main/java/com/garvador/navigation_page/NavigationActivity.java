/*
 * Runs a first-run setup guide, or sends the user straight to the course main screen when no guide
 * is needed. onCreate chooses the path: a true RUN_FLAG extra, or isFirstRun finding incomplete
 * configuration, shows the guide's buttons. isFirstRun also clears the first-run flag, restores
 * backups from external storage and reloads configuration into Common's static fields. The
 * pick-date, time and course steps unlock one after another. Results come back through static
 * listeners registered on SelectDateDialog, SelectCourseActivity and SignInActivity. Those
 * listeners update Common, enable the next button or start LoginTask or SavaDataAsyncTask, which
 * fetch server data and then save a profile or open the main screen.
 */
package com.garvador.navigation_page;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.TimeSetting;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LBackup;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Service.OTSCourseRestoreService;
import com.garvador.app.TimetableWidget.ShareCenter.SharedCodeActivity;
import com.garvador.app.TimetableWidget.SharedCourse.SelectCourseActivity;
import com.garvador.app.TimetableWidget.SharedCourse.SharedCourseActivity;
import com.garvador.app.TimetableWidget.UserCenter.SignInActivity;
import com.garvador.app.TimetableWidget.UserCenter.SignUpSchoolChoose;
import com.garvador.app.TimetableWidget.WidgetFrameInterface;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NavigationActivity extends org.holoeverywhere.app.Activity implements WidgetFrameInterface{
	
	/**
	 * Key in the FIRST_RUN_FLAG preference file; isFirstRun writes false here on first launch, so
	 * later launches only reach the guide through RUN_FLAG.
	 */
	private static final String KEY_FIRST_RUN = "KEY_FIRST_RUN";
	private static final String FIRST_RUN_FLAG = "FIRST_RUN";	
	/**
	 * An OK result under this code (0) closes the guide in onActivityResult; the course screen is
	 * also started with request code 0.
	 */
	private static final int SHARE_REQUEST_CODE = 0;
	/**
	 * Sign-in is started with this code so that an OK result from it closes the guide.
	 */
	private static final int CLOUD_LOGIN = 2;
	
	/**
	 * Created in initWidgets, which only runs on the guide path, and shown while SavaDataAsyncTask
	 * works.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Switches between the guide's first page and its input page; onClickInput and
	 * onClickBackToMain move it with the slide animations below.
	 */
	private ViewFlipper viewFlipper;	
	private Animation animationInFromLeft;
	private Animation animationOutToRight;
	private Animation animationInFromRight;
	private Animation animationOutToLeft;
	
	/**
	 * Kept as fields so the date callbacks can write the chosen date onto the date button and
	 * unlock the time button.
	 */
	private Button buttonSetDate;
	private Button buttonSetTime;
	private Button buttonSetCourse;
	
	/**
	 * Boolean extra: when true the guide shows regardless of the first-run flag, the time and
	 * course buttons start enabled, and skip only closes the guide.
	 */
	public static final String RUN_FLAG = "RUN_FLAG";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// A window feature must be requested before content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.j_navigation_page);
		
		// isFirstRun is only evaluated when bRun is false (short-circuit ||), so a RUN_FLAG launch
		// never consumes the first-run flag or triggers the backup restore.
		boolean bRun = getIntent().getBooleanExtra(RUN_FLAG, false);
		if (bRun || isFirstRun()) {
			// Order matters: initWidgets creates the flipper and progress dialog before animations
			// are built and the static listeners that use them are registered.
			initWidgets();
			initWidgetsData();
			initWidgetsListener();
			
			MobclickAgent.onEvent(this, Common.GUIDE);
			
    		View view = findViewById(R.id.new_user_input);
       		Button button1 = (Button) view.findViewById(R.id.input_button1);
       		Button button2 = (Button) view.findViewById(R.id.input_button2);
       		Button button3 = (Button) view.findViewById(R.id.input_button3);

       		buttonSetDate = button1;
       		buttonSetTime = button2;
       		buttonSetCourse = button3;
       		
       		button1.setOnClickListener(new View.OnClickListener() {	@Override
       			public void onClick(View arg0) {
	       				MobclickAgent.onEvent(NavigationActivity.this, Common.GUIDE_SET_DATE);
		       			(new SelectDateDialog()).show(NavigationActivity.this);
	       			}
       			}
       		);
       		
       		// The time step stays locked until a date is chosen, when the date listener or the
       		// request-code-1 result enables it, unless RUN_FLAG already unlocked it.
       		button2.setEnabled(bRun);
       		button2.setOnClickListener(new View.OnClickListener(){@Override
       			public void onClick(View arg0) {
       				MobclickAgent.onEvent(NavigationActivity.this, Common.GUIDE_SET_TIME);

       				Intent intent = new Intent(NavigationActivity.this, TimeSetting.class);
       				Bundle bundle = new Bundle();
       				bundle.putInt("KEY_USERTERM_DO_WHAT",0);
       				
       				int[] usertermID = CommonConfigure.getDefaultUsertermID(getApplicationContext());
       				bundle.putInt("KEY_USERTERM_USERID", usertermID[0]);
       		    	bundle.putInt("KEY_USERTERM_TERM", usertermID[1]);

       				intent.putExtras(bundle);
       				startActivity(intent);
       				// Opening the time screen counts as completing that step, so the course step
       				// unlocks even if the user backs out of it.
       				button3.setEnabled(true);
       				}}
       			);
       		
       		button3.setEnabled(bRun);
       		button3.setOnClickListener(new View.OnClickListener() {@Override
       			public void onClick(View arg0) {
       				MobclickAgent.onEvent(NavigationActivity.this, Common.GUIDE_SET_COURSE);
       				Intent i = new Intent(NavigationActivity.this, CourseMainActivity.class);
       				// The guide finishes right after starting the course screen, so no result for
       				// this request code reaches it.
       				startActivityForResult(i, 0);
       				finish();
					}}
       			);
       		View skip = findViewById(R.id.button4);
       		skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With RUN_FLAG the caller is still underneath, so skip just closes; on a
					// first run nothing else is open, so the main screen is started first.
					if(!bRun)
					{
						MobclickAgent.onEvent(NavigationActivity.this, Common.GUIDE_SKIP);
						Intent i = new Intent(NavigationActivity.this, CourseMainActivity.class);
	       				startActivity(i);
					}
					finish();
				}
			});
		} else {
			// No guide needed: open the main screen and close this activity so Back does not
			// return here.
			Intent i = new Intent(NavigationActivity.this, CourseMainActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * Handles three cases: a date returned under request code 1 is applied the same way as
	 * OnDateSelect, and OK results for sharing (0) or sign-in (2) close the guide.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Calendar months are 0-based, so MONTH 0 is shown as "1" in the button text.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// 设置日期对话框子Activity返回
			Calendar date = (Calendar) data.getExtras().getSerializable("date");
			Common.configure_begin_year = date.get(Calendar.YEAR);
			Common.configure_begin_month = date.get(Calendar.MONTH);
			Common.configure_begin_day = date.get(Calendar.DAY_OF_MONTH);
			// The static fields serve the running session; saveBeginDate persists the same values
			// so they survive a restart.
			Common.saveBeginDate(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			buttonSetDate.setText(Common.configure_begin_year + "/" + (Common.configure_begin_month + 1) + "/"
					+ Common.configure_begin_day);
			buttonSetTime.setEnabled(true);
		}
		if(requestCode == SHARE_REQUEST_CODE&& resultCode == RESULT_OK){
			finish();
		}
		
		if(requestCode == CLOUD_LOGIN&& resultCode == RESULT_OK){
			finish();
		}
	}	
	
	/**
	 * Returns true at most once per installation: the flag is committed as false before the
	 * restore, so a later launch returns false even if configuration is still incomplete. It also
	 * returns false when the restored backup already makes Common.isConfigureOK true.
	 */
	protected boolean isFirstRun(){
		SharedPreferences pre =  getSharedPreferences(FIRST_RUN_FLAG, Context.MODE_PRIVATE);
		if( pre.getBoolean(KEY_FIRST_RUN,true) == true){
			SharedPreferences.Editor e = pre.edit();
			e.putBoolean(KEY_FIRST_RUN, false);
			// commit writes synchronously, so the flag is stored before the slower restore begins.
			e.commit();
			// 第一次运行时从SD卡恢复备份数据
			backupLocal();
			// Runs after backupLocal so any restored database and Configure.xml are loaded into
			// Common.
			initDatas();
			if(!Common.isConfigureOK()){
				return true;
			}
		}
		return false;
	}

	@Override
	public void initDatas() {
		// Same "Configure" preference file that backupLocal restores from Configure.xml.
		SharedPreferences  sharedPreferences  = getSharedPreferences("Configure", Context.MODE_PRIVATE); 
		Common.initDataFromRes(this);
    	Common.InitAllData(sharedPreferences);
	}
	
	/**
	 * Restores the database and configuration from the Garvador/App/Course Table backup folder,
	 * shows a toast with the outcome, then unpacks the zipped database.
	 */
	private void backupLocal(){
		LBackup lBackup = new LBackup(this);
		final String database = "Course";
		final String shared_preference = "Configure.xml";
		final String[] backupPath = { "Garvador", "App",
				"Course Table" };

		// The non-short-circuit & runs both restores even if the first fails; success is reported
		// only when both return true.
		if (lBackup.restoryDatabaseToData(database, backupPath)
				& lBackup.restoryXMLtoData(shared_preference, backupPath)) {
			startService();
			Toast.makeText(this,
					this.getText(R.string.string_more_readSDData_success), Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(this,
					this.getText(R.string.string_more_readSDData_fail), Toast.LENGTH_LONG)
					.show();
		}
		// 同样自动将应该在最外层 data/data 解压到此处
		String dataPath = Common.getCourseDBPath(NavigationActivity.this);		
		// The zip restore runs whatever the result above, unpacking Common.zipFileName from the
		// same folder into the course database path.
		String zipFilePath = backupPath[0] + "/" + backupPath[1] + "/"
				+ backupPath[2] + "/" + Common.zipFileName;		
		lBackup.restoryZipDatabaseToData(zipFilePath, dataPath);
	}
	
	private void startService(){
		
	}

	public void onClickInput(View view) {
		// Forward move: the current page leaves to the left while the next enters from the right;
		// onClickBackToMain uses the mirrored pair.
		viewFlipper.setOutAnimation(animationOutToLeft);
		viewFlipper.setInAnimation(animationInFromRight);
		viewFlipper.showNext();
	}

	public void onClickSharedCode(View view) {
		Intent intent = new Intent(this, SharedCodeActivity.class);
		Bundle bundle = new Bundle();
		// The start state is passed as the enum's ordinal, so the receiver must map the int back
		// to STATE_DOWNLOAD.
		bundle.putInt(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_DOWNLOAD.ordinal());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void onClickSharedCenter(View view) {
		
		Intent intent;

		boolean is_edit = false;
		boolean start_show_study_field = false;
		intent = new Intent(this, SignUpSchoolChoose.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_edit", is_edit);
		bundle.putBoolean("start_show_study_field", start_show_study_field);		
 		Intent intentNext = new Intent(this, SharedCourseActivity.class);
		// The next screen is handed over through a static setter before the chooser starts, so
		// SharedCourseActivity follows the school choice.
		SignUpSchoolChoose.setNextIntent(intentNext);
		intent.putExtras(bundle);
		startActivity(intent);		
	}

	public void onClickCloud(View view) {
		// Registered statically before sign-in starts; only a successful login runs LoginTask with
		// the returned user ID.
		SignInActivity.OnUserLoginListener onUserLoginListener = new SignInActivity.OnUserLoginListener() {
			@SuppressLint("NewApi")
			@Override
			public void onUserLogin(boolean result, String userID) {
				if (result) {
					// From API 11 execute runs tasks one at a time, so executeOnExecutor with the
					// thread pool keeps this task from waiting behind others; older versions
					// already run execute in parallel.
					if (Build.VERSION.SDK_INT < 11) {
						new LoginTask().execute(userID);
					} else {
						new LoginTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, userID);
					}
				}
			}
		};
		SignInActivity.setOnUserLoginListener(onUserLoginListener);

		final Intent intent = new Intent(this, SignInActivity.class);

		startActivityForResult(intent, CLOUD_LOGIN);

	}

	/**
	 * Same action as the first guide button's listener, for the same date step.
	 */
	public void onClickSetDate(View view) {
		MobclickAgent.onEvent(this, Common.GUIDE_SET_DATE);
		(new SelectDateDialog()).show(this);
	}

	public void onClickSetTime(View view) {
		MobclickAgent.onEvent(this, Common.GUIDE_SET_TIME);
		
		Intent intent = new Intent(this, TimeSetting.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_USERTERM_DO_WHAT",0);
		
		// Element 0 is the user ID and element 1 the term, as the two keys below show.
		int[] usertermID = CommonConfigure.getDefaultUsertermID(getApplicationContext());
		bundle.putInt("KEY_USERTERM_USERID", usertermID[0]);
    	bundle.putInt("KEY_USERTERM_TERM", usertermID[1]);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Same as the third guide button: opens the course screen and closes the guide.
	 */
	public void onClickSetCourse(View view) {
		MobclickAgent.onEvent(this, Common.GUIDE_SET_COURSE);
		Intent i = new Intent(this, CourseMainActivity.class);
		startActivityForResult(i, 0);
		finish();
	}

	public void onClickBackToMain(View view) {
		viewFlipper.setOutAnimation(animationOutToRight);
		viewFlipper.setInAnimation(animationInFromLeft);
		viewFlipper.showPrevious();
	}

	@Override
	public void initWidgets() {
		viewFlipper = (ViewFlipper) this.findViewById(R.id.newuser_viewFlipper);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setTitle(R.string.dialog_title_progress);
		progressDialog.setMessage(Common.string_progress);
		progressDialog.setIndeterminate(false);
		// Cancelable: Back hides the spinner, but the task keeps running and still reaches
		// onPostExecute.
		progressDialog.setCancelable(true);
	}

	@Override
	public void initWidgetsData() {
		// 初始化动画
		initAnimation();
	}

	@Override
	public void initWidgetsListener() {
		// Both listeners are static on their classes, so each guide instance replaces whatever
		// callback was registered before.
		setSelectCourseListener();
		setDateSelectListener();
	}

	private void setSelectCourseListener() {
		SelectCourseActivity.OnSaveListener onSaveListener = new SelectCourseActivity.OnSaveListener() {
			@SuppressLint("NewApi")
			@Override
			public void onSave(String userId, List<OTSCourse.Course> courses) {
				// Packs the user ID at index 0 and the courses at index 1; doInBackground unpacks
				// them by these positions.
				Object[] object = new Object[] { userId, courses };
				if (Build.VERSION.SDK_INT < 11) {
					new SavaDataAsyncTask().execute(object);
				} else {
					new SavaDataAsyncTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, object);
				}
			}
		};
		SelectCourseActivity.setOnSaveListener(onSaveListener);
	}

	private void setDateSelectListener() {
		SelectDateDialog.OnDateSelectListener onDateSelectListener = new SelectDateDialog.OnDateSelectListener() {

			@Override
			public void OnDateSelect(Calendar calendar) {
				// Same handling as the request-code-1 branch of onActivityResult: update Common,
				// persist, show the date, unlock the time step.
				Common.configure_begin_year = calendar.get(Calendar.YEAR);
				Common.configure_begin_month = calendar.get(Calendar.MONTH);
				Common.configure_begin_day = calendar.get(Calendar.DAY_OF_MONTH);

				Common.saveBeginDate(NavigationActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				buttonSetDate.setText(Common.configure_begin_year + "/"
						+ (Common.configure_begin_month + 1) + "/"
						+ Common.configure_begin_day);

				buttonSetTime.setEnabled(true);
			
			}

			@Override
			public void OnWeekCountSelect(int weekCount) {
				// weekCount is the dialog spinner's position, stored as the week count and saved
				// to the Configure preferences.
				Common.configure_week_count = weekCount;
				Common.saveWeekCount(getSharedPreferences("Configure", MODE_PRIVATE));
			}
		};
		SelectDateDialog.setDateSelectListener(onDateSelectListener);
	}

	// 设置动画效果
	private void initAnimation() {
		// 获取WindowManager
		WindowManager manage = getWindowManager();
		// 通过WindowManager获取Display对象，即为手机屏幕
		Display display = manage.getDefaultDisplay();
		// 获取屏幕宽度
		int screenWidth = display.getWidth();

		// 向左滑出(当前)
		animationOutToLeft = new TranslateAnimation(0, -screenWidth, 0, 0);
		// Offsets span the full screen width, each slide lasting 500 ms; on a 720 px screen,
		// out-to-left moves the page from 0 to -720 while in-from-right brings the next from 720
		// to 0.
		animationOutToLeft.setDuration(500);
		// 从右滑入(下一屏幕)
		animationInFromRight = new TranslateAnimation(screenWidth, 0, 0, 0);
		animationInFromRight.setDuration(500);
		// 向右滑出(当前)
		animationOutToRight = new TranslateAnimation(0, screenWidth, 0, 0);
		animationOutToRight.setDuration(500);
		// 从左滑入(下一屏幕)
		animationInFromLeft = new TranslateAnimation(-screenWidth, 0, 0, 0);
		animationInFromLeft.setDuration(500);
	}

	/**
	 * Fetches the signed-in user's profile in the background, saves it, and on success starts
	 * OTSCourseRestoreService for that user.
	 */
	private class LoginTask extends AsyncTask<String, Boolean, Boolean> {
		OTSHandlerDelegate otsHandler;
		String userID;
		SharedPreferences sharedPreferences;

		@Override
		protected void onPreExecute() {
			// Created in onPreExecute, on the UI thread, before doInBackground needs them.
			otsHandler = new OTSHandlerDelegate();
			sharedPreferences = getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			OTSUserInfo.User user;
			try {
				// Any exception makes the task return false, so nothing is saved and no service
				// starts.
				user = otsHandler.getUser(params[0]);
			} catch (Exception e) {
				return false;
			}
			boolean result = false;
			if (user != null) {
				userID = params[0];
				// Saves the profile fields to the Configure preferences; userID is kept for the
				// service intent in onPostExecute.
				Common.saveUserInfos(sharedPreferences, user.user_id,
						user.user_name, user.user_province, user.user_school,
						user.user_department, user.user_studay_field,
						user.user_inschool_year, user.user_type);
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The service receives this activity through a static field that must be set
				// before startService.
				OTSCourseRestoreService.activity = NavigationActivity.this;
				Intent intent = new Intent(NavigationActivity.this,
						OTSCourseRestoreService.class);
				sharedPreferences.edit()
						.putBoolean("configure_old_course", false).commit();
				intent.putExtra("key_user_id", userID);
				NavigationActivity.this.startService(intent);
			}
		}
	}

	/**
	 * Downloads a user's term data and writes it to the local course table, then opens the main
	 * screen on success.
	 */
	private class SavaDataAsyncTask extends AsyncTask<Object, Long, Boolean> {
		private OTSHandlerDelegate otsHandler;
		private LCourseHelper lCourseHelper;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			otsHandler = new OTSHandlerDelegate();
			lCourseHelper = new LCourseHelper(NavigationActivity.this);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			String userID = (String) params[0];
			ArrayList<OTSCourse.Course> courses = null;
			// Courses are optional: when absent or null they are fetched from the server for the
			// user's current term below.
			if (params.length > 1) {
				courses = (ArrayList<OTSCourse.Course>) params[1];
			}

			OTSUserInfo.User user;
			long beginDate;
			try {
				user = otsHandler.getUser(userID);
				// A missing user or a failed server call ends the task with false before any local
				// data is touched.
				if (user == null) {
					return false;
				}
				beginDate = otsHandler.getUserShowBeginDate(user.user_id);
			} catch (Exception e) {
				return false;
			}
			// 将整数转成年和月
			int[] date = CommonConfigure.decodeTermDateLong(beginDate);

			long termID = Common.getTermID(date[0], date[1]);
			if (courses == null) {
				courses = otsHandler.getCourses(user.user_id, user.user_type,
						termID);
			}
			java.lang.String inclassTimeString = otsHandler
					.getUserInclassTime(user.user_id);
			ArrayList<CommonClass.class_inclass_time> inclass_times = new ArrayList<CommonClass.class_inclass_time>();
			CommonConfigure.getInclassTimes(inclassTimeString,
					inclass_times);
			// The local refresh's outcome becomes the task result; setNotOriginal and clearing
			// configure_old_course below still run when it is false.
			boolean result = lCourseHelper.refreshCourse(beginDate,
					inclass_times,
					lCourseHelper.getCourseTableCourse(courses));

			Common.setNotOriginal(getApplicationContext(), termID);
			SharedPreferences sharedPreferences = NavigationActivity.this
					.getSharedPreferences("Configure",
							Context.MODE_PRIVATE);
			sharedPreferences.edit()
					.putBoolean("configure_old_course", false).commit();

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is always dismissed. Only a successful refresh opens the main screen and
			// closes the guide; a failed one says so.
			progressDialog.dismiss();
			if (result) {
				startService();

				Intent i = new Intent(NavigationActivity.this,
						CourseMainActivity.class);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(NavigationActivity.this, R.string.string_sharedcourse_toast_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

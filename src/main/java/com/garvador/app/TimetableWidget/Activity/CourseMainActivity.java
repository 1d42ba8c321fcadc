/*
 * Runs the main timetable screen, which shows the courses either as a week grid with one pager
 * page per teaching week or as a day list with one page per day. A week title bar or a scrollable
 * day calendar sits above the pager and is kept in step with it. onCreate starts InitAsyncTask:
 * its onPreExecute loads the course helper and today's date, restoring from backup while the term
 * begin year is still unset, and its onPostExecute builds and wires the widgets. The pager asks
 * getView for each page: grid pages are filled off the UI thread by RefreshGridCourseViewTask, and
 * day lists are built at once from the database through getCourseDatas. The course popup launches
 * editors for a result, and onActivityResult writes the changes through LCourseHelper and then
 * calls refreshCourseViews. The isGrid, today, lCourseHelper and course_data fields are shared
 * across these paths.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.CommonMethod;
import com.garvador.app.TimetableWidget.CourseManager;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.Fragment.AlertDialogFragment;
import com.garvador.app.TimetableWidget.Fragment.ProfileDialogFragment;
import com.garvador.app.TimetableWidget.LBackup;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.LGridView;
import com.garvador.app.TimetableWidget.LShare;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.NewFeatureNavigation.NewFeatherNavigation;
import com.garvador.app.TimetableWidget.PreferenceShow;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Service.StrongTimerService;
import com.garvador.app.TimetableWidget.ShareCenter.SharedCodeActivity;
import com.garvador.app.TimetableWidget.UserCenter.UserCenterActivity;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.app.TimetableWidget.Wali.RenrenUtil;
import com.garvador.app.TimetableWidget.Wali.InputCoursePlanActivity;
import com.garvador.app.TimetableWidget.Wali.PlanInfo;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseGridView;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseWeekTitleView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPagerApapter;
import com.garvador.app.Widget.TimetableListview.TimetableListView;
import com.garvador.app.Widget.TimetableListview.TimetableListViewData;
import com.garvador.app.Widget.WeekCalendar.WeekCalendar;

import java.util.ArrayList;
import java.util.Calendar;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

public class CourseMainActivity extends Activity implements MyViewPager.OnPageChangedListener, WeekCalendar.OnDateSelectListener,
		MyViewPager.OnMovedListener, WeekCalendar.OnGetDayCourseCountListener, WeekCalendar.OnIsHolidayListener, CourseWeekTitleView.OnWeeksChangeListener,
		CourseGridView.OnCourseClickListener, MyViewPagerApapter.OnViewGetterAdapter, MyViewPager.OnTapListener,CourseManager.OnCourseEditListener {
	/**
	 * 天数
	 */
	int dayCount=14;
	/**
	 * Created in setWidgetsDatas; refreshCourseViews shows it, so that method may only run after
	 * the widgets have been set up.
	 */
	private ProgressDialog progressDialog;
	private MyViewPager pager;
	/**
	 * Becomes true after the first "help to refresh" menu tap, so Common.refreshService runs at
	 * most once per activity instance.
	 */
	private boolean refresh;
	/**
	 * 日期选择
	 */
	private WeekCalendar weekCalendar;

	/**
	 * 周 周次显示
	 */
	private CourseWeekTitleView courseWeekTitleView;

	private MyViewPagerApapter myViewPagerApapter;

	/**
	 * User ids in spinner order, indexed by userIndex; userNames is parallel to it.
	 */
	private int[] userIds;
	private String[] userNames;
	/**
	 * 当前用户对应的索引
	 */
	private int userIndex = 0;

	/**
	 * One spinner row per entry in userNames, built in setWidgetsDatas.
	 */
	private ArrayList<LUserAndTerm.MultUserSpinnerAdapter.UserData> userDatas;

	/**
	 * Popup shown over a tapped grid course. Every pager move, tap and edit action dismisses it.
	 */
	private CourseManager courseManageLayout;
	/**
	 * The course picked in onAddCourse; onActivityResult appends the new plan to it when
	 * REQUEST_FOR_ADD_COURSE_PLAN returns, so it must be set before that result arrives.
	 */
	private CommonClass.class_course_data course_data;

	/**
	 * The current date, never earlier than the term's begin calendar; initDatas and
	 * refreshCourseViews reset it.
	 */
	private Calendar today;

	private LCourseHelper lCourseHelper;

	/**
	 * Request codes that onActivityResult dispatches on; each value must stay distinct.
	 */
	private final int REQUEST_FOR_SETTING_TIME = 1;
	private final int REQUEST_FOR_USER_TERM = 2;
	private final int REQUEST_FOR_PREFERENCE = 3;
	private final int REQUEST_FOR_LOGIN = 4;
	private final int REQUEST_FOR_ADD_COURSE_PLAN = 5;
	private final int REQUEST_FOR_EDIT_COURSE = 6;
	private final int REQUEST_FOR_INSERT_COURSE = 7;
	private final int REQUEST_FOR_COURSE_RESTORE=8;
	/**
	 * True for the week grid and false for the day list. It is loaded from the
	 * "flag_start_page_grid" preference, which defaults to this value, and onClickSwitch saves it
	 * back.
	 */
	private boolean isGrid = true;

	/**
	 * Set by onPageWillRight/onPageWillLeft when the day calendar could not step a single day, and
	 * read after the swipe finishes by onPageRight/onPageLeft, which then move the calendar by a
	 * whole block of days.
	 */
	private boolean showNextDays = false;
	private boolean showPreviousDays = false;
	/**
	 * Counts taps on a grid time cell; only every second tap opens the time settings.
	 */
	private int timeClickCount=0;
	private String tag ="CourseMainActivity";
	/**
	 * Starts StrongTimerService once per install, using the "under_version_4" flag, and then hands
	 * the rest of startup to InitAsyncTask.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.getSupportActionBar().setLogo(R.drawable.action_bar_main_logo);
		MobclickAgent.onError(this);
		SharedPreferences sharePre=null;
		// MODE_MULTI_PROCESS exists only from API 11, so older devices open the same "Configure"
		// file with MODE_PRIVATE alone.
		if(android.os.Build.VERSION.SDK_INT <11){
			sharePre = this.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		}else{
			sharePre = this.getSharedPreferences("Configure",Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
		}
		if(sharePre.getBoolean("under_version_4", true)){
			Intent stIntent=new Intent(this, StrongTimerService.class);
			this.startService(stIntent);
			// The flag is cleared after the start, so later launches skip this block.
			sharePre.edit().putBoolean("under_version_4", false).commit();
		}
		// From API 11 a plain execute runs tasks one at a time, so the pool executor is named
		// explicitly there; before API 11 execute already uses a pool.
		if(android.os.Build.VERSION.SDK_INT<11){
			new InitAsyncTask().execute();
		}else{
			new InitAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	/**
	 * Handles only RESULT_OK; a cancelled editor or settings screen changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// After a user/term, time or preference change, the helper is reset to the default
			// user and term, the pages are rebuilt and the menu is recreated, because the menu
			// variant depends on Common.isConfigureOK.
			if(requestCode==REQUEST_FOR_USER_TERM || requestCode==REQUEST_FOR_SETTING_TIME || requestCode==REQUEST_FOR_PREFERENCE){
				lCourseHelper.changeUsertermToDefault();
				refreshCourseViews();
				invalidateOptionsMenu();
			}
			// The plan's start week, end week, interval, weekday, period and room become a new
			// in-class entry on the course chosen in onAddCourse, and the whole course is then
			// saved.
			if(requestCode ==REQUEST_FOR_ADD_COURSE_PLAN){
				Bundle bundle = data.getExtras();
				PlanInfo planInfo = (PlanInfo) bundle
						.getSerializable(InputCoursePlanActivity.KEY_PLAN_INFO);
				if (planInfo != null) {
					CommonClass.class_inclass_info inclass_info = new CommonClass.class_inclass_info();
					inclass_info.week_from = planInfo.m_StartWeek;
					inclass_info.week_to = planInfo.m_EndWeek;
					inclass_info.frequency = planInfo.m_Interval;
					inclass_info.week_index = planInfo.m_Week;
					inclass_info.day_index = planInfo.m_WhickClass;
					inclass_info.position = planInfo.m_ClassRoom;
					course_data.arrayList_inclass_info.add(inclass_info);
					this.lCourseHelper.modifyCoursePlan(this.course_data);

					refreshCourseViews();

				}
			}
			// The index comes back in the same "FLAG_COURSE_INDEX" extra that onEditCourse sent,
			// so it names the position of the edited course in the helper's list.
			if (requestCode == REQUEST_FOR_EDIT_COURSE) {
				CommonClass.class_course_data courseData = (CommonClass.class_course_data) data
						.getExtras().getSerializable(
								"KEY_COURSE_DATA");
				if (courseData != null) {
					int index = data.getExtras().getInt(
							"FLAG_COURSE_INDEX");

					lCourseHelper.modifyCourse(index, courseData);
					refreshCourseViews();
					lCourseHelper.startBroadcast();
				}
			}

			if (requestCode == REQUEST_FOR_INSERT_COURSE) {
				CommonClass.class_course_data courseData = (CommonClass.class_course_data) data
						.getExtras().getSerializable(
								"KEY_COURSE_DATA");
				if (courseData != null) {
					lCourseHelper.insertCourse(courseData);
					refreshCourseViews();
					lCourseHelper.startBroadcast();
				}
			}

			// After a login succeeds, the user info screen opens for a result, and its OK result
			// comes back as REQUEST_FOR_COURSE_RESTORE below and redraws the courses.
			if (requestCode == REQUEST_FOR_LOGIN) {
				Intent userInfoIntent = new Intent(this,
						UserInfoActivity.class);
				userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(userInfoIntent, REQUEST_FOR_COURSE_RESTORE);
			}
			if (requestCode == REQUEST_FOR_COURSE_RESTORE) {
				refreshCourseViews();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * today is moved forward to the term begin when the real date is earlier, so the day and week
	 * indexes never fall before the first page.
	 */
	private void initDatas() {
		lCourseHelper = new LCourseHelper(this);
		today = Calendar.getInstance();
		Calendar begin = Common.getBeginCalendar();
		if (today.before(begin)) {
			today = begin;
		}
		// The same helper instance is handed to InputActivity and to the application object, which
		// must be an LSkin or the cast throws.
		InputActivity.setCourseHelper(lCourseHelper);
		((LSkin) getApplicationContext()).lCourseHelper = lCourseHelper;
	}

	/**
	 * Must run before setWidgetsDatas and initWidgetsListener, which both use these views.
	 */
	private void initWidgets() {
		pager = (MyViewPager) findViewById(R.id.pager);

		weekCalendar = (WeekCalendar) findViewById(R.id.weekCalendar);
		// A clone is passed so the calendar cannot change this activity's today.
		weekCalendar.setToday((Calendar) today.clone());

		courseWeekTitleView = (CourseWeekTitleView) findViewById(R.id.courseWeekTitleView);

	}
	/**
	 * Reads the saved start mode before setWidgetsDatas picks the adapter size and the first page.
	 */
	private void initWidgetsData() {
		SharedPreferences         sharePre        = getSharedPreferences(Common.shared_sharedpreference,Context.MODE_PRIVATE);
		isGrid									                      = sharePre.getBoolean("flag_start_page_grid",isGrid);
		pager.setEnableTap(true);
	}
	/**
	 * Configures the calendar, the grid's "now" marker and the title bar with Monday or Sunday as
	 * the first weekday, then sizes the pager for the current mode and sets up the user spinner
	 * and the course popup.
	 */
	private void setWidgetsDatas() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.dialog_title_progress));
		if(Common.configure_show_mondayfirst){
			weekCalendar.setDatas((Calendar) today.clone(),Calendar.MONDAY,dayCount);
			CourseGridView.setNowData(Calendar.MONDAY,lCourseHelper.getNowWeeksIndex(), lCourseHelper.getNowWeekIndex(),
					lCourseHelper.getNowDayIndex());
			// The title bar's week is clamped to at least 1, so before term start, when the helper
			// reports week 0, it shows week 1.
			courseWeekTitleView.setToday((Calendar) today.clone(),Calendar.MONDAY, (lCourseHelper.getNowWeeksIndex()< 1 ? 1 : lCourseHelper.getNowWeeksIndex()));
		}else{
			weekCalendar.setDatas((Calendar) today.clone(),Calendar.SUNDAY,dayCount);
			CourseGridView.setNowData(Calendar.SUNDAY,lCourseHelper.getNowWeeksIndex(), lCourseHelper.getNowWeekIndex(),
					lCourseHelper.getNowDayIndex());
			courseWeekTitleView.setToday((Calendar) today.clone(),Calendar.SUNDAY,(lCourseHelper.getNowWeeksIndex() < 1 ? 1
							: lCourseHelper.getNowWeeksIndex()));
		}
		pager.setOffscreenPageLimit(1);
		if (isGrid) {	//周视图
			weekCalendar.setVisibility(View.GONE);
			courseWeekTitleView.setVisibility(View.VISIBLE);
			// Week mode has configure_week_count + 1 pages, and page p shows week p + 1; week 3,
			// for example, opens on page 2.
			myViewPagerApapter=new MyViewPagerApapter(Common.configure_week_count+1);
			myViewPagerApapter.setOnViewGetterAdapter(this);
			pager.setAdapter(myViewPagerApapter,lCourseHelper.getNowWeeksIndex()-1);

		} else {		//日视图
			weekCalendar.setVisibility(View.VISIBLE);
			courseWeekTitleView.setVisibility(View.GONE);
			myViewPagerApapter=new MyViewPagerApapter(Common.getDaysCount());
			myViewPagerApapter.setOnViewGetterAdapter(this);

			pager.setAdapter(myViewPagerApapter,Common.getDayIndex(weekCalendar.getShowCalendar()));
		}

		LUserAndTerm.MultUserSpinnerAdapter multUserSpinnerAdapter=new LUserAndTerm.MultUserSpinnerAdapter(this);
		userDatas=new ArrayList<LUserAndTerm.MultUserSpinnerAdapter.UserData>();
		userIds =CommonConfigure.getUserID(this);
		// With saved users the action bar becomes a user drop-down list. Without them the title
		// shows the current week name, or nothing before week 1.
		if(userIds!=null && userIds.length > 0){
			
			userNames = CommonConfigure.getUsername(this,userIds);

			int defaultUserId = CommonConfigure.getDefaultUsertermID(this)[0];
			userIndex=CommonConfigure.getUserIDIndex(userIds, defaultUserId);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setTitle(null);
			for(int i=0;i<userNames.length;i++){
				LUserAndTerm.MultUserSpinnerAdapter.UserData userData=new LUserAndTerm.MultUserSpinnerAdapter.UserData();
				userData.userName=userNames[i];
				userData.userId=Common.getWeeks(Common.configure_today_weeks_index-1);
				userDatas.add(userData);

			}
			multUserSpinnerAdapter.setTheme(LUserAndTerm.MultUserSpinnerAdapter.THEME.THEME_LIGHT);
			multUserSpinnerAdapter.setDatas(userDatas);
			getSupportActionBar().setListNavigationCallbacks(multUserSpinnerAdapter, new ActionBar.OnNavigationListener() {

				@Override
				public boolean onNavigationItemSelected(int itemPosition, long itemId) {

					// Reselecting the shown user returns false and reloads nothing; this also
					// covers the call made by setSelectedNavigationItem below.
					if (userIndex == itemPosition) {
						return false;
					}
					userIndex = itemPosition;
					int userId = userIds[userIndex];

					// Switching user shows that user's latest term, resets the helper to it, and
					// then refreshes the calendar's data and the pages.
					int termId = CommonConfigure.getLatestTermId(CourseMainActivity.this, userId);
					LCourseList.changeTermToDisplay(CourseMainActivity.this, userId, termId);
					lCourseHelper.changeUsertermToDefault();
					weekCalendar.refreshData();
					refreshCourseViews();

					return true;
				}
			});
			getSupportActionBar().setSelectedNavigationItem(userIndex);
		}else{
			if(Common.configure_today_weeks_index > 0)
				getSupportActionBar().setTitle(Common.getWeeks(Common.configure_today_weeks_index-1) );
			else
				getSupportActionBar().setTitle(null);
		}
		// The popup width comes from the course_manage_course_width dimension.
		courseManageLayout = new CourseManager(this,getResources().getDimensionPixelSize(R.dimen.course_manage_course_width));
		courseManageLayout.setOnCourseEditListener(this);
	}
	/**
	 * Wires pager swipes and taps, the calendar's date, count and holiday queries, and the title
	 * bar's week arrows back to this activity.
	 */
	private void initWidgetsListener() {

		pager.setOnPageChangedListener(this);
		pager.setOnMovedListener(this);
		pager.setOnTapListener(this);

		weekCalendar.setOnDateSelectListener(this);
		weekCalendar.setOnGetDayCourseCountListener(this);
		weekCalendar.setOnIsHolidayListener(this);
		courseWeekTitleView.setOnWeeksChangeListener(this);
	}

	/**
	 * Picks one of four menus: a configured or a new-user set, each with a variant for when the
	 * shown day is today. Before the calendar exists the current time stands in as the shown day.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		Calendar showDay = Calendar.getInstance();
		if(weekCalendar!=null){
			showDay = weekCalendar.getShowCalendar();//得到当前显示的天
		}
		if (Common.isConfigureOK()) {
			if (isSameDay(today, showDay)) {
				getSupportMenuInflater().inflate(
						R.menu.menu_timetable_4_today, menu);
			} else {
				getSupportMenuInflater().inflate(
						R.menu.menu_timetable_4, menu);
			}
		} else {
			if (isSameDay(today, showDay)) {
				getSupportMenuInflater().inflate(
						R.menu.menu_timetable_4_new_user_today, menu);
			} else {
				getSupportMenuInflater().inflate(
						R.menu.menu_timetable_4_new_user, menu);
			}
		}
		return true;
	}

	/**
	 * Every item returns true, so an unknown id is still reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_share_to_renren_list:
			MobclickAgent.onEvent(this, Common.SHARE_RENREN_LIST);
			RenrenUtil.instance(this).publishPhoto(pager, getString(R.string.sharedcourse_shared_title), null);
			break;
		case R.id.item_share_course:
			Intent intentShare = new Intent(this,SharedCodeActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_NEW.ordinal());
			intentShare.putExtras(bundle);
			startActivity(intentShare);
			break;
		case R.id.item_classes_setting:// 切换学期用户
			Intent classesIntent = new Intent(this, LUserAndTerm.class);
			startActivityForResult(classesIntent, REQUEST_FOR_USER_TERM);
			break;
		case R.id.item_time_setting:
			onClickSetTime();
			break;
		case R.id.item_preference:
			PreferenceShow.isChangeShow = false;
			Intent intent = new Intent(this, PreferenceShow.class);
			startActivityForResult(intent, REQUEST_FOR_PREFERENCE);
			break;
		case R.id.item_exit:
			// The process is killed 200 ms later on a separate thread, so this call returns before
			// the kill.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}.start();
			break;
		case R.id.item_go_to_today:
			// away from today's page it goes back to today; on today's page it switches grid and list
			if (pager.getCurrentItem() == (isGrid ? lCourseHelper.getNowWeeksIndex() - 1 : Common.getDayIndex(today)))
				onClickSwitch();
			else
				refreshCourseViews();
			break;
		case R.id.menu_alert_setting:
			AlertDialogFragment alertDialog=new  AlertDialogFragment();
			alertDialog.show(this);
			break;
		case R.id.menu_profile_setting:
			ProfileDialogFragment profileDialog=new ProfileDialogFragment();
			profileDialog.show(this);
			break;
		case R.id.item_account:
			if (Common.isSignOrLogin()) {
				Intent userInfoIntent = new Intent(this,UserInfoActivity.class);
				userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(userInfoIntent);
			} else {
				Intent userIntent = new Intent(this, UserCenterActivity.class);
				userIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(userIntent);
			}
			break;
		case R.id.item_about:
			Intent intentAbout = new Intent(this, AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.item_feedback:
			Resources resources = getResources();
			LShare.share(resources
					.getString(R.string.string_feedback_content), resources
					.getString(R.string.string_feedback_title), this);
			break;
		case R.id.item_help_to_use:
			Intent intentNewFeature = new Intent(this,
					NewFeatherNavigation.class);
			startActivity(intentNewFeature);
			break;
		case R.id.item_help_to_refresh:
			// Only the first tap refreshes the service; later taps only show a toast.
			if(!refresh){
				Common.refreshService(this);
				refresh = true;
				Toast.makeText(this, R.string.string_refresh_success, 1000).show();
			}else{
				Toast.makeText(this, R.string.string_refresh_no_need, 1000).show();
			}
			break;
		case R.id.item_more:
			Intent moreIntent = new Intent(this, MoreActivity.class);
			moreIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(moreIntent);
			break;
		}
		return true;
	}

	// ==========================
	// Event
	// ==========================
	@Override
	public void onPageLeft() {
		Log.d(tag, "page left");
		// In day mode, a swipe whose earlier single-day step failed moves the calendar to the
		// previous block of days.
		if(showPreviousDays&&!isGrid)
		  weekCalendar.showPreviousDays(false);

	}
	@Override
	public void onPageRight() {
		Log.d(tag, "page right");
		// Same as onPageLeft, toward the next block of days.
		if(showNextDays&&!isGrid)
		  weekCalendar.showNextDays(false);
	}
	/**
	 * Maps the picked date to its day page, so the pager follows taps on the calendar.
	 */
	@Override
	public void onDateSelect(Calendar calendar) {
		int dayIndex = Common.getDayIndex(calendar);
		Log.d(tag, "date day index="+dayIndex);
		pager.showPage(dayIndex);
	}
	/**
	 * Called from the title bar's week arrows; in week mode one page is one week.
	 */
	@Override
	public void onNextWeek() {
		pager.showNextPage();
	}
	@Override
	public void onPreviousWeek() {
		pager.showPreviousPage();
	}
	/**
	 * Fires before a swipe completes. The week title moves at once, while in day mode the calendar
	 * tries to step one day and records whether it needs a block move afterward.
	 */
	@Override
	public void onPageWillLeft() {
		Log.d(tag, "page will left");
		if (isGrid) {
			courseWeekTitleView.showPreviousWeek();
		} else {
			if(!weekCalendar.showPreviousDay(false)){
				showPreviousDays=true;
			}else{
				showPreviousDays=false;
			}
		}
	}
	@Override
	public void onPageWillRight() {
		Log.d(tag, "page will right");
		if (isGrid) {
			courseWeekTitleView.showNextWeek();
		} else {
			if(!weekCalendar.showNextDay(false)){
				showNextDays=true;
			}else{
				showNextDays=false;
			}
		}
	}

	// ==========================
	// ListView
	// ==========================
	/**
	 * 获取ListView需要的数据
	 * **/
	public ArrayList<TimetableListViewData> getTimetableListviewDatas(
			ArrayList<CommonClass.class_course_data> courseDatas, Calendar calendar) {
		// Turns each course into one list row. The row's period is the first in-class entry's
		// day_index, which getCourseDatas has set to the course's slot number.
		ArrayList<TimetableListViewData> timetableListViewDatas = new ArrayList<TimetableListViewData>();
		for (CommonClass.class_course_data course_data : courseDatas) {
			TimetableListViewData timetableListViewData = new TimetableListViewData();

			timetableListViewData.courseName = course_data.name;
			timetableListViewData.coursePosition = course_data.position;
			timetableListViewData.courseTeacher = course_data.teacher;
			int dayIndex = course_data.arrayList_inclass_info.get(0).day_index;
			timetableListViewData.dayIndex =dayIndex;
			
			// 0 shows the period's time span, 1 shows the class info text and 2 leaves it blank;
			// any other value leaves timeBegin unset.
			switch (Common.configure_item_timeshow) {
			case 0:
				timetableListViewData.timeBegin = CommonMethod.getTimeSpanString(dayIndex);
				break;
			case 1:
				timetableListViewData.timeBegin = Common.getInclassInfo(dayIndex);
				break;
			case 2:
				timetableListViewData.timeBegin = "";
				break;
			default:
				break;

			}

			int courseIcon = Common.getCourseIconIndex(Integer.valueOf(course_data.category));
			timetableListViewData.courseIcon = getResources().getDrawable(
					Common.iconRes[courseIcon]);
			// Icon indexes up to 6 also show their text label.
			if(courseIcon <= 6)
				timetableListViewData.showText = true;
			// On today, each period is compared with the current period: with the current period
			// at 2, period 1 is PASSED, 2 is NOW and 3 is NORMAL. When CommonMethod reports -1,
			// every course is PASSED. Other days are all PASSED if before today and all NORMAL
			// otherwise.
			if (isSameDay(calendar,today)) {
				if (dayIndex >= CommonMethod
						.getNowDayIndex()
						&& CommonMethod.getNowDayIndex() != -1) {
					if (dayIndex == CommonMethod
							.getNowDayIndex())
						timetableListViewData.courseType = TimetableListViewData.COURSE_TYPE.COURSE_NOW;
					if (dayIndex > CommonMethod
							.getNowDayIndex())
						timetableListViewData.courseType = TimetableListViewData.COURSE_TYPE.COURSE_NORMAL;
				} else {
					timetableListViewData.courseType = TimetableListViewData.COURSE_TYPE.COURSE_PASSED;
				}
			} else {
				if (calendar.before(today)) {
					timetableListViewData.courseType = TimetableListViewData.COURSE_TYPE.COURSE_PASSED;
				} else {
					timetableListViewData.courseType = TimetableListViewData.COURSE_TYPE.COURSE_NORMAL;
				}
			}

			timetableListViewDatas.add(timetableListViewData);
		}
		return timetableListViewDatas;
	}

	/**
	 * 获取ListView需要的数据，通过day
	 * **/
	public ArrayList<TimetableListViewData> getTimetableListviewDatas(
			Calendar calendar) {

		return getTimetableListviewDatas(getCourseDatas(calendar), calendar);
	}
	/**
	 * 获取ListView需要的数据，通过dayIndex
	 * **/
	public ArrayList<TimetableListViewData> getTimetableListviewDatas(
			int dayIndex) {

		// getDayCalender is called twice, so the list data and the row state each get their own
		// Calendar for the same day.
		return getTimetableListviewDatas(getCourseDatas(Common.getDayCalender(dayIndex)), Common.getDayCalender(dayIndex));
	}
	/**
	 * 获取课程数
	 * **/
	public int getCourseCount(Calendar calendar) {
		return getCourseDatas(calendar).size();
	}
	/**
	 * 获取课程数据,通过Calendar
	 * 
	 * @param calendar
	 * @return
	 */
	public ArrayList<CommonClass.class_course_data> getCourseDatas(Calendar calendar) {
		// weeksInfoes holds the teaching week number (1-based), an index into
		// CommonDatas.weekOrder, and in getIsHoliday a third holiday flag.
		int[] weeksInfoes = Common.getWeeksInfoes(calendar);
		return getCourseDatas(weeksInfoes);
	}
	/**
	 * 获取课程数据,通过weeksInfoes
	 * 
	 * @param weeksInfoes
	 * @return
	 */
	public ArrayList<CommonClass.class_course_data> getCourseDatas(int[] weeksInfoes) {
		ArrayList<CommonClass.class_course_data> arrayList_course_data;
		// A negative week number, such as a date outside the term, gives an empty list without
		// opening the database.
		if(weeksInfoes[0]<0){
			arrayList_course_data=new ArrayList<CommonClass.class_course_data>();
		}else{
			// The database is closed before post-processing, so the helpers below work only on the
			// loaded list.
			DataManager dataManager = new DataManager(CourseMainActivity.this);
			dataManager.openDataBase();
			arrayList_course_data = dataManager.getCourse(weeksInfoes[0]-1,
					CommonDatas.weekOrder[weeksInfoes[1]]);
			/**
			 * 得到该天未在课程时间范围内的课程
			 */
			dataManager.closeDataBase();
			// If either helper throws, the list keeps the value it had at that point and
			// processing continues.
			try {
				arrayList_course_data = Common.getNoneInsideCourseData(
						CommonDatas.weekOrder[weeksInfoes[1]],
						arrayList_course_data, weeksInfoes[0]);
				Common.initCourseData(arrayList_course_data,
						weeksInfoes[0], weeksInfoes[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The loop walks backward so that removing a null does not shift entries not yet
			// visited. Each remaining course takes its original slot as its period: for [A, null,
			// B], B gets 2, the null is removed and A gets 0, leaving [A, B] with periods 0 and 2.
			for (int i = arrayList_course_data.size()-1; i >=0; i--) {
				/**
				 * 删除空数据
				 */
				if (arrayList_course_data.get(i) == null) {
					arrayList_course_data.remove(i);
				} else {
					/**
					 * 每节课程按顺序排列
					 */
					arrayList_course_data.get(i).arrayList_inclass_info.get(0).day_index=i;
				}
			}
		}

		return arrayList_course_data;
	}

	/**
	 * The helper returns one list per weekday, each indexed by period. This turns them into rows,
	 * one per period, each holding that period's course for every weekday. The row count is the
	 * first weekday's size, so every weekday list must be at least that long.
	 */
	private ArrayList<CourseGridView.CourseItemData> getWeeksCourseDatas(int weeksIndex) {
		ArrayList<ArrayList<CommonClass.class_course_data>> course_datas_week = lCourseHelper
				.getWeeksCourse(weeksIndex);
		ArrayList<CourseGridView.CourseItemData> courseItemDatas = new ArrayList<CourseGridView.CourseItemData>();
		int dayCourseCount = course_datas_week.get(0).size();
		for (int j = 0; j < dayCourseCount; j++) {
			CourseGridView.CourseItemData courseItemData = new CourseGridView.CourseItemData();
			courseItemData.time = CommonMethod
					.getTimeSpanString(j);
			courseItemData.courseDatas = new ArrayList<CourseGridView.CourseItemData.CourseData>();
			for (int i = 0; i < course_datas_week.size(); i++) {
				CommonClass.class_course_data course_data = course_datas_week.get(i).get(
						j);
				courseItemData.courseDatas
						.add(getGridCourseData(course_data));
			}
			courseItemDatas.add(courseItemData);
		}
		return courseItemDatas;
	}


	/**
	 * A null slot becomes an empty cell with blank texts. Otherwise the colour comes from the
	 * course category, which is parsed from its string form with Integer.valueOf.
	 */
	private CourseGridView.CourseItemData.CourseData getGridCourseData(CommonClass.class_course_data course_data) {
		CourseGridView.CourseItemData.CourseData courseData = new CourseGridView.CourseItemData.CourseData();
		if (course_data == null) {
			courseData.color = 0xffffff;
			courseData.courseName = "";
			courseData.coursePosition = "";
			courseData.courseTeacher = "";
		} else {
			courseData.color = Common
					.getCourseCategoryColor(Common
							.getCourseCategory(Integer.valueOf(course_data.category)));
			courseData.courseName = course_data.name;
			courseData.coursePosition = course_data.position;
			courseData.courseTeacher = course_data.teacher;
		}
		return courseData;
	}

	/**
	 * 重新加载日期和课程视图
	 */
	private void refreshCourseViews() {
		// today is recomputed on every refresh, so a date change since startup is picked up. The
		// calendar, the grid's "now" marker and the title bar are then reset before the pager
		// returns to today's week or day.
		progressDialog.show();
		Calendar begin = Common.getBeginCalendar();
		today = Calendar.getInstance();
		if (today.before(begin)) {
			today = begin;
		}
		if(Common.configure_show_mondayfirst){
			weekCalendar.setDatas((Calendar) today.clone(),Calendar.MONDAY,dayCount);
			weekCalendar.setToday(today);
			CourseGridView.setNowData(Calendar.MONDAY,lCourseHelper.getNowWeeksIndex(), lCourseHelper.getNowWeekIndex(),
					lCourseHelper.getNowDayIndex());
			courseWeekTitleView.setToday((Calendar) today.clone(),Calendar.MONDAY, (lCourseHelper.getNowWeeksIndex()< 1 ? 1 : lCourseHelper.getNowWeeksIndex()));
			Log.d(tag, "now weeks index="+lCourseHelper.getNowWeeksIndex());
		}else{
			weekCalendar.setDatas((Calendar) today.clone(),Calendar.SUNDAY,dayCount);
			weekCalendar.setToday(today);
			CourseGridView.setNowData(Calendar.SUNDAY,lCourseHelper.getNowWeeksIndex(), lCourseHelper.getNowWeekIndex(),
					lCourseHelper.getNowDayIndex());
			courseWeekTitleView.setToday((Calendar) today.clone(),Calendar.SUNDAY,(lCourseHelper.getNowWeeksIndex() < 1 ? 1
							: lCourseHelper.getNowWeeksIndex()));
			Log.d(tag, "now weeks index="+lCourseHelper.getNowWeeksIndex());
		}
		if (isGrid) {	//周视图
			weekCalendar.setVisibility(View.GONE);
			courseWeekTitleView.setVisibility(View.VISIBLE);
			// The existing adapter is resized and then reattached, so the pager rebuilds its pages
			// at the new index.
			myViewPagerApapter.setCount(Common.configure_week_count+1);
			int nowIndex=lCourseHelper.getNowWeeksIndex() - 1;
			pager.setAdapter(myViewPagerApapter,nowIndex);
		} else {		//日视图
			weekCalendar.setVisibility(View.VISIBLE);
			courseWeekTitleView.setVisibility(View.GONE);
			myViewPagerApapter.setCount(Common.getDaysCount());
			pager.setAdapter(myViewPagerApapter,Common.getDayIndex(today));
		}
		progressDialog.dismiss();
	}

	/**
	 * Startup runs across the UI-thread callbacks of this task: onPreExecute loads data and
	 * onPostExecute builds the screen.
	 */
	public class InitAsyncTask extends AsyncTask<String,Integer,Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean sendBroadcast = false;

			return sendBroadcast;
		}
		/**
		 * A begin year of -1 means no term is configured. The XML backup is tried first, then the
		 * local backup, and after each successful restore initDatas is repeated so the helper sees
		 * the restored data.
		 */
		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
				initDatas();
				if(Common.configure_begin_year==-1){
					LBackup lBackup=new LBackup(CourseMainActivity.this);
					if(lBackup.restoryXML("Configure_backup.xml", "Configure.xml"))
						initDatas();
				}
				if(Common.configure_begin_year==-1){
					backupLocal();
			      	initDatas();
				}
		}
		/**
		 * Widgets are built in a fixed order: find the views, read the mode, wire the listeners,
		 * fill the data. The menu is then recreated because it depends on the loaded
		 * configuration.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				startService();
				Common.refreshService(CourseMainActivity.this);
			}
			initWidgets();
			initWidgetsData();
			initWidgetsListener();
			setWidgetsDatas();

			invalidateOptionsMenu();
			setSupportProgressBarIndeterminateVisibility(false);


			SharedPreferences         sharePre        = null;
			if(android.os.Build.VERSION.SDK_INT < 11){
				sharePre =getSharedPreferences("Configure",    Context.MODE_PRIVATE);
			}else{
				sharePre =getSharedPreferences("Configure",    Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
			}
			//旧版本升级时
			if(sharePre.getBoolean("flag_under_version_3", true)){
				int i = 0;
				for(;i<CommonDatas.arrayList_course_data.size();i++){
					CommonClass.class_course_data course_data=CommonDatas.arrayList_course_data.get(i);
					if(Common.getCourseAlert(Integer.valueOf(course_data.category)) > 0)
					{
						Common.configure_alert_all = Common.getCourseAlert(Integer.valueOf(course_data.category));
						sharePre.edit().putInt("configure_alert_all",Common.configure_alert_all).commit();
						break;
					}
				}
				i = 0;
				for(;i<CommonDatas.arrayList_course_data.size();i++){
					CommonClass.class_course_data course_data=CommonDatas.arrayList_course_data.get(i);
					if(Common.getCourseProfile(Integer.valueOf(course_data.category)) >0){
						Common.configure_profile_all = Common.getCourseProfile(Integer.valueOf(course_data.category));
						sharePre.edit().putInt("configure_profile_all",Common.configure_profile_all).commit();
						break;
					}
				}
				sharePre.edit().putBoolean("flag_under_version_3", false).commit();
				return;
			}
		}

	}



	/**
	 *  刷新GradView时获取所有的数据并添加,同时防止快速切换GridView问题
	 */
	public class RefreshGridCourseViewTask extends AsyncTask<Integer, Integer, View> {
		/**
		 * The pager container the view is added to once its data is ready.
		 */
		private ViewGroup viewGroup;
		private CourseGridView courseGridView;
		private Handler handler;
		/**
		 * The view's tag must hold its week number; doInBackground compares that tag to detect
		 * reuse.
		 */
		public RefreshGridCourseViewTask(ViewGroup container,CourseGridView courseGridView) {
			this.viewGroup = container;
			this.courseGridView = courseGridView;
		}

		/**
		 * Builds the week's rows off the UI thread, then fills the view only if it still belongs
		 * to this week.
		 */
		@Override
		protected View doInBackground(final Integer... params) {
			// 获取指定周的所有数据
			final int weeksIndex = params[0];
			final ArrayList<CourseGridView.CourseItemData> courseItemDatas = getWeeksCourseDatas(weeksIndex);
			CourseGridView courseGridView=null;
			// A later getView may reuse this view for another week and re-tag it; with tag 5 and a
			// request for week 3, the result is dropped. A detached view is filled here and
			// returned for onPostExecute to attach. An attached one is filled on the UI thread
			// through the handler, and null is returned.
			if(((Integer)this.courseGridView.getTag()).intValue() == weeksIndex){
				if(this.courseGridView.getParent() == null)
				{
					this.courseGridView.setDatas(courseItemDatas, weeksIndex);
					courseGridView = this.courseGridView;
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							RefreshGridCourseViewTask.this.courseGridView.setDatas(courseItemDatas, weeksIndex);
						}
					});
				}
			}
			return courseGridView;
		}

		@Override
		protected void onPostExecute(View result) {
			// a page shown again before its first task ended was added by that task already
			if(result !=null && result.getParent() == null){
				viewGroup.addView(result);
			}
		}

		/**
		 * The handler is created in onPreExecute, which runs on the UI thread, so work posted to
		 * it runs on that thread.
		 */
		@Override
		public void onPreExecute() {
			handler = new Handler();
		}
	}
	/**
	 *  刷新ListView时获取所有的数据并添加
	 */
	public class RefreshListCourseViewTask extends
			AsyncTask<Calendar, Integer, View[]> {
		/**
		 * Builds three views for the day before, the given day and the day after. Each view is a
		 * course list, or a placeholder when there are no courses or no configuration.
		 */
		@Override
		protected View[] doInBackground(Calendar... params) {
			// 获取指定天的所有数据
			View[] views = new View[3];
			final Calendar dayCalendar = params[0];
			if (!Common.isConfigureOK()) {
				for (int i = 0; i < views.length; i++) {
					View view = View.inflate(CourseMainActivity.this,
							R.layout.layout_view_new_user, null);
					views[i] = view;
				}
			} else {
				// The offsets add up on the same Calendar: D becomes D-1, then D, then D+1. The
				// caller's Calendar ends one day later than it was.
				int[] days = { -1, 1, 1 };
				for (int i = 0; i < views.length; i++) {
					dayCalendar.add(Calendar.DATE, days[i]);
					Log.d(tag,"day of year="+dayCalendar.get(Calendar.DAY_OF_YEAR));

					ArrayList<TimetableListViewData> listViewDatas = getTimetableListviewDatas(dayCalendar);
					if (listViewDatas.size() > 0) {
						TimetableListView timetableListView = new TimetableListView(
								CourseMainActivity.this);
						timetableListView.setDatas(listViewDatas);
						views[i] = timetableListView;
					} else {
						View view = View.inflate(CourseMainActivity.this,
								R.layout.layout_view_no_course, null);
						views[i] = view;
					}
				}

			}
			return views;
		}

		/**
		 * The built views are not used here; only the menu and the progress dialog are updated.
		 */
		@Override
		protected void onPostExecute(View[] result) {
			invalidateOptionsMenu();
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			progressDialog.show();
		}
	}

	/**
	 * 启动Service
	 */
	private void startService(){
		// Restarts StrongTimerService, after a backup restore or a startup refresh.
		Intent timerService = new Intent(this,StrongTimerService.class);
		timerService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(timerService);
	}
	/**
	 * Guarded by the "configure_old_course" flag, which is cleared before any conversion, so the
	 * conversion runs at most once. The default database is converted first, then each user and
	 * term database; rows of userTermID line up with userID. Returns true only when the conversion
	 * ran.
	 */
	private boolean oldCourseToNewCourse() {
		boolean  result=true;
		SharedPreferences  sharePre=getSharedPreferences("Configure", Context.MODE_PRIVATE);
		boolean oldcourse = sharePre.getBoolean("configure_old_course", true);
		if (oldcourse) {
			sharePre.edit().putBoolean("configure_old_course",false).commit();
		    //用户信息
			int[] userID=CommonConfigure.getUserID(getApplicationContext());
			//初始化老课程数据
			DataManager dataManager=new DataManager(CourseMainActivity.this);
			dataManager.oldCourseToNewCourse();
			//初始化学期信息
			int[][] userTermID=CommonConfigure.getUsertermID(getApplicationContext(), userID);
		    for(int i=0;i<userTermID.length;i++){
		    	for(int j=0;j<userTermID[i].length;j++){
					DataManager dataManagerTerm=new DataManager(CourseMainActivity.this,userID[i], userTermID[i][j]);
					dataManagerTerm.oldCourseToNewCourse();
		    	}
		    }
		 }else{
			 result=false;
		 }
		return result;
	}
	// ===================
	// OnGetDayCourseCountListener
	// ===================

	@Override
	public int getDayCourseCount(Calendar calendar) {
		// The calendar asks once per day, and each call opens the course database.
		return getCourseCount(calendar);
	}
	// ===================
	// Event
	// ===================

	/**
	 * 进入时间日期设置
	 * */
	public void onClickAddTerm(View view) {
		// Opens the time and date settings for the default user and term; the result is handled
		// with REQUEST_FOR_SETTING_TIME.
		Intent intentTime = new Intent(CourseMainActivity.this,TimeSetting.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_USERTERM_DO_WHAT", 0);
		int[] defaultUsertermID = CommonConfigure
				.getDefaultUsertermID(getApplicationContext());
		bundle.putInt("KEY_USERTERM_USERID", defaultUsertermID[0]);
		bundle.putInt("KEY_USERTERM_TERM", defaultUsertermID[1]);
		intentTime.putExtras(bundle);
		this.startActivityForResult(intentTime, REQUEST_FOR_SETTING_TIME);
	}

	/**
	 * 加载登录页面
	 * */
	public void onClickSignin(View view) {
		// A logged-in user goes to the user info screen. Otherwise the user center opens for a
		// result, which chains to the restore step in onActivityResult.
		if (Common.isSignOrLogin()) {
			Intent userInfoIntent = new Intent(this, UserInfoActivity.class);
			userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(userInfoIntent);
		} else {
			Intent userIntent = new Intent(this, UserCenterActivity.class);
			userIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(userIntent, REQUEST_FOR_LOGIN);
		}
	}

	/**
	 * 切换显示内涵
	 * */
	public void onClickSwitch() {
		// The new mode is saved before the views change, so the next launch opens in it.
		isGrid = !isGrid;
		SharedPreferences  sharePre=getSharedPreferences(Common.shared_sharedpreference, Context.MODE_PRIVATE);
		sharePre.edit().putBoolean("flag_start_page_grid",isGrid).commit();		
		if (isGrid) {
			weekCalendar.setVisibility(View.GONE);
			courseWeekTitleView.setVisibility(View.VISIBLE);
			myViewPagerApapter.setCount(Common.configure_week_count+1);
			// The week page is taken from the title bar's shown week, not today's, so switching
			// keeps the week being viewed; the day page likewise follows the calendar's shown day.
			int nowIndex=courseWeekTitleView.getNowWeeksIndex() - 1;
			pager.setAdapter(myViewPagerApapter,nowIndex);
			Log.d(tag, "week now weeks index = "+courseWeekTitleView.getNowWeeksIndex());

		} else {
			weekCalendar.setVisibility(View.VISIBLE);
			courseWeekTitleView.setVisibility(View.GONE);
			myViewPagerApapter.setCount(Common.getDaysCount());
			pager.setAdapter(myViewPagerApapter,Common.getDayIndex(weekCalendar.getShowCalendar()));
		}

	}

	/**
	 * 设置时间日期
	 * */
	private void onClickSetTime() {
		Intent intentTime = new Intent(CourseMainActivity.this,
				TimeSetting.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_USERTERM_DO_WHAT", 0);
		int[] defaultUsertermID = CommonConfigure
				.getDefaultUsertermID(getApplicationContext());
		bundle.putInt("KEY_USERTERM_USERID", defaultUsertermID[0]);
		bundle.putInt("KEY_USERTERM_TERM", defaultUsertermID[1]);
		intentTime.putExtras(bundle);
		startActivityForResult(intentTime, REQUEST_FOR_SETTING_TIME);
	}

	/**
	 * 从本地备份恢复数据
	 */
	private void backupLocal() {
		// Restores the "Course" database and "Configure.xml" from the backup folder; the service
		// restart and the success toast need both restores to succeed.
		LBackup lBackup = new LBackup(this);
		String database = "Course";
		String shared_preference = "Configure.xml";
		String[] backupPath = { "Garvador", "App", "Course Table" };
		if (lBackup.restoryDatabaseToData(database, backupPath)
				& lBackup.restoryXMLtoData(shared_preference, backupPath)) {//如果执行前一方法则不执行后一方法，加&表示两者都执行
			// 重启服务
			startService();
			Toast.makeText(this,getText(R.string.string_more_readSDData_success), Toast.LENGTH_LONG).show();
		}

		// The zip restore is tried after both restores, whatever their result; its path joins the
		// three folder names and Common.zipFileName with "/".
		String dataPath = Common.getCourseDBPath(this);
		String zipFilePath = backupPath[0] + "/" + backupPath[1] + "/"
				+ backupPath[2] + "/" + Common.zipFileName;
		lBackup.restoryZipDatabaseToData(zipFilePath, dataPath);

	}


	/**
	 * 判断两天是否为同一天
	 */
	private boolean isSameDay(Calendar date1, Calendar date2) {

		// Two dates match when their year and day of year match; the time of day is ignored.
		return date1.get(Calendar.DAY_OF_YEAR) == date2
				.get(Calendar.DAY_OF_YEAR)
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);

	}
	// =================
	// OnIsHolidayListener
	// =================
	@Override
	public boolean getIsHoliday(Calendar calendar) {
		// A day is a holiday only when its week info has three elements and the third is 1; a null
		// or shorter array gives false.
		boolean isHoliday=false;
		int[] weekInfo = Common.getWeeksInfoes(calendar);
		if(weekInfo!=null && weekInfo.length==3){
			if(weekInfo[2]==1){
				isHoliday=true;
			}
		}
		return isHoliday;
	}


	/**
	 * Tapping the course whose popup is already open closes the popup; tapping another course
	 * opens the popup for that course, with the title bar's shown week.
	 */
	@Override
	public void onClickCourse(View view, String courseName,int weekIndex,int dayIndex) {
		if(courseManageLayout.isShowing() && courseName.equals(courseManageLayout.getCourseName()))
			courseManageLayout.dismiss();
		else
			courseManageLayout.show(view, courseName,courseWeekTitleView.getNowWeeksIndex(),weekIndex, dayIndex);
	}



	/**
	 * The count is never reset: tap 1 shows the hint, tap 2 opens the settings, and tap 3 shows
	 * the hint again.
	 */
	@Override
	public void onClickTimeListener(int dayIndex) {
		timeClickCount++;
		if (timeClickCount%2==0) {
			onClickSetTime();
		} else {
			Toast.makeText(this, "再次点击进入时间日期设置", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Any pager movement closes the course popup.
	 */
	@Override
	public void onMove(View view) {
		courseManageLayout.dismiss();
	}
	@Override
	public ArrayList<CommonClass.class_course_data> getNowCourses() {
		return lCourseHelper.getCourseDatas();
	}


	/**
	 * Sends the course and its list index to InputActivity in edit mode; onActivityResult saves
	 * the result at that same index.
	 */
	@Override
	public void onEditCourse(String courseName) {
		Intent intent = new Intent(this, InputActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_COURSE_DATA",
				lCourseHelper.getCourseData(courseName));
		bundle.putString("bundle_state",
				LGridView.State.EDIT.toString());
		bundle.putBoolean("UPDATEWIDGET", true);
		bundle.putInt("FLAG_COURSE_INDEX",
				lCourseHelper.getCourseIndex(courseName));
		intent.putExtras(bundle);
		this.startActivityForResult(intent,
				REQUEST_FOR_EDIT_COURSE);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		courseManageLayout.dismiss();
	}
	/**
	 * The popup closes right away, and the course is deleted only after the dialog is confirmed.
	 * The dialog message names the slot using the weekday mapped through CommonDatas.weekOrder.
	 */
	@Override
	public void onDeleteCourse(final String course,final int weeksIndex,final int weekIndex,final int dayIndex) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				this).setTitle(course).setMessage(
				getString(R.string.string_delete_attention_gridview)+Common.getInclassTag(CommonDatas.weekOrder[weekIndex],dayIndex)).setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						lCourseHelper
								.deleteCoursePlan(course,weeksIndex,CommonDatas.weekOrder[weekIndex],dayIndex);
						refreshCourseViews();
					}
				}).setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {

					}
				}).create();
		alertDialog.show();
		courseManageLayout.dismiss();
	}

	/**
	 * Prefills the new plan with the clicked weekday and period, plus the room and week range of
	 * the course's first in-class entry. The course is kept in course_data for onActivityResult.
	 */
	@Override
	public void onAddCourse(int index,String course,int weekIndex,int dayIndex) {
		PlanInfo planInfo = new PlanInfo();
		course_data = lCourseHelper.getCourseDatas().get(
				index);
		planInfo.m_Week = CommonDatas.weekOrder[weekIndex];
		planInfo.m_WhickClass = dayIndex;
		planInfo.m_ClassRoom = course_data
				.arrayList_inclass_info.get(0).position;
		planInfo.m_StartWeek = course_data
				.arrayList_inclass_info.get(0).week_from;
		planInfo.m_EndWeek = course_data
				.arrayList_inclass_info.get(0).week_to;
		planInfo.m_Interval = course_data
				.arrayList_inclass_info.get(0).frequency;
		Intent intent = new Intent(CourseMainActivity.this,
				InputCoursePlanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				InputCoursePlanActivity.KEY_PLAN_INFO,
				planInfo);
		intent.putExtras(bundle);
		CourseMainActivity.this.startActivityForResult(intent,
				REQUEST_FOR_ADD_COURSE_PLAN);
		overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stable);
		courseManageLayout.dismiss();
	}

	/**
	 * Opens InputActivity in add mode with the tapped slot preselected as the only entry.
	 */
	@Override
	public void onInsertCourse(int weekIndex,int dayIndex) {
		Intent intent = new Intent(this, InputActivity.class);
		Bundle bundle = new Bundle();
		// the grid's column, in the chosen week order, as a weekday
		int[] datas={Common.indexToSelect(CommonDatas.weekOrder[weekIndex], dayIndex)};
		bundle.putIntArray("bundle_selected", datas);
		bundle.putString("bundle_state",
				LGridView.State.ADD.toString());
		bundle.putBoolean("UPDATEWIDGET", true);

		intent.putExtras(bundle);
		this.startActivityForResult(intent,
				REQUEST_FOR_INSERT_COURSE);
		overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stable);
		courseManageLayout.dismiss();
	}

	/**
	 * In day mode this reuses convertView when it is a TimetableListView and shows the no-course
	 * layout when the day is empty.
	 */
	@Override
	public View getView(View convertView,int position) {
		View view=null;
		if (!Common.isConfigureOK()) {
			view = View.inflate(CourseMainActivity.this,
					R.layout.layout_view_new_user, null);
		} else {
			if(isGrid){
			}else{
				//day index
				Log.d(tag,"day index="+position);
				ArrayList<TimetableListViewData> listViewDatas = getTimetableListviewDatas(position);
				if (listViewDatas.size() != 0) {
					TimetableListView timetableListView;
					if(convertView instanceof TimetableListView){
						timetableListView=(TimetableListView)convertView;
					}else{
						timetableListView = new TimetableListView(
							CourseMainActivity.this);
					}
					
					timetableListView.setDatas(listViewDatas);
					view = timetableListView;
				} else {
					view = View.inflate(CourseMainActivity.this,
							R.layout.layout_view_no_course, null);
				}
			}
		}
		return view;
	}
	/**
	 * Builds the page at the given position. A grid view is returned at once and filled later by
	 * RefreshGridCourseViewTask, while a day page is filled before it returns.
	 */
	@Override
	public View getView(ViewGroup container, View convertView,int position) {
		View view=null;
		if (!Common.isConfigureOK()) {
			view = View.inflate(CourseMainActivity.this,
					R.layout.layout_view_new_user, null);
		} else {
	
			if(isGrid){	//周视图
				final CourseGridView courseGridView;
				if(convertView instanceof CourseGridView){
					courseGridView=(CourseGridView)convertView;
					view=courseGridView;
				}else {
					courseGridView = new CourseGridView(
							CourseMainActivity.this);
					view = courseGridView;
				}
				courseGridView.setOnCourseClickListener(CourseMainActivity.this);
				// Page p shows week p + 1; the tag holds that number for the stale-view check in
				// RefreshGridCourseViewTask.
				int weeks_index=position+1;
				courseGridView.setTag(weeks_index);
				if(android.os.Build.VERSION.SDK_INT <11){
					new RefreshGridCourseViewTask(container,courseGridView).execute(new Integer(weeks_index));
				}else{
					new RefreshGridCourseViewTask(container,courseGridView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer(weeks_index));
				}
			}else{//日视图
				ArrayList<TimetableListViewData> listViewDatas = getTimetableListviewDatas(position);
				if (listViewDatas.size() != 0) {
					TimetableListView timetableListView;
					if(convertView instanceof TimetableListView){
						timetableListView=(TimetableListView)convertView;
					}else{
						timetableListView = new TimetableListView(
							CourseMainActivity.this);
					}
					timetableListView.setDatas(listViewDatas);
					view = timetableListView;
				} else {
					view = View.inflate(CourseMainActivity.this,
							R.layout.layout_view_no_course, null);
				}
			}
		}
		return view;
	}
	/**
	 * Sets the day calendar's shown date to Common.getDayCalender of the current page plus one;
	 * the same-day check only logs.
	 */
	@Override
	public void onWeeksChange() {
		Calendar calendar = Common.getDayCalender(pager.getCurrentItem()+1);
		if(calendar.get(Calendar.DAY_OF_YEAR)==weekCalendar.getShowCalendar().get(Calendar.DAY_OF_YEAR)){
			Log.d(tag, "is same day");
		}
		weekCalendar.setShowCalendar(calendar);
		
	}
	
	/**
	 * Any tap on the pager closes the course popup.
	 */
	@Override
	public void onTap(int touchX, int touchY) {
		this.courseManageLayout.dismiss();
	}

}

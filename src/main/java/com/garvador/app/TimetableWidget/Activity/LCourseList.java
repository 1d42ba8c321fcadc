/*
 * Lists the courses of one user's term in a ListViewer and lets the user add, edit, delete and
 * share them; the user and term come from the launching intent's extras. Course data lives in a
 * static LCourseHelper shared by all instances, and each row's id is its index in that helper, so
 * every add, edit or delete changes both at the same index. Add and edit open InputActivity for a
 * result, and the result is applied in onActivityResult. After any change, if this term is the
 * default shown one, its courses are stored as the default and the helper sends a broadcast. The
 * static changeTermToDisplay switches the displayed term from any context.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.example.listviewer.ListViewer;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.LGridView;
import com.garvador.app.TimetableWidget.LSharedCourse;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Wali.InputActivity;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

public class LCourseList extends SherlockActivity {

	/**
	 * Request codes that let onActivityResult tell an edit result from an add result.
	 */
	public static final int REQUEST_FOR_EDIT = 1;
	public static final int REQUEST_FOR_ADD = 2;

	public static final String KEY_USERTERM_USERID = "USERTERM_USERID";
	public static final String KEY_USERTERM_TERM = "USERTERM_TERM";

	/**
	 * Static, so it outlives this activity. initDatas fills it only while it is null, and
	 * setCourseHelper can replace it.
	 */
	private static LCourseHelper lCourseHelper;
	private LSkin lSkin;
	/**
	 * Row being edited, or -1 for none. It is saved across recreation because InputActivity
	 * returns its result to a possibly recreated instance.
	 */
	private int editCourseIndex = -1;
	private boolean onPause = false;
	private int userID = 0;
	private int term = 0;
	/**
	 * The first onResume skips the title refresh because addNewCourseList has just set it. Later
	 * resumes, for example after returning from TimeSetting, refresh it.
	 */
	private boolean isFirstRun = true;
	/**
	 * Makes onPause store the default term's courses at most once per instance.
	 */
	private boolean saved = false;
	/**
	 * Set by the database tasks; decides whether leaving the screen reports RESULT_OK.
	 */
	private boolean isEdited = false;
	/**
	 * layout
	 */
	private ListViewer liPhoneList;
	private LinearLayout courseListContainer;
	private TextView titleTextView;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras. A missing key reads as 0.
		Bundle extras = getIntent().getExtras();
		// Order matters: setTheme in initTheme must come before setContentView. initDatas loads
		// this term into the helper before initWidgetsDatas fills the list, and initWidgets
		// creates the views and dialog that initWidgetsDatas uses.
		super.onCreate(savedInstanceState);
		userID = extras.getInt(KEY_USERTERM_USERID);
		term = extras.getInt(KEY_USERTERM_TERM);
		if (savedInstanceState != null) {
			editCourseIndex = savedInstanceState.getInt("EDIT_COURSE_INDEX", -1);
		}
		initTheme();
		setContentView(R.layout.course_list);
		initDatas();
		initWidgets();
		initWidgetsDatas();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("EDIT_COURSE_INDEX", editCourseIndex);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed inputs change nothing.
		if (resultCode == RESULT_OK) {
			CommonClass.class_course_data course_data = null;
			switch (requestCode) {
			case REQUEST_FOR_EDIT:
				course_data = (CommonClass.class_course_data) data.getExtras().getSerializable("KEY_COURSE_DATA");
				if (course_data != null) {
					// category is parsed with Integer.valueOf, so a non-numeric category throws
					// NumberFormatException. Weeks are shown 1-based: week indexes 0 and 15
					// display as "1-16".
					int iconRes = Common.iconRes[Common.getCourseIconIndex(Integer.valueOf(course_data.category))];
					// editCourseIndex was recorded in onClickInfo just before InputActivity was
					// started.
					lCourseHelper.modifyCourse(editCourseIndex, course_data);
					liPhoneList.editData(iconRes, course_data.name, (course_data.getWeekFrom() + 1) + "-"
							+ (course_data.getWeekTo() + 1), editCourseIndex);
				}
				break;
			case REQUEST_FOR_ADD:
				course_data = (CommonClass.class_course_data) data.getExtras().getSerializable("KEY_COURSE_DATA");
				if (course_data != null) {
					lCourseHelper.insertCourse(course_data);
					int iconRes = Common.iconRes[Common.getCourseIconIndex(Integer.valueOf(course_data.category))];
					// The new row takes the helper's last index after the insert, size - 1,
					// keeping row ids equal to helper indexes.
					liPhoneList.addData(iconRes, course_data.name, (course_data.getWeekFrom() + 1) + "-"
							+ (course_data.getWeekTo() + 1), lCourseHelper.getCourseDatas().size() - 1);
				}
				break;
			default:
				break;
			}
			// course_data stays null for an unknown request code or missing data, so neither the
			// store nor the broadcast happens then.
			if (course_data != null) {
				if (CommonConfigure.isDefaultUserterm(getApplicationContext(), userID, term)) {
					CommonConfigure.setDefaultUserTermCourse(getApplicationContext(), userID, term);
				}
				lCourseHelper.startBroadcast(this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (onPause) {
			onPause = false;
		}
		if (isFirstRun) {
			isFirstRun = false;
		} else {
			setTermTitle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		onPause = true;
		// Writes the default term's courses on the first pause only; a non-default term leaves
		// saved false, so every later pause checks again.
		if (!saved) {
			if (CommonConfigure.isDefaultUserterm(getApplicationContext(), userID, term)) {
				CommonConfigure.setDefaultUserTermCourse(getApplicationContext(), userID, term);
				saved = true;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are MENU_ITEM ordinals so onOptionsItemSelected can map them back; only
		// edit-term and add-course are added here.
		menu.add(0, MENU_ITEM.MENU_ITEM_EDIT_TERM.ordinal(), 0, "\ufffd\u0f2d").setIcon(R.drawable.content_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, MENU_ITEM.MENU_ITEM_ADD_COURSE.ordinal(), 0, "\ufffd\ufffd\u04ff\u03b3\ufffd")
				.setIcon(R.drawable.content_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	/**
	 * Ordinals double as menu item ids, and MENU_ITEM_COUNT (3) marks the first id that is not a
	 * real item.
	 */
	private enum MENU_ITEM {
		MENU_ITEM_ADD_COURSE, MENU_ITEM_SHARED_COURSE, 
		MENU_ITEM_EDIT_TERM, MENU_ITEM_COUNT
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any id of 3 or more, such as android.R.id.home, acts as up. It reports RESULT_OK only if
		// edited and closes with a slide-to-the-right animation.
		if (item.getItemId() >= MENU_ITEM.MENU_ITEM_COUNT.ordinal()) {
			if (isEdited) {
				setResult(RESULT_OK);
			}
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			// Ids below the count index the enum directly, for example id 2 gives
			// MENU_ITEM_EDIT_TERM.
			MENU_ITEM menuiItem = MENU_ITEM.values()[item.getItemId()];
			switch (menuiItem) {
			case MENU_ITEM_ADD_COURSE:
				addCourse();
				break;
			case MENU_ITEM_EDIT_TERM:
				editTerm();
				break;
			case MENU_ITEM_SHARED_COURSE:
				onClickShare(null);
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 点击返回键盘
	 */
	@Override
	public void onBackPressed() {
		// The caller learns whether the database was rewritten while this screen was open.
		if (isEdited) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// The application object must be an LSkin, or this cast fails.
		lSkin = (LSkin) getApplicationContext();
		lSkin.setContext(this);
		// The helper is taken in this order: the static one, then LSkin's, then a new one.
		if (lCourseHelper == null) {
			lCourseHelper = lSkin.lCourseHelper;
			if (lCourseHelper == null) {
				lCourseHelper = new LCourseHelper(this);
			}
		}
		/**
		 * Display the userterm
		 */
		lCourseHelper.changeUserterm(userID, term);
		/**
		 * set time
		 */
		CommonConfigure.setTempUserTime(this, userID);
		Common.applyChange();
	}

	/**
	 * 初始化界面数据
	 */
	private void initWidgetsDatas() {
		titleTextView.setText(R.string.string_courselist_title);
		addNewCourseList(getResources().getString(R.string.string_courselist_one),
				lCourseHelper.getCourseDatas(), 0);
		// Set once here; the database tasks only show and hide the dialog.
		progressDialog.setMessage(getString(R.string.string_progress));
	}

	/**
	 * 初始化组件
	 */
	private void initWidgets() {
		courseListContainer = (LinearLayout) findViewById(R.id.course_list_linearLayout_scrollview);
		titleTextView = (TextView) findViewById(R.id.course_list_textView);
		progressDialog = new ProgressDialog(this);
		// The user cannot dismiss it; only a task's onPostExecute hides it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	/**
	 * 设置界面主题
	 */
	private void initTheme() {
		setTheme(R.style.Theme_Sherlock_Light);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle(R.string.string_courselist_title);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_secondry));
	}

	private void setListviewerListener(ListViewer listViewer) {
		setEditListener(listViewer);
		setDeleteListener(listViewer);
	}

	/**
	 * Builds the container and list only on the first call; later calls reuse the list and rebuild
	 * all its rows.
	 */
	private void addNewCourseList(String title,
			ArrayList<CommonClass.class_course_data> course_datas, int index) {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels.
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (liPhoneList == null) {
			liPhoneList = new ListViewer(this);
			liPhoneList.setLayoutParams(layoutParams);
			liPhoneList.hideAddButton();
			liPhoneList.hideTitle();
			setListviewerListener(liPhoneList);
			linearLayout.addView(liPhoneList);
			courseListContainer.addView(linearLayout, layoutParams);
		}
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setSubtitle(getTermDate());
		liPhoneList.deleteAllDatas();
		// Each row's id is its position i, matching the helper's index for that course.
		for (int i = 0; i < course_datas.size(); i++) {
			CommonClass.class_course_data course_data = course_datas.get(i);
			int iconRes = Common.iconRes[Common.getCourseIconIndex(Integer.valueOf(course_data.category))];
			liPhoneList.addData(iconRes, course_data.name,
					(course_data.getWeekFrom() + 1) + "-"
							+ (course_data.getWeekTo() + 1), i);
		}
		setTermTitle();
	}

	/**
	 * A non-null helper set here is kept, because initDatas only fills a null one.
	 */
	public static void setCourseHelper(LCourseHelper lCourseHelper) {
		LCourseList.lCourseHelper = lCourseHelper;
	}

	private void addCourse() {
		Intent intent = new Intent(this, InputActivity.class);
		Bundle bundle = new Bundle();

		// An empty selection array with state ADD asks InputActivity for a new course.
		int[] datas = {};
		bundle.putIntArray("bundle_selected", datas);
		bundle.putString("bundle_state", LGridView.State.ADD.toString());
		bundle.putBoolean("UPDATEWIDGET", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_FOR_ADD);
		overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stable);
	}

	private void setDeleteListener(ListViewer listViewer) {
		ListViewer.OnClickIconListener onClickIconListener = new ListViewer.OnClickIconListener() {

			@Override
			public void onClickIcon(final int id) {
				// The confirmation text has its "#" replaced by the course name.
				AlertDialog dialog = new AlertDialog.Builder(LCourseList.this)
						.setMessage(
								getString(R.string.string_delete_attention)
										.replace(
												"#",
												lCourseHelper.getCourseData(id).name))
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes the course from the helper and the row with the
										// same id, then stores and broadcasts as in
										// onActivityResult.
										lCourseHelper.deleteCourse(id);
										liPhoneList.deleteData(id);
										if (CommonConfigure.isDefaultUserterm(
												getApplicationContext(),
												userID, term)) {
											CommonConfigure
													.setDefaultUserTermCourse(
															getApplicationContext(),
															userID, term);
										}
										lCourseHelper.startBroadcast(LCourseList.this);
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		};
		listViewer.setOnClickIconListener(onClickIconListener);
	}

	private void setEditListener(ListViewer listViewer) {
		ListViewer.OnClickInfoListener onClickInfoListener = new ListViewer.OnClickInfoListener() {

			@Override
			public void onClickInfo(int id) {
				// Recorded before launching so onActivityResult knows which row to update.
				editCourseIndex = id;
				Intent intent = new Intent(LCourseList.this, InputActivity.class);
				Bundle bundle = new Bundle();
				int[] datas = { id };
				bundle.putSerializable("KEY_COURSE_DATA",
						lCourseHelper.getCourseData(id));
				bundle.putIntArray("bundle_selected", datas);
				bundle.putString("bundle_state", LGridView.State.EDIT.toString());
				bundle.putBoolean("UPDATEWIDGET", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_FOR_EDIT);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			}
		};
		listViewer.setOnClickInfoListener(onClickInfoListener);
	}

	private void editTerm() {
		CommonConfigure.isDefaultUserterm(this, userID, term);
		/**
		 * 跳转
		 */
		Intent intent = new Intent(this, TimeSetting.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_USERTERM_DO_WHAT", 2);
		// TimeSetting edits this user's term; the title is refreshed in onResume when the user
		// comes back.
		bundle.putInt("KEY_USERTERM_TERM", term);
		bundle.putInt("KEY_USERTERM_USERID", userID);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void onClickShare(View v) {
		LSharedCourse lSharedCourse = new LSharedCourse();
		lSharedCourse.sharedUserTerm(this, userID, term);
	}

	/**
	 * Rewrites this term's database rows from CommonDatas.arrayList_course_data. onPreExecute, on
	 * the UI thread, shows the dialog and creates the DataManager first. The background step waits
	 * 500 ms, opens the database, drops the old data, refreshes the course counts, inserts each
	 * course and closes it. isEdited is then set so leaving returns RESULT_OK.
	 */
	public class SaveCourseToDatabaseAsyncTask extends AsyncTask<String, Integer, Boolean>{

		private DataManager dataManager;
		private String tag = "LCourseList";

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			dataManager.openDataBaseNoLock();
			dataManager.dropOldData();
			LCourseHelper.refreshCourseCount(CommonDatas.arrayList_course_data);
			for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
				dataManager.insertCourse(CommonDatas.arrayList_course_data.get(i));
			}
			dataManager.closeDataBaseNoLock();
			isEdited = true;
			return true;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			dataManager = new DataManager(getApplicationContext(), userID, term);
		}

		/**
		 * Broadcasts only when this term is the default shown one.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.hide();
			if (CommonConfigure.isDefaultUserterm(LCourseList.this, userID, term)) {
				lCourseHelper.startBroadcast(LCourseList.this);
			}
		}

	}

	/**
	 * Runs the same steps as SaveCourseToDatabaseAsyncTask.
	 */
	public class InsertToDatabaseAsyncTask extends AsyncTask<String, Integer, Boolean>{

		private DataManager dataManager;
		private String tag = "LCourseList";

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			dataManager.openDataBaseNoLock();
			dataManager.dropOldData();
			LCourseHelper.refreshCourseCount(CommonDatas.arrayList_course_data);
			for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
				dataManager.insertCourse(CommonDatas.arrayList_course_data.get(i));
			}
			dataManager.closeDataBaseNoLock();
			isEdited = true;
			return true;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			dataManager = new DataManager(getApplicationContext(), userID, term);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.hide();
			if (CommonConfigure.isDefaultUserterm(LCourseList.this, userID, term)) {
				lCourseHelper.startBroadcast(LCourseList.this);
			}
		}

	}

	/**
	 * Send a broadcast to update widgets.
	 * 
	 * @param context
	 */
	private static void sendBroadcast(Context context) {
		/**
		 * Send Broadcast
		 */
		Intent broadIntent = new Intent(Common.broadcast_inclass_change);
		context.sendBroadcast(broadIntent);
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param context
	 */
	private static void startService(Context context) {
	}

	/**
	 * The list title combines the term's date and week, while getTermDate supplies the action bar
	 * subtitle.
	 */
	private void setTermTitle() {
		liPhoneList.setTitle(getTermTitle());
	}

	private String getTermTitle() {
		int[] usertermDate = CommonConfigure.getUsertermDate(this, userID,
				term);
		return CommonConfigure.getTermDateAndWeekString(this, usertermDate);
	}

	private String getTermDate() {
		int[] usertermDate = CommonConfigure.getUsertermDate(this, userID, term);
		return CommonConfigure.getTermDateString(this, usertermDate);
	}

	public static void changeTermToDisplay(Context context, int userID,
			int termID) {
		// The shown term's courses are kept before another term replaces them.
		int[] shownID = CommonConfigure.getDefaultUsertermID(context);
		// Index 0 holds the shown user and index 1 the shown term, matching
		// writebackUserTermCourse's parameter order.
		CommonConfigure.writebackUserTermCourse(context, shownID[0], shownID[1]);
		/**
		 * set default term time
		 */
		CommonConfigure.changeDefaultShowUserterm(context, userID, termID);
		/**
		 * Common refresh
		 */
		Common.applyChange();
		// Today's data is rebuilt from the new default term before widgets are told to refresh.
		Common.initTodayData(context);
		/**
		 * send broadcast
		 */
		sendBroadcast(context);
		startService(context);
	}
}

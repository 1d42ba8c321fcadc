/*
 * Keeps the timetable's course list in memory, mirrors it to the course database and turns it into
 * views. The constructor loads preferences and courses into the shared
 * CommonDatas.arrayList_course_data, which the static arrayList_courses aliases, so edits made
 * here and elsewhere see one list. readCourseData builds seven per-column course lists for a
 * semester week; getListViewViews and getGridViewViews render them into ItemView and LGridCellView
 * cells, and getEditGridCellViews draws every arrangement for editing. Dialog handlers change the
 * shared list, then save it by dropping and rewriting the whole table, refresh the affected cells
 * and send a data-change broadcast. getListViewViews must run before any method that indexes
 * itemViews.
 */
package com.garvador.app.TimetableWidget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.listviewer.ListViewer;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.Timetable.Utils.Widget.ItemView;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

public class LCourseHelper {
	/**
	 * Number of column lists readCourseData builds; every loop over a week's courses therefore
	 * sees exactly this many entries.
	 */
	private int dayCount = 7;
	/**
	 * Static, so every instance and the static SaveCourseToDatabaseAsyncTask use one manager; each
	 * constructor call and changeUserterm replace it for all of them.
	 */
	private static DataManager dataManager;
	/** 课程数据的缓存 */
	private ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_all_course = null;
	/**
	 * Static alias of CommonDatas.arrayList_course_data once initDatas, getEditCourse or
	 * changeUserterm has run, so removing through it also removes from the shared list.
	 */
	private static ArrayList<CommonClass.class_course_data> arrayList_courses = null;
	/**
	 * Edit-grid cells, one per slot of the seven-column grid; getEditGridCellViews fills it and
	 * modifyGridViewCount resizes it when the week course count changes.
	 */
	private LGridCellView[] gridCellViews = null;
	/**
	 * Soft reference to the same array, used by getEditGridCellViews to recover it when the field
	 * is null.
	 */
	private SoftReference<LGridCellView[]> refGridCellViews = null;
	private ArrayList<CommonClass.class_cell> class_cell_ArrayList = null;
	/**
	 * Seven columns of ItemViews, each with one view per class slot; stays null until
	 * getListViewViews first runs.
	 */
	private ItemView[][] itemViews;
	private Context context;
	private LSkin lSkin;
	/**
	 * Shown by the OK handlers of the dialogs and hidden by the delayed runnable once the save and
	 * redraw are done.
	 */
	private ProgressDialog progressDialog;

	public LCourseHelper(Context context) {
		this.context = context;
		// Loads configuration, holiday string and courses before any other method uses the shared
		// lists or the static manager.
		initDatas();
		progressDialog = new ProgressDialog(context);
	}

	/**
	 * Reads the "Configure" preferences into Common, merges the remotely configured holiday
	 * string, and loads all courses from the database into the shared list.
	 */
	private void initDatas() {
		SharedPreferences sharedPreferences;
		// MODE_MULTI_PROCESS only exists from API 11; since MODE_PRIVATE is 0, the sum on newer
		// systems is just the multi-process flag, which rereads the file written by other
		// processes.
		if (Build.VERSION.SDK_INT < 11) {
			sharedPreferences = context.getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
		} else {
			sharedPreferences = context.getSharedPreferences("Configure",
					Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		}

		Log.d("readdata", "begin");
		// Common is filled from resources first and from the preferences second.
		Common.initDataFromRes(context);
		Common.InitAllData(sharedPreferences);
		
		// Remote parameter from the analytics SDK; an empty value leaves the stored holiday string
		// unchanged.
		String holiday_string = MobclickAgent.getConfigParams(context,
				"AUTO_HOLIDAY");
		
		Log.d(Tag, holiday_string);
		if (!holiday_string.equals("")) {
			// Writes only when the value differs, so repeated starts with the same parameter do
			// not rewrite the preferences.
			if (!Common.configure_holiday_string.equals(holiday_string)) {
				Common.configure_holiday_string = holiday_string;
				sharedPreferences =
						context.getSharedPreferences("Configure",
								Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putString("configure_holiday_string",
								holiday_string).commit();
			}
		}
		// The application object must be an LSkin; it supplies drawables, colours and the
		// gridViewChanged flag used below.
		lSkin = (LSkin) context.getApplicationContext();
		dataManager = new DataManager(context);
		dataManager.openDataBase();
		// The shared list is replaced by a fresh load, so references taken before the constructor
		// point to the old list.
		CommonDatas.arrayList_course_data = dataManager.getCourse();
		arrayList_courses = CommonDatas.arrayList_course_data;
		dataManager.closeDataBase();
	}

	/**
	 * Writes Common's data and CommonConfigure's settings to "Configure"; any exception is printed
	 * and swallowed, so a failed save gives no signal to the caller.
	 */
	public void saveDatas() {
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("Configure",
						Context.MODE_PRIVATE);
		try {
			Common.SaveAllData(sharedPreferences);
			CommonConfigure.saveConfigures(sharedPreferences);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void applyChange() {
		Common.applyChange();
	}

	public ArrayList<ArrayList<CommonClass.class_course_data>>
			getNowWeekCourse() {
		if (arrayList_all_course == null) {
			arrayList_all_course =
					new ArrayList<ArrayList<CommonClass.class_course_data>>();
			// Built once and cached until getNowWeeksCourseNew replaces it. readCourseData
			// lowers the index by one for the query.
			readCourseData(Common.configure_today_weeks_index,
					arrayList_all_course);
		}
		return arrayList_all_course;
	}

	/**
	 * Always rereads the current semester week and replaces the cache, so lists returned earlier
	 * by getNowWeekCourse stay as they were.
	 */
	public ArrayList<ArrayList<CommonClass.class_course_data>>
			getNowWeeksCourseNew() {
		arrayList_all_course = null;
		arrayList_all_course =
				new ArrayList<ArrayList<CommonClass.class_course_data>>();
		readCourseData(Common.configure_today_weeks_index,
				arrayList_all_course);
		return arrayList_all_course;
	}
	/**
	 * Builds an uncached list for any weeks index; the local variable shadows the field, so the
	 * cache is left alone.
	 */
	public ArrayList<ArrayList<CommonClass.class_course_data>>
			getWeeksCourse(int weeksIndex) {
		ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_all_course =
				new ArrayList<ArrayList<CommonClass.class_course_data>>();
		readCourseData(weeksIndex, arrayList_all_course);
		return arrayList_all_course;
	}

	/**
	 * Returns null when the shared list is null or the index is at or past its end.
	 */
	public CommonClass.class_course_data getCourseData(int index) {
		if (CommonDatas.arrayList_course_data != null
				&& index < CommonDatas.arrayList_course_data.size()) {
			return CommonDatas.arrayList_course_data.get(index);
		}
		return null;
	}

	/**
	 * Linear scan by name; with duplicate names the first one wins, and -1 means no course has
	 * that name.
	 */
	public int getCourseIndex(String courseName) {
		int i;
		for (i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			if (CommonDatas.arrayList_course_data.get(i).name.equals(courseName))
				return i;
		}
		return -1;
	}

	/**
	 * Same first-match rule as getCourseIndex but returns the course itself, or null.
	 */
	public CommonClass.class_course_data getCourseData(String courseName) {
		for (CommonClass.class_course_data course_data : CommonDatas.arrayList_course_data) {
			if (course_data.name.equals(courseName)) {
				return course_data;
			}
		}
		return null;
	}

	public ArrayList<CommonClass.class_course_data> getCourseDatas() {
		return CommonDatas.arrayList_course_data;
	}

	/**
	 * The class count is recomputed before the insert, so the stored row carries the count for the
	 * arrangements the course has now.
	 */
	public void insertCourse(CommonClass.class_course_data course) {
		CommonDatas.arrayList_course_data.add(course);
		dataManager.openDataBase();
		refreshCourseCount(course);
		dataManager.insertCourse(course);
		dataManager.closeDataBase();
	}

	/**
	 * Changes memory only; the course reaches the database with the next saveCourseToDatabase.
	 */
	public void insertCourseNoSave(CommonClass.class_course_data course) {
		CommonDatas.arrayList_course_data.add(course);
	}

	/**
	 * The stored row is replaced only when deleting the old one succeeds, while the memory list is
	 * updated in every case.
	 */
	public void modifyCourse(int index, CommonClass.class_course_data course) {
		CommonClass.class_course_data course_data =
				CommonDatas.arrayList_course_data.get(index);
		dataManager.openDataBaseNoLock();
		if (dataManager.deleteCourse(course_data)) {
			dataManager.insertCourse(course);
		}
		dataManager.closeDataBaseNoLock();
		CommonDatas.arrayList_course_data.set(index, course);
	}

	/**
	 * Replaces the first course whose name matches, using the same delete-then-insert rule as
	 * modifyCourse; with no match nothing changes.
	 */
	public void modifyCoursePlan(CommonClass.class_course_data course) {
		for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			CommonClass.class_course_data course_data =
					CommonDatas.arrayList_course_data.get(i);
			if (course_data.name.equals(course.name)) {
				dataManager.openDataBaseNoLock();
				if (dataManager.deleteCourse(course_data)) {
					dataManager.insertCourse(course);
				}
				dataManager.closeDataBaseNoLock();
				CommonDatas.arrayList_course_data.set(i, course);
				break;
			}
		}
	}

	public void modifyCourseNoSave(
			int index, CommonClass.class_course_data course) {
		CommonDatas.arrayList_course_data.set(index, course);
	}

	/**
	 * Rereads the current week and redraws every cell whose course has the given name with
	 * course_data, not with the cell's own copy.
	 */
	public void setListViewByName(CommonClass.class_course_data course_data) {
		arrayList_all_course = getNowWeeksCourseNew();

		for (int i = 0; i < arrayList_all_course.size(); i++) {
			for (int j = 0; j < arrayList_all_course.get(i).size(); j++)
				if (arrayList_all_course.get(i).get(j) != null) {
					if (arrayList_all_course.get(i).get(j).name
							.equals(course_data.name)) {
						try {
							// A NullPointerException, for example while itemViews is still null,
							// ends only the current column; the outer loop goes on.
							setItemviewInfo(itemViews[i][j], course_data, i, j);
						} catch (NullPointerException e) {
							break;
						}
					}
				}
		}
	}

	/**
	 * Clears the cell of each listed arrangement.
	 */
	private void setListToNoCourse(
			ArrayList<CommonClass.class_inclass_info> inclass_infos) {
		for (int i = 0; i < inclass_infos.size(); i++) {
			setListToNoCourse(
					inclass_infos.get(i).week_index, inclass_infos.get(i).day_index);
		}
	}

	/**
	 * week_index is mapped through Common.getWeekOrderIndex to the itemViews column, while
	 * day_index is used as the slot directly; itemViews must already be built.
	 */
	public void setListToNoCourse(int week_index, int day_index) {
		int i = Common.getWeekOrderIndex(week_index);
		int j = day_index;

		// Theme 0 uses a transparent margin, any other theme the colour lSkin gives for category
		// -1, the empty-cell colour.
		if (Common.configure_item_theme == 0) {
			itemViews[i][j].setMainMarginBackground(lSkin.drawable_color_transparent);
		} else {
			itemViews[i][j].setMainMarginBackground(lSkin.getCategory(-1));
		}

		itemViews[i][j].setMainInfoColor(lSkin.color_textcolor);
		itemViews[i][j].setMainInfo("", "");
		itemViews[i][j].setSecondInfo("", "");
		itemViews[i][j].setMainInfoSize(Common.configure_item_textsize);

		if (Common.configure_item_style == 1) {
			itemViews[i][j].setSecondInfo("", "");
		} else {
			itemViews[i][j].hideSecondInfo();
		}

		itemViews[i][j].deleteAllIcons();
		// Icons are rebuilt from scratch: columns before today's get the passed icon; in today's
		// column, slots before the current one, or all slots when getNowDayIndex returns -1, get
		// it too. Example: today's column 3 and current slot 2 mark column 1 entirely, column 3
		// slots 0 and 1 as passed, and slot 2 as now.
		if (i < Common.configure_today_week_index) {
			itemViews[i][j].addIcon(null, lSkin.getMiniIconCoursePassed(), "", 10, 4);
		}
		if ((i == Common.configure_today_week_index)
				&& (j < Common.getNowDayIndex() || Common.getNowDayIndex() == -1)) {
			itemViews[i][j].addIcon(null, lSkin.getMiniIconCoursePassed(), "", 10, 4);
		}
		if ((i == Common.configure_today_week_index)
				&& (j == Common.getNowDayIndex())) {
			itemViews[i][j].addIcon(null, lSkin.getMiniIconCourseNow(), "", 10, 4);
		}

		// Setting 1 hides the icon row and any other value shows it.
		if (Common.configure_item_iconshow == 1) {
			itemViews[i][j].hideIcon(true);
		} else {
			itemViews[i][j].hideIcon(false);
		}
	}

	/**
	 * Rewrites the whole table: old rows are dropped and every course in the shared list is
	 * inserted again, so rows deleted from memory disappear from the database.
	 */
	public void saveCourseToDatabase() {
		dataManager.openDataBaseNoLock();
		dataManager.dropOldData();
		// Recounts through arrayList_courses, which is the shared list being inserted whenever the
		// alias is in place.
		refreshCourseCount(arrayList_courses);
		for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++)
			dataManager.insertCourse(CommonDatas.arrayList_course_data.get(i));
		dataManager.closeDataBaseNoLock();
	}

	/**
	 * Same drop-and-rewrite but for the given list and with the locking open and close calls.
	 */
	public void saveCourseToDatabase(
			ArrayList<CommonClass.class_course_data> course_datas) {
		dataManager.openDataBase();
		dataManager.dropOldData();
		refreshCourseCount(course_datas);
		for (int i = 0; i < course_datas.size(); i++)
			dataManager.insertCourse(course_datas.get(i));
		dataManager.closeDataBase();
	}

	/**
	 * Runs the same rewrite off the UI thread: the database is opened in onPreExecute and closed
	 * in onPostExecute on the UI thread, with drop and inserts in between.
	 */
	public static class SaveCourseToDatabaseAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			dataManager.dropOldData();
			refreshCourseCount(arrayList_courses);
			for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++)
				dataManager.insertCourse(CommonDatas.arrayList_course_data.get(i));
			return true;
		}

		@Override
		protected void onPreExecute() {
			dataManager.openDataBase();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dataManager.closeDataBase();
		}
	}

	/**
	 * Each selection value is a grid cell index that Common decodes into week and day indexes; the
	 * cells are cleared in the edit grid first, then the matching arrangements are removed from
	 * their courses.
	 */
	public void deleteSelectedCourse(
			ArrayList<Integer> selected_course_ArrayList) {
		setDeletedView(selected_course_ArrayList);

		while (selected_course_ArrayList.size() > 0) {
			int week_index =
					Common.getInclassWeekIndex(selected_course_ArrayList.get(0));
			int day_index = Common.getInclassDayIndex(selected_course_ArrayList.get(0));

			// The course that owns the first selected cell; if none does, that selection is
			// dropped and the loop moves on.
			int course_index = getCoursePosition(week_index, day_index);
			if (course_index == -1) {
				selected_course_ArrayList.remove(0);
				continue;
			}
			CommonClass.class_course_data courseData = CommonDatas.arrayList_course_data.get(course_index);
			ArrayList<CommonClass.class_inclass_info> inclass_ArrayList = courseData.arrayList_inclass_info;

			// Both loops run backwards so removing an arrangement or a selection does not shift
			// the entries still to be visited. Each arrangement removes at most one matching
			// selection, and since the owning course has an arrangement on the first selection's
			// cell, every outer pass removes at least one selection and the loop ends.
			for (int j = inclass_ArrayList.size() - 1; j >= 0; j--) {
				CommonClass.class_inclass_info inclassInfo = inclass_ArrayList.get(j);
				for (int i = selected_course_ArrayList.size() - 1; i >= 0; i--) {
					if (inclassInfo.day_index == Common
							.getInclassDayIndex(selected_course_ArrayList.get(i))
							&& inclassInfo.week_index == Common
									.getInclassWeekIndex(selected_course_ArrayList
											.get(i))) {
						// List views are updated only once getListViewViews has built them.
						if (itemViews != null)
							setListToNoCourse(inclassInfo.week_index, inclassInfo.day_index);
						inclass_ArrayList.remove(j);
						selected_course_ArrayList.remove(i);
						break;
					}
				}
			}
		}
		// Courses keep their place in the list even when their last arrangement is removed; only
		// the counts change.
		refreshCourseCount(CommonDatas.arrayList_course_data);
		selected_course_ArrayList.clear();
	}

	private final String Tag = "LCourseHelper";

	/**
	 * Builds one cell per slot of the edit grid from every arrangement of every course; slots
	 * without a course stay null.
	 */
	public ArrayList<CommonClass.class_cell> getEditCourse() {
		arrayList_courses = CommonDatas.arrayList_course_data;
		class_cell_ArrayList = new ArrayList<CommonClass.class_cell>();
		int week_course_count = Common.getWeekCourseCount();
		for (int i = 0; i < week_course_count; i++) {
			class_cell_ArrayList.add(null);
		}
		for (int i = 0; i < arrayList_courses.size(); i++) {
			CommonClass.class_course_data courseData = arrayList_courses.get(i);
			ArrayList<CommonClass.class_inclass_info> class_inclass_ArrayList = courseData.arrayList_inclass_info;
			// The category string must parse as an int; the same value feeds Common's category and
			// in-class category decoders.
			int category = Integer.valueOf(courseData.category);
			String[] data =
					new String[] {
							String.valueOf(Common.getCourseCategory(category)),
							courseData.class_count,
							String.valueOf(Common.getInclassCategory(category)),
							(Integer.valueOf(courseData.week_from) + 1) + "-"
									+ (Integer.valueOf(courseData.week_to) + 1) };
			for (int j = 0; j < class_inclass_ArrayList.size(); j++) {
				CommonClass.class_inclass_info inclassInfo = class_inclass_ArrayList.get(j);
				// Row-major position with seven columns: day_index 2 and week_index 3 give 2 * 7 +
				// 3 = 17. A later course on the same position replaces an earlier one.
				int position = inclassInfo.day_index * 7 + inclassInfo.week_index;
				Log.d(Tag,
						"day index= " + (inclassInfo.day_index + 1) + "week_index= "
								+ inclassInfo.week_index);
				Log.d(Tag, "position= " + position);

				CommonClass.class_cell cell = new CommonClass.class_cell(
								i, category, data[0], data[1], data[2], data[3]);
				// A position past the list's end is logged and skipped instead of ending the
				// build.
				try {
					class_cell_ArrayList.set(position, cell);
				} catch (Exception e) {
					Log.d(Tag, "class_cell_ArrayList.set err");
					e.printStackTrace();
				}
			}
		}
		return class_cell_ArrayList;
	}

	public int getNowDayIndex() {
		return Common.getNowDayIndex();
	}

	public int getNowWeekIndex() {
		return Common.configure_today_week_index;
	}

	/**
	 * configure_today_weeks_index is the current semester week; readCourseData and the active-week
	 * tests subtract one from it before comparing with stored week ranges.
	 */
	public int getNowWeeksIndex() {
		return Common.configure_today_weeks_index;
	}

	public int getWeeksCount() {
		return Common.configure_week_count;
	}

	/**
	 * Fills the given list with seven per-column course lists for one semester week, each taken
	 * from the database in CommonDatas.weekOrder order and then passed through Common's filters.
	 */
	private void readCourseData(
			int weeks_index,
			ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_all_course) {
		Log.d(Tag, "readCourseData begin");
		// Today's data is refreshed first because the filters and the icon logic of later callers
		// read it.
		Common.initTodayData(context);
		// The given list is cleared, so callers may pass a reused one.
		arrayList_all_course.clear();
		dataManager.openDataBase();

		for (int i = 0; i < dayCount; i++) {
			// The database call is outside the try, so its exceptions still end the read, with the
			// database left open.
			ArrayList<CommonClass.class_course_data> temp = dataManager.getCourse(weeks_index - 1,
							CommonDatas.weekOrder[i]);
			Log.d("read data i= ", i + "course count" + temp.size());
			// A day whose processing throws is still added, so later days keep their position.
			try {
				temp = Common.getNoneInsideCourseData(
						CommonDatas.weekOrder[i], temp, weeks_index);
				Common.initCourseData(temp, weeks_index, i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrayList_all_course.add(temp);
		}
		dataManager.closeDataBase();
		Log.d(Tag, "readCourseData end");
	}

	/**
	 * get course position in CommonClass.class_course_data ArrayList when
	 * course is exists, otherwise -1.
	 */
	private int getCoursePosition(int week_index, int day_index) {
		// Scans courses in list order and returns the first one with an arrangement on the cell,
		// even if later courses share it.
		int i;
		for (i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			ArrayList<CommonClass.class_inclass_info> inclass_ArrayList = CommonDatas.arrayList_course_data
							.get(i).arrayList_inclass_info;
			for (int j = 0; j < inclass_ArrayList.size(); j++) {
				CommonClass.class_inclass_info inclassInfo = inclass_ArrayList.get(j);
				if (inclassInfo.week_index == week_index && inclassInfo.day_index == day_index) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * An empty name returns -1 without scanning, which is what getCourseName yields on failure.
	 */
	private int selectCourseByName(String courseName) {
		if (!courseName.equals("")) {
			for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
				if (courseName.equals(CommonDatas.arrayList_course_data.get(i).name)) {
					return i;
				}

			}
		}
		return -1;
	}

	/**
	 * Reads the cached current-week lists; a missing cache, an index out of range or an empty cell
	 * all end in the caught exception and return "".
	 */
	private String getCourseName(int week_index, int day_index) {
		try {
			String name =
					arrayList_all_course.get(Common.getWeekOrderIndex(week_index))
							.get(day_index).name;
			return name;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Opens a single-choice dialog for the profile of the course shown in the cell, or a toast
	 * when the cell is empty.
	 */
	public void changeProfile(final int week_index, final int day_index,
			int newProfile) {

		int courseIndex =
				selectCourseByName(getCourseName(week_index, day_index));
		if (courseIndex == -1) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.string_courseedit_selectalert),
					1500).show();
		} else {
			final LMyDialog alertDialog = new LMyDialog(context);
			alertDialog.setTitle(R.string.string_more_profile_setting);
			ArrayList<String> arrayList =
					new ArrayList<String>(
							Arrays.asList(Common.strings_profile));
			final int category;

			final CommonClass.class_course_data course = CommonDatas.arrayList_course_data
							.get(courseIndex);
			// course.category holds the single int from which Common decodes category, profile and
			// alert; the list is preselected with the decoded profile.
			category = Integer.valueOf(course.category);

			final LListView3 listView3 = new LListView3(context);
			listView3.setItemInfo(arrayList, null);
			listView3.initListItem(lSkin.getButtonBackground(), lSkin.icon_list_selected,
					lSkin.getUnselectDrawable());
			listView3.setSelectMode(LListView3.SelectMode.MODE_SINGLE);
			listView3.setSelect(Common.getCourseProfile(category));
			alertDialog.setView(listView3);
			Button buttonOK = new Button(context);
			buttonOK.setText(R.string.string_courseedit_ok);
			buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The work runs in the runnable posted by MyThread after 100 ms on the main
					// thread; the captured course object is changed in place, so the shared list
					// sees the new value before the save.
					progressDialog.show();
					alertDialog.dismiss();
					MyThread myThread = new MyThread(new Runnable() {

						@Override
						public void run() {
							// Common.changeProfile combines the current category int with the
							// selected profile index and returns the int that is stored back as a
							// string.
							course.category =
									String.valueOf(Common.changeProfile(
											Integer.valueOf(course.category), listView3.getSelect()));
							saveCourseToDatabase();
							lSkin.gridViewChanged = true;
							setListViewByName(course);
							progressDialog.hide();
						}
					}, 100);
					myThread.start();

				}
			});
			Button buttonCancel = new Button(context);
			buttonCancel.setText(R.string.string_courseedit_cancle);
			buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			alertDialog.addButton(buttonCancel);
			alertDialog.addButton(buttonOK);
			alertDialog.show();
		}
	}

	/**
	 * Same flow as changeProfile, but the list shows Common.strings_alert, is preselected with the
	 * decoded alert and stores the result of Common.changeAlert.
	 */
	public void changeAlert(final int week_index, final int day_index,
			int newAlert) {

		int courseIndex =
				selectCourseByName(getCourseName(week_index, day_index));
		if (courseIndex == -1) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.string_courseedit_selectalert),
					1500).show();
		} else {
			final LMyDialog alertDialog = new LMyDialog(context);
			alertDialog.setTitle(R.string.string_more_alert_setting);

			ArrayList<String> arrayList =
					new ArrayList<String>(
							Arrays.asList(Common.strings_alert));
			final int category;

			final CommonClass.class_course_data course = CommonDatas.arrayList_course_data
							.get(courseIndex);
			category = Integer.valueOf(course.category);

			final LListView3 listView3 = new LListView3(context);
			listView3.setItemInfo(arrayList, null);
			listView3.initListItem(lSkin.getButtonBackground(), lSkin.icon_list_selected,
					lSkin.getUnselectDrawable());
			listView3.setSelectMode(LListView3.SelectMode.MODE_SINGLE);
			listView3.setSelect(Common.getCourseAlert(category));
			alertDialog.setView(listView3);
			Button buttonOK = new Button(context);
			buttonOK.setText(R.string.string_courseedit_ok);
			buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					progressDialog.show();
					alertDialog.dismiss();
					MyThread myThread = new MyThread(new Runnable() {

						@Override
						public void run() {
							course.category =
									String.valueOf(Common.changeAlert(
											Integer.valueOf(course.category), listView3.getSelect()));
							// The flag is set before the save here, while changeProfile sets it
							// after; nothing in between reads it.
							lSkin.gridViewChanged = true;
							saveCourseToDatabase();
							setListViewByName(course);
							progressDialog.hide();
						}
					}, 100);
					myThread.start();
				}
			});
			Button buttonCancel = new Button(context);
			buttonCancel.setText(R.string.string_courseedit_cancle);
			buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			alertDialog.addButton(buttonCancel);
			alertDialog.addButton(buttonOK);
			alertDialog.show();
		}
	}

	/**
	 * Offers two ways to fill a cell: the first button opens InputActivity for a new course, while
	 * the spinners add one more arrangement, in this cell, to an existing course.
	 */
	public void addCourse(final int week_index, final int day_index) {
		// The new arrangement starts with only its cell; weeks, frequency and position are filled
		// in when OK is pressed.
		final CommonClass.class_inclass_info inclass_info =
				new CommonClass.class_inclass_info(week_index, day_index, null);
		final LMyDialog alertDialog = new LMyDialog(context);
		alertDialog.setTitle(R.string.button_title_add);
		final Button button, button_getweek;
		final LSpinner lSpinner_coursenames, lSpinner_classroom;

		final LCourseSchedule lCourseSchedule;// button_getweek所链接的对象
		final LCourseSchedule.OnWeekSelectListener onWeekSelectListener;
		ArrayList<String> arrayList_names = getCourseNames();

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_addcourse, null);

		button = (Button) view.findViewById(R.id.dialog_addcourse_button1);
		button.setBackgroundDrawable(lSkin.getSpinnerBkg());
		button.setTextColor(lSkin.color_textcolor);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundDrawable(lSkin.getButtonInviewDrawable());
		button.setText(R.string.string_courselist_add_course);
		button.setTextSize(18);
		// Hands the cell to InputActivity as a one-element selection and closes this dialog.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<Integer> select = new ArrayList<Integer>();
				select.add(Common.indexToSelect(week_index, day_index));
				addCourse(select, true);
				alertDialog.dismiss();
			}
		});
		button_getweek = (Button) view.findViewById(R.id.dialog_addcourse_button_getweek);
		button_getweek.setBackgroundDrawable(lSkin.getButtonBackground());
		button_getweek.setCompoundDrawables(null, null, lSkin.getScheduleRightDrawable(),
				null);
		button_getweek.setTextColor(lSkin.color_textcolor);

		lCourseSchedule = new LCourseSchedule(context);

		// Each choice in the schedule picker is written back to the button as readable text.
		onWeekSelectListener = new LCourseSchedule.OnWeekSelectListener() {

			@Override
			public void onWeekSelected(int week_from, int week_to, int frequency) {
				button_getweek.setText(lCourseSchedule.getWeekStringRich(
						week_from, week_to, frequency));
			}
		};

		button_getweek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lCourseSchedule.getWeek(onWeekSelectListener);
			}
		});

		lSpinner_coursenames = (LSpinner) view
				.findViewById(R.id.dialog_addcourse_lSpinner1);
		lSpinner_classroom = (LSpinner) view
				.findViewById(R.id.dialog_addcourse_lSpinner2);

		// With no courses yet there is nothing to pick, so InputActivity opens at once and the
		// dialog built above is never shown.
		if (arrayList_names.size() == 0) {
			ArrayList<Integer> select = new ArrayList<Integer>();
			select.add(Common.indexToSelect(week_index, day_index));
			addCourse(select, true);
		} else {
			// Course names come from arrayList_courses in list order, so the spinner index is also
			// the course index used on OK.
			lSpinner_coursenames.setData(arrayList_names);
			lSpinner_coursenames.setSelected(0);
			
			ArrayList<String> coursePosition = 
					getCoursePosition(0);
			lSpinner_classroom.setData(coursePosition);
			
			lSpinner_classroom.setSelected(0);
			CommonClass.class_inclass_info defaultInclass_info;
			// Defaults the schedule to the first course's first arrangement; if it has none, the
			// default is weeks 0 to the semester week count with frequency 0.
			try {
				defaultInclass_info = arrayList_courses.get(0).arrayList_inclass_info.get(0);
			} catch (Exception e1) {
				e1.printStackTrace();
				defaultInclass_info = new CommonClass.class_inclass_info();
				defaultInclass_info.week_from = 0;
				defaultInclass_info.week_to = Common.configure_week_count;
				defaultInclass_info.frequency = 0;
			}
			
			
			lCourseSchedule.setDatas(
					defaultInclass_info.week_from,
					defaultInclass_info.week_to, defaultInclass_info.frequency, 0, 0, "");
			button_getweek.setText(lCourseSchedule.getWeekStringRich(
					defaultInclass_info.week_from,
					defaultInclass_info.week_to, defaultInclass_info.frequency));
			// Choosing another course reloads its classroom list and copies the schedule of its
			// first arrangement; when setData returns false the classroom spinner is hidden.
			lSpinner_coursenames.setOnItemSelectListener(new LSpinner.OnItemSelectListener() {

				@Override
				public void onSleclet(int id, int value) {
					ArrayList<String> coursePosition = 
							getCoursePosition(lSpinner_coursenames.getSelect());
					lSpinner_classroom.deleteAllDatas();
					if (lSpinner_classroom.setData(coursePosition)) {
						lSpinner_classroom.setVisibility(View.VISIBLE);
						lSpinner_classroom.setSelected(0);
						CommonClass.class_inclass_info defaultInclass_info = arrayList_courses.get(
										lSpinner_coursenames.getSelect()).arrayList_inclass_info.get(0);

						lCourseSchedule.setDatas(defaultInclass_info.week_from,
										defaultInclass_info.week_to,
										defaultInclass_info.frequency, 0, 0, "");
						button_getweek.setText(lCourseSchedule
								.getWeekStringRich(
										defaultInclass_info.week_from,
										defaultInclass_info.week_to,
										defaultInclass_info.frequency));
					}else {
						lSpinner_classroom.setVisibility(View.INVISIBLE);
					}
				}
			});
			ImageButton buttonAddPosition = (ImageButton) view.findViewById(R.id.dialog_addcourse_button_addclassroom);
			buttonAddPosition.setBackgroundDrawable(lSkin.getAddInclassStatu());
			// A nested dialog adds a typed classroom to the spinner only; it is stored only if it
			// is selected when OK is pressed.
			buttonAddPosition.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final LEditText lEditText = new LEditText(context);
					final LMyDialog alertDialog = new LMyDialog(context);
					alertDialog.setTitle(R.string.textview_title_class_position);
					Button buttonOK = new Button(context);
					buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
					buttonOK.setText(R.string.string_courseedit_ok);
					buttonOK.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							lSpinner_classroom.addData(lEditText.getText().toString());
							lSpinner_classroom.setVisibility(View.VISIBLE);
							alertDialog.dismiss();
						}
					});
					Button buttonCancel = new Button(context);
					buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
					buttonCancel.setText(R.string.string_courseedit_cancle);
					buttonCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setView(lEditText);
					alertDialog.addButton(buttonCancel);
					alertDialog.addButton(buttonOK);
					alertDialog.show();
				}
			});

			Button buttonOK = new Button(context);
			buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonOK.setText(R.string.string_courseedit_ok);
			buttonOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog.show();
					alertDialog.dismiss();
					CommonClass.class_course_data course_data = arrayList_courses
							.get(lSpinner_coursenames
									.getSelect()); // 选中课程
					String classroom;
					// With no classroom in the spinner, a resource string is stored as the
					// position.
					if (lSpinner_classroom.getDataSize() == 0) {
						classroom = context
								.getString(R.string.string_courseedit_schedule_edit);
					} else
						classroom = lSpinner_classroom.getSelectData();
					inclass_info.week_from = lCourseSchedule.getWeekFrom();
					inclass_info.week_to = lCourseSchedule.getWeekTo();
					inclass_info.frequency = lCourseSchedule.getFrequency();
					inclass_info.position = classroom;
					// The arrangement is added to the shared course object right away, and its
					// text also overwrites the course's own position.
					course_data.arrayList_inclass_info.add(inclass_info); // 增加安排
					course_data.position = classroom;

					MyThread myThread = new MyThread(
							new Runnable() {
								@Override
								public void run() {
									lSkin.gridViewChanged = true;
									// Saving rewrites the table; the flag, startService and the
									// broadcast let other screens and the widget reload.
									saveCourseToDatabase();
									setListViewByName(arrayList_courses
													.get(lSpinner_coursenames.getSelect()));
									startService();
									startBroadcast();
									progressDialog.hide();
								}
							}, 100);
					myThread.start();
				}
			});
			Button buttonCancel = new Button(context);
			buttonCancel
					.setBackgroundDrawable(lSkin.getDialogButtonStatu());
			buttonCancel.setText(R.string.string_courseedit_cancle);
			buttonCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setView(view);
			alertDialog.addButton(buttonCancel);
			alertDialog.addButton(buttonOK);
			alertDialog.show();
			alertDialog.setFeatureDrawable(Window.FEATURE_LEFT_ICON, lSkin.getDialogIcon());
		}

	}

	/**
	 * Removes one arrangement of the named course at the given cell, provided that arrangement
	 * falls on the given semester week, then stores the course again.
	 */
	public void deleteCoursePlan(String courseName, int weeksIndex,
			int weekIndex, int dayIndex) {
		// The course must exist; a null result is not handled before its arrangements are read.
		CommonClass.class_course_data course_data = getCourseData(courseName);
		for (int i = 0; i < course_data.arrayList_inclass_info.size(); i++) {
			CommonClass.class_inclass_info inclass_info = course_data.arrayList_inclass_info
					.get(i);
			if (inclass_info.week_index == weekIndex
					&& inclass_info.day_index == dayIndex) {
				// frequency 0 matches every weeks index and frequency 1 every second one counted
				// from week_from: week_from 1, frequency 1 and weeksIndex 4 give
				// (4 - 1 - 1) % 2 == 0. Only the first matching arrangement is removed.
				if ((weeksIndex - 1 - inclass_info.week_from) % (inclass_info.frequency + 1) == 0) { // 仍被使用
					course_data.arrayList_inclass_info.remove(i);
					break;
				}
			}
		}
		// Runs even when nothing was removed; modifyCoursePlan finds the course again by name and
		// replaces its row.
		modifyCoursePlan(course_data);
	}

	/**
	 * Goes through the confirmation dialog of the list-based deleteCourse with a single selected
	 * cell.
	 */
	public void deleteCourse(int week_index, int day_index) {
		ArrayList<Integer> deleteArrayList = new ArrayList<Integer>();
		deleteArrayList.add(Common.indexToSelect(week_index, day_index));
		deleteCourse(deleteArrayList);
	}

	public void editCourse(int week_index, int day_index) {
		// Opens InputActivity in edit mode for the course shown in the cell, with widget update
		// on.
		editCourse(Common.indexToSelect(week_index, day_index), true);
	}

	private ArrayList<String> getCourseNames() {
		ArrayList<String> courseNames = new ArrayList<String>();
		for (int i = 0; i < arrayList_courses.size(); i++)
			courseNames.add(arrayList_courses.get(i).name);
		return courseNames;
	}

	/**
	 * Collects the decoded position of each arrangement of one course; an index past the end gives
	 * an empty list.
	 */
	private ArrayList<String> getCoursePosition(int courseIndex) {
		ArrayList<String> coursePosition = new ArrayList<String>();
		if (courseIndex <= (arrayList_courses.size() - 1)) {
			CommonClass.class_course_data course = arrayList_courses
					.get(courseIndex);
			ArrayList<CommonClass.class_inclass_info> inclass_infos = course.arrayList_inclass_info;
			
			for (int i = 0; i < inclass_infos.size(); i++) {
				coursePosition.add(Common.decodeCoursePosition(inclass_infos.
						get(i).week_index, inclass_infos.get(i).day_index, course));
			}

			// The HashSet removes duplicate classrooms but does not keep their order.
			HashSet<String> hashSet = new HashSet<String>(coursePosition);
			coursePosition = new ArrayList<String>(hashSet);
		}

		return coursePosition;
	}

	/**
	 * class_count is stored as a string and must be refreshed whenever arrangements change; each
	 * save path calls this first.
	 */
	public static void refreshCourseCount(
			ArrayList<CommonClass.class_course_data> arrayList_course_data) {
		for (CommonClass.class_course_data classCourseData : arrayList_course_data) {
			int course_count = classCourseData.getCourseCount();
			classCourseData.class_count = String.valueOf(course_count);
		}
	}

	public static void refreshCourseCount(CommonClass.class_course_data course_data) {
		int course_count = course_data.getCourseCount();
		course_data.class_count = String.valueOf(course_count);
	}

	/**
	 * Redraws the cells of each arrangement active in the current semester week, each with a
	 * one-arrangement copy that carries that arrangement's position. Example: week_from 2, week_to
	 * 10, frequency 1 and weeks index 5 test week 4, which is in range and (4 - 2) % 2 == 0, so it
	 * is drawn; weeks index 6 gives (5 - 2) % 2 == 1 and is skipped.
	 */
	public void refreshCourseShow(CommonClass.class_course_data course_data) {
		for (int i = 0; i < course_data.arrayList_inclass_info.size(); i++) {
			CommonClass.class_inclass_info inclass_info = course_data.arrayList_inclass_info.get(i);
			if (getNowWeeksIndex() - 1 >= inclass_info.week_from
					&& getNowWeeksIndex() - 1 <= inclass_info.week_to) {
				if ((getNowWeeksIndex() - 1 - inclass_info.week_from) % (inclass_info.frequency + 1) == 0) {
					// 仍被使用
					CommonClass.class_course_data new_course_data = new CommonClass.class_course_data();
					new_course_data.name = course_data.name;
					new_course_data.teacher = course_data.teacher;
					new_course_data.position = inclass_info.position;
					new_course_data.category = course_data.category;
					new_course_data.arrayList_inclass_info.add(inclass_info);
					setItemviewInfo(itemViews[Common
							.getWeekOrderIndex(inclass_info.week_index)][inclass_info.day_index],
									new_course_data, Common.getWeekOrderIndex(inclass_info.week_index), inclass_info.day_index);
				}
			}
		}
	}

	/**
	 * Selection values index the edit grid directly; nothing is done before getEditGridCellViews
	 * has created it.
	 */
	private void setDeletedView(ArrayList<Integer> selectList) {
		if (gridCellViews != null) {
			for (int i = 0; i < selectList.size(); i++) {
				gridCellViews[selectList.get(i)].deleteAllIcon();
				gridCellViews[selectList.get(i)].setMainString("", 10);
				gridCellViews[selectList.get(i)].setMainBackground(lSkin.getCategory(-1));
			}

		}
	}

	/**
	 * Returns the seven columns of list views for the current semester week, reusing existing
	 * ItemViews so views already on screen are updated in place.
	 */
	public ItemView[][] getListViewViews() {
		if (itemViews == null)
			itemViews = new ItemView[7][];
		// Only column 0 is compared with the configured slot count; a mismatch rebuilds all
		// columns at the new size.
		if (itemViews[0] != null
				&& itemViews[0].length != Common.configure_day_classcount) // 上课数改变
			modifyListViewCount();
		ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_courses = getNowWeeksCourseNew();
		// Publishes the same lists that refeshItemCourseData later edits.
		CommonDatas.arrayList_all_course = arrayList_courses;
		for (int i = 0; i < arrayList_courses.size(); i++) {
			ItemView[] itemView;
			// A new column is sized by that column's course list; a reused one keeps its length.
			if (itemViews[i] == null)
				itemView = new ItemView[arrayList_courses.get(i).size()];
			else
				itemView = itemViews[i];
			for (int j = 0; j < itemView.length; j++) {
				CommonClass.class_course_data course_data = arrayList_courses.get(i)
						.get(j);
				if (itemView[j] == null) {
					itemView[j] = new ItemView(context);
				}

				setItemviewInfo(itemView[j], course_data, i, j);
			}
			itemViews[i] = itemView;
		}

		return itemViews;
	}

	/**
	 * Applies index, time text, course text, background and status icons to one cell; i is the
	 * column and j the slot.
	 */
	private void setItemviewInfo(ItemView itemView, CommonClass.class_course_data course_data, int i, int j) {
		if (itemView == null) {
			itemView = new ItemView(context);
		} else {
			itemView.deleteAllIcons();
		}

		// The index text is the one-based slot number: slot 0 shows "1".
		itemView.setIndexString("" + (j + 1), 30);
		itemView.setIndex(i, j);
		itemView.setIndexTypeface(lSkin.typeface_En, Typeface.BOLD);
		itemView.setTimeTypeface(lSkin.typeface_En, Typeface.NORMAL);
		itemView.setIndexTextColor(lSkin.color_textcolor);
		// Time display setting: 0 shows CommonMethod's time span for the slot, 1 Common's in-class
		// info, 2 nothing; other values leave the time text unchanged.
		switch (Common.configure_item_timeshow) {
		case 0:
			itemView.setTimeString(
					CommonMethod.getTimeSpanString(j),
					10, null); // 设置时间区间
			break;
		case 1:
			itemView.setTimeString(
					Common.getInclassInfo(j),
					10, null); // 设置时间区间
			break;

		case 2:
			itemView.setTimeString("",
					10, null); // 设置时间区间
			break;

		default:
			break;
		}

		itemView.setTimeTextColor(lSkin.color_textcolor);
		// A course gets the category colour unless theme 0 is set; an empty slot gets blank text
		// and the empty-cell colour.
		if (course_data != null) {

			if (Common.configure_item_theme == 0) {
				itemView.setMainMarginBackground(lSkin.drawable_color_transparent);
			} else {
				itemView.setMainMarginBackground(lSkin.getCategory(Common.
						getCourseCategory(Integer.valueOf(course_data.category))));
			}

			itemView.setMainInfoColor(lSkin.color_textcolor);
			itemView.setMainInfo(course_data.name, course_data.position);
			itemView.setMainInfoSize(Common.configure_item_textsize);
			itemView.setTypeface(lSkin.typeface_En);

			// Style 1 shows teacher and category name as a second line; other styles hide it.
			if (Common.configure_item_style == 1) {
				itemView.setSecondInfo(
						course_data.teacher,
						Common.getCategoryString(Common.getCourseCategory(Integer.valueOf(course_data.category))));

			} else {
				itemView.hideSecondInfo();
			}
		} else {
			itemView.setMainInfo("", "");
			if (Common.configure_item_theme == 0) {
				itemView.setMainMarginBackground(lSkin.drawable_color_transparent);
			} else {
				itemView.setMainMarginBackground(lSkin.getCategory(-1));
			}
		}
		// Same passed and current icon rules as setListToNoCourse.
		if (i < Common.configure_today_week_index) {
			itemView.addIcon(null, lSkin.getMiniIconCoursePassed(), "", 10, 4);
		}
		if ((i == Common.configure_today_week_index)
				&& (j < Common.getNowDayIndex() || Common.getNowDayIndex() == -1)) {
			itemView.addIcon(null, lSkin.getMiniIconCoursePassed(), "", 10, 4);
		}
		if ((i == Common.configure_today_week_index)
				&& (j == Common.getNowDayIndex())) {
			itemView.addIcon(null, lSkin.getMiniIconCourseNow(), "", 10, 4);
		}

		if (Common.configure_item_iconshow == 1) {
			itemView.hideIcon(true);
		} else {
			itemView.hideIcon(false);
		}
	}

	/**
	 * Builds a new grid for any semester week: i runs over slots and j over the seven columns, and
	 * the cell index is 7 * i + j, so slot 2 in column 3 lands at 17. The array is fresh on every
	 * call, so the edit-grid field is not used.
	 */
	public LGridCellView[] getGridViewViews(int weeks_index) {
		LGridCellView[] gridCellViews = new LGridCellView[Common.getWeekCourseCount()];

		ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_courses = new ArrayList<ArrayList<CommonClass.class_course_data>>();
		readCourseData(weeks_index, arrayList_courses);
		for (int i = 0; i < arrayList_courses.get(0).size(); i++) {
			for (int j = 0; j < arrayList_courses.size(); j++) {
				int index = arrayList_courses.size() * i + j;
				CommonClass.class_course_data course_data = arrayList_courses.get(j)
						.get(i);

				LGridCellView gridCellView;
				if (gridCellViews[index] == null) {
					gridCellView = new LGridCellView(context);
					gridCellViews[index] = gridCellView;
				} else {
					gridCellView = gridCellViews[index];
					gridCellView.deleteAllIcon();
				}
				// Passed and current icons apply only to the week now in progress; every cell of a
				// week before it gets the passed icon.
				if (getNowWeeksIndex() == weeks_index) {
					int day_index =
							Common.getInclassDayIndex(index);
					int week_index =
							Common.getInclassWeekIndex(index);
					if (week_index < Common.configure_today_week_index) {
						gridCellView.addIcon(lSkin.getMiniIconCoursePassedGrid());
					}
					if ((week_index == Common.configure_today_week_index)
							&& (day_index < Common.getNowDayIndex() || Common
									.getNowDayIndex() == -1)) {
						gridCellView
								.addIcon(lSkin
										.getMiniIconCoursePassedGrid());
					}
					if ((week_index == Common.configure_today_week_index)
							&& (day_index == Common.getNowDayIndex())) {
						gridCellView
								.addIcon(lSkin.getMiniIconCourseNowGrid());
					}
				}
				if (getNowWeeksIndex() > weeks_index) {
					gridCellView.addIcon(lSkin.getMiniIconCoursePassedGrid());
				}
				if (course_data != null) {
					
					String datasString = "";
					// Only the first row carries column titles: the holiday text when
					// Common.isHoliday holds for that week and column, the column's week name
					// otherwise.
					if (i == 0) {
						if (Common.isHoliday(weeks_index, j)) {
							gridCellView.setTitle(Common.string_holiday, 12,
									lSkin.color_textcolor, j);
						}else {
							gridCellView.setTitle(Common.getWeek(j), 12,
									lSkin.color_textcolor, j);
						}
					}
					// The main text is name and position on two lines, and the second text is the
					// class count.
					datasString = datasString + course_data.name
							+ "\r\n" + course_data.position;
					gridCellView.setMainString(datasString, 12);
					gridCellView.setSecondString(course_data.class_count, 10);
					gridCellView.setMainBackground(
							lSkin.getGridCategory(Common.getCourseCategory(Integer.valueOf(course_data.category))));
					gridCellView.setSecondBackground(
							lSkin.getGridCategory(Common.getCourseCategory(Integer.valueOf(course_data.category))));
					gridCellView.setMainTextColor(lSkin.color_textcolor);
					gridCellView.setSecondTextColor(lSkin.color_textcolor);
				} else {
					String datasString = "";
					if (i == 0) {
						if (Common.isHoliday(weeks_index, j)) {
							gridCellView.setTitle(Common.string_holiday, 12,
									lSkin.color_textcolor, j);
						}else {
							gridCellView.setTitle(Common.getWeek(j), 12,
									lSkin.color_textcolor, j);
						}
					}
					gridCellView.setMainString(datasString, 10);
					gridCellView.setMainBackground(
							lSkin.getGridCategory(Common.getCourseCategory(-1)));
					gridCellView.setSecondBackground(
							lSkin.getGridCategory(Common.getCourseCategory(-1)));
				}
			}
		}
		return gridCellViews;
	}

	/**
	 * 获取编辑用的网格视图
	 * 
	 * @return
	 */
	public LGridCellView[] getEditGridCellViews() {
		boolean isNull = false;

		if (gridCellViews == null && refGridCellViews == null) {
			gridCellViews = new LGridCellView[Common.getWeekCourseCount()]; // 还木有过
			refGridCellViews = new SoftReference<LGridCellView[]>(gridCellViews);
			isNull = true;
		}

		// When only the soft reference is left, the array is taken back from it.
		if (gridCellViews == null && refGridCellViews != null) {
			gridCellViews = refGridCellViews.get();
		}

		// A different week course count means the slot count changed; the array is resized before
		// positions are used.
		if (gridCellViews.length != Common.getWeekCourseCount()) { // 上课次数修改
			modifyGridViewCount();
		}

		for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			CommonClass.class_course_data courseData = CommonDatas.arrayList_course_data
							.get(i);
			ArrayList<CommonClass.class_inclass_info> class_inclass_ArrayList = courseData.arrayList_inclass_info;
			for (int j = 0; j < class_inclass_ArrayList.size(); j++) {
				CommonClass.class_inclass_info inclassInfo = class_inclass_ArrayList.get(j);
				// Same row-major position as getEditCourse; positions at or beyond the array
				// length are skipped.
				int position = inclassInfo.day_index * 7
						+ inclassInfo.week_index;
				if (position < gridCellViews.length) {
					LGridCellView lGridCellView;
					if (gridCellViews[position] == null) {
						lGridCellView = new LGridCellView(context);
						gridCellViews[position] = lGridCellView;
					} else {
						lGridCellView = gridCellViews[position];
						lGridCellView.deleteAllIcon();
					}

					Log.d(Tag,
							"day index= " + (inclassInfo.day_index + 1) + "week_index= "
									+ inclassInfo.week_index);
					Log.d(Tag, "position= " + position);

					// The alert switch has only a default branch, so every arrangement goes on to
					// the profile icons: 1 silent, 2 vibration, 3 normal, anything else none.
					switch (Common
							.getCourseAlert(Integer.valueOf(courseData.category))) {
					default:
						switch (Common.getCourseProfile(Integer.valueOf(courseData.category))) {
						case 1:
							lGridCellView.addIcon(lSkin.getMiniIconSilent());
							break;
						case 2:
							lGridCellView.addIcon(lSkin.getMiniIconVibration());
							break;
						case 3:
							lGridCellView.addIcon(lSkin.getMiniIconNormal());
							break;
						default:
							break;
						}
						// Shows the name and the course's one-based week range, for example "1-16"
						// for stored weeks 0 and 15.
						String info =
								courseData.name + "\r\n" +
								(Integer.valueOf(courseData.week_from) + 1) + "-" +
								(Integer.valueOf(courseData.week_to) + 1);
						lGridCellView.setMainString(info, 10);
						// The colour is picked by the course's index in the list, not by its
						// category.
						lGridCellView.setMainBackground(lSkin.getGridCategory(i));
						lGridCellView.setSecondBackground(lSkin.getGridCategory(i));
						break;
					}
				}
			}
		}

		// Later calls skip this, so cells that lost their course keep what they show unless
		// setDeletedView cleared them.
		if (isNull) {
			for (int i = 0; i < gridCellViews.length; i++) {
				if (gridCellViews[i] == null) {
					gridCellViews[i] = new LGridCellView(context);
					gridCellViews[i].setMainBackground(lSkin.getGridCategory(-1));
					gridCellViews[i].setSecondBackground(lSkin.getGridCategory(-1));
					// Arguments passed to setBkg: the cell index, the seven columns and the slot
					// count.
					gridCellViews[i].setBkg(
							i, 7,
							Common.configure_day_classcount);
				}
			}
		}

		return gridCellViews;
	}

	/**
	 * Sends the selected cells to InputActivity in ADD state; the values are copied into an int
	 * array first, so clearing the list afterwards does not affect the bundle.
	 */
	public void addCourse(ArrayList<Integer> selectedList, boolean updateWidget) {

		this.selectedList = selectedList;
		Intent intent = new Intent(context,
				InputActivity.class);
		Bundle bundle = new Bundle();
		Integer[] datasI = selectedList.toArray(new Integer[0]);
		int[] datas = new int[datasI.length];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = datasI[i];
		}

		bundle.putIntArray("bundle_selected", datas);
		bundle.putString("bundle_state", LGridView.State.ADD.toString());
		bundle.putBoolean("UPDATEWIDGET", updateWidget);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// The caller's list, which is also selectedList, is emptied here, so it cannot be reused
		// as the selection after this call.
		selectedList.clear(); // 清空selectedList
	}

	/**
	 * Decodes the cell, looks up the shown course by name in the cached current week and opens
	 * InputActivity in EDIT state with that course's index; an empty cell shows a toast.
	 */
	public void editCourse(int select, boolean updateWidget) {
		int day_index = Common.getInclassDayIndex(select);
		int week_index = Common.getInclassWeekIndex(select);
		Intent intent = new Intent(context,
				InputActivity.class);
		Bundle bundle = new Bundle();

		String nameString = getCourseName(week_index, day_index);

		if (nameString.equals("")) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.string_courseedit_selectalert),
					1500).show();
		} else {
			int[] datas = new int[] { selectCourseByName(nameString) };
			bundle.putIntArray("bundle_selected", datas);
			bundle.putString("bundle_state", LGridView.State.EDIT.toString());
			bundle.putBoolean("UPDATEWIDGET", updateWidget);
			intent.putExtras(bundle);
			context.startActivity(intent);// 启动
		}

	}

	/**
	 * Like editCourse, but the caller already has the course index, so no cell lookup is done.
	 */
	public void editCourseList(int select, boolean updateWidget) {
		Intent intent = new Intent(context,
				InputActivity.class);
		Bundle bundle = new Bundle();

		int[] datas = new int[] { select };
		bundle.putIntArray("bundle_selected", datas);
		bundle.putString("bundle_state", LGridView.State.EDIT.toString());
		bundle.putBoolean("UPDATEWIDGET", updateWidget);
		intent.putExtras(bundle);
		context.startActivity(intent);// 启动

	}

	/**
	 * Deletes at once, without a dialog: the row is removed from the database and the course from
	 * the shared list.
	 */
	public void deleteCourse(final int courseIndex) {
		CommonClass.class_course_data course_data = arrayList_courses.get(courseIndex);
		dataManager.openDataBaseNoLock();
		dataManager.deleteCourse(course_data);
		dataManager.closeDataBaseNoLock();
		arrayList_courses.remove(courseIndex);
	}
	
	/**
	 * Confirmation dialog for deleting a course from the course list; it uses the given context,
	 * which shadows the field.
	 */
	public void deleteCourse(final int index, Context context, final ListViewer liPhoneList, final boolean updateWidget) {
		final LMyDialog alertDialog = new LMyDialog(context);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		alertDialog.setTitle(R.string.button_title_delete);
		TextView textView = new TextView(context);
		textView.setText(Common.getDeleteCourseWarning(index, 2,
				null));
		LinearLayout.LayoutParams params1 =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setGravity(Gravity.LEFT);
		textView.setLayoutParams(params1);
		alertDialog.setView(textView);
		Button buttonOK = new Button(context);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setText(R.string.string_courseedit_ok);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				progressDialog.show();
				alertDialog.dismiss();
				// A clone is taken before removal so its arrangements are still known when the
				// cells are cleared; the removal from memory happens at once, the save only in the
				// delayed runnable.
				final CommonClass.class_course_data course_data = arrayList_courses.get(index).clone();
				arrayList_courses.remove(index);
				MyThread myThread = new MyThread(new Runnable() {
					
					@Override
					public void run() {
						// The ListViewer row, cell views and broadcast are updated in the posted
						// runnable, which runs on the main thread.
						liPhoneList.deleteData(index);
						lSkin.gridViewChanged = true;
						if (updateWidget) {
							if (itemViews != null)
								setListToNoCourse(course_data.arrayList_inclass_info); // 改变视图并发布广播
							startBroadcast();
						}
						// The drop-and-rewrite save is what removes the deleted course's row from
						// the database.
						saveCourseToDatabase(); // 保存数据
						progressDialog.hide();
					}
				}, 100);
				
				myThread.start();
			}
		});
		Button buttonCancel = new Button(context);
		buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancel.setText(R.string.string_courseedit_cancle);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancel);
		alertDialog.addButton(buttonOK);
		alertDialog.show();
	}

	/**
	 * Confirmation for deleting the arrangements on the selected cells; unlike the other dialogs
	 * the work runs directly in the click handler.
	 */
	public void deleteCourse(final ArrayList<Integer> select) {

		final LMyDialog alertDialog = new LMyDialog(context);
		alertDialog.setTitle(R.string.button_title_delete);
		TextView textView = new TextView(context);
		textView.setText(Common.getDeleteCourseWarning(0, 1, select));
		alertDialog.setView(textView);
		Button buttonOK = new Button(context);
		buttonOK.setText(R.string.string_courseedit_ok);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Removes the arrangements and empties select, then the rewrite stores the result
				// and the broadcast tells listeners.
				deleteSelectedCourse(select);
				saveCourseToDatabase();
				startBroadcast();
				alertDialog.dismiss();
				lSkin.gridViewChanged = true;
			}
		});
		Button buttonCancel = new Button(context);
		buttonCancel.setText(R.string.string_courseedit_cancle);
		buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancel);
		alertDialog.addButton(buttonOK);
		alertDialog.show();

	}

	/**
	 * Rebuilds every column at the configured slot count, keeping existing views up to the shorter
	 * of old and new length; new slots stay null until getListViewViews fills them. All seven old
	 * columns must exist.
	 */
	private void modifyListViewCount() {
		ItemView[][] itemViews = new ItemView[7][];
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = new ItemView[Common.configure_day_classcount];
			for (int j = 0; j < Common.configure_day_classcount
					&& j < this.itemViews[i].length; j++) {
				itemViews[i][j] = this.itemViews[i][j];
			}
		}
		this.itemViews = itemViews;

	}

	/**
	 * dateAndcount is a four-entry in/out array: year, month, day and week-count index, with -1 in
	 * entries 0 and 3 meaning not set yet. The dialog does not block, so the values are written
	 * only when OK is pressed after this method has returned; Cancel leaves the array as it was.
	 */
	public void showModifyDateDialog(final int[] dateAndcount, Context context) {

		View view = 
				LayoutInflater.from(context).inflate(R.layout.dialog_layout4, null);

		final LSpinner spinner = (LSpinner) view
				.findViewById(R.id.dialog_layout4_Spinner01);

		ArrayList<String> datas = new ArrayList<String>(
				Arrays.asList(Common.strings_week_full));
		spinner.setData(datas);
		spinner.setSelected(datas.size() - 1);

		final Dialog dateAlertDialog = new Dialog(context);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.dialog_layout4_DatePicker01);

		LDialogView lDialogView = new LDialogView(context);
		lDialogView.setContentView(view);

		// An unset date starts the picker at today; otherwise it starts at the configured semester
		// start.
		if (dateAndcount[0] == -1) {
			Calendar calendar = Calendar.getInstance();
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
		} else
			datePicker.init(Common.configure_begin_year,
					Common.configure_begin_month, Common.configure_begin_day, null);

		if (dateAndcount[3] == -1) {
			spinner.setSelected(datas.size() - 1);
			
		}
		else spinner.setSelected(Common.configure_week_count);

		Button buttonOK = new Button(context);
		buttonOK.setText(R.string.dialog_positive_button);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateAndcount[0] = datePicker.getYear();
				// DatePicker months are zero-based, as in Calendar, and are stored that way.
				dateAndcount[1] = datePicker.getMonth();
				dateAndcount[2] = datePicker.getDayOfMonth();
				dateAndcount[3] = spinner.getSelect();
				dateAlertDialog.dismiss();
			}

		});

		Button buttonCancel = new Button(context);
		buttonCancel.setText(R.string.dialog_negative_button);
		buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dateAlertDialog.dismiss();
			}
		});
		lDialogView.addButton(buttonCancel);
		lDialogView.addButton(buttonOK);

		// A window feature must be requested before any content view is set, so this comes before
		// setContentView.
		dateAlertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dateAlertDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_menu_add);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		dateAlertDialog.setContentView(lDialogView, params);
		dateAlertDialog.setTitle(R.string.title_semester_setting);
		dateAlertDialog.setCanceledOnTouchOutside(true);
		dateAlertDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 设置窗体大小
		dateAlertDialog.setContentView(lDialogView);
		dateAlertDialog.show();
		
		dateAlertDialog.setFeatureDrawable(Window.FEATURE_LEFT_ICON, lSkin.getDialogIcon());

	}

	/**
	 * Keeps existing edit cells up to the new length and adds empty-colour cells beyond the old
	 * one, then points the soft reference at the new array.
	 */
	private void modifyGridViewCount() {
		LGridCellView[] gridCellViews = new LGridCellView[Common.getWeekCourseCount()];
		for (int i = 0; i < gridCellViews.length; i++) { // 原来的数组长度比现在短(节数增加)
			if (i >= this.gridCellViews.length) {
				gridCellViews[i] = new LGridCellView(context);
				gridCellViews[i].setMainBackground(lSkin.getCategory(-1));
				gridCellViews[i].setSecondBackground(lSkin.getCategory(-1));
			} else
				gridCellViews[i] = this.gridCellViews[i];
		}
		this.gridCellViews = gridCellViews;
		refGridCellViews = new SoftReference<LGridCellView[]>(gridCellViews);

	}

	/** 延时后在主线程执行传入的runnable */
	private class MyThread extends Thread {

		private int sleep = 1000; // 1秒
		private Runnable runnable;

		public MyThread(Runnable runnable, int sleep) {
			this.runnable = runnable;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(sleep); // 这里是让一个线程睡眠
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * The last list passed to addCourse; it is emptied at the end of that call.
	 */
	public ArrayList<Integer> selectedList;

	/**
	 * Only raises the gridViewChanged flag; no service is started.
	 */
	public void startService() {
		lSkin.gridViewChanged = true;
	}

	/**
	 * Broadcasts Common.broadcast_data_change through the helper's context so other components
	 * reload the timetable.
	 */
	public void startBroadcast() {
		Intent intent = new Intent(Common.broadcast_data_change);
		context.sendBroadcast(intent);
	}

	/**
	 * Same broadcast sent through a caller-supplied context.
	 */
	public void startBroadcast(Context context) {
		Intent intent = new Intent(Common.broadcast_data_change);
		context.sendBroadcast(intent);
	}

	/**
	 * Switches to the course database of a user and term: when CommonConfigure reports it as the
	 * default, the current courses are written back first, then the static manager is replaced and
	 * the shared list reloaded from it.
	 */
	public void changeUserterm(int userID, int term) {
		if (CommonConfigure.isDefaultUserterm(
				context, userID, term)) {
			CommonConfigure.writebackUserTermCourse(
					context, userID, term);
		}
		dataManager = new DataManager(context, userID, term);

		dataManager.openDataBase();
		CommonDatas.arrayList_course_data = null;
		CommonDatas.arrayList_course_data = dataManager.getCourse();
		arrayList_courses = CommonDatas.arrayList_course_data;
		dataManager.closeDataBase();
	}
	
	/**
	 * Switches back to the default database and reloads the shared list from it.
	 */
	public void changeUsertermToDefault() {
		dataManager = new DataManager(context);

		dataManager.openDataBase();
		CommonDatas.arrayList_course_data = null;
		CommonDatas.arrayList_course_data = dataManager.getCourse();
		arrayList_courses = CommonDatas.arrayList_course_data;
		dataManager.closeDataBase();
	}

	/**
	 * Converts each course and its arrangements to OTSCourse form; category and credit strings
	 * must parse as numbers or the conversion throws.
	 */
	public ArrayList<OTSCourse.Course> getOTSCourse() {

		ArrayList<OTSCourse.Course> courses = new ArrayList<OTSCourse.Course>();
		for (int i = 0; i < arrayList_courses.size(); i++) {
			CommonClass.class_course_data course_data = arrayList_courses.get(i);
			OTSCourse.Course course = new OTSCourse.Course();
			course.course_name = course_data.name;
			course.course_teacher = course_data.teacher;
			course.course_note_list = course_data.notes;
			course.course_category = Integer.valueOf(course_data.category);
			course.course_credit = Double.valueOf(course_data.credit);

			ArrayList<CommonClass.class_inclass_info> inclass_infos = course_data.arrayList_inclass_info;
			ArrayList<OTSCourse.Course.InclassInfo> inclassInfos = new ArrayList<OTSCourse.Course.InclassInfo>();
			course.inclassInfos = inclassInfos;
			for (int j = 0; j < inclass_infos.size(); j++) {
				CommonClass.class_inclass_info inclass_info = inclass_infos.get(j);
				OTSCourse.Course.InclassInfo inclassInfo = new OTSCourse.Course.InclassInfo();
				inclassInfo.course_week_index = inclass_info.week_index;
				inclassInfo.course_day_index = inclass_info.day_index;
				inclassInfo.course_week_from = inclass_info.week_from;
				inclassInfo.course_week_to = inclass_info.week_to;
				inclassInfo.course_frequency = inclass_info.frequency;
				// Time points are stored in begin/end pairs per slot, so slot 3 reads entries 6
				// and 7. When they are missing both times become the negated slot, -3 here, and
				// slot 0 gives 0.
				try {
					inclassInfo.course_inclass_begin = CommonDatas.arrayList_timepoint
							.get(inclass_info.day_index * 2);
					inclassInfo.course_inclass_end = CommonDatas.arrayList_timepoint
							.get(inclass_info.day_index * 2 + 1);
				} catch (Exception e) {
					inclassInfo.course_inclass_begin = -inclass_info.day_index;
					inclassInfo.course_inclass_end = -inclass_info.day_index;
				}
				inclassInfo.course_position = inclass_info.position;

				inclassInfos.add(inclassInfo);
			}
			courses.add(course);
		}

		return courses;
	}

	/**
	 * Converts OTSCourse courses back into course data; the course's week range becomes the
	 * smallest week_from and largest week_to over its arrangements, so ranges 2-9 and 0-15 give
	 * "0" and "15".
	 */
	public ArrayList<CommonClass.class_course_data> getCourseTableCourse(ArrayList<OTSCourse.Course> otsCourses) {

		ArrayList<CommonClass.class_course_data> course_datas = new ArrayList<CommonClass.class_course_data>();
		for (int i = 0; i < otsCourses.size(); i++) {
			OTSCourse.Course otsCourse = otsCourses.get(i);
			CommonClass.class_course_data course_data = new CommonClass.class_course_data();
			course_data.name = otsCourse.course_name;
			course_data.teacher = otsCourse.course_teacher;
			course_data.category = "" + otsCourse.course_category;
			course_data.credit = "" + otsCourse.course_credit;
			course_data.notes = otsCourse.course_note_list;

			// These start values remain when a course has no arrangements, giving "1000" and "-1".
			int week_from = 1000;
			int week_to = -1;
			ArrayList<CommonClass.class_inclass_info> inclass_infos = new ArrayList<CommonClass.class_inclass_info>();
			course_data.arrayList_inclass_info = inclass_infos;
			for (int j = 0; j < otsCourse.inclassInfos.size(); j++) {
				OTSCourse.Course.InclassInfo inclassInfo = otsCourse.inclassInfos
						.get(j);
				CommonClass.class_inclass_info inclass_info = new CommonClass.class_inclass_info(
						(int) inclassInfo.course_week_index,
						(int) inclassInfo.course_day_index, null);
				inclass_info.week_from = (int) inclassInfo.course_week_from;
				inclass_info.week_to = (int) inclassInfo.course_week_to;
				inclass_info.frequency = inclassInfo.course_frequency;
				inclass_info.position = inclassInfo.course_position;
				inclass_infos.add(inclass_info);
				if (inclass_info.week_from < week_from) {
					week_from = inclass_info.week_from; // 找到课程所在的周
				}
				if (inclass_info.week_to > week_to) {
					week_to = inclass_info.week_to; // 找到课程所在的周
				}
			}
			course_data.week_from = String.valueOf(week_from);
			course_data.week_to = String.valueOf(week_to);
			course_datas.add(course_data);
		}
		return course_datas;
	}

	/**
	 * Builds upload records: each arrangement becomes
	 * "week_from*100+week_to,frequency,week_index,day_index,position", joined with '#'. Example:
	 * weeks 1 to 16, frequency 0, week index 2, day index 3 and position "R1" give "116,0,2,3,R1".
	 */
	public ArrayList<OTSSchoolCourse.SchoolCourse> getSchoolCourses(
			String updateUserID, String updateUserName, long fix_term_id) {
		ArrayList<OTSSchoolCourse.SchoolCourse> sCourses = new ArrayList<OTSSchoolCourse.SchoolCourse>();
		for (int i = 0; i < arrayList_courses.size(); i++) {
			CommonClass.class_course_data course_data = arrayList_courses.get(i);
			OTSSchoolCourse.SchoolCourse sCourse = new OTSSchoolCourse.SchoolCourse();
			sCourse.category = Common.getCourseCategory(Integer.valueOf(course_data.category));
			sCourse.name = course_data.name;
			sCourse.teacher = course_data.teacher;
			sCourse.update_time = System.currentTimeMillis();
			sCourse.update_user_id = updateUserID;
			sCourse.update_user_name = updateUserName;
			sCourse.fix_term_id = fix_term_id;
			StringBuffer stringBuffer = new StringBuffer();
			ArrayList<CommonClass.class_inclass_info> inclass_times = course_data.arrayList_inclass_info;

			for (int j = 0; j < inclass_times.size(); j++) {
				CommonClass.class_inclass_info inclass_info = inclass_times.get(j);
				stringBuffer.append(inclass_info.week_from * 100
						+ inclass_info.week_to);
				stringBuffer.append(",");
				stringBuffer.append(inclass_info.frequency);
				stringBuffer.append(",");
				stringBuffer.append(inclass_info.week_index);
				stringBuffer.append(",");
				stringBuffer.append(inclass_info.day_index);
				stringBuffer.append(",");
				stringBuffer.append(inclass_info.position);
				if (j != inclass_times.size() - 1)
					stringBuffer.append("#");
			}
			sCourse.inclass = stringBuffer.toString();
			sCourses.add(sCourse);
		}
		return sCourses;
	}

	/**
	 * True only when Common reports a complete configuration and at least one course is loaded.
	 */
	public boolean isOldUser() {
		return Common.isConfigureOK()
				&& (arrayList_courses.size() != 0);
	}

	/**
	 * Applies a term from its id: the start date and week count are set in every case, even when
	 * false is returned.
	 */
	public boolean refreshCourse(long showTermID, ArrayList<CommonClass.class_inclass_time> inclass_times,
			ArrayList<CommonClass.class_course_data> course_datas) {

		int[] date = CommonConfigure.decodeTermDateLong(showTermID);

		Common.configure_begin_year = date[0];
		Common.configure_begin_month = date[1];
		Common.configure_begin_day = date[2];
		Common.configure_week_count = date[3];

		// With in-class times the preferences are saved; with courses as well, they are appended
		// to the existing list and the whole table is rewritten, and only then is true returned.
		if (inclass_times.size() != 0) {
			CommonDatas.arrayList_inclasstimes = inclass_times;
			saveDatas(); // 保存共通配置
			if (course_datas.size() != 0) {
				for (int i = 0; i < course_datas.size(); i++) {

					arrayList_courses.add(course_datas.get(i));
				}
				CommonDatas.arrayList_course_data = arrayList_courses;
				saveCourseToDatabase(arrayList_courses);
				return true;
			}
		}

		return false;
	}

	/**
	 * Indexes itemViews directly, without Common.getWeekOrderIndex, and needs getListViewViews to
	 * have built it.
	 */
	public View getNowCourseView(int week_index, int day_index) {
		return itemViews[week_index][day_index];
	}

	/**
	 * Applies the same active-week test as refreshCourseShow but writes the one-arrangement copies
	 * into CommonDatas.arrayList_all_course, which getListViewViews must have published.
	 */
	public void refeshItemCourseData(CommonClass.class_course_data course_data) {
		for (int i = 0; i < course_data.arrayList_inclass_info.size(); i++) {
			CommonClass.class_inclass_info inclass_info = course_data.arrayList_inclass_info.get(i);
			if (getNowWeeksIndex() - 1 >= inclass_info.week_from
					&& getNowWeeksIndex() - 1 <= inclass_info.week_to) {
				if ((getNowWeeksIndex() - 1 - inclass_info.week_from) % (inclass_info.frequency + 1) == 0) { // 仍被使用
					CommonClass.class_course_data new_course_data = new CommonClass.class_course_data();
					new_course_data.name = course_data.name;
					new_course_data.teacher = course_data.teacher;
					new_course_data.position = inclass_info.position;
					new_course_data.category = course_data.category;
					new_course_data.arrayList_inclass_info.add(inclass_info);
					CommonDatas.arrayList_all_course
						.get(Common.getWeekOrderIndex(inclass_info.week_index))
						.set(inclass_info.day_index, new_course_data);
				}
			}
		}
	}
}

/*
 * Holds the timetable's shared settings in static fields and offers static helpers that read them.
 * Week count, term start date and each period's class count, start time, class length and break
 * length start at -1, meaning unset, until the modify methods or callers fill them; the slot,
 * date, term and holiday helpers read these fields directly, so they must be set first. Several
 * small text and number formats are built and parsed here in matching pairs: packed category
 * integers, slot-tagged course positions and title/content notes. The Context helpers read and
 * write the preferences file named by sharedPreferences.
 */
package com.garvador.app.Timetable.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garvador.app.Timetableutils.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonOld {


	/**
	 * Markers for the note format written by codeNote and read by decodeNote. The FLAG_SPLIT_*
	 * forms escape each '*' because String.split takes a regular expression, where a bare '*' is a
	 * quantifier.
	 */
	static final String FLAG_CONTENT = "*C*",FLAG_NOTE = "*N*",FLAG_TITLE = "*T*",
			FLAG_END = "*E*",FLAG_SPLIT_END = "\\*E\\*",
			FLAG_SPLIT_NAME_END = "\\*NE\\*";
	/**
	 * Separates a course name from its notes in one stored string; getCourseName and getCourseNote
	 * split on the escaped form FLAG_SPLIT_NAME_END.
	 */
	public static final String FLAG_NAME_END = "*NE*";
	public static final int flag_imagebutton_delete = 1,
			flag_imagebutton_add = 2,flag_imagebutton_add_category = 3,
			flag_imagebutton_courseconfigure_left = 4,flag_imagebutton_courseconfigure_right = 5;
	public static final int flag_gridview_courseconfigure_allcourse = 1;
	public static final int flag_hsview_all_course = 1,flag_hsview_edit_course = 2;
	/**
	 * The three period flags 1, 2 and 3 select morning, afternoon or night in modifyCount,
	 * modifyTime, modifyLength and modifySleepLenght; any other value leaves every field
	 * unchanged.
	 */
	public static final int flag_am_setting = 1,flag_pm_setting = 2,
			flag_night_setting = 3,flag_edittext_date_setting = 1,
			flag_edittext_time_setting = 2,flag_edittext_class_length = 3,
			flag_edittext_sleep_length = 4;
	public static final int flag_spinner_category = 1,flag_spinner_week_count = 1,
			flag_spinner_week_from = 2,flag_spinner_week_to = 3,
			flag_spinner_class_count = 2,flag_spinner_credit = 4;
	public static final int flag_button_add = 1,flag_button_edit = 2,
			flag_button_delete = 3,flag_button_add_inclass = 4,
			flag_button_delete_inclass = 5,flag_button_week_left = 6,
			flag_button_week_right = 7,flag_button_switch = 8,
			flag_button_day_left = 8,flag_button_day_right = 9,
			flag_button_inclass_category_left = 10,flag_button_inclass_category_right = 11;
	public static final int flag_dialog_radio_class_info = 1,flag_dialog_radio_inclass_info = 2;
	public static final int flag_listview_course = 1;
	public static final int flag_button_week_1 = 1,flag_button_week_2 = 2,
			flag_button_week_3 = 3,flag_button_week_4 = 4,
			flag_button_week_5 = 5,flag_button_week_6 = 6,
			flag_button_week_7 = 7;
	public static final int flag_showflag_gridview = 1,flag_showflag_listview = 2;

	public static final String flag_default_location = "40430000,74000000";

	private static String Tag = "Common";
	public static String flag_alive = "Alive",
			flag_left = "Left", flag_right = "Right", flag_open = "Open";
	public static String SHARE_RENREN_GRID = "SHARE_RENREN_GRID",
			SHARE_RENREN_LIST = "SHARE_RENREN_LIST",
			SHARE_RENREN_NOW_COURSE = "SHARE_RENREN_NOW_COURSE",
			SHARE_RENREN_TODAY_COURSE = "SHARE_RENREN_TODAY_COURSE";
	public static String MENU_ACTION = "MENU_ACTION", MENU_MENU = "MENU_MENU";
	public static String GUIDE_SET_COURSE = "GUIDE_SET_COURSE",
			GUIDE_SET_DATE = "GUIDE_SET_DATE", GUIDE_SET_TIME = "GUIDE_SET_TIME",
			GUIDE_SKIP = "GUIDE_SKIP", GUIDE = "GUIDE";
	public static String versionCode = "YingYongHui";
	public static String string_label_feedback = "feedback",
			string_label_update = "update", string_label_recommend = "recommend",
			string_label_comment = "comment", string_label_itemsetting = "itemsetting",
			string_label_backup = "backup", string_label_grid = "grid",
			string_label_copyright = "copyright", string_label_more = "more",
			string_label_list = "list", string_label_user = "user";
	public static String configure_alert = "configure_alert",
			configure_profile = "configure_profile",
			configure_profilesetting = "configure_profilesetting";
	public static boolean configure_time_assist = false;


	/**
	 * 数据更新广播
	 */
	public static String broadcast_inclass_change = "com.garvador.app.TimetableWidget.INCLASS_CHANGE";
	/**
	 * 小部件自动更新广播
	 */
	public static String broadcast_appwidget_update = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * 小部件正在上的课更新广播
	 */
	public static String broadcast_appwidget_nowandnext_update = "com.garvador.app.TimetableWidget.APPWIDGET_NOWANDNEXT_UPDATE";
	/**
	 * 小部件一周更新广播
	 */
	public static String broadcast_appwidget_week_update = "com.garvador.app.TimetableWidget.APPWIDGET_WEEK_UPDATE";
	/**
	 * 数据变化更新广播
	 */
	public static String broadcast_data_change = "com.garvador.app.TimetableWidget.DATA_CHANGE";
	/**
	 * 有课提醒更改广播
	 */
	public static String broadcast_alert_change = "com.garvador.app.TimetableWidget.ALERT_CHANGE";
	/**
	 * 开始添加非全屏小部件广播
	 */
	public static String broadcast_add_appwidget = "com.garvador.app.TimetableWidget.ADD_APPWIDGET";


	/**
	 * Key under which a slot index is passed between screens in a bundle.
	 */
	public static String bundle_nowdayindex = "bundle_nowdayindex";


	public static String flag_userandterm_user_name_ = "userandterm_user_name_",
			flag_userandterm_user_count = "userandterm_user_count",
			flag_userandterm_user_term_ = "userandterm_user_term_",
			flag_userandterm_user_term_begindate_ = "userandterm_user_term_begindate_",
			flag_userandterm_user_id = "userandterm_user_id" ,
			flag_userandterm_user_id_max = "userandterm_user_id_max",
			flag_userandterm_user_term_id_max_ = "userandterm_user_term_id_max_",
			flag_userandterm_user_term_id_ = "userandterm_user_term_id_",
			flag_userandterm_user_term_init = "userandterm_user_term_init",
			flag_userandterm_user_term_default_userid = "userandterm_user_term_default_userid",
			flag_userandterm_user_term_default_term = "userandterm_user_term_default_term",
			flag_userterm_undecode = "userterm_undecode",
			flag_userterm_sharedcode = "userterm_sharedcode";
	/**
	 * Prefix for the per-tag keys that isAlive writes, one key per tag.
	 */
	public static String FLAG_ALIVE = "flag_alive_";
	public static String string_weather_queryString = null;
	/**
	 * Name of the preferences file that every Context-taking helper below opens in private mode.
	 */
	public static final String sharedPreferences = "Configure";
	/**
	 * -1 marks a value not yet configured; isFirstTime treats configure_begin_year == -1 as the
	 * first-run state.
	 */
	public static int configure_week_count = -1,
			configure_begin_year = -1, configure_begin_month = -1,
			configure_begin_day = -1, configure_am_classcount = -1,
			configure_pm_classcount = -1, configure_night_classcount = -1,
			configure_am_begin_hour = -1, configure_am_begin_minute = -1,
			configure_pm_begin_hour = -1, configure_pm_begin_minute = -1,
			configure_night_begin_hour = -1,
			configure_night_begin_minute = -1, configure_am_length = -1,
			configure_pm_length = -1, configure_night_length = -1,
			configure_am_sleep_length = -1, configure_pm_sleep_length = -1,
			configure_night_sleep_length = -1,configure_itemicon_height = -1;
	/**
	 * Number of days shown in other-day views, defaulting to a full week.
	 */
	public static int configure_otherdays_count = 7;
	public static Object synLock = new Object();
	public static Object preLoadLock = new Object();
	/**
	 * Monitor that isAlive holds, so its read of the stored day and the write of today's day
	 * happen as one step.
	 */
	public static Object aliveLock = new Object();
	private static String string_delete_attention = null,
			string_delete_attention_gridview = null;


	public static String[] strings_week_simple = null;
	public static String[] strings_week_full = null;
	private static String string_course_name = null,
			string_course_teacher = null, string_course_position = null;
	public static String string_progress = null;
	private static String string_noclass = null;
	public static String string_inclass_begin = null,
			string_inclass_end = null;
	public static String string_no_weather = null;
	public static String string_unconfigure_ok = null;

	/**
	 * Snapshot of the 19 schedule values, filled in a fixed order by modifyAllitemValue.
	 */
	private static int[] all_configure_item;
	private static boolean flag_isfirst_run = false;
	/**
	 * Index of the current teaching week within the term; the first getNoneInsideCourseData
	 * overload filters courses with it.
	 */
	public static int configure_today_weeks_index = -1;
	public static int configure_today_week_index = -1;
	public static String string_am = null;
	public static String string_pm = null;
	public static String string_night = null;

	/**
	 * Like the other modify methods, this only assigns the static field and always returns true;
	 * nothing is written to preferences here.
	 */
	public static boolean modifyWeekCount(int count) {
		configure_week_count = count;
		return true;
	}

	public static boolean modifyDate(int begin_year, int begin_month,
			int begin_day) {
		configure_begin_year = begin_year;
		configure_begin_month = begin_month;
		configure_begin_day = begin_day;
		return true;
	}

	/**
	 * Sets the class count of the period chosen by flag, for example flag_pm_setting with 4 sets
	 * configure_pm_classcount to 4; other flags change nothing.
	 */
	public static boolean modifyCount(int count, int flag) {
		switch (flag) {
		case flag_am_setting:
			configure_am_classcount = count;
			break;
		case flag_pm_setting:
			configure_pm_classcount = count;
			break;
		case flag_night_setting:
			configure_night_classcount = count;
			break;
		}
		return true;
	}

	/**
	 * Copies the current schedule fields into all_configure_item in this order: week count, begin
	 * year, month and day, the three class counts, the three start hours and minutes, the three
	 * class lengths and the three break lengths.
	 */
	private static void modifyAllitemValue() {
		all_configure_item = new int[] { configure_week_count,
				configure_begin_year, configure_begin_month,
				configure_begin_day, configure_am_classcount,
				configure_pm_classcount, configure_night_classcount,
				configure_am_begin_hour, configure_am_begin_minute,
				configure_pm_begin_hour, configure_pm_begin_minute,
				configure_night_begin_hour, configure_night_begin_minute,
				configure_am_length, configure_pm_length, configure_night_length,
				configure_am_sleep_length, configure_pm_sleep_length,configure_night_sleep_length };
	}

	/**
	 * Stores a period's start time as separate hour and minute fields; getInclassTime reads them
	 * back.
	 */
	public static boolean modifyTime(int hour, int minute, int flag) {
		switch (flag) {
		case flag_am_setting:
			configure_am_begin_hour = hour;
			configure_am_begin_minute = minute;
			break;
		case flag_pm_setting:
			configure_pm_begin_hour = hour;
			configure_pm_begin_minute = minute;
			break;
		case flag_night_setting:
			configure_night_begin_hour = hour;
			configure_night_begin_minute = minute;
			break;
		}
		return true;
	}

	/**
	 * Class length in minutes for one period; getInclassTime adds it to each slot's start to get
	 * that slot's end.
	 */
	public static boolean modifyLength(int length, int flag) {
		switch (flag) {
		case flag_am_setting:
			configure_am_length = length;
			break;
		case flag_pm_setting:
			configure_pm_length = length;
			break;
		case flag_night_setting:
			configure_night_length = length;
			break;
		}
		return true;
	}

	/**
	 * Break length in minutes between classes of one period; getInclassTime adds it to the class
	 * length to get the step from one slot start to the next.
	 */
	public static boolean modifySleepLenght(int length, int flag) {
		switch (flag) {
		case flag_am_setting:
			configure_am_sleep_length = length;
			break;
		case flag_pm_setting:
			configure_pm_sleep_length = length;
			break;
		case flag_night_setting:
			configure_night_sleep_length = length;
			break;
		}
		return true;
	}

	/**
	 * Default screen width of 320 until a caller stores the real width.
	 */
	public static int flag_screen_width = 320;
	private static String base = "configure_category_";
	public static String flag_is_widget = "isWidget";

	private static boolean isalive = false;
	public static int configure_day_classcount = -1;
	public static int configure_listview_showcount = 4;

	public static String[] strings_week = null;
	public static String[] strings_day = null;
	public static ArrayList<String> strings_day_ArrayList = null;

	public static String[] strings_am = null;
	public static String[] strings_pm = null;
	public static String[] strings_night = null;
	public static int configure_class_max_course = -1;
	public static String[] strings_credit = null;
	public static float configure_credit_step = 0.5f;
	public static String[] strings_category = null;
	public static String[] strings_weeks = null;
	public static String[] strings_alert = null;
	public static String[] strings_profile = null;

	public static String[] strings_item_showstyle = null;
	public static String[] strings_item_iconshow = null;
	public static String[] strings_item_timestyle = null;
	/**
	 * SQL that creates the course table, the table of per-slot sessions, and the c_c join table
	 * that links each course id to its session ids through foreign keys.
	 */
	public static String[] strings_multcreates = {
		"create table course_info(course_id integer  NOT NULL primary key autoincrement,course_teacher text,course_name text,course_credit real,course_totalclass integer,course_category integer,course_week_start integer,course_week_end integer);",
		"create table course_inclass_info(course_inclass_id integer  NOT NULL primary key autoincrement,course_inclass_week_index integer,course_inclass_day_index integer,course_inclass_position TEXT)",
		"create table c_c(c_id integer ,c_inclass_id integer,foreign key(c_id) references course_info(course_id),foreign key(c_inclass_id) references course_inclass_info(course_inclass_id))"	};

	/**
	 * In-memory course list; getDeleteCourseWarning reads a course name from it by list index.
	 */
	public static ArrayList<CommonClass.class_course_data> arrayList_course_data = new ArrayList<CommonClass.class_course_data>();

	public static String[] strings_inclass_category = null;

	public static String flag_font_icon = "Font/Roboto-Light.ttf";

	/**
	 * Start out empty and must be filled before getCategoryIcon or getCategoryIconMini runs,
	 * because both reduce the category modulo the array length.
	 */
	public static int[] configure_all_category_icon = new int[0];
	public static int[] configure_all_category_icon_min = new int[0];
	public static Object appwidget_lock = new Object();

	public static int configure_skin_select = 0;
	public static int configure_item_style = 0;
	public static int configure_item_iconshow = 0;
	public static int configure_item_textsize = 20;
	public static int configure_item_timeshow = 0;
	public static int configure_item_theme = 1;
	public static boolean configure_show_animation = false,configure_show_mondayfirst = true;
	public static boolean configure_auto_holiday = true;
	public static boolean configure_force_holiday = false;
	public static boolean configure_is_china_mainland = false;
	public static boolean configure_is_holiday = false;
	/**
	 * 节假日日期列表，格式为yyyyMMdd
	 */
	public static String configure_holiday_string = "20130101,20130102,20130103,"
			+ "20130209,20130210,20130211,20130212,20130213,20130214,20130215,"
			+ "20130404,20130405,20130406,"
			+ "20130429,20130430,20130501,"
			+ "20130610,20130611,20130612,"
			+ "20130919,20130920,20130921,"
			+ "20131001,20131002,20131003,20131004,20131005,20131006,20131007";
	public static int configure_start_page = 0;
	public static String string_holiday = null;

	public static String zipFileName = "Courses.backup";

	/**
	 * 存储作息时间的sharedpreference
	 */
	public static String shared_sharedpreference = "shared";
	/**
	 * sharedpreference储存的文件类型
	 */
	public static String shared_type = "shared_type";
	/**
	 * sharedpreference里储存的课表文件列表
	 */
	public static String shared_file_lists = "shared_file_lists";
	/**
	 * sharedpreference里存储的同步的userterm的id
	 */
	public static String shared_userterm_ids = "shared_userterm_ids";
	/**
	 * sharedpreference里存储的本地课表的选择学期的开学日期
	 */
	public static String shared_term_begin_date = "shared_term_begin_date";
	/**
	 * sharedpreference里存储的同步的userterm的开学日期
	 */
	public static String shared_userterm_begin_date = "shared_userterm_begin_date";
	/**
	 * sharedpreference里存储的同步的userterm的作息时间
	 */
	public static String shared_userterm_time = "shared_userterm_time";
	/**
	 * sharedpreference存储的该用户的termid的最大值
	 */
	public static String shared_userterm_term_id_max = "shared_userterm_term_id_max";
	/**
	 * sharedpreference里存储的本地课表的选择作息时间
	 */
	public static String configure_timepoint_index = "configure_timepoint_index";
	/**
	 * sharedpreference里存储的本地课表的生效时间点
	 */
	public static String configure_timepoint_time = "configure_timepoint_time";
	/**
	 * sharedpreference里存储的本地课表的结合作息时间
	 */
	public static String configure_timepoint_combine = "configure_timepoint_combine";


	public static String URL_CALL = "http://203.0.113.10:8182";

	/**
	 * 分享码存储
	 */
	public static String configure_share_code = "configure_share_code";
	/**
	 * 存储是否显示分享对话框标记
	 */
	public static String configure_show_share = "configure_is_share";

	public static String[] class_begin_time = null;

	public static String configure_user_name;
	public static String configure_user_id;
	public static String configure_user_province;
	public static String configure_user_school;
	public static String configure_user_department;
	public static String configure_study_filed;
	public static long configure_user_inschool;
	public static long configure_user_type;
	public static boolean configure_isNeedUpdate = true;
	/**
	 * Marker at the start of a slot-tagged position string; decodeCoursePosition returns any
	 * string without it unchanged.
	 */
	public static String prefix = "#p2#";
	public static enum SHARED_TYPE {
		TYPE_TERM,
		TYPE_USER,
	}




	/**
	 * Wraps the category onto the icon array, so with 6 icons category 8 uses icon 2.
	 */
	public static int getCategoryIcon(int category) {
		int category_index = category%configure_all_category_icon.length;
		return configure_all_category_icon[category_index]; 
	}

	public static int getCategoryIconMini(int category) {
		int category_index = category%configure_all_category_icon_min.length;
		return configure_all_category_icon_min[category_index];
	}

	/**
	 * If strings_category is null or empty, the modulo throws; the catch then returns an empty
	 * string instead of a label.
	 */
	public static String getCategoryString(int category) {
		int category_index = 0;
		try {
			category_index = category%strings_category.length;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return strings_category[category_index];
	}

	/**
	 * Builds "H:M" start and end strings for every slot of the day. Each period yields
	 * classcount+1 slots because the loops run from 0 to the count inclusive, which matches the
	 * array size of (am+1 + pm+1 + night+1)*2. Slot i starts at the period start plus
	 * i*(length+break). For example, a start of 8:00, 45-minute classes and 10-minute breaks give
	 * slot 0 as 8:0 to 8:45 and slot 1 as 8:55 to 9:40. Minutes are not zero-padded.
	 */
	private static String[] getInclassTime() {
		String[] day_inclass_time = new String[(configure_am_classcount+1+
		                                        	configure_pm_classcount+1+configure_night_classcount+1)
		                                        	*2];
		int inclass_time_index = 0;
		int class_length = configure_am_length+configure_am_sleep_length;
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i <= configure_am_classcount; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, configure_am_begin_hour);
			calendar.set(Calendar.MINUTE, configure_am_begin_minute);
			calendar.add(Calendar.MINUTE, i*class_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
			calendar.add(Calendar.MINUTE, configure_am_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
		}
		class_length = configure_pm_length+configure_pm_sleep_length;
		for (int i = 0; i <= configure_pm_classcount; i++) {
			calendar.set(Calendar.MINUTE, configure_pm_begin_minute);
			calendar.set(Calendar.HOUR_OF_DAY, configure_pm_begin_hour);
			calendar.add(Calendar.MINUTE, i*class_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
			calendar.add(Calendar.MINUTE, configure_pm_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
		}
		class_length = configure_night_length+configure_night_sleep_length;
		for (int i = 0; i <= configure_night_classcount; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, configure_night_begin_hour);
			calendar.set(Calendar.MINUTE, configure_night_begin_minute);
			calendar.add(Calendar.MINUTE, i*class_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
			calendar.add(Calendar.MINUTE, configure_night_length);
			day_inclass_time[inclass_time_index++] = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
		}
		return day_inclass_time;
	}

	/**
	 * Builds one row per class slot for a weekday, null where that slot is empty, using
	 * configure_today_weeks_index as the teaching week. It changes the caller's list and its
	 * courses: it removes courses not taught this week and overwrites sessions whose slot lies
	 * beyond configure_day_classcount with a placeholder at -1,-1. A course with several sessions
	 * on the same weekday gives one clone per session, and a later course in the same slot
	 * replaces an earlier one.
	 */
	public static ArrayList<CommonClass.class_course_data> getNoneInsideCourseData(int today_week_index,ArrayList<CommonClass.class_course_data> courses){
		ArrayList<CommonClass.class_course_data> temp = new ArrayList<CommonClass.class_course_data>();
		for (int i = 0; i < configure_day_classcount; i++)
		{
			temp.add(null);
		}
		// Iterates backwards so removing index i does not shift courses that are still to be
		// checked.
		for (int i = courses.size()-1; i >= 0 ; i--) {
			if (!checkCourseNeedShow(courses.get(i),configure_today_weeks_index)) {
				courses.remove(i);
			}
		}
		for (int i = 0; i < courses.size(); i++) {//去余
			for (int j = 0; j < courses.get(i).arrayList_inclass_info.size(); j++) {
				int day_index = courses.get(i).arrayList_inclass_info.get(j).day_index;
				if (day_index >= configure_day_classcount) {
					// The placeholder has week index -1, so later passes skip it unless -1 is
					// passed as the weekday.
					courses.get(i).arrayList_inclass_info.set(j, new CommonClass.class_inclass_info(-1, -1, null));
				}
			}
		}


		for (int i = 0; i < courses.size(); i++) {        	
			int day_same_course_count = -1;
			ArrayList<Integer> today_index_arraylist = new ArrayList<Integer>();
			for (int j = 0; j < courses.get(i).arrayList_inclass_info.size(); j++) {
				if (courses.get(i).arrayList_inclass_info.get(j).week_index == today_week_index) {
					day_same_course_count++;
					int day_index = courses.get(i).arrayList_inclass_info.get(j).day_index;
					// For the second and later matching sessions, the clone's earlier matching
					// sessions on this weekday are replaced with placeholders before the position
					// is decoded.
					CommonClass.class_course_data course = courses.get(i).clone();
					if (day_same_course_count > 0 ) {
						for (int k = 0; k < today_index_arraylist.size(); k++) {
							course.arrayList_inclass_info.set(today_index_arraylist.get(k), new CommonClass.class_inclass_info(-1, -1, null));
						}
					}
					today_index_arraylist.add(j);
					try {
						// Any failure while decoding or placing the course, such as a negative
						// slot index rejected by temp.set, is printed and that session is left
						// out.
						course.position = decodeCoursePosition(today_week_index, day_index, course);
						temp.set(day_index,course);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return temp;

	}
	/**
	 * Same result as the overload above, except that the teaching week used to filter courses is
	 * the weeks_index argument rather than configure_today_weeks_index.
	 */
	public static ArrayList<CommonClass.class_course_data> getNoneInsideCourseData(int today_week_index,ArrayList<CommonClass.class_course_data> courses,int weeks_index){
		ArrayList<CommonClass.class_course_data> temp = new ArrayList<CommonClass.class_course_data>();
		for (int i = 0; i < configure_day_classcount; i++)
		{
			temp.add(null);
		}
		for (int i = courses.size()-1; i >= 0 ; i--) {
			if (!checkCourseNeedShow(courses.get(i),weeks_index)) {
				courses.remove(i);
			}
		}
		for (int i = 0; i < courses.size(); i++) {//去余
			for (int j = 0; j < courses.get(i).arrayList_inclass_info.size(); j++) {
				int day_index = courses.get(i).arrayList_inclass_info.get(j).day_index;
				if (day_index >= configure_day_classcount) {
					courses.get(i).arrayList_inclass_info.set(j, new CommonClass.class_inclass_info(-1, -1, null));
				}
			}
		}


		for (int i = 0; i < courses.size(); i++) {
			int day_same_course_count = -1;
			ArrayList<Integer> today_index_arraylist = new ArrayList<Integer>();
			for (int j = 0; j < courses.get(i).arrayList_inclass_info.size(); j++) {
				if (courses.get(i).arrayList_inclass_info.get(j).week_index == today_week_index) {
					day_same_course_count++;
					int day_index = courses.get(i).arrayList_inclass_info.get(j).day_index;
					CommonClass.class_course_data course = courses.get(i).clone();
					if (day_same_course_count > 0 ) {
						for (int k = 0; k < today_index_arraylist.size(); k++) {
							course.arrayList_inclass_info.set(today_index_arraylist.get(k), new CommonClass.class_inclass_info(-1, -1, null));
						}
					}
					today_index_arraylist.add(j);
					try {
						course.position = decodeCoursePosition(today_week_index, day_index, course);
						temp.set(day_index,course);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return temp;
	}
	/**
	 * Prunes a course's sessions to those held in the given 1-based teaching week, changing the
	 * course's own list, and returns true if any remain. Frequency 0 keeps a session in every
	 * week. Otherwise a session is kept when (weeks_index-1-week_from) is a multiple of
	 * frequency+1: with frequency 1 and week_from 0, week 1 gives 0 % 2 = 0 and is kept, while
	 * week 2 gives 1 % 2 = 1 and is removed. The loop runs backwards so removals do not skip
	 * entries.
	 */
	private static boolean checkCourseNeedShow(CommonClass.class_course_data courseData,int weeks_index) {
		ArrayList<CommonClass.class_inclass_info> inclass_infos = courseData.arrayList_inclass_info;
		boolean result = false;
		for (int i = inclass_infos.size()-1; i >=0; i--) {
			CommonClass.class_inclass_info inclass_info;
			try {
				inclass_info = courseData.arrayList_inclass_info.get(i);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			int inclass_category = inclass_info.frequency;
			if (inclass_category == 0) {
				continue;
			}
			else {
				int week_from = inclass_info.week_from;
				Log.d(Tag, "week_from= "+week_from);
				int today_weeks_index = weeks_index -1;
				Log.d(Tag, "today_weeks_index= "+weeks_index);
				if ( (today_weeks_index-week_from)%(inclass_category+1) == 0) {
					Log.d(Tag, "course need show is "+true);
				} 
				else {
					inclass_infos.remove(i);
				}
			}
		}
		Log.d(Tag, "course need show is "+false);
		if (inclass_infos.size() > 0) {
			result = true;
		}
		return result;
	}
	/**
	 * Classifies a slot by period using classcount+1 slots per period. With 4 morning and 4
	 * afternoon classes, slots 0–4 give string_am, 5–9 give string_pm (below 1+4+1+4 = 10) and
	 * slot 10 on gives string_night.
	 */
	public static String getNowInclassTimeMark(int day_index){
		String string;
		if (day_index < configure_am_classcount+1) {
			string = string_am;
		}
		else if (day_index < 1+configure_am_classcount+1+configure_pm_classcount) {
			string = string_pm;
		}
		else {
			string = string_night;
		}
		return string;
	}
	/**
	 * For the grid flag the message is the grid text followed by one tag line per selected grid
	 * position. For flag_showflag_listview every '#' in the list text is replaced by the name of
	 * arrayList_course_data at index select. Any other flag yields an empty string.
	 */
	public static String getDeleteCourseWarning(int select,int flag,ArrayList<Integer> selected_course){
		String string = "";
		switch (flag) {
		case flag_gridview_courseconfigure_allcourse:
			string = string_delete_attention_gridview + getCourseInclassInfos(selected_course);
			break;
		case flag_showflag_listview:
			string = string_delete_attention;
			string = string.replace("#", arrayList_course_data.get(select).name);
		default:
			break;
		}
		return string;
	}

	public static boolean isFirstTime(){
		return configure_begin_year == -1;
	}
	/**
	 * Joins the full weekday name and the slot label; if either lookup fails, for example because
	 * a list is null or an index is out of range, it falls back to the short weekday, a newline
	 * and the 1-based slot number.
	 */
	public static String getInclassTag(int week_index,int day_index) {
		String tagString = "";
		try {
			tagString = strings_week[week_index] + " " + strings_day_ArrayList.get(day_index);
		} catch (Exception e) {
			tagString = getInclassTagSimple(week_index, day_index);
			e.printStackTrace();
		}
		return tagString;
	}

	public static String getInclassTagSimple(int week_index, int day_index) {
		String tagString;
		tagString = strings_week_simple[week_index] + "\n" + 
				(day_index+1);
		return tagString;
	}
	/**
	 * 获得该课的提醒设置
	 */
	public static int getCourseAlert(int category){
		// Category packing is alert*10000 + session category*1000 + profile*100 + course category,
		// with each field below 10 and the course category below 100. For 12315 this returns
		// 12315/10000 = 1, then 1 % 10 = 1.
		return (category / 10000) % 10;
	}
	/**
	 * 获得该课的情景模式
	 */
	public static int getCourseProfile(int category){
		// For 12315 this gives 12315/100 = 123, and 123 % 10 = 3.
		return (category / 100) % 10;
	}

	/**
	 * 获取课程本身的分类
	 */
	public static int getCourseCategory(int category){
		// For 12315 this gives 15, the two lowest digits.
		return category%100;

	}

	public static int getInclassCategory(int category) {
		// For 12315 this gives 12315/1000 = 12, and 12 % 10 = 2.
		return (category/1000)%10;
	}

	/**
	 * 组合分类：提醒*10000 + 上课分类*1000 + 情景模式*100 + 课程分类
	 */
	public static int getCategory(int inclasscategory, int coursecategory,
			int profile, int alert) {
		// Packs the four fields, for example (2, 15, 3, 1) gives 2000 + 15 + 300 + 10000 = 12315,
		// which the getters above unpack again.
		return inclasscategory * 1000 + coursecategory + profile * 100 + alert * 10000;
	}

	/**
	 * Removes the old hundreds digit and adds the new one, so changeProfile(12315, 5) gives 12315
	 * - 300 + 500 = 12515 and leaves the other fields as they were.
	 */
	public static int changeProfile(int oldCategory, int newProfile) {
		int profile = getCourseProfile(oldCategory);
		return oldCategory - profile * 100 + newProfile * 100;
	}

	/**
	 * Works like changeProfile on the ten-thousands digit: changeAlert(12315, 0) gives 2315.
	 */
	public static int changeAlert(int oldCategory, int newAlert) {
		int alert = getCourseAlert(oldCategory);
		return oldCategory - alert * 10000 + newAlert * 10000;
	}

	public static int getWeekCourseCount(){
		return 7*configure_day_classcount;
	}
	/**
	 * Grid positions run row by row with 7 weekday columns, so position 16 is column 16 % 7 = 2.
	 */
	public static int getInclassWeekIndex(int position){
		return position%7;
	}

	/**
	 * The row is the class slot, so position 16 is slot 16 / 7 = 2.
	 */
	public static int getInclassDayIndex(int position){
		return position/7;
	}
	/**
	 * @return 对应于列表视图中的位置
	 */
	public static int indexToSelect(int week_index,int day_index){
		return day_index*7 + week_index;
	}



	/**
	 * Turns each selected grid position into a tag line through getInclassWeekIndex and
	 * getInclassDayIndex, ending every line with a newline.
	 */
	private static String getCourseInclassInfos(ArrayList<Integer> selected_courses_ArrayList){
		String inclassinfoes = "";

		for (int i = 0; i < selected_courses_ArrayList.size(); i++) {
			inclassinfoes = inclassinfoes + 
					getInclassTag(getInclassWeekIndex(selected_courses_ArrayList.get(i)),getInclassDayIndex(selected_courses_ArrayList.get(i)))
					+ "\n";
		}
		return inclassinfoes;
	}

	/**
	 * A null course gives the no-class text; otherwise the text has three labelled lines for name,
	 * teacher and position, and the last line has no trailing newline.
	 */
	public static String getCourseInfo(CommonClass.class_course_data courseData){
		String courseInfo;

		if (courseData == null) {
			courseInfo = string_noclass;
		}
		else {
			courseInfo = "";
			courseInfo = courseInfo + string_course_name + courseData.name + "\n";
			courseInfo = courseInfo + string_course_teacher + courseData.teacher + "\n";
			courseInfo = courseInfo + string_course_position + courseData.position;      	
		}
		return courseInfo;

	}

	/**
	 * Any lookup failure, such as a null list or an index out of range, is swallowed and returns
	 * an empty string.
	 */
	public static String getInclassInfo(int day_inclass){
		String inclassInfo = "";
		try {
			inclassInfo = strings_day_ArrayList.get(day_inclass);
		} catch (Exception e) {
		}
		return inclassInfo;
	}

	/**
	 * Maps the display position through CommonDatas.weekOrder before the lookup, so the label
	 * follows the configured week order; getWeekNoOrder indexes the array directly.
	 */
	public static String getWeek(int week_index){
		int week = CommonDatas.weekOrder[week_index];
		return strings_week_simple[week];
	}

	public static String getWeekNoOrder(int week_index){
		return strings_week_simple[week_index];
	}

	public static String getWeeks(int weeks_index){
		return strings_weeks[weeks_index];
	}



	public static boolean isFirstRun(){
		return flag_isfirst_run;
	}

	/**
	 * Encodes one slot's position as "W" + weekday + "D" + slot + text + "*E*"; for example (2, 3,
	 * "Room5") gives "W2D3Room5*E*".
	 */
	public static String codeCoursePosition(int week_index,int day_index, String position){
		return "W"+week_index+"D"+day_index+position+FLAG_END;
	}

	/**
	 * Joins one encoded segment per position after the prefix, pairing position i with session i;
	 * inclass_infos must have at least as many entries as coursePosition.
	 */
	public static String codeCoursePosition(ArrayList<CommonClass.class_inclass_info> inclass_infos, ArrayList<String> coursePosition){
		StringBuilder coursePositionBuilder = new StringBuilder();
		coursePositionBuilder.append(prefix);
		for (int i = 0; i < coursePosition.size(); i++) {
			coursePositionBuilder.append(codeCoursePosition(inclass_infos.get(i).week_index,inclass_infos.get(i).day_index,coursePosition.get(i)));
		}
		return coursePositionBuilder.toString();
	}

	/**
	 * Returns the text between the "W<weekday>D<slot>" mark and the next "*E*", or the input
	 * unchanged if it lacks the prefix, or "" for null input or a missing mark.
	 */
	public static String decodeCoursePosition(int week_index,int day_index,String position){
		if (position == null) {
			return "";
		}
		int index = position.indexOf(prefix);
		if (index == -1) {
			// 未编码的位置原样返回
			return position;
		}
		else {
			String mark = "W"+week_index+"D"+day_index;
			int indexStart = position.indexOf(mark);
			// Prefer a segment whose slot number is not followed by a further digit.
			int next = indexStart;
			while (next != -1 && next + mark.length() < position.length()
					&& Character.isDigit(position.charAt(next + mark.length()))) {
				next = position.indexOf(mark, next + 1);
			}
			if (next != -1) {
				indexStart = next;
			}
			if (indexStart == -1) {
				return "";
			}
			else {
				indexStart += mark.length();
			}
			int indexEnd;
			indexEnd = position.indexOf(FLAG_END,indexStart);
			return position.substring(indexStart, indexEnd);
		}
	}
	/**
	 * Returns the position stored on the course's first session that matches both the weekday and
	 * the slot, or "" when none matches.
	 */
	public static String decodeCoursePosition(int week_index,int day_index,CommonClass.class_course_data course_data){
		ArrayList<CommonClass.class_inclass_info> inclass_infos = course_data.arrayList_inclass_info;
		for (int i = 0; i < inclass_infos.size(); i++) {
			CommonClass.class_inclass_info inclass_info = inclass_infos.get(i);
			if (week_index == inclass_info.week_index && day_index == inclass_info.day_index) {
				return inclass_info.position;
			}
		}
		return "";
	}

	/**
	 * Each value is written and committed in its own edit, so four separate commits happen.
	 */
	public static void saveDefaultBenginDate(SharedPreferences sharedPreferences){
		sharedPreferences.edit().putInt("configure_week_count", configure_week_count).commit();
		sharedPreferences.edit().putInt("configure_begin_year", configure_begin_year).commit();
		sharedPreferences.edit().putInt("configure_begin_month", configure_begin_month).commit();
		sharedPreferences.edit().putInt("configure_begin_day", configure_begin_day).commit();
	}

	/**
	 * Returns {smallest week_from, largest week_to} over the sessions, or {0,
	 * configure_week_count} for an empty list. The minimum starts at configure_week_count, so if
	 * every week_from is larger the result still reports the week count.
	 */
	public static int[] getMaxWeekFromTo(ArrayList<CommonClass.class_inclass_info> inclass_infos){
		int[] maxFromTo = new int[2];
		if (inclass_infos.size() != 0) {
			int minFrom = configure_week_count;
			int maxTo = -1;
			for (int i = 0; i < inclass_infos.size(); i++) {
				CommonClass.class_inclass_info inclass_info = inclass_infos.get(i);
				if (inclass_info.week_from < minFrom) {
					minFrom = inclass_info.week_from;
				}
				if (inclass_info.week_to > maxTo) {
					maxTo = inclass_info.week_to;
				}
			}
			maxFromTo[0] = minFrom;
			maxFromTo[1] = maxTo;
			return maxFromTo;
		}
		maxFromTo[0] = 0;
		maxFromTo[1] = CommonOld.configure_week_count;
		return maxFromTo;

	}
	/**
	 * Parses codeNote's output. It strips every "*N*", splits on "*E*" and reads the pieces in
	 * title/content pairs, stripping "*T*" and "*C*". For "*N**T*a*E**C*b*E**E*" the split gives
	 * ["*T*a", "*C*b"], because String.split drops trailing empty strings, so "a" and "b" are
	 * added. It returns true when both lists end up the same size; an empty string adds nothing
	 * and returns false.
	 */
	public static boolean decodeNote(ArrayList<String> arrayList_title,ArrayList<String> arrayList_content,String notes){
		boolean result = false;
		if (!"".equals(notes)) {
			String[] notesArray = notes.replace(CommonOld.FLAG_NOTE, "").split(CommonOld.FLAG_SPLIT_END);
			for (int i = 0; i < notesArray.length; i=i+2) {
				if (notesArray[i].startsWith(CommonOld.FLAG_TITLE)) {
					arrayList_title.add(notesArray[i].replace(CommonOld.FLAG_TITLE, ""));
				}
				if (notesArray[i+1].startsWith(CommonOld.FLAG_CONTENT)) {
					arrayList_content.add(notesArray[i+1].replace(CommonOld.FLAG_CONTENT, ""));
				}
			}
			if (arrayList_title.size() == arrayList_content.size()) {
				result = true;
			}
			else {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Writes "*N*", then "*T*title*E**C*content*E*" for each pair, then a final "*E*". Lists of
	 * different sizes give an empty string.
	 */
	public static String codeNote(ArrayList<String> arrayList_title,ArrayList<String> arrayList_content){
		StringBuilder stringBuilder = new StringBuilder();
		if (arrayList_title.size() == arrayList_content.size()) {
			stringBuilder.append(FLAG_NOTE);
			for (int i = 0; i < arrayList_content.size(); i++) {
				stringBuilder.append(FLAG_TITLE);
				stringBuilder.append(arrayList_title.get(i));
				stringBuilder.append(FLAG_END);

				stringBuilder.append(FLAG_CONTENT);
				stringBuilder.append(arrayList_content.get(i));
				stringBuilder.append(FLAG_END);
			}
			stringBuilder.append(FLAG_END);
			return stringBuilder.toString();
		}
		else {
			return stringBuilder.toString();
		}
	}

	/**
	 * Takes everything before the first "*NE*", so "Math*NE*notes" gives "Math"; without the
	 * marker the whole string is the name.
	 */
	public static String getCourseName(String nameAndNotes) {
		if (nameAndNotes.indexOf(FLAG_NAME_END) == -1) return nameAndNotes;
		return nameAndNotes.split(FLAG_SPLIT_NAME_END,2)[0];
	}

	/**
	 * Takes everything after the first "*NE*", with later markers kept in the note, or "" when
	 * there is no marker.
	 */
	public static String getCourseNote(String nameAndNotes) {
		if (nameAndNotes.indexOf(FLAG_NAME_END) == -1) return "";
		return nameAndNotes.split(CommonOld.FLAG_SPLIT_NAME_END,2)[1];
	}

	public static String getCourseDBPath(Context context){
		String pakageName = context.getPackageName();
		return "/data/data/"+pakageName+"/databases/";
	}
	public static String getXMLPath(Context context){
		String pakageName = context.getPackageName();
		return "/data/data/"+pakageName+"/shared_prefs/";
	}
	/**
	 * Reverse lookup in CommonDatas.weekOrder: returns the display position that holds week_index,
	 * or -1 if it is absent.
	 */
	public static int getWeekOrderIndex(int week_index) {
		for (int i = 0; i < CommonDatas.weekOrder.length; i++) {
			if (CommonDatas.weekOrder[i] == week_index) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * The checks run in priority order: a forced holiday always wins; otherwise only the mainland
	 * setting with automatic holidays on consults the list, where the day number is searched as a
	 * substring of configure_holiday_string.
	 */
	public static boolean isHoliday(int day) {
		if (configure_force_holiday) return true;
		else {
			if (!configure_is_china_mainland) return false;
			else {
				if (!configure_auto_holiday) return false;
				else {
					if (configure_holiday_string.indexOf(String.valueOf(day)) > -1) return true;
					else return false;
				}
			}
		}
	}
	/**
	 * Converts a 1-based teaching week and a weekday display position to a yyyyMMdd integer. The
	 * offset starts at (weeks_index-1)*7 + week_index days. Calendar's DAY_OF_WEEK runs Sunday=1
	 * to Saturday=7, and (value+5) % 7 turns it into a Monday=0 to Sunday=6 index, whose display
	 * position is subtracted so that week 1 starts at the beginning of the week containing the
	 * term's begin date. The lenient Calendar carries DAY_OF_YEAR overflow into the next year.
	 */
	public static int weekDayToClenday(int weeks_index, int week_index) {
		int length = (weeks_index - 1) * 7 + week_index;
		Calendar calendar = Calendar.getInstance();
		calendar.set(configure_begin_year, configure_begin_month,
				configure_begin_day);
		int beginday = calendar.get(Calendar.DAY_OF_YEAR);
		int week_index_mpdify = calendar.get(Calendar.DAY_OF_WEEK);
		length -= getWeekOrderIndex((week_index_mpdify + 5) % 7);
		calendar.set(Calendar.DAY_OF_YEAR, beginday + length);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year * 10000 + month * 100 + day;
	}
	/**
	 * Convenience form that first converts the week and weekday to a day number with
	 * weekDayToClenday.
	 */
	public static boolean isHoliday(int weeks_index,int week_index) {
		return isHoliday(weekDayToClenday(weeks_index, week_index));
	}

	/**
	 * Returns true on the first call for a tag on a day of the month that differs from the stored
	 * one, and stores the new day. Only the day of the month is compared, so a call on the same
	 * day number in a later month, with no call in between, returns false.
	 */
	public static boolean isAlive(SharedPreferences sharedPreferences,String tag) {
		synchronized (aliveLock) {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int old_day = sharedPreferences.getInt(FLAG_ALIVE+tag, -1);
			if (old_day != day) {
				sharedPreferences.edit().putInt(FLAG_ALIVE+tag, day).commit();
				return true;
			}
			else return false;
		}
	}
	/**
	 * Formats the result of weekDayToClenday as "month/day" followed by two spaces: Y*10000 +
	 * M*100 + D gives (M*100+D)/100 = M and (M*100+D) % 100 = D.
	 */
	public static String getDate(int weeks_index, int week_index) {
		int date;
		date = weekDayToClenday(weeks_index, week_index);
		return (date%10000/100)+"/"+(date%10000%100)+"  ";
	}
	/**
	 * Counts half-year terms from the entry value, zero-based: with termID Y*100+1 and inschool Y
	 * the result is 0*2 + 1 - 1 = 0, and (Y+1)*100+2 gives 1*2 + 2 - 1 = 3.
	 */
	public static long getFixTermID(long termID,long inschool) {
		return (termID/100-inschool)*2+termID%100-1;
	}
	public static long getTermID() {
		// Term ids are year*100 + 1 or + 2; a stored begin month below 7 gives term 1.
		return configure_begin_month<7?configure_begin_year*100+1:configure_begin_year*100+2;
	}
	public static long getTermID(int year,int month) {
		return month<7?year*100+1:year*100+2;
	}
	public static long getNowTermID() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Uses Calendar's 0-based month: values 7 to 11 give term 2, values 3 to 6 give term 1,
		// and 0 to 2 give -1.
		return month>=7?year*100+2:month>2?year*100+1:-1;
	}

	public static boolean isSignOrLogin() {
		// Requires configure_user_id to be non-null; an empty id counts as not signed in.
		return !configure_user_id.equals("");
	}
	public static boolean isConnectInternet(Context context) {  
		ConnectivityManager conManager = (ConnectivityManager) context  
				.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// With no active network the result is false instead of a call on null.
		return networkInfo != null ? networkInfo.isAvailable() : false;  
	}
	public static void saveBeginDate(Context context,int beginYear,int beginMonth,int beginDay) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("configure_begin_year", beginYear).commit();
		sharedPreferences.edit().putInt("configure_begin_month", beginMonth).commit();
		sharedPreferences.edit().putInt("configure_begin_day", beginDay).commit();
	}
	public static boolean isOriginal(Context context,long termID) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		// A term counts as original until setNotOriginal stores false under its per-term key.
		return sharedPreferences.getBoolean("configure_is_original_"+termID, true);
	}
	public static void setNotOriginal(Context context,long termID) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("configure_is_original_"+termID, false).commit();
	}
	public static boolean saveShareCode(Context context,String shareCode) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(CommonOld.configure_share_code, shareCode).commit();
		return true;
	}
	public static String getShareCode(Context context) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		return sharedPreferences.getString(CommonOld.configure_share_code, null);
	}
	/**
	 * Returns true only until the first call, because that call also stores false.
	 */
	public static boolean isShowShare(Context context) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		boolean isShowShare = sharedPreferences.getBoolean(CommonOld.configure_show_share, true);
		if (isShowShare) {
			sharedPreferences.edit().putBoolean(CommonOld.configure_show_share, false).commit();
		}
		return isShowShare;
	}
	public static void saveItemIconMeasuredHeight(Context context,int screenWidth,int measuredHeight) {
		SharedPreferences sharedPreferences = context.
				getSharedPreferences(CommonOld.sharedPreferences,Context.MODE_PRIVATE);
		// The key ends with the screen width, so each width keeps its own measured height.
		sharedPreferences.edit().putInt("configure_itemicon_height"+screenWidth, measuredHeight).commit();
	}
	/**
	 * 保存用户信息
	 */
	public static void saveUserInfos(SharedPreferences sharedPreferences,String userID,String userName,
			String province,String userSchool,String userDepartment,String userStudyFiled,long inschool,long userType) {

		// All user fields go in one editor and one commit, then the static fields are set to the
		// same values so memory matches storage.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("configure_user_id", userID);
		editor.putString("configure_user_name", userName);
		editor.putString("configure_user_province", province);
		editor.putString("configure_user_school", userSchool);
		editor.putString("configure_user_department", userDepartment);
		editor.putString("configure_study_filed", userStudyFiled);

		editor.putLong("configure_user_inschool", inschool);
		editor.putLong("configure_user_type", userType);
		editor.commit();
		CommonOld.configure_user_id = userID;
		CommonOld.configure_user_name = userName;
		CommonOld.configure_user_province = province;
		CommonOld.configure_user_school = userSchool;
		CommonOld.configure_user_department = userDepartment;
		CommonOld.configure_study_filed = userStudyFiled;
		CommonOld.configure_user_inschool = inschool;
		CommonOld.configure_user_type = userType;
	}
	public static Drawable getCategoryDrawable(Context context,int category) {
		// Java's remainder keeps the sign, so -1 gives -1 and uses the default shape, and other
		// negative values reach default as well; 0 to 5 choose one of six course shapes.
		switch (category%6) {
		case -1:
			return context.getResources().getDrawable(R.drawable.shape_category_default);
		case 0:
			return context.getResources().getDrawable(R.drawable.shape_course_1);
		case 1:
			return context.getResources().getDrawable(R.drawable.shape_course_2);
		case 2:
			return context.getResources().getDrawable(R.drawable.shape_course_3);
		case 3:
			return context.getResources().getDrawable(R.drawable.shape_course_4);
		case 4:
			return context.getResources().getDrawable(R.drawable.shape_course_5);
		case 5:
			return context.getResources().getDrawable(R.drawable.shape_course_6);
		default:
			return context.getResources().getDrawable(R.drawable.shape_category_default);
		}
	}
	public static Drawable getCategoryDrawableButton(Context context,int category) {
		// Same mapping as getCategoryDrawable, but picks the button variants of the six course
		// shapes.
		switch (category%6) {
		case -1:
			return context.getResources().getDrawable(R.drawable.shape_category_default);
		case 0:
			return context.getResources().getDrawable(R.drawable.shape_course_1_b);
		case 1:
			return context.getResources().getDrawable(R.drawable.shape_course_2_b);
		case 2:
			return context.getResources().getDrawable(R.drawable.shape_course_3_b);
		case 3:
			return context.getResources().getDrawable(R.drawable.shape_course_4_b);
		case 4:
			return context.getResources().getDrawable(R.drawable.shape_course_5_b);
		case 5:
			return context.getResources().getDrawable(R.drawable.shape_course_6_b);
		default:
			return context.getResources().getDrawable(R.drawable.shape_category_default);
		}
	}
}

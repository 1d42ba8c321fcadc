/*
 * Holds the app's timetable configuration as static fields, together with the helpers that load,
 * derive and save it. Loading is meant to run initDataFromRes first, for resource strings and
 * screen width, and then InitAllData, which reads SharedPreferences and derives the day-slot
 * labels and today's week position; many helpers read those statics and only give meaningful
 * results after both have run. SaveAllData writes the fields back. Course metadata is packed into
 * one int by decimal digit, and room positions and notes are packed into marker-delimited strings,
 * each with matching encode and decode methods. Calendar helpers turn the term begin date into
 * week numbers, weekday indexes, yyyymmdd day numbers and term ids.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Service.StrongTimerService;
import com.garvador.app.TimetableWidget.Service.TimerServiceWatcher;

import java.util.ArrayList;
import java.util.Calendar;

public class Common {
	/**
	 * Markers for the note format built by codeNote and read by decodeNote: *N* opens a note, *T*
	 * and *C* start a title and a content piece, and *E* ends each piece.
	 */
	final static String FLAG_CONTENT = "*C*";
	final static String FLAG_END = "*E*";
	/**
	 * Separates a course name from its notes inside one string; getCourseName and getCourseNote
	 * split on the first occurrence only.
	 */
	public static final String FLAG_NAME_END="*NE*";
	final static String FLAG_NOTE = "*N*";
	/**
	 * Escaped forms of *E* and *NE* for String.split, whose argument is a regular expression in
	 * which a bare * would be a quantifier.
	 */
	final static String FLAG_SPLIT_END = "\\*E\\*";
	final static String FLAG_SPLIT_NAME_END = "\\*NE\\*";
	final static String FLAG_TITLE = "*T*";
	/**
	 * Snapshot of the timing and date settings in a fixed order, rebuilt by modifyAllitemValue.
	 */
	private static int[] all_configure_item;

	/**
	 * User profile values, filled from preferences by InitAllData and kept in step with them by
	 * saveUserInfos.
	 */
	public static String configure_study_filed;
	public static String configure_user_department;
	public static String configure_user_id;
	public static long configure_user_inschool;
	public static String configure_user_name;
	public static String configure_user_province;
	public static String configure_user_school;
	public static long configure_user_type;

	/**
	 * Selector for modifyCount, modifyTime, modifyLength and modifySleepLenght: 1 morning, 2
	 * afternoon, 3 night. Values repeat across the flag groups below (several equal 1, and both
	 * flag_button_day_left and flag_button_switch equal 8), so a value only has meaning inside the
	 * handler that switches on its own group.
	 */
	public static final int flag_am_setting = 1;
	public static final int flag_button_add = 1;
	public static final int flag_button_add_inclass = 4;
	public static final int flag_button_day_left = 8;
	public static final int flag_button_day_right = 9;

	public static final int flag_button_delete = 3;
	public static final int flag_button_delete_inclass = 5;
	public static final int flag_button_edit = 2;
	public static final int flag_button_inclass_category_left = 10;
	public static final int flag_button_inclass_category_right = 11;
	public static final int flag_button_switch = 8;
	public static final int flag_button_week_1 = 1;
	public static final int flag_button_week_2 = 2;
	public static final int flag_button_week_3 = 3;
	public static final int flag_button_week_4 = 4;
	public static final int flag_button_week_5 = 5;
	public static final int flag_button_week_6 = 6;
	public static final int flag_button_week_7 = 7;
	public static final int flag_button_week_left = 6;

	public static final int flag_button_week_right = 7;

	public static final String flag_default_location = "40430000,74000000";
	public static final int flag_dialog_radio_class_info = 1;
	public static final int flag_dialog_radio_inclass_info = 2;
	public static final int flag_edittext_class_length = 3;
	public static final int flag_edittext_date_setting = 1;

	public static final int flag_edittext_sleep_length = 4;
	public static final int flag_edittext_time_setting = 2;
	public static final int flag_gridview_courseconfigure_allcourse = 1;
	public static final int flag_hsview_all_course = 1;
	public static final int flag_hsview_edit_course = 2;
	public static final int flag_imagebutton_add = 2;
	public static final int flag_imagebutton_add_category = 3;
	public static final int flag_imagebutton_courseconfigure_left = 4;
	public static final int flag_imagebutton_courseconfigure_right = 5;
	public static final int flag_imagebutton_delete = 1;
	public static final int flag_listview_course = 1;
	public static final int flag_night_setting = 3;
	public static final int flag_pm_setting = 2;
	public static final int flag_showflag_gridview = 1;
	public static final int flag_showflag_listview = 2;
	public static final int flag_spinner_category = 1;
	public static final int flag_spinner_class_count = 2;
	public static final int flag_spinner_credit = 4;
	public static final int flag_spinner_week_count = 1;
	public static final int flag_spinner_week_from = 2;
	public static final int flag_spinner_week_to = 3;

	/**
	 * Name of the main preferences file. Several methods take a parameter with this same name,
	 * which hides the field, so inside them the file name is reached as Common.sharedPreferences.
	 */
	public static final String sharedPreferences = "Configure";
	public static final String sharedPreferences_backup = "Configure_backup";

	private static String Tag = "Common";

	/*********************************************************
	 * 事件流
	 ********************************************************/
	public static String flag_alive = "Alive";
	
	public static String flag_left = "Left";
	public static String flag_right = "Right";
	public static String flag_open = "Open";
	public static String SHARE_RENREN_GRID = "SHARE_RENREN_GRID";
	public static String SHARE_RENREN_LIST = "SHARE_RENREN_LIST";
	public static String SHARE_RENREN_NOW_COURSE = "SHARE_RENREN_NOW_COURSE";
	public static String SHARE_RENREN_TODAY_COURSE = "SHARE_RENREN_TODAY_COURSE";
	public static String MENU_ACTION = "MENU_ACTION";
	public static String MENU_MENU = "MENU_MENU";
	public static String GUIDE_SET_COURSE = "GUIDE_SET_COURSE";
	public static String GUIDE_SET_DATE = "GUIDE_SET_DATE";
	public static String GUIDE_SET_TIME = "GUIDE_SET_TIME";
	public static String GUIDE_SKIP = "GUIDE_SKIP";
	public static String GUIDE = "GUIDE";
	
	public static String TIMER_SERVICE = "TIMER_SERVICE";
	public static String TIMER_SERVICE_ERROR = "TIMER_SERVICE_ERROR";
	public static String TIMER_SERVICE_ERROR_INFO = "TIMER_SERVICE_ERROR_INFO";
	public static String TIMER_SERVICE_NORMAL = "TIMER_SERVICE_NORMAL";

	/*********************************************************
	 * 反馈内容
	 ********************************************************/
	public static String versionCode = "YingYongHui";
	public static String string_label_feedback = "feedback";
	public static String string_label_update = "update";
	public static String string_label_recommend = "recommend";
	public static String string_label_comment = "comment";
	public static String string_label_itemsetting = "itemsetting";
	public static String string_label_backup = "backup";
	public static String string_label_grid = "grid";
	public static String string_label_copyright = "copyright";
	public static String string_label_more = "more";
	public static String string_label_list = "list";
	public static String string_label_user = "user";
	public static String configure_alert = "configure_alert";
	public static String configure_profile = "configure_profile";
	public static String configure_profilesetting = "configure_profilesetting";

	public static boolean configure_time_assist = false;
	/*********************************************************
	 * 所需广播
	 ********************************************************/
	public static String broadcast_inclass_change = "com.garvador.app.TimetableWidget.INCLASS_CHANGE";
	/**
	 * The platform's standard widget update action; the other strings in this group are app-level
	 * action names, and broadcast_inclass_change is the one refreshService sends.
	 */
	public static String broadcast_appwidget_update = "android.appwidget.action.APPWIDGET_UPDATE";
	public static String broadcast_appwidget_nowandnext_update = "com.garvador.app.TimetableWidget.APPWIDGET_NOWANDNEXT_UPDATE";
	public static String broadcast_appwidget_week_update = "com.garvador.app.TimetableWidget.APPWIDGET_WEEK_UPDATE";
	public static String broadcast_appwidget_week_course_pick = "com.garvador.app.TimetableWidget.APPWIDGET_WEEK_COURSE_PICK";
	public static String broadcast_data_change = "com.garvador.app.TimetableWidget.DATA_CHANGE";
	public static String broadcast_alert_change = "com.garvador.app.TimetableWidget.ALERT_CHANGE";
	public static String broadcast_add_appwidget = "com.garvador.app.TimetableWidget.ADD_APPWIDGET";
	/*********************************************************
	 * Intent Bundle内容
	 ********************************************************/
	public static String bundle_nowdayindex = "bundle_nowdayindex";
	/*********************************************************
	 * 用户
	 ********************************************************/
	public static String flag_userandterm_user_name_ = "userandterm_user_name_";
	/**
	 * Keys ending in an underscore, here and in FLAG_ALIVE, are prefixes that get an id or tag
	 * appended; isAlive stores the last day under FLAG_ALIVE plus its tag.
	 */
	public static String flag_userandterm_user_count = "userandterm_user_count";

	public static String flag_userandterm_user_term_ = "userandterm_user_term_";

	public static String flag_userandterm_user_term_begindate_ = "userandterm_user_term_begindate_";
	public static String flag_userandterm_user_id = "userandterm_user_id";
	public static String flag_userandterm_user_id_max = "userandterm_user_id_max";
	public static String flag_userandterm_user_term_id_max_ = "userandterm_user_term_id_max_";
	public static String flag_userandterm_user_term_id_ = "userandterm_user_term_id_";
	public static String flag_userandterm_user_term_init = "userandterm_user_term_init";
	public static String flag_userandterm_user_term_default_userid = "userandterm_user_term_default_userid";
	public static String flag_userandterm_user_term_default_term = "userandterm_user_term_default_term";
	public static String flag_userterm_undecode = "userterm_undecode";
	public static String flag_userterm_sharedcode = "userterm_sharedcode";
	public static String FLAG_ALIVE = "flag_alive_";

	public static String string_weather_queryString = null;
	/***************************************************
	 * 本类所需变量
	 ******************************************************/
	public static int configure_week_count = -1;
	/**
	 * A value of -1 in the begin date means no term date has been set, which isFirstTime and
	 * getBeginCalendar test through the year. The month is 0-based because it is passed straight
	 * to Calendar.set.
	 */
	public static int configure_begin_year = -1;
	public static int configure_begin_month = -1;
	public static int configure_begin_day = -1;
	/*********************************************************
	 * 配置参数值
	 ********************************************************/
	public static int configure_am_classcount = -1;
	/**
	 * Each class count holds the number of slots minus one, so -1 means none in that part of the
	 * day; modifyClassCount derives them and the slot loops run while i <= count.
	 */
	public static int configure_pm_classcount = -1;
	public static int configure_night_classcount = -1;
	public static int configure_am_begin_hour = -1;
	public static int configure_am_begin_minute = -1;
	public static int configure_pm_begin_hour = -1;
	public static int configure_pm_begin_minute = -1;
	public static int configure_night_begin_hour = -1;
	public static int configure_night_begin_minute = -1;
	/**
	 * Class lengths and the breaks between classes, in minutes, as added to Calendar.MINUTE in
	 * getInclassTime.
	 */
	public static int configure_am_length = -1;
	public static int configure_pm_length = -1;
	public static int configure_night_length = -1;
	public static int configure_am_sleep_length = -1;
	public static int configure_pm_sleep_length = -1;
	public static int configure_night_sleep_length = -1;
	public static int configure_itemicon_height = -1;

	public static int configure_otherdays_count = 7;


	public static Object synLock = new Object();

	public static Object preLoadLock = new Object();
	/**
	 * Serializes the read-compare-write in isAlive so two callers on the same day cannot both see
	 * a new day.
	 */
	public static Object aliveLock = new Object();

	private static String string_delete_attention = null;

	private static String string_delete_attention_gridview = null;
	public static String[] strings_week_simple = null;
	public static String[] strings_week_full = null;
	private static String string_course_name = null;

	private static String string_course_teacher = null;

	private static String string_course_position = null;

	public static String string_progress = null;

	private static String string_noclass = null;

	public static String string_inclass_begin = null;

	public static String string_inclass_end = null;

	public static String string_no_weather = null;

	public static String string_unconfigure_ok = null;

	/**
	 * True only on the first InitAllData ever, because that call immediately stores false.
	 */
	private static boolean flag_isfirst_run = false;

	/**
	 * Today's 1-based teaching week and today's weekday position in the current display order,
	 * both set by initTodayData.
	 */
	public static int configure_today_weeks_index = -1;
	public static int configure_today_week_index = -1;

	public static String string_am = null;
	public static String string_pm = null;
	public static String string_night = null;
	/**
	 * Stays 320 until initDataFromRes measures an Activity window.
	 */
	public static int flag_screen_width = 320;

	/**
	 * Category names are stored as this prefix plus 0, 1, 2 and so on; saveCategory writes them
	 * and initCategory reads them.
	 */
	private static String base = "configure_category_";
	public static String flag_is_widget = "isWidget";

	private static boolean isalive = false;
	
	
	/**
	 * Both icon arrays start empty, so getCategoryIcon and getCategoryIconMini need them filled
	 * first, because a modulo by length zero throws.
	 */
	public static int[] configure_all_category_icon = new int[]{};
	public static int[] configure_all_category_icon_min = new int[]{};
	// settings category
	// =================================
	public static int configure_skin_select = 0;// default
	public static int configure_item_style = 0;
	public static int configure_item_iconshow = 0;
	public static int configure_item_textsize = 20;
	public static int configure_item_timeshow = 0;
	public static int configure_item_theme = 1;
	public static boolean configure_show_animation = false;
	public static boolean configure_show_mondayfirst = true;
	public static boolean configure_auto_holiday = true;
	public static boolean configure_force_holiday = false;
	public static boolean configure_force_alert = false;
	public static boolean configure_is_china_mainland = false;
	public static boolean configure_is_holiday = false;
	/**
	 * Built-in list of yyyymmdd numbers joined by commas; InitAllData and isHoliday(Context)
	 * replace it with the stored list when one exists, and isHoliday matches against it by
	 * substring.
	 */
	public static String configure_holiday_string = "20130101,20130102,20130103,20130209,20130210,20130211,20130212,20130213,20130214,20130215,20130404,20130405,20130406,20130429,20130430,20130501,20130610,20130611,20130612,20130919,20130920,20130921,20131001,20131002,20131003,20131004,20131005,20131006,20131007";
	public static int configure_start_page = 0;
	public static String string_holiday = null;

	public static String zipFileName = "Courses.backup";

	// =================================
	// shared
	// =================================
	public static String shared_sharedpreference = "shared";
	public static String shared_type = "shared_type";
	public static String shared_file_lists = "shared_file_lists";
	public static String shared_userterm_ids = "shared_userterm_ids";
	public static String shared_term_begin_date = "shared_term_begin_date";
	public static String shared_userterm_begin_date = "shared_userterm_begin_date";
	public static String shared_userterm_time = "shared_userterm_time";
	public static String shared_userterm_term_id_max = "shared_userterm_term_id_max";

	public static String configure_timepoint_index = "configure_timepoint_index";
	public static String configure_timepoint_time = "configure_timepoint_time";
	public static String configure_timepoint_combine = "configure_timepoint_combine";

	/**
	 * Server base address, read from the system property timetable.server, with a fixed fallback
	 * when the property is not set.
	 */
	public static String URL_CALL = System.getProperty("timetable.server", "http://203.0.113.10:8182");
	public static String configure_share_code = "configure_share_code";
	public static String configure_show_share = "configure_is_share";

	public static int configure_alert_all = 0;
	public static int configure_profile_all = 0;

	public static String[] class_begin_time = null;

	/**
	 * Number of class slots per day, set by applyChange from the size of the class-time list; -1
	 * before the first applyChange.
	 */
	public static int configure_day_classcount = -1;
	/**
	 * Rows a list view shows, adjusted by screen width in initDataFromRes.
	 */
	public static int configure_listview_showcount = 4;
	public static String[] strings_week = new String[] {};
	public static String[] strings_day = null;
	public static ArrayList<String> strings_day_ArrayList = null;

	public static String[] strings_am = null;
	public static String[] strings_pm = null;
	public static String[] strings_night = null;
	public static int configure_class_max_course = -1;
	public static String[] strings_credit = null;
	public static float configure_credit_step = 0.5f;
	public static String[] strings_weeks = null;
	public static String[] strings_alert = null;
	public static String[] strings_profile = null;
	public static String[] strings_item_showstyle = null;
	public static String[] strings_item_iconshow = null;
	public static String[] strings_item_timestyle = null;
	/**
	 * SQLite schema: course_info holds one row per course, course_inclass_info holds one row per
	 * weekly session with its weekday, slot and room, and c_c links the two through foreign keys.
	 */
	public static String[] strings_multcreates = {
// @formatter:off

    "create table course_info(course_id integer  NOT NULL primary key autoincrement," +
    		"course_teacher text,"+
    		"course_name text,"+
    		"course_credit real,"+
    		"course_totalclass integer,"+
    		"course_category integer,"+
    		"course_week_start integer,"+
    		"course_week_end integer);",
    "create table course_inclass_info(course_inclass_id integer  NOT NULL primary key autoincrement," +
    		"course_inclass_week_index integer," +
    		"course_inclass_day_index integer," +
    		"course_inclass_position TEXT)",
    "create table c_c(c_id integer ," +
    		"c_inclass_id integer," +
    		"foreign key(c_id) references course_info(course_id)," +
    		"foreign key(c_inclass_id) references course_inclass_info(course_inclass_id))"
// @formatter:on
	};

	public static String[] strings_inclass_category = null;

	/*********************************************************
	 * 字体设置
	 ********************************************************/
	public static String flag_font_icon = "Font/Roboto-Light.ttf";
	
	/**
	 * Guards configure_isNeedUpdate, which SaveAllData clears while it writes and sets again when
	 * it finishes.
	 */
	public static Object appwidget_lock = new Object();

	public static boolean configure_isNeedUpdate = true;

	/**
	 * Tag at the start of an encoded multi-slot position string; decodeCoursePosition returns
	 * strings without it unchanged.
	 */
	public static String prefix = "#p2#";

	/*********************************************************
	 * 显示资源
	 ********************************************************/

	public static int[] iconRes = new int[] { R.drawable.blue,
			R.drawable.green, R.drawable.orange, R.drawable.yellow,
			R.drawable.red, R.drawable.grey, R.drawable.cyan, R.drawable.art,
			R.drawable.baseball, R.drawable.basketball, R.drawable.book,
			R.drawable.buildings, R.drawable.chemistry, R.drawable.dollar,
			R.drawable.english, R.drawable.history, R.drawable.idea,
			R.drawable.keyboard, R.drawable.leaf, R.drawable.medicine, 	R.drawable.music,
			R.drawable.opera, R.drawable.politic, R.drawable.rocket,
			R.drawable.sketch, R.drawable.statistics, R.drawable.takecamera,
			R.drawable.team, R.drawable.weather, R.drawable.calculater, R.drawable.circuit, R.drawable.earth, R.drawable.economic, R.drawable.homework, R.drawable.math, R.drawable.microbe, R.drawable.pi, R.drawable.ray, R.drawable.speed,
			};

	public static enum SHARED_TYPE {
		TYPE_TERM, TYPE_USER
	};

	/***************************************************
	 * 修改周数
	 *  
	 * @param count
	 *            int型，周数
	 * @return boolean型，是否成功
	 */
	public static boolean modifyWeekCount(int count) {
		// Only updates the field; persisting needs SaveAllData or saveWeekCount. Always returns
		// true.
		configure_week_count = count;
		return true;
	}

	/***************************************************
	 * 修改开始日期
	 * 
	 * @param begin_year
	 *            int型，开始日期的年
	 * @param begin_month
	 *            int型，开始日期的月
	 * @param begin_day
	 *            int型，开始日期的日
	 * @return boolean型，是否成功
	 */
	public static boolean modifyDate(int begin_year, int begin_month,
			int begin_day) {
		// Only updates the fields; the month is 0-based, as Calendar.set expects in getWeeksInfoes
		// and initTodayData.
		configure_begin_year = begin_year;
		configure_begin_month = begin_month;
		configure_begin_day = begin_day;
		return true;
	}

	/***************************************************
	 * 修改课程的数目
	 * 
	 * @param count
	 *            int型，课程数目
	 * @param flag
	 *            int型，1为上午的课程，2为下午的课程，3为晚上的课程
	 * @return boolean型，是否成功
	 */
	public static boolean modifyCount(int count, int flag) {
		// Any flag other than 1, 2 or 3 changes nothing, and the method still returns true, as do
		// the other modify methods.
		switch (flag) {
		case flag_am_setting:
			configure_am_classcount = count;
			Log.d(Tag, "configure_am_classcount= " + configure_am_classcount);
			break;
		case flag_pm_setting:
			configure_pm_classcount = count;
			Log.d(Tag, "configure_pm_classcount= " + configure_pm_classcount);
			break;
		case flag_night_setting:
			configure_night_classcount = count;
			Log.d(Tag, "configure_night_classcount= "
					+ configure_night_classcount);
			break;
		}
		return true;
	}

	/***************************************************
	 * 从变量更新修改all集合的值，用于比较变化
	 *  
	 */
	private static void modifyAllitemValue() {
		// Nineteen values in a fixed order; anything comparing two snapshots relies on this order
		// staying the same.
		all_configure_item = new int[] { configure_week_count,
				configure_begin_year, configure_begin_month,
				configure_begin_day, configure_am_classcount,
				configure_pm_classcount, configure_night_classcount,
				configure_am_begin_hour, configure_am_begin_minute,
				configure_pm_begin_hour, configure_pm_begin_minute,
				configure_night_begin_hour, configure_night_begin_minute,
				configure_am_length, configure_pm_length,
				configure_night_length, configure_am_sleep_length,
				configure_pm_sleep_length, configure_night_sleep_length };

	}

	/***************************************************
	 * 修改上课的时间
	 * 
	 * @param hour
	 *            int型，小时
	 * @param minute
	 *            int型，分钟
	 * @param flag
	 *            int型，1代表上午，2代表下午，3代表晚上
	 * @return boolean型，是否成功
	 */
	public static boolean modifyTime(int hour, int minute, int flag) {
		// Sets the first slot's start time for the chosen part of the day; getInclassTime adds the
		// slot offsets to it.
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

	/***************************************************
	 * 修改前开始时间的间隔，即课程长度
	 * 
	 * @param length
	 *            int型，课程时长
	 * @param flag
	 *            int型，1为上午，2为下午，3为晚上
	 * @return boolean型，是否成功
	 */
	public static boolean modifyLength(int length, int flag) {
		// The length set here is how long one class in that part of the day lasts, in minutes.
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

	/***************************************************
	 * 设置两节课之间的休息时长
	 * 
	 * @param length
	 *            int型，休息时间
	 * @param flag
	 *            int型，1为上午，2为下午，3为晚上
	 * @return boolean型，是否成功
	 */
	public static boolean modifySleepLenght(int length, int flag) {
		// The break set here is added between consecutive class starts in getInclassTime.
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

	/***************************************************
	 * 从资源文件中获取字符串资源
	 * 
	 * @param context
	 *            Context型，上下文
	 * @return boolean型，是否成功
	 */
	public static boolean initDataFromRes(Context context) {
		// Must run before InitAllData, because applyChange, which InitAllData calls, reads the
		// lengths of strings_am, strings_pm and strings_night.
		strings_am = context.getResources().getStringArray(R.array.strings_am);
		strings_pm = context.getResources().getStringArray(R.array.strings_pm);
		strings_night = context.getResources().getStringArray(
				R.array.strings_night);
		strings_weeks = context.getResources().getStringArray(
				R.array.strings_weeks);
		strings_week = context.getResources().getStringArray(
				R.array.strings_week);

		strings_week_full = context.getResources().getStringArray(
				R.array.string_array_week_count);
		strings_credit = context.getResources().getStringArray(
				R.array.strings_credit);
		string_am = context.getResources().getString(R.string.string_a_m);
		string_pm = context.getResources().getString(R.string.string_p_m);
		string_night = context.getResources().getString(R.string.string_night);
		strings_inclass_category = context.getResources().getStringArray(
				R.array.strings_inclass_category);
		strings_alert = context.getResources().getStringArray(
				R.array.strings_alert);
		strings_profile = context.getResources().getStringArray(
				R.array.strings_profile);
		strings_item_showstyle = context.getResources().getStringArray(
				R.array.strings_more_showstyle);
		strings_item_iconshow = context.getResources().getStringArray(
				R.array.strings_more_iconshow);
		strings_item_timestyle = context.getResources().getStringArray(
				R.array.strings_more_timestyle);
		string_delete_attention = context.getResources().getString(
				R.string.string_delete_attention);
		string_delete_attention_gridview = context.getResources().getString(
				R.string.string_delete_attention_gridview);
			strings_week_simple = context.getResources().getStringArray(
					R.array.strings_week_simple);

			string_course_name = context.getResources().getString(
					R.string.string_course_name);
			string_course_teacher = context.getResources().getString(
					R.string.string_course_teacher);
			string_course_position = context.getResources().getString(
					R.string.string_course_position);
			string_noclass = context.getResources().getString(
					R.string.string_no_course);
			string_progress = context.getResources().getString(
					R.string.string_progress);
			string_inclass_begin = context.getResources().getString(
					R.string.string_inclass_begin);

			string_inclass_end = context.getResources().getString(
					R.string.string_inclass_end);

			string_no_weather = context.getResources().getString(
					R.string.string_no_weather);

			string_weather_queryString = context.getResources().getString(
					R.string.string_weather_querystring);
			string_unconfigure_ok = context.getResources().getString(
					R.string.string_unconfigure_ok);

			string_holiday = context.getResources().getString(
					R.string.string_holiday);
			// Boolean.valueOf gives true only for the text "true" in any letter case; any other
			// resource value turns off the automatic holiday lookup in isHoliday.
			configure_is_china_mainland = Boolean.valueOf(context.getResources()
					.getString(R.string.string_is_china_mainland));
			

		// initCategory(context) resets the category names to the resource defaults each time this
		// runs.
		CommonWidget.initPreferenceDataFromRes(context);
		initCategory(context);
		try {

			// The cast to Activity throws for a service or widget context; the catch then leaves
			// configure_listview_showcount and flag_screen_width at their earlier values.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			// Width buckets: up to 300 pixels gives 3 rows, 301 to 400 gives 4, and above 400
			// gives 5; for example, 360 gives 4 and 480 gives 5.
			if (width <= 300) {
				configure_listview_showcount = 3;
			}
			if (width > 300 && width <= 400) {
				configure_listview_showcount = 4;
			}
			if (width > 400 && width <= 500) {
				configure_listview_showcount = 5;
			}
			if (width > 500) {
				configure_listview_showcount = 5;
			}
			Log.d("wigth=", width + "");
			// Stores the width less a 10-pixel margin, so a 480-pixel screen gives 470.
			flag_screen_width = width - 10;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/***************************************************
	 * 从sharedPreferences文件获取数据
	 * 
	 * @param sharedPreferences
	 *            SharedPreferences型，从xml文件得到的sharedPreferences
	 * @return boolean型，是否成功
	 */
	public static boolean InitAllData(SharedPreferences sharedPreferences) {
		// 开始日期
		configure_week_count = sharedPreferences.getInt(
				"configure_week_count", 20);
		// Defaults: 20 weeks, and -1 for every part of the begin date, meaning not set.
		configure_begin_year = sharedPreferences.getInt(
				"configure_begin_year", -1);
		configure_begin_month = sharedPreferences.getInt("configure_begin_month",
				-1);
		configure_begin_day = sharedPreferences.getInt("configure_begin_day",
				-1);

		configure_am_classcount = sharedPreferences.getInt(
				"configure_am_classcount", -1);

		configure_pm_classcount = sharedPreferences.getInt(
				"configure_pm_classcount", -1);

		configure_night_classcount = sharedPreferences.getInt(
				"configure_night_classcount", -1);

		// 设置项数据
		configure_skin_select = sharedPreferences.getInt(
				"configure_skin_select", 0);
		configure_item_style = sharedPreferences.getInt(
				"configure_item_style", 0);
		configure_item_iconshow = sharedPreferences.getInt(
				"configure_item_iconshow", 0);
		configure_item_textsize = sharedPreferences.getInt(
				"configure_item_textsize", 20);
		configure_item_timeshow = sharedPreferences.getInt(
				"configure_item_timeshow", 0);
		Log.d(Tag, "configure_item_timeshow=" + configure_item_timeshow);

		configure_item_theme = sharedPreferences.getInt(
				"configure_item_theme", 1);

		configure_show_animation = sharedPreferences.getBoolean(
				"configure_show_animation", false);

		configure_show_mondayfirst = sharedPreferences.getBoolean(
				"configure_show_mondayfirst", true);

		configure_start_page = sharedPreferences.getInt("configure_start_page",
				0);

		// The first read ever sees true and stores false at once, so later loads and isFirstRun
		// report false.
		flag_isfirst_run = sharedPreferences
				.getBoolean("flag_isfirst_run", true);
		if (flag_isfirst_run == true) {
			sharedPreferences.edit().putBoolean("flag_isfirst_run", false)
					.commit();
		}

		configure_force_holiday = sharedPreferences.getBoolean(
				"configure_force_holiday", false);
		// Falls back to the built-in list in the field itself until a list has been saved.
		configure_holiday_string = sharedPreferences.getString(
				"configure_holiday_string", configure_holiday_string);
		configure_is_holiday = sharedPreferences.getBoolean(
				"configure_is_holiday", true);
		configure_auto_holiday = sharedPreferences.getBoolean(
				"configure_auto_holiday", true);

		configure_user_id = sharedPreferences.getString("configure_user_id", "");
		configure_user_name = sharedPreferences.getString("configure_user_name",
				"");
		configure_user_province = sharedPreferences.getString(
				"configure_user_province", "");
		configure_user_school = sharedPreferences.getString(
				"configure_user_school", "");
		configure_user_department = sharedPreferences.getString(
				"configure_user_department", "");
		configure_study_filed = sharedPreferences.getString(
				"configure_study_filed", "");
		configure_user_inschool = sharedPreferences.getLong(
				"configure_user_inschool", -1);
		configure_user_type = sharedPreferences.getLong(
				"configure_user_type", -1);

		configure_alert_all = sharedPreferences.getInt("configure_alert_all", 0);
		configure_profile_all = sharedPreferences.getInt("configure_profile_all",
				0);

		// The order here matters: loadConfigures must fill the class times before applyChange
		// counts them, and initTodayData needs the begin date and configure_show_mondayfirst read
		// above.
		CommonConfigure.loadConfigures(sharedPreferences);
		modifyAllitemValue();
		CommonWidget.initPreference(sharedPreferences);

		CommonMethod.fromAllclassesToAclass();
		initTodayData();

		applyChange();
		CommonMethod.initTimepointFromInclasstimes();

		return true;
	}

	private static void initCategory(SharedPreferences sharedPreferences) {
		ArrayList<String> array = new ArrayList<String>();
		// Reading stops at the first missing index, so the names must sit at consecutive indexes
		// from 0, as saveCategory writes them.
		for (int base_index = 0; sharedPreferences.getString(
				base + base_index, null) != null; base_index++) {
			array.add(sharedPreferences.getString(base + base_index, null));
		}
		CommonDatas.strings_category = array.toArray(new String[] {});
		Log.d(Tag, "strings_category " + CommonDatas.strings_category.length);
	}

	private static void initCategory(Context context) {
		
		CommonDatas.strings_category = context.getResources().getStringArray(
				R.array.default_course_category);
	}

	public static void applyChange() {
		// Recomputes the slot counts from the class-time list, then rebuilds the slot labels. For
		// example, counts am 1, pm 0 and night -1 take strings_am[0..1] and strings_pm[0], giving
		// three labels.
		configure_day_classcount = CommonDatas.arrayList_inclasstimes.size();
		configure_class_max_course = configure_day_classcount;
		modifyClassCount();
		ArrayList<String> arrayList_strings_day = new ArrayList<String>();
		for (int i = 0; i <= configure_am_classcount; i++) {
			// Slots beyond the resource label arrays get no label, so the label list can be
			// shorter than configure_day_classcount.
			if (i < strings_am.length) {
				arrayList_strings_day.add(strings_am[i]);
			}
		}
		for (int i = 0; i <= configure_pm_classcount; i++) {
			if (i < strings_pm.length) {
				arrayList_strings_day.add(strings_pm[i]);
			}
		}
		for (int i = 0; i <= configure_night_classcount; i++) {
			if (i < strings_night.length) {
				arrayList_strings_day.add(strings_night[i]);
			}
		}
		// When no label was collected but slots exist, plain numbered labels " 1", " 2" and so on
		// are used, one per slot.
		if (arrayList_strings_day.size() == 0 && getTodayClassCount() != 0) {
			for (int i = 1; i <= configure_day_classcount; i++) {
				arrayList_strings_day.add(" " + i);
			}
		}

		strings_day_ArrayList = arrayList_strings_day;
		// Keeps both a list view and an array view of the labels, because getInclassTag and
		// getInclassInfo read the list.
		strings_day = arrayList_strings_day.toArray(new String[] {});
		
		CommonWidget.applyChange();

	}

	public static boolean SaveAllData(SharedPreferences sharedPreferences) {
		// While the flag is false the writes are still in progress; it is set back to true under
		// the same lock at the end.
		synchronized (appwidget_lock) {
			configure_isNeedUpdate = false;
		}
		// Runs applyChange first so the derived class counts written below match the current class
		// times.
		applyChange();

		// Each value gets its own editor and commit, and each commit writes to disk synchronously
		// before the next starts.
		sharedPreferences.edit()
				.putInt("configure_week_count", configure_week_count).commit();

		sharedPreferences.edit()
				.putInt("configure_begin_year", configure_begin_year).commit();
		sharedPreferences.edit()
				.putInt("configure_begin_month", configure_begin_month)
				.commit();
		sharedPreferences.edit()
				.putInt("configure_begin_day", configure_begin_day).commit();

		sharedPreferences.edit()
				.putInt("configure_am_classcount", configure_am_classcount)
				.commit();

		sharedPreferences.edit()
				.putInt("configure_pm_classcount", configure_pm_classcount)
				.commit();

		sharedPreferences.edit()
				.putInt("configure_night_classcount", configure_night_classcount)
				.commit();

		sharedPreferences.edit()
				.putInt("configure_skin_select", configure_skin_select)
				.commit();
		sharedPreferences.edit()
				.putInt("configure_item_style", configure_item_style).commit();
		sharedPreferences.edit()
				.putInt("configure_item_iconshow", configure_item_iconshow)
				.commit();
		sharedPreferences.edit()
				.putInt("configure_item_textsize", configure_item_textsize)
				.commit();
		sharedPreferences.edit()
				.putInt("configure_item_timeshow", configure_item_timeshow)
				.commit();

		sharedPreferences.edit()
				.putInt("configure_item_theme", configure_item_theme).commit();

		sharedPreferences.edit()
				.putBoolean("configure_show_animation", configure_show_animation)
				.commit();

		sharedPreferences
				.edit()
				.putBoolean("configure_show_mondayfirst",
						configure_show_mondayfirst).commit();

		// Saving always marks the first run as done, even when InitAllData never ran.
		sharedPreferences.edit().putBoolean("flag_isfirst_run", false).commit();
		sharedPreferences
				.edit()
				.putString("configure_holiday_string",
						Common.configure_holiday_string).commit();

		CommonWidget.savePreference(sharedPreferences);

		saveCategory(sharedPreferences);
		synchronized (appwidget_lock) {
			configure_isNeedUpdate = true;
		}
		return true;
	}

	public static void saveCategory(SharedPreferences sharedPreferences) {
		// Writes names at indexes 0 to length-1 in the form the preference-reading initCategory
		// expects.
		for (int i = 0; i < CommonDatas.strings_category.length; i++) {
			Log.d(Tag, "strings_category " + i + " "
					+ CommonDatas.strings_category[i]);
			sharedPreferences.edit()
					.putString(base + i, CommonDatas.strings_category[i])
					.commit();
		}

	}

	public static boolean getTodayInfo(int today_weeks_index,
			int today_week_index, int day_index_i,
			class_course_data course) {
		// Counts the weekly sessions of this course and derives the whole weeks it has already
		// run, by dividing the distance from its start week by the repeat divisor (the
		// inclass-category digit plus one).
		int week_class_count = course.arrayList_inclass_info.size();
		int inclass_category = getInclassCategory(Integer.valueOf(course.category)) + 1;
		// Trace: week 7, week_from 1 and divisor 2 give (7-1-1)=5, and 5/2+1=3; since 5%2 is 1 no
		// decrement follows. With divisor 1, 5%1 is 0, so 5+1 drops back to 5.
		int inclass_week = (today_weeks_index
				- Integer.valueOf(course.week_from) - 1)
				/ inclass_category + 1;
		if ((today_weeks_index - Integer.valueOf(course.week_from) - 1)
				% inclass_category == 0) {
			inclass_week--;
		}
		// Starts from whole weeks times sessions per week; the loop below adds this week's
		// sessions up to today.
		int course_have_inclass = inclass_week * week_class_count;
		class_begin_time = CommonMethod.getInclassTime();
		boolean ignore = false;
		// Weekday positions come from getWeekOrderIndex. Before the first session on today, every
		// session with a position up to today counts; after it, only earlier positions count. For
		// example, [1,3,3] with today at 3 adds 2.
		for (int i = 0; i < week_class_count; i++) {
			int week_index = Common
					.getWeekOrderIndex(course.arrayList_inclass_info
							.get(i).week_index);
			if (!ignore || week_index != -1) {
				if (!ignore && week_index <= today_week_index) {
					course_have_inclass++;
				}
				if (ignore && week_index < today_week_index) {
					course_have_inclass++;
				}
				if (week_index == today_week_index) {
					ignore = true;
				}
			}
		}

		// Rebuilds the display strings from scratch: the begin label, start time, end label and
		// end time for the first session that falls on today.
		course.arrayList_inclass_info_strings.clear();
		course.arrayList_inclass_info_strings.add(string_inclass_begin);
		for (int i = 0; i < week_class_count; i++) {
			int week_index = Common
					.getWeekOrderIndex(course.arrayList_inclass_info
							.get(i).week_index);
			if (week_index == today_week_index) {
				int day_index = course.arrayList_inclass_info
						.get(i).day_index;
				// The class time array holds start and end times in pairs, so slot day_index reads
				// entries 2*day_index and 2*day_index+1.
				course.arrayList_inclass_info_strings
						.add(class_begin_time[day_index * 2]);
				course.arrayList_inclass_info_strings
						.add(string_inclass_end);
				course.arrayList_inclass_info_strings
						.add(class_begin_time[day_index * 2 + 1]);
				break;
			}

		}
		if (course_have_inclass < Integer.valueOf(course.class_count)) {
			course.class_count = course.class_count;
		}
		return true;
	}

	public static int getCategoryIcon(int category) {
		// Wraps the category into the icon array, so with 6 icons category 8 uses icon 2.
		int category_index = category % configure_all_category_icon.length;
		return configure_all_category_icon[category_index];
	}

	public static int getCategoryIconMini(int category) {
		int category_index = category
				% configure_all_category_icon_min.length;
		return configure_all_category_icon_min[category_index];
	}

	public static String getCategoryString(int category) {
		int category_index;
		try {
			// An unset or empty category list makes the modulo throw; that case returns "".
			category_index = category
					% CommonDatas.strings_category.length;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return CommonDatas.strings_category[category_index];
	}

	private static String[] getInclassTime() {
		// Each count is slots minus one, so adding one to each gives the true slot total; the
		// array holds a start and an end string per slot.
		int day_class_count = (1 + configure_am_classcount)
				+ (1 + configure_pm_classcount)
				+ (1 + configure_night_classcount);

		String[] day_inclass_time = new String[day_class_count * 2];

		int inclass_time_index = 0;
		// The step between starts is class length plus break. For example, start 8:00, length 45
		// and break 10 give 8:0-8:45 and then 8:55-9:40.
		int class_length = configure_am_length + configure_am_sleep_length;
		Calendar calendar = Calendar.getInstance();
		int i;
		for (i = 0; i <= configure_am_classcount; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, configure_am_begin_hour);
			calendar.set(Calendar.MINUTE, configure_am_begin_minute);
			calendar.add(Calendar.MINUTE, i * class_length);

			// Hour and minute are joined without zero padding, so 8:05 is written as "8:5".
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));
			calendar.add(Calendar.MINUTE, configure_am_length);
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));

		}
		class_length = configure_pm_length + configure_pm_sleep_length;
		for (i = 0; i <= configure_pm_classcount; i++) {
			calendar.set(Calendar.MINUTE, configure_pm_begin_minute);
			calendar.set(Calendar.HOUR_OF_DAY, configure_pm_begin_hour);
			calendar.add(Calendar.MINUTE, i * class_length);
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));
			calendar.add(Calendar.MINUTE, configure_pm_length);
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));

		}
		class_length = configure_night_length + configure_night_sleep_length;
		for (i = 0; i <= configure_night_classcount; i++) {

			calendar.set(Calendar.HOUR_OF_DAY, configure_night_begin_hour);
			calendar.set(Calendar.MINUTE, configure_night_begin_minute);
			calendar.add(Calendar.MINUTE, i * class_length);
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));
			calendar.add(Calendar.MINUTE, configure_night_length);
			day_inclass_time[inclass_time_index++] = (calendar
					.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));

		}

		return day_inclass_time;
	}

	public static ArrayList<class_course_data> getNoneInsideCourseData(
			int today_week_index, ArrayList<class_course_data> courses) {
		// One entry per class slot of the day, each null until a course is placed there.
		ArrayList<class_course_data> temp = new ArrayList<class_course_data>();
		for (int i = 0; i < Common.configure_day_classcount; i++) {
			temp.add(null);
		}
		// Goes backwards so removals do not shift unvisited entries. This changes the caller's
		// list in place, and checkCourseNeedShow also removes sessions from each course's own
		// list.
		for (int i = courses.size() - 1; i >= 0; i--) {
			if (!checkCourseNeedShow(courses.get(i),
					Common.configure_today_weeks_index)) {
				courses.remove(i);
			}
		}
		for (int i = 0; i < courses.size(); i++) {
			for (int j = 0; j < courses.get(i).arrayList_inclass_info
					.size(); j++) {
				int day_index = courses.get(i).arrayList_inclass_info
						.get(j).day_index;
				// Sessions in slots beyond the current slot count are swapped for a placeholder
				// made from -1, -1 and null, so they no longer match a slot.
				if (day_index >= Common.configure_day_classcount) {
					courses.get(i).arrayList_inclass_info.set(j,
							new class_inclass_info(-1, -1,
									null));
				}

			}
		}

		// For each session on the requested weekday, a clone of the course goes into that
		// session's slot. When a course meets twice that day, later courses in the list overwrite
		// earlier ones in a shared slot.
		for (int i = 0; i < courses.size(); i++) {
			int day_same_course_count = -1;
			ArrayList<Integer> today_index_arraylist = new ArrayList<Integer>();
			for (int j = 0; j < courses.get(i).arrayList_inclass_info
					.size(); j++) {

				if (courses.get(i).arrayList_inclass_info
						.get(j).week_index == today_week_index) {
					day_same_course_count++;
					int day_index = courses.get(i).arrayList_inclass_info
							.get(j).day_index;
					class_course_data course = courses
							.get(i).clone();
					// In the second and later clones, the earlier same-day sessions are blanked,
					// so this clone's position is read from its own slot.
					if (day_same_course_count > 0) {
						for (int k = 0; k < today_index_arraylist
								.size(); k++) {
							course.arrayList_inclass_info
									.set(today_index_arraylist.get(k),
											new class_inclass_info(
													-1,
													-1,
													null));
						}
					}
					today_index_arraylist.add(j);
					// If decoding or storing throws, the exception is only printed and this slot
					// keeps its earlier value.
					try {
						course.position = Common
								.decodeCoursePosition(
										today_week_index,
										day_index, course);
						temp.set(day_index, course);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		return temp;
	}

	/**
	 * Same as the overload above, except that the week used to filter courses is the weeks_index
	 * argument rather than today's week.
	 */
	public static ArrayList<class_course_data> getNoneInsideCourseData(
			int today_week_index, ArrayList<class_course_data> courses,
			int weeks_index) {
		ArrayList<class_course_data> temp = new ArrayList<class_course_data>();
		for (int i = 0; i < Common.configure_day_classcount; i++) {
			temp.add(null);
		}
		for (int i = courses.size() - 1; i >= 0; i--) {
			if (!checkCourseNeedShow(courses.get(i), weeks_index)) {
				courses.remove(i);
			}
		}
		for (int i = 0; i < courses.size(); i++) {
			for (int j = 0; j < courses.get(i).arrayList_inclass_info
					.size(); j++) {
				int day_index = courses.get(i).arrayList_inclass_info
						.get(j).day_index;
				if (day_index >= Common.configure_day_classcount) {
					courses.get(i).arrayList_inclass_info.set(j,
							new class_inclass_info(-1, -1,
									null));
				}

			}
		}

		for (int i = 0; i < courses.size(); i++) {
			int day_same_course_count = -1;
			ArrayList<Integer> today_index_arraylist = new ArrayList<Integer>();
			for (int j = 0; j < courses.get(i).arrayList_inclass_info
					.size(); j++) {

				if (courses.get(i).arrayList_inclass_info
						.get(j).week_index == today_week_index) {
					day_same_course_count++;
					int day_index = courses.get(i).arrayList_inclass_info
							.get(j).day_index;
					class_course_data course = courses
							.get(i).clone();
					if (day_same_course_count > 0) {
						for (int k = 0; k < today_index_arraylist
								.size(); k++) {
							course.arrayList_inclass_info
									.set(today_index_arraylist.get(k),
											new class_inclass_info(
													-1,
													-1,
													null));
						}
					}
					today_index_arraylist.add(j);
					try {
						course.position = Common
								.decodeCoursePosition(
										today_week_index,
										day_index, course);
						temp.set(day_index, course);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		return temp;
	}

	public static ArrayList<class_course_data> getNoNoneInsideCourseData(
			int today_week_index, ArrayList<class_course_data> courses,
			int weeks_index) {
		// Drops empty slots, leaving only that weekday's courses in slot order; the removals run
		// backwards so indexes stay valid.
		ArrayList<class_course_data> temp = Common
				.getNoneInsideCourseData(today_week_index, courses,
						weeks_index);
		if (temp != null && temp.size() > 0) {
			for (int i = temp.size() - 1; i >= 0; i--) {
				if (temp.get(i) == null) {
					temp.remove(i);
				}
			}
			return temp;
		} else {
			return temp;
		}

	}

	private static boolean checkCourseNeedShow(class_course_data courseData,
			int weeks_index) {
		ArrayList<class_inclass_info> inclass_infos = courseData.arrayList_inclass_info;
		// Runs backwards so that removing a session does not skip the next one. A frequency of 0
		// always keeps the session.
		for (int i = inclass_infos.size() - 1; i >= 0; i--) {
			class_inclass_info inclass_info = null;
			try {
				inclass_info = courseData.arrayList_inclass_info
						.get(i);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			final int inclass_category = inclass_info.frequency;
			if (inclass_category == 0) {
				continue;
			} else {
				int week_from = inclass_info.week_from;
				Log.d(Tag, "week_from= " + week_from);
				int today_weeks_index = weeks_index - 1;
				Log.d(Tag, "today_weeks_index= " + weeks_index);
				// Otherwise a session is kept when the 0-based week minus week_from is a multiple
				// of frequency+1. For example, frequency 1 and week_from 0 keep weeks_index 3,
				// since 2%2 is 0, and drop weeks_index 4.
				if ((today_weeks_index - week_from)
						% (inclass_category + 1) == 0) {
					Log.d(Tag, "course need show is true");
					continue;
				} else {

					inclass_infos.remove(i);
				}
			}

		}
		Log.d(Tag, "course need show is false");
		// The course is shown only if at least one session survived the filter.
		return inclass_infos.size() > 0;
	}

	public static int[] getWeeksInfoes(Calendar calendar) {
		// Result slots: [0] is the 1-based teaching week, [1] is the weekday position, and [2] is
		// 1 on a holiday; [2] stays 0 otherwise.
		int[] weeksInfoes = new int[3];
		Calendar today = calendar;
		int today_of_year = today.get(Calendar.DAY_OF_YEAR);
		int year = today.get(Calendar.YEAR);
		Calendar begin = Calendar.getInstance();
		begin.set(configure_begin_year, configure_begin_month,
				configure_begin_day);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		// Before the term begins, the week and weekday are both -1, and only the holiday flag is
		// filled.
		if (today.before(begin)) {
			weeksInfoes[0] = -1;
			weeksInfoes[1] = -1;
			boolean is_holiday = isHoliday(year * 10000
					+ (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE));
			if (is_holiday) {
				weeksInfoes[2] = 1;
			}
			return weeksInfoes;

		} else {
			int begin_of_year = 0;
			// Moves back to the start of the begin date's week. With Monday first,
			// (DAY_OF_WEEK+5)%7 gives Monday 0 and Sunday 6. A Wednesday on day 60 gives 60-2=58.
			if (Common.configure_show_mondayfirst) {
				begin_of_year = begin.get(Calendar.DAY_OF_YEAR)
						- (begin.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			} else {
				begin_of_year = begin.get(Calendar.DAY_OF_YEAR)
						- (begin.get(Calendar.DAY_OF_WEEK) - 1);
			}

			// With the week start at 58 and today at day 72, length is 14, so 14/7+1 gives week 3.
			int length = today_of_year - begin_of_year;

			// Across a year boundary the days left in the begin year are added, using day-of-year
			// for December 31, which is 365 or 366.
			if (year != configure_begin_year) {// 跨年
				Calendar calendarYear = Calendar.getInstance();
				calendarYear.set(configure_begin_year,
						Calendar.DECEMBER, 31);

				length = calendarYear.get(Calendar.DAY_OF_YEAR)
						- begin_of_year + today_of_year;
			}

			weeksInfoes[0] = length / 7 + 1;

			if (length == 0) {
				weeksInfoes[0] = 1;
			}
			// Also switches the shared CommonDatas.weekOrder to match, which getWeekOrderIndex and
			// getWeek then use.
			if (Common.configure_show_mondayfirst) {
				weeksInfoes[1] = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				CommonDatas.weekOrder = CommonDatas.mondayFirstOrder;
			} else {
				weeksInfoes[1] = today.get(Calendar.DAY_OF_WEEK) - 1;
				CommonDatas.weekOrder = CommonDatas.sundayFirstOrder;
			}

			int month = today.get(Calendar.MONTH) + 1;
			int day = today.get(Calendar.DATE);
			boolean is_holiday = isHoliday(year * 10000 + month * 100 + day);
			if (is_holiday) {
				weeksInfoes[2] = 1;
			}
			return weeksInfoes;

		}
	}

	/**
	 * Same week arithmetic as getWeeksInfoes, but written into the static fields and with no
	 * before-term check. Java truncates division toward zero, so a length of -3 still gives week 1
	 * and a length of -10 gives week 0.
	 */
	private static void initTodayData() {
		Calendar today = Calendar.getInstance();
		int today_of_year = today.get(Calendar.DAY_OF_YEAR);
		int year = today.get(Calendar.YEAR);
		Calendar begin = Calendar.getInstance();
		begin.set(configure_begin_year, configure_begin_month,
				configure_begin_day);
		int begin_of_year = 0;
		if (Common.configure_show_mondayfirst) {
			begin_of_year = begin.get(Calendar.DAY_OF_YEAR)
					- (begin.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		} else {
			begin_of_year = begin.get(Calendar.DAY_OF_YEAR)
					- (begin.get(Calendar.DAY_OF_WEEK) - 1);
		}

		int length = today_of_year - begin_of_year;
		if (year != configure_begin_year) {// 跨年
			Calendar calendar = Calendar.getInstance();
			calendar.set(configure_begin_year, Calendar.DECEMBER,
					31);

			length = calendar.get(Calendar.DAY_OF_YEAR) - begin_of_year
					+ today_of_year;
		}
		configure_today_weeks_index = length / 7 + 1;
		if (length == 0) {
			configure_today_weeks_index = 1;
		}

		if (Common.configure_show_mondayfirst) {
			configure_today_week_index = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			CommonDatas.weekOrder = CommonDatas.mondayFirstOrder;
		} else {
			configure_today_week_index = today.get(Calendar.DAY_OF_WEEK) - 1;
			CommonDatas.weekOrder = CommonDatas.sundayFirstOrder;
		}

		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DATE);
		configure_is_holiday = isHoliday(year * 10000 + month * 100 + day);

	}

	public static void initTodayData(Context context) {

		SharedPreferences sharedPreferences;
		// From API level 11 MODE_MULTI_PROCESS is added, so values written by another process of
		// the app are reloaded from disk.
		if(Build.VERSION.SDK_INT < 11){
			sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		}else{
			sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		
		Common.configure_begin_year = sharedPreferences.getInt(
				"configure_begin_year", -1);
		Common.configure_begin_month = sharedPreferences
				.getInt("configure_begin_month",-1);
		Common.configure_begin_day = sharedPreferences.getInt(
				"configure_begin_day", -1);
		initTodayData();
	}

	public static void initCourseData(ArrayList<class_course_data> courses,
			int weeks_index, int week_index) {
		// The list index i is passed on as the slot index, and null slots are skipped.
		for (int i = 0; i < courses.size(); i++) {
			if (courses.get(i) != null) {
				getTodayInfo(weeks_index, week_index, i, courses.get(i));

			}
		}
	}

	public static String getNowInclassTimeMark(int day_index) {
		// The counts are slots minus one. For example, am 3 (four slots) and pm 2 (three slots)
		// map slots 0-3 to morning, 4-6 to afternoon and 7 and up to night.
		if (day_index < configure_am_classcount + 1) {
			return string_am;
		} else if (day_index < configure_pm_classcount + 1
				+ 1 + configure_am_classcount) {
			return string_pm;
		} else {
			return string_night;
		}
	}

	public static String getDeleteCourseWarning(int select, int flag,
			ArrayList<Integer> selected_course) {
		String string = "";
		// The grid form appends one tag line per selected grid cell. The list form puts the course
		// name at position select into the # of the template. Any other flag gives "".
		switch (flag) {
		case Common.flag_showflag_gridview:
			string = string_delete_attention_gridview
					+ getCourseInclassInfos(selected_course);
			break;
		case Common.flag_showflag_listview:
			string = string_delete_attention;
			string = string.replace("#",
					CommonDatas.arrayList_course_data.get(select).name);
			break;

		default:
			break;
		}

		return string;
	}

	public static int getNowDayIndex() {
		return CommonMethod.getNowDayIndex();
	}

	public static String getNowInclassInfo(
			ArrayList<ArrayList<class_course_data>> all_courses) {
		String nowinclassinfoString = "";
		class_course_data nowcourse = null;
		try {
			// The outer list is indexed by weekday position and the inner list by slot; any lookup
			// error leaves nowcourse null, which then gives the no-class text.
			nowcourse = all_courses.get(configure_today_week_index)
					.get(getNowDayIndex());
		} catch (Exception e) {
			e.printStackTrace();

		}

		if (nowcourse == null) {
			nowinclassinfoString = string_noclass;
		} else {
			Log.d("now day index", getNowDayIndex() + "");

			nowinclassinfoString += nowcourse.name + " @ "
					+ nowcourse.position;

		}
		return nowinclassinfoString;

	}

	public static synchronized boolean isConfigureOK() {
		// Configuration counts as done once at least one class time exists.
		return CommonDatas.arrayList_inclasstimes.size() != 0;
	}

	public static boolean isFirstTime() {
		if (Common.configure_begin_year == -1)
			return true;
		else {
			return false;
		}
	}

	public static String getNowInclassTimeMark() {
		// Refreshes today's week data first, so the slot index is taken against the current
		// weekday setup.
		initTodayData();
		return getNowInclassTimeMark(getNowDayIndex());
	}

	public static String getInclassTag(int week_index, int day_index) {
		String tagString = null;

		try {
			// A missing label or an index out of range falls back to the short form: weekday
			// abbreviation, a newline, then the 1-based slot number.
			tagString = strings_week[week_index] + " "
					+ strings_day_ArrayList.get(day_index);
		} catch (Exception e) {
			tagString = getInclassTagSimple(week_index, day_index);
			e.printStackTrace();
		}

		return tagString;
	}

	public static String getInclassTagSimple(int week_index, int day_index) {
		String tagString = strings_week_simple[week_index] + "\n"
				+ (day_index + 1);
		return tagString;
	}


	public static int getCourseAlert(int category) {
		// A category int packs digits as follows: course category in the lowest two, profile in
		// the hundreds, inclass category in the thousands, alert in the ten-thousands, and icon
		// index from the hundred-thousands up. For example, 411203 gives alert 1, inclass 1,
		// profile 2, course 3 and icon 4.
		return ((category / 10000) % 10);
	}

	public static int getCourseProfile(int category) {

		return ((category / 100) % 10);
	}

	public static int getCourseCategory(int category) {

		// 一百基值
		return category % 100;
	}

	/*************************************************
	 * 
	 * @param category
	 *            int型，课程的种类
	 * @return int型，排课种类
	 */
	public static int getInclassCategory(int category) {
		return ((category / 1000) % 10);
	}

	public static int getCategory(int inclasscategory, int coursecategory,
			int profile, int alert) {
		// Inverse of the getters; each field except course category (up to 99) and the top icon
		// index must be a single digit, or it spills into its neighbour.
		return inclasscategory * 1000 + coursecategory + profile * 100 + alert
				* 10000;
	}
	
	public static int getCategory(int inclasscategory, int coursecategory,
			int profile, int alert, int courseIconIndex) {
		return inclasscategory * 1000 + coursecategory + profile * 100 + alert
				* 10000 + courseIconIndex*100000;
	}
	
	
	public static int getCourseIconIndex(int category){
		return category / 100000;
	}
	public static int changeProfile(int oldCategory, int newProfile) {
		// Swaps only the hundreds digit. For example, 411203 with new profile 5 becomes 411503.
		int profile = getCourseProfile(oldCategory);
		return oldCategory - profile * 100 + newProfile * 100;
	}

	public static int changeAlert(int oldCategory, int newAlert) {
		int alert = getCourseAlert(oldCategory);
		return oldCategory - alert * 10000 + newAlert * 10000;
	}

	public static int  changeCourseIconIndex(int oldCategory, int newCourseIcon) {
		// Keeps the lower five digits and replaces everything above them, so 411203 with icon 7
		// becomes 711203.
		return oldCategory%100000 + newCourseIcon * 100000;
	}

	public static int getCourseCategoryColor(int courseCategory) {

		final int[] courseCotegoryColor = new int[] { 0xffe1710f, 0xff00a0e9,
				0xff4c84ba, 0xff87b23d, 0xffb18147, 0xff7b8a9d };

		// Six fixed ARGB colours, chosen by index; anything outside 0 to 5 returns 0xffffff.
		return (courseCategory < 0 || courseCategory >= courseCotegoryColor.length) ? 0xffffff
				: courseCotegoryColor[courseCategory];
	}

	public static int getWeekCourseCount() {
		return configure_day_classcount * 7;
	}

	/**
	 * Grid cells are laid out row by row, with 7 weekday columns and one row per slot. Cell 17 is
	 * weekday 3 in slot 2, and indexToSelect(3, 2) returns 17.
	 */
	public static int getInclassWeekIndex(int position) {
		return position % 7;
	}

	public static int getInclassDayIndex(int position) {
		return position / 7;
	}

	public static int indexToSelect(int week_index, int day_index) {
		return day_index * 7 + week_index;
	}

	private static String getCourseInclassInfos(
			ArrayList<Integer> selected_courses_ArrayList) {
		String inclassinfoes = "";
		// One tag line per selected cell, each ending in a newline.
		for (int i = 0; i < selected_courses_ArrayList.size(); i++) {
			inclassinfoes += getInclassTag(
					getInclassWeekIndex(selected_courses_ArrayList.get(i)),
					getInclassDayIndex(selected_courses_ArrayList.get(i)))
					+ "\n";
		}
		return inclassinfoes;
	}

	public static String getCourseInfo(class_course_data courseData) {
		// A null course gives the no-class text instead of the three labelled lines.
		String string = Common.string_noclass;
		if (courseData != null) {
			string = "";
			string += string_course_name + courseData.name + "\n";
			string += string_course_teacher + courseData.teacher + "\n";
			string += string_course_position + courseData.position;
		}

		return string;

	}

	public static String getInclassInfo(int day_inclass) {
		String inclassInfo = "";
		// Any failure, such as an unset list or an index out of range, returns "".
		try {
			inclassInfo = strings_day_ArrayList.get(day_inclass);
		} catch (Exception e) {

		}

		return inclassInfo;
	}

	public static String getWeek(int week_index) {
		// Maps a display column through weekOrder to the weekday index used by the resource
		// arrays; getWeekNoOrder skips that mapping.
		int week = CommonDatas.weekOrder[week_index];
		return strings_week_simple[week];
	}

	public static String getWeekNoOrder(int week_index) {
		return strings_week_simple[week_index];
	}

	public static String getWeeks(int weeks_index) {
		// Out-of-range indexes give "" rather than throwing.
		return (weeks_index < strings_weeks.length && weeks_index >= 0) ? strings_weeks[weeks_index]
				: "";
	}

	public static String getNowInclassTimeSpan(int today_index) {
		return CommonMethod.getTimeSpanString(today_index);

	}

	public static int getTodayClassCount() {

		int size = 0;
		try {
			// A null class-time list throws inside the try, and the count then stays 0.
			size = CommonDatas.arrayList_inclasstimes.size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	public static void modifyClassCount() {
		// Every counter starts at -1, so each ends as slots minus one. Start hours up to 11 count
		// as morning, 12 to 17 as afternoon, and the rest as night. For example, hours 8, 10 and
		// 14 give am 1, pm 0 and night -1.
		configure_am_classcount = -1;
		configure_pm_classcount = -1;
		configure_night_classcount = -1;
		for (int i = 0; i < CommonDatas.arrayList_inclasstimes.size(); i++) {
			int hourofday = CommonDatas.arrayList_inclasstimes.get(i).inclass_begin_hour;
			if (hourofday <= 11) {
				configure_am_classcount++;
			} else if (hourofday <= 17) {
				configure_pm_classcount++;
			} else {
				configure_night_classcount++;
			}
		}
	}

	public static void aLive(Context context, String tag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,
				Context.MODE_PRIVATE);
		// isAlive records the day, so each tag sends at most one event per day, and the extra
		// "UserOnly" tag does the same independently.
		if (isAlive(sharedPreferences, tag)) {
			MobclickAgent.onEvent(context, flag_alive, tag);
		}
		if (isAlive(sharedPreferences, "UserOnly")) {
			MobclickAgent.onEvent(context, flag_alive, "UserOnly");
		}
	}

	public static boolean isFirstRun() {
		return flag_isfirst_run;
	}

	public static String codeCoursePosition(int week_index, int day_index,
			String position) {
		// One segment is W, the weekday, D, the slot, the position text, then *E*.
		return "W" + week_index + "D" + day_index + position + FLAG_END;
	}

	public static String codeCoursePosition(
			ArrayList<class_inclass_info> inclass_infos,
			ArrayList<String> coursePosition) {
		StringBuilder coursePositionBuilder = new StringBuilder();
		coursePositionBuilder.append(prefix);
		// Pairs the i-th session with the i-th position, so inclass_infos needs at least as many
		// entries as coursePosition. For example, sessions (2,3) and (4,0) with "Room A" and "Lab"
		// give #p2#W2D3Room A*E*W4D0Lab*E*.
		for (int i = 0; i < coursePosition.size(); i++) {
			coursePositionBuilder.append(codeCoursePosition(
					inclass_infos.get(i).week_index,
					inclass_infos.get(i).day_index, coursePosition.get(i)));
		}
		return coursePositionBuilder.toString();
	}

	public static String decodeCoursePosition(int week_index, int day_index,
			String position) {
		if (position == null) {
			return "";
		}
		// A string without the prefix is a plain position and is returned whole.
		int index = position.indexOf(prefix);
		if (index == -1) {
			return position;
		} else {
			String mark = "W" + week_index + "D" + day_index;
			int indexStart = position.indexOf(mark);
			// Prefer a segment whose slot number is not followed by a further digit.
			int next = indexStart;
			// Skips matches followed by another digit, so searching W1D1 in
			// "#p2#W1D12X*E*W1D1B*E*" passes the first segment and returns B. If every match is
			// followed by a digit, the first match is kept.
			while (next != -1 && next + mark.length() < position.length()
					&& Character.isDigit(position.charAt(next + mark.length()))) {
				next = position.indexOf(mark, next + 1);
			}
			if (next != -1) {
				indexStart = next;
			}
			if (indexStart == -1) {
				return "";
			} else {
				indexStart += mark.length();
				// The position runs from just after the mark to the next *E*.
				int indexEnd = position.indexOf(FLAG_END, indexStart);
				return position.substring(indexStart, indexEnd);
			}
		}
	}

	public static String decodeCoursePosition(int week_index, int day_index,
			class_course_data course_data) {
		// Returns the position of the first session whose weekday and slot both match, or "" when
		// none match.
		ArrayList<class_inclass_info> inclass_infos = course_data.arrayList_inclass_info;
		for (int i = 0; i < inclass_infos.size(); i++) {
			class_inclass_info inclass_info = inclass_infos.get(i);
			if (week_index == inclass_info.week_index
					&& day_index == inclass_info.day_index) {
				return inclass_info.position;
			}
		}
		return "";
	}

	public static void saveDefaultBenginDate(SharedPreferences sharedPreferences) {
		// Writes the week count and the three begin date fields, each with its own commit.
		sharedPreferences.edit()
		.putInt("configure_week_count", configure_week_count).commit();

		sharedPreferences.edit()
				.putInt("configure_begin_year", configure_begin_year).commit();
		sharedPreferences.edit()
				.putInt("configure_begin_month", configure_begin_month)
				.commit();
		sharedPreferences.edit()
				.putInt("configure_begin_day", configure_begin_day).commit();
	}

	public static void saveWeekCount(SharedPreferences sharedPreferences) {
		sharedPreferences.edit()
		.putInt("configure_week_count", configure_week_count).commit();
	}

	public static int[] getMaxWeekFromTo(
			ArrayList<class_inclass_info> inclass_infos) {
		int[] maxFromTo = new int[2];
		// The minimum starts at the week count and the maximum at -1, so any session pulls them
		// in. An empty list gives the full range [0, week count].
		if (inclass_infos.size() != 0) {
			int minFrom = Common.configure_week_count;
			int maxTo = -1;
			for (int i = 0; i < inclass_infos.size(); i++) {
				class_inclass_info inclass_info = inclass_infos.get(i);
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
		} else {
			maxFromTo[0] = 0;
			maxFromTo[1] = Common.configure_week_count;
			return maxFromTo;
		}
	}

	public static boolean decodeNote(ArrayList<String> arrayList_title,
			ArrayList<String> arrayList_content, String notes) {
		// Notes must not be null. Results are appended to the given lists, which are not cleared
		// first. Every *N* is removed, including any inside the text.
		if (!notes.equals("")) {
			notes = notes.replace(FLAG_NOTE, "");
			// String.split drops trailing empty pieces, so the final *E* from codeNote adds
			// nothing. For example, "*N**T*a*E**C*b*E**E*" splits into "*T*a" and "*C*b", read two
			// at a time as a title and a content.
			String[] notesArray = notes.split(FLAG_SPLIT_END);
			for (int i = 0; i < notesArray.length; i = i + 2) {
				if (notesArray[i].startsWith(FLAG_TITLE)) {
					arrayList_title.add(notesArray[i].replace(FLAG_TITLE, ""));
				}
				if (notesArray[i + 1].startsWith(FLAG_CONTENT)) {
					arrayList_content.add(notesArray[i + 1].replace(
							FLAG_CONTENT, ""));
				}
			}
			return (arrayList_title.size() == arrayList_content.size());
		} else {
			return false;
		}

	}

	public static String codeNote(ArrayList<String> arrayList_title,
			ArrayList<String> arrayList_content) {
		StringBuilder stringBuilder = new StringBuilder();
		// Lists of different sizes give an empty string rather than a partial note.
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
			// An extra *E* closes the whole note after the last pair.
			stringBuilder.append(FLAG_END);
			return stringBuilder.toString();
		} else {
			return stringBuilder.toString();
		}

	}

	public static String getCourseName(String nameAndNotes) {
		// The split has a limit of 2, so "Math*NE*a*NE*b" gives the name "Math".
		if (nameAndNotes.indexOf(FLAG_NAME_END) != -1) {
			return nameAndNotes.split(FLAG_SPLIT_NAME_END, 2)[0];
		}else {
			return nameAndNotes;
		}
	}

	public static String getCourseNote(String nameAndNotes) {
		if (nameAndNotes.indexOf(FLAG_NAME_END) == -1) {
			return "";
		} else {
			// With the same limit, the note keeps everything after the first marker, here
			// "a*NE*b".
			return nameAndNotes.split(FLAG_SPLIT_NAME_END, 2)[1];
		}
	}

	public static String getCourseDBPath(Context context) {
		// Directory of the database named "Course", with a trailing slash added.
		return context.getDatabasePath("Course").getParent() + "/";
	}

	public static String getXMLPath(Context context) {
		// Android keeps SharedPreferences XML files in this shared_prefs folder under the app's
		// data directory.
		return context.getApplicationInfo().dataDir + "/shared_prefs/";
	}

	public static int getWeekOrderIndex(int week_index) {
		// Reverse lookup in the current weekOrder: the display position of a weekday, or -1 if it
		// is absent.
		for (int i = 0; i < CommonDatas.weekOrder.length; i++) {
			if (CommonDatas.weekOrder[i] == week_index) {
				return i;
			}
		}
		return -1;
	}

	public static void saveItemIconMeasuredHeight(Context context,
			int measuredHeight) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		// The key carries LSkin.screenHeight, so each screen height keeps its own measured value;
		// the reader returns -1 when none is stored.
		sharedPreferences.edit()
				.putInt("configure_itemicon_height" + LSkin.screenHeight,measuredHeight)
				.commit();
	}

	public static int getItemIconMeasuredHeight(Context context) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		return sharedPreferences.getInt("configure_itemicon_height" + LSkin.screenHeight, -1);
	}

	public static boolean saveNowInclassInfos(Context context) {

		SharedPreferences sharedPreferences;
		if(Build.VERSION.SDK_INT < 11){
			sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		}else{
			sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		Editor editor = sharedPreferences.edit();
		// When the class times are empty they are reloaded first, because getNowDayIndex is used
		// below.
		if (CommonDatas.arrayList_inclasstimes == null
				|| CommonDatas.arrayList_inclasstimes.size() == 0) {
			CommonConfigure.loadConfigures(context);
		}
		// Stores the weekday in resource order through weekOrder, which needs
		// configure_today_week_index already set to 0 to 6 by initTodayData. The three values go
		// out in one commit.
		editor.putInt("configure_today_week_index",
				CommonDatas.weekOrder[configure_today_week_index]);
		editor.putInt("configure_today_weeks_index",
				configure_today_weeks_index);
		editor.putInt("configure_now_day_index", getNowDayIndex());
		editor.commit();

		return true;
	}

	public static boolean isHoliday(int day) {
		boolean isHoliday = false;
		// A forced holiday wins. Otherwise a day is a holiday only when the mainland flag and
		// automatic lookup are both on and the yyyymmdd number appears in the list.
		if (configure_force_holiday == true) {
			isHoliday = true;
		} else {
			if (configure_is_china_mainland == false) {
				isHoliday = false;
			} else {
				if (configure_auto_holiday == false) {
					isHoliday = false;
				} else {
					// The match is on a substring of the joined list; configure_is_holiday itself
					// is not consulted here.
					if (configure_holiday_string.indexOf(String.valueOf(day)) > -1) {
						isHoliday = true;
					} else {
						isHoliday = false;
					}
				}
			}
		}

		return isHoliday;
	}

	public static boolean isHoliday(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);

		// Reloads every holiday setting from resources and preferences into the statics, then
		// checks today's date.
		Common.configure_is_china_mainland = Boolean.valueOf(context
				.getResources().getString(R.string.string_is_china_mainland));
		Common.configure_force_holiday = sharedPreferences.getBoolean(
				"configure_force_holiday", false);
		Common.configure_holiday_string = sharedPreferences.getString(
				"configure_holiday_string", Common.configure_holiday_string);
		Common.configure_is_holiday = sharedPreferences.getBoolean(
				"configure_is_holiday", true);
		Common.configure_auto_holiday = sharedPreferences.getBoolean(
				"configure_auto_holiday", true);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return isHoliday(year * 10000 + month * 100 + day);
	}

	public static int weekDayToClenday(int weeks_index, int week_index) {
		// Counts days from the start of the begin date's week, then subtracts the begin date's
		// display position. For example, begin at position 2 with week 1 and weekday 0 gives -2,
		// two days before the begin date.
		int length = (weeks_index - 1) * 7 + week_index;
		Calendar calendar = Calendar.getInstance();
		calendar.set(configure_begin_year, configure_begin_month,
				configure_begin_day);
		int beginday = calendar.get(Calendar.DAY_OF_YEAR);
		int week_index_mpdify = calendar.get(Calendar.DAY_OF_WEEK);

		length -= getWeekOrderIndex((week_index_mpdify + 5) % 7);

		// Calendar is lenient by default, so a day of year past the year's end rolls into the next
		// year. The result is packed as year*10000+month*100+day.
		calendar.set(Calendar.DAY_OF_YEAR, beginday + length);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return year * 10000 + month * 100 + day;

	}

	public static boolean isHoliday(int weeks_index, int week_index) {

		return isHoliday(weekDayToClenday(weeks_index, week_index));
	}

	public static boolean isAlive(SharedPreferences sharedPreferences,
			String tag) {
		// Returns true the first time each tag is seen on a new day, and stores that day. Only the
		// day of the month is stored and compared.
		synchronized (aliveLock) {
			boolean alive = false;

			int day = Calendar.getInstance().get(Calendar.DATE);
			int old_day = sharedPreferences.getInt(FLAG_ALIVE + tag, -1);

			if (old_day == day) {
				alive = false;
			} else {
				alive = true;
				sharedPreferences.edit().putInt(FLAG_ALIVE + tag, day).commit();
			}

			return alive;
		}

	}

	public static String getDate(int weeks_index, int week_index) {
		int date = weekDayToClenday(weeks_index, week_index);
		// date%10000 leaves MMDD; /100 gives the month and %100 the day, shown as month/day with
		// two trailing spaces.
		return (date % 10000 / 100)+"/"+(date % 10000 % 100)+"  ";
	}

	public static long getFixTermID(long termID, long inschool) {
		// Term ids are year*100 plus 1 or 2. An id of Y*100+2 with entry year Y-1 gives
		// (1)*2+2-1=3.
		return (termID / 100 - inschool) * 2 + termID % 100 - 1;
	}

	public static long getTermID() {
		// The begin month is 0-based, so months 0 to 6 give term 1 and the rest give term 2.
		if (configure_begin_month < 7) {
			return configure_begin_year * 100 + 1;
		} else {
			return configure_begin_year * 100 + 2;
		}
	}
	
	public static long getTermID(int year,int month) {
		if (month < 7) {
			return year * 100 + 1;
		} else {
			return year * 100 + 2;
		}
	}

	public static long getNowTermID() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based here too: 7 and up gives term 2, 3 to 6 gives term 1, and 0 to
		// 2 gives -1.
		if (month >= 7) {
			return year * 100 + 2;
		} else {
			if (month > 2) {
				return year * 100 + 1;
			} else {
				return -1;
			}

		}
	}
	public static long getNowTermID(int beginYear,int beginMonth) {
		// Like getNowTermID, but the first months of the year count as term 1 rather than -1.
		if (beginMonth >= 7) {
			return beginYear * 100 + 2;
		} else {
				return beginYear * 100 + 1;
		}
	}
	public static boolean isSignOrLogin() {
		// Needs configure_user_id set, which InitAllData does with "" as the default.
		return !Common.configure_user_id.equals("");
	}

	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network when the platform returns null, which is reported as false.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	public static boolean refreshService(Context context) {
		// Starts the timer service, tells listeners the current class may have changed, then
		// schedules the watcher service.
		Intent intent = new Intent(context, StrongTimerService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
		Intent inclassChange = new Intent(Common.broadcast_inclass_change);
		context.sendBroadcast(inclassChange);

		Intent updateIntent = new Intent(context, TimerServiceWatcher.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setRepeating
		// replaces the earlier alarm rather than adding another.
		PendingIntent pending = PendingIntent.getService(context, 0,
				updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 每天中午12点重复
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeStart = calendar.getTimeInMillis();
		// Once noon has passed today, the first run moves to noon tomorrow, and it then repeats
		// every 24 hours. RTC alarms do not wake a sleeping device.
		if (System.currentTimeMillis() > timeStart) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			timeStart = calendar.getTimeInMillis();
		}
		alarm.setRepeating(AlarmManager.RTC, timeStart,
				1000L * 60 * 60 * 24, pending);
		return true;

	}

	public static void saveBeginDate(Context context, int beginYear,
			int beginMonth, int beginDay) {
		// Writes only to preferences; the static begin date fields stay unchanged until they are
		// reloaded.
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("configure_begin_year", beginYear)
				.commit();
		sharedPreferences.edit().putInt("configure_begin_month", beginMonth)
				.commit();
		sharedPreferences.edit().putInt("configure_begin_day", beginDay)
				.commit();
	}

	public static boolean isOriginal(Context context, long termID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		// Each term id has its own flag, which defaults to true until setNotOriginal clears it.
		return sharedPreferences.getBoolean("configure_is_original_" + termID,
				true);
	}
	
	public static void setNotOriginal(Context context, long termID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("configure_is_original_" + termID,
				false).commit();
	}
	public static boolean saveShareCode(Context context, String shareCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(configure_share_code, shareCode)
				.commit();
		return true;
	}

	public static String getShareCode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,Context.MODE_PRIVATE);
		return sharedPreferences.getString(configure_share_code, null);

	}

	public static boolean isShowShare(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Common.sharedPreferences,
				Context.MODE_PRIVATE);
		// Returns true only on the first call ever; that call stores false for every later call.
		boolean isShowShare = sharedPreferences.getBoolean(
				configure_show_share, true);
		if (isShowShare) {
			sharedPreferences.edit().putBoolean(configure_show_share, false)
					.commit();
		}
		return isShowShare;
	}

	public static void saveUserInfos(SharedPreferences sharedPreferences,
			String userID, String userName, String province, String userSchool,
			String userDepartment, String userStudyFiled, long inschool,
			long userType) {
		// Writes every value in one commit, then mirrors them into the static fields.
		Editor editor = sharedPreferences.edit();
		editor.putString("configure_user_id", userID);
		editor.putString("configure_user_name", userName);
		editor.putString("configure_user_province", province);
		editor.putString("configure_user_school", userSchool);
		editor.putString("configure_user_department", userDepartment);
		editor.putString("configure_study_filed", userStudyFiled);
		editor.putLong("configure_user_inschool", inschool);
		editor.putLong("configure_user_type", userType);
		editor.commit();
		configure_user_id = userID;
		configure_user_name = userName;
		configure_user_province = province;
		configure_user_school = userSchool;
		configure_user_department = userDepartment;
		configure_study_filed = userStudyFiled;
		configure_user_inschool = inschool;
		configure_user_type = userType;
	}

	public static int getWeekIndexByOrder(int nowWeekIndex) {
		// Like getWeekOrderIndex, but returns 0 rather than -1 when the weekday is not in the
		// order.
		for (int i = 0; i < CommonDatas.weekOrder.length; i++) {
			if (CommonDatas.weekOrder[i] == nowWeekIndex) {
				return i;
			}
		}
		return 0;
	}

	public static Calendar getDayCalender(int dayIndex) {
		// The time is reset to midnight before the day offset is added; dayIndex 0 is the begin
		// date itself.
		Calendar begin = Calendar.getInstance();
		begin.set(Common.configure_begin_year, Common.configure_begin_month,
				Common.configure_begin_day);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.add(Calendar.DAY_OF_YEAR, dayIndex);
		return begin;
	}

	public static int getDayIndex(Calendar day) {
		Calendar begin = Calendar.getInstance();
		begin.set(Common.configure_begin_year, Common.configure_begin_month,
				Common.configure_begin_day);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		// Dates before the begin date give 0. Across one year boundary the count adds the days
		// left in the begin year.
		if (begin.after(day)) {
			return 0;
		} else {
			if (day.get(Calendar.YEAR) > configure_begin_year) {
				Calendar calendarYear = Calendar.getInstance();
				calendarYear.set(configure_begin_year,
						Calendar.DECEMBER, 31);
				return calendarYear.get(Calendar.DAY_OF_YEAR)
						- begin.get(Calendar.DAY_OF_YEAR)
						+ day.get(Calendar.DAY_OF_YEAR);
			} else {
				return day.get(Calendar.DAY_OF_YEAR)
						- begin.get(Calendar.DAY_OF_YEAR);
			}
		}
	}

	public static int getDaysCount() {
		// One week more than the term length, so 20 weeks gives 147 days.
		return (Common.configure_week_count + 1) * 7;
	}

	public static Calendar getBeginCalendar() {
		// An unset term gives the current time; otherwise the date fields are replaced and the
		// current time of day is kept.
		if (configure_begin_year == -1) {
			return Calendar.getInstance();
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, configure_begin_year);
			calendar.set(Calendar.MONTH, configure_begin_month);
			calendar.set(Calendar.DATE, configure_begin_day);
			return calendar;
		}
	}

}

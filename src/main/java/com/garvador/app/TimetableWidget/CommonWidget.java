/*
 * Holds the widget's shared static state and works out when the widget should next refresh.
 * initPreference reads display settings from the "Configure" preferences,
 * initPreferenceDataFromRes loads texts from resources, and appwidgetInitDatas runs both.
 * applyChange points the shown week, day and slot at today through Common, and getPreviousIndex,
 * getNextIndex and modifyShowWeek then move that slot and day. The getNextUpdateMinute overloads
 * find the next course time point as a minute of the day and record its index, time and a combine
 * flag in preferences. getNextUpdateMillis turns such minutes into wall-clock millis.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonWidget {
	
	private static String tag = "CommonWidget";
	
	public static String flag_action_left = "BUTTON_LEFT";
	public static String flag_action_right = "BUTTON_RIGHT";
	public static String flag_action_open = "BUTTON_OPEN";
	
	public static ArrayList<class_course_data> arrayList_today_courses = null;
	public static ArrayList<class_course_data> arrayList_next_courses = null;
	
	public static Context configure_context = null;// 配置完成后保存一个context对象
	public static int index = 0;// 用来处理轮询的游标

	public static boolean configure_show_weather = false;
	public static int configure_show_flag = 0;// 显示的课程信息

	public static int configure_update_timespan = 0;// 每次更新的时间间隔
	public static int configure_testsize = 2;// 要显示的课程数量
	public static boolean configure_show_week_index = true;// 是否显示周索引
	public static boolean configure_show_weeks = true;// 是否显示周几
	public static boolean configure_show_inclass = true;// 是否显示课程是否有效的标识
	public static int configure_show_inclass_flag = 0;// 显示课程是否有效时的标识信息
	public static int configure_widget_1_theme = 0;// widget1主题
	public static int configure_widget_2_theme = 0;// widget2主题
	public static String configure_widget_1_signature = "";// widget1文字标识
	public static String configure_widget_2_signature = "";// widget2文字标识
	public static boolean configure_widget_2_showcourse_only = false;// widget2是否只显示当日课程名
	public static int configure_widget_2_text_color = 0xFFFFFFFF;// widget2文字颜色
	public static int configure_widget_week_text_color = 0xFF333333;// widget周次的文字颜色
	/**
	 * 30 seconds in milliseconds.
	 */
	public static final long configure_timespan = 30 * 1000;// 轮询时间间隔

	/**
	 * Codes for getShowFlag: 1–3 map to flag_show_info[0..2], while flag_show_no_course has no
	 * text there.
	 */
	public final static int flag_show_now = 1;
	public final static int flag_show_next = 2;
	public final static int flag_show_next_inclass = 3;
	public final static int flag_show_no_course = 4;

	public static String[] strings_showflag=null;// 显示内容的字串组
	public static String[] strings_timespan=null;// 更新间隔的字串组
	public static String[] strings_inclass_showflag=null;// 单双周的字串组

	public static int[] int_inclass_showflag = { 1, 2, 3 };

	/**
	 * This array and widget_divider have six entries each, so an index that is valid for one is
	 * valid for the other.
	 */
	public static int[] widget_bkg = { R.drawable.widget_bkg_15_9,
			R.drawable.widget_bkg_14_9, R.drawable.shape_dot_line_rect,
			R.drawable.shape_dot_line_rect_2, R.drawable.shape_1,
			R.drawable.shape_2 };// widget背景资源id组
	public static int[] widget_divider = { R.drawable.widget_divider_9,
			R.drawable.separator, R.drawable.shape_dot_line,
			R.drawable.shape_dot_line_2, R.drawable.separator,
			R.drawable.separator };// 分隔符资源id组

	public static int configure_onUpdate_count = -1;
	public static Object appwidget_lock = new Object();
	public static boolean configure_isNeedUpdate = true;// 是否需要更新
	
	public static int configure_show_week = -1;// 显示的周次
	public static int configure_show_day = -1;// 显示的星期几
	public static int configure_show_day_index = -1;// 显示的星期几在当日课程的第几项

	public static String flag_no_class = "\ufffd\u07bf\ufffd";
	public static String flag_unconfigure_ok = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03ff\ufffd\u02b1\ufffd\ufffd\u037f\u03b3\ufffd";
	public static String[] flag_show_info = null;
	public static int[] flag_coures_icon = new int[0];

	public static boolean configure_configure_ok = false;

	/**
	 * Moves the shown slot forward but never past configure_day_classcount-1; e.g. with 5 slots,
	 * index 4 rises to 5 and is put back to 4.
	 */
	public static int getNextIndex() {
		configure_show_day_index++;
		if (configure_show_day_index >= Common.configure_day_classcount) {
			configure_show_day_index--;
		}
		return configure_show_day_index;
	}

	/**
	 * Moves the shown slot back but never below 0.
	 */
	public static int getPreviousIndex() {
		configure_show_day_index--;
		if (configure_show_day_index < 0) {
			configure_show_day_index++;
		}
		return configure_show_day_index;
	}

	/**
	 * Missing keys fall back to fixed defaults, except the signatures and colours, which keep the
	 * field's current value.
	 */
	public static void initPreference(SharedPreferences sharedPreferences) {

		configure_show_flag = sharedPreferences.getInt("configure_show_flag",
				0);
		configure_show_week_index = sharedPreferences.getBoolean(
				"configure_show_week_index", true);

		configure_show_weeks = sharedPreferences.getBoolean(
				"configure_show_weeks", true);
		configure_show_inclass = sharedPreferences.getBoolean(
				"configure_show_inclass", true);
		configure_show_inclass_flag = sharedPreferences.getInt(
				"configure_show_inclass_flag", 0);
		configure_widget_1_theme = sharedPreferences.getInt(
				"configure_widget_1_theme", 0);
		configure_widget_2_theme = sharedPreferences.getInt(
				"configure_widget_2_theme", 0);
		configure_widget_1_signature = sharedPreferences.getString(
				"configure_widget_1_signature", configure_widget_1_signature);
		configure_widget_2_signature = sharedPreferences.getString(
				"configure_widget_2_signature", configure_widget_2_signature);
		configure_widget_2_showcourse_only = sharedPreferences.getBoolean(
				"configure_widget_2_showcourse_only", false);
		configure_widget_2_text_color = sharedPreferences.getInt(
				"configure_widget_2_text_color", configure_widget_2_text_color);
		configure_widget_week_text_color = sharedPreferences.getInt(
				"configure_widget_week_text_color",
				configure_widget_week_text_color);
	}

	/**
	 * Only the two signatures are written back.
	 */
	public static void savePreference(SharedPreferences sharedPreferences) {
		sharedPreferences.edit()
				.putString("configure_widget_1_signature",
						configure_widget_1_signature).commit();
		sharedPreferences.edit()
				.putString("configure_widget_2_signature",
						configure_widget_2_signature).commit();
	}

	/**
	 * Must run before getShowFlag, which indexes flag_show_info. It also replaces flag_no_class
	 * and flag_unconfigure_ok with the resource strings.
	 */
	public static void initPreferenceDataFromRes(Context context) {
		strings_showflag = context.getResources().getStringArray(
				R.array.strings_showflag);// 显示内容的字串组
		strings_timespan = context.getResources().getStringArray(
				R.array.strings_timespan);// 更新间隔的字串组
		strings_inclass_showflag = context.getResources().getStringArray(
				R.array.strings_inclass_showflag);// 单双周的字串组

		flag_no_class = context.getString(R.string.string_widget_no_course);
		flag_unconfigure_ok = context
				.getString(R.string.string_widget_unconfigure_ok_info);

		flag_show_info = context.getResources().getStringArray(
				R.array.strings_widget_show_flags);

	}

	public static void appwidgetInitDatas(SharedPreferences sharedPreferences,
			Context context) {
		CommonWidget.initPreference(sharedPreferences);
		CommonWidget.initPreferenceDataFromRes(context);
	}

	/**
	 * Returns an empty string for flag_show_no_course and for any unknown code.
	 */
	public static String getShowFlag(int flag_show) {
		String showflag = "";
		switch (flag_show) {
		case flag_show_now:// 当前课程
			showflag = flag_show_info[0];
			break;
		case flag_show_next:// 接下来课程
			showflag = flag_show_info[1];
			break;
		case flag_show_next_inclass:// 有效节次
			showflag = flag_show_info[2];
			break;
		default:
			break;
		}
		return showflag;
	}

	/**
	 * A day_index of -1 steps to the first slot of the next day; any other value just selects that
	 * slot of the current day.
	 */
	public static void modifyShowWeek(int day_index) {
		if (day_index == -1) {
			configure_show_day_index = 0;
			// Days wrap modulo 7; e.g. day 6 becomes 0.
			configure_show_day = (configure_show_day + 1) % 7;
			// With Monday first, the week rolls over when the day wraps to 0; with Sunday first,
			// it rolls over when the day reaches 6.
			if (Common.configure_show_mondayfirst) {// 启用周一为第一天
				if (configure_show_day == 0)// 星期一切换到下周
				{
					configure_show_week++;
				}
			} else {// 启用周日为第一天
				if (configure_show_day == 6) 
				{
					configure_show_week++;
				}
			}
		} else {
			configure_show_day_index = day_index;

		}
	}
	/**
	 * Resets the shown week, day and slot to the current ones and refreshes
	 * configure_configure_ok.
	 */
	public static void applyChange()
	{
		configure_show_week = Common.configure_today_weeks_index;
		configure_show_day = Common.configure_today_week_index;
		configure_show_day_index = Common.getNowDayIndex();// 显示的星期几在当日课程的第几项
		configure_configure_ok = Common.isConfigureOK();
	}
	/**
	 * Finds the next time point after the current minute by binary search, which assumes
	 * CommonDatas.arrayList_timepoint is sorted ascending, and records the result in preferences.
	 */
	public static int getNextUpdateMinute(Context context) {
		int nowMinutes = CommonMethod
				.getMinuteOfDay(java.util.Calendar.getInstance());
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Configure", Context.MODE_PRIVATE);
		// Loads the time points on demand if they were never initialised.
		if (CommonDatas.arrayList_timepoint == null)
			Common.InitAllData(sharedPreferences);
		int i = 0;
		int high = CommonDatas.arrayList_timepoint.size() - 1;
		int mid = (i + high) / 2;
		// The combine flag is reset first and set again only in the final case.
		sharedPreferences.edit()
				.putBoolean(Common.configure_timepoint_combine, false).commit();
		// With no time points, the next check is one minute from now.
		if (high == -1) {
			sharedPreferences.edit().putInt(Common.configure_timepoint_index, -1)
					.commit();
			sharedPreferences.edit()
					.putInt(Common.configure_timepoint_time, nowMinutes + 1)
					.commit();
			return nowMinutes + 1;
		}
		// At or past the last point nothing is left today, so it returns minute 1441 (one minute
		// past midnight) while storing time 2.
		if (nowMinutes >= CommonDatas.arrayList_timepoint.get(high)) {
			sharedPreferences.edit().putInt(Common.configure_timepoint_index, -1)
					.commit();
			sharedPreferences.edit().putInt(Common.configure_timepoint_time, 2)
					.commit();
			return 1440 + 1;
		}
		// At or before the first point, that point is next, even when the current minute equals
		// it.
		if (nowMinutes <= CommonDatas.arrayList_timepoint.get(0)) {
			sharedPreferences.edit().putInt(Common.configure_timepoint_index, 0)
					.commit();
			sharedPreferences
					.edit()
					.putInt(Common.configure_timepoint_time,
							CommonDatas.arrayList_timepoint.get(0)).commit();
			return CommonDatas.arrayList_timepoint.get(0);
		}

		Log.d(tag, "mid=" + mid);
		Log.d(tag, "nowMinute= " + nowMinutes);
		// 二分查找下一个时间点
		while (i < high) {
			if (nowMinutes >= CommonDatas.arrayList_timepoint.get(mid))
				i = mid;
			else
				high = mid;
			if (i == high - 1) {
				break;
			}
			mid = (i + high) / 2;
			if (mid >= CommonDatas.arrayList_timepoint.size()) {
				sharedPreferences
						.edit()
						.putInt(Common.configure_timepoint_index, -1).commit();
				sharedPreferences.edit()
						.putInt(Common.configure_timepoint_time, 2).commit();
				return 1440 + 1;
			}
		}

		// An odd index is a course end; when the next start follows within one minute, the two are
		// flagged as one update. E.g. an end of 535 at index 3 and a next start of 536 give a gap
		// of 1.
		if (high % 2 == 1
				&& high < CommonDatas.arrayList_timepoint.size() - 1
				&& CommonDatas.arrayList_timepoint.get(high + 1)
						- CommonDatas.arrayList_timepoint.get(high) <= 1)
			sharedPreferences.edit()
					.putBoolean(Common.configure_timepoint_combine, true)
					.commit();
		sharedPreferences.edit()
				.putInt(Common.configure_timepoint_index, high).commit();
		sharedPreferences
				.edit()
				.putInt(Common.configure_timepoint_time,
						CommonDatas.arrayList_timepoint.get(high)).commit();
		return CommonDatas.arrayList_timepoint.get(high);
	}
	/**
	 * Linear-scan variant over CommonMethod.getTimePoints for the given minute. It returns the
	 * first point strictly greater and stores the same index, time and combine keys.
	 */
	public static int getNextUpdateMinute(Context context, int nowMinute) {
		SharedPreferences sharedPreferences;
		// MODE_MULTI_PROCESS exists only from API 11; because MODE_PRIVATE is 0, the sum equals
		// MODE_MULTI_PROCESS.
		if (Build.VERSION.SDK_INT < 11)
			sharedPreferences = context.getSharedPreferences(
					"Configure", Context.MODE_PRIVATE);
		else
			sharedPreferences = context.getSharedPreferences(
					"Configure",
					Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		ArrayList<Integer> timePoints = CommonMethod
				.getTimePoints(sharedPreferences);
		int i = 0;
		sharedPreferences.edit()
				.putBoolean(Common.configure_timepoint_combine, false).commit();
		while (i < timePoints.size()) {

			int timePoint = timePoints.get(i);
			if (nowMinute < timePoint) {
				sharedPreferences.edit().putInt(Common.configure_timepoint_index, i)
						.commit();
				sharedPreferences.edit()
						.putInt(Common.configure_timepoint_time, timePoint)
						.commit();
				if (i % 2 == 1 && i < timePoints.size() - 1
						&& timePoints.get(i + 1) - timePoint <= 1) {
					sharedPreferences.edit()
							.putBoolean(Common.configure_timepoint_combine, true)
							.commit();

				}
				return timePoint;
			}
			i++;
		}
		// Past every point it stores index -1 and time 1, and returns minute 1441.
		sharedPreferences.edit().putInt(Common.configure_timepoint_index, -1)
				.commit();
		sharedPreferences.edit().putInt(Common.configure_timepoint_time, 1)
				.commit();
		return 1440 + 1;
	}

	public static long getNextUpdateMillis(Context context) {
		long nowMillis = System.currentTimeMillis();
		return getNextUpdateMillis(context, nowMillis);
	}

	/**
	 * The offset comes from the current clock, using the next point plus one minute, and is then
	 * added to nowMillis; e.g. a next point of 525 at minute 500 adds 26 minutes, or 1,560,000 ms.
	 */
	public static long getNextUpdateMillis(Context context, long nowMillis) {// 输入时间点（毫秒），返回对应的下一个更新时间
		Time time = new Time();
		int timeSpan = (getNextUpdateMinute(context) + 1 - CommonMethod
				.getMinuteOfDay(java.util.Calendar.getInstance()))
				* 60 * 1000;
		time.set(timeSpan + nowMillis);
		long updateTimes = time.toMillis(true);
		return updateTimes;
	}

	/**
	 * Subtracting the current seconds lands the result at second 0 of updateMinute; e.g. at
	 * 08:20:45 with updateMinute 525 the result is 08:45:00 plus the current milliseconds.
	 */
	public static long getNextUpdateMillis(Context context, int updateMinute) {// 输入一天的分钟值，返回对应的今天该时间的对应毫秒
		Time time = new Time();
		long timeSpan = (updateMinute - CommonMethod
				.getMinuteOfDay(java.util.Calendar.getInstance()))
				* 60 * 1000;
		time.set(java.util.Calendar.getInstance().getTimeInMillis() + timeSpan
				- java.util.Calendar.getInstance().get(
						java.util.Calendar.SECOND) * 1000);
		long updateTimes = time.toMillis(true);
		return updateTimes;
	}
}

/*
 * Works out when the timetable widget should next refresh its class reminder and stores the
 * reminder text in the "Configure" preferences, where getAlertString reads it back. Each
 * getNextAlert variant first calls initDatas to reload configuration and create the DataManager.
 * It then calls readCourseData to refill the shared seven-day course list before reading today's
 * entry, so these calls must come in that order. The text is kept both in preferences and in the
 * static alertString, and each call overwrites both. The one-argument variant scans forward
 * through today's periods and returns an absolute time; the two-argument variant checks only the
 * current period, picks a begin or an end reminder, and returns -1 when neither applies.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonAlert {

	public static final int alert_begin =0;
	
	public static final int alert_end = 1;
	
	private static String tag = "CommonAlert";	
	
	public static void Alert()
	{
		
		
	}
	
	/**
	 * One course list per day, in CommonDatas.weekOrder order; readCourseData clears and refills
	 * it on every getNextAlert call.
	 */
	private static ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_all_course = new ArrayList<ArrayList<CommonClass.class_course_data>>();
	
	/**
	 * Replaced by initDatas on each call; readCourseData depends on it, so initDatas must run
	 * first.
	 */
	private static DataManager dataManager;
	
	/**
	 * Returns the absolute time in milliseconds for the next refresh. A course qualifies when its
	 * reminder moment is at least 2 minutes away.
	 */
	public static long getNextAlert(Context context)
	{
		initDatas(context);
		
		//读取当前周次的课程数据, arrayList_all_course保存着所有7天的课程数据
		readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
		
		//今天的课程数据
		ArrayList<class_course_data> today_course = arrayList_all_course.get(Common.configure_today_week_index);
		
		//读取配置信息 存放在preferences中
		SharedPreferences sharedPreferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		
		//新建一个preferencesEdit对象 并先清空alert string; 等这部分得到新的alert string后再提交
		SharedPreferences.Editor SharedPreferencesEdit = sharedPreferences.edit().putString(alert_string, "");
		// The old text is cleared and committed first, so a reader never sees a stale reminder
		// when no course qualifies.
		SharedPreferencesEdit.commit();
		
		//当前时间
		int nowminute = CommonMethod.getMinuteOfDay(Calendar.getInstance());
		
		//下次更新的时间 毫秒数
		long updateTime = 10*1000;
		
		//获得当前时间所处的是第几节 若已过最后一节课 返回-1
		int todayIndex = Common.getNowDayIndex();
		
		//若今天已没有课 设定为一天后的0:2分再更新
		if(todayIndex==-1)
		{
			// Targets 00:02 tomorrow, since 1438 + 4 = 1442 minutes = 24:02. Example: at 23:00,
			// nowminute = 1380, so (1438-1380)+4 = 62 minutes ahead.
			updateTime = System.currentTimeMillis() + ((1438-nowminute) + 4)*60*1000;
			
			return updateTime;
		}
		
		int i;
		// Null entries are periods with no course; the scan starts at the current or next period.
		for(i=todayIndex; i<today_course.size(); i++)
		{
			if(today_course.get(i)==null)
				continue;
			
			// The lead time is this setting times 5 minutes; 0 or less disables begin reminders,
			// so the loop runs to the end.
			if(Common.configure_alert_all>0)
			{
				
				Time t = new Time();
				
				//计算还有多长时间就开始上课
				int timespan = CommonDatas.arrayList_timepoint.get(i*2)-nowminute;
				
				// A negative span means the period has already started; the loop goes on to the
				// next period without breaking.
				if(timespan<0)
				{
					Log.d(tag, "is inclass");
				}
				else{				
					
					Log.d(tag, "time span is " + timespan);
					
					// Example: the class starts at 480 (8:00), now is 450, and the setting is 2,
					// so 30 - 10 = 20 minutes until the reminder.
					timespan = timespan - 5*Common.configure_alert_all;
					
					if(timespan<2)
					{
						continue;
					}

					// Text is "name@position", then CRLF, then that period's begin-end range.
					alertString = today_course.get(i).name + "@" + today_course.get(i).position + "\r\n"
							+ CommonMethod.getTimeSpanString(i);
					
					Log.d(tag, "save" + alertString);
					
					SharedPreferencesEdit = sharedPreferences.edit().putString(alert_string, alertString);
					SharedPreferencesEdit.commit();
					
					// Example: a span of 20 adds 20*60*1000 = 1,200,000 ms.
					updateTime=System.currentTimeMillis()+timespan*60*1000;
					
					// t is only used to log the hour and minute.
					t.set(updateTime);
					
					Log.d(tag, "nextupdate time is " + t.hour+":"+t.minute);	
					
					break;
				}
				
			}
		}	
		
		//今天已没有需要提醒的课程 设定为一天后的0:2分再更新
		if(i == today_course.size())
		{
			// Reached when the loop ends without a break. 1442 - nowminute again lands on 00:02
			// tomorrow; for example, at 1000 that is 442 minutes.
			updateTime = System.currentTimeMillis()+((1442-nowminute))*60*1000;
		}
		
		return updateTime;
	}
	
	private  static boolean alerted = false;
			
	/**
	 * Latest reminder text, written by both getNextAlert variants and by getAlertString.
	 */
	private static String alertString ;
	
	private static String alert_string = "alert_string";
	
	
	/**
	 * Returns -1 when no reminder is due for the current period; otherwise it returns the absolute
	 * time of the next begin or end reminder.
	 */
	public static long getNextAlert(Context context,int day_index)
	{
		initDatas(context);
		
		//读取当前周次的课程数据, arrayList_all_course保存着所有7天的课程数据
		readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
		
		//今天的课程数据
		ArrayList<class_course_data> today_course = arrayList_all_course.get(Common.configure_today_week_index);
		
		// The +1 counts a period ending this very minute as over. Example: the period ends at 545
		// and now is 545, so 546 selects the next period.
		int nowdayindex = CommonMethod.getNowDayIndex(CommonMethod.getMinuteOfDay(Calendar.getInstance()) + 1);
		
		//读取配置信息 存放在preferences中
		SharedPreferences sharedPreferences;
		// From API 11, MODE_MULTI_PROCESS makes the preferences reload values written by another
		// process; older versions use MODE_PRIVATE only.
		if(Build.VERSION.SDK_INT < 11)
		{
			sharedPreferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		}
		else{
			sharedPreferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		}
		
		//新建一个preferencesEdit对象 并先清空alert string; 等这部分得到新的alert string后再提交
		SharedPreferences.Editor SharedPreferencesEdit = sharedPreferences.edit().putString(alert_string, "");
		SharedPreferencesEdit.commit();
		
		//当前时间
		int nowminute = CommonMethod.getMinuteOfDay(Calendar.getInstance());
		
		//下次更新的时间 毫秒数
		long updateTime;
		
		//获得当前时间所处的是第几节 若已过最后一节课 返回-1
		int todayIndex = nowdayindex;
		
		//今天已没有课或这一节没有课程 不需要提醒
		if(todayIndex==-1||today_course.get(todayIndex)==null)
		{
			return -1;
		}
		
		{
			if(Common.configure_alert_all>0)
			{
				//计算还有多长时间就开始上课
				int timeSpan = CommonDatas.arrayList_timepoint.get(todayIndex*2) - nowminute;
				
				timeSpan = timeSpan - 5*Common.configure_alert_all;
				
				// Zero or negative means it is too late for a begin reminder, so control falls
				// through to the end-of-class check. alerted_begin_or_end records which kind was
				// stored.
				if(timeSpan > 0)
				{
					sharedPreferences.edit().putInt(alerted_begin_or_end, alert_begin).commit();
					
					class_course_data course = today_course.get(todayIndex);
					String string_time = course.name + "@" + course.position;
					
					alertString = string_time + "\r\n" + CommonMethod.getTimeSpanString(todayIndex);
					
					Log.d(tag, "save" + alertString);
					
					SharedPreferencesEdit = sharedPreferences.edit().putString(alert_string, alertString);
					SharedPreferencesEdit.commit();
					
					updateTime=System.currentTimeMillis()+timeSpan*60*1000;
					
					return updateTime;
				}		
			}
			
			
			//开始处理提醒下课的信息
			int endalert = sharedPreferences.getInt(alerted_end, 0);
			// The stored value is an index into alerted_end_i and is used only when it is in
			// range; the default 0 gives 1 minute.
			if(endalert>=0 && endalert<alerted_end_i.length)
			{
				//下课前提前提醒的分钟数
				int endminute = alerted_end_i[endalert];
				
				//距离下课提醒还有多长时间
				int timeSpan = CommonDatas.arrayList_timepoint.get(todayIndex*2+1)
						-nowminute
						-endminute;
				
				// Example: the period ends at 535, now is 500, and the lead is 5, so 30 minutes
				// remain until the end reminder.
				if(timeSpan > 0)
				{
					String alerttimestring = context.getResources().getString(R.string.string_course_end_alert);
					
					// The "#" in the resource text is replaced by the lead minutes.
					alerttimestring = alerttimestring.replace("#", ""+endminute);
					
					sharedPreferences.edit().putInt(alerted_begin_or_end, alert_end).commit();
					
					class_course_data course = today_course.get(todayIndex);
					// The course name comes first, with the end-of-class message on a second line.
					String string_time = "\ufffd\ufffd" + course.name + "\ufffd\ufffd" + "\r\n" + alerttimestring;
					
					alertString = string_time;
					
					Log.d(tag, "save" + alertString);
					
					SharedPreferencesEdit = sharedPreferences.edit().putString(alert_string, alertString);
					SharedPreferencesEdit.commit();
					
					updateTime=System.currentTimeMillis()+timeSpan*60*1000;
					
					return updateTime;
				}
			}
			
		}
		
		// Also reached when begin reminders are disabled and the end reminder has already passed.
		return -1;
	}
	
	/**
	 * Returns the stored text, or "" if none. If reading throws, the previous alertString is
	 * returned unchanged.
	 */
	public static String getAlertString(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("Configure",
				Context.MODE_PRIVATE);
		
		try {
			
			alertString = sharedPreferences.getString(alert_string, "");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d(tag, "read" + alertString);
		
		return alertString;
	}
	
	/**
	 * Loads resource defaults and then preference values into Common's static fields, and creates
	 * a fresh DataManager for readCourseData.
	 */
	private static void initDatas(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		
		Log.d("readdata", "begin");
		
		Common.initDataFromRes(context);
		Common.InitAllData(sharedPreferences);
		
		dataManager = new DataManager(context);
		
	}
	
	/**
	 * 读取指定周次7天的课程信息
	 * @param weeks_index 周次
	 * @param arrayList_all_course 存放7天课程数据的列表
	 */
	private synchronized static void readCourseData(int weeks_index,
			ArrayList<ArrayList<class_course_data>>
					arrayList_all_course){
		Log.d(tag, "readCourseData begin");
		
		// Clearing first leaves exactly seven day entries after the loop.
		arrayList_all_course.clear();
		dataManager.openDataBase();
		for(int i=0; i<7; i++)
		{
			// The week number minus one is what getCourse receives.
			ArrayList<class_course_data> temp = dataManager.getCourse(weeks_index-1, CommonDatas.weekOrder[i]);
			Log.d("read data i= ", i + "" + "course count" + temp.size());
			
			try {
				// If filtering or initialisation throws, the list as read so far is still added,
				// so the day count stays at seven.
				temp = Common.getNoneInsideCourseData(CommonDatas.weekOrder[i], temp, weeks_index);
				
				Common.initCourseData(temp, weeks_index, i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrayList_all_course.add(temp);
		}
		dataManager.closeDataBase();
		
		Log.d(tag, "readCourseData end");
	}
	
	private static String alerted_string = "alerted_string";
	/**
	 * Preference key whose int value indexes alerted_end_i.
	 */
	public static String alerted_end = "alerted_end";
	public static String alerted_end_category = "alerted_end_category";
	public static String alerted_begin_category = "alerted_begin_category";
	/**
	 * Preference key holding alert_begin or alert_end for the last stored reminder.
	 */
	public static String alerted_begin_or_end = "alerted_begin_or_end";
	
	public static String configure_alert_all = "configure_alert_all";	 
	
	//下课提醒可选的提前分钟数
	public static int[] alerted_end_i = new int[]{1,5,10,15,20};
}

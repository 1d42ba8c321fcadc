/*
 * Switches the phone's ringer mode around class times and works out when to do it. initDatas must
 * run before readCourseData, because it loads the shared Common settings and creates the
 * DataManager that readCourseData opens. getUpdateTime, getNextUpdateTime and
 * changeProfileClassBegin each call the two in that order. Profile codes 1, 2 and 3 stand for
 * silent, vibrate and normal, one more than the AudioManager ringer mode. The pre-class mode is
 * kept in the "Configure" preferences under default_profile, guarded by default_profile_saved,
 * while profile_changed records that a class mode is in force so the end-of-class path knows to
 * restore it.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.format.Time;
import android.util.Log;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonProfile{
	 private static String tag="CommonProfile";
	 /**
	  * Profile code (0 none, 1 silent, 2 vibrate, 3 normal) last read from or written to
	  * preferences, shared by the static methods below.
	  */
	 private static int defaultProfile=0;
	 /**
	  * Seven per-day course lists filled by readCourseData, where index i matches
	  * CommonDatas.weekOrder[i].
	  */
	 private static ArrayList<ArrayList<class_course_data>> arrayList_all_course=new ArrayList<ArrayList<class_course_data>>();
	 /**
	  * Gets one entry per counted course in getUpdateTime; getNextUpdateTime only clears it.
	  */
	 private static ArrayList<Integer> profile=new ArrayList<Integer>();
	 private static DataManager dataManager;
	 /**
	  * Set by getNextUpdateTime and getUpdateTime when the current minute is past a counted
	  * course's start; it chooses the branch in changeProfileOnce.
	  */
	 public static boolean isInclass=false;
	 public static int courseProfile=0;//处于课程之内的情景模式的值
	public static String default_profile="default_profile";
	public static String default_profile_saved="default_profile_saved";//默认情景模式是否已经保存
	public static String profile_changed="profile_changed";//情景模式是否已经更改
	/**
	 * Reads isInclass and courseProfile, which getNextUpdateTime sets, so that call must come
	 * first for the result to match the current time.
	 */
	public static void changeProfileOnce(AudioManager audioManager,Context context)//根据isInclass来变更情景模式
	{
		if(isInclass){
			 // Maps the live ringer mode to a profile code, e.g. RINGER_MODE_VIBRATE (1) becomes
			 // 2; an unknown mode gives 0.
			 switch (audioManager.getRingerMode()) {
	          case 0://AudioManager.RINGER_MODE_SILENT:
	              defaultProfile=1;
	            break;
	          case 1://AudioManager.RINGER_MODE_VIBRATE:
	              defaultProfile=2;
	           break;
	          case 2://AudioManager.RINGER_MODE_NORMAL:
	              defaultProfile=3;
	           break;
	          default:
	              defaultProfile=0;
	            break;
	        }
			 SharedPreferences preferences=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
			 // The mode is saved only on the first call; a second call in the same class would
			 // otherwise overwrite the pre-class mode with the class mode already applied.
			 if(!preferences.getBoolean(default_profile_saved, false)){
				 preferences.edit().putBoolean(default_profile_saved, true).commit();
				 preferences.edit().putInt(default_profile, defaultProfile).commit();
			 }
			 Log.d(tag,"save "+default_profile+defaultProfile);
			 // Marks the class mode as in force so that changeProfileClassEnd will restore the
			 // default.
			 preferences.edit().putBoolean(profile_changed, true).commit();
           // A courseProfile outside 1–3 leaves the ringer unchanged.
           switch (courseProfile) {
	          case 1://AudioManager.RINGER_MODE_SILENT:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	          case 2://AudioManager.RINGER_MODE_VIBRATE:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	           break;
	          case 3://AudioManager.RINGER_MODE_NORMAL:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	           break;
          }
           Log.d(tag,"change profile to "+" course profile is "+courseProfile);
		}
		else {
			 SharedPreferences preferences=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
			// A nonzero profile setting overrides the saved pre-class mode.
			int profile_setting= preferences.getInt(Common.configure_profilesetting, 0);
			if(profile_setting==0)
			 defaultProfile=preferences.getInt(default_profile, 0);
			else {
				defaultProfile=profile_setting;
			}
			 // Clearing the flag lets the next class save a fresh default.
			 preferences.edit().putBoolean(default_profile_saved, false).commit();
			 Log.d(tag,"read "+default_profile+defaultProfile);
          // Code 0, meaning nothing was saved, changes nothing.
          switch (defaultProfile) {
	          case 1://AudioManager.RINGER_MODE_SILENT:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	          case 2://AudioManager.RINGER_MODE_VIBRATE:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	           break;
	          case 3://AudioManager.RINGER_MODE_NORMAL:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	           break;
          }
          Log.d(tag,"change profile to "+" default profile is "+defaultProfile);
		}
	}
	public static void initDatas(Context context) //初始化系统相关信息
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("Configure",
				Context.MODE_PRIVATE);
		Log.d("readdata", "begin");
		// Common's resource and preference data must be loaded before DataManager and the course
		// helpers use it.
		Common.initDataFromRes(context);
		Common.InitAllData(sharedPreferences);
		dataManager = new DataManager(context);
	}
	/**
	 * weeks_index is 1-based (the database is asked for weeks_index - 1). A day whose processing
	 * throws is still added, so later days keep their index.
	 */
	public static synchronized void readCourseData(int weeks_index,
			ArrayList<ArrayList<class_course_data>> arrayList_all_course) //读取课程信息
	{
		// The list is cleared first so that after the loop index i lines up with weekOrder[i].
		arrayList_all_course.clear();
		dataManager.openDataBase();
		for (int i = 0; i < 7; i++) {
			ArrayList<class_course_data> temp;
			temp = dataManager.getCourse(weeks_index - 1, CommonDatas.weekOrder[i]);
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
	}
	
	/**
	 * Returns the millisecond times at which the ringer should change today: the start and end of
	 * each counted course from the current slot on, then 00:02 tomorrow as the last entry.
	 */
	public static ArrayList<Long> getUpdateTime(Context context)//获得所有课程的情景模式变更时间
	{
		ArrayList<Long> todayProfileUpdateTime=new ArrayList<Long> ();
		initDatas(context);
		readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
		ArrayList<class_course_data> today_course = arrayList_all_course
				.get(Common.configure_today_week_index);
		int minuteNow=CommonMethod.getMinuteOfDay(Calendar.getInstance());
		int millisOneMinute=60*1000;//一分钟60000 ms
		profile.clear();
		isInclass=false;
		// -1 means no slot is left today, so only the next-day entry is added.
		if(Common.getNowDayIndex()!=-1){
		for (int i = Common.getNowDayIndex(); i < today_course.size(); i++) {
			if (today_course.get(i) != null) {
				// Every course uses the same global profile; a value of 0 or less turns switching
				// off and skips the course.
				int courseProfile=Common.configure_profile_all;
				if(courseProfile>0){
					profile.add(courseProfile);//获得有效的课程情景模式值
					Time time = new Time();
					// Time points are minutes of the day in pairs: index 2i is slot i's start and
					// 2i+1 is its end.
					int timeSpan=CommonDatas.arrayList_timepoint.get(i*2)-minuteNow;
					// A start that has already passed means the current time is inside a class.
					if(timeSpan<0)
						isInclass=true;
					long updateMillis=System.currentTimeMillis()+timeSpan*millisOneMinute;
					time.set(updateMillis);
					Log.d(tag, "time is " + time.hour + ":"
							+ time.minute);
					todayProfileUpdateTime.add(time.toMillis(true));
					timeSpan = CommonDatas.arrayList_timepoint.get(i*2+1) - minuteNow;
					updateMillis=System.currentTimeMillis()+timeSpan*millisOneMinute;
					todayProfileUpdateTime.add(updateMillis);
					time.set(updateMillis);
					Log.d(tag, "time is " + time.hour + ":"
							+ time.minute);
					
				}
			}
		}
		// When in class, the first entry (the start of the earliest listed course) lies in the
		// past, so it is dropped.
		if(isInclass)
			todayProfileUpdateTime.remove(0);
		// 1440+2-minuteNow minutes reaches 00:02 tomorrow; e.g. at 23:00 (minute 1380) that is 62
		// minutes ahead.
		long updateMillis=System.currentTimeMillis()+(1440+2-minuteNow)*millisOneMinute;
		todayProfileUpdateTime.add(updateMillis);
		}
		else {
			long updateMillis=System.currentTimeMillis()+(1440+2-minuteNow)*millisOneMinute;
			todayProfileUpdateTime.add(updateMillis);
			isInclass=false;
		}
		return todayProfileUpdateTime;
	}
	/**
	 * Returns the millis of the next alarm: one minute after the next course start, or after the
	 * current course's end when already in class, otherwise 00:02 tomorrow. It also sets isInclass
	 * and courseProfile for changeProfileOnce.
	 */
	public static long getNextUpdateTime(Context context)//获得下一个更新闹钟的时间
	{
		long updateMillis=10000;
		initDatas(context);
		readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
		ArrayList<class_course_data> today_course = arrayList_all_course
				.get(Common.configure_today_week_index);
		int minuteNow=CommonMethod.getMinuteOfDay(Calendar.getInstance());
		int millisOneMinute=60*1000;//一分钟60000 ms
		profile.clear();
		if(Common.getNowDayIndex()!=-1){
		int i=0;
		for (i = Common.getNowDayIndex(); i < today_course.size(); i++) {
			if (today_course.get(i) != null) {
				int courseProfile=Common.configure_profile_all;
				if(courseProfile>0){
					Time time = new Time();
					int timeSpan=CommonDatas.arrayList_timepoint.get(i*2)-minuteNow;
					isInclass=false;
					// Inside a class the target becomes that class's end; e.g. a course from 480
					// to 525 at minute 500 gives a timeSpan of 25.
					if(timeSpan<0){
						isInclass=true;
						timeSpan=CommonDatas.arrayList_timepoint.get(i*2+1)-minuteNow;
						CommonProfile.courseProfile=courseProfile;
						Log.d(tag,"is inclass");
					}
					
					Log.d(tag, "time span is "+timeSpan);
					 // The extra minute places the alarm just after the boundary, so 25 above
					 // becomes 26 minutes ahead.
					 updateMillis=System.currentTimeMillis()+timeSpan*millisOneMinute+60*1000;
					time.set(updateMillis);
					Log.d(tag, "nextupdate time is " + time.hour + ":"
							+ time.minute);
					// Only the first counted course from the current slot is used.
					break;
				}
			}
		}
		// The loop ran to the end without a counted course, so the next-day check is scheduled.
		if(i==today_course.size())
		{
			updateMillis=System.currentTimeMillis()+(1440+2-minuteNow)*millisOneMinute;
			isInclass=false;
		}
		}
		else {
			updateMillis=System.currentTimeMillis()+(1440+2-minuteNow)*millisOneMinute;
			isInclass=false;
		}
		return updateMillis;
	}
	
	/**
	 * Runs when a class-begin alarm fires for today's slot day_index. It saves the current mode as
	 * the default if none is saved yet, then applies the global course profile.
	 */
	public static void changeProfileClassBegin(int day_index,Context context)//在情景模式前发送启动广播后调用的函数，用来变更情景模式
	{
		initDatas(context);
		readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
		ArrayList<class_course_data> today_course = arrayList_all_course
				.get(Common.configure_today_week_index);
		AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		 SharedPreferences preferences=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		// For an empty slot only profile_changed is cleared, so a following changeProfileClassEnd
		// leaves the ringer as it is.
		if(today_course.get(day_index)==null)//当day_index的课程为空时，说明需要改回默认情景模式
		{
			preferences.edit().putBoolean(profile_changed, false).commit();
		}else {
			 switch (audioManager.getRingerMode()) {
	          case 0://AudioManager.RINGER_MODE_SILENT:
	              defaultProfile=1;
	            break;
	          case 1://AudioManager.RINGER_MODE_VIBRATE:
	              defaultProfile=2;
	           break;
	          case 2://AudioManager.RINGER_MODE_NORMAL:
	              defaultProfile=3;
	           break;
	          default:
	              defaultProfile=0;
	            break;
	        }
			 // This is the same save-once guard as in changeProfileOnce, which keeps the mode from
			 // before the first class.
			 if(!preferences.getBoolean(default_profile_saved, false)){
				 preferences.edit().putBoolean(default_profile_saved, true).commit();
				 preferences.edit().putInt(default_profile, defaultProfile).commit();
			 }
			 int newProfile=Common.configure_profile_all;
			 
			 Log.d(tag,today_course.get(day_index).name+" begin "+" change to "+newProfile);
			 preferences.edit().putBoolean(profile_changed, true).commit();
           switch (newProfile) {
	          case 1://AudioManager.RINGER_MODE_SILENT:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	          case 2://AudioManager.RINGER_MODE_VIBRATE:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	           break;
	          case 3://AudioManager.RINGER_MODE_NORMAL:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	           break;
          }
		}
	}
	public static void changeProfileClassEnd(int day_index,Context context)//在课程结束时启动闹钟后调用
	{
		 SharedPreferences preferences=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		if(preferences.getBoolean(profile_changed, false)){//只有在处于课程情景的时候才变为默认情景模式
		AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The restored mode is the nonzero profile setting if there is one, otherwise the saved
		// pre-class default; code 0 leaves the ringer unchanged.
		int profile_setting= preferences.getInt(Common.configure_profilesetting, 0);
		if(profile_setting==0)
		 defaultProfile=preferences.getInt(default_profile, 0);
		else {
			defaultProfile=profile_setting;
		}
		preferences.edit().putBoolean(default_profile_saved, false).commit();//情景模式改回成功，default_profile_saved 置为false
		Log.d(tag,"change "+default_profile+" to "+defaultProfile);
		switch (defaultProfile) {
	          case 1://AudioManager.RINGER_MODE_SILENT:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	          case 2://AudioManager.RINGER_MODE_VIBRATE:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	           break;
	          case 3://AudioManager.RINGER_MODE_NORMAL:
	              audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	           break;
         }
		}
	}
}

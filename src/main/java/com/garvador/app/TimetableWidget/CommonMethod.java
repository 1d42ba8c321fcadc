/*
 * Turns the configured class schedule into minute-of-day numbers held in CommonDatas' static
 * lists, and checks the current time against them. arrayList_timepoint is a flat list of begin/end
 * pairs, with index 2i the start and 2i+1 the end of period i. arrayList_inclasstimes holds the
 * same periods as objects. initTimepoint builds the pairs from the morning, afternoon and evening
 * settings, fromAllclassesToAclass turns them into objects, and initTimepointFromInclasstimes goes
 * the other way. getNowDayIndex, isInIdleTime and getTimeSpanString only read these lists, so one
 * of the builders must run first.
 */
package com.garvador.app.TimetableWidget;

import android.content.SharedPreferences;

import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_time;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonMethod {
	
	/**
	 * 传入的参数是到现在为止的分钟数
	 * @param nowminute 从今天0:00到现在的分钟数
	 * @return 现在是今天的第几节课, 若已过最后一节课则返回-1
	 */
	public static int getNowDayIndex(int nowminute){
		
		int nowdayindex=-1;
		
		class_inclass_time inclassTime_Last;
		// An empty list makes get(-1) throw; this is caught and -1 is returned.
		try {
			inclassTime_Last
							= CommonDatas.arrayList_inclasstimes
							.get(CommonDatas.arrayList_inclasstimes.size()-1);
		} catch (Exception e) {
			e.printStackTrace();
			return nowdayindex;
		}
		
		//比较现在的时间和最后一节课的结束上课时间，若现在的时间大于最后一节课的
		//结束上课时间则表示今天已经没有课了（今天也即将结束）所以返回-1
		if(inclassTime_Last.getClassEndTime()>=nowminute)
		{
			// Returns the first period whose end is at or after nowminute, which is the current or
			// next period if the list is in time order. Example: periods 480-525 and 535-580 with
			// now 530 give index 1.
			for(int i=0; i<CommonDatas.arrayList_inclasstimes.size(); i++){
				
				class_inclass_time inclassTime
									= CommonDatas.arrayList_inclasstimes.get(i);
				
				int thedaybegin = inclassTime.getClassBeginTime();
				int thedayend = inclassTime.getClassEndTime();
				
				if(thedayend>=nowminute ){
					nowdayindex=i;
					break;
				}
			}				
		}		
		
		return nowdayindex;
	}
	
	public static int getNowDayIndex(){
		//返回现在时间的是今天的第几节 若已过最后一节课则返回-1
		Calendar instance = Calendar.getInstance();
				
		int inthisminute = getMinuteOfDay(instance);
				
		return getNowDayIndex(inthisminute);
		}
	
	
	public static void fromAllclassesToAclass()
	{
		// The sum is -3 only when all three begin hours are -1, which this method sets at its end,
		// so a repeat call returns at once.
		if( (Common.configure_am_begin_hour
				+ Common.configure_pm_begin_hour
				+ Common.configure_night_begin_hour
				) == -3 ){
			return;
		}
		
		CommonDatas.arrayList_inclasstimes.clear();
		initTimepoint();
		
		for(int i=0; i<CommonDatas.arrayList_timepoint.size(); i++){
			
			// Pairs start at even indexes; i+1 exists because initTimepoint always adds two values
			// per period.
			if(i%2==0){
				
				class_inclass_time inclassTime = new class_inclass_time(
						CommonDatas.arrayList_timepoint.get(i).intValue(),
						CommonDatas.arrayList_timepoint.get(i+1).intValue());
				CommonDatas.arrayList_inclasstimes.add(inclassTime);
			}
		}
		
		Common.configure_am_begin_hour = -1;
		Common.configure_pm_begin_hour = -1;
		Common.configure_night_begin_hour = -1;
	}
	
	
	
	public static void fromAclassesToAllclasses()
	{}
	
	
	/**
	 * 根据配置的上课安排初始化需要显示的时间区间
	 */
	
	public static void initTimepoint()
	{
		// Each session adds classcount+1 pairs because the loops use <=. Example: start 8:00,
		// length 45, break 10, so i=0 gives 480,525 and i=1 gives 535,580.
		CommonDatas.arrayList_timepoint.clear();
		int minute_length = 0;
		//上午的位于0到2*am_class_count, 下午的位于2*am_class_count到2*(am_class_count+pm_class_count)
		
		minute_length = Common.configure_am_length+Common.configure_am_sleep_length;
		// One Calendar is reused, and each pass resets hour and minute before adding the offset.
		// If an add passes midnight, getMinuteOfDay gives the wrapped small value.
		Calendar instance = Calendar.getInstance();	
			
		int i=0;
		for(; i<=Common.configure_am_classcount; i++){
				
			//先初始化时间点，找出同一天中现在时间是的第几节课
			instance.set(Calendar.HOUR_OF_DAY, Common.configure_am_begin_hour);
			instance.set(Calendar.MINUTE, Common.configure_am_begin_minute);
			
			instance.add(Calendar.MINUTE, i*minute_length);
			
			CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
			
			instance.add(Calendar.MINUTE, Common.configure_am_length);
			
			CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
		}
			
		minute_length = Common.configure_pm_length+Common.configure_pm_sleep_length;
			
		for(i=0; i<=Common.configure_pm_classcount; i++){
						
			instance.set(Calendar.MINUTE, Common.configure_pm_begin_minute);
			instance.set(Calendar.HOUR_OF_DAY, Common.configure_pm_begin_hour);
			
			instance.add(Calendar.MINUTE, i*minute_length);
			
			CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
			
			instance.add(Calendar.MINUTE, Common.configure_pm_length);
			
			CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
		}
		
		minute_length = Common.configure_night_length+Common.configure_night_sleep_length;
		
			for(i=0; i<=Common.configure_night_classcount; i++){
							
				instance.set(Calendar.HOUR_OF_DAY, Common.configure_night_begin_hour);
				instance.set(Calendar.MINUTE, Common.configure_night_begin_minute);
				
				instance.add(Calendar.MINUTE, i*minute_length);
				
				CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
				
				instance.add(Calendar.MINUTE, Common.configure_night_length);
				
				CommonDatas.arrayList_timepoint.add(getMinuteOfDay(instance));
			}
		
	}
	
	/**
	 * 传入一个日历变量，返回从今天0:00到现在的分钟数
	 * @param instance
	 * @return
	 */
	public static int getMinuteOfDay(Calendar instance) {
		
		// Seconds are ignored. Example: 13:05 gives 13*60+5 = 785.
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		
		int minute = hour*60 + instance.get(Calendar.MINUTE);
		
		return minute;
	}
	
	/**
	 * 为了将设置数据中的上课时间实例化到显示在widget中的上课时间
	 * @return
	 */
	public static String[] getInclassTime()
	{
		// Two strings per period, begin then end, in the same index layout as arrayList_timepoint.
		String[] result = new String[ CommonDatas.arrayList_inclasstimes.size()*2];
		
		for(int i=0; i< CommonDatas.arrayList_inclasstimes.size(); i++){
			
			result[i*2] = CommonDatas.arrayList_inclasstimes.get(i).getBeginString();
			result[i*2 + 1] = CommonDatas.arrayList_inclasstimes.get(i).getEndString();
		}
		return result;
	}
	
	public static boolean isInIdleTime()
	{
		// Both bounds are inclusive, so minute 525 still counts as inside a period ending at 525.
		// An empty list means idle.
		int classCount = CommonDatas.arrayList_timepoint.size()/2;
		
		int nowminute = getMinuteOfDay(Calendar.getInstance());
		
		for(int i=0; i<classCount; i++)
		{
			if(nowminute >= CommonDatas.arrayList_timepoint.get(i*2) &&
					nowminute <= CommonDatas.arrayList_timepoint.get(i*2+1))
			{
				return false;
			}
		}
		
		return true;
	}

	
	public static void initTimepointFromInclasstimes()
	{
		// Rebuilds the shared pairs from the shared period objects.
		CommonDatas.arrayList_timepoint.clear();
		
		for(int i=0; i<CommonDatas.arrayList_inclasstimes.size(); i++)
		{
			CommonDatas.arrayList_timepoint.add(CommonDatas.arrayList_inclasstimes.get(i).getClassBeginTime());
			
			CommonDatas.arrayList_timepoint.add(CommonDatas.arrayList_inclasstimes.get(i).getClassEndTime());
			
		}
	}
	
	/**
	 * Same conversion as above, but it fills the given list and leaves CommonDatas unchanged.
	 */
	public static void initTimepointFromInclasstimes(ArrayList<class_inclass_time> arrayList_inclasstimes,
			ArrayList<Integer> arrayList_timepoint)
	{
		arrayList_timepoint.clear();
		
		for(int i=0; i<arrayList_inclasstimes.size(); i++)
		{
			arrayList_timepoint.add(arrayList_inclasstimes.get(i).getClassBeginTime());
			
			arrayList_timepoint.add(arrayList_inclasstimes.get(i).getClassEndTime());
			
		}
	}
	
	/**
	 * 从配置项中得到每次上课的起止时间点存放在ArrayList<Integer>成员中
	 * @param sharedPreferences
	 * @return
	 */
	public static ArrayList<Integer> getTimePoints(SharedPreferences sharedPreferences)
	{
		// Fresh local lists, so the result does not touch CommonDatas.
		ArrayList<class_inclass_time> inclass_times = new ArrayList<class_inclass_time>();
		ArrayList<Integer> arrayList_timepoint =new ArrayList<Integer>();
		
		CommonConfigure.loadConfigures(inclass_times, sharedPreferences);
		
		initTimepointFromInclasstimes(inclass_times, arrayList_timepoint);
		
		return arrayList_timepoint;
	}
	
	/**
	 * Gives "begin - end" for the period; an out-of-range index is caught and "" is returned.
	 */
	public static String getTimeSpanString(int nowdayindex)
	{
		String result = "";
		
		String[] all_timespan = getInclassTime();
		
		try {
			result += all_timespan[nowdayindex*2] + " - " + all_timespan[nowdayindex*2 + 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
}

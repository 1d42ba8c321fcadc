/*
 * Drives a home-screen widget that shows one timetable entry: an update or broadcast reaches
 * start, which reloads configuration, builds the layout with three click intents, picks a course
 * through the getInfo overloads and getCourses, flattens it into a list of strings and pushes it
 * with setInfo. The left and right buttons send broadcasts that onReceive answers by paging
 * through course lists cached in CommonWidget. It then schedules start to run ten seconds later
 * and restore the regular view. State is shared through static fields here and in CommonWidget and
 * Common, and show_flag decides which cached list paging reads.
 */
package com.garvador.app.TimetableWidget.AppWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonMethod;
import com.garvador.app.TimetableWidget.CommonWidget;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimetableWidget extends AppWidgetProvider {
	private static String Tag = "TimetableWidget";

	private static Context context = null;
	/**
	 * These are indices into CommonWidget.strings_showflag and strings_inclass_showflag.
	 * getInfo(Context) sets both to 0 when in-class display is off and otherwise copies the
	 * configured indices.
	 */
	private static int temp_show_flag = 0;
	private static int temp_inclass_show_flag = 0;
	/**
	 * Display mode parsed from strings_showflag: 1 shows the current period, 2 the next one, and 3
	 * searches forward across days. It starts at 1 and keeps its last value if parsing fails.
	 * Paging in getInfo(int) reads it to pick the cached list.
	 */
	private static int show_flag = 1;

	/**
	 * Both paging buttons share this timer, and onReceive creates it lazily. At most one reset
	 * task is pending, because each tap cancels the previous task before scheduling a new one.
	 */
	private static Timer timer = null;
	private static TimerTask timerTask = null;
	
	private static int nowDayIndex=-1;
	private static int i=0;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(Tag, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Loads resource data and the "Configure" preferences into Common before delegating to start
	 * with a placeholder id of -1; start repeats both loads itself.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		TimetableWidget.context = context;
		Log.d(Tag, "onUpdate");
		// The string is only logged, and a missing resource is caught so the update still
		// proceeds.
		try {
			Log.d(Tag, context.getResources().getString(R.string.button_week_5));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		SharedPreferences saveSet = context.getSharedPreferences(
				"Configure", Context.MODE_PRIVATE);
		Log.d("readdata", "begin");
		Common.initDataFromRes(context);
		Common.InitAllData(saveSet);
		start(context, appWidgetManager, -1);
	}

	/**
	 * Rebuilds the widget from scratch on each call: fresh data from resources and preferences, a
	 * new layout, the three button intents and the selected course text, then one push.
	 */
	public static void start(Context context, AppWidgetManager appWidgetManager , int appWidgetIds) {
		SharedPreferences saveSet = context.getSharedPreferences(
				"Configure", Context.MODE_PRIVATE);
		Common.initDataFromRes(context);
		Common.InitAllData(saveSet);
		RemoteViews remoteViews = updateAppWidget(context);

		CommonWidget.configure_context = context;
		Common.aLive(context, "Widget1");

		// The flag_is_widget marker is written twice under the same key, once directly and once
		// through the bundle, and both times it is true.
		Intent intent = new Intent(context, com.garvador.app.TimetableWidget.Activity.CourseMainActivity.class);
		intent.putExtra(Common.flag_is_widget, true);
		Bundle bundle = new Bundle();
		bundle.putBoolean(Common.flag_is_widget, true);
		intent.putExtras(bundle);
		// Request code and flags are 0. The two broadcast intents below differ only in action,
		// which is enough for the system to keep them as separate PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.Button02, pendingIntent);

		// 声明要监听的按钮组件
		Intent intent2 = new Intent(CommonWidget.flag_action_left);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0,
				intent2, 0);
		// 注册监听
		remoteViews.setOnClickPendingIntent(R.id.Button01, pendingIntent2);

		Intent intent3 = new Intent(CommonWidget.flag_action_right);
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0,
				intent3, 0);

	    remoteViews.setOnClickPendingIntent(R.id.Button03, pendingIntent3);

		Log.d(Tag, "start");
		// This stays null if the forced reinitialisation throws. setInfo then returns early, so
		// the pushed layout carries only the button intents.
		ArrayList<String> arrayList_showInfo = null;
		if (Common.isConfigureOK()) {

			// Under appwidget_lock, the check and clear of configure_isNeedUpdate and the reload
			// run as one step against other holders of the lock. The flag is cleared before
			// appwidgetInitDatas runs, so a failed reload is not retried until something sets the
			// flag again.
			synchronized(Common.appwidget_lock){
				if (Common.configure_isNeedUpdate) {
					Log.d(Tag, "update");
					try {
						Common.configure_isNeedUpdate = false;
						CommonWidget.appwidgetInitDatas(saveSet, context);
						arrayList_showInfo = getInfo(context);
						Log.d(Tag, "init sucess");
					} catch (Exception e) {
						Log.d("init", "init err");
						e.printStackTrace();
					}
				}
				else {
					Log.d(Tag, "No Update");
					arrayList_showInfo = getInfo(context);
				}
			}


		}
		else {
			// No course is read here. While Common.isConfigureOK() still reports false, getInfo
			// fills the unconfigured entry: flag_unconfigure_ok followed by empty strings.
			arrayList_showInfo = new ArrayList<String>();
			getInfo(null , arrayList_showInfo , show_flag );
		}
		setInfo(remoteViews , arrayList_showInfo);

		// The ComponentName form pushes the same views to every placed instance of this provider.
		ComponentName appwidgets = new ComponentName(context,
				TimetableWidget.class);
		appWidgetManager.updateAppWidget(appwidgets, remoteViews);
	}

	/**
	 * Same as the three-argument start but resolves the manager itself.
	 */
	public static void start(Context context) {
		// Unlike the three-argument form, the activity intent here carries no flag_is_widget extra
		// and Common.aLive is not called. The broadcast buttons and course selection are the same.
		SharedPreferences saveSet = context.getSharedPreferences(
				"Configure", Context.MODE_PRIVATE);
		Log.d("readdata", "begin");
		Common.initDataFromRes(context);
		Common.InitAllData(saveSet);
		RemoteViews remoteViews = updateAppWidget(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		CommonWidget.configure_context = context;

		Intent intent = new Intent(context,
				CourseMainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.Button02, pendingIntent);

		// 声明要监听的按钮组件
		Intent intent2 = new Intent(CommonWidget.flag_action_left);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0,
				intent2, 0);
		// 注册监听

		remoteViews.setOnClickPendingIntent(R.id.Button01, pendingIntent2);

		Intent intent3 = new Intent(CommonWidget.flag_action_right);
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0,
				intent3, 0);

		remoteViews.setOnClickPendingIntent(R.id.Button03, pendingIntent3);

		ArrayList<String> arrayList_showInfo = null;
		if (Common.isConfigureOK()) {

			synchronized(Common.appwidget_lock){
				if (Common.configure_isNeedUpdate) {
					Log.d(Tag, "update");
					try {
						Common.configure_isNeedUpdate = false;
						CommonWidget.appwidgetInitDatas(saveSet, context);
						arrayList_showInfo = getInfo(context);
						Log.d(Tag, "init sucess");
					} catch (Exception e) {
						Log.d("init", "init err");
						e.printStackTrace();
					}
				}
				else {
					Log.d(Tag, "No Update");
					arrayList_showInfo = getInfo(context);
				}
			}


		}
		else {
			arrayList_showInfo = new ArrayList<String>();
			getInfo(null, arrayList_showInfo, show_flag );
		}
		setInfo(remoteViews, arrayList_showInfo);
		ComponentName appwidgets = new ComponentName(context,
				TimetableWidget.class);
		appWidgetManager.updateAppWidget(appwidgets, remoteViews);

	}

	/**
	 * Returns an empty appwidget_layout2 each time. Callers must fill in text and click intents
	 * before pushing, because a pushed RemoteViews replaces what the widget showed.
	 */
	public static RemoteViews updateAppWidget(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_layout2);
		return views;
	}

	/**
	 * Attaches the same three click intents as start, with the widget marker only as a plain
	 * extra. Paging uses it so a freshly built layout keeps working buttons.
	 */
	private static void setButtons(Context context, RemoteViews remoteViews) {
		Intent intent = new Intent(context, CourseMainActivity.class);
		intent.putExtra(Common.flag_is_widget, true);
		remoteViews.setOnClickPendingIntent(R.id.Button02, PendingIntent.getActivity(context, 0, intent, 0));
		remoteViews.setOnClickPendingIntent(R.id.Button01, PendingIntent.getBroadcast(context, 0,
				new Intent(CommonWidget.flag_action_left), 0));
		remoteViews.setOnClickPendingIntent(R.id.Button03, PendingIntent.getBroadcast(context, 0,
				new Intent(CommonWidget.flag_action_right), 0));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class turns standard widget broadcasts into onUpdate and onDeleted calls before
		// the custom actions below are tested. Each action has its own if.
		super.onReceive(context, intent);

		if(timer == null){
			timer = new Timer("timer");
		}
		// Paging pushes views through this stored context, so the first broadcast supplies one if
		// nothing has set it yet.
		if(CommonWidget.configure_context == null){
			CommonWidget.configure_context = context;
		}
		if (intent.getAction().equals(CommonWidget.flag_action_left)) {
			Log.d(Tag, "left");
			MobclickAgent.onEvent(context, Common.flag_left);

			// getPreviousIndex moves the paging position, and getInfo(int) reads that slot. If the
			// slot is missing, getInfo(int) rebuilds through start and returns null, after which
			// setInfo pushes nothing more.
			ArrayList<String> dataArrayList = getInfo(CommonWidget.getPreviousIndex());
			setInfo(dataArrayList);
			// Cancelling the pending reset means rapid taps postpone it: taps at 0 s and 6 s
			// restore the regular view at 16 s, not 10 s.
			if(timerTask != null){
				timerTask.cancel();
			    timer.purge();
			}
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			// refresh the widget back to its regular content after 10 seconds
			timerTask = new TimerTask(){

	            @Override
	            public void run() {
	            	// Exceptions are caught inside run because an uncaught one would end the
	            	// Timer's thread and make the shared timer unusable for later taps.
	            	try{
	            	start(context , appWidgetManager , -1);
	            	}
	            	catch(Exception e){
	            		e.printStackTrace();
	            	}
	            }              
	        };
			timer.schedule(timerTask, 10000);		
		}

		// Mirrors the left branch, stepping with getNextIndex instead.
		if (intent.getAction().equals(CommonWidget.flag_action_right)) {
			Log.d(Tag, "right");
			MobclickAgent.onEvent(context, Common.flag_right);

			ArrayList<String> dataArrayList = getInfo(CommonWidget.getNextIndex());
			setInfo(dataArrayList);

			if(timerTask != null){
				timerTask.cancel();
			    timer.purge();
			}
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			// refresh the widget back to its regular content after 10 seconds
			timerTask = new TimerTask(){

	            @Override
	            public void run() {
	            	try{
	            	start(context , appWidgetManager , -1);
	            	}
	            	catch(Exception e){
	            		e.printStackTrace();
	            	}
	            }              
	        };
			timer.schedule(timerTask, 10000);		
		}

		if (intent.getAction().equals(CommonWidget.flag_action_open)) {
			Log.d(Tag, "open");
		}

		if (intent.getAction().equals(Common.broadcast_inclass_change)) {
			// The timepoint index is halved with integer division, so both 4 and 5 become 2. The
			// -1 default is kept, and the widget is then rebuilt.
			nowDayIndex = intent.getIntExtra(Common.configure_timepoint_index, -1);
			if (nowDayIndex!=-1) {
				nowDayIndex/=2;
			}
			
			
			start(context);
		}

		// Data changes and explicit update requests both rebuild the whole widget through
		// start(Context).
		if(intent.getAction().equals(Common.broadcast_data_change)){
			start(context);
		}

		if(intent.getAction().equals(Common.broadcast_appwidget_update)){
			start(context);
		}
	}

	/**
	 * Derives show_flag from configuration and builds the display list for it. If DataManager
	 * fails to construct, dManager stays null and is passed on as such.
	 */
	private static ArrayList<String> getInfo(Context context){
		DataManager dManager = null;
		try{
			dManager = new DataManager(context);
			Log.d("database" , "open sucess");
		}
		catch(Exception e){
			Log.d("database" , "open fail");
			e.printStackTrace();
		}
		Log.d(Tag, "Common.configure_show_inclass= " + CommonWidget.configure_show_inclass);
		Log.d(Tag, "Common.configure_show_flag= " + CommonWidget.configure_show_flag);
		Log.d(Tag, "Common.configure_show_inclass_flag= " + CommonWidget.configure_show_inclass_flag);
		Log.d(Tag, "Common.configure_show_weather= " + CommonWidget.configure_show_weather);

		// With in-class display off, index 0 of both flag arrays is used whatever the configured
		// choice.
		if (!CommonWidget.configure_show_inclass) {
			temp_show_flag = 0;
			temp_inclass_show_flag = 0;
		}
		else {
			temp_show_flag = CommonWidget.configure_show_flag;
			temp_inclass_show_flag = CommonWidget.configure_show_inclass_flag;
		}
		
		// If the entry is missing or not numeric, the exception is swallowed and show_flag keeps
		// its previous value, initially 1.
		try{
			show_flag = Integer.valueOf(CommonWidget.strings_showflag[temp_show_flag]);
		}
		catch(Exception e){
		}

		return getInfo(dManager , show_flag);
	}

	/**
	 * Picks a course for the display mode, loading courses through getCourses and storing the list
	 * in CommonWidget for later paging. Any mode other than 1, 2 or 3 returns an empty list.
	 */
	private static ArrayList<String> getInfo(DataManager dataManager
			, int flag_show) {
		ArrayList<String> show_dataStrings = new ArrayList<String>();
		// The lookup is made for the coming minute rather than the current one.
		int now_day_index = CommonMethod.getNowDayIndex(CommonMethod.getMinuteOfDay(Calendar.getInstance()) + 1);
		CommonClass.class_course_data course = null;
		int next_day_index;
		switch (flag_show) {
		case 1:

			Log.d(Tag, "now_day_index= " + now_day_index);
			CommonWidget.arrayList_today_courses = getCourses(dataManager, now_day_index);
			try{
				// A -1 period gives the no-class entry through flag 4. An exception such as an
				// index past the list end leaves the returned list empty.
				if (now_day_index != -1) {
					Log.d(Tag, "size= " + CommonWidget.arrayList_today_courses.size());
					course = CommonWidget.arrayList_today_courses.get(now_day_index);
					getInfo(course , show_dataStrings , flag_show);
				}
				else {
					getInfo(null , show_dataStrings , 4);
				}
			}
			catch(Exception e){
				Log.d(Tag, "Common.flag_show_now err");
				e.printStackTrace();
			}

			break;

		case 2:

			Log.d(Tag, "now_day_index= " + now_day_index);

			// getNextInclass returns -1 when the next period passes the day's last class. This
			// mode then shows slot 0 of the list loaded for -1.
			next_day_index = getNextInclass(now_day_index);

			Log.d(Tag, "next_day_index= " + next_day_index);
			
			CommonWidget.arrayList_next_courses = getCourses(dataManager, next_day_index);

			if (next_day_index != -1) {
				course = CommonWidget.arrayList_next_courses.get(next_day_index);
				getInfo(course , show_dataStrings , flag_show);
			}
			else {
				course = CommonWidget.arrayList_next_courses.get(0);
				getInfo(course , show_dataStrings , flag_show);
			}
			break;

		case 3:
			next_day_index = getNextInclass(now_day_index);

			Log.d(Tag, "next_day_index= " + next_day_index);

			CommonWidget.arrayList_next_courses = getCourses(dataManager, next_day_index);
			Log.d(Tag, "arrayList_next_courses= " +CommonWidget.arrayList_next_courses.size());

			try{
				// A -1 index is incremented to 0, so the forward scan starts at the first slot.
				if (next_day_index != -1) {
					course = CommonWidget.arrayList_next_courses.get(next_day_index);
				}
				else {
					next_day_index++;
					course = CommonWidget.arrayList_next_courses.get(next_day_index);
				}
				int i;
				// Finds the first non-null slot from the chosen period on and calls modifyShowWeek
				// for it, so the shown day and week follow the course found.
				for(i = next_day_index ; i < CommonWidget.arrayList_next_courses.size() ; ++i){
					course = CommonWidget.arrayList_next_courses.get(i);
					if (course==null) {
						Log.d(Tag, "course is null @ "+i);
					}
					if (course != null) {
						Log.d(Tag, "for next_day_index= " + i);
						CommonWidget.modifyShowWeek(i);
						break;
					}
				}
				// keep moving on until a course is found or the term is over
				while(course == null){
					// Each pass reloads with -1 and scans from slot 0, calling modifyShowWeek for
					// every slot tried. It stops at a course or once configure_show_week exceeds
					// configure_week_count.
					next_day_index = -1;
					Log.d(Tag, "while next_day_index= " + next_day_index);
					if(CommonWidget.configure_show_week <= Common.configure_week_count){
						CommonWidget.arrayList_next_courses = getCourses(dataManager, next_day_index);
						next_day_index++;
						for(i = 0 ; i < CommonWidget.arrayList_next_courses.size() ; ++i){
							course = CommonWidget.arrayList_next_courses.get(i);
							CommonWidget.modifyShowWeek(i);
							if(course != null){
								break;
							}
						}
					}
					else {
						break;
					}
				}
				Log.d(Tag, "Common.flag_show_next_inclass ok");
			}
			catch(Exception e){
				Log.d(Tag , "Common.flag_show_next_inclass err");
				e.printStackTrace();
			}

			// A null course here, from an exhausted search or a caught exception, yields the
			// no-class entry.
			getInfo(course , show_dataStrings , flag_show);
			break;
		}
		return show_dataStrings;
	}

	/**
	 * Appends one course's strings in slot order: title, place, time or in-class text, category,
	 * one-based day number, mode label, weekday, week number and a drawable id. setInfo reads the
	 * first eight. The in-class switches add a slot only for values 1, 2 and 3, so any other value
	 * shifts later entries one slot earlier.
	 */
	private static void getInfo(CommonClass.class_course_data course , ArrayList<String> show_dataStrings
			, int flag_show){
		try{
			// The unconfigured state outranks both the flag and the course: one marker followed by
			// empty strings.
			if(!Common.isConfigureOK()){
				show_dataStrings.add(CommonWidget.flag_unconfigure_ok);
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("2130837883");
			}
			else if (flag_show == 4) {
				show_dataStrings.add(CommonWidget.flag_no_class);
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");
				show_dataStrings.add("");


				show_dataStrings.add(CommonWidget.flag_show_info[0]);

				if (CommonWidget.configure_show_week_index) {
					try {
						// This branch shows the weekday before configure_show_day, wrapping 0 to
						// 6. So a configure_show_day of 3 shows getWeek(2), and 0 shows
						// getWeek(6).
						if (CommonWidget.configure_show_day == 0) {
							show_dataStrings.add(Common
									.getWeek(6));
						} else {
							show_dataStrings.add(Common
									.getWeek(CommonWidget.configure_show_day - 1));
						}
					} catch (Exception e) {
						show_dataStrings.add("");
						e.printStackTrace();
					}
				} else {
					show_dataStrings.add("");
				}

				if (CommonWidget.configure_show_weeks) {
					show_dataStrings.add("" + CommonWidget.configure_show_week);
				} else {
					show_dataStrings.add("");
				}
				show_dataStrings.add("2130837883");
			} 
			else if(course != null){

				Log.d(Tag, "course.name= " + course.name);
				show_dataStrings.add(course.name);
				show_dataStrings.add(course.position);
				int inclass_showflag = Integer
						.valueOf(CommonWidget.strings_inclass_showflag[temp_inclass_show_flag]);
				switch (inclass_showflag) {
				case 3:
					show_dataStrings.add("");
					break;

				case 1:
					// Joins entries 1 and 3 of the course's in-class list with a dash. A list with
					// fewer than four entries throws, and the outer catch ends the method.
					show_dataStrings
					.add(course.arrayList_inclass_info_strings.get(1) + "-" + course.arrayList_inclass_info_strings.get(3));
					break;

				case 2:
					show_dataStrings.add(Common
							.getInclassInfo(CommonWidget.configure_show_day_index));
					break;

				default:
					break;

				}

				try {
					// A non-numeric category or an out-of-range index appends an empty string, so
					// later slots keep their positions.
					show_dataStrings
					.add(CommonDatas.strings_category[Common
					                               .getCourseCategory(Integer.valueOf(course.category))]);
				} catch (Exception e) {
					e.printStackTrace();
					show_dataStrings.add("");
				}

				// The day number is one-based: index 0 displays as 1.
				show_dataStrings
				.add(String.valueOf(CommonWidget.configure_show_day_index + 1));

				Log.d(Tag, "flag_show= " + flag_show);
				if (CommonWidget.configure_show_inclass) {
					show_dataStrings.add(CommonWidget.getShowFlag(flag_show));
				} else {
					show_dataStrings.add("");
				}

				Log.d(Tag, "show_dataStrings");

				if (CommonWidget.configure_show_week_index) {
					try {
						show_dataStrings
						.add(Common.getWeek(CommonWidget.configure_show_day));
					} catch (Exception e) {
						show_dataStrings.add("");
						e.printStackTrace();
					}
				} else {
					show_dataStrings.add("");
				}

				if (CommonWidget.configure_show_weeks) {
					show_dataStrings.add("" + CommonWidget.configure_show_week);
				} else {
					show_dataStrings.add("");
				}

				// background drawable id chosen by course category
				int courseCategory = Common.getCourseCategory(Integer.valueOf(course.category));
				// A negative category gives a negative remainder (-1 % 6 is -1), which falls to
				// the default id.
				switch(courseCategory%6){
				case 0:
					show_dataStrings.add("2130837874");
					break;
				case 1:
					show_dataStrings.add("2130837877");
					break;
				case 2:
					show_dataStrings.add("2130837879");
					break;
				case 3:
					show_dataStrings.add("2130837880");
					break;
				case 4:
					show_dataStrings.add("2130837881");
					break;
				case 5:
					show_dataStrings.add("2130837882");
					break;
				default:
					show_dataStrings.add("2130837883");
					break;
				}
			}
			else{
				Log.d(Tag, "course is null");
				show_dataStrings.add(CommonWidget.flag_no_class);
				show_dataStrings.add("");		
				// This branch reads configure_show_inclass_flag directly rather than
				// temp_inclass_show_flag, so the configured choice applies even when in-class
				// display is off.
				int inclass_showflag = Integer
						.valueOf(CommonWidget.strings_inclass_showflag[CommonWidget.configure_show_inclass_flag]);

				Log.d(Tag, "inclass_showflag= " + inclass_showflag);
				switch (inclass_showflag) {
				case 3:
					show_dataStrings.add("");		
					break;

				case 1:
					show_dataStrings
					.add(Common
							.getNowInclassTimeSpan(CommonWidget.configure_show_day_index));
					break;

				case 2:

					show_dataStrings
					.add(Common
							.getInclassInfo(CommonWidget.configure_show_day_index));
					break;

				default:
					break;

				}

				// The empty category slot keeps later positions aligned with the course branch.
				show_dataStrings.add("");
				Log.d(Tag, "show_dataStrings");

				show_dataStrings
				.add(String.valueOf(CommonWidget.configure_show_day_index + 1));

				Log.d(Tag, "flag_show= " + flag_show);
				if (CommonWidget.configure_show_inclass) {
					show_dataStrings.add(CommonWidget.getShowFlag(flag_show));
				} else {
					show_dataStrings.add("");
				}
				Log.d(Tag, "show_dataStrings");

				if (CommonWidget.configure_show_week_index) {
					try {
						show_dataStrings
						.add(Common.getWeek(CommonWidget.configure_show_day));
					} catch (Exception e) {
						show_dataStrings.add("");
						e.printStackTrace();
					}
				} else {
					show_dataStrings.add("");
				}

				if (CommonWidget.configure_show_weeks) {
					show_dataStrings.add("" + CommonWidget.configure_show_week);
				} else {
					show_dataStrings.add("");
				}
				show_dataStrings.add(String.valueOf(R.drawable.drawable_category_bkg));
			}
		}
		catch(Exception e){
			Log.d(Tag, "getinfo err");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same index during idle time and the following one otherwise. It returns -1 for
	 * input -1 or when the result reaches configure_day_classcount. With 8 classes, 7 outside idle
	 * time gives -1, and 3 during idle time gives 3.
	 */
	private static int getNextInclass(int now){
		int next = now;
		if (next != -1) {
			if(!CommonMethod.isInIdleTime()){
				++next;
			}
			Log.d(Tag, "Common.isInIdleTime()= " + CommonMethod.isInIdleTime());
			
			if (next >= Common.configure_day_classcount) {
				next = -1;
			}
		}
		return next;
	}	
	
	/**
	 * Loads courses for the day and week that modifyShowWeek derives from day_index, turning the
	 * one-based week into a zero-based index (week 3 reads index 2). Static synchronization
	 * serialises calls on the class, so these database open and close pairs never interleave.
	 */
	private synchronized static ArrayList<CommonClass.class_course_data> getCourses(DataManager dataManager,int day_index){
		// This must run first, because it sets configure_show_day and configure_show_week, which
		// the next two lines read.
		CommonWidget.modifyShowWeek(day_index);
		int week_index = CommonWidget.configure_show_day;
		int weeks_index=  CommonWidget.configure_show_week-1;
		Log.d(Tag, "get "+weeks_index + " " + week_index);


		dataManager.openDataBase();
		ArrayList<CommonClass.class_course_data> arrayList_courses = dataManager.getCourse(weeks_index, CommonDatas.weekOrder[week_index]);
		arrayList_courses = Common.getNoneInsideCourseData(CommonDatas.weekOrder[week_index], arrayList_courses);
		Common.initCourseData(arrayList_courses , weeks_index , week_index);
		dataManager.closeDataBase();

		return arrayList_courses;
	}

	/**
	 * Writes the first eight entries into the text views and applies the theme. A null or empty
	 * list returns untouched, and any other list needs at least eight entries.
	 */
	private static void setInfo(RemoteViews remoteViews, ArrayList<String> infoes) {
		if(infoes == null || infoes.size() == 0){
			return;
		}
		remoteViews.setTextViewText(R.id.TextView06,infoes.get(0));
		remoteViews.setTextViewText(R.id.TextView08,infoes.get(1));
		remoteViews.setTextViewText(R.id.TextView09,infoes.get(2));

		remoteViews.setTextViewText(R.id.TextView02,infoes.get(3));

		remoteViews.setTextViewText(R.id.TextView03,infoes.get(4));

		remoteViews.setTextViewText(R.id.TextView07,infoes.get(5));

		// Backgrounds are set through setInt only on API levels above 7.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			remoteViews.setInt(R.id.widget_1_bkg,
					"setBackgroundResource", CommonWidget.widget_bkg[CommonWidget.configure_widget_1_theme]);
			remoteViews.setInt(R.id.widget_1_divider,
					"setBackgroundResource", CommonWidget.widget_divider[CommonWidget.configure_widget_1_theme]);
		}
		
		remoteViews.setTextViewText(R.id.widget_1_signature, CommonWidget.configure_widget_1_signature);
		
		remoteViews.setTextViewText(R.id.TextView04,infoes.get(6));

		remoteViews.setTextViewText(R.id.TextView05,infoes.get(7));

	}

	/**
	 * Pushes the paged course using the last stored context. Nothing is pushed until a context has
	 * been stored. A null list pushes nothing; an empty list still pushes a fresh layout without any text.
	 */
	private static void setInfo(ArrayList<String> infoes) {
		if(CommonWidget.configure_context == null || infoes == null){
			return;
		}
		RemoteViews remoteViews = updateAppWidget(CommonWidget.configure_context);
		// A fresh layout has no click intents, so they are attached before the push replaces the
		// widget's views; otherwise the buttons would stop responding after paging.
		setButtons(CommonWidget.configure_context, remoteViews);
		if(infoes.size() != 0){
			remoteViews.setTextViewText(R.id.TextView06,infoes.get(0));
			remoteViews.setTextViewText(R.id.TextView08,infoes.get(1));
			remoteViews.setTextViewText(R.id.TextView09,infoes.get(2));

			remoteViews.setTextViewText(R.id.TextView02,infoes.get(3));

			remoteViews.setTextViewText(R.id.TextView03,infoes.get(4));

			remoteViews.setTextViewText(R.id.TextView07,infoes.get(5));

			if (android.os.Build.VERSION.SDK_INT > 7) {
				remoteViews.setInt(R.id.widget_1_bkg,
						"setBackgroundResource", CommonWidget.widget_bkg[CommonWidget.configure_widget_1_theme]);
				remoteViews.setInt(R.id.widget_1_divider,
						"setBackgroundResource", CommonWidget.widget_divider[CommonWidget.configure_widget_1_theme]);
			}
			
			remoteViews.setTextViewText(R.id.widget_1_signature, CommonWidget.configure_widget_1_signature);
			
			remoteViews.setTextViewText(R.id.TextView04,infoes.get(6));

			remoteViews.setTextViewText(R.id.TextView05,infoes.get(7));
		}
		ComponentName appwidgets = new ComponentName(CommonWidget.configure_context,
				TimetableWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(CommonWidget.configure_context);
		appWidgetManager.updateAppWidget(appwidgets, remoteViews);
	}

	/**
	 * Reads the paged slot from today's list for mode 1, or the next list for modes 2 and 3. A
	 * missing list or out-of-range index triggers a full start rebuild and returns null. Any other
	 * show_flag leaves course null and yields the no-class entry.
	 */
	private static ArrayList<String> getInfo(int index) {
		ArrayList<String> show_dataStrings = new ArrayList<String>();
		CommonClass.class_course_data course = null;
		switch (show_flag) {
		case 1:
			try{
				course = CommonWidget.arrayList_today_courses.get(index);}
			catch(Exception e){
				e.printStackTrace();
				start(CommonWidget.configure_context);
				return null;
			}
			break;

		case 2:
			try{
				course = CommonWidget.arrayList_next_courses.get(index);}
			catch(Exception e){
				e.printStackTrace();
				start(CommonWidget.configure_context);
				return null;
			}
			break;

		case 3:
			try{
				course = CommonWidget.arrayList_next_courses.get(index);}
			catch(Exception e){
				e.printStackTrace();
				start(CommonWidget.configure_context);
				return null;
			}
			break;

		}
		getInfo(course, show_dataStrings, show_flag);
		return show_dataStrings;
	}
}

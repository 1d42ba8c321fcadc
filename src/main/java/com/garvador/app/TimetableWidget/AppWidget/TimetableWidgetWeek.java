/*
 * Draws a week-grid widget with one row per class slot and one column per day in
 * CommonDatas.weekOrder order; each filled cell is a tappable course icon, and the title names the
 * current course. On four actions, onReceive redraws the normal view through
 * updateWidget(Context). A course_pick broadcast, sent by tapping a cell, redraws instead through
 * updateWidget(Context,int,int) with that cell highlighted and its course in the title. Both
 * versions load the week through readCourseData and build the rows with getCourseItemRemoteViews.
 * After a pick, a timer task broadcasts the week update action to restore the normal view, and the
 * static counter last ensures that only the newest pick does so.
 */
package com.garvador.app.TimetableWidget.AppWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.WeekWidgetConfigure;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonMethod;
import com.garvador.app.TimetableWidget.CommonWidget;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimetableWidgetWeek extends AppWidgetProvider
{
  private String tag="TimetableWidgetWeek";
  /**
   * These are the extra keys of the pick intent: flag_week_index carries the day column j and
   * flag_day_index the slot row i, as set in getCourseItemRemoteViews.
   */
  private final static String flag_week_index="flag_week_index";
  private final static String flag_day_index="flag_day_index";
  /**
   * Sequence number shared by every pick's timer task. Each task takes the next value, and it
   * restores the view only if no later task has taken one since.
   */
  private static int last=0;
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if(intent.getAction().equals(Common.broadcast_inclass_change)
       ||intent.getAction().equals(Common.broadcast_appwidget_week_update)
       ||intent.getAction().equals(Common.broadcast_appwidget_update)
       ||intent.getAction().equals(Common.broadcast_data_change))
    {
      updateWidget(context);
    }
    if(intent.getAction().equals(Common.broadcast_appwidget_week_course_pick))
    {
      // A missing extra defaults to 0, which means the first column or the first row.
      int weekIndex=intent.getIntExtra(flag_week_index, 0);
      int dayIndex=intent.getIntExtra(flag_day_index, 0);
      final Context context0=context;
      final Handler handler=new Handler();
      // Each pick gets its own Timer thread. The Handler is bound to the thread running onReceive,
      // so the restoring broadcast is sent from that thread.
      final Timer timer=new Timer();
      // restores the normal view later unless another course was picked meanwhile
      TimerTask timerTask=new TimerTask()
      {
        int myLast=0;
        @Override
        public void run()
        {
          // The number is taken when the task runs, one second after the pick, and timer.cancel
          // ends this Timer once its single task has started. Example: picks A and B three seconds
          // apart get the numbers 1 and 2. A wakes at about ten seconds, sees last is 2 and does
          // nothing; B restores the view at about thirteen seconds.
          myLast=(++last);
          timer.cancel();
          try
          {
            Thread.sleep(9000);
          }
          catch(InterruptedException e)
          {
            e.printStackTrace();
          }
          Log.d(tag, "mylast= "+myLast+"last="+last);
          if(myLast==last)
          {
            handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                Intent intent=new Intent(Common.broadcast_appwidget_week_update);
                context0.sendBroadcast(intent);
              }
            });
          }
        }
      };
      // The picked view is drawn at once, and the restore follows about ten seconds later: the
      // one-second delay plus the nine-second sleep.
      timer.schedule(timerTask, 1000);
      updateWidget(context, weekIndex, dayIndex);
    }
  }
  
  @SuppressWarnings("deprecation")
  private void updateWidget(Context context)
  {
    SharedPreferences sharedPreferences;
    // From API 11, MODE_MULTI_PROCESS is added so that the preferences are reloaded from disk
    // instead of served from this process's cached copy, which picks up values written by another
    // process.
    if (Build.VERSION.SDK_INT<11)
    {
      sharedPreferences = context.getSharedPreferences(
          "Configure", Context.MODE_PRIVATE);
    }
    else
    {
      sharedPreferences = context.getSharedPreferences(
          "Configure", Context.MODE_MULTI_PROCESS
              | Context.MODE_PRIVATE);
    }
    // Resource data is loaded before the stored preferences, and both are loaded before any Common
    // configure field is read below.
    Common.initDataFromRes(context);
    Common.InitAllData(sharedPreferences);
    RemoteViews remoteViews = getRemoteViews(context);
    // 响应Title栏按钮
    Intent intent1 = new Intent(context, CourseMainActivity.class);
    PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
    remoteViews.setOnClickPendingIntent(R.id.appwidget_week_title_button, pendingIntent1);
    
    // 响应设置按钮
    Intent itIntentSetting = new Intent(context, WeekWidgetConfigure.class);
    PendingIntent pendingIntentSetting = PendingIntent.getActivity(context, 0, itIntentSetting, 0);
    remoteViews.setOnClickPendingIntent(R.id.appwidget_week_button_setting, pendingIntentSetting);
    
    ArrayList<ArrayList<class_course_data>> arrayListCourseDatas = new ArrayList<ArrayList<class_course_data>>();
    readCourseData(context, Common.configure_today_weeks_index, arrayListCourseDatas);
    // The minute after now goes to getNowDayIndex. A result of -1 turns off both the cell
    // highlight and the title lookup, since no row matches -1.
    int nowdayindex=CommonMethod.getNowDayIndex(CommonMethod.getMinuteOfDay(Calendar.getInstance())+1);
    ArrayList<RemoteViews> courseRemoteViews = getCourseItemRemoteViews(context,
                                                                        arrayListCourseDatas,
                                                                        Common.configure_today_week_index,
                                                                        nowdayindex);
    // 设置周数
    int[] weekTitle = new int[]
    {
    R.id.textView_week_appwidget_1, R.id.textView_week_appwidget_2, R.id.textView_week_appwidget_3, R.id.textView_week_appwidget_4, R.id.textView_week_appwidget_5, R.id.textView_week_appwidget_6, R.id.textView_week_appwidget_7,
    };
    for (int i = 0; i < weekTitle.length; i++)
    {
      // Header i shows the short name of day weekOrder[i], which matches the column order of the
      // course rows.
      remoteViews.setTextViewText(weekTitle[i], Common.strings_week_simple[CommonDatas.weekOrder[i]]);
    }
    // 设置今日背景
    for (int i = 0; i < weekTitle.length; i++)
    {
      // Today's header gets the highlight drawable and white text, and every other header gets the
      // theme text colour and the plain drawable.
      if(i == Common.configure_today_week_index)
      {
        remoteViews.setInt(weekTitle[Common.configure_today_week_index], "setBackgroundResource", R.drawable.week_nowday_2);
        remoteViews.setInt(weekTitle[Common.configure_today_week_index], "setTextColor", Color.WHITE);
      }
      else
      {
        remoteViews.setTextColor(weekTitle[i], CommonWidget.configure_widget_week_text_color);
        remoteViews.setInt(weekTitle[i], "setBackgroundResource", R.drawable.week_nowday_2_none);
      }
    }
    // 设置周数标题
    CommonClass.class_course_data course_data=null;
    if(nowdayindex!=-1)
    {
      course_data = arrayListCourseDatas.get(Common.configure_today_week_index).get(nowdayindex);
    }
    // The title names the current course and the position from the first entry of its
    // arrayList_inclass_info, followed by the weeks label in brackets. With no current course, it
    // shows the no-course string before the label instead.
    if(course_data==null)
    {
      remoteViews.setTextViewText(R.id.appwidget_week_title_button, context.getString(R.string.string_no_course)+" ["+Common.getWeeks(Common.configure_today_weeks_index-1)+"]");
      remoteViews.setTextColor(R.id.appwidget_week_title_button, CommonWidget.configure_widget_week_text_color);
    }
    else
    {
      remoteViews.setTextViewText(R.id.appwidget_week_title_button, course_data.name+"@"+course_data.arrayList_inclass_info.get(0).position+" ["+Common.getWeeks(Common.configure_today_weeks_index-1)+"]");
      remoteViews.setTextColor(R.id.appwidget_week_title_button, CommonWidget.configure_widget_week_text_color);
    }
    // 设置课
    remoteViews.removeAllViews(R.id.linearlayout_content_appwidget_week);
    for (int i = 0; i < courseRemoteViews.size(); i++)
    {
      remoteViews.addView(R.id.linearlayout_content_appwidget_week, courseRemoteViews.get(i));
    }
    // 更新操作
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName appwidgets = new ComponentName(context, TimetableWidgetWeek.class);
    appWidgetManager.updateAppWidget(appwidgets, remoteViews);
  }
  
  @SuppressWarnings("deprecation")
  private void updateWidget(Context context, int weekIndex, int dayIndex)
  {
    SharedPreferences sharedPreferences;
    if (Build.VERSION.SDK_INT<11)
    {
      sharedPreferences = context.getSharedPreferences(
          "Configure", Context.MODE_PRIVATE);
    }
    else
    {
      sharedPreferences = context.getSharedPreferences(
          "Configure", Context.MODE_MULTI_PROCESS
              | Context.MODE_PRIVATE);
    }
    Common.initDataFromRes(context);
    Common.InitAllData(sharedPreferences);
    RemoteViews remoteViews = getRemoteViews(context);
    // 响应Title栏按钮
    Intent intent1 = new Intent(context, CourseMainActivity.class);
    PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
    remoteViews.setOnClickPendingIntent(R.id.appwidget_week_title_button, pendingIntent1);
    
    ArrayList<ArrayList<class_course_data>> arrayListCourseDatas = new ArrayList<ArrayList<class_course_data>>();
    readCourseData(context, Common.configure_today_weeks_index, arrayListCourseDatas);
    ArrayList<RemoteViews> courseRemoteViews = getCourseItemRemoteViews(context, arrayListCourseDatas, weekIndex, dayIndex);
    // 设置课
    remoteViews.removeAllViews(R.id.linearlayout_content_appwidget_week);
    // Only non-null cells received a pick intent in getCourseItemRemoteViews, so the picked slot
    // normally holds a course. weekIndex selects the day list and dayIndex the slot within it.
    CommonClass.class_course_data course_data=arrayListCourseDatas.get(weekIndex).get(dayIndex);
    remoteViews.setTextViewText(R.id.appwidget_week_title_button, course_data.name+"@"+course_data.arrayList_inclass_info.get(0).position);
    for (int i = 0; i < courseRemoteViews.size(); i++)
    {
      remoteViews.addView(R.id.linearlayout_content_appwidget_week, courseRemoteViews.get(i));
    }
    // 更新操作
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName appwidgets = new ComponentName(context, TimetableWidgetWeek.class);
    appWidgetManager.updateAppWidget(appwidgets, remoteViews);
  }
  
  /**
   * Loads the week the same way as the now-and-next widget, except when a day's post-processing
   * throws. In that case the day keeps whatever temp held at that point: the raw getCourse result
   * if getNoneInsideCourseData threw, or its output if initCourseData threw.
   */
  @SuppressWarnings("static-access")
  private synchronized void readCourseData(Context context,
                                           int weeks_index,
                                           ArrayList<ArrayList<class_course_data>> arrayList_all_course)
  {
    Common.initTodayData(context);
    arrayList_all_course.clear();
    ArrayList<class_course_data> temp;
    DataManager dataManager = new DataManager(context);
    dataManager.openDataBase();
    for (int i = 0; i < 7; i++)
    {
      temp = dataManager.getCourse(weeks_index - 1, CommonDatas.weekOrder[i]);
      try
      {
        temp=Common.getNoneInsideCourseData(CommonDatas.weekOrder[i], temp, weeks_index);
        Common.initCourseData(temp, weeks_index, i);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      arrayList_all_course.add(temp);
    }
    dataManager.closeDataBase();
  }
  
  private RemoteViews getRemoteViews(Context context)
  {
    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_week);
    return updateViews;
  }
  
  /**
   * nowDayIndex picks the highlighted column and nowClassIndex the highlighted row. The row count
   * is the length of the first day's list, so every day list must be at least that long. Each row
   * is a fresh item layout whose buttons are indexed by day, and there are seven of them.
   */
  private ArrayList<RemoteViews> getCourseItemRemoteViews(Context context,
                                                          ArrayList<ArrayList<class_course_data>> arrayListCourseDatas,
                                                          int nowDayIndex,
                                                          int nowClassIndex)
  {
    ArrayList<RemoteViews> courseItemRemoteViews = new ArrayList<RemoteViews>();
    int[] buttons = new int[]
    {
    R.id.course_button_1, R.id.course_button_2, R.id.course_button_3, R.id.course_button_4, R.id.course_button_5, R.id.course_button_6, R.id.course_button_7,
    };
    int[] linearlayouts = new int[]
    {
    R.id.course_linearlayout_1, R.id.course_linearlayout_2, R.id.course_linearlayout_3, R.id.course_linearlayout_4, R.id.course_linearlayout_5, R.id.course_linearlayout_6, R.id.course_linearlayout_7,
    };
    for (int i = 0; i < arrayListCourseDatas.get(0).size(); i++)
    {
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_widget_week_item);
      for (int j = 0; j < arrayListCourseDatas.size(); j++)
      {
        CommonClass.class_course_data course_data = arrayListCourseDatas.get(j).get(i);
        if(j==nowDayIndex && i==nowClassIndex)
        {
          remoteViews.setInt(linearlayouts[j], "setBackgroundResource", R.drawable.now_class2); //当前课
        }
        if(course_data==null)
        {
          // INVISIBLE, unlike GONE, keeps the empty cell's space within the row.
          remoteViews.setViewVisibility(buttons[j], View.INVISIBLE);
        }
        else
        {
          // category is parsed as an integer, so a non-numeric value throws NumberFormatException
          // here.
          int courseIconIndex = Common.getCourseIconIndex(Integer.valueOf(course_data.category));
          remoteViews.setInt(buttons[j], "setBackgroundResource", Common.iconRes[courseIconIndex]);
          // Only icon indexes below 7 get a text label, which is the name cut to at most four
          // characters; for example, a six-character name shows its first four.
          if(courseIconIndex<7)
          {
            remoteViews.setTextViewText(buttons[j], course_data.name.substring(0,course_data.name.length()>4?4:course_data.name.length()));
          }
          
          Intent intent=new Intent(Common.broadcast_appwidget_week_course_pick);
          // The request code below is i*7+j, so the cell at row 2, column 3 gets 2*7+3=17. With j
          // below 7, every cell gets a different code.
          intent.putExtra(flag_week_index, j);
          intent.putExtra(flag_day_index, i);
          // the request code differs per cell so each button keeps its own PendingIntent with its own extras
          PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i * 7 + j, intent, 0);
          remoteViews.setOnClickPendingIntent(buttons[j], pendingIntent);
        }
      }
      courseItemRemoteViews.add(remoteViews);
    }
    return courseItemRemoteViews;
  }
}

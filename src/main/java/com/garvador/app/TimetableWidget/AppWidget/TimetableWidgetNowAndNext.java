/*
 * Refreshes a home-screen widget that shows the current class slot of today and the slot after it,
 * whenever one of four broadcast actions arrives. onReceive stores the receiving Context in a
 * static field and calls start, which loads configuration, wires two buttons and fills a fresh
 * layout from getDatas. getDatas pulls the whole week through getNowWeeksCourseNew and
 * readCourseData, takes today's list and flattens the two slots into a list of one, three or six
 * strings, or none, which setDatas maps onto text views. readCourseData uses the static context,
 * so it relies on onReceive having assigned it before start runs.
 */
package com.garvador.app.TimetableWidget.AppWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonMethod;
import com.garvador.app.TimetableWidget.CommonWidget;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.WidgetConfigure2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class TimetableWidgetNowAndNext extends AppWidgetProvider
{
  /**
   * Assigned at the start of every onReceive and read by readCourseData, which has no Context
   * parameter of its own.
   */
  private static Context context;
  private static int nowDayIndex=-1;
  private static String tag="TimetableWidgetNowAndNext";
  @SuppressWarnings("static-access")
  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.context=context;
    nowDayIndex=-1;
    if(intent.getAction().equals(Common.broadcast_inclass_change))
    {
      Log.d(tag, intent.getAction());
      // The extra is a time-point index; when it is absent the default -1 is kept and the halving
      // is skipped. Example: time points 4 and 5 both become class slot 2.
      nowDayIndex=intent.getIntExtra(Common.configure_timepoint_index, -1);
      // each class has two time points (begin and end)
      if(nowDayIndex!=-1)
      {
        nowDayIndex/=2;
      }
      start(context);
    }
    if(intent.getAction().equals(Common.broadcast_appwidget_update))
    {
      // Before redrawing, the generic update action is relayed as broadcast_add_appwidget to any
      // receiver that listens for it.
      Intent intent1 = new Intent(Common.broadcast_add_appwidget);
      context.sendBroadcast(intent1);
      
      start(context);
      Log.d(tag, intent.getAction());
    }
    if(intent.getAction().equals(Common.broadcast_appwidget_nowandnext_update))
    {
      start(context);
    }
    if(intent.getAction().equals(Common.broadcast_data_change))
    {
      start(context);
    }
  }
  
  private static void start(Context context)
  {
    SharedPreferences sharedPreferences=context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
    android.util.Log.d("readdata", "begin");
    // Resource-derived data is initialised before the stored preferences are applied, and both
    // happen before getDatas reads Common's configuration fields such as
    // configure_today_week_index.
    Common.initDataFromRes(context);
    Common.InitAllData(sharedPreferences);
    RemoteViews updateViews = updateAppWidget(context);
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    Intent intentsetting=new Intent(context, CourseMainActivity.class);
    // Both PendingIntents use request code 0 but target different activity classes, so Android
    // keeps them as distinct intents and neither replaces the other.
    PendingIntent pendingsetting=PendingIntent.getActivity(context, 0, intentsetting, 0);
    Intent intentsetting2=new Intent(context, WidgetConfigure2.class);
    PendingIntent pendingsetting2=PendingIntent.getActivity(context, 0, intentsetting2, 0);
    updateViews.setOnClickPendingIntent(R.id.appwidget_nowandnext_button1,pendingsetting);
    updateViews.setOnClickPendingIntent(R.id.appwidget_nowandnext_button2,pendingsetting2);
    Common.aLive(context, "Widget2");
    setDatas(updateViews, getDatas());
    // Updating by ComponentName pushes the same views to every placed instance of this provider
    // rather than to a single widget id.
    ComponentName appwidgets=new ComponentName(context, TimetableWidgetNowAndNext.class);
    widgetManager.updateAppWidget(appwidgets, updateViews);
  }
  
  private static RemoteViews updateAppWidget(Context context)
  {
    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_nowandnext);
    return updateViews;
  }
  /**
   * The current slot comes from CommonMethod.getNowDayIndex for the minute after now, and -1 is
   * treated as no current slot. Each row is three strings: the slot number, the course name or the
   * no-class flag, and the position.
   */
  private static ArrayList<String> getDatas()
  {
    ArrayList<ArrayList<class_course_data>> week_course = getNowWeeksCourseNew();
    ArrayList<String> datas = new ArrayList<String>();
    if(!Common.isConfigureOK())
    {
      datas.add(new String(CommonWidget.flag_unconfigure_ok));
    }
    else
      if(week_course!=null && week_course.size()!=0)
      {
        class_course_data course_data;
        // If post-processing of a day threw in readCourseData, that day holds only empty slots and
        // later days keep their positions.
        ArrayList<class_course_data> today_course = week_course.get(Common.configure_today_week_index);
        int nowdayindex=CommonMethod.getNowDayIndex(CommonMethod.getMinuteOfDay(Calendar.getInstance())+1);
        // With showcourse_only set, the current slot moves forward to today's first non-null
        // course. If none remains, nowdayindex ends as -1 and the no-current-class branch below is
        // used; starting at -1, the loop does not run.
        if(CommonWidget.configure_widget_2_showcourse_only)
        {
          for (int i=nowdayindex;i<today_course.size()&&i!=-1;i++)
          {
            course_data = today_course.get(i);
            nowdayindex=-1;
            if(course_data!=null)
            {
              nowdayindex=i;
              break;
            }
          }
        }
        if(nowdayindex!=-1)
        {
          course_data = today_course.get(nowdayindex);
          if(course_data!=null)
          {
            // Slot numbers are shown one-based, so index 2 is displayed as "3".
            datas.add(new String(""+(nowdayindex+1)));
            
            datas.add(new String(course_data.name));
            datas.add(new String(course_data.position));
          }
          else
          {
            datas.add(new String(""+(nowdayindex+1)));
            datas.add(new String(CommonWidget.flag_no_class));
            datas.add("");
          }
          // After the day's last slot there is no next one, so the second row gets a blank number
          // and the no-class flag.
          if(nowdayindex==Common.configure_day_classcount-1)
          {
            datas.add("");
            datas.add(new String(CommonWidget.flag_no_class));
            datas.add(new String(""));
          }
          else
          {
            nowdayindex++;
            // If the loop examines slots and finds no non-null one, course_data is left holding
            // the last, null, slot. The second row then takes the no-class branch with a blank
            // number.
            if(CommonWidget.configure_widget_2_showcourse_only)
            {
              for(int i=nowdayindex;i<today_course.size();i++)
              {
                course_data = today_course.get(i);
                if(course_data!=null)
                {
                  nowdayindex=i;
                  break;
                }
              }
            }
            else
            {
              // Without the filter, the next row is simply the following slot, whether it is null
              // or not.
              course_data = today_course.get(nowdayindex);
            }
            if(course_data !=null)
            {
              datas.add(new String(""+(nowdayindex+1)));
              
              datas.add(new String(course_data.name));
              datas.add(new String(course_data.position));
            }
            else
            {
              if(CommonWidget.configure_widget_2_showcourse_only)
              {
                datas.add("");
              }
              else
              {
                datas.add(new String(""+(nowdayindex+1)));
              }
              datas.add(new String(CommonWidget.flag_no_class));
              datas.add("");
            }
          }
        }
        else
        {
          // With no current slot, a single row shows today's weeks index, the no-class flag and
          // Common.getWeek of today's index. The list then has three entries and setDatas hides
          // the second row.
          datas.add(""+Common.configure_today_weeks_index);
          datas.add(new String(CommonWidget.flag_no_class));
          datas.add(""+Common.getWeek(Common.configure_today_week_index));
        }
      }
    return datas;
  }
  /**
   * The list size selects the layout. Six fills both rows, three fills the first row and hides the
   * second, and one puts the message in the first row's name view only. Any other size, including
   * an empty list, leaves the text views as the layout defines them. Entries 0, 1 and 2 of a row
   * go to views 11, 13 and 12 in that order.
   */
  private static void setDatas(RemoteViews updateViews,ArrayList<String>datas)
  {
    if(datas!=null)
    {
      if(datas.size()==6)
      {
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info1, View.VISIBLE);
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info2, View.VISIBLE);
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView11, datas.get(0));
        updateViews.setCharSequence(R.id.appwidget_nowandnext_textView13,"setText",datas.get(1));
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView12, datas.get(2));
        
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView21, datas.get(3));
        updateViews.setCharSequence(R.id.appwidget_nowandnext_textView23,"setText",datas.get(4));
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView22, datas.get(5));
      }
      if(datas.size()==3)
      {
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info1, View.VISIBLE);
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info2, View.GONE);
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView11, datas.get(0));
        updateViews.setCharSequence(R.id.appwidget_nowandnext_textView13,"setText",datas.get(1));
        updateViews.setTextViewText(R.id.appwidget_nowandnext_textView12, datas.get(2));
      }
      if(datas.size()==1)
      {
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info1, View.VISIBLE);
        updateViews.setViewVisibility(R.id.appwidget_nowandnext_info2, View.GONE);
        updateViews.setCharSequence(R.id.appwidget_nowandnext_textView13,"setText",datas.get(0));
      }
    }
    // Backgrounds are set only above API 7, and the theme setting indexes both drawable arrays, so
    // it must stay below their lengths.
    if(Build.VERSION.SDK_INT>7)
    {
      updateViews.setInt(R.id.appwidget_nowandnext_main, "setBackgroundResource", CommonWidget.widget_bkg[CommonWidget.configure_widget_2_theme]);
      updateViews.setInt(R.id.appwidget_nowandnext_divider, "setBackgroundResource", CommonWidget.widget_divider[CommonWidget.configure_widget_2_theme]);
    }
    if(CommonWidget.configure_widget_2_signature!=null && !CommonWidget.configure_widget_2_signature.equals(""))
    {
      updateViews.setTextViewText(R.id.appwidget_nowandnext_textView_signature, CommonWidget.configure_widget_2_signature);
    }
    else
    {
      // Without a custom signature, the footer shows Common.getWeeks for
      // configure_today_weeks_index minus one, followed by Common.getWeek of today's index.
      updateViews.setTextViewText(R.id.appwidget_nowandnext_textView_signature, ""+Common.getWeeks(Common.configure_today_weeks_index-1)+" "+Common.getWeek(Common.configure_today_week_index));
    }
    updateViews.setInt(R.id.appwidget_nowandnext_textView11, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView12, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView13, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView21, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView22, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView23, "setTextColor", CommonWidget.configure_widget_2_text_color);
    updateViews.setInt(R.id.appwidget_nowandnext_textView_signature, "setTextColor", CommonWidget.configure_widget_2_text_color);
  }
  
  /**
   * Always returns a new list, filled by readCourseData with seven day lists for the current weeks
   * index unless getCourse throws.
   */
  public static ArrayList<ArrayList<class_course_data>> getNowWeeksCourseNew()
  {
    ArrayList<ArrayList<class_course_data>> arrayList_all_course=new ArrayList<ArrayList<class_course_data>>();
    readCourseData(Common.configure_today_weeks_index, arrayList_all_course);
    return arrayList_all_course;
  }
  /**
   * Synchronized on the class, so two threads cannot run this load at once. It reads the static
   * context, which onReceive must have set.
   */
  @SuppressWarnings("static-access")
  private synchronized static void readCourseData(int weeks_index,
                                                  ArrayList<ArrayList<class_course_data>>arrayList_all_course)
  {
    Common.initTodayData(context);
    arrayList_all_course.clear();
    ArrayList<class_course_data> temp;
    DataManager dataManager=new DataManager(context);
    dataManager.openDataBase();
    for(int i=0;i<7;i++)
    {
      // getCourse receives weeks_index minus one, while the two Common calls receive weeks_index
      // unchanged. List position i stands for day CommonDatas.weekOrder[i].
      temp=dataManager.getCourse(weeks_index-1, CommonDatas.weekOrder[i]);
      // A day whose post-processing throws is added as a day of empty slots. Exceptions from
      // getCourse itself are not caught here.
      try
      {
        temp=Common.getNoneInsideCourseData(CommonDatas.weekOrder[i], temp, weeks_index);
        Common.initCourseData(temp, weeks_index, i);
        arrayList_all_course.add(temp);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        // nCopies alone returns an immutable list. Wrapping it in an ArrayList gives a day list of
        // configure_day_classcount null slots that getDatas can index like any other.
        arrayList_all_course.add(new ArrayList<class_course_data>(Collections.nCopies(Common.configure_day_classcount, (class_course_data)null)));
      }
    }
    dataManager.closeDataBase();
  }
}

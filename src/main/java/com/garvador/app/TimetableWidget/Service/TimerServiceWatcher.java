/*
 * Checks that the timer chain is still on schedule. It does work only when profile switching or
 * alerts are turned on. It then compares the saved time point index with the current one. On a
 * mismatch it sends MobclickAgent error events with diagnostic details and restarts
 * StrongTimerService; otherwise it logs a normal event. onStart runs this check once and stops.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonAlert;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.CommonMethod;

import java.util.Calendar;

public class TimerServiceWatcher extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		checkTimerService(this);
		Log.d("TimerServiceWather", "TimerServiceWather Run");
		stopSelf();
	}


	public void checkTimerService(Context context){
		SharedPreferences preferences;
		if(Build.VERSION.SDK_INT<11)
			preferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		else
			preferences=context.getSharedPreferences("Configure", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		
		int alertBegin=preferences.getInt(CommonAlert.configure_alert_all, 0);
		boolean profileSwitch=preferences.getBoolean(Common.configure_profile, true);
		int profile=preferences.getInt(Common.configure_profilesetting, 0);
		
		// If neither profile switching (switch on with profile > 0) nor any alert is on, nothing
		// is checked or reported.
		if((profileSwitch&&profile>0)||alertBegin>0)
		{
			int timepoint_index=preferences.getInt(Common.configure_timepoint_index, -1);
			int timepoint_time=preferences.getInt(Common.configure_timepoint_time, 0);
			
			//更新一次设置
			CommonConfigure.loadConfigures(preferences);
			int now_timepoint_index=Common.getNowDayIndex();
			
			// Integer division maps two saved indices to one current index. Saved 6 or 7 both
			// match 3, while saved 8 against current 3 counts as an error.
			if(timepoint_index/2!=now_timepoint_index)
			{
				// Builds a comma list of every time point with a trailing comma, for example
				// "480,525,".
				StringBuffer stringBuffer=new StringBuffer();
				for(int i=0;i<CommonDatas.arrayList_timepoint.size();i++)
				{
					stringBuffer.append(CommonDatas.arrayList_timepoint.get(i));
					stringBuffer.append(",");
				}
				String error="time_point="+timepoint_index
						+" now_time_point="+now_timepoint_index
						+" time_point_time="+timepoint_time
						+" now_time="+CommonMethod.getMinuteOfDay(Calendar.getInstance())
						+" time_setting="+stringBuffer.toString();
				
				// First event counts the error under TIMER_SERVICE; the second carries the detail
				// string.
				MobclickAgent.onEvent(context, Common.TIMER_SERVICE, Common.TIMER_SERVICE_ERROR);
				
				MobclickAgent.onEvent(context, Common.TIMER_SERVICE_ERROR_INFO, error);
				
				Intent intent=new Intent(context,StrongTimerService.class);	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Restarting StrongTimerService makes it broadcast if a change is due and schedule
				// its next alarm again.
				context.startService(intent);
			}else
			{
				MobclickAgent.onEvent(context, Common.TIMER_SERVICE, Common.TIMER_SERVICE_NORMAL);
			}
		}
	}
}

/*
 * Runs once per start, driven by an alarm. It refreshes today's data and the current in-class
 * info, then may broadcast a class-state change. Finally it schedules an alarm for the next update
 * minute that starts this same service again and stops itself. Each run queues the next, which
 * keeps the chain going.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonMethod;
import com.garvador.app.TimetableWidget.CommonWidget;

import java.util.Calendar;

public class StrongTimerService extends Service{


	private static String flag_stop_service="stop_service";
	private String TAG="StrongTimerService";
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
		SharedPreferences preferences;
		// MODE_MULTI_PROCESS is only added from API 11, so the "Configure" values written by other
		// processes are read again.
		if(Build.VERSION.SDK_INT<11)
		preferences = getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
		else
		preferences=getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		
		// When true, broadcasts are skipped, but the next alarm is still scheduled below.
		boolean stopupdate=preferences.getBoolean(flag_stop_service, false);
		int now=CommonMethod.getMinuteOfDay(Calendar.getInstance());
		Common.initTodayData(this);
		Common.saveNowInclassInfos(getApplicationContext());
		
		if(!stopupdate)
		{
			Intent intentInClassChange = new Intent(Common.broadcast_inclass_change);
			int timepoint_index=preferences.getInt(Common.configure_timepoint_index, -1);
			int timepoint_time=preferences.getInt(Common.configure_timepoint_time, 0);
			
			// Allows five minutes either way. With a time point at 480 (8:00), now = 484
			// broadcasts and now = 486 does not.
			if(Math.abs(now-timepoint_time)<=5)
			{
				Log.d(TAG, "send at "+now);
				intentInClassChange.putExtra(Common.configure_timepoint_index, timepoint_index);
				sendBroadcast(intentInClassChange);
				// When set, a second broadcast is sent for the following index
				// (timepoint_index+1).
				boolean combine=preferences.getBoolean(Common.configure_timepoint_combine,false);
				if(combine)
				{
					Intent intent2 = new Intent(Common.broadcast_inclass_change);
					intent2.putExtra(Common.configure_timepoint_index, (timepoint_index+1));
					getApplicationContext().sendBroadcast(intent2);
				}
			}
		}
			
		// The search starts from now+1 so the current minute is not picked again; the chosen
		// minute is then turned into wall-clock milliseconds.
		long updateTimes2=CommonWidget.getNextUpdateMillis(getApplicationContext(), CommonWidget.getNextUpdateMinute(this,now+1));
		Time t=new Time();
		t.set(updateTimes2);

		Intent updateIntent = new Intent(this, StrongTimerService.class);
		// The same request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so alarm.set
		// replaces any earlier alarm for this service.
		PendingIntent pending = PendingIntent.getService(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, updateTimes2, pending);	
		
		stopSelf();
	}
	
	
}

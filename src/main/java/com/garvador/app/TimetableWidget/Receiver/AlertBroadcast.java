/*
 * Turns a class-time or alert-change broadcast into the next reminder alarm. It reads the current
 * timepoint index from the intent and asks CommonAlert.getNextAlert for the next alert time. If
 * there is one and the day is not a holiday, it arms a one-shot alarm that starts AlertService at
 * that moment.
 */
package com.garvador.app.TimetableWidget.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonAlert;
import com.garvador.app.TimetableWidget.Service.AlertService;

/**
 * 课程预提醒动作监听类
* @类名: AlertBroadcast
*/
public class AlertBroadcast extends BroadcastReceiver {

	private String tag = "AlertBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Common.broadcast_inclass_change)
				|| intent.getAction().equals(Common.broadcast_alert_change)) {
			// 获取当前触发点
			int now_day_index = intent.getIntExtra(
					Common.configure_timepoint_index, -1);
			Log.d(tag, "AlertBroadcast" + now_day_index);
			Intent i = new Intent(context, AlertService.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every receipt,
			// so each am.set replaces the alarm armed earlier instead of adding another.
			PendingIntent pi = PendingIntent.getService(context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			long nextalerttime = CommonAlert.getNextAlert(context, now_day_index);
			// A value of -1 or less means there is no next alert, and no alarm is armed.
			if (nextalerttime > -1) {
				if (!Common.isHoliday(context)) {
					// RTC does not wake the device; the alarm is delivered once the device is next
					// awake.
					am.set(AlarmManager.RTC, nextalerttime, pi);
				} else {
					Log.d(tag, "AlertBroadcast is holiday" + nextalerttime);
				}
			}
		}
	}
}

/*
 * Restarts background work after boot through Common.refreshService, and starts StrongTimerService
 * when the app's add-widget broadcast arrives. The two checks are independent, so each action
 * triggers only its own branch.
 */
package com.garvador.app.TimetableWidget.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.Service.StrongTimerService;

/**
 * 设备引导监听启动类
 * 
 * @类名: LBootReceiver
 */
public class LBootReceiver extends BroadcastReceiver {

	private String tag = "LBootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Log.d(tag, "BootReceiver onCreate");
			Common.refreshService(context);
		}
		if (intent.getAction().equals(Common.broadcast_add_appwidget)) {
			Log.d(tag, "ADD_APPWIDGET");
			// An explicit intent to StrongTimerService starts it, or delivers another start to it
			// if it is already running.
			Intent mservice = new Intent(context, StrongTimerService.class);
			mservice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(mservice);
		}

	}

}

/*
 * Switches the device profile at class-time broadcasts. It decodes the timepoint index carried by
 * the intent into a class number and a begin-or-end flag, then calls CommonProfile. A missing
 * index or a holiday changes nothing.
 */
package com.garvador.app.TimetableWidget.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonProfile;

/**
 * 上课时间预设模式动作监听类
* @类名: ProfileBroadcast
*/
public class ProfileBroadcast extends BroadcastReceiver {

	private String tag = "ProfileBroadcast";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals(Common.broadcast_inclass_change)) {
			int timepoint_index = intent.getIntExtra(
					Common.configure_timepoint_index, -1);
			Log.d(tag, "timepoint_index is " + timepoint_index);
			// -1 is the default when the extra is absent, so such broadcasts are ignored.
			if (timepoint_index != -1) {
				if (!Common.isHoliday(context)) {
					// Each class owns two consecutive timepoints: even is its start and odd is its
					// end. For example, index 4 gives changeProfileClassBegin(2), and index 5
					// gives changeProfileClassEnd(2).
					if (timepoint_index % 2 == 0) {
						CommonProfile.changeProfileClassBegin(
								timepoint_index / 2, context);
					} else {
						CommonProfile.changeProfileClassEnd(
								timepoint_index / 2, context);
					}
				} else {
					Log.d(tag, "timepoint_index is holiday" + timepoint_index);
				}
			}

		}
	}
}

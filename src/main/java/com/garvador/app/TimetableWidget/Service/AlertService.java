/*
 * Posts a class reminder notification when started, as by the alarm that AlertBroadcast arms. Each
 * onStart hands the work to a new NotificationThread2. That thread loads today's data through
 * Common and stops the service on a holiday or when CommonAlert gives empty text. Otherwise it
 * reads the begin-or-end flag and the alert category from the Configure preferences to pick one of
 * four display methods. All of them post through the NotificationManager fetched in onCreate under
 * the same id, so a newer reminder replaces an older one.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;

import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonAlert;
import com.garvador.app.TimetableWidget.R;

/**
 * 课前提醒的启动Service(休息日除外)
* @类名: AlertService
*/
public class AlertService extends Service {
	private String tag = "AlertService";

	// 通知管理类
	NotificationManager notificationManager = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onStart, so the manager is set by the time the worker thread calls
		// any display method.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs on the main thread, so reading preferences and building the notification
		// move to a separate thread.
		NotificationThread2 task = new NotificationThread2();
		new Thread(task).start();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}
	
	/**
	 * 显示预提醒
	 * @param @param alertString
	 * @方法返回值 void
	 */
	private void displayNotification(String alertString) {
		// Lights-only variant with no sound or vibration; the notification time is set one second
		// ahead of now.
		Notification notification = new Notification(R.drawable.icon_free2,
				alertString, System.currentTimeMillis() + 1000);
		// Tapping opens CourseMainActivity; request code 0 and flags 0 are the same in all four
		// display methods.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, CourseMainActivity.class), 0);
		notification.setLatestEventInfo(this, getApplicationContext()
				.getResources().getString(R.string.app_name), alertString,
				contentIntent);
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledOffMS = 0;
		notification.ledOffMS = 1;
		// FLAG_SHOW_LIGHTS is needed for the LED timing fields to be used along with
		// DEFAULT_LIGHTS.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The fixed id R.drawable.icon makes each reminder replace the previous one rather than
		// stack.
		notificationManager.notify(R.drawable.icon, notification);
	}

	/**
	 * 显示预提醒（声音）
	 * @param @param alertString
	 * @方法返回值 void
	 */
	private void displayNotificationS(String alertString) {
		AudioManager mAudioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Mode and volume are captured before any change so the delayed thread below can restore
		// them.
		final int mVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

		final int profile = mAudioManager.getRingerMode();
		// With force alert on and the notification stream muted, the ringer is switched to normal
		// and the stream raised to its maximum so the default sound is heard.
		if (Common.configure_force_alert && mVolume == 0) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
					maxVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}

		Notification notification = new Notification(R.drawable.icon_free2,
				alertString, System.currentTimeMillis() + 1000);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, CourseMainActivity.class), 0);
		notification.setLatestEventInfo(this, getApplicationContext()
				.getResources().getString(R.string.app_name), alertString,
				contentIntent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledOffMS = 0;
		notification.ledOffMS = 1;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notificationManager.notify(R.drawable.icon, notification);

		// Restoration happens only when the volume was overridden above; the five-second wait
		// gives the sound time to play before the original mode and volume return.
		if (Common.configure_force_alert && mVolume == 0) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mAudioManager.setRingerMode(profile);
					mAudioManager
							.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
									mVolume, 0);
				}

			}.start();
		}
	}

	/**
	 * 显示预提醒（震动）
	 * @param @param alertString
	 * @param @param times 震动次数
	 * @方法返回值 void
	 */
	private void displayNotificationV(String alertString, int times) {
		// Vibration-only variant; times sets how many buzzes the pattern holds.
		Notification notification = new Notification(R.drawable.icon_free2,
				alertString, System.currentTimeMillis() + 1000);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, CourseMainActivity.class), 0);
		notification.setLatestEventInfo(this, getApplicationContext()
				.getResources().getString(R.string.app_name), alertString,
				contentIntent);
		// A pattern alternates off and on durations starting with off, so times 2 gives
		// {500,500,500,500}: two 500 ms buzzes, each after a 500 ms pause. Times 0 gives an empty
		// pattern.
		long[] vibratePattern = new long[times * 2];
		for (int i = 0; i < vibratePattern.length; i++) {
			vibratePattern[i] = 500;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledOffMS = 0;
		notification.ledOffMS = 1;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The pattern is assigned directly rather than through DEFAULT_VIBRATE, so this custom
		// rhythm is used.
		notification.vibrate = vibratePattern;
		notificationManager.notify(R.drawable.icon, notification);

	}

	/**
	 * 显示预提醒（震动+声音）
	 * @param @param alertString
	 * @param @param times
	 * @方法返回值 void
	 */
	private void displayNotificationSV(String alertString, int times) {
		// Combines the muted-volume override of displayNotificationS with the vibration pattern of
		// displayNotificationV.
		AudioManager mAudioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		final int mVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

		final int profile = mAudioManager.getRingerMode();
		if (Common.configure_force_alert && mVolume == 0) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
					maxVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}

		Notification notification = new Notification(R.drawable.icon_free2,
				alertString, System.currentTimeMillis() + 1000);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, CourseMainActivity.class), 0);
		notification.setLatestEventInfo(this, getApplicationContext()
				.getResources().getString(R.string.app_name), alertString,
				contentIntent);
		long[] vibratePattern = new long[times * 2];
		for (int i = 0; i < vibratePattern.length; i++) {
			vibratePattern[i] = 500;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledOffMS = 0;
		notification.ledOffMS = 1;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.vibrate = vibratePattern;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(R.drawable.icon, notification);

		// Same five-second restore of ringer mode and volume as in displayNotificationS.
		if (Common.configure_force_alert && mVolume == 0) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mAudioManager.setRingerMode(profile);
					mAudioManager
							.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
									mVolume, 0);
				}

			}.start();
		}
	}

	/** 执行提醒的自定义线程 */
	private class NotificationThread2 implements Runnable {

		/**
		 * Does the whole reminder decision on the worker thread and ends by stopping the service
		 * in every branch that is reached.
		 */
		@Override
		public void run() {
			// 初始化数据
			Common.initTodayData(getApplicationContext());
			// No reminder on holidays; the service stops without posting.
			if (Common.isHoliday(getApplicationContext())) {
				stopSelf();
			} else {
				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("Configure",
								Context.MODE_PRIVATE);
				// A missing key reads as 0, so the reminder is treated as a class-begin alert.
				int beginorend = sp.getInt(CommonAlert.alerted_begin_or_end, 0);

				String alertString = CommonAlert
						.getAlertString(getApplicationContext());
				// Empty text means there is nothing to announce, so nothing is posted.
				if (alertString.equals(""))
					stopSelf();
				else {
					if (beginorend == 0) {
						// Begin categories: 1 lights only (the default), 2 one vibration, 3 sound,
						// 4 sound plus one vibration; any other value posts nothing.
						int begin_alert_category = sp.getInt(
								CommonAlert.alerted_begin_category, 1);
						switch (begin_alert_category) {

						case 1:
							displayNotification(alertString);
							break;

						case 2:
							displayNotificationV(alertString, 1);
							break;

						case 3:
							displayNotificationS(alertString);
							break;

						case 4:
							displayNotificationSV(alertString, 1);
							break;
						}

					}
					if (beginorend == 1) {
						// End categories 1 to 4 vibrate that many times; the default 0 and any
						// other value post nothing.
						int end_alert_category = sp.getInt(
								CommonAlert.alerted_end_category, 0);
						switch (end_alert_category) {

						case 1:
							displayNotificationV(alertString, 1);
							break;
						case 2:
							displayNotificationV(alertString, 2);
							break;
						case 3:
							displayNotificationV(alertString, 3);
							break;

						case 4:
							displayNotificationV(alertString, 4);
							break;
						}
					}
					// Reached after posting, or after nothing matched when the flag is neither 0
					// nor 1.
					stopSelf();
				}
			}

		}

	}

}

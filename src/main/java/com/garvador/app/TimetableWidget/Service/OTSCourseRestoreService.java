/*
 * Restores a user's course table from the server inside a started service. onStart reads the user
 * ID extra and checks connectivity. It then posts a download notification with a progress bar and
 * runs LoginTask on that ID. The task fetches the user, the term begin date, the courses and the
 * class times through OTSHandlerDelegate, updates the same notification's progress at fixed steps,
 * and writes everything through LCourseHelper.refreshCourse. On success it swaps in a completion
 * notification, refreshes the app's service via Common and calls the static listener's onEnd; on
 * failure it removes the notification; either way the service stops itself.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import java.util.ArrayList;

public class OTSCourseRestoreService extends Service
{
	/**
	 * Intent extra key for the user ID; onStart reads it and passes it to LoginTask as params[0].
	 */
	public static final String key_user_id="key_user_id";
	//notification feature
	private Notification notification;
	private NotificationManager notificationManager;
	private Resources resources;
	/**
	 * One notification id is shared by the progress, success and cancel calls, so each one
	 * replaces or removes the last.
	 */
	private int flag_id = 1;
	
	private String userID = "";
	/**
	 * Set in LoginTask from the user's begin date, then used to pick which term's courses to
	 * fetch.
	 */
	private long termID = 0l;
	private MessageHandler messageHandler;
	public static Activity activity=null;
	/**
	 * The default listener does nothing, so the task can call onBegin and onEnd before anyone
	 * registers. Because the field is static, setCourseRestoreListener changes it for every
	 * instance.
	 */
	private static OnCourseRestoreListener onCourseRestoreListener=new OnCourseRestoreListener()
	{
		@Override
		public void onEnd()
		{
		}
		@Override
		public void onBegin()
		{
		}
	};
	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind returns a new binder whose getService gives this running service.
		return new CourseRestoreBinder();
	}

	
	public class CourseRestoreBinder extends Binder
	{
		public Service getService()
		{
			return OTSCourseRestoreService.this;
		}
	}
	
	
	@Override
	public void onCreate()
	{
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageHandler = new MessageHandler();
	}
	
	

	private class LoginTask extends AsyncTask<String, Boolean, Boolean>
	{	
		OTSHandlerDelegate otsHandler;
		LCourseHelper lCourseHelper;
		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				// One Message is reused and only arg1 changes. Calling handleMessage directly
				// applies each step at once instead of queuing it.
				Message msg = new Message();
				msg.what = MESSAGE_BACKUP.PERSENT.ordinal();
				msg.arg1 = 0;
				messageHandler.handleMessage(msg);
				
				OTSUserInfo.User user = otsHandler.getUser(params[0]);
				msg.arg1 = 10;
				messageHandler.handleMessage(msg);
				
				long beginDate=otsHandler.getUserShowBeginDate(user.user_id);
				// The first two entries of the decoded begin date go to Common.getTermID; the raw
				// beginDate is stored later by refreshCourse.
				int[] date=CommonConfigure.decodeTermDateLong(beginDate);
				termID = Common.getTermID(date[0], date[1]);
				
				msg.arg1 = 30;
				messageHandler.handleMessage(msg);

				ArrayList<OTSCourse.Course> courses = otsHandler.getCourses(user.user_id, user.user_type, termID);
				msg.arg1 = 70;
				messageHandler.handleMessage(msg);

				
				String inclassTimeString=otsHandler.getUserInclassTime(user.user_id);
				// Starts empty and is filled by getInclassTimes, which parses the string fetched
				// above.
				ArrayList<CommonClass.class_inclass_time> inclass_times=new ArrayList<CommonClass.class_inclass_time>();
				msg.arg1 = 80;
				messageHandler.handleMessage(msg);
	
				CommonConfigure.getInclassTimes(inclassTimeString, inclass_times);
				// The courses are converted to course-table form first, and refreshCourse's result
				// becomes the task result.
				boolean result=lCourseHelper.refreshCourse(beginDate, inclass_times, lCourseHelper.getCourseTableCourse(courses));
				msg.arg1 = 100;
				messageHandler.handleMessage(msg);
				
				return result;
			}catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		@Override
		protected void onPreExecute()
		{
			Toast.makeText(OTSCourseRestoreService.this, R.string.string_toast_user_login_service_begin,
					1000).show();
			// Both helpers are created on the UI thread before doInBackground uses them.
			otsHandler = new OTSHandlerDelegate();
			lCourseHelper=new LCourseHelper(OTSCourseRestoreService.this);
			onCourseRestoreListener.onBegin();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// Same flag_id, so this completion notice replaces the progress one; tapping it
				// opens CourseMainActivity.
				Notification notification = new Notification(android.R.drawable.stat_sys_download_done,
						resources.getText(R.string.dataservice_download_succeed), System.currentTimeMillis());
				Intent notificationIntent = new Intent(OTSCourseRestoreService.this, CourseMainActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				PendingIntent contentIntent = PendingIntent.getActivity(OTSCourseRestoreService.this, 0, notificationIntent, 0);
				notification.setLatestEventInfo(OTSCourseRestoreService.this,
						resources.getString(R.string.dataservice_download_succeed),
						resources.getString(R.string.string_toast_user_login_service_success), contentIntent);
				notificationManager.notify(flag_id, notification);
				Common.refreshService(OTSCourseRestoreService.this);
				
				Toast.makeText(OTSCourseRestoreService.this, R.string.string_toast_user_login_dataexchange_complete,
								1000).show();
				onCourseRestoreListener.onEnd();
			} else
			{
				// On failure only the notification is removed; the listener's onEnd is not called.
				notificationManager.cancel(flag_id);
				Toast.makeText(OTSCourseRestoreService.this, R.string.string_toast_cloud_restore_error,
						1500).show();
			}
			// Reached on both branches, so each run ends the service.
			stopSelf();
		}
	}

	/**
	 * Only the ordinal is used, as the Message what code that MessageHandler checks.
	 */
	private enum MESSAGE_BACKUP
	{
		PERSENT;
	};

	private class MessageHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == MESSAGE_BACKUP.PERSENT.ordinal())
			{
				// The bar's maximum is 100 and arg1 is the percent. For example, arg1 = 30 fills
				// the bar to 30 and shows the download text followed by " 30%".
				notification.contentView.setProgressBar(R.id.download_progressBar1, 100, msg.arg1, false);
				notification.contentView.setTextViewText(R.id.download_textView1, resources.getString(R.string.dataservice_download) + " "
						+ msg.arg1 + "%");
				notificationManager.notify(flag_id, notification);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null intent carries no user ID, so the service stops at once.
		if (intent == null)
		{
			stopSelf();
			return;
		}
		userID = intent.getStringExtra(key_user_id);
		// Offline: it shows a toast and stops, with no notification and no task.
		if (!Common.isConnectInternet(this))
		{
			Toast.makeText(this, R.string.string_toast_cloud_network_error,
					1500).show();
			stopSelf();
		} else
		{
			resources = getResources();
			notification = new Notification(android.R.drawable.stat_sys_download,
					resources.getString(R.string.dataservice_download), System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(), R.layout.download);
			notification.contentView.setTextViewText(R.id.download_textView1, resources.getString(R.string.dataservice_download));
			// Starts indeterminate (true) until the first progress step sets a value.
			notification.contentView.setProgressBar(R.id.download_progressBar1, 100, 0, true);
			notification.contentView.setImageViewResource(R.id.download_imageView1, android.R.drawable.stat_sys_download);
			Intent notificationIntent = new Intent(Intent.ACTION_SEND);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.contentIntent = contentIntent;
			notificationManager.notify(flag_id, notification);
			new LoginTask().execute(userID);
		}
	}
	public static void setCourseRestoreListener(OnCourseRestoreListener listener)
	{
		onCourseRestoreListener=listener;
	}
	public interface OnCourseRestoreListener
	{
		public void onBegin();
		public void onEnd();
	}
}

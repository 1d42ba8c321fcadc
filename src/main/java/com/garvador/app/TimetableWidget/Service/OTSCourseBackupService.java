/*
 * Backs up the current user's timetable to a remote course service and shows progress in one
 * notification. onStart reads the user's identity and school details from the intent and, if
 * online, posts an upload notification and runs SigninTask. The task's background step pushes
 * class times, the term start date, the user's courses and the school course data through
 * OTSHandlerDelegate, reporting 0 to 100 percent through MessageHandler. onPostExecute then
 * replaces the notification with a success one or cancels it on failure, and stops the service.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

/**
 * 启动备份服务
 * 
 */
public class OTSCourseBackupService extends Service {

	/**
	 * Shared by the progress, success and cancel calls, so the success notification replaces the
	 * progress one.
	 */
	private int flag_id = 1;

	private Notification notification;
	private MessageHandler messageHandler;

	/**
	 * PERSENT is the only constant; its ordinal, 0, is the message code that MessageHandler
	 * checks.
	 */
	private static enum MESSAGE_BACKUP {
		PERSENT,
	};

	// 数据
	/**
	 * 用户ID
	 */
	public static final String KEY_USER_ID_STRING = "KEY_USER_ID_STRING";
	/**
	 * 用户名
	 */
	public static final String KEY_USER_NAME_STRING = "KEY_USER_NAME_STRING";
	/**
	 * 用户省份
	 */
	public static final String KEY_USER_PROVINCE_STRING = "KEY_USER_PROVINCE_STRING";
	/**
	 * 用户学校
	 */
	public static final String KEY_USER_SCHOOL_STRING = "KEY_USER_SCHOOL_STRING";
	/**
	 * 用户院系
	 */
	public static final String KEY_USER_DEPARTMENT_STRING = "KEY_USER_DEPARTMENT_STRING";
	/**
	 * 用户入学日期
	 */
	public static final String KEY_USER_INSCHOOL_STRING = "KEY_USER_INSCHOOL_STRING";
	private String userID;
	private String userName;
	private String userProvince;
	private String userSchool;
	private String userDepartment;
	/**
	 * Enrolment value read as a long; it is passed to Common.getFixTermID together with the
	 * current term ID.
	 */
	private long inschool;
	private NotificationManager notificationManager;
	private Resources resources;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		messageHandler = new MessageHandler();

	}

	@Override
	public void onStart(Intent intent, int startID) {
		if (intent == null) {
			stopSelf();
			return;
		}
		// Extras are read before the connectivity check, even though an offline start stops right
		// away.
		initDatas(intent);

		if (!Common.isConnectInternet(this)) {
			Toast.makeText(this, R.string.string_toast_cloud_network_error,
					1500).show();
			stopSelf();
		} else {
			// resources is assigned only on this path; SigninTask and MessageHandler both read it,
			// and the task is started only here.
			resources = getResources();
			// 初始化通知
			notification = new Notification(android.R.drawable.stat_sys_upload,
					resources.getString(R.string.dataservice_upload),
					System.currentTimeMillis());
			// 显示自己的视图
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.download);
			notification.contentView.setTextViewText(R.id.download_textView1,
					resources.getString(R.string.dataservice_upload));
			notification.contentView.setProgressBar(R.id.download_progressBar1,
					100, 0, true);
			notification.contentView.setImageViewResource(
					R.id.download_imageView1, android.R.drawable.stat_sys_upload);

			Intent notificationIntent = new Intent("android.intent.action.SEND");
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
			// 显示
			notificationManager.notify(flag_id, notification);
			// doInBackground never reads this argument and uses the userID field instead.
			new SigninTask().execute(userID);
		}

	}

	private void initDatas(Intent intent) {
		userID = intent.getStringExtra(KEY_USER_ID_STRING);
		userName = intent.getStringExtra(KEY_USER_NAME_STRING);
		userProvince = intent.getStringExtra(KEY_USER_PROVINCE_STRING);
		userSchool = intent.getStringExtra(KEY_USER_SCHOOL_STRING);
		userDepartment = intent.getStringExtra(KEY_USER_DEPARTMENT_STRING);
		// Defaults to 2007 when the extra is absent.
		inschool = intent.getLongExtra(KEY_USER_INSCHOOL_STRING, 2007);
	}

	/**
	 * 后台备份类
	 * 
	 */
	private class SigninTask extends AsyncTask<String, Boolean, Boolean> {

		OTSHandlerDelegate otsHandler;
		LCourseHelper lCourseHelper;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Users for whom isOldUser is false skip every upload step, yet the method still
				// returns true and a success notification is shown.
				if (lCourseHelper.isOldUser()) {

					// One Message is reused for every step: handleMessage is called directly and
					// reads arg1 at once, so later changes to arg1 do not alter earlier updates.
					Message message = new Message();
					message.what = MESSAGE_BACKUP.PERSENT.ordinal();
					message.arg1 = 0;
					messageHandler.handleMessage(message);

					// Class times come from the CommonConfigure defaults, both for this call and
					// for the per-user save below.
					otsHandler.setInclassTime(userProvince, userSchool,
							userDepartment, CommonConfigure
									.getDefaultUserTime());

					message.arg1 = 10;
					messageHandler.handleMessage(message);

					otsHandler
							.saveUserInclassTime(
									userID,
									CommonConfigure.getDefaultUserTime());

					message.arg1 = 20;
					messageHandler.handleMessage(message);

					// The term start is encoded from the year, month, day and week count held in
					// Common.
					otsHandler
							.saveUserShowBeginDate(
									userID,
									CommonConfigure
											.encodeTermBeginDate(
													Common.configure_begin_year,
													Common.configure_begin_month,
													Common.configure_begin_day,
													Common.configure_week_count));

					message.arg1 = 30;
					messageHandler.handleMessage(message);

					// 先删除所有课程
					otsHandler.deleteCourses(userID,
							OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal(),
							Common.getTermID());

					message.arg1 = 50;
					messageHandler.handleMessage(message);

					// 增加课程
					otsHandler.addCourse(userID, Common.getTermID(),
							lCourseHelper.getOTSCourse());

					message.arg1 = 80;
					messageHandler.handleMessage(message);

					// 增加课表信息
					otsHandler.addSchoolCourse(userSchool, userDepartment,
							lCourseHelper.getSchoolCourses(userID, userName,
									Common.getFixTermID(Common.getTermID(),
											inschool)));

					message.arg1 = 100;
					messageHandler.handleMessage(message);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On failure the progress notification is removed rather than replaced.
			if (!result) {
				Toast.makeText(OTSCourseBackupService.this, "Network Error!!",
						Toast.LENGTH_SHORT).show();
				notificationManager.cancel(flag_id);
				stopSelf();
			} else {
				Notification notification = new Notification(
						android.R.drawable.stat_sys_upload_done, resources
								.getText(R.string.dataservice_upload_succeed),
						System.currentTimeMillis());
				Intent notificationIntent = new Intent(
						"android.intent.action.SEND");
				PendingIntent contentIntent = PendingIntent.getActivity(
						OTSCourseBackupService.this, 0, notificationIntent, 0);
				notification.setLatestEventInfo(OTSCourseBackupService.this,
						resources
								.getString(R.string.dataservice_upload_succeed),
						resources
								.getString(R.string.string_toast_user_signin_service_success),
						contentIntent);
				notificationManager.notify(flag_id, notification);
				Toast.makeText(
						OTSCourseBackupService.this,
						R.string.string_toast_user_signin_dataexchange_complete,
						1000).show();
				stopSelf();
			}

		}

		@Override
		protected void onPreExecute() {
			// Created here on the UI thread before doInBackground runs, because doInBackground
			// dereferences both fields.
			lCourseHelper = new LCourseHelper(OTSCourseBackupService.this);
			otsHandler = new OTSHandlerDelegate();
			Toast.makeText(OTSCourseBackupService.this,
					R.string.string_toast_user_signin_dataexchange_begin, 1000)
					.show();
		}

	}

	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Other codes are ignored. For arg1 = 30 the bar becomes determinate at 30 of 100, and
			// the text reads the upload label followed by " 30%".
			if (msg.what == MESSAGE_BACKUP.PERSENT.ordinal()) {

				// 发出通知
				notification.contentView.setProgressBar(R.id.download_progressBar1,
						100, msg.arg1, false);
				notification.contentView.setTextViewText(R.id.download_textView1,
						resources.getString(R.string.dataservice_upload) + " "
								+ msg.arg1 + "%");
				notificationManager.notify(flag_id, notification);
			}

		}
	}

}

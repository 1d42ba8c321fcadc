/*
 * Runs one FTP download or upload in the background and reports it through a single status-bar
 * notification. Callers put connection details, paths and option flags into the start intent, and
 * onStart copies them into fields, builds a progress notification and, if the device is online,
 * starts a thread that connects and transfers. LJavaFTP reports events to lftpdDataListener, which
 * turns each one into a Message code and hands it straight to MyHandler. The handler updates or
 * replaces the notification and, on completion, a missing file or an error, disconnects and stops
 * the service. Static fields let callers choose activities, a follow-up service and a completion
 * listener before starting.
 */
package com.garvador.app.TimetableWidget.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.garvador.app.TimetableWidget.LJavaFTP;
import com.garvador.app.TimetableWidget.R;

public class DataService extends Service {

	public static Intent intent;
	/**
	 * Started after a finished transfer when run_after_download is set; it begins null, so callers
	 * assign it beforehand.
	 */
	public static Intent service = null;

	/**
	 * Default listener: onComplete returns true, so the normal success message and activity are
	 * kept, and onFileNotExist does nothing. Callers replace it through setOnDownloadListener.
	 */
	public static OnDownloadListener onDownloadListener = new OnDownloadListener() {

		@Override
		public void onFileNotExist() {

		}

		@Override
		public boolean onComplete() {
			return true;
		}
	};

	/**
	 * Extra keys that initData reads from the start intent.
	 */
	public static final String flag_ip = "ip";
	public static final String flag_username = "username";
	public static final String flag_psw = "psw";
	public static final String flag_localpath = "localpath";
	public static final String flag_ftppath = "ftppath";

	public static final String flag_isDownload = "isDownload";
	public static final String flag_gone_after_succeed = "gone_after_succeed";
	public static final String flag_delete_after_download = "delete_after_download";
	public static final String flag_run_after_download = "run_after_download";

	public static final String flag_succeed_message = "succeed_message";
	public static final String flag_error_message = "error_message";
	public static final String flag_succeed_message_uncomplete = "succeed_message_uncomplete";
	/**
	 * Activity opened by tapping the success notification when gone_after_succeed is false; an
	 * incomplete download overwrites it with activity_uncomplete.
	 */
	public static Class activity;
	public static Class activity_uncomplete;

	/**
	 * Every notify and cancel in this service uses this one id, so each new notification replaces
	 * the previous one rather than stacking.
	 */
	private static final int flag_id = 12345432;
	/**
	 * Message codes passed from lftpdDataListener to MyHandler.
	 */
	private static final int flag_updateProgress = 1;
	private static final int flag_start = 2;
	private static final int flag_completed = 3;
	private static final int flag_faild = 4;

	private static final int flag_zip_begin = 5;
	private static final int flag_zip_err = 6;
	private static final int flag_zip_exits = 7;

	private String ip;
	private String username;
	private String psw;
	private String localpath;
	private String ftppath;
	private NotificationManager notificationManager;
	private Notification notification;
	private LJavaFTP lJavaFTP;
	private MyHandler myHandler;

	/**
	 * Bridges LJavaFTP callbacks to MyHandler by calling handleMessage directly, so each update
	 * runs on whichever thread raises the callback.
	 */
	LJavaFTP.LFTPDataListener lftpdDataListener = new LJavaFTP.LFTPDataListener() {

		@Override
		public void transfer(long persent) {

			Message message = new Message();
			message.what = flag_updateProgress;
			message.arg1 = (int) persent;
			myHandler.handleMessage(message);

		}

		@Override
		public void start() {
			Message message = new Message();
			message.what = flag_start;
			myHandler.handleMessage(message);
		}

		@Override
		public void failed() {
			// No failure notification is posted, and the progress notification is removed.
			lJavaFTP.disconnect();
			notificationManager.cancel(flag_id);
			stopSelf();
		}

		@Override
		public void exits(boolean isexits) {
			// Only a false flag is acted on; when the file exists nothing is posted here.
			if (!isexits) {
				Message message = new Message();
				message.what = flag_zip_exits;
				myHandler.handleMessage(message);
			}
		}

		@Override
		public void completed() {
			Message message = new Message();
			message.what = flag_completed;
			myHandler.handleMessage(message);
		}

		@Override
		public void aborted() {

		}

		@Override
		public void zipError() {
			Message message = new Message();
			message.what = flag_zip_err;
			myHandler.handleMessage(message);
		}

		@Override
		public void zipBegin() {
			Message message = new Message();
			message.what = flag_zip_begin;
			myHandler.handleMessage(message);
		}
	};

	private boolean isDownload = false;
	private boolean gone_after_succeed = true;
	private boolean delete_after_download = false;
	private boolean run_after_download = false;

	private String succeed_message = "";
	private String succeed_message_uncomplete = "";
	private String error_message = "";

	/**
	 * Turns event codes into notification changes; every branch except start, progress and
	 * zip-begin ends the session with disconnect and stopSelf.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case flag_start:
				break;
			case flag_updateProgress:

				// 发出通知
				notification.contentView.setTextViewText(R.id.download_textView1, msg.arg1 + "%");
				notification.contentView.setProgressBar(R.id.download_progressBar1, 100, msg.arg1, false);
				// The icon follows isDownload, so the same layout serves both directions.
				notification.contentView.setImageViewResource(R.id.download_imageView1, isDownload ? android.R.drawable.stat_sys_download
						: android.R.drawable.stat_sys_upload);
				notificationManager.notify(flag_id, notification);

				break;
			case flag_completed:

				// an incomplete download switches to the "uncomplete" message and activity
				if(isDownload && !onDownloadListener.onComplete()){
					succeed_message = succeed_message_uncomplete;
					activity = activity_uncomplete;
				}

				// With gone_after_succeed (default true) the notification simply disappears;
				// otherwise it is replaced by a done notification that opens activity.
				if (gone_after_succeed) {
					// 取消通知
					notificationManager.cancel(flag_id);
				} else {
					Intent intent = new Intent(DataService.this, activity);
					PendingIntent pendingIntent = PendingIntent.getActivity(DataService.this, 0, intent, 0);
					Notification notification2;
					if (isDownload) {
						notification2 = new Notification(android.R.drawable.stat_sys_download_done, getResources().getString(R.string.dataservice_download_succeed),
								System.currentTimeMillis());

						notification2.setLatestEventInfo(DataService.this, getResources().getString(R.string.dataservice_download_succeed), succeed_message, pendingIntent);

					} else {
						notification2 = new Notification(android.R.drawable.stat_sys_upload_done, getResources().getString(R.string.dataservice_upload_succeed),
								System.currentTimeMillis());

						notification2.setLatestEventInfo(DataService.this, getResources().getString(R.string.dataservice_upload_succeed), succeed_message, pendingIntent);
					}

					notification2.contentIntent = pendingIntent;
					notificationManager.notify(flag_id, notification2);
				}

				// Runs before disconnect, so the remote file is removed while the session is still
				// open; an upload never deletes anything.
				if (isDownload && delete_after_download) {

					lJavaFTP.deleteFile(ftppath);

				}

				if (run_after_download) {
					startService(service);
				}

				// 关闭程序
				lJavaFTP.disconnect();
				stopSelf();

				break;
			case flag_zip_begin:
				// 发出通知
				notification.contentView.setTextViewText(R.id.download_textView1, getResources().getString(R.string.dataservice_zip));
				// arg1 is 0 here because the zip-begin message sets no argument, and the bar is
				// indeterminate, so the value is not shown.
				notification.contentView.setProgressBar(R.id.download_progressBar1, 100, msg.arg1, true);
				notificationManager.notify(flag_id, notification);
				break;
			case flag_zip_exits:
				// The error notification replaces the progress one under the same id, and its text
				// is error_message from the start intent.
				Intent intent = new Intent("android.intent.action.SEND");

				PendingIntent pendingIntent = PendingIntent.getActivity(DataService.this, 0, intent, 0);

				Notification notification2 = new Notification(android.R.drawable.stat_notify_error, getResources().getString(R.string.dataservice_zip_not_exist),
						System.currentTimeMillis());

				notification2.setLatestEventInfo(DataService.this, getResources().getString(R.string.dataservice_zip_not_exist), error_message, pendingIntent);

				notification2.contentIntent = pendingIntent;

				notificationManager.notify(flag_id, notification2);
				onDownloadListener.onFileNotExist();

				// 关闭程序
				lJavaFTP.disconnect();
				stopSelf();

				break;
			// Zip errors and any unrecognised code share this branch: the notification is left
			// showing the zip error text and the service stops.
			case flag_zip_err:
			default:
				// 发出通知
				notification.contentView.setTextViewText(R.id.download_textView1, getResources().getString(R.string.dataservice_zip_error));
				notification.contentView.setProgressBar(R.id.download_progressBar1, 100, msg.arg1, true);
				notificationManager.notify(flag_id, notification);

				// 关闭程序
				lJavaFTP.disconnect();
				stopSelf();
				break;
			}
		}
	}

	/**
	 * Absent string extras come back null; absent flags fall back to download off, hide-on-success
	 * on, and delete and follow-up off.
	 */
	private void initData(Intent intent) {
		this.ip = intent.getStringExtra(flag_ip);
		this.username = intent.getStringExtra(flag_username);
		this.psw = intent.getStringExtra(flag_psw);
		this.localpath = intent.getStringExtra(flag_localpath);
		this.ftppath = intent.getStringExtra(flag_ftppath);
		this.isDownload = intent.getBooleanExtra(flag_isDownload, false);
		this.gone_after_succeed = intent.getBooleanExtra(flag_gone_after_succeed, true);
		this.delete_after_download = intent.getBooleanExtra(flag_delete_after_download, false);
		this.run_after_download = intent.getBooleanExtra(flag_run_after_download, false);
		this.succeed_message = intent.getStringExtra(flag_succeed_message);
		this.error_message = intent.getStringExtra(flag_error_message);
		this.succeed_message_uncomplete = intent.getStringExtra(flag_succeed_message_uncomplete);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		lJavaFTP = new LJavaFTP();
		myHandler = new MyHandler();
		this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent stops the service at once, since there are no transfer details to use.
		if (intent == null) {
			stopSelf();
			return;
		}

		// 从意图中初始化数据
		initData(intent);
		// 设置FTP监听器
		lJavaFTP.setLFTPDataListener(lftpdDataListener);

		// 初始化通知
		Resources r = getResources();
		if (isDownload) {
			this.notification = new Notification(android.R.drawable.stat_sys_download, r.getString(R.string.dataservice_download), System.currentTimeMillis());
			// 显示自己的视图
			this.notification.contentView = new RemoteViews(getPackageName(), R.layout.download);
			this.notification.contentView.setTextViewText(R.id.download_textView1, r.getString(R.string.dataservice_connection));
			this.notification.contentView.setProgressBar(R.id.download_progressBar1, 100, 0, true);
			this.notification.contentView.setImageViewResource(R.id.download_imageView1, android.R.drawable.stat_sys_download);
		} else {

			this.notification = new Notification(android.R.drawable.stat_sys_upload, r.getString(R.string.dataservice_upload), System.currentTimeMillis());
			// 显示自己的视图
			this.notification.contentView = new RemoteViews(getPackageName(), R.layout.download);
			this.notification.contentView.setTextViewText(R.id.download_textView1, r.getString(R.string.dataservice_connection));
			this.notification.contentView.setProgressBar(R.id.download_progressBar1, 100, 0, true);
			this.notification.contentView.setImageViewResource(R.id.download_imageView1, android.R.drawable.stat_sys_upload);
		}
		// Tapping the progress notification fires a generic SEND action rather than a specific
		// activity.
		Intent notificationIntent = new Intent("android.intent.action.SEND");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;

		// When offline, an error notification is posted under the same id and the service stops
		// without starting a thread.
		if (!lJavaFTP.isConnectInternet(this)) {
			Notification notification = new Notification(android.R.drawable.stat_notify_error, r.getString(R.string.dataservice_network_error), System.currentTimeMillis());
			notification.setLatestEventInfo(DataService.this, r.getString(R.string.dataservice_network_error), "", contentIntent);
			notificationManager.notify(flag_id, notification);

			stopSelf();

		} else {

			// 显示
			notificationManager.notify(flag_id, notification);

			// The argument order differs: download passes ftppath then localpath, upload passes
			// localpath then ftppath. If connect returns false, the thread does nothing further.
			if (isDownload) {
				new Thread() {
					@Override
					public void run() {
						if (lJavaFTP.connect(ip, username, psw)) {
							lJavaFTP.download(ftppath, localpath);
						}
					}
				}.start();
			} else {
				new Thread() {
					@Override
					public void run() {
						if (lJavaFTP.connect(ip, username, psw)) {
							lJavaFTP.upload(localpath, ftppath);
						}
					}
				}.start();
			}

		}

	}

	/**
	 * Callback set by callers: onComplete decides whether a finished download counts as complete,
	 * and onFileNotExist is called after the missing-file notification is posted.
	 */
	public interface OnDownloadListener {
		public void onFileNotExist();

		public boolean onComplete();
	}

	public static void setOnDownloadListener(OnDownloadListener onCompletelistener) {
		onDownloadListener = onCompletelistener;
	}
}

package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.garvador.app.TimetableWidget.Activity.LUserAndTerm;
import com.garvador.app.TimetableWidget.Activity.ShareActivity;
import com.garvador.app.TimetableWidget.Service.DataService;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * share and receive course between different users and devices
 */
public class LSharedCourse {

	private LSkin lSkin;
	public static final String Shared = "Shared";
	public static final String Course = "Course";
	public static final String X = "X";
	public static final String __ = "_";
	/** only one instance to hold the usertermactivity */
	public static LUserAndTerm lUserAndTerm = null;
	/** flag whether usertermactivity is running */
	public static boolean isUsertermRun = false;

	/** make zip file for userterm */
	private File getSharedFileTerm(Context context, int user_id,
			int term_id, String share_code) {
		File zipFile = null;
		String dbPath = Common.getCourseDBPath(context);
		String xmlPath = Common.getXMLPath(context);
		LZipFile lZipFile = new LZipFile();
		File[] filesNeedToZip = new File[2];
		SharedPreferences shared = context.getSharedPreferences(
				Common.shared_sharedpreference, Context.MODE_PRIVATE);
		shared.edit().putInt(Common.shared_type, Common.SHARED_TYPE.TYPE_TERM.ordinal()).commit();
		shared.edit().putString(Common.shared_file_lists, Course + __ + Shared)
				.commit();
		shared.edit()
				.putLong(Common.shared_term_begin_date,
						CommonConfigure.getUsertermDateLong(context, user_id,
								term_id)).commit();
		/** the shared preference xml goes first into the zip */
		filesNeedToZip[0] = new File(xmlPath + Common.shared_sharedpreference
				+ ".xml");
		if (!filesNeedToZip[0].exists())
			return zipFile;
		filesNeedToZip[1] = new File(dbPath + Course + user_id + __ + term_id);
		if (!filesNeedToZip[1].exists())
			return zipFile;
		zipFile = new File(dbPath + share_code + ".zip");
		if (!zipFile.exists())
			try {
				zipFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return zipFile;
			}
		// zip course file
		String[] entryString = new String[2];
		entryString[0] = Common.shared_sharedpreference + ".xml";
		entryString[1] = Course + __ + Shared;
		lZipFile.zipFile(filesNeedToZip, zipFile, entryString);
		return zipFile;
	}

	private File getSharedFileUser(Context context, int user_id,
			String share_code) {
		File zipFile = null;
		String dbPath = Common.getCourseDBPath(context);
		String xmlPath = Common.getXMLPath(context);
		LZipFile lZipFile = new LZipFile();
		String[] userCourseFileNames = CommonConfigure.getUserDBFileName(
				context, user_id);
		if (null == userCourseFileNames)
			return zipFile;
		File[] filesNeedToZip = new File[userCourseFileNames.length + 1];
		String[] entryString = new String[filesNeedToZip.length];
		entryString[0] = Common.shared_sharedpreference + ".xml";
		StringBuilder fileListString = new StringBuilder();
		/** replace file name user id to X */
		for (int i = 1; i < entryString.length; i++) {
			entryString[i] = userCourseFileNames[i - 1].replace(user_id + __,
					X + __);
			fileListString.append(entryString[i]);
			if (i != entryString.length - 1) {
				fileListString.append(",");
			}
		}
		SharedPreferences shared = context.getSharedPreferences(
				Common.shared_sharedpreference, Context.MODE_PRIVATE);
		shared.edit().putInt(Common.shared_type, Common.SHARED_TYPE.TYPE_USER.ordinal()).commit();
		/* insert file lists to shared */
		shared.edit().putString(Common.shared_file_lists, fileListString.toString())
				.commit();
		shared.edit()
				.putString(Common.shared_userterm_ids,
						CommonConfigure.getUserTermIDString(context, user_id))
				.commit();
		shared.edit()
				.putString(
						Common.shared_userterm_begin_date,
						CommonConfigure.getUserDateLongString(
								context,
								user_id,
								CommonConfigure
										.decodeUserTermID(CommonConfigure
												.getUserTermIDString(context,
														user_id)))).commit();
		shared.edit()
				.putString(Common.shared_userterm_time,
						CommonConfigure.getUserTime(context, user_id))
				.commit();
		shared.edit()
				.putInt(Common.shared_userterm_term_id_max,
						CommonConfigure.getUserTermIDMax(context, user_id))
				.commit();
		/** the shared preference xml goes first into the zip */
		filesNeedToZip[0] = new File(xmlPath + Common.shared_sharedpreference
				+ ".xml");
		if (!filesNeedToZip[0].exists())
			return zipFile;
		for (int i = 1; i < filesNeedToZip.length; i++) {
			filesNeedToZip[i] = new File(dbPath + userCourseFileNames[i - 1]);
		}
		zipFile = new File(dbPath + share_code + ".zip");
		if (!zipFile.exists())
			try {
				zipFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return zipFile;
			}
		// zip files
		lZipFile.zipFile(filesNeedToZip, zipFile, entryString);
		return zipFile;
	}

	private boolean unzipFile(Context context, String destinationPath,
			String zipFilePath) {
		LZipFile lZipFile = new LZipFile();
		lZipFile.unzipFile(destinationPath, zipFilePath);
		return true;
	}

	@SuppressWarnings("deprecation")
	private boolean addSharedCourse(Context context) {
		String dbPath = Common.getCourseDBPath(context);
		String xmlPath = Common.getXMLPath(context);
		String sharedXMLFileName = Common.shared_sharedpreference + ".xml";
		/** move the shared xml into the shared preferences directory; MODE_MULTI_PROCESS reloads it */
		CommonConfigure.moveFile(dbPath, xmlPath, sharedXMLFileName);
		SharedPreferences shared = context.getSharedPreferences(
				Common.shared_sharedpreference, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		int shared_type = shared.getInt(Common.shared_type,
				-1);
		if (shared_type == -1)
			return false;
		if (shared_type == Common.SHARED_TYPE.TYPE_TERM.ordinal()) {
			addSharedTerm(context, shared);
		}
		if (shared_type == Common.SHARED_TYPE.TYPE_USER.ordinal()) {
			addSharedUser(context, shared);
		}
		return true;
	}

	public boolean decodeCourse(Context context, String share_code) {
		if (!isShareCodeName(share_code))
			return false;
		String dbPath = Common.getCourseDBPath(context);
		String zipFileName = share_code + ".zip";
		boolean bFlag = unzipFile(context, dbPath, dbPath + zipFileName);
		if (!bFlag)
			return false;
		bFlag = addSharedCourse(context);
		return bFlag;
	}

	private boolean addSharedUser(final Context context,
			final SharedPreferences shared) {
		lSkin = (LSkin) context.getApplicationContext();
		boolean bFlag = true;
		try {
			Looper.prepare();
		} catch (RuntimeException e) {
			e.printStackTrace();
			bFlag = false;
		}
		final LMyDialog alertDialog = new LMyDialog(context);
		final LEditText lEditText = new LEditText(context);
		alertDialog.setView(lEditText);
		alertDialog.setTitle(R.string.string_userandterm_title_adduser);
		Button imagebutton_left = new Button(context);
		imagebutton_left.setBackgroundDrawable(lSkin
				.getDialogButtonStatu());
		imagebutton_left.setText(R.string.string_courseedit_cancle);
		imagebutton_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					alertDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.addButton(imagebutton_left);
		Button imagebutton_right = new Button(context);
		imagebutton_right.setBackgroundDrawable(lSkin
				.getDialogButtonStatu());
		imagebutton_right.setText(R.string.string_courseedit_ok);
		imagebutton_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUser(lEditText.getEditableText().toString(), shared, context);
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(imagebutton_right);
		if (bFlag)
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Looper.myLooper().quit();
				}
			});
		try {
			alertDialog.show();
			if (bFlag) {
				Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean addUser(String text, SharedPreferences shared,
			Context context) {
		int user_id = CommonConfigure.addUser(context, text);
		String dbPath = Common.getCourseDBPath(context);
		if (user_id == -1)
			return false;
		// rename with new user id
		String[] fileLists = shared.getString(Common.shared_file_lists,
				"").split(",");
		String userterm_id = shared.getString(Common.shared_userterm_ids,
				"");
		String userterm_begin_date = shared.getString(
				Common.shared_userterm_begin_date, "");
		String userterm_time = shared.getString(Common.shared_userterm_time,
				"");
		int term_id_max = shared.getInt(
				Common.shared_userterm_term_id_max, 0);
		if (CommonConfigure.addUserShared(context, user_id, userterm_time,
				userterm_id, userterm_begin_date, term_id_max)) {
			for (int i = 0; i < fileLists.length; i++) {
				File file = new File(dbPath + fileLists[i]);
				if (isShareCodeName(fileLists[i]) && file.exists()) {
					CommonConfigure.changeFileName(dbPath,
							fileLists[i],
							fileLists[i].replaceAll("X", "" + user_id));
				}
			}
			// restart the user and term activity
			if (null != lUserAndTerm) {
				lUserAndTerm.finish();
				Intent intent = new Intent(lUserAndTerm, LUserAndTerm.class);
				lUserAndTerm.startActivity(intent);
			}
		} else {
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private boolean addSharedTerm(final Context context,
			final SharedPreferences shared) {
		CommonConfigure.OnUserChoosedListener listener = new CommonConfigure.OnUserChoosedListener() {
			@Override
			public void onChoose(int choosed_user_id) {
				// rename with new User and Term ID
				String dbPath = Common.getCourseDBPath(context);
				long term_begin_date = shared.getLong(
						Common.shared_term_begin_date, 0);
				int termID = CommonConfigure.addUserterm(context, choosed_user_id,
						CommonConfigure.decodeTermDateLong(term_begin_date));
				if (termID != -1)
				{
					CommonConfigure.changeFileName(dbPath,
							Course + __ + Shared, Course + choosed_user_id
									+ __ + termID);
				}
				// reopen the user and term activity
				if(lUserAndTerm == null) return;
					Intent intent = new Intent(lUserAndTerm, LUserAndTerm.class);
					lUserAndTerm.startActivity(intent);
					lUserAndTerm.finish();
			}
		};
		boolean bFlag = true;
		try {
			Looper.prepare();
		} catch (RuntimeException e) {
			e.printStackTrace();
			bFlag = false;
		}
		CommonConfigure.chooseUser(context, listener);
		if (bFlag) {
			Looper.loop();
		}
		return true;
	}

	/** the FTP host (host or host:port) from the setting timetable.ftp, by default the share server */
	private static String getFtpHost() {
		return System.getProperty("timetable.ftp", "203.0.113.10");
	}

	/** a share code is used as a single file name, locally and on the ftp server */
	private static boolean isShareCodeName(String share_code) {
		return share_code != null && share_code.indexOf('/') < 0
				&& share_code.indexOf('\\') < 0 && !share_code.contains("..");
	}

	private String getSharedCode() {
		String A_Z = "QWERTYUPLKJHGFDSAZXCVBNM";
		SecureRandom r = new SecureRandom();
		int nNum1 = r.nextInt(10);
		int nChar = r.nextInt(24);
		char ch = A_Z.charAt(nChar);
		int nNum2 = r.nextInt(10);
		int nNum3 = r.nextInt(10);
		return "" + nNum1 + ch + nNum2 + nNum3 + String.format(Locale.ROOT, "%06d", r.nextInt(1000000));
	}

	/**
	 * share current user,using ftp service
	 * 
	 * @param context
	 * @param user_id
	 */
	public boolean sharedUser(Context context, int user_id) {
		boolean bFlag = false;
		String share_code = getSharedCode();
		File zipFile = getSharedFileUser(context, user_id, share_code);
		if (zipFile == null)
			return bFlag;
		if (!zipFile.exists())
			return bFlag;
		Intent intent = null;
		Resources res = context.getResources();
		intent = new Intent(context, DataService.class);
		intent.putExtra("ip", getFtpHost());
		intent.putExtra("username", "<FTP_USERNAME>");
		intent.putExtra("psw", "<FTP_PASSWORD>");
		intent.putExtra("ftppath", "/public_ftp/Timetable/SHARE/");
		intent.putExtra("localpath", zipFile.getAbsolutePath());
		intent.putExtra("isDownload", false);
		intent.putExtra("gone_after_succeed", false);
		// succeed message
		intent.putExtra(
				"succeed_message",
				res.getString(R.string.sharedcourse_succeed_message)
						.replace("#", share_code));
		DataService.activity = ShareActivity.class;
		ShareActivity.sharedCode = share_code;
		context.startService(intent);
		bFlag = true;
		return bFlag;
	}

	/**
	 * share current user term,using ftp service
	 * 
	 * @param context
	 * @param user_id
	 * @param term_id
	 */
	public boolean sharedUserTerm(Context context, int user_id, int term_id) {
		boolean bFlag = false;
		String share_code = getSharedCode();
		File zipFile = getSharedFileTerm(context, user_id, term_id, share_code);
		if (zipFile == null)
			return bFlag;
		if (!zipFile.exists())
			return bFlag;
		Intent intent = null;
		Resources res = context.getResources();
		intent = new Intent(context, DataService.class);
		intent.putExtra("ip", getFtpHost());
		intent.putExtra("username", "<FTP_USERNAME>");
		intent.putExtra("psw", "<FTP_PASSWORD>");
		intent.putExtra("ftppath", "/public_ftp/Timetable/SHARE/");
		intent.putExtra("localpath", zipFile.getAbsolutePath());
		intent.putExtra("isDownload", false);
		intent.putExtra("gone_after_succeed", false);
		// succeed message
		intent.putExtra(
				"succeed_message",
				res.getString(R.string.sharedcourse_succeed_message)
						.replace("#", share_code));
		DataService.activity = ShareActivity.class;
		ShareActivity.sharedCode = share_code;
		context.startService(intent);
		bFlag = true;
		return bFlag;
	}

	/**
	 * get shared course from ftp service
	 * 
	 * @param context
	 */
	public boolean getSharedCourse(final Context context) {
		lSkin = (LSkin) context.getApplicationContext();
		final LMyDialog alertDialog = new LMyDialog(context);
		final LEditText lEditText = new LEditText(context);
		alertDialog.setView(lEditText);
		alertDialog.setTitle(R.string.sharedcourse_receive_title);
		Button imagebutton_left = new Button(context);
		imagebutton_left.setBackgroundDrawable(lSkin
				.getDialogButtonStatu());
		imagebutton_left.setText(R.string.string_courseedit_cancle);
		imagebutton_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(imagebutton_left);
		Button imagebutton_right = new Button(context);
		imagebutton_right.setBackgroundDrawable(lSkin
				.getDialogButtonStatu());
		imagebutton_right.setText(R.string.string_courseedit_ok);
		imagebutton_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadCourse(context, lEditText.getEditableText().toString());
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(imagebutton_right);
		alertDialog.show();
		return true;
	}

	/**
	 * download shared course from ftp service
	 * 
	 * @param context
	 * @param share_code
	 */
	private void downloadCourse(final Context context, final String share_code) {
		if (!isShareCodeName(share_code))
			return;
		Resources res = context.getResources();
		String dbPath = Common.getCourseDBPath(context);
		File zipFile = new File(dbPath + share_code + ".zip");
		if (!zipFile.exists())
			try {
				zipFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		Intent intent = null;
		intent = new Intent(context, DataService.class);
		intent.putExtra("ip", getFtpHost());
		intent.putExtra("username", "<FTP_USERNAME>");
		intent.putExtra("psw", "<FTP_PASSWORD>");
		intent.putExtra("ftppath", "/public_ftp/Timetable/SHARE/" + share_code
				+ ".zip");
		intent.putExtra("localpath", zipFile.getAbsolutePath());
		intent.putExtra("isDownload", true);
		intent.putExtra("gone_after_succeed", false);
		// delete file after download
		intent.putExtra("delete_after_download", true);
		// succeed message
		intent.putExtra("succeed_message", "");
		// uncomplete message
		intent.putExtra("succeed_message_uncomplete",
				res.getString(R.string.sharedcourse_download_uncomplete));
		// error message
		intent.putExtra("error_message",
				res.getString(R.string.sharedcourse_receive_file_not_exist));
		DataService.activity = Intent.createChooser(new Intent(Intent.ACTION_SEND), "").getClass();
		DataService.activity_uncomplete = LUserAndTerm.class;
		DataService.OnDownloadListener lDownloadListener = new DataService.OnDownloadListener() {

			@Override
			public void onFileNotExist() {
			}

			@Override
			public boolean onComplete() {
				boolean bFlag = true;
				if (isUsertermRun) {
					new Thread(new Runnable() {
						public void run() {
							decodeCourse(context, share_code);
						}
					}).start();
					SharedPreferences shared = context.getSharedPreferences(
							"Configure", Context.MODE_PRIVATE);
					shared.edit()
							.putBoolean(Common.flag_userterm_undecode, false)
							.commit();
				} else {
					SharedPreferences shared = context.getSharedPreferences(
							"Configure", Context.MODE_PRIVATE);
					shared.edit()
							.putBoolean(Common.flag_userterm_undecode, true)
							.commit();
					shared.edit()
							.putString(Common.flag_userterm_sharedcode,
									share_code).commit();
					bFlag = false;
				}
				return bFlag;
			}
		};
		DataService.setOnDownloadListener(lDownloadListener);
		context.startService(intent);
	}
}

// Stand-in for Umeng's com.mobclick.android.MobclickAgent (analytics and update check): events go nowhere, no update is ever found, no online parameter is set.
package com.mobclick.android;

import android.content.Context;
import android.os.Handler;

public class MobclickAgent {

	/** The answer of an update check that found no newer version. */
	private static final int NO_UPDATE = 1;

	private static volatile UmengUpdateListener updateListener;

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for an update and, once the check is done, tells the listener set by then. */
	public static void update(Context context) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE);
				}
			}
		});
	}

	/** Shows the dialog of an available update; there never is one. */
	public static void showUpdateDialog(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}

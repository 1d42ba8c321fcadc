package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Use official share api
 */
public class LShare {

	/**
	 * share string,using official share api
	 * 
	 * @param shareString
	 *            share string
	 * @param title
	 * @param context
	 */
	public static void share(String shareString, String title, Context context) {
		String[] receiver = { "feedback@mail.example" };
		Intent intent = new Intent(Intent.ACTION_SEND);
		String s = Build.MODEL + " " + Build.VERSION.RELEASE + "\r\n";
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, shareString + " " + s);
		intent.putExtra(Intent.EXTRA_EMAIL, receiver);
		context.startActivity(Intent.createChooser(intent, title));
	}
}

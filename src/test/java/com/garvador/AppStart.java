package com.garvador;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;
import com.garvador.navigation_page.NavigationActivity;

/**
 * The start of the app: runs it under Robolectric as a user would, from the launcher's
 * NavigationActivity (the setup guide on a first run) through "set the date", "set class times"
 * and "skip" to the timetable. It prints the text that each screen shows and saves a PNG of each one into the
 * folder given as the first argument (default target/app-start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private File outDir;

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("app.start.out", args[0]);
		}
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The test runs in Robolectric's own class loader, so the folder comes as a property.
		outDir = new File(System.getProperty("app.start.out", "target/app-start"));
		outDir.mkdirs();
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(guide, "1-guide");

		guide.findViewById(R.id.input_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show(dialog.getWindow().getDecorView(), "2-set-date", "dialog");
			if (dialog instanceof AlertDialog) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		View setTime = guide.findViewById(R.id.input_button2);
		if (setTime.isEnabled()) {
			setTime.performClick();
			open(guide, "3-time-setting");
		}

		guide.findViewById(R.id.button4).performClick();
		open(guide, "4-timetable");
	}

	/** Starts the activity that the last click asked for, as the system would, and shows it. */
	private void open(Activity from, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			System.out.println("== " + name + ": nothing was started");
			return;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		show(Robolectric.buildActivity(type, intent).setup().get(), name);
	}

	private void show(Activity activity, String name) throws Exception {
		show(activity.getWindow().getDecorView(), name,
				activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
	}

	private void show(View root, String name, String what) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + name + ": " + what);
		print(root, "  ");
		saveImage(root, new File(outDir, name + ".png"));
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + text.toString().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private void saveImage(View root, File file) throws Exception {
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (image: " + file.getPath() + ")");
	}
}

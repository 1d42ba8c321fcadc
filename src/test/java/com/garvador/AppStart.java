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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.navigation_page.NavigationActivity;

/**
 * The start of the app: runs it under Robolectric as a user would, from the launcher's
 * NavigationActivity (the setup guide on a first run) through "set the date", "set class times"
 * (saved) and "set courses" to the timetable, adds two courses there, then starts the app again
 * (a later run), which goes straight on to the week grid with those courses. It prints the text
 * that each screen shows and saves a PNG of each one into the folder given as the first argument
 * (default target/app-start).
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
		// First run: the setup guide. "New", then the term's start date, the class times and courses.
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(guide, "1-guide");
		ViewGroup choices = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.newuser_viewFlipper)).getChildAt(0);
		choices.getChildAt(0).performClick();

		guide.findViewById(R.id.input_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		show(dialog.getWindow().getDecorView(), "2-set-date", "dialog");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		guide.findViewById(R.id.input_button2).performClick();
		Activity timeSetting = open(guide, "3-time-setting");
		timeSetting.findViewById(R.id.timesetting_Button03).performClick();
		idle();

		guide.findViewById(R.id.input_button3).performClick();
		CourseMainActivity main = (CourseMainActivity) open(guide, "4-timetable");
		// Monday's class 1 and Wednesday's class 3, as the grid's menu on an empty cell adds them.
		addCourse(main, "Maths", 0, 0);
		addCourse(main, "Physics", 2, 2);

		// A later run goes straight on to the week grid.
		NavigationActivity later = Robolectric.buildActivity(NavigationActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		open(later, "6-later-run");
	}

	/** Adds a course in InputActivity, as "Add" in the menu of an empty cell of the grid does. */
	private void addCourse(CourseMainActivity main, String name, int weekday, int period) throws Exception {
		main.onInsertCourse(weekday, period);
		InputActivity input = (InputActivity) open(main, "5-add-" + name);
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText(name);
		shadowOf(input).clickMenuItem(1);
		idle();
		shadowOf(main).receiveResult(input.getIntent(), shadowOf(input).getResultCode(),
				shadowOf(input).getResultIntent());
		idle();
	}

	/** The app's AsyncTasks run on their own threads here, as on a phone: gives them time to end. */
	private void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the activity that the last click asked for, as the system would, and shows it. */
	private Activity open(Activity from, String name) throws Exception {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		show(activity, name);
		return activity;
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
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view.getId() == R.id.course_layout) {
			// a row of the week grid: the course in each day's cell
			StringBuilder row = new StringBuilder(indent + "|");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CharSequence name = ((TextView) ((ViewGroup) view).getChildAt(i).findViewById(R.id.textView_name)).getText();
				row.append(' ').append(name.length() == 0 ? "-" : name).append(" |");
			}
			System.out.println(row);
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

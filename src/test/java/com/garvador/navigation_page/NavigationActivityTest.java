/*
 * Runs NavigationActivity under Robolectric to check the first-run guide. Within one test, the
 * first launch shows the guide, and a later launch finishes at once and starts CourseMainActivity,
 * so the first launch leaves a saved mark that the second reads. The guide unlocks its steps in
 * order: start date, then class times, then courses. Launching with the RUN_FLAG extra reopens the
 * guide with every step open, and its skip button then only closes.
 */
package com.garvador.navigation_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import org.holoeverywhere.widget.DatePicker;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.TimeSetting;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void firstRunShowsTheGuideAndALaterRunOpensTheTimetable() {
		// The first launch in a test stays open and shows the new-user input.
		NavigationActivity first = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertFalse(first.isFinishing());
		assertNotNull(first.findViewById(R.id.new_user_input));

		NavigationActivity later = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// The second launch finishes immediately and hands over to CourseMainActivity.
		assertTrue(later.isFinishing());
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(CourseMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theGuideSetsTheStartDateThenTheClassTimesThenGoesOnToTheCourses() {
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		Button date = (Button) guide.findViewById(R.id.input_button1);
		Button time = (Button) guide.findViewById(R.id.input_button2);
		Button course = (Button) guide.findViewById(R.id.input_button3);
		// Before a start date is chosen, only the date step is enabled.
		assertFalse(time.isEnabled());
		assertFalse(course.isEnabled());

		date.performClick();
		// Runs pending main-thread work so the date dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker_start_day);
		picker.updateDate(2013, Calendar.SEPTEMBER, 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences configure = guide.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		assertEquals(2013, configure.getInt("configure_begin_year", -1));
		// Calendar months start at 0, so SEPTEMBER is stored as 8 while the button text below
		// shows 9, as in "2013/9/2".
		assertEquals(Calendar.SEPTEMBER, configure.getInt("configure_begin_month", -1));
		assertEquals(2, configure.getInt("configure_begin_day", -1));
		assertEquals("2013/9/2", date.getText().toString());
		assertTrue(time.isEnabled());

		time.performClick();
		Intent timeSetting = shadowOf(guide).getNextStartedActivity();
		assertEquals(TimeSetting.class.getName(), timeSetting.getComponent().getClassName());
		// The time step opens TimeSetting in its setting mode.
		assertEquals(TimeSetting.FLAG_SETTING, timeSetting.getIntExtra(TimeSetting.KEY_USERTERM_DO_WHAT, -1));
		assertTrue(course.isEnabled());

		course.performClick();
		assertEquals(CourseMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Going on to the courses also finishes the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void reopenedWithRunFlagAllStepsAreOpenAndSkipOnlyCloses() {
		NavigationActivity first = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// On a first run, skip starts the timetable as well.
		first.findViewById(R.id.button4).performClick();
		assertEquals(CourseMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// RUN_FLAG keeps the guide open although it has already run once.
		NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class,
				new Intent().putExtra(NavigationActivity.RUN_FLAG, true)).setup().get();
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.input_button2).isEnabled());
		assertTrue(again.findViewById(R.id.input_button3).isEnabled());
		again.findViewById(R.id.button4).performClick();
		assertTrue(again.isFinishing());
		// Skip in this mode closes without starting another activity.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}

/*
 * Drives the app through Robolectric to check class times, the term start, and the alerts and
 * ringer changes tied to classes. Tests that depend on the time of day first call clockAt, which
 * swaps the default time zone so that local time reads a chosen minute without touching the system
 * clock; restoreZone puts the original zone back after each test. putTimetable and putToday write
 * class times, the term start and courses straight into storage, startApp walks from the guide
 * screen to CourseMainActivity, and menu helpers pick alert or ringer options. Alarms are looked
 * up in the shadow AlarmManager by the service their PendingIntent targets, and fire runs that
 * service as the system would when the alarm goes off, so a test can move the clock and fire
 * alarms in order.
 */
package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_time;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.TimeSetting;
import com.garvador.app.TimetableWidget.Service.AlertService;
import com.garvador.app.TimetableWidget.Service.StrongTimerService;
import com.garvador.app.TimetableWidget.Service.TimerServiceWatcher;
import com.garvador.navigation_page.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class ClassTimeAlertTest {

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run as soon as they are started, so each step has finished before the next.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * One day in milliseconds; clockAt does its date arithmetic in whole days of this length.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Captured when the test instance is built, before any clockAt runs, so restoreZone can put
	 * back the zone the JVM started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** The instant at which the clock last read the minute set by clockAt. */
	private long clockSet;

	/** The local date, in days since the epoch, that the test's first clockAt chose; null before it. */
	private Long date;

	/**
	 * The clock that the app reads through Calendar: a zone in which local time is now the given
	 * minute of the day, 0 seconds. The first call takes the zone nearest to UTC; later ones keep its
	 * date, so the weekday stays the same through the test.
	 */
	private void clockAt(int minuteOfDay) {
		clockSet = System.currentTimeMillis();
		if (date == null) {
			// The shift from UTC that makes local time read minuteOfDay, taken in [0, DAY); at
			// 03:00 UTC with minuteOfDay 570 (9:30) it is 390 minutes.
			long offset = Math.floorMod(minuteOfDay * 60000L - clockSet, DAY);
			// A shift above half a day is taken instead as the same local time on the previous
			// day, so the shift stays within about twelve hours either way; date is the local day
			// number that shift reaches.
			date = Math.floorDiv(clockSet + (offset > DAY / 2 ? offset - DAY : offset), DAY);
		}
		// The raw offset is chosen so that clockSet plus it lands exactly on minuteOfDay of date;
		// later calls reuse date, so going from 9:30 to 10:45 only raises the offset by 75
		// minutes, and the value stays within about a day, which fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) (date * DAY + minuteOfDay * 60000L - clockSet), "GMT"));
	}

	@After
	public void restoreZone() {
		// Runs after every test, whether or not the test called clockAt.
		TimeZone.setDefault(zone);
	}

	/**
	 * Class times 8:00-8:45, 10:00-10:45 and 14:00-14:45, a term that begins today, and Maths in
	 * today's second class, put in through CommonConfigure, Common and DataManager.
	 */
	private static void putTimetable(Context context) {
		// Cleared first so that only the three class times below are in the list.
		CommonDatas.arrayList_inclasstimes.clear();
		// 480, 600 and 840 minutes are 8:00, 10:00 and 14:00; every class lasts 45 minutes.
		for (int begin : new int[] { 480, 600, 840 }) {
			CommonDatas.arrayList_inclasstimes.add(new class_inclass_time(begin, begin + 45));
		}
		CommonConfigure.saveConfigures(context);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based and is passed on as it is; the term begins on today's local
		// date as set by clockAt.
		Common.saveBeginDate(context, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Index 1 is the second class, 10:00-10:45.
		putToday(context, "Maths", 1, "R101");
	}

	/** A course in today's class {@code classIndex}. */
	private static void putToday(Context context, String name, int classIndex, String room) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.notes = "";
		course.teacher = "T";
		course.credit = "2";
		course.category = "0";
		// The course and its slot span weeks 0 to 19, so with a term beginning today the slot
		// applies in the current week.
		course.week_from = "0";
		course.week_to = "19";
		course.class_count = "20";
		// Turns Calendar's Sunday=1 to Saturday=7 into a Monday-first index: Monday (2) gives
		// (2+5)%7 = 0 and Sunday (1) gives 6.
		class_inclass_info slot = new class_inclass_info((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, classIndex, null);
		slot.week_from = 0;
		slot.week_to = 19;
		slot.position = room;
		course.arrayList_inclass_info.add(slot);
		// Each call opens the database, inserts one course and closes it again.
		DataManager dataManager = new DataManager(context);
		dataManager.openDataBase();
		dataManager.insertCourse(course);
		dataManager.closeDataBase();
	}

	/** The alarm set for the given service, or null. */
	private static ScheduledAlarm alarmFor(Class<?> service) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Alarms are matched on the class name of the component in their PendingIntent's saved
			// intent; the first match is returned.
			if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Cancels every alarm, as a reboot does. */
	private static void clearAlarms() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Cancelling by each alarm's own PendingIntent removes it from the shadow's list.
			alarms.cancel(alarm.operation);
		}
	}

	/** The alarm goes off: its service runs. */
	private static void fire(ScheduledAlarm alarm, Class<? extends Service> service) throws InterruptedException {
		// The service is started with the intent its alarm carries, flags 0 and start id 1, and
		// the looper is then idled so work it posted has run.
		Robolectric.buildService(service, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		idle();
	}

	/** Picks a row of the single-choice dialog that the menu item opens, then OK. */
	private static void chooseInMenu(CourseMainActivity main, int item, int row) throws InterruptedException {
		shadowOf(main).clickMenuItem(item);
		AlertDialog dialog = latestDialog();
		// The dialog's single-choice list is found by walking its view tree; a row click only
		// selects it and the positive button applies the choice.
		listIn(dialog.getWindow().getDecorView()).performItemClick(null, row, row);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// Depth-first search that returns the first ListView found, or null when the tree has
		// none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Taps the preference with the given key in PreferenceShow's list. */
	private static void tap(PreferenceShow preferences, int key) {
		ListView list = preferences.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the Preference found for the key's string; every
			// matching row is clicked, as the loop does not stop at the first.
			if (list.getAdapter().getItem(i) == preferences.findPreference(preferences.getString(key))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private static PreferenceShow openPreferences(CourseMainActivity main) throws Exception {
		shadowOf(main).clickMenuItem(R.id.item_preference);
		return (PreferenceShow) open(main);
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the last click asked for, as the system would. */
	private static Activity open(Activity from) throws Exception {
		// Idled first so that the startActivity asked for by the click has been recorded.
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** From the launcher past the first-run guide to the timetable. */
	private static CourseMainActivity startApp() throws Exception {
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// button4 is the guide's way on to the timetable.
		guide.findViewById(R.id.button4).performClick();
		return (CourseMainActivity) open(guide);
	}

	private static AlertDialog latestDialog() throws InterruptedException {
		// Idled first so that a dialog created by a posted message exists before it is fetched.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void setTime(AlertDialog dialog, int begin, int end) throws InterruptedException {
		TimePicker from = (TimePicker) dialog.findViewById(R.id.TimePicker01);
		TimePicker to = (TimePicker) dialog.findViewById(R.id.TimePicker02);
		// Minutes of the day are split into hour and minute: 595 gives 9 and 55.
		from.setCurrentHour(begin / 60);
		from.setCurrentMinute(begin % 60);
		to.setCurrentHour(end / 60);
		to.setCurrentMinute(end % 60);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void classTimesAndTermStartAreSavedAndBackedUp() throws Exception {
		CourseMainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.item_time_setting);
		TimeSetting timeSetting = (TimeSetting) open(main);
		ListView list = (ListView) timeSetting.findViewById(R.id.timesetting_ListView01);
		// populateItems makes the ListView create its row views, so getChildAt(1) below returns
		// the second class's row.
		shadowOf(list).populateItems();
		assertEquals(4, list.getAdapter().getCount());

		// The second class becomes 9:55-10:40, and a fifth one is added at 19:00-19:45.
		list.getChildAt(1).findViewById(R.id.item3_Button01).performClick();
		setTime(latestDialog(), 9 * 60 + 55, 10 * 60 + 40);
		timeSetting.findViewById(R.id.timesetting_Button02).performClick();
		setTime(latestDialog(), 19 * 60, 19 * 60 + 45);
		// One that overlaps another class is refused.
		timeSetting.findViewById(R.id.timesetting_Button02).performClick();
		setTime(latestDialog(), 10 * 60 + 30, 11 * 60);
		assertEquals(5, list.getAdapter().getCount());
		// One left with Back is not kept either.
		timeSetting.findViewById(R.id.timesetting_Button02).performClick();
		latestDialog().onBackPressed();
		idle();
		assertEquals(5, list.getAdapter().getCount());

		// Done asks first for the term's start date and its week count.
		timeSetting.findViewById(R.id.timesetting_Button03).performClick();
		AlertDialog dateDialog = latestDialog();
		((DatePicker) dateDialog.findViewById(R.id.datePicker_start_day)).updateDate(2024, Calendar.SEPTEMBER, 2);
		((Spinner) dateDialog.findViewById(R.id.spinner_week_count)).setSelection(17);
		// Confirming the date dialog saves the settings and finishes TimeSetting.
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(timeSetting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(timeSetting).getResultCode());
		// Saving asks for StrongTimerService to be started; the shadow only records the request.
		assertEquals(StrongTimerService.class.getName(), shadowOf(timeSetting).getNextStartedService().getComponent().getClassName());
		SharedPreferences configure = timeSetting.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		// Begin and end minutes of the five classes, read in pairs at 2i and 2i+1: 8:00-9:00,
		// 9:55-10:40, 15:00-16:00, 17:00-18:00 and 19:00-19:45.
		int[] times = { 480, 540, 595, 640, 900, 960, 1020, 1080, 1140, 1185 };
		for (int i = 0; i < 5; i++) {
			// The default -2 is one the app does not store, so a missing key fails here and the
			// check on a sixth class can tell a stored -1 apart from an absent key.
			assertEquals(times[2 * i], configure.getInt("configure_class_" + i + "_begin_time", -2));
			assertEquals(times[2 * i + 1], configure.getInt("configure_class_" + i + "_end_time", -2));
		}
		assertEquals(-1, configure.getInt("configure_class_5_begin_time", -2));
		assertEquals(2024, configure.getInt("configure_begin_year", -1));
		assertEquals(Calendar.SEPTEMBER, configure.getInt("configure_begin_month", -1));
		assertEquals(2, configure.getInt("configure_begin_day", -1));
		assertEquals(17, configure.getInt("configure_week_count", -1));
		File backup = new File(timeSetting.getDataDir(), "shared_prefs/Configure_backup.xml");
		// The backup copy of the Configure preferences is read as raw XML and must hold the begin
		// time of the added fifth class.
		assertTrue(new String(Files.readAllBytes(backup.toPath())).contains("\"configure_class_4_begin_time\" value=\"1140\""));
	}

	@Test
	public void theNextClassIsAlertedWithItsCourseNameAndAgainAfterABoot() throws Exception {
		// 9:30 local time, half an hour before Maths begins at 10:00.
		clockAt(9 * 60 + 30);
		Context context = RuntimeEnvironment.getApplication();
		putTimetable(context);
		CourseMainActivity main = startApp();
		// "5 minutes before".
		chooseInMenu(main, R.id.menu_alert_setting, 1);

		assertEquals(StrongTimerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		ScheduledAlarm watcher = alarmFor(TimerServiceWatcher.class);
		// The watcher alarm repeats once a day and, as checked next, first goes off at 12 local
		// time.
		assertEquals(DAY, watcher.getIntervalMs());
		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(watcher.getTriggerAtMs());
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		ScheduledAlarm alert = alarmFor(AlertService.class);
		// The alert is due at 9:55, five minutes before Maths and 25 minutes after the clock was
		// set; the one-minute delta allows for seconds passing and for a trigger rounded to the
		// minute.
		assertEquals(clockSet + 25 * 60000L, alert.getTriggerAtMs(), 60000);

		// Same date as before, so the weekday and the Maths slot stay the same.
		clockAt(9 * 60 + 55);
		fire(alert, AlertService.class);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 100 times at 50 ms, five seconds in all, until a notification has been
		// posted.
		for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
		}
		// The ticker begins with the course name and its room joined by "@".
		assertTrue(shadowOf(notifications).getAllNotifications().get(0).tickerText.toString().startsWith("Maths@R101"));

		// A boot clears the alarms; LBootReceiver sets them again.
		clockAt(9 * 60 + 30);
		// The clock is back at 9:30 on the same date, so after the boot the alert should again be
		// 25 minutes ahead.
		clearAlarms();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(clockSet + 25 * 60000L, alarmFor(AlertService.class).getTriggerAtMs(), 60000);
		assertEquals(DAY, alarmFor(TimerServiceWatcher.class).getIntervalMs());
	}

	@Test
	public void whenAClassEndsTheAlertMovesOnToTheDaysNextClass() throws Exception {
		clockAt(9 * 60 + 30);
		Context context = RuntimeEnvironment.getApplication();
		putTimetable(context);
		// Chemistry takes class index 2, 14:00-14:45, the day's next class after Maths.
		putToday(context, "Chemistry", 2, "R202");
		CourseMainActivity main = startApp();
		// "5 minutes before".
		chooseInMenu(main, R.id.menu_alert_setting, 1);
		// The shadow only records startService, so the service is built and started here to
		// schedule its own alarms.
		Robolectric.buildService(StrongTimerService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		idle();

		// StrongTimerService's alarms go off as Maths begins and as it ends.
		clockAt(10 * 60);
		fire(alarmFor(StrongTimerService.class), StrongTimerService.class);
		clockAt(10 * 60 + 45);
		fire(alarmFor(StrongTimerService.class), StrongTimerService.class);
		// At 10:45 the next alert is for Chemistry at 13:55, that is 190 minutes after the clock
		// was set.
		assertEquals(clockSet + (13 * 60 + 55 - (10 * 60 + 45)) * 60000L, alarmFor(AlertService.class).getTriggerAtMs(), 60000);
	}

	@Test
	public void theRingerIsSilentFromTheBeginToTheEndOfAClass() throws Exception {
		// 9:58, two minutes before Maths begins.
		clockAt(9 * 60 + 58);
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		putTimetable(context);
		CourseMainActivity main = startApp();
		// "Silent".
		chooseInMenu(main, R.id.menu_profile_setting, 1);
		// Built and started here because the shadow only records the startService request.
		Robolectric.buildService(StrongTimerService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		idle();
		// Before the class begins the ringer is left as the test set it.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// StrongTimerService's alarm goes off as the class begins, then as it ends.
		ScheduledAlarm begin = alarmFor(StrongTimerService.class);
		// The first alarm is two minutes ahead, at 10:00.
		assertEquals(clockSet + 2 * 60000L, begin.getTriggerAtMs(), 60000);
		clockAt(10 * 60);
		fire(begin, StrongTimerService.class);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		ScheduledAlarm end = alarmFor(StrongTimerService.class);
		// The next alarm is 45 minutes after 10:00, at 10:45, when Maths ends.
		assertEquals(clockSet + 45 * 60000L, end.getTriggerAtMs(), 60000);
		clockAt(10 * 60 + 45);
		fire(end, StrongTimerService.class);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void preferencesSetTheAlertKindsAndTheRingerModeAfterClass() throws Exception {
		CourseMainActivity main = startApp();
		PreferenceShow preferences = openPreferences(main);
		// The arrays run in parallel: for each i, the preference key, the stored int's name, the
		// summary shown after the choice, and the row that is picked.
		int[] keys = { R.string.string_key_alert_course_category, R.string.string_key_alert_course_after_time,
				R.string.string_key_alert_course_after_category, R.string.string_key_course_profile_resumeto,
				R.string.string_key_list_showflag, R.string.string_key_list_timeinfo };
		String[] names = { CommonAlert.alerted_begin_category, CommonAlert.alerted_end, CommonAlert.alerted_end_category,
				Common.configure_profilesetting, "configure_show_flag", "configure_show_inclass_flag" };
		String[] summaries = { "Notify with sound", "10 minutes before the end", "Vibrate three times", "Normal",
				"Next classes", "None" };
		int[] choices = { 3, 2, 3, 3, 1, 2 };
		SharedPreferences configure = preferences.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		for (int i = 0; i < keys.length; i++) {
			tap(preferences, keys[i]);
			// The tap opens a list dialog; clicking a row alone saves the choice, with no OK
			// button pressed.
			latestDialog().getListView().performItemClick(null, choices[i], choices[i]);
			idle();
			// The -1 default cannot equal any of the chosen rows, so a missing value fails here.
			assertEquals(choices[i], configure.getInt(names[i], -1));
			assertEquals(summaries[i], preferences.findPreference(preferences.getString(keys[i])).getSummary());
		}
		// reopened, each shows what was chosen
		PreferenceShow reopened = openPreferences(main);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(summaries[i], reopened.findPreference(reopened.getString(keys[i])).getSummary());
		}
		// The three alert settings each tell AlertBroadcast.
		int alertChanges = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Broadcasts with other actions are not counted.
			alertChanges += Common.broadcast_alert_change.equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(3, alertChanges);
	}

	@Test
	public void onAHolidayTheRingerStaysAndNoAlertIsSet() throws Exception {
		clockAt(9 * 60 + 30);
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		putTimetable(context);
		CourseMainActivity main = startApp();
		// Row 1 of each menu: an alert five minutes before, and the silent ringer.
		chooseInMenu(main, R.id.menu_alert_setting, 1);
		chooseInMenu(main, R.id.menu_profile_setting, 1);
		// Turns on the forced-holiday preference.
		tap(openPreferences(main), R.string.string_key_checkbox_forceholiday);
		// Alarms set so far are dropped, so any AlertService alarm found afterwards was set by the
		// broadcast below.
		clearAlarms();

		clockAt(10 * 60);
		// At 10:00 the class-change broadcast is sent directly, with 2 as its timepoint index, in
		// place of an alarm going off.
		context.sendBroadcast(new Intent(Common.broadcast_inclass_change).putExtra(Common.configure_timepoint_index, 2));
		idle();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(null, alarmFor(AlertService.class));
	}
}

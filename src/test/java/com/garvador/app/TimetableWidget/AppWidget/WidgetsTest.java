/*
 * Drives the timetable's home-screen widgets under Robolectric and checks what their views show
 * and what their buttons start. Before each test, a whole-day first class time and a second one
 * are saved, and the term's begin date is set fourteen days back. Maths and Art are then put in on
 * every day, so each widget is in week 3 with Maths current and Art next. A test creates a widget
 * through the shadow manager, reads its views by id and clicks buttons, idling the main looper so
 * the resulting updates land. For the configure screens it asserts the result they finish with,
 * and tests that page away from the current course wait in real time for the widget to come back
 * to it.
 */
package com.garvador.app.TimetableWidget.AppWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_time;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.CommonWidget;
import com.garvador.app.TimetableWidget.CourseEditTest;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.WidgetConfigure1;
import com.garvador.app.TimetableWidget.WidgetConfigure2;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.WeekWidgetConfigure;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.navigation_page.NavigationActivity;
import com.larswerkman.colorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ProviderAppWidgetManager.class)
public class WidgetsTest {

	/** As the launcher's AppWidgetService does, an update of a provider goes to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ProviderAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * The ids are looked up for the provider and the views are handed to the per-id update, so
		 * getViewFor also shows updates that widget code sends by provider name.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private LCourseHelper helper;
	/**
	 * Shadow of the application's widget manager; the tests call getViewFor again after each click
	 * rather than keep a view read earlier.
	 */
	private ShadowAppWidgetManager widgets;

	/**
	 * Builds a course held at the same slot on each of the seven days, weeks 0 to 19, with room
	 * "R" plus the slot, so slot 0 gives the "R0" and slot 1 the "R1" that the widgets show.
	 */
	private static class_course_data course(String name, int slot) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.credit = "2";
		course.category = "1";
		course.week_from = "0";
		course.week_to = "19";
		course.class_count = "0";
		for (int day = 0; day < 7; day++) {
			class_inclass_info info = new class_inclass_info(day, slot, null);
			info.week_from = 0;
			info.week_to = 19;
			info.position = "R" + slot;
			course.arrayList_inclass_info.add(info);
		}
		return course;
	}

	@Before
	public void startAppAndPutCoursesIn() {
		// The class-time list is static and so outlives a test; it is cleared before the two times
		// go in, so that times added by an earlier test, such as the third one below, are not
		// carried over.
		Robolectric.buildActivity(NavigationActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		// two classes a day, the first lasting all day so that it is always the current one;
		// the term began two weeks ago; Maths is every day's first class, Art its second
		CommonDatas.arrayList_inclasstimes.clear();
		// Minutes 0 to 1440 cover the whole day, so at whatever hour the test runs, slot 0, and
		// with it Maths, is the current class; the second time follows it, which keeps Art next.
		CommonDatas.arrayList_inclasstimes.add(new class_inclass_time(0, 1440));
		CommonDatas.arrayList_inclasstimes.add(new class_inclass_time(1440, 1441));
		CommonConfigure.saveConfigures(app);
		Calendar begin = Calendar.getInstance();
		// Fourteen days back puts today in the term's third week, the "3" and "[Week 3]" the
		// widgets are expected to show.
		begin.add(Calendar.DATE, -14);
		// The month goes in as Calendar.MONTH gives it, counted from zero.
		Common.saveBeginDate(app, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DATE));
		helper = new LCourseHelper(app);
		helper.insertCourse(course("Maths", 0));
		helper.insertCourse(course("Art", 1));
		helper.startBroadcast();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Casts the found view to TextView, so the id must name a text view in the given tree.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first, a parent before its children and children in index order, so the first match in
	 * that order wins; null when nothing matches.
	 */
	private static View find(View root, java.util.function.Predicate<View> wanted) {
		if (wanted.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View withText(View root, String text) {
		// Matches only when the whole text equals the given string.
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/**
	 * Idling after the click runs what it posted, such as a widget update or a dialog, before the
	 * test reads anything.
	 */
	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits up to 15 s for the widget's own timer to bring back its regular content. */
	private void awaitText(int widgetId, int viewId, String expected) throws InterruptedException {
		// 75 passes of 200 ms make up the 15 s. The loop stops at the first match, and each pass
		// sleeps and then idles the main looper so anything posted meanwhile runs before the text
		// is read again; the final assertEquals reports the last text seen if it never matches.
		for (int i = 0; i < 75 && !expected.equals(text(widgets.getViewFor(widgetId), viewId)); i++) {
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(expected, text(widgets.getViewFor(widgetId), viewId));
	}

	private Intent nextStarted() {
		// Each call removes the intent it returns, so successive calls see successive starts.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the screen's colour dialog, picks the colour and presses OK. */
	private static void pickColour(Activity screen, int colour) {
		// The dialog opened by the "Color" view is taken as the latest AlertDialog, and its custom
		// view is expected to be the ColorPicker.
		click(withText(screen.getWindow().getDecorView(), "Color"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ColorPicker) shadowOf(dialog).getView()).setColor(colour);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * The extra is read with a default of -1, so a result with no widget id fails for every id
	 * these tests pass.
	 */
	private static void assertReturnsWidgetId(Activity screen, int id) {
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void timetableWidgetShowsTheCurrentCourseAndItsArrowsPageThroughTheDay() throws Exception {
		int id = widgets.createWidget(TimetableWidget.class, R.layout.appwidget_layout2);
		View widget = widgets.getViewFor(id);
		// TextView06 holds the course, TextView08 its room, TextView07 the "Now" label and
		// TextView05 the week number.
		assertEquals("Maths", text(widget, R.id.TextView06));
		assertEquals("R0", text(widget, R.id.TextView08));
		assertEquals("Now", text(widget, R.id.TextView07));
		assertEquals("3", text(widget, R.id.TextView05));

		// Button02 opens the main activity with the widget flag set in the intent.
		click(widget.findViewById(R.id.Button02));
		Intent open = nextStarted();
		assertEquals(CourseMainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(Common.flag_is_widget, false));

		// Button01 on the day's first course leaves Maths shown, while Button03 moves on to the
		// second course, Art in R1.
		click(widget.findViewById(R.id.Button01));
		assertEquals("Maths", text(widgets.getViewFor(id), R.id.TextView06));
		click(widgets.getViewFor(id).findViewById(R.id.Button03));
		assertEquals("Art", text(widgets.getViewFor(id), R.id.TextView06));
		assertEquals("R1", text(widgets.getViewFor(id), R.id.TextView08));
		// a paged widget that the launcher builds anew, as after a rotation, still opens the app
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
		click(widgets.getViewFor(id).findViewById(R.id.Button02));
		assertEquals(CourseMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// After paging, the widget returns to the current course by itself, without a click.
		awaitText(id, R.id.TextView06, "Maths");
	}

	@Test
	public void widgetConfigure1SetsTheSignatureAndHidesTheWeekNumber() {
		int id = widgets.createWidget(TimetableWidget.class, R.layout.appwidget_layout2);
		Intent configure = new Intent(app, WidgetConfigure1.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The configure screen is started with the widget's id in the intent, the way a launcher
		// starts it.
		WidgetConfigure1 screen = Robolectric.buildActivity(WidgetConfigure1.class, configure).setup().get();
		((TextView) screen.findViewById(R.id.widget_configure_1_lEditText1)).setText("My week");
		((CheckBox) screen.findViewById(R.id.widget_configure_1_checkBox1)).setChecked(false);
		click(withText(screen.getWindow().getDecorView(), "OK"));

		// With the checkbox cleared, OK hides the week number (TextView05 is empty), shows the
		// signature and keeps the current course.
		assertReturnsWidgetId(screen, id);
		View widget = widgets.getViewFor(id);
		assertEquals("My week", text(widget, R.id.widget_1_signature));
		assertEquals("", text(widget, R.id.TextView05));
		assertEquals("Maths", text(widget, R.id.TextView06));
	}

	@Test
	public void nowAndNextShowsBothCoursesAndItsSettingsButtonSetsTheTextColour() throws Exception {
		int id = widgets.createWidget(TimetableWidgetNowAndNext.class, R.layout.appwidget_layout_nowandnext);
		View widget = widgets.getViewFor(id);
		// Rows 1 and 2 show the current and the next course.
		assertEquals("1", text(widget, R.id.appwidget_nowandnext_textView11));
		assertEquals("Maths", text(widget, R.id.appwidget_nowandnext_textView13));
		assertEquals("2", text(widget, R.id.appwidget_nowandnext_textView21));
		assertEquals("Art", text(widget, R.id.appwidget_nowandnext_textView23));
		// Checked first so that the red assertions after OK cannot pass on an unchanged colour.
		assertNotEquals(Color.RED, ((TextView) widget.findViewById(R.id.appwidget_nowandnext_textView13)).getCurrentTextColor());

		click(widget.findViewById(R.id.appwidget_nowandnext_button2));
		Intent settings = nextStarted();
		assertEquals(WidgetConfigure2.class.getName(), settings.getComponent().getClassName());
		// The settings screen is built from the very intent the button started, so its extras
		// reach it.
		WidgetConfigure2 screen = Robolectric.buildActivity(WidgetConfigure2.class, settings).setup().get();
		pickColour(screen, Color.RED);
		click(withText(screen.getWindow().getDecorView(), "OK"));

		// This screen finishes with widget id 0, not the created id; the colour still reaches both
		// the course names and the row numbers.
		assertReturnsWidgetId(screen, 0);
		widget = widgets.getViewFor(id);
		assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.appwidget_nowandnext_textView13)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.appwidget_nowandnext_textView21)).getCurrentTextColor());
		assertEquals("Maths", text(widget, R.id.appwidget_nowandnext_textView13));

		// button1 opens the main activity.
		click(widget.findViewById(R.id.appwidget_nowandnext_button1));
		assertEquals(CourseMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void weekWidgetShowsTheTappedCourseAndItsSettingsSetTheTextColour() throws Exception {
		int id = widgets.createWidget(TimetableWidgetWeek.class, R.layout.appwidget_layout_week);
		View widget = widgets.getViewFor(id);
		// The title joins course and room with "@" and adds the week number.
		assertEquals("Maths@R0 [Week 3]", text(widget, R.id.appwidget_week_title_button));
		ViewGroup grid = (ViewGroup) widget.findViewById(R.id.linearlayout_content_appwidget_week);
		// The grid has one row per class time, two here, and its buttons show shortened names such
		// as "Math" for Maths.
		assertEquals(2, grid.getChildCount());
		assertEquals("Math", text(grid.getChildAt(0), R.id.course_button_7));
		assertEquals("Art", text(grid.getChildAt(1), R.id.course_button_3));

		// A tapped course shows in the title without the week until the widget's timer restores
		// the current course.
		click(grid.getChildAt(1).findViewById(R.id.course_button_3));
		assertEquals("Art@R1", text(widgets.getViewFor(id), R.id.appwidget_week_title_button));
		awaitText(id, R.id.appwidget_week_title_button, "Maths@R0 [Week 3]");

		Intent configure = new Intent(app, WeekWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WeekWidgetConfigure screen = Robolectric.buildActivity(WeekWidgetConfigure.class, configure).setup().get();
		pickColour(screen, Color.BLUE);
		// The screen's own preview text takes the picked colour before OK is pressed.
		assertEquals(Color.BLUE, ((TextView) screen.findViewById(R.id.textView_widget_week_color)).getCurrentTextColor());
		click(withText(screen.getWindow().getDecorView(), "OK"));

		assertReturnsWidgetId(screen, id);
		widget = widgets.getViewFor(id);
		assertEquals("Maths@R0 [Week 3]", text(widget, R.id.appwidget_week_title_button));
		assertEquals(Color.BLUE, ((TextView) widget.findViewById(R.id.appwidget_week_title_button)).getCurrentTextColor());
	}

	@Test
	public void aCourseAddedOnTheTimetableShowsInThePlacedWeekWidget() {
		// AsyncTasks run at once on the calling thread, so work the main screen starts in the
		// background is done when each call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a third class, free every day
		CommonDatas.arrayList_inclasstimes.add(new class_inclass_time(1441, 1442));
		// Saved before the widget is created, so the week grid gets a third row, index 2, which is
		// free every day.
		CommonConfigure.saveConfigures(app);
		int id = widgets.createWidget(TimetableWidgetWeek.class, R.layout.appwidget_layout_week);
		CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
		// Lets delayed work posted while the timetable starts run before its cells are clicked.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(50));
		click(CourseEditTest.cell(main, 2, 0));
		// The cell opens a list popup; its first entry starts the activity that the test then
		// builds as InputActivity.
		assertTrue(shadowOf(app).getLatestListPopupWindow().performItemClick(0));
		ShadowLooper.idleMainLooper();
		Intent add = shadowOf(main).getNextStartedActivity();
		InputActivity input = Robolectric.buildActivity(InputActivity.class, add).setup().get();
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText("Statistics");
		shadowOf(input).clickMenuItem(1);
		ShadowLooper.idleMainLooper();
		// The input screen's result is handed to the main screen as the framework would deliver
		// it; only after that does the widget show the new course.
		shadowOf(main).receiveResult(add, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		ShadowLooper.idleMainLooper();

		ViewGroup grid = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.linearlayout_content_appwidget_week);
		// Statistics shows shortened as "Stat" in the third row.
		assertEquals("Stat", text(grid.getChildAt(2), R.id.course_button_1));
	}

	@Test
	public void pagingKeepsTheShowModeLabelWhateverTimeInfoIsChosen() throws Exception {
		int id = widgets.createWidget(TimetableWidget.class, R.layout.appwidget_layout2);
		WidgetConfigure1 screen = Robolectric.buildActivity(WidgetConfigure1.class,
				new Intent(app, WidgetConfigure1.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// the time info "None" (the third choice) hides the class time but the mode stays "Today's classes"
		click(screen.findViewById(R.id.widget_configure_1_lSpinner3));
		// The spinner's choices open in a dialog, and the first ListView in it is used; position 2
		// is the third choice.
		ListView choices = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		choices.performItemClick(null, 2, 2);
		click(withText(screen.getWindow().getDecorView(), "OK"));

		View widget = widgets.getViewFor(id);
		// TextView09, the class time, is empty, and the "Now" label stays both before and after
		// paging to Art.
		assertEquals("", text(widget, R.id.TextView09));
		assertEquals("Now", text(widget, R.id.TextView07));
		click(widget.findViewById(R.id.Button03));
		assertEquals("Art", text(widgets.getViewFor(id), R.id.TextView06));
		assertEquals("Now", text(widgets.getViewFor(id), R.id.TextView07));
		awaitText(id, R.id.TextView06, "Maths");
	}

	@Test
	public void weekWidgetInSundayFirstModeHighlightsTodayAndColoursEveryOtherDay() {
		// The week-start flag is static, so it is set and then saved with saveDatas before the
		// widget is created.
		Common.configure_show_mondayfirst = false;
		helper.saveDatas();
		int id = widgets.createWidget(TimetableWidgetWeek.class, R.layout.appwidget_layout_week);
		View widget = widgets.getViewFor(id);
		int[] headers = { R.id.textView_week_appwidget_1, R.id.textView_week_appwidget_2, R.id.textView_week_appwidget_3,
				R.id.textView_week_appwidget_4, R.id.textView_week_appwidget_5, R.id.textView_week_appwidget_6,
				R.id.textView_week_appwidget_7 };
		// DAY_OF_WEEK minus SUNDAY runs from 0 on Sunday to 6 on Saturday, the header index in
		// Sunday-first order; a Wednesday, for example, gives 4 - 1 = 3.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// In Sunday-first order, the first header shows entry 6 of strings_week_simple.
		assertEquals(Common.strings_week_simple[6], text(widget, headers[0]));
		for (int i = 0; i < 7; i++) {
			// The "day i" message names the column that fails.
			assertEquals("day " + i, i == today ? Color.WHITE : CommonWidget.configure_widget_week_text_color,
					((TextView) widget.findViewById(headers[i])).getCurrentTextColor());
		}
	}
}

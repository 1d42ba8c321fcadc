package com.garvador.app.TimetableWidget.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.CourseEditTest;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.app.TimetableWidget.Wali.InputCoursePlanActivity;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseWeekTitleView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;
import com.garvador.app.Widget.TimetableListview.TimetableListView;
import com.garvador.app.Widget.TimetableListview.TimetableListViewAdapter;
import com.garvador.app.Widget.WeekCalendar.CellCalendarData;
import com.garvador.app.Widget.WeekCalendar.WeeksView;
import com.garvador.navigation_page.NavigationActivity;

/**
 * The timetable as CourseMainActivity shows it, from the app's start, with a term that began two
 * weeks ago (today is in week 3), the class times saved in TimeSetting and two courses added
 * through LCourseHelper: Maths on today's weekday in class 1 of weeks 1-8 and Physics on the next
 * weekday in class 3 of weeks 3-4.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMainActivityTest {

	private final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	private final int tomorrow = (today + 1) % 7;
	private final Calendar begin = Calendar.getInstance();
	private CourseMainActivity main;
	private MyViewPager pager;

	@Before
	public void setUp() {
		// AsyncTasks run at once, one after another, so the pages are built in a known order.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		begin.add(Calendar.DATE, -14);
		Common.saveBeginDate(app, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		Common.configure_week_count = 19;
		Common.saveWeekCount(app.getSharedPreferences("Configure", Context.MODE_PRIVATE));
		int[] userterm = CommonConfigure.getDefaultUsertermID(app);
		Intent times = new Intent(app, TimeSetting.class).putExtra(TimeSetting.KEY_USERTERM_DO_WHAT, 0)
				.putExtra(TimeSetting.KEY_USERTERM_USERID, userterm[0]).putExtra(TimeSetting.KEY_USERTERM_TERM, userterm[1]);
		Robolectric.buildActivity(TimeSetting.class, times).setup().get().findViewById(R.id.timesetting_Button03).performClick();
		idle();

		LCourseHelper helper = new LCourseHelper(app);
		helper.insertCourse(course("Maths", today, 0, 0, 7));
		helper.insertCourse(course("Physics", tomorrow, 2, 2, 3));
	}

	private static class_course_data course(String name, int weekday, int period, int weekFrom, int weekTo) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.notes = "";
		course.teacher = "T" + name;
		course.credit = "2";
		course.category = "1";
		course.week_from = "" + weekFrom;
		course.week_to = "" + weekTo;
		course.class_count = "" + (weekTo - weekFrom + 1);
		class_inclass_info slot = new class_inclass_info(weekday, period, null);
		slot.position = "R" + name;
		slot.week_from = weekFrom;
		slot.week_to = weekTo;
		course.arrayList_inclass_info.add(slot);
		return course;
	}

	private void launch() {
		NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		main = Robolectric.buildActivity(CourseMainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		pager = (MyViewPager) main.findViewById(R.id.pager);
		idle();
	}

	/** Runs what is due, and ends the pager's page scroll as the next frame would. */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		if (pager != null) {
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The page the pager shows now. */
	private View page() {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The shown week's grid, one line a class: the course's name in its weekday's column (Monday first). */
	private ArrayList<String> grid() {
		ListView rows = (ListView) page().findViewById(R.id.listView_course_grid_view);
		ArrayList<String> grid = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			ViewGroup cells = (ViewGroup) rows.getAdapter().getView(i, null, rows).findViewById(R.id.course_layout);
			String line = "";
			for (int j = 0; j < cells.getChildCount(); j++) {
				line += ((TextView) cells.getChildAt(j).findViewById(R.id.textView_name)).getText() + "|";
			}
			grid.add(line);
		}
		return grid;
	}

	private static String line(int weekday, String name) {
		String line = "";
		for (int j = 0; j < 7; j++) {
			line += (j == weekday ? name : "") + "|";
		}
		return line;
	}

	/** The names in the shown day's list. */
	private String dayList() {
		View page = page();
		if (!(page instanceof TimetableListView)) {
			return "";
		}
		TimetableListViewAdapter adapter = (TimetableListViewAdapter) ((TimetableListView) page).getAdapter();
		String names = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			names += adapter.getData(i).courseName + "@" + adapter.getData(i).timeBegin + ";";
		}
		return names;
	}

	@Test
	public void weekGridShowsTodaysWeekAndSwipesToTheOthers() {
		launch();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Mon", ((TextView) page().findViewById(R.id.textView_week_1)).getText().toString());
		ArrayList<String> week3 = grid();
		assertEquals(4, week3.size());
		assertEquals(line(today, "Maths"), week3.get(0));
		assertEquals(line(-1, ""), week3.get(1));
		assertEquals(line(tomorrow, "Physics"), week3.get(2));
		assertEquals(line(-1, ""), week3.get(3));

		main.findViewById(R.id.next_week_button).performClick();
		idle();
		main.findViewById(R.id.next_week_button).performClick();
		idle();
		assertEquals(4, pager.getCurrentItem());
		ArrayList<String> week5 = grid();
		assertEquals(line(today, "Maths"), week5.get(0));
		assertEquals(line(-1, ""), week5.get(2));

		pager.showPage(8);
		idle();
		assertEquals(line(-1, ""), grid().get(0));

		shadowOf(main).clickMenuItem(R.id.item_go_to_today);
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(line(tomorrow, "Physics"), grid().get(2));
	}

	/** A day cell of the week calendar, counted from the Monday of this week. */
	private View calendarCell(int day) {
		ViewSwitcher weeks = (ViewSwitcher) main.findViewById(R.id.viewSwitcher1);
		return weeks.getCurrentView().findViewById(1000 + day / 7).findViewById(day);
	}

	private String calendarCount(int day) {
		return ((TextView) calendarCell(day).findViewById(R.id.textView_course_count)).getText().toString();
	}

	@Test
	public void onTodaysPageTheItemSwitchesToTheDayListWhoseCalendarPicksADay() {
		launch();
		shadowOf(main).clickMenuItem(R.id.item_go_to_today);
		idle();
		assertTrue(main.findViewById(R.id.weekCalendar).isShown());
		assertEquals("Maths@08:00 - 09:00;", dayList());
		assertEquals("1", calendarCount(today));
		assertEquals("1", calendarCount(today + 1));
		assertEquals("", calendarCount(today + 2));

		calendarCell(today + 1).performClick();
		idle();
		assertEquals("Physics@15:00 - 16:00;", dayList());
		pager.showPreviousPage();
		pager.showPreviousPage();
		idle();
		assertEquals("", dayList());

		// away from today the item goes back to today; there it switches back to the week grid
		shadowOf(main).clickMenuItem(R.id.item_go_to_today);
		idle();
		assertEquals("Maths@08:00 - 09:00;", dayList());
		shadowOf(main).clickMenuItem(R.id.item_go_to_today);
		idle();
		assertFalse(main.findViewById(R.id.weekCalendar).isShown());
		assertEquals(line(today, "Maths"), grid().get(0));
	}

	@Test
	public void pickingACourseInTheGridOpensItForEditing() {
		launch();
		ListView rows = (ListView) page().findViewById(R.id.listView_course_grid_view);
		ViewGroup cells = (ViewGroup) rows.getChildAt(0).findViewById(R.id.course_layout);
		cells.getChildAt(today).performClick();
		idle();
		ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(menu.isShowing());
		menu.performItemClick(0);
		idle();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
		class_course_data course = (class_course_data) edit.getSerializableExtra(InputActivity.KEY_COURSE_DATA);
		assertEquals("Maths", course.name);
		assertEquals("RMaths", course.arrayList_inclass_info.get(0).position);
		assertFalse(menu.isShowing());
	}

	@Test
	public void withSundayFirstACourseAddedInTheFirstColumnIsOnSunday() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Configure", Context.MODE_PRIVATE).edit().putBoolean("configure_show_mondayfirst", false).commit();
		launch();
		ListView rows = (ListView) page().findViewById(R.id.listView_course_grid_view);
		((ViewGroup) rows.getChildAt(1).findViewById(R.id.course_layout)).getChildAt(0).performClick();
		idle();
		shadowOf(app).getLatestListPopupWindow().performItemClick(0);
		InputActivity input = Robolectric.buildActivity(InputActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText("Music");
		shadowOf(input).clickMenuItem(1);
		idle();
		shadowOf(main).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		idle();
		ArrayList<class_course_data> courses = CourseEditTest.stored();
		assertEquals("Music", courses.get(2).name);
		assertEquals(6, courses.get(2).arrayList_inclass_info.get(0).week_index); // Monday is 0
	}

	@Test
	public void withSundayFirstACellsDeleteAndAddTakeTheSundayOfTheFirstColumn() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Configure", Context.MODE_PRIVATE).edit().putBoolean("configure_show_mondayfirst", false).commit();
		new LCourseHelper(app).insertCourse(course("Music", 6, 1, 0, 18));
		launch();
		CourseEditTest.cell(main, 1, 0).performClick();
		idle();
		shadowOf(app).getLatestListPopupWindow().performItemClick(1); // Delete
		idle();
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(delete).getMessage().toString().endsWith(Common.getInclassTag(6, 1)));
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		CourseEditTest.cell(main, 1, 0).performClick(); // now empty
		idle();
		shadowOf(app).getLatestListPopupWindow().performItemClick(1); // the first course, Maths
		InputCoursePlanActivity plan = Robolectric.buildActivity(InputCoursePlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		plan.findViewById(R.id.button_add_plan_ok).performClick();
		idle();
		shadowOf(main).receiveResult(plan.getIntent(), shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
		idle();
		ArrayList<class_course_data> courses = CourseEditTest.stored();
		class_course_data music = courses.stream().filter(c -> c.name.equals("Music")).findFirst().get();
		class_course_data maths = courses.stream().filter(c -> c.name.equals("Maths")).findFirst().get();
		assertEquals(0, music.arrayList_inclass_info.size());
		assertEquals(6, maths.arrayList_inclass_info.get(1).week_index);
		assertEquals(1, maths.arrayList_inclass_info.get(1).day_index);
	}

	@Test
	public void deletingAnEverySecondWeekCourseFromItsCellRemovesItsSlot() {
		Application app = RuntimeEnvironment.getApplication();
		class_course_data music = course("Music", today, 1, 0, 18);
		music.arrayList_inclass_info.get(0).frequency = 1; // weeks 1, 3, 5, ...: this is week 3
		new LCourseHelper(app).insertCourse(music);
		launch();
		CourseEditTest.cell(main, 1, today).performClick();
		idle();
		shadowOf(app).getLatestListPopupWindow().performItemClick(1); // Delete
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		class_course_data stored = CourseEditTest.stored().stream().filter(c -> c.name.equals("Music")).findFirst().get();
		assertEquals(0, stored.arrayList_inclass_info.size());
	}

	@Test
	public void showingTheShownWeekAgainKeepsTheTitleInStepWithTheNextWeek() {
		launch();
		CourseWeekTitleView title = (CourseWeekTitleView) main.findViewById(R.id.courseWeekTitleView);
		assertEquals(3, title.getNowWeeksIndex());
		pager.showPage(2); // the week already shown
		idle();
		main.findViewById(R.id.next_week_button).performClick();
		idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(4, title.getNowWeeksIndex());
	}

	@Test
	public void aShorterListOfDaysLeavesNoCellOfTheLongerOne() {
		WeeksView weeks = new WeeksView(RuntimeEnvironment.getApplication());
		ArrayList<CellCalendarData> days = new ArrayList<CellCalendarData>();
		for (int i = 0; i < 14; i++) {
			days.add(new CellCalendarData());
		}
		weeks.setDatas(days, 7);
		weeks.setDatas(new ArrayList<CellCalendarData>(days.subList(0, 5)), 7);
		assertEquals(1, weeks.getChildCount());
		assertEquals(null, weeks.findViewById(5));
	}

	@Test
	public void choosingAnotherUserShowsTheCoursesOfHisTerm() {
		Application app = RuntimeEnvironment.getApplication();
		int ann = CommonConfigure.addUser(app, "Ann");
		int annTerm = CommonConfigure.addUserterm(app, ann, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH), 19);
		CommonConfigure.saveDefaultUsertermID(app, ann, annTerm);
		CommonConfigure.saveUserTime(app, ann, CommonDatas.arrayList_inclasstimes);
		int bob = CommonConfigure.addUser(app, "Bob");
		int bobTerm = CommonConfigure.addUserterm(app, bob, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH), 19);
		CommonConfigure.saveUserTime(app, bob, CommonDatas.arrayList_inclasstimes);
		DataManager bobs = new DataManager(app, bob, bobTerm);
		bobs.openDataBase();
		bobs.insertCourse(course("Art", today, 1, 0, 7));
		bobs.closeDataBase();

		launch();
		assertEquals(line(today, "Maths"), grid().get(0));
		main.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals(line(-1, ""), grid().get(0));
		assertEquals(line(today, "Art"), grid().get(1));
		main.getSupportActionBar().setSelectedNavigationItem(0);
		idle();
		assertEquals(line(today, "Maths"), grid().get(0));
		assertEquals(line(-1, ""), grid().get(1));
	}
}

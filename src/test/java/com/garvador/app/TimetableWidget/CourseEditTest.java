package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.listviewer.ListViewer;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_time;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.LCourseList;
import com.garvador.app.TimetableWidget.Activity.LUserAndTerm;
import com.garvador.app.TimetableWidget.Activity.TimeSetting;
import com.garvador.app.TimetableWidget.Wali.InputActivity;
import com.garvador.app.TimetableWidget.Wali.InputCoursePlanActivity;
import com.garvador.app.TimetableWidget.Wali.NotePanel;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseGridView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;
import com.garvador.navigation_page.NavigationActivity;

/**
 * Courses, the course list of a term, users and terms, as a user works them from the app's start:
 * the week grid's cell popup, InputActivity and InputCoursePlanActivity; LUserAndTerm, LCourseList
 * and TimeSetting; the users in the timetable's action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseEditTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private Context app;

	/** What the setup guide leaves: a 17-week term that began a week ago, four classes a day. */
	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		LCourseList.setCourseHelper(null);
		app = RuntimeEnvironment.getApplication();
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, -7);
		Common.saveBeginDate(app, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		Common.configure_week_count = 17;
		Common.saveWeekCount(app.getSharedPreferences("Configure", Context.MODE_PRIVATE));
		CommonDatas.arrayList_inclasstimes.clear();
		for (int i = 0; i < 4; i++) {
			CommonDatas.arrayList_inclasstimes.add(new class_inclass_time(480 + 60 * i, 525 + 60 * i));
		}
		CommonConfigure.saveConfigures(app);
	}

	/** Runs the background tasks and the main looper until both are idle. */
	void settle() {
		do {
			background.runAll();
			// A little time lets the choreographer lay the views out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (background.hasQueuedTasks());
	}

	CourseMainActivity startApp() {
		NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		return open(start, CourseMainActivity.class);
	}

	<T extends Activity> T open(Activity from, Class<T> type) {
		settle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Hands the finished screen's result back to the one that started it. */
	void back(Activity from, Activity done) {
		settle();
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}

	/**
	 * The cell of the shown week's grid at class {@code row}, day column {@code column}. Pages the
	 * pager has not laid out (no rows) are not shown.
	 */
	public static View cell(CourseMainActivity main, int row, int column) {
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof CourseGridView && page.getTag().equals(pager.getCurrentItem() + 1)) {
				ListView rows = (ListView) ((ViewGroup) page).getChildAt(1);
				if (rows.getChildCount() == 0) {
					continue;
				}
				ViewGroup cells = (ViewGroup) rows.getChildAt(row).findViewById(R.id.course_layout);
				return cells.getChildAt(column);
			}
		}
		throw new AssertionError("no grid shown");
	}

	static String shown(CourseMainActivity main, int row, int column) {
		return ((TextView) cell(main, row, column).findViewById(R.id.textView_name)).getText().toString();
	}

	/** Taps a cell and picks {@code item} of the popup that opens. */
	void tapCell(CourseMainActivity main, int row, int column, int item) {
		cell(main, row, column).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(item));
		settle();
	}

	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void pressOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The courses of the default user's term, as stored. */
	public static ArrayList<class_course_data> stored() {
		DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication());
		dataManager.openDataBase();
		ArrayList<class_course_data> courses = dataManager.getCourse();
		dataManager.closeDataBase();
		return courses;
	}

	/** Adds a course in the empty cell through the popup's "add" and InputActivity. */
	InputActivity addCourse(CourseMainActivity main, int row, int column, String name) {
		tapCell(main, row, column, 0);
		InputActivity input = open(main, InputActivity.class);
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText(name);
		return input;
	}

	void save(CourseMainActivity main, InputActivity input) {
		shadowOf(input).clickMenuItem(1);
		back(main, input);
	}

	@Test
	public void addsACourseWithItsIconFromAnEmptyCell() {
		CourseMainActivity main = startApp();
		InputActivity input = addCourse(main, 1, 2, "Maths");
		((EditText) input.findViewById(R.id.edit_teacher_name)).setText("Ada");
		input.findViewById(R.id.imageView_courseIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView icons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		icons.performItemClick(null, 5, 5);
		pressOk();
		save(main, input);

		class_course_data maths = stored().get(0);
		assertEquals("Maths", maths.name);
		assertEquals("Ada", maths.teacher);
		assertEquals(5, Common.getCourseIconIndex(Integer.valueOf(maths.category)));
		class_inclass_info slot = maths.arrayList_inclass_info.get(0);
		assertEquals(2, slot.week_index);
		assertEquals(1, slot.day_index);
		assertEquals(0, slot.week_from);
		assertEquals(16, slot.week_to);
		assertEquals("Maths", shown(main, 1, 2));
	}

	@Test
	public void editLandsOnTheTappedCourse() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));
		save(main, addCourse(main, 2, 3, "Art"));

		tapCell(main, 2, 3, 0);
		InputActivity input = open(main, InputActivity.class);
		assertEquals("Art", ((EditText) input.findViewById(R.id.edit_text_class_name)).getText().toString());
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText("Drawing");
		save(main, input);

		assertEquals("Maths", stored().get(0).name);
		assertEquals("Drawing", stored().get(1).name);
		assertEquals(2, stored().size());
		assertEquals("Maths", shown(main, 0, 0));
		assertEquals("Drawing", shown(main, 2, 3));
	}

	@Test
	public void aCoursesNotesAreKeptWhenItIsEditedAgain() {
		CourseMainActivity main = startApp();
		InputActivity input = addCourse(main, 1, 2, "Maths");
		input.findViewById(R.id.button_add_new_note).performClick();
		NotePanel note = find(input.findViewById(R.id.linear_layout_note), NotePanel.class);
		note.setTitle("Exam");
		note.setContent("Room 5");
		save(main, input);
		String notes = stored().get(0).notes;
		assertTrue(notes.contains("Exam") && notes.contains("Room 5"));

		tapCell(main, 1, 2, 0);
		save(main, open(main, InputActivity.class));
		assertEquals(notes, stored().get(0).notes);
	}

	@Test
	public void giveUpLeavesTheTimetableAsItWas() {
		CourseMainActivity main = startApp();
		InputActivity input = addCourse(main, 1, 1, "Maths");
		shadowOf(input).clickMenuItem(android.R.id.home);
		pressOk();
		back(main, input);
		assertEquals(0, stored().size());
		assertEquals("", shown(main, 1, 1));
	}

	/** Taps a week of the plan's week grid and picks "set as start" (0) or "set as end" (1). */
	static void pickWeek(Activity plan, int week, int item) {
		GridView weeks = (GridView) plan.findViewById(R.id.grid_view_select_week);
		weeks.performItemClick(weeks.getChildAt(week), week, 0);
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView menu = find(content, ListView.class);
		menu.performItemClick(null, item, item);
	}

	@Test
	public void aPlanAddedAfterACancelledPlanEditIsAppended() {
		CourseMainActivity main = startApp();
		InputActivity input = addCourse(main, 1, 2, "Maths");
		input.findViewById(R.id.button_plan_info).performClick();
		InputCoursePlanActivity edit = open(input, InputCoursePlanActivity.class);
		edit.findViewById(R.id.button_add_plan_cancel).performClick();
		back(input, edit);
		input.findViewById(R.id.button_add_plan).performClick();
		InputCoursePlanActivity add = open(input, InputCoursePlanActivity.class);
		add.findViewById(R.id.button_add_plan_ok).performClick();
		back(input, add);
		save(main, input);

		class_course_data maths = stored().get(0);
		assertEquals(2, maths.arrayList_inclass_info.size());
		assertEquals(2, maths.arrayList_inclass_info.get(0).week_index);
		assertEquals(0, maths.arrayList_inclass_info.get(1).week_index);
	}

	@Test
	public void evenWeeksMoveAnOddStartToTheNextEvenWeek() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));
		tapCell(main, 2, 3, 1);
		InputCoursePlanActivity plan = open(main, InputCoursePlanActivity.class);
		plan.findViewById(R.id.radio_shuang_zhou).performClick();
		pickWeek(plan, 2, 0);
		plan.findViewById(R.id.button_add_plan_ok).performClick();
		back(main, plan);

		class_inclass_info added = stored().get(0).arrayList_inclass_info.get(1);
		assertEquals(1, added.frequency);
		assertEquals(3, added.week_from);
	}

	@Test
	public void addsAndDeletesASlotOfACourse() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));

		// An empty cell's popup lists "add" and then the courses: pick Maths for Thursday class 3.
		tapCell(main, 2, 3, 1);
		InputCoursePlanActivity plan = open(main, InputCoursePlanActivity.class);
		// It starts from Maths' weeks 1-17: make week 11 the end, then try week 13 as the start,
		// which comes after the end and is refused.
		pickWeek(plan, 10, 1);
		pickWeek(plan, 12, 0);
		plan.findViewById(R.id.button_add_plan_ok).performClick();
		back(main, plan);
		class_course_data maths = stored().get(0);
		assertEquals(2, maths.arrayList_inclass_info.size());
		assertEquals(3, maths.arrayList_inclass_info.get(1).week_index);
		assertEquals(2, maths.arrayList_inclass_info.get(1).day_index);
		assertEquals(0, maths.arrayList_inclass_info.get(1).week_from);
		assertEquals(10, maths.arrayList_inclass_info.get(1).week_to);
		assertEquals("Maths", shown(main, 2, 3));

		// Delete from the Monday cell: only that slot goes.
		tapCell(main, 0, 0, 1);
		pressOk();
		settle();
		maths = stored().get(0);
		assertEquals(1, maths.arrayList_inclass_info.size());
		assertEquals(3, maths.arrayList_inclass_info.get(0).week_index);
		assertEquals("", shown(main, 0, 0));
		assertEquals("Maths", shown(main, 2, 3));
	}

	/** The text of row {@code id} of a ListViewer: its main line and, after "\r\n", its second. */
	static String row(ListViewer list, int id) {
		return ((TextView) ((ViewGroup) list.getChildAt(id + 1)).getChildAt(1)).getText().toString();
	}

	/** Data rows of a ListViewer, between the title bar and the add row. */
	static int rows(ListViewer list) {
		return list.getChildCount() - 2;
	}

	static void tapInfo(ListViewer list, int id) {
		((ViewGroup) list.getChildAt(id + 1)).getChildAt(1).performClick();
	}

	static void tapIcon(ListViewer list, int id) {
		((ViewGroup) list.getChildAt(id + 1)).getChildAt(0).performClick();
	}

	LUserAndTerm openUsersAndTerms(CourseMainActivity main) {
		shadowOf(main).clickMenuItem(R.id.item_classes_setting);
		return open(main, LUserAndTerm.class);
	}

	@Test
	public void courseListOfTheShownTermListsOpensAndDeletes() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));
		save(main, addCourse(main, 2, 3, "Art"));
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		ListViewer terms = find(usersAndTerms.getWindow().getDecorView(), ListViewer.class);
		assertEquals(1, rows(terms));
		tapInfo(terms, 0);
		LCourseList list = open(usersAndTerms, LCourseList.class);
		ListViewer courses = find(list.getWindow().getDecorView(), ListViewer.class);
		assertEquals(2, rows(courses));
		assertEquals("Maths\r\n1-17", row(courses, 0));

		tapInfo(courses, 1);
		InputActivity input = open(list, InputActivity.class);
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText("Drawing");
		shadowOf(input).clickMenuItem(1);
		back(list, input);
		assertTrue(row(courses, 1).startsWith("Drawing"));

		tapIcon(courses, 0);
		pressOk();
		assertEquals(1, rows(courses));
		assertTrue(row(courses, 0).startsWith("Drawing"));

		list.onBackPressed();
		back(usersAndTerms, list);
		usersAndTerms.onBackPressed();
		back(main, usersAndTerms);
		assertEquals(1, stored().size());
		assertEquals("Drawing", stored().get(0).name);
		assertEquals("", shown(main, 0, 0));
		assertEquals("Drawing", shown(main, 2, 3));
	}

	/** Picks a start date in the open SelectDateDialog and confirms it. */
	static void pickDate(Calendar date) {
		shadowOf(Looper.getMainLooper()).idle();
		DatePicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		pressOk();
	}

	static Button button(Dialog dialog, int text) {
		for (View view : dialog.getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(RuntimeEnvironment.getApplication().getString(text))) {
				return (Button) view;
			}
		}
		return null;
	}

	/** Adds a user through the "add user" menu item and its name dialog. */
	static void addUser(LUserAndTerm usersAndTerms, String name) {
		shadowOf(usersAndTerms).clickMenuItem(R.id.item_add_user);
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(name);
		pressOk();
	}

	/** Gives the selected user a term that began {@code daysAgo} days ago; it becomes the shown one. */
	void addTerm(LUserAndTerm usersAndTerms, int daysAgo) {
		shadowOf(usersAndTerms).clickMenuItem(R.id.item_add_new_term);
		TimeSetting timeSetting = open(usersAndTerms, TimeSetting.class);
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, -daysAgo);
		pickDate(begin);
		timeSetting.findViewById(R.id.timesetting_Button03).performClick();
		back(usersAndTerms, timeSetting);
	}

	/** Taps the edit button of the user's term list, beside its (hidden) title. */
	static Dialog editUser(ListViewer terms) {
		View editButton = ((ViewGroup) terms.getChildAt(0)).getChildAt(1);
		assertTrue(editButton.isShown());
		editButton.performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anEditLandsOnItsCourseWhenTheCourseListIsRecreatedMeanwhile() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));
		save(main, addCourse(main, 2, 3, "Art"));
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		tapInfo(find(usersAndTerms.getWindow().getDecorView(), ListViewer.class), 0);
		settle();
		ActivityController<LCourseList> list =
				Robolectric.buildActivity(LCourseList.class, shadowOf(usersAndTerms).getNextStartedActivity()).setup();
		settle();
		tapInfo(find(list.get().getWindow().getDecorView(), ListViewer.class), 1);
		InputActivity input = open(list.get(), InputActivity.class);
		list.recreate(); // the screen turns while the course is being edited
		settle();
		((EditText) input.findViewById(R.id.edit_text_class_name)).setText("Drawing");
		shadowOf(input).clickMenuItem(1);
		back(list.get(), input);
		assertEquals("Maths", stored().get(0).name);
		assertEquals("Drawing", stored().get(1).name);
	}

	@Test
	public void deletesAUserThatIsNotShown() {
		CourseMainActivity main = startApp();
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		ListViewer terms = find(usersAndTerms.getWindow().getDecorView(), ListViewer.class);
		addUser(usersAndTerms, "Bob");
		Dialog edit = editUser(terms);
		find(edit.getWindow().getDecorView(), EditText.class).setText("Robert");
		button(edit, R.string.string_courseedit_ok).performClick();
		assertEquals("Robert", CommonConfigure.getUsername(app, new int[] { 1 })[0]);

		button(editUser(terms), R.string.string_userandterm_button_deleteuser).performClick();
		button(ShadowDialog.getLatestDialog(), R.string.string_courseedit_ok).performClick();
		settle();
		assertEquals("[0]", java.util.Arrays.toString(CommonConfigure.getUserID(app)));
		assertEquals(1, usersAndTerms.getSupportActionBar().getNavigationItemCount());
		assertTrue(terms.isShown());
		assertEquals(1, rows(terms));
	}

	@Test
	public void deletingTheOtherTermHidesTheDeleteOfTheTermLeft() {
		CourseMainActivity main = startApp();
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		ListViewer terms = find(usersAndTerms.getWindow().getDecorView(), ListViewer.class);
		addTerm(usersAndTerms, 400);
		assertEquals(2, rows(terms));
		tapIcon(terms, 1);
		pressOk();
		assertEquals(1, rows(terms));
		assertEquals(View.INVISIBLE, ((ViewGroup) terms.getChildAt(1)).getChildAt(0).getVisibility());
	}

	@Test
	public void aTermOlderThanTheOthersIsListedFirst() {
		int user = CommonConfigure.addUser(app, "Ann");
		int autumn = CommonConfigure.addUserterm(app, user, 2024, 8, 1, 18);
		int spring = CommonConfigure.addUserterm(app, user, 2025, 1, 20, 18);
		int older = CommonConfigure.addUserterm(app, user, 2023, 8, 1, 18);
		assertArrayEquals(new int[] { older, autumn, spring }, CommonConfigure.getTermID(app, user));
	}

	@Test
	public void addsAUserWithATermAndSwitchesTheTimetableBetweenUsers() {
		CourseMainActivity main = startApp();
		save(main, addCourse(main, 0, 0, "Maths"));
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		ListViewer terms = find(usersAndTerms.getWindow().getDecorView(), ListViewer.class);
		// The shown term is selected: its delete is refused, and so is deleting the shown user.
		tapIcon(terms, 0);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog edit = editUser(terms);
		assertEquals(null, button(edit, R.string.string_userandterm_button_deleteuser));
		edit.dismiss();

		addUser(usersAndTerms, "Bob");
		assertEquals("[0, 1]", java.util.Arrays.toString(CommonConfigure.getUserID(app)));
		assertEquals(0, rows(terms));

		addTerm(usersAndTerms, 21);
		assertEquals(1, rows(terms));
		assertEquals(1, CommonConfigure.getDefaultUsertermID(app)[0]);
		usersAndTerms.onBackPressed();
		back(main, usersAndTerms);
		assertEquals(0, stored().size());
		assertEquals("", shown(main, 0, 0));
		// Bob has no course to give a slot to: the empty cell offers only "add".
		cell(main, 0, 0).performClick();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().getAdapter().getCount());

		// The next start lists both users in the action bar; pick the first one again.
		main = startApp();
		assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
		main.getSupportActionBar().setSelectedNavigationItem(0);
		settle();
		assertEquals(0, CommonConfigure.getDefaultUsertermID(app)[0]);
		assertEquals("Maths", stored().get(0).name);
		assertEquals("Maths", shown(main, 0, 0));
		tapCell(main, 0, 0, 0);
		assertEquals("Maths", ((EditText) open(main, InputActivity.class).findViewById(R.id.edit_text_class_name)).getText().toString());
		// A course added now stays with the first user across a switch to Bob and back.
		save(main, addCourse(main, 1, 1, "Chem"));
		main.getSupportActionBar().setSelectedNavigationItem(1);
		settle();
		// Bob's term began three weeks ago: the grid opens on his week 4.
		assertEquals(3, ((MyViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("", shown(main, 1, 1));
		main.getSupportActionBar().setSelectedNavigationItem(0);
		settle();
		assertEquals(2, stored().size());
		assertEquals("Chem", shown(main, 1, 1));
	}

	@Test
	public void aNewTermIsSavedOnlyOnceItsStartDateIsPicked() {
		CourseMainActivity main = startApp();
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		shadowOf(usersAndTerms).clickMenuItem(R.id.item_add_new_term);
		TimeSetting timeSetting = open(usersAndTerms, TimeSetting.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		timeSetting.findViewById(R.id.timesetting_Button03).performClick();
		settle();
		assertFalse(timeSetting.isFinishing());
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, -7);
		pickDate(begin);
		settle();
		assertTrue(timeSetting.isFinishing());
		assertEquals(begin.get(Calendar.YEAR), shadowOf(timeSetting).getResultIntent().getIntExtra(TimeSetting.KEY_USERTERM_BEGIN_YEAR, -1));
	}

	@Test
	public void editsTheDatesOfTheShownTerm() {
		CourseMainActivity main = startApp();
		LUserAndTerm usersAndTerms = openUsersAndTerms(main);
		ListViewer terms = find(usersAndTerms.getWindow().getDecorView(), ListViewer.class);
		addUser(usersAndTerms, "Bob");
		addTerm(usersAndTerms, 7);
		tapInfo(terms, 0);
		LCourseList list = open(usersAndTerms, LCourseList.class);
		shadowOf(list).clickMenuItem(2);
		TimeSetting timeSetting = open(list, TimeSetting.class);
		timeSetting.findViewById(R.id.timesetting_Button01).performClick();
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, -28);
		pickDate(begin);
		timeSetting.findViewById(R.id.timesetting_Button03).performClick();
		settle();
		assertTrue(timeSetting.isFinishing());

		int[] date = CommonConfigure.getUsertermDate(app, 1, 0);
		assertEquals(begin.get(Calendar.YEAR), date[0]);
		assertEquals(begin.get(Calendar.MONTH), date[1]);
		assertEquals(begin.get(Calendar.DAY_OF_MONTH), date[2]);
		assertTrue(row(terms, 0).contains(begin.get(Calendar.YEAR) + "/" + (begin.get(Calendar.MONTH) + 1) + "/" + begin.get(Calendar.DAY_OF_MONTH)));
		list.onBackPressed();
		back(usersAndTerms, list);
		usersAndTerms.onBackPressed();
		back(main, usersAndTerms);
		// Today is now in week 5 of the term.
		assertEquals(4, ((MyViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}
}

package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvador.Util.AnimationView.CourseManageActivity;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.Timetable.Utils.Fragment.CourseInputFragment;
import com.garvador.app.Timetable.Utils.Widget.AddedCourseView;
import com.garvador.app.Timetable.Utils.Widget.ItemView;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.LUserAndTerm;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.MainActivity;

/** The screens that nothing in the app starts, each opened from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void courseSourceChooserEntersTheAppOrGoesOnToShareCodes() {
		SelectCourseFromActivity chooser = Robolectric.buildActivity(SelectCourseFromActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.select_course_from_listView);
		click(list, 1);
		assertEquals(chooser.getResources().getStringArray(R.array.strings_share_from)[0], list.getAdapter().getItem(0).toString());
		click(list, 0);
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(LUserAndTerm.class.getName(), next.getComponent().getClassName());
		assertEquals(LUserAndTerm.LAUNCHER_FLAG.LAUNCHER_FOR_SHARE_CODE.ordinal(), next.getIntExtra(LUserAndTerm.key_launcher_flag, -1));
		assertTrue(chooser.isFinishing());

		SelectCourseFromActivity again = Robolectric.buildActivity(SelectCourseFromActivity.class).setup().get();
		click((ListView) again.findViewById(R.id.select_course_from_listView), 0);
		assertEquals(CourseMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		SelectCourseFromActivity toFriend = Robolectric.buildActivity(SelectCourseFromActivity.class).setup().get();
		ListView friendList = (ListView) toFriend.findViewById(R.id.select_course_from_listView);
		click(friendList, 1);
		click(friendList, 1);
		Robolectric.buildActivity(LUserAndTerm.class, shadowOf(toFriend).getNextStartedActivity()).setup();
		assertNull("no share code is asked for", ShadowDialog.getLatestDialog());
		assertTrue(toFriend.isFinishing());
	}

	@Test
	public void changeUserShowsTheUsersAndSwitchesToTheChosenOnesLatestTerm() {
		Context context = RuntimeEnvironment.getApplication();
		CommonConfigure.addUserterm(context, CommonConfigure.addUser(context, "Ann"), new int[] { 2013, 1, 25, 20 });
		int bob = CommonConfigure.addUser(context, "Bob");
		int bobTerm = CommonConfigure.addUserterm(context, bob, new int[] { 2013, 8, 1, 18 });

		ChangeUserActivty change = Robolectric.buildActivity(ChangeUserActivty.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView users = (ListView) dialog.findViewById(R.id.select_user_listView);
		assertEquals("Bob", users.getAdapter().getItem(1));
		click(users, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(bob, CommonConfigure.getDefaultUsertermID(context)[0]);
		assertEquals(bobTerm, CommonConfigure.getDefaultUsertermID(context)[1]);
		assertTrue(change.isFinishing());

		ChangeUserActivty cancelled = Robolectric.buildActivity(ChangeUserActivty.class).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void myDialogShowsTheViewItWasGivenAndCloses() {
		Context context = RuntimeEnvironment.getApplication();
		LDialogView view = new LDialogView(context);
		MyDialog.setView(view);
		MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
		assertTrue(view.getParent() != null);
		dialog.dismiss();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void oldCourseEditorAddsACourseAtThePickedCells() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		LCourseHelper helper = new LCourseHelper(context);
		LCourseEdit.setCourseHelper(helper);
		int before = CommonDatas.arrayList_course_data.size();
		Intent intent = new Intent(context, LCourseEdit.class);
		intent.putExtra("bundle_state", LGridView.State.ADD.toString());
		// grid cell codes are day*7+weekday: Tuesday class 1, Thursday class 3
		intent.putExtra("bundle_selected", new int[] { 1 * 7 + 1, 3 * 7 + 3 });
		LCourseEdit edit = Robolectric.buildActivity(LCourseEdit.class, intent).setup().get();
		((LEditText) edit.findViewById(R.id.EditText01)).setText("Physics");
		edit.onClickDone(null);
		for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}

		assertTrue(edit.isFinishing());
		assertEquals(before + 1, CommonDatas.arrayList_course_data.size());
		class_course_data added = CommonDatas.arrayList_course_data.get(CommonDatas.arrayList_course_data.size() - 1);
		assertEquals("Physics", added.name);
		assertEquals(2, added.arrayList_inclass_info.size());
		assertEquals(3, added.arrayList_inclass_info.get(1).week_index);
		assertEquals(3, added.arrayList_inclass_info.get(1).day_index);
	}

	@Test
	public void anEmptyRowOfACourseListWithoutItsMenuTakesATap() {
		Context context = RuntimeEnvironment.getApplication();
		LListView list = new LListView(context);
		ItemView empty = new ItemView(context);
		list.setViews(new ItemView[] { empty });
		assertTrue(list.performItemClick(empty, 0, 0));
	}

	@Test
	public void arrowLayoutsDrawTheirArrowAndBorder() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(new com.garvador.app.TimetableWidget.Wali.ArrowLinearLayout(context).willNotDraw());
		assertFalse(View.inflate(context, R.layout.j_list_menu, null).willNotDraw());
		assertFalse(new com.garvador.app.Timetable.Utils.Widget.ArrowLinearLayout(context).willNotDraw());
	}

	@Test
	public void courseGridDemoShowsItsGrid() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, demo.findViewById(R.id.courseGridView1).getVisibility());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.courseWeekTitleView1).getVisibility());
	}

	@Test
	public void courseManageOffersToAddAtAnEmptyCellAndOpensTheCourseInput() {
		ArrayList<ArrayList<class_course_data>> week = new ArrayList<ArrayList<class_course_data>>();
		ArrayList<class_course_data> monday = new ArrayList<class_course_data>();
		monday.add(null);
		week.add(monday);
		CommonDatas.arrayList_all_course = week;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseManageActivity.class);
		intent.putExtra(CourseManageActivity.key_week_index, 0);
		intent.putExtra(CourseManageActivity.key_day_index, 0);
		intent.putExtra(CourseManageActivity.key_position, 120);
		CourseManageActivity manage = Robolectric.buildActivity(CourseManageActivity.class, intent).setup().get();
		ItemView itemView = (ItemView) manage.findViewById(R.id.itemView1);
		assertTrue(itemView.getChildAt(itemView.getChildCount() - 1) instanceof AddedCourseView);

		manage.onClickChange(null);
		ShadowLooper.idleMainLooper();
		assertNotNull(manage.getSupportFragmentManager().findFragmentById(R.id.frameLayout_view_2));
		assertTrue(manage.getSupportFragmentManager().findFragmentById(R.id.frameLayout_view_2) instanceof CourseInputFragment);
		assertNotNull(manage.findViewById(R.id.autoComplete_course_name));
	}
}

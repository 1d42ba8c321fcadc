/*
 * Drives sign-up, sign-in, password reset and profile editing through the app's screens under
 * Robolectric, checking the toasts shown and what the server stored through OTSHandlerDelegate.
 * Static helpers are used by other tests too: serverUp starts the servers and makes the tables,
 * await pumps the main looper until background work reports done, next builds the activity the
 * previous screen started, and chooseSchool works the province and school spinners. Each test
 * begins at start(), which goes through the guide to CourseMainActivity, and reaches the account
 * screens through menu. An activity exists only once next builds it from the recorded intent, so
 * calls must follow the screens' own order.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.LEditText4;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.UserInfoActivity;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;
import com.garvador.navigation_page.NavigationActivity;
import com.garvador.server.TestServers;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in, reset the password and the profile, against ServerMain on 8182 (run under flock ports.lock). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Starts ServerMain and the OTS stand-in unless a test did, and makes the store's tables as the README does. */
	public static OTSHandlerDelegate serverUp() throws Exception {
		// The tables are made on each call, so every test and every caller from other classes
		// finds them present.
		TestServers.start();
		OTSHandlerDelegate ots = new OTSHandlerDelegate();
		ots.createUserInfoTable();
		ots.createCourseInfoTable();
		ots.createSharedInfoTable();
		ots.createSchoolInfoTable();
		ots.createSchoolCourseTable();
		return ots;
	}

	/** Runs the main looper until the background tasks have done. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// This polls at most 400 times with a 25 ms sleep, about 10 seconds in all, and stops as
		// soon as done holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A last idle runs whatever the finished work posted; the assert then fails the test if
		// done never became true.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is checked first, so a wrong screen fails here with the names shown rather
		// than later in a cast.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The app's start on a later run: the guide is skipped to the timetable. */
	public static CourseMainActivity start() {
		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// This button skips the guide, which then starts the timetable screen that next builds.
		navigation.findViewById(R.id.button4).performClick();
		return next(navigation, CourseMainActivity.class);
	}

	public static Activity menu(Activity main, int id) {
		((CourseMainActivity) main).onOptionsItemSelected(new ActionMenuItem(main, 0, id, 0, 0, ""));
		return main;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// The search is depth-first in child order, so the first matching view wins; null is
		// returned when none matches.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private OTSHandlerDelegate ots;

	@Before
	public void setUp() throws Exception {
		ots = serverUp();
	}

	private void addUser(String id, String password) {
		OTSUserInfo.User user = new OTSUserInfo.User();
		user.gid = 2;
		user.user_id = id;
		user.user_name = "Bob";
		user.user_province = "Shanghai";
		user.user_school = "Fudan";
		user.user_department = "Maths";
		user.user_studay_field = "Algebra";
		user.user_inschool_year = 2024;
		// The chained assignment sets all four fields to the empty string.
		user.user_date_term_id = user.user_at_list = user.user_location = user.user_sns_id = "";
		assertTrue(ots.addNewUser(user, password));
	}

	@Test
	public void aNewUserSignsUpWithASchoolFromTheLocalListAndATypedDepartment() throws Exception {
		// No one is signed in after start(), so the account item leads to the user center rather
		// than the profile.
		UserCenterActivity center = next(menu(start(), R.id.item_account), UserCenterActivity.class);
		center.findViewById(R.id.menu_item_sign_in).performClick();
		SignUpSchoolChoose choose = next(center, SignUpSchoolChoose.class);
		chooseSchool(choose, 1, 1);
		IcsSpinner schools = (IcsSpinner) choose.findViewById(R.id.spinner_schools);
		assertEquals(4, schools.getAdapter().getCount()); // the prompt and Beijing's three schools
		type(choose, R.id.editText_department, "Physics");
		type(choose, R.id.editText_study_field, "Optics");
		choose.onClickNext(null);
		SignUpUserInfo info = next(choose, SignUpUserInfo.class);
		type(info, R.id.editText_userid, "ann");
		type(info, R.id.editText_userpsw, "pw");
		type(info, R.id.editText_userpsw_re, "pw");
		type(info, R.id.editText_username, "Ann");
		info.findViewById(R.id.button_signin).performClick();
		await(info::isFinishing);
		assertEquals("Signed up", toast());

		UserInfoActivity user = next(center, UserInfoActivity.class);
		assertEquals("Ann(ann)", ((TextView) user.findViewById(R.id.userInfo_textView_name)).getText().toString());
		// Item 1 is the school that chooseSchool(choose, 1, 1) selected.
		String school = (String) schools.getAdapter().getItem(1);
		assertEquals(school, Common.configure_user_school);
		assertTrue(ots.login("ann", "pw"));
		assertEquals("Physics", ots.getUser("ann").user_department);
		// the typed department went to the server's school list
		assertEquals("Physics", ots.getDepartments("Beijing", school).get(0));

		// the same ID again is refused
		SignUpUserInfo again = Robolectric.buildActivity(SignUpUserInfo.class, info.getIntent()).setup().get();
		type(again, R.id.editText_userid, "ann");
		type(again, R.id.editText_username, "Other");
		again.onClickOK(null);
		// The taken-ID check goes to the server, so the test waits for the toast instead of
		// reading it at once.
		await(() -> "This user ID is taken".equals(toast()));
		assertFalse(again.isFinishing());
	}

	/** Picks a province and one of its listed schools by position, up to the typed department. */
	public static void chooseSchool(SignUpSchoolChoose choose, int province, int school) throws InterruptedException {
		((IcsSpinner) choose.findViewById(R.id.spinner_provinces)).setSelection(province);
		IcsSpinner schools = (IcsSpinner) choose.findViewById(R.id.spinner_schools);
		// Position 0 is the prompt, so more than one item means the province's schools have
		// loaded.
		await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 1);
		schools.setSelection(school);
		// the server knows no department of that school yet: it is typed in
		await(() -> choose.findViewById(R.id.editText_department).getVisibility() == View.VISIBLE);
	}

	private static void noSchool(SignUpSchoolChoose choose) {
		// This opens the list of reasons; row 1 and OK make the form look further or show the
		// typed fields.
		choose.findViewById(R.id.button_no_school).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1); // my school is not listed
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSchoolMissingLocallyComesFromTheServerElseItIsTypedAndIncompleteFormsAreRefused() throws Exception {
		OTSSchoolInfo.SchoolData nankai = new OTSSchoolInfo.SchoolData();
		nankai.province = "Tianjin";
		nankai.school = "Nankai";
		nankai.department = "Chemistry";
		ots.addSchool(nankai);
		UserCenterActivity center = next(menu(start(), R.id.item_account), UserCenterActivity.class);
		center.onClickSignUp(null);
		SignUpSchoolChoose choose = next(center, SignUpSchoolChoose.class);
		// Nothing has been chosen yet, so Next is refused with a toast and starts no activity.
		choose.onClickNext(null);
		assertEquals("Enter your school", toast());
		assertEquals(null, shadowOf(choose).getNextStartedActivity());

		((IcsSpinner) choose.findViewById(R.id.spinner_provinces)).setSelection(2);
		IcsSpinner schools = (IcsSpinner) choose.findViewById(R.id.spinner_schools);
		await(() -> schools.getAdapter().getCount() == 1); // no school of Tianjin here
		noSchool(choose);
		// After the server lookup, the spinner holds the prompt and Nankai.
		await(() -> schools.getAdapter().getCount() == 2);
		assertEquals("Nankai", schools.getAdapter().getItem(1));
		schools.setSelection(1);
		IcsSpinner departments = (IcsSpinner) choose.findViewById(R.id.spinner_department);
		// The department list has only the server's Chemistry, with no prompt row.
		await(() -> departments.getAdapter().getCount() == 1);
		assertEquals("Chemistry", departments.getAdapter().getItem(0));
		noSchool(choose); // still not right: both are typed
		assertEquals(View.VISIBLE, choose.findViewById(R.id.editText_school).getVisibility());
		assertEquals(View.VISIBLE, choose.findViewById(R.id.editText_department).getVisibility());
		type(choose, R.id.editText_school, "Tianjin Tech");
		type(choose, R.id.editText_department, "Design");
		type(choose, R.id.editText_study_field, "Print");
		choose.onClickNext(null);
		SignUpUserInfo info = next(choose, SignUpUserInfo.class);
		type(info, R.id.editText_userid, "eve");
		type(info, R.id.editText_userpsw, "a");
		type(info, R.id.editText_userpsw_re, "b");
		type(info, R.id.editText_username, "Eve");
		info.onClickOK(null);
		assertEquals("The passwords differ", toast());
		assertTrue(ots.checkUser("eve")); // the ID is still free
		type(info, R.id.editText_userpsw_re, "a");
		info.onClickOK(null);
		await(info::isFinishing);
		// The typed department is stored on the server under the typed school and its province.
		assertEquals("Design", ots.getDepartments("Tianjin", "Tianjin Tech").get(0));
	}

	@Test
	public void goingBackToTheSchoolPromptLeavesNoSchoolChosen() throws Exception {
		UserCenterActivity center = next(menu(start(), R.id.item_account), UserCenterActivity.class);
		center.onClickSignUp(null);
		SignUpSchoolChoose choose = next(center, SignUpSchoolChoose.class);
		chooseSchool(choose, 1, 3); // a school that no other test gives a department
		type(choose, R.id.editText_department, "Physics");
		type(choose, R.id.editText_study_field, "Optics");
		IcsSpinner departments = (IcsSpinner) choose.findViewById(R.id.spinner_department);
		// The current adapter is kept, so the wait below ends when selecting the prompt replaces
		// it.
		Object shown = departments.getAdapter();
		((IcsSpinner) choose.findViewById(R.id.spinner_schools)).setSelection(0); // "choose a school" again
		await(() -> departments.getAdapter() != shown);
		choose.onClickNext(null);
		assertEquals("Enter your school", toast());
		assertEquals(null, shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void signInRefusesAWrongPasswordAndTakesANewOneAfterAReset() throws Exception {
		addUser("bob", "secret");
		UserCenterActivity center = next(menu(start(), R.id.item_account), UserCenterActivity.class);
		center.findViewById(R.id.menu_item_sign_up).performClick();
		SignInActivity signIn = next(center, SignInActivity.class);
		type(signIn, R.id.editText_login_userid, "bob");
		type(signIn, R.id.editText_login_userpsw, "wrong");
		signIn.findViewById(R.id.button_login).performClick();
		// The check is made on the server, so the test waits for the toast; the screen stays open
		// for another try.
		await(() -> "Wrong user ID or password".equals(toast()));
		assertFalse(signIn.isFinishing());

		signIn.findViewById(R.id.button_reset_psw).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The reset button opens a dialog whose LEditText4 takes the new password.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), LEditText4.class).setText("fresh");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "Password reset".equals(toast()));

		type(signIn, R.id.editText_login_userpsw, "fresh");
		signIn.findViewById(R.id.button_login).performClick();
		// A successful sign-in fetches the user's details and then finishes the user center as
		// well as the sign-in screen.
		await(center::isFinishing); // signed in, the user's details fetched
		assertTrue(signIn.isFinishing());
		assertEquals("bob", Common.configure_user_id);
		assertEquals("Fudan", Common.configure_user_school);
		assertEquals(2024, Common.configure_user_inschool);
	}

	@Test
	public void theProfileShowsTheUserEditsItAndPicksATermForTheBackupTime() throws Exception {
		addUser("cat", "pw");
		CourseMainActivity main = start();
		Common.saveUserInfos(main.getSharedPreferences("Configure", Context.MODE_PRIVATE), "cat", "Bob", "Shanghai", "Fudan",
				"Maths", "Algebra", 2024, 0);
		// a term begun, which the status looks up from January to March, when no term is current
		Common.configure_begin_year = 2024;
		Common.configure_begin_month = Calendar.SEPTEMBER;
		UserInfoActivity user = (UserInfoActivity) next(menu(main, R.id.item_account), UserInfoActivity.class);
		TextView status = (TextView) user.findViewById(R.id.userInfo_textView_backup_statu);
		await(() -> !status.getText().toString().equals(user.getString(R.string.string_user_info_checking)));
		assertEquals("Fudan", ((TextView) user.findViewById(R.id.userInfo_textView_school)).getText().toString());
		assertEquals("Not backed up", status.getText().toString());

		// the context menu's term: this year's
		status.setText("");
		assertTrue(user.findViewById(R.id.userInfo_button_backup).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		// The context menu lists two entries, and position 1 picks this year's term.
		assertEquals(2, terms.getListView().getCount());
		terms.getListView().performItemClick(null, 1, 1);
		await(() -> status.getText().toString().equals("Not backed up"));

		user.onOptionsItemSelected(new ActionMenuItem(user, 0, R.id.item_edit_user, 0, 0, ""));
		SignUpSchoolChoose choose = next(user, SignUpSchoolChoose.class);
		chooseSchool(choose, 3, 2); // Shanghai
		type(choose, R.id.editText_department, "Law");
		type(choose, R.id.editText_study_field, "Trade");
		choose.onClickNext(null);
		SignUpUserInfo info = next(choose, SignUpUserInfo.class);
		type(info, R.id.editText_userpsw, "pw");
		type(info, R.id.editText_userpsw_re, "pw");
		type(info, R.id.editText_username, "Cat");
		info.onClickOK(null);
		await(info::isFinishing);
		assertEquals("Details saved", toast());
		assertEquals("Cat(cat)", ((TextView) user.findViewById(R.id.userInfo_textView_name)).getText().toString());
		assertEquals("Law", ots.getUser("cat").user_department);
		// The edit updates both the server record and the static Common field.
		assertEquals("Law", Common.configure_user_department);
	}
}

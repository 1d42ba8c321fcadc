package com.garvador.app.TimetableWidget.ShareCenter;

import static com.garvador.app.TimetableWidget.BackupTest.find;
import static com.garvador.app.TimetableWidget.UserCenter.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.DataManager;
import com.garvador.app.TimetableWidget.BackupTest;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.ShareFtpServer;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.LCourseList;
import com.garvador.app.TimetableWidget.Activity.LUserAndTerm;
import com.garvador.app.TimetableWidget.Activity.ShareActivity;
import com.garvador.app.TimetableWidget.Service.DataService;
import com.garvador.app.TimetableWidget.Service.OTSCourseBackupService;
import com.garvador.app.TimetableWidget.SharedCourse.CheckableListView;
import com.garvador.app.TimetableWidget.SharedCourse.SelectCourseActivity;
import com.garvador.app.TimetableWidget.SharedCourse.SharedCourseActivity;
import com.garvador.app.TimetableWidget.UserCenter.SignUpSchoolChoose;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;
import com.garvador.navigation_page.NavigationActivity;
import com.garvador.app.TimetableWidget.UserCenter.AccountTest;

/** Sharing: by share code and classmates' list over the REST server, and a term over FTP (Apache FtpServer). */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AccountTest.serverUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** types into the latest dialog's text field and presses OK */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		editText(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText editText(View root) {
		return find(root, EditText.class, null);
	}

	/** a user on the server, signed in here, with this term begun and one course put in */
	private String signedInUserWithACourse(String name, String school, String department, long inschool) {
		String id = name + System.nanoTime();
		OTSUserInfo.User user = new OTSUserInfo.User();
		user.user_id = id;
		user.user_name = name;
		user.user_province = "P";
		user.user_school = school;
		user.user_department = department;
		user.user_studay_field = "F";
		user.user_inschool_year = inschool;
		assertTrue(new OTSHandlerDelegate().addNewUser(user, "pw"));
		Common.saveUserInfos(app.getSharedPreferences("Configure", Context.MODE_PRIVATE), id, name, "P", school, department, "F", inschool, 0);
		putInACourse();
		return id;
	}

	/** this term begun, class times set and one course put in */
	private void putInACourse() {
		Calendar now = Calendar.getInstance();
		// as the guide's date listener does
		Common.configure_begin_year = now.get(Calendar.YEAR);
		Common.configure_begin_month = now.get(Calendar.MONTH);
		Common.configure_begin_day = 1;
		Common.saveBeginDate(app, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		// class times, as TimeSetting keeps them
		CommonDatas.arrayList_inclasstimes.clear();
		for (int i = 0; i < 4; i++)
			CommonDatas.arrayList_inclasstimes.add(new CommonClass.class_inclass_time(480 + i * 60, 525 + i * 60));
		CommonConfigure.saveConfigures(app.getSharedPreferences("Configure", Context.MODE_PRIVATE));
		DataManager dm = new DataManager(app);
		dm.openDataBase();
		class_course_data c = new class_course_data();
		c.name = "Maths"; c.notes = ""; c.teacher = "T"; c.credit = "2"; c.category = "1"; c.week_from = "0"; c.week_to = "15"; c.class_count = "16";
		class_inclass_info info = new class_inclass_info(1, 3, null);
		info.week_from = 0; info.week_to = 15; info.frequency = 0; info.position = "R1";
		c.arrayList_inclass_info.add(info);
		dm.insertCourse(c);
		dm.closeDataBase();
	}

	/** runs the backup service that the share screen started */
	private OTSCourseBackupService backUp() throws Exception {
		await(() -> shadowOf(app).peekNextStartedService() != null);
		Intent backup = shadowOf(app).getNextStartedService();
		assertEquals(OTSCourseBackupService.class.getName(), backup.getComponent().getClassName());
		OTSCourseBackupService service = Robolectric.buildService(OTSCourseBackupService.class, backup).create().get();
		service.onStart(backup, 0);
		return service;
	}

	/** another user, whose timetable is empty */
	private void switchToAnEmptyUser() {
		Common.saveUserInfos(app.getSharedPreferences("Configure", Context.MODE_PRIVATE), "bob", "bob", "P", "S", "D", "F", 2024, 0);
		DataManager dm = new DataManager(app);
		dm.openDataBase();
		dm.dropOldData();
		dm.closeDataBase();
	}

	/** January to March are in no term: a screen that loads shared timetables then asks for one */
	private static boolean noTermIsCurrent() {
		return Calendar.getInstance().get(Calendar.MONTH) <= Calendar.MARCH;
	}

	/** waits for the term menu opened after the dialog before, and picks this year's first term, the one shared in */
	private static void pickThisYearsFirstTerm(AlertDialog before) throws InterruptedException {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
	}

	/** picks every course of the shared timetable (its term first, if asked), saves, and checks that the course came in */
	private void takeAllIn(Intent selectIntent, Activity saver, boolean asksForTerm) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		SelectCourseActivity select = Robolectric.buildActivity(SelectCourseActivity.class, selectIntent).setup().get();
		CheckableListView list = (CheckableListView) select.findViewById(R.id.listview_courses);
		if (asksForTerm) {
			pickThisYearsFirstTerm(before);
		}
		await(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.textView_category)).getText().toString());
		assertEquals("1-15", ((TextView) row.findViewById(R.id.textView_week)).getText().toString());
		list.selectAll();
		shadowOf(select).clickMenuItem(2);
		await(() -> select.isFinishing() && saver.isFinishing());
		DataManager dm = new DataManager(app);
		dm.openDataBase();
		ArrayList<class_course_data> taken = dm.getCourse();
		dm.closeDataBase();
		assertEquals(1, taken.size());
		assertEquals("Maths", taken.get(0).name);
		assertEquals(3, taken.get(0).arrayList_inclass_info.get(0).day_index);
	}

	@Test
	public void aTimetableSharedByCodeIsTakenInByAnotherUser() throws Exception {
		Robolectric.buildActivity(NavigationActivity.class).setup();
		String alice = signedInUserWithACourse("alice", "S", "D", 2024);
		LUserAndTerm userAndTerm = Robolectric.buildActivity(LUserAndTerm.class).setup().get();
		userAndTerm.onClickShare(null);
		answer("code" + alice);
		SharedCodeActivity sharing = Robolectric.buildActivity(SharedCodeActivity.class, shadowOf(userAndTerm).getNextStartedActivity()).setup().get();
		OTSCourseBackupService service = backUp();
		await(() -> sharing.isFinishing() && shadowOf(service).isStoppedBySelf());
		assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
		String code = shadowOf(sharing).getResultIntent().getStringExtra(SharedCodeActivity.key_share_code);
		assertEquals("code" + alice, code);

		switchToAnEmptyUser();
		LUserAndTerm second = Robolectric.buildActivity(LUserAndTerm.class).setup().get();
		second.onClickDownload(null);
		answer(code);
		SharedCodeActivity lookUp = Robolectric.buildActivity(SharedCodeActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
		await(lookUp::isFinishing);
		takeAllIn(shadowOf(lookUp).getNextStartedActivity(), second, noTermIsCurrent());
	}

	@Test
	public void aClassmatesSharedTimetableIsListedAndTakenIn() throws Exception {
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		guide.onClickSharedCenter(null);
		SignUpSchoolChoose choose = Robolectric.buildActivity(SignUpSchoolChoose.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		AccountTest.chooseSchool(choose, 1, 1);
		String department = "Dept" + System.nanoTime();
		((TextView) choose.findViewById(R.id.editText_department)).setText(department);
		choose.onClickNext(null);
		Intent browse = shadowOf(choose).getNextStartedActivity();
		assertEquals(SharedCourseActivity.class.getName(), browse.getComponent().getClassName());

		// a classmate of that school, department and year shares to classmates, as the main menu does
		signedInUserWithACourse("carol", browse.getStringExtra("school"), department, browse.getLongExtra("inschool", 0));
		Intent share = new Intent(app, SharedCodeActivity.class);
		share.putExtra(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_NEW.ordinal());
		Robolectric.buildActivity(SharedCodeActivity.class, share).setup();
		OTSCourseBackupService service = backUp();
		await(() -> shadowOf(service).isStoppedBySelf());

		switchToAnEmptyUser();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		SharedCourseActivity classmates = Robolectric.buildActivity(SharedCourseActivity.class, browse).setup().get();
		ListView users = (ListView) classmates.findViewById(R.id.listview_users);
		if (noTermIsCurrent()) {
			pickThisYearsFirstTerm(before);
		}
		await(() -> users.getAdapter().getCount() == 1);
		shadowOf(users).performItemClick(0);
		takeAllIn(shadowOf(classmates).getNextStartedActivity(), guide, false);
		assertTrue(app.getDatabasePath("Schools").exists());
	}

	private ShareFtpServer ftp;

	/** the FTP server that timetable.ftp points at; returns its root folder */
	private File startFtp() throws Exception {
		File root = Files.createTempDirectory("share-ftp").toFile();
		ftp = ShareFtpServer.start(0, root);
		System.setProperty("timetable.ftp", ftp.host());
		return root;
	}

	@After
	public void stopFtp() {
		System.clearProperty("timetable.ftp");
		if (ftp != null)
			ftp.stop();
	}

	/** runs the FTP transfer that was just handed to DataService, to its end */
	private void transfer() throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DataService.class.getName(), intent.getComponent().getClassName());
		DataService service = Robolectric.buildService(DataService.class, intent).create().get();
		service.onStart(intent, 0);
		await(() -> shadowOf(service).isStoppedBySelf());
	}

	/** presses the button with this text in the latest dialog */
	private static void press(String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** LUserAndTerm's menu item that asks for a code, with this code typed in and OK pressed */
	private LUserAndTerm receive(String code) {
		LUserAndTerm userAndTerm = Robolectric.buildActivity(LUserAndTerm.class).setup().get();
		shadowOf(userAndTerm).clickMenuItem(R.id.item_download_course);
		editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(code);
		press(app.getString(R.string.string_courseedit_ok));
		return userAndTerm;
	}

	@Test
	public void anFtpShareOfATermIsTakenInByItsCode() throws Exception {
		File root = startFtp();
		Robolectric.buildActivity(NavigationActivity.class).setup();
		putInACourse();
		Robolectric.buildActivity(LUserAndTerm.class).setup(); // the course list opens from here
		int[] ids = CommonConfigure.getDefaultUsertermID(app);
		Intent terms = new Intent(app, LCourseList.class).putExtra(LCourseList.KEY_USERTERM_USERID, ids[0])
				.putExtra(LCourseList.KEY_USERTERM_TERM, ids[1]);
		LCourseList list = Robolectric.buildActivity(LCourseList.class, terms).setup().get();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("fa")); // a locale that writes its own digits
		find(list.getWindow().getDecorView(), Button.class, "Share").performClick();
		Locale.setDefault(locale);
		String code = ShareActivity.sharedCode;
		assertTrue(code.matches("[0-9][A-Z][0-9]{8}"));
		transfer();
		File shared = new File(root, "public_ftp/Timetable/SHARE/" + code + ".zip");
		assertTrue(shared.exists());
		// the upload's notification opens ShareActivity, which hands the code on
		ShareActivity shown = Robolectric.buildActivity(ShareActivity.class).setup().get();
		Intent sent = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));

		BackupTest.newInstall(app);
		Robolectric.buildActivity(NavigationActivity.class).setup();
		putInACourse();
		Robolectric.buildActivity(CourseMainActivity.class).setup(); // the receiving phone shows its timetable
		shadowOf(app).clearStartedServices(); // and starts its class timer
		receive(code); // Users and terms gives it its first term
		int user = CommonConfigure.getDefaultUsertermID(app)[0];
		transfer();
		assertFalse(shared.exists());
		// the notification reopens the users and terms, which takes the term in for the chosen user
		Robolectric.buildActivity(LUserAndTerm.class).setup();
		press(app.getString(R.string.string_courseedit_ok));
		int[] termIds = CommonConfigure.decodeUserTermID(CommonConfigure.getUserTermIDString(app, user));
		assertEquals(2, termIds.length);
		DataManager dm = new DataManager(app, user, termIds[1]);
		dm.openDataBase();
		ArrayList<class_course_data> taken = dm.getCourse();
		dm.closeDataBase();
		assertEquals(1, taken.size());
		assertEquals("Maths", taken.get(0).name);
	}

	@Test
	public void anFtpCodeThatWasNeverSharedIsReportedMissing() throws Exception {
		startFtp();
		receive("0A00");
		transfer();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.dataservice_zip_not_exist),
				shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		assertFalse(app.getSharedPreferences("Configure", Context.MODE_PRIVATE).getBoolean(Common.flag_userterm_undecode, false));
	}

	@Test
	public void theOlderShareScreenPostsTheTimetableToClassmates() throws Exception {
		String department = "Dept" + System.nanoTime();
		signedInUserWithACourse("dan", "S", department, 2024);
		com.garvador.app.TimetableWidget.Activity.SharedCourseActivity screen = Robolectric
				.buildActivity(com.garvador.app.TimetableWidget.Activity.SharedCourseActivity.class).setup().get();
		find(screen.getWindow().getDecorView(), Button.class, "OK").performClick();
		assertEquals(app.getString(R.string.string_sharedcourse_toast_shared_to_classmates_sucess), ShadowToast.getTextOfLatestToast());
		ArrayList<OTSSharedInfo.SharedInfo> shared = new OTSHandlerDelegate().getSharedInfos("S", department, 2024, Common.getTermID());
		assertEquals(1, shared.size());
		assertEquals("dan", shared.get(0).userName);
	}

	@Test
	public void anUnknownCodeIsRefused() throws Exception {
		Intent intent = new Intent(app, SharedCodeActivity.class);
		intent.putExtra(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_DOWNLOAD.ordinal());
		intent.putExtra(SharedCodeActivity.key_share_code, "nobody" + System.nanoTime());
		SharedCodeActivity lookUp = Robolectric.buildActivity(SharedCodeActivity.class, intent).setup().get();
		await(lookUp::isFinishing);
		assertEquals(app.getString(R.string.string_sharedcode_toast_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lookUp).getNextStartedActivity());
	}
}

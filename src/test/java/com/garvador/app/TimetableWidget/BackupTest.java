package com.garvador.app.TimetableWidget;

import static com.garvador.app.TimetableWidget.UserCenter.AccountTest.await;
import static com.garvador.app.TimetableWidget.UserCenter.AccountTest.menu;
import static com.garvador.app.TimetableWidget.UserCenter.AccountTest.next;
import static com.garvador.app.TimetableWidget.UserCenter.AccountTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.MoreActivity;
import com.garvador.app.TimetableWidget.Activity.UserInfoActivity;
import com.garvador.app.TimetableWidget.Service.OTSCourseBackupService;
import com.garvador.app.TimetableWidget.Service.OTSCourseRestoreService;
import com.garvador.app.TimetableWidget.UserCenter.AccountTest;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSUserInfo;
import com.garvador.navigation_page.NavigationActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The cloud backup and restore (against ServerMain on 8182: run under flock ports.lock) and the SD card backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the timetable lays its grid out before it is read
	}

	private static void deleteTree(Path path) throws Exception {
		if (Files.exists(path))
			try (Stream<Path> all = Files.walk(path)) {
				all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
	}

	/** A new install: no data, a new process. */
	public static void newInstall(Application app) throws Exception {
		deleteTree(app.getDataDir().toPath().resolve("databases"));
		deleteTree(app.getDataDir().toPath().resolve("shared_prefs"));
		ShadowContextImpl.reset();
	}

	private static class_course_data course(String name, int weekday, int slot) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.teacher = "T" + name;
		course.credit = "2.0";
		course.category = "1";
		course.week_from = "0";
		course.week_to = "15";
		CommonClass.class_inclass_info info = new CommonClass.class_inclass_info(weekday, slot, null);
		info.week_from = 0;
		info.week_to = 15;
		info.position = "Room " + name;
		course.arrayList_inclass_info.add(info);
		return course;
	}

	/** A term begun today, so that it is also the current term, with 18 weeks, two classes a day, and two courses. */
	private Calendar putInATimetable(CourseMainActivity main) {
		LCourseHelper helper = new LCourseHelper(main);
		Calendar begin = Calendar.getInstance();
		Common.configure_begin_year = begin.get(Calendar.YEAR);
		Common.configure_begin_month = begin.get(Calendar.MONTH);
		Common.configure_begin_day = begin.get(Calendar.DATE);
		Common.configure_week_count = 18;
		CommonDatas.arrayList_inclasstimes = new ArrayList<CommonClass.class_inclass_time>();
		CommonDatas.arrayList_inclasstimes.add(new CommonClass.class_inclass_time(8 * 60, 8 * 60 + 45));
		CommonDatas.arrayList_inclasstimes.add(new CommonClass.class_inclass_time(10 * 60, 10 * 60 + 45));
		helper.saveDatas();
		helper = new LCourseHelper(main);
		helper.insertCourse(course("Maths", 0, 0));
		helper.insertCourse(course("Art", 2, 1));
		return begin;
	}

	/** What the course database holds, one line a course. */
	private String courses() {
		DataManager dataManager = new DataManager(app);
		dataManager.openDataBase();
		StringBuilder text = new StringBuilder();
		for (class_course_data course : dataManager.getCourse()) {
			CommonClass.class_inclass_info info = course.arrayList_inclass_info.get(0);
			text.append(course.name + " " + course.teacher + " " + info.week_index + "/" + info.day_index + " "
					+ info.week_from + "-" + info.week_to + " " + info.position + "\n");
		}
		dataManager.closeDataBase();
		return text.toString();
	}

	private static final String TIMETABLE = "Maths TMaths 0/0 0-15 Room Maths\nArt TArt 2/1 0-15 Room Art\n";

	private <T extends Service> void runService(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(type.getName()))
			intent = shadowOf(app).getNextStartedService(); // the timer service the app restarts
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	public static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString())))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** More's backup item: picks the list's entry and presses OK. */
	private void moreBackup(CourseMainActivity main, int entry) {
		MoreActivity more = (MoreActivity) next(menu(main, R.id.item_more), MoreActivity.class);
		LMoreView grid = find(more.getWindow().getDecorView(), LMoreView.class, null);
		grid.getAdapter().getView(LMoreHandler.ID.BACKUP.ordinal(), null, grid).findViewById(R.id.imageButton1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		LListView3 list = find(root, LListView3.class, null);
		list.performItemClick(null, entry, entry);
		find(root, Button.class, "OK").performClick();
	}

	@Test
	public void theTimetableIsBackedUpToTheCloudClearedAndRestored() throws Exception {
		OTSHandlerDelegate ots = AccountTest.serverUp();
		OTSUserInfo.User user = new OTSUserInfo.User();
		user.gid = 2;
		user.user_id = "dan";
		user.user_name = "Dan";
		user.user_date_term_id = user.user_at_list = user.user_location = user.user_sns_id = "";
		assertTrue(ots.addNewUser(user, "pw"));
		CourseMainActivity main = start();
		Common.saveUserInfos(main.getSharedPreferences("Configure", Context.MODE_PRIVATE), "dan", "Dan", "Shanghai", "Fudan", "Maths",
				"Algebra", 2024, 0);
		putInATimetable(main);
		assertEquals(TIMETABLE, courses());

		UserInfoActivity info = (UserInfoActivity) next(menu(main, R.id.item_account), UserInfoActivity.class);
		info.findViewById(R.id.userInfo_button_backup).performClick();
		runService(OTSCourseBackupService.class);
		await(() -> "Timetable backed up".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ots.getCourses("dan", 0, Common.getTermID()).size());
		// a later look shows when
		UserInfoActivity later = (UserInfoActivity) next(menu(main, R.id.item_account), UserInfoActivity.class);
		TextView status = (TextView) later.findViewById(R.id.userInfo_textView_backup_statu);
		await(() -> status.getText().toString().equals("Backed up"));
		assertTrue(((TextView) later.findViewById(R.id.userInfo_textView_backUpTime)).getText().toString().startsWith("20"));

		LCourseHelper helper = new LCourseHelper(main);
		helper.deleteCourse(0);
		helper.deleteCourse(0);
		assertEquals("", courses());

		moreBackup(main, 2); // restore from the cloud
		runService(OTSCourseRestoreService.class);
		await(() -> "Timetable restored".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TIMETABLE, courses());
	}

	@Test
	public void withoutABackupNetworkOrSdCardTheJobsSaySoAndLeaveTheTimetable() throws Exception {
		OTSHandlerDelegate ots = AccountTest.serverUp();
		OTSUserInfo.User user = new OTSUserInfo.User();
		user.gid = 2;
		user.user_id = "fay";
		user.user_date_term_id = user.user_at_list = user.user_location = user.user_sns_id = "";
		assertTrue(ots.addNewUser(user, "pw"));
		CourseMainActivity main = start();
		Common.saveUserInfos(main.getSharedPreferences("Configure", Context.MODE_PRIVATE), "fay", "Fay", "Beijing", "PKU", "Law", "",
				2025, 0);
		putInATimetable(main);

		moreBackup(main, 2); // fay never backed up
		runService(OTSCourseRestoreService.class);
		await(() -> "Restore from the cloud failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TIMETABLE, courses());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		moreBackup(main, 1);
		runService(OTSCourseBackupService.class);
		assertEquals("Cannot reach the cloud service", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ots.getCourses("fay", 0, Common.getTermID()).size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		moreBackup(main, 0);
		assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());
		assertEquals(TIMETABLE, courses());
		newInstall(app);
		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertEquals("Could not restore the backup from the SD card", ShadowToast.getTextOfLatestToast());
		assertTrue(!navigation.isFinishing()); // the guide
	}

	@Test
	public void theSdCardBackupRestoresTheTimetableOnAFreshInstall() throws Exception {
		CourseMainActivity main = start();
		Calendar begin = putInATimetable(main);
		moreBackup(main, 0); // back up to the SD card
		assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), "Garvador/App/Course Table");
		assertTrue(new File(folder, "Courses.backup").length() > 0);

		newInstall(app);
		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertEquals("Restored the backup from the SD card", ShadowToast.getTextOfLatestToast());
		CourseMainActivity restored = next(navigation, CourseMainActivity.class); // the guide is not needed
		assertEquals(TIMETABLE, courses());
		assertEquals("Maths", CourseEditTest.shown(restored, 0, 0));
		assertEquals("Art", CourseEditTest.shown(restored, 1, 2));
		assertEquals(begin.get(Calendar.YEAR), Common.configure_begin_year);
		assertEquals(2, CommonDatas.arrayList_inclasstimes.size());
	}

	@Test
	public void aFileZippedByItsPathUnzipsUnderItsName() throws Exception {
		Path folder = Files.createTempDirectory(app.getCacheDir().toPath(), "zip");
		Files.write(folder.resolve("Courses.db"), "courses".getBytes());
		LZipFile zip = new LZipFile();
		assertTrue(zip.ZipFile(folder.resolve("Courses.db").toString(), folder.resolve("Courses.zip").toString()));
		Path out = Files.createDirectory(folder.resolve("out"));
		assertTrue(zip.unzipFile(out + File.separator, folder.resolve("Courses.zip").toString()));
		assertEquals("courses", new String(Files.readAllBytes(out.resolve("Courses.db"))));
	}
}

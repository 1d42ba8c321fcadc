/*
 * Checks, under Robolectric, that courses stored through DataManager come back through
 * RemoteCourseHelper and through content queries under .../Course/. The test first moves the
 * term's begin date two weeks back and rebuilds today's data, so that the week index and today's
 * weekday are known before any course is stored. It then inserts three one-slot courses built by
 * course() and counts rows per path with count().
 */
package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonDatas;

/** Other apps read the courses through content://com.garvador.app.TimetableWidget/Course/... */
@RunWith(RobolectricTestRunner.class)
public class CourseProviderTest {

	/**
	 * Builds a course with a single in-class slot at class 2 of the given weekday, valid for weeks
	 * weekFrom to weekTo; the slot's position is "Room " plus the name, which the position
	 * assertion relies on.
	 */
	private static class_course_data course(String name, int weekday, int weekFrom, int weekTo) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.notes = "";
		course.teacher = "T";
		course.credit = "2";
		course.category = "0";
		course.week_from = String.valueOf(weekFrom);
		course.week_to = String.valueOf(weekTo);
		course.class_count = "16";
		class_inclass_info info = new class_inclass_info(weekday, 2, null);
		info.week_from = weekFrom;
		info.week_to = weekTo;
		info.position = "Room " + name;
		course.arrayList_inclass_info.add(info);
		return course;
	}

	/**
	 * Returns the number of rows the provider gives for one path. The cursor is closed in finally
	 * after its count is read. Paths expected to give no cursor are checked separately with
	 * assertNull, because getCount would fail on null.
	 */
	private static int count(Context context, String path) {
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.garvador.app.TimetableWidget/Course/" + path), null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void theProviderReturnsTheCoursesPutIn() {
		Context context = RuntimeEnvironment.getApplication();
		// the term began two weeks ago: this is week 3 (index 2)
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DATE, -14);
		Common.saveBeginDate(context, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DATE));
		// Must follow saveBeginDate so today's week index and weekday are derived from the new
		// begin date, not a stale one.
		Common.initTodayData(context);
		Common.saveNowInclassInfos(context);
		// weekOrder turns Common's today index into the weekday value that is stored with the
		// courses and compared below.
		int today = CommonDatas.weekOrder[Common.configure_today_week_index];

		DataManager dataManager = new DataManager(context);
		dataManager.openDataBase();
		dataManager.insertCourse(course("Maths", today, 0, 15));
		dataManager.insertCourse(course("Art", (today + 1) % 7, 0, 15));
		// Late is on today's weekday but only from week 10, so it must be left out of week index
		// 2.
		dataManager.insertCourse(course("Late", today, 10, 15));
		dataManager.closeDataBase();

		RemoteCourseHelper remote = new RemoteCourseHelper();
		ArrayList<class_course_data> todays = remote.getTodayCourseAll(context);
		// Maths is the only match: Art is on another weekday and Late has not started by week
		// index 2.
		assertEquals(1, todays.size());
		assertEquals("Maths", todays.get(0).name);
		assertEquals("Room Maths", todays.get(0).position);
		assertEquals(today, todays.get(0).arrayList_inclass_info.get(0).week_index);
		// When today is 6, (today + 1) % 7 wraps to 0, and the next-day list is not checked in
		// that case.
		if (today != 6) {
			assertEquals("Art", remote.getNextDayCourseAll(context).get(0).name);
		}
		int[] now = remote.getNowInclassInfos(context);
		assertEquals(2, now[0]);
		assertEquals(today, now[1]);

		assertEquals(3, count(context, "all"));
		// Week index 2 holds Maths and Art but not Late, which gives 2. With /12 Late's weeks 10
		// to 15 also match, which gives 3. With /16 the week is past every course's week_to of 15,
		// which gives 0.
		assertEquals(2, count(context, "week_default"));
		assertEquals(3, count(context, "week_default/12"));
		assertEquals(0, count(context, "week_default/16"));

		// the second class of the day is on: Maths, the third, is next
		context.getSharedPreferences("Configure", Context.MODE_PRIVATE).edit().putInt("configure_now_day_index", 1).commit();
		// No course sits at class index 1 (every slot is class 2), so "now" is empty while "next"
		// finds Maths.
		assertEquals(0, count(context, "now"));
		assertEquals(1, count(context, "next"));
		assertEquals(1, count(context, "weekday_default/" + (today + 1) % 7));
		// Extra path segments or unknown names return a null cursor rather than an empty one.
		for (String form : new String[] { "now/1", "week/2", "now_week", "nothing" })
			assertNull(context.getContentResolver().query(
					Uri.parse("content://com.garvador.app.TimetableWidget/Course/" + form), null, null, null, null));
	}
}

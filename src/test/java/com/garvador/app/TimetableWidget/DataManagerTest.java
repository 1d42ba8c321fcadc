/*
 * Stores two courses through DataManager under Robolectric, reads them back by week and weekday,
 * then deletes one and checks what remains. course() turns each {weekday, class, week_from,
 * week_to, frequency} array into one in-class slot. The database is opened before the first insert
 * and closed after the last read.
 */
package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * The slot position is "R" plus the class number, so a read-back course can be matched to the
	 * slot that selected it.
	 */
	private static class_course_data course(String name, String notes, int[]... slots) {
		class_course_data course = new class_course_data();
		course.name = name;
		course.notes = notes;
		course.teacher = "T";
		course.credit = "2.5";
		course.category = "1003";
		course.week_from = "0";
		course.week_to = "15";
		course.class_count = "16";
		for (int[] slot : slots) {
			class_inclass_info info = new class_inclass_info(slot[0], slot[1], null);
			info.week_from = slot[2];
			info.week_to = slot[3];
			info.frequency = slot[4];
			info.position = "R" + slot[1];
			course.arrayList_inclass_info.add(info);
		}
		return course;
	}

	@Test
	public void storesCoursesAndReadsThemByWeekAndWeekday() {
		DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication(), 1, 2);
		dataManager.openDataBase();
		// {weekday, class, week_from, week_to, frequency}: Monday class 2 in weeks 0-7, Wednesday
		// class 4 every second week of 8-15, Monday class 6 in weeks 8-15
		class_course_data maths = course("Maths", "*N**T*t*E**C*c*E**E*", new int[] { 0, 2, 0, 7, 0 },
				new int[] { 2, 4, 8, 15, 1 }, new int[] { 0, 6, 8, 15, 0 });
		// The notes string is stored as given; its asterisk markers must come back unchanged.
		dataManager.insertCourse(maths);
		dataManager.insertCourse(course("Art", "", new int[] { 0, 1, 10, 12, 0 }));

		// Week 3 Monday matches only Maths' first slot (weeks 0 to 7): its class 6 slot starts at
		// week 8 and Art runs from weeks 10 to 12. The result holds just that one slot, and its
		// position is surfaced on the course as "R2".
		ArrayList<class_course_data> monday3 = dataManager.getCourse(3, 0);
		assertEquals(1, monday3.size());
		class_course_data read = monday3.get(0);
		assertEquals("Maths", read.name);
		assertEquals("*N**T*t*E**C*c*E**E*", read.notes);
		assertEquals("16", read.class_count);
		// The category is stored as text "1003" and compared after parsing, so a numeric read-back
		// also passes.
		assertEquals(1003, Integer.parseInt(read.category));
		assertEquals(1, read.arrayList_inclass_info.size());
		assertEquals(2, read.arrayList_inclass_info.get(0).day_index);
		assertEquals("R2", read.position);

		// In week 11 both Maths' class 6 slot (weeks 8 to 15) and Art (weeks 10 to 12) fall on
		// Monday, and Maths is expected first.
		ArrayList<class_course_data> monday11 = dataManager.getCourse(11, 0);
		assertEquals(2, monday11.size());
		assertEquals(6, monday11.get(0).arrayList_inclass_info.get(0).day_index);
		assertEquals("Art", monday11.get(1).name);
		// Week 15 is the last week of the Wednesday slot's 8 to 15 range, and its frequency of 1
		// must survive the round trip.
		class_inclass_info wednesday = dataManager.getCourse(15, 2).get(0).arrayList_inclass_info.get(0);
		assertEquals(8, wednesday.week_from);
		assertEquals(15, wednesday.week_to);
		assertEquals(2, wednesday.week_index);
		assertEquals(1, wednesday.frequency);
		assertEquals(0, dataManager.getCourse(16, 2).size());

		// The first delete reports success; the second finds nothing left and returns false.
		assertTrue(dataManager.deleteCourse(maths));
		assertFalse(dataManager.deleteCourse(maths));
		// With no arguments, getCourse lists every stored course regardless of week.
		ArrayList<class_course_data> all = dataManager.getCourse();
		assertEquals(1, all.size());
		assertEquals("Art", all.get(0).name);
		assertEquals(0, dataManager.getCourse(3, 0).size());
		dataManager.closeDataBase();
	}
}

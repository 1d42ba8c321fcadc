package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.database.Cursor;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p> 课程数据库操作
 * The course store of one term: DB "Course" for the shown term, "Course<userID>_<term>" for the
 * others, on the schema in Common.strings_multcreates. A course is one course_info row; each of
 * its class slots is one course_inclass_info row, joined through c_c. course_name holds
 * name*NE*notes, and course_inclass_week_index packs week_from*10000 + week_to*100 +
 * frequency*10 + weekday, the weeks counted from 0.
 */
public class DataManager {
	private static final String TABLE_COURSE = "course_info";
	private static final String TABLE_INCLASS = "course_inclass_info";
	private static final String TABLE_C_C = "c_c";
	private static final String[] multtableStrings = { TABLE_COURSE, TABLE_INCLASS, TABLE_C_C };
	private static final String[] course_columns = { "course_teacher", "course_name",
			"course_credit", "course_totalclass", "course_category", "course_week_start",
			"course_week_end" };
	private static final String[] inclass_columns = { "course_inclass_week_index",
			"course_inclass_day_index", "course_inclass_position" };
	private static final String[] c_c_columns = { "c_id", "c_inclass_id" };
	/** Read order of every query below, as RemoteCourseHelper reads the provider. */
	private static final String select_columns = "select course_id,course_name,course_teacher,"
			+ "course_totalclass,course_category,course_week_start,course_week_end,"
			+ "course_credit,course_inclass_week_index/10000,(course_inclass_week_index/100)%100,"
			+ "course_inclass_week_index%10,course_inclass_day_index,"
			+ "(course_inclass_week_index%100)/10,course_inclass_position ";

	private MyMultiSqlHelper myMultiSqlHelper;
	/** Held from openDataBase to closeDataBase, so one thread's close never ends another's reads. */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * 当前显示学期的课程数据库
	 */
	public DataManager(Context context) {
		this(context, "Course");
	}

	/**
	 * 某用户某学期的课程数据库，不存在时创建
	 */
	public DataManager(Context context, int userID, int term) {
		this(context, "Course" + userID + "_" + term);
	}

	private DataManager(Context context, String dbName) {
		myMultiSqlHelper = new MyMultiSqlHelper(context, dbName, null, 1,
				Common.strings_multcreates, multtableStrings);
	}

	public void openDataBase() {
		lock.lock();
		myMultiSqlHelper.openDataBase();
		myMultiSqlHelper.getWritableDatabase().setLockingEnabled(true);
	}

	public void closeDataBase() {
		myMultiSqlHelper.closeDataBase();
		lock.unlock();
	}

	/**
	 * For one thread's bulk writes: opens without the database's own locking.
	 */
	public void openDataBaseNoLock() {
		myMultiSqlHelper.openDataBase();
		myMultiSqlHelper.getWritableDatabase().setLockingEnabled(false);
	}

	public void closeDataBaseNoLock() {
		myMultiSqlHelper.getWritableDatabase().setLockingEnabled(true);
		myMultiSqlHelper.closeDataBase();
	}

	/**
	 * 所有课程，每门课带全部课次，按存入的顺序
	 */
	public ArrayList<class_course_data> getCourse() {
		return readCourses(myMultiSqlHelper.rawQuery(select_columns + "from " + TABLE_COURSE
				+ " left join " + TABLE_C_C + " on course_id=c_id left join " + TABLE_INCLASS
				+ " on course_inclass_id=c_inclass_id order by course_id,course_inclass_id", null));
	}

	/**
	 * 某周某天的课程，每门课只带这天在这周范围内的课次
	 * 
	 * @param weeks_index 周序数，从0开始
	 * @param week_index 星期代码 (CommonDatas.weekOrder)
	 */
	public ArrayList<class_course_data> getCourse(int weeks_index, int week_index) {
		// "?+0" makes the bound text compare as a number with the packed-field expressions.
		return readCourses(myMultiSqlHelper.rawQuery(select_columns + "from " + TABLE_COURSE
				+ "," + TABLE_C_C + "," + TABLE_INCLASS
				+ " where course_id=c_id and course_inclass_id=c_inclass_id"
				+ " and course_inclass_week_index/10000<=?+0"
				+ " and (course_inclass_week_index/100)%100>=?+0"
				+ " and course_inclass_week_index%10=?+0 order by course_id,course_inclass_id",
				new String[] { String.valueOf(weeks_index), String.valueOf(weeks_index),
						String.valueOf(week_index) }));
	}

	/**
	 * Rows come one per slot, ordered by course; a course with no slot comes once, with nulls.
	 */
	private ArrayList<class_course_data> readCourses(Cursor cursor) {
		ArrayList<class_course_data> courses = new ArrayList<class_course_data>();
		if (cursor == null) {
			return courses;
		}
		class_course_data course = null;
		while (cursor.moveToNext()) {
			int index = 0;
			int course_id = cursor.getInt(index++);
			if (course == null || course.Tag != course_id) {
				course = new class_course_data();
				course.Tag = course_id;
				course.notes = Common.getCourseNote(cursor.getString(index));
				course.name = Common.getCourseName(cursor.getString(index++));
				course.teacher = cursor.getString(index++);
				course.class_count = cursor.getString(index++);
				course.category = String.valueOf(cursor.getInt(index++));
				course.week_from = String.valueOf(cursor.getInt(index++));
				course.week_to = String.valueOf(cursor.getInt(index++));
				course.credit = cursor.getString(index++);
				course.arrayList_inclass_info = new ArrayList<class_inclass_info>();
				courses.add(course);
			} else {
				index = 8;
			}
			if (cursor.isNull(index + 3)) {
				continue;
			}
			class_inclass_info inclass_info = new class_inclass_info();
			inclass_info.week_from = cursor.getInt(index++);
			inclass_info.week_to = cursor.getInt(index++);
			inclass_info.week_index = cursor.getInt(index++);
			inclass_info.day_index = cursor.getInt(index++);
			inclass_info.frequency = cursor.getInt(index++);
			inclass_info.position = cursor.getString(index++);
			if (course.arrayList_inclass_info.size() == 0) {
				course.position = inclass_info.position;
			}
			course.arrayList_inclass_info.add(inclass_info);
		}
		cursor.close();
		return courses;
	}

	/**
	 * 插入一门课程及其课次；course.Tag 取得新的 course_id
	 */
	public void insertCourse(class_course_data course) {
		String notes = course.notes == null ? "" : course.notes;
		myMultiSqlHelper.SetTable(TABLE_COURSE);
		int course_id = myMultiSqlHelper.insert(course_columns, new String[] { course.teacher,
				course.name + Common.FLAG_NAME_END + notes, course.credit, course.class_count,
				course.category, course.week_from, course.week_to });
		course.Tag = course_id;
		for (class_inclass_info inclass_info : course.arrayList_inclass_info) {
			myMultiSqlHelper.SetTable(TABLE_INCLASS);
			int inclass_id = myMultiSqlHelper.insert(inclass_columns, new String[] {
					String.valueOf(inclass_info.getDecodeWeekIndex()),
					String.valueOf(inclass_info.day_index), inclass_info.position });
			myMultiSqlHelper.SetTable(TABLE_C_C);
			myMultiSqlHelper.insert(c_c_columns, new String[] { String.valueOf(course_id),
					String.valueOf(inclass_id) });
		}
	}

	/**
	 * 删除一门课程 (by course.Tag) 及其课次
	 * 
	 * @return 是否删除了该课程
	 */
	public boolean deleteCourse(class_course_data course) {
		String[] course_id = { String.valueOf(course.Tag) };
		myMultiSqlHelper.getWritableDatabase().delete(TABLE_INCLASS, "course_inclass_id in"
				+ " (select c_inclass_id from " + TABLE_C_C + " where c_id=?)", course_id);
		myMultiSqlHelper.SetTable(TABLE_C_C);
		myMultiSqlHelper.delete(new String[] { "c_id" }, new String[] { "=" }, course_id);
		myMultiSqlHelper.SetTable(TABLE_COURSE);
		return myMultiSqlHelper.delete(new String[] { "course_id" }, new String[] { "=" },
				course_id) > 0;
	}

	/**
	 * 清空所有课程
	 */
	public void dropOldData() {
		myMultiSqlHelper.dropData(new String[] { TABLE_C_C, TABLE_INCLASS, TABLE_COURSE });
	}

	/**
	 * Older data kept the weeks and the frequency on the course only (course_week_start,
	 * course_week_end and the inclass digit of course_category), with the bare weekday in
	 * course_inclass_week_index. This packs them into each such slot.
	 */
	public void oldCourseToNewCourse() {
		openDataBase();
		myMultiSqlHelper.getWritableDatabase().execSQL("update " + TABLE_INCLASS
				+ " set course_inclass_week_index=course_inclass_week_index+(select"
				+ " course_week_start*10000+course_week_end*100+(course_category/1000)%10*10 from "
				+ TABLE_COURSE + "," + TABLE_C_C + " where course_id=c_id and"
				+ " c_inclass_id=course_inclass_id) where course_inclass_week_index<?",
				new Object[] { 10 });
		closeDataBase();
	}
}

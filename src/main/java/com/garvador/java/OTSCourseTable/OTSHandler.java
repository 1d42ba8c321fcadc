/*
 * Everything static here is shared by every handler in the process: the client, the school helper
 * and the two size counters. The course, user, share and school-course helpers belong to one
 * instance. Courses are written as one row per class slot, keyed by user, type, term, week, day,
 * week range and course id, and are grouped again on reading by user and course id. When writing,
 * null strings are left out; when reading, absent columns come back as null strings or 0.
 */
package com.garvador.java.OTSCourseTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.aliyun.common.auth.HmacSHA1Signature;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.model.ColumnValue;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowChange;
import com.aliyun.openservices.ots.model.RowDeleteChange;
import com.aliyun.openservices.ots.model.RowPutChange;
import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSCourse.Course.InclassInfo;
import com.garvador.java.OTSCourseTable.OTSCourse.CourseInfo;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse.SchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.SchoolData;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.School_Info;
import com.garvador.java.OTSCourseTable.OTSSharedInfo.SharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User_Info;

/**
 * The one entry point of the server and OTSMain into the OTS tables: each call hands on to the
 * OTSCourse, OTSUserInfo, OTSSharedInfo, OTSSchoolInfo or OTSSchoolCourse helper that does the
 * work, converting between the data classes and OTS rows. The OTS service is given by the system
 * properties ots.endpoint, ots.accessId and ots.accessKey.
 */
public class OTSHandler {
	/**
	 * Built once when the class loads. The endpoint falls back to a local default, and the id and
	 * key are null when their properties are not set.
	 */
	private static final OTSClient client = new OTSClient(
			System.getProperty("ots.endpoint", "http://127.0.0.1:8183"),
			System.getProperty("ots.accessId"), System.getProperty("ots.accessKey"));
	/** Kept across handlers, so that getLocation/getInclassTime read what the last have...() found. */
	private static final OTSSchoolInfo schoolInfo = new OTSSchoolInfo();
	/**
	 * Volatile, so each thread sees the latest value; concurrent fetches or backups simply
	 * overwrite each other, and the last write wins.
	 */
	private static volatile int latestDownSize;
	private static volatile int latestUpSize;

	/**
	 * Unlike schoolInfo, each handler gets its own instances of these helpers.
	 */
	private final OTSCourse otsCourse = new OTSCourse();
	private final OTSUserInfo otsUserInfo = new OTSUserInfo();
	private final OTSSharedInfo otsSharedInfo = new OTSSharedInfo();
	private final OTSSchoolCourse otsSchoolCourse = new OTSSchoolCourse();

	public OTSHandler() {
	}

	public boolean createUserInfoTable() {
		return otsUserInfo.createUserInfoTable(client);
	}

	public boolean createCourseInfoTable() {
		return otsCourse.createCourseInfoTable(client);
	}

	public boolean createSharedInfoTable() {
		return otsSharedInfo.createTable(client);
	}

	public boolean createSchoolInfoTable() {
		// School tables go through the static schoolInfo, the only helper shared between handlers.
		return schoolInfo.createTable(client);
	}

	public boolean createSchoolCourseTable() {
		return otsSchoolCourse.createTable(client);
	}

	// ---- users ----

	public boolean addNewUser(User user, String pwd) {
		// The passed User is changed in place, and its sign-in time becomes now; modifyUser keeps
		// whatever time the object already carries.
		user.user_signin_time = System.currentTimeMillis();
		return otsUserInfo.addUser(client, userPutChange(user, pwd));
	}

	public boolean modifyUser(User user, String psw) {
		// The whole user row is rebuilt, including the password signature, so the password must be
		// given again even when only other fields change.
		return otsUserInfo.addUser(client, userPutChange(user, psw));
	}

	public boolean login(String userID, String psw) {
		return otsUserInfo.login(client, userID, psw);
	}

	/** True when the user ID is still free. */
	public boolean checkUser(String userID) {
		return otsUserInfo.checkUserID(client, userID);
	}

	public User getUser(String userID) {
		Row row = otsUserInfo.getUser(client, userID);
		return row == null ? null : toUser(row);
	}

	public boolean setNewPassword(String userID, String newPassword) {
		return otsUserInfo.setNewPassword(client, userID, newPassword);
	}

	public String findUserSNS(User_Info.SNS_TYPE snsType, String snsID) {
		return otsUserInfo.findUserSNS(client, snsType, snsID);
	}

	/** Binds an SNS id (or share code) to the user: a User_Info row under that SNS type. */
	public boolean addSNS(String userID, User_Info.SNS_TYPE type, String snsID) {
		// The row shares gid and user id with the main user row but uses the SNS type's ordinal as
		// the third key. So a user has at most one row per SNS type, and binding the same type
		// again targets that same key.
		RowPutChange putChange = new RowPutChange();
		putChange.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
		putChange.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(userID));
		putChange.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(type.ordinal()));
		putChange.addAttributeColumn(User_Info.user_sns_id, ColumnValue.fromString(snsID));
		// Written through addUser, the same call that stores the main user row.
		return otsUserInfo.addUser(client, putChange);
	}

	public String getAtList(String userID) {
		return otsUserInfo.getAtList(client, userID);
	}

	public boolean addAtList(String userID, String at) {
		return otsUserInfo.addAtList(client, userID, at);
	}

	public String getUserInclassTime(String userID) {
		return otsUserInfo.getInclassTime(client, userID);
	}

	public boolean saveUserInclassTime(String userID, String inclassTime) {
		return otsUserInfo.saveInclassTime(client, userID, inclassTime);
	}

	public String getUserBeginDate(String userID) {
		return otsUserInfo.getUserBeginDate(client, userID);
	}

	public boolean addUserBeginDate(String userID, long newUserBeginDate) {
		return otsUserInfo.addNewUserTermID(client, userID, newUserBeginDate);
	}

	public long getUserShowBeginDate(String userID) {
		return otsUserInfo.getUserShowBeginDate(client, userID);
	}

	public boolean saveUserShowBeginDate(String userID, long userTerm) {
		return otsUserInfo.saveUserShowTermID(client, userID, userTerm);
	}

	public ArrayList<User> getSchoolUser(User_Info.USER_TYPE userType, String school) {
		return toUsers(otsUserInfo.getSchoolUser(client, userType.ordinal(), school));
	}

	public ArrayList<User> getSchoolUser(User_Info.USER_TYPE userType, String school, String department) {
		return toUsers(otsUserInfo.getSchoolUser(client, userType.ordinal(), school, department));
	}

	public ArrayList<User> getSchoolUser(User_Info.USER_TYPE userType, String school, String department,
			long inSchool) {
		// The helper takes the entry year before school and department, which is why the arguments
		// are passed in a different order.
		return toUsers(otsUserInfo.getSchoolUser(client, userType.ordinal(), inSchool, school, department));
	}

	public ArrayList<User> getTeacherSchool(long userType, String school) {
		return toUsers(otsUserInfo.getTeacherSchool(client, userType, school));
	}

	public ArrayList<User> getTeacherDepartment(long userType, String school, String department) {
		// Calls the helper's getTeacherSchool overload with a department added; here the type is
		// already a number, unlike in getSchoolUser.
		return toUsers(otsUserInfo.getTeacherSchool(client, userType, school, department));
	}

	/** The users of the given list that belong to the department. */
	public ArrayList<User> getTeacherDepartment(ArrayList<User> users, String department) {
		ArrayList<User> result = new ArrayList<User>();
		for (User user : users) {
			// Calling equals on department skips users whose department is null, but a null
			// department argument throws NullPointerException. The input order is kept.
			if (department.equals(user.user_department)) {
				result.add(user);
			}
		}
		return result;
	}

	// ---- courses ----

	public ArrayList<Course> getCourses(String userID, long userType, long termID) {
		// Goes through download, so latestDownSize is updated whenever the helper returns rows.
		return download(otsCourse.getCourse(client, userID, userType, termID));
	}

	public ArrayList<Course> getCourses(String userID, long userType, long termID, long week_index) {
		return download(otsCourse.getCourse(client, userID, userType, termID, week_index));
	}

	public ArrayList<Course> getCourses(String userID, long userType, long termID, long week_index,
			long day_index) {
		return download(otsCourse.getCourse(client, userID, userType, termID, week_index, day_index));
	}

	public ArrayList<Course> getCourseAtList(String userID, long userType, long termID, long week_index) {
		return download(otsCourse.getCourseAtList(client, userID, userType, termID, week_index));
	}

	public ArrayList<Course> getSameCourseUser(long userType, String courseUniqueCode, long termID,
			long inSchool, String school) {
		// Calls toCourses directly, so latestDownSize stays unchanged. Because grouping is by user
		// and id, the same course held by several users comes back as separate Courses.
		return toCourses(otsCourse.getSameCourseUser(client, userType, courseUniqueCode, termID, inSchool,
				school));
	}

	/** -1: never backed up; 0: backed up with no time; else the time of the last backup (ms). */
	public long getCourseLastUpdateTime(String userID, long userType, long termID) {
		List<Row> rows = otsCourse.getCourseLastUpdateTime(client, userID, userType, termID);
		if (rows == null || rows.isEmpty()) {
			return -1;
		}
		// Only the first row is read, because addCourse writes the same add time into every row of
		// one backup.
		ColumnValue time = rows.get(0).getColumns().get(CourseInfo.course_add_time);
		return time == null ? 0 : time.toLong();
	}

	public boolean deleteCourses(String userID, long userType, long termID) {
		// Every stored row of the term is read first, since each delete needs that row's full
		// primary key.
		List<Row> rows = otsCourse.getCourse(client, userID, userType, termID);
		if (rows == null) {
			return false;
		}
		// Together with the four fixed keys below, these complete the key in the order addCourse
		// writes it.
		String[] keys = { CourseInfo.course_week_index, CourseInfo.course_day_index,
				CourseInfo.course_week_from, CourseInfo.course_week_to, CourseInfo.course_id };
		List<RowChange> changes = new ArrayList<RowChange>();
		for (Row row : rows) {
			RowDeleteChange deleteChange = new RowDeleteChange();
			deleteChange.addPrimaryKey(CourseInfo.gid, PrimaryKeyValue.fromLong(CourseInfo.default_gid));
			deleteChange.addPrimaryKey(CourseInfo.user_id, PrimaryKeyValue.fromString(userID));
			deleteChange.addPrimaryKey(CourseInfo.user_type, PrimaryKeyValue.fromLong(userType));
			deleteChange.addPrimaryKey(CourseInfo.course_term_id, PrimaryKeyValue.fromLong(termID));
			for (String key : keys) {
				// Each value is read as a long from the row that was found, so the row must carry
				// all five columns.
				deleteChange.addPrimaryKey(key, PrimaryKeyValue.fromLong(row.getColumns().get(key).toLong()));
			}
			changes.add(deleteChange);
		}
		// An empty term counts as deleted without any write; a failed read has already returned
		// false above.
		return changes.isEmpty() || otsCourse.modifyCourse(client, changes, CourseInfo.default_gid);
	}

	/**
	 * Stores the courses under the user's type, one row per class, with the user's name, school,
	 * department and year for view_same_course. A course without an id gets the next free one.
	 */
	public boolean addCourse(String userID, long termID, ArrayList<Course> courses) {
		// The user row supplies the type used in the key, and the name, school, department and
		// year copied into every row. An unknown user stores nothing.
		User user = getUser(userID);
		if (user == null) {
			return false;
		}
		long nextID = 1;
		List<Row> rows = otsCourse.getCourse(client, userID, user.user_type, termID);
		if (rows != null) {
			for (Row row : rows) {
				// The next id is one above the largest stored id. For example, stored ids 1 and 3
				// give 4, so two new courses without an id become 4 and 5; with no rows the count
				// starts at 1.
				nextID = Math.max(nextID, row.getColumns().get(CourseInfo.course_id).toLong() + 1);
			}
		}
		// One timestamp covers the whole backup, and getCourseLastUpdateTime reads it back.
		long addTime = System.currentTimeMillis();
		List<RowChange> changes = new ArrayList<RowChange>();
		for (Course course : courses) {
			// A nonzero course_id is kept as it is; an id chosen here is not written back into the
			// Course.
			long courseID = course.course_id != 0 ? course.course_id : nextID++;
			String uniqueCode = course.getUniqueCode();
			// Each class slot becomes one row. A course with no slots writes nothing, and two
			// slots with the same week, day and week range get the same key.
			for (InclassInfo info : course.inclassInfos) {
				RowPutChange put = new RowPutChange();
				put.addPrimaryKey(CourseInfo.gid, PrimaryKeyValue.fromLong(CourseInfo.default_gid));
				put.addPrimaryKey(CourseInfo.user_id, PrimaryKeyValue.fromString(userID));
				put.addPrimaryKey(CourseInfo.user_type, PrimaryKeyValue.fromLong(user.user_type));
				put.addPrimaryKey(CourseInfo.course_term_id, PrimaryKeyValue.fromLong(termID));
				put.addPrimaryKey(CourseInfo.course_week_index, PrimaryKeyValue.fromLong(info.course_week_index));
				put.addPrimaryKey(CourseInfo.course_day_index, PrimaryKeyValue.fromLong(info.course_day_index));
				put.addPrimaryKey(CourseInfo.course_week_from, PrimaryKeyValue.fromLong(info.course_week_from));
				put.addPrimaryKey(CourseInfo.course_week_to, PrimaryKeyValue.fromLong(info.course_week_to));
				put.addPrimaryKey(CourseInfo.course_id, PrimaryKeyValue.fromLong(courseID));
				// The same unique code is written into every row of the course.
				putString(put, CourseInfo.course_unique_code, uniqueCode);
				putString(put, CourseInfo.course_name, course.course_name);
				put.addAttributeColumn(CourseInfo.course_category, ColumnValue.fromLong(course.course_category));
				put.addAttributeColumn(CourseInfo.course_credit, ColumnValue.fromDouble(course.course_credit));
				putString(put, CourseInfo.course_teacher, course.course_teacher);
				putString(put, CourseInfo.course_note_list, course.course_note_list);
				put.addAttributeColumn(CourseInfo.course_frequency, ColumnValue.fromLong(info.course_frequency));
				putString(put, CourseInfo.course_position, info.course_position);
				put.addAttributeColumn(CourseInfo.course_inclass_begin, ColumnValue.fromLong(info.course_inclass_begin));
				put.addAttributeColumn(CourseInfo.course_inclass_end, ColumnValue.fromLong(info.course_inclass_end));
				put.addAttributeColumn(CourseInfo.course_add_time, ColumnValue.fromLong(addTime));
				putString(put, CourseInfo.user_name, user.user_name);
				putString(put, CourseInfo.user_school, user.user_school);
				putString(put, CourseInfo.user_department, user.user_department);
				// Frequency, week range, position and class times come from the slot; the other
				// columns repeat for every row of the course.
				put.addAttributeColumn(CourseInfo.user_inschool_year, ColumnValue.fromLong(user.user_inschool_year));
				changes.add(put);
			}
		}
		// Counts courses, not rows, and is set before the write, whatever its result.
		latestUpSize = courses.size();
		// All rows go in one modifyCourse call under the default gid; stored rows of the term that
		// are not in this list stay where they are.
		return otsCourse.modifyCourse(client, changes, CourseInfo.default_gid);
	}

	/** Number of courses in the latest timetable fetched. */
	public int getLatestDownSize() {
		return latestDownSize;
	}

	/** Number of courses in the latest timetable backed up. */
	public int getLatestUpSize() {
		return latestUpSize;
	}

	// ---- shared timetables ----

	public boolean checkShared(SharedInfo info) {
		return otsSharedInfo.checkShared(client, info);
	}

	public boolean addNewSharedInfo(SharedInfo info) {
		return otsSharedInfo.addNewSharedInfo(client, info);
	}

	public boolean modifySharedInfo(SharedInfo info) {
		return otsSharedInfo.modifySharedInfo(client, info);
	}

	/** The user's share of that term, found under the user's school, department and year. */
	public SharedInfo getSharedInfo(String userID, long termID) {
		// The share is keyed by school, department and entry year, so the user's current profile
		// decides which share is found; an unknown user gives null.
		User user = getUser(userID);
		if (user == null) {
			return null;
		}
		return otsSharedInfo.getSharedInfo(client, user.user_school, user.user_department,
				user.user_inschool_year, termID, userID);
	}

	public ArrayList<SharedInfo> getSharedInfos(String school, String department, long inschool, long termID) {
		return otsSharedInfo.getSharedInfos(client, school, department, inschool, termID);
	}

	// ---- schools ----

	public boolean addSchool(SchoolData data) {
		// The school row holds only its key: province, school and department.
		return schoolInfo.addSchool(client, schoolPutChange(data), School_Info.default_gid);
	}

	public boolean addSchools(ArrayList<SchoolData> schools) {
		List<RowChange> changes = new ArrayList<RowChange>();
		for (SchoolData data : schools) {
			changes.add(schoolPutChange(data));
		}
		// All puts are sent to the helper in one call.
		return schoolInfo.addSchools(client, changes, School_Info.default_gid);
	}

	public ArrayList<String> getSchools(String province) {
		return schoolInfo.getSchool(client, province);
	}

	/** Schools whose location starts with the given text. */
	public ArrayList<String> getSchoolsByLocation(String location) {
		// Appending Character.MAX_VALUE gives an upper bound above every string that starts with
		// location, so the range covers just that prefix.
		return schoolInfo.getSchoolByLocation(client, location, location + Character.MAX_VALUE);
	}

	public ArrayList<String> getDepartments(String province, String school) {
		return schoolInfo.getDepartment(client, province, school);
	}

	public boolean haveLocation(String province, String school) {
		return schoolInfo.haveLocation(client, province, school);
	}

	public String getLocation() {
		// Takes no arguments and returns what the shared schoolInfo holds from an earlier call,
		// which may have come from another handler or thread.
		return schoolInfo.getLocation();
	}

	public boolean setLocation(String province, String school, String department, String location) {
		return schoolInfo.setLocation(client, province, school, department, location);
	}

	public boolean haveInClassTime(String province, String school) {
		return schoolInfo.haveInclassTime(client, province, school);
	}

	public String getInclassTime() {
		// Like getLocation, this reads the state held by the shared schoolInfo.
		return schoolInfo.getInclassTime();
	}

	public boolean setInclassTime(String province, String school, String department, String inclassTime) {
		return schoolInfo.setInclassTime(client, province, school, department, inclassTime);
	}

	public boolean addSchoolCourse(String school, String department, ArrayList<SchoolCourse> schoolCourses) {
		return otsSchoolCourse.addSchoolCourse(client, school, department, schoolCourses);
	}

	public ArrayList<SchoolCourse> getSchoolCourses(String school, String department, long fixTerm) {
		return otsSchoolCourse.getSchoolCourses(client, school, department, fixTerm);
	}

	// ---- conversions ----

	private static RowPutChange userPutChange(User user, String pwd) {
		RowPutChange put = new RowPutChange();
		put.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
		put.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(user.user_id));
		// The main user row always uses the DEFAULT SNS type as its third key, which keeps it
		// apart from the rows addSNS writes.
		put.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
		// Stores an HmacSHA1 signature computed from the user id and the password, not the
		// password itself.
		putString(put, User_Info.user_psw_HmacSHA1, new HmacSHA1Signature().computeSignature(user.user_id, pwd));
		putString(put, User_Info.user_name, user.user_name);
		// Number fields are always written, as 0 when not set; putString drops null strings.
		put.addAttributeColumn(User_Info.user_type, ColumnValue.fromLong(user.user_type));
		putString(put, User_Info.user_school, user.user_school);
		putString(put, User_Info.user_department, user.user_department);
		put.addAttributeColumn(User_Info.user_inschool_year, ColumnValue.fromLong(user.user_inschool_year));
		putString(put, User_Info.user_studay_field, user.user_studay_field);
		put.addAttributeColumn(User_Info.user_signin_time, ColumnValue.fromLong(user.user_signin_time));
		put.addAttributeColumn(User_Info.user_show_term_id, ColumnValue.fromLong(user.user_show_term_id));
		putString(put, User_Info.user_date_term_id, user.user_date_term_id);
		putString(put, User_Info.user_sns_id, user.user_sns_id);
		putString(put, User_Info.user_province, user.user_province);
		putString(put, User_Info.user_location, user.user_location);
		putString(put, User_Info.user_at_list, user.user_at_list);
		putString(put, User_Info.user_atme_list, user.user_atme_list);
		return put;
	}

	private static User toUser(Row row) {
		Map<String, ColumnValue> c = row.getColumns();
		User user = new User();
		// Missing columns read as null or 0, so a partial row, such as an SNS row, still converts.
		user.gid = getLong(c, User_Info.gid);
		user.user_id = getString(c, User_Info.user_id);
		user.user_psw_HmacSHA1 = getString(c, User_Info.user_psw_HmacSHA1);
		user.user_name = getString(c, User_Info.user_name);
		user.user_inschool_year = getLong(c, User_Info.user_inschool_year);
		user.user_school = getString(c, User_Info.user_school);
		user.user_department = getString(c, User_Info.user_department);
		user.user_studay_field = getString(c, User_Info.user_studay_field);
		user.user_signin_time = getLong(c, User_Info.user_signin_time);
		user.user_show_term_id = getLong(c, User_Info.user_show_term_id);
		user.user_date_term_id = getString(c, User_Info.user_date_term_id);
		user.user_type = getLong(c, User_Info.user_type);
		user.user_sns_id = getString(c, User_Info.user_sns_id);
		user.user_sns_type = getLong(c, User_Info.user_sns_type);
		user.user_province = getString(c, User_Info.user_province);
		user.user_location = getString(c, User_Info.user_location);
		user.user_at_list = getString(c, User_Info.user_at_list);
		user.user_atme_list = getString(c, User_Info.user_atme_list);
		return user;
	}

	private static ArrayList<User> toUsers(List<Row> rows) {
		// A null from the helper passes through as null, while an empty result gives an empty
		// list.
		if (rows == null) {
			return null;
		}
		ArrayList<User> users = new ArrayList<User>();
		for (Row row : rows) {
			users.add(toUser(row));
		}
		return users;
	}

	private static ArrayList<Course> download(List<Row> rows) {
		ArrayList<Course> courses = toCourses(rows);
		if (courses != null) {
			// Only a successful read changes the counter.
			latestDownSize = courses.size();
		}
		return courses;
	}

	/** Rows of one user and course make one Course, each row one InclassInfo. */
	private static ArrayList<Course> toCourses(List<Row> rows) {
		if (rows == null) {
			return null;
		}
		// The LinkedHashMap keeps courses in the order their first row arrives. For example, rows
		// for u1/1 Monday, u1/1 Wednesday and u1/2 give two Courses, the first with two slots.
		Map<String, Course> courses = new LinkedHashMap<String, Course>();
		for (Row row : rows) {
			Map<String, ColumnValue> c = row.getColumns();
			// Course-level fields are taken only from the first row of each user and course id.
			String key = getString(c, CourseInfo.user_id) + "/" + getLong(c, CourseInfo.course_id);
			Course course = courses.get(key);
			if (course == null) {
				course = new Course();
				course.user_id = getString(c, CourseInfo.user_id);
				course.user_name = getString(c, CourseInfo.user_name);
				course.course_category = (int) getLong(c, CourseInfo.course_category);
				course.course_id = getLong(c, CourseInfo.course_id);
				course.course_name = getString(c, CourseInfo.course_name);
				course.course_note_list = getString(c, CourseInfo.course_note_list);
				course.course_teacher = getString(c, CourseInfo.course_teacher);
				// Credit is stored as a double, and a row without it gives 0.
				course.course_credit = c.containsKey(CourseInfo.course_credit)
						? c.get(CourseInfo.course_credit).toDouble() : 0;
				course.inclassInfos = new ArrayList<InclassInfo>();
				courses.put(key, course);
			}
			InclassInfo info = new InclassInfo();
			info.course_week_index = getLong(c, CourseInfo.course_week_index);
			info.course_day_index = getLong(c, CourseInfo.course_day_index);
			info.course_frequency = (int) getLong(c, CourseInfo.course_frequency);
			info.course_week_from = getLong(c, CourseInfo.course_week_from);
			info.course_week_to = getLong(c, CourseInfo.course_week_to);
			info.course_position = getString(c, CourseInfo.course_position);
			info.course_inclass_begin = getLong(c, CourseInfo.course_inclass_begin);
			info.course_inclass_end = getLong(c, CourseInfo.course_inclass_end);
			course.inclassInfos.add(info);
		}
		return new ArrayList<Course>(courses.values());
	}

	private static RowPutChange schoolPutChange(SchoolData data) {
		RowPutChange put = new RowPutChange();
		put.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
		put.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(data.province));
		put.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(data.school));
		put.addPrimaryKey(School_Info.school_department, PrimaryKeyValue.fromString(data.department));
		return put;
	}

	/** Null strings are left out of the row. */
	private static void putString(RowPutChange put, String name, String value) {
		if (value != null) {
			put.addAttributeColumn(name, ColumnValue.fromString(value));
		}
	}

	private static String getString(Map<String, ColumnValue> columns, String name) {
		ColumnValue value = columns.get(name);
		// An absent column gives null; a present value is turned into text with
		// ColumnValue.toString.
		return value == null ? null : value.toString();
	}

	private static long getLong(Map<String, ColumnValue> columns, String name) {
		ColumnValue value = columns.get(name);
		// An absent column reads as 0, so it cannot be told apart from a stored 0.
		return value == null ? 0 : value.toLong();
	}
}

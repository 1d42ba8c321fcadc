/*
 * Calls OTSUserInfo, OTSCourse, OTSSchoolInfo, OTSSharedInfo and OTSSchoolCourse directly with an
 * SDK OTSClient pointed at a local OTSServer. createTables starts the server, makes the five
 * tables once for the class, and stop() shuts the server down after the last test. Rows are built
 * by the user, course and school helpers with full primary keys. Each test uses its own user ids
 * (k1, m1, v1 to v6, c1) so tests don't read each other's rows.
 */
package com.garvador.java.OTSCourseTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.aliyun.common.auth.HmacSHA1Signature;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.model.ColumnValue;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowChange;
import com.aliyun.openservices.ots.model.RowPutChange;
import com.garvador.java.OTSCourseTable.OTSCourse.CourseInfo;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.School_Info;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User_Info;

import standin.ots.OTSServer;

/** The OTS helper classes against the OTS stand-in, through the SDK's OTSClient. */
public class OTSStoreTest {
	private static OTSServer server;
	private static OTSClient client;
	/**
	 * Non-static, so JUnit gives each test method a fresh instance, while server and client are
	 * shared.
	 */
	private final OTSUserInfo users = new OTSUserInfo();

	@BeforeClass
	public static void createTables() throws Exception {
		// Port 0 with getPort() means the client address is taken from the running server rather
		// than fixed.
		server = OTSServer.start(0);
		// Instance name "test". The access key comes from the ots.accessKey property and defaults
		// to "test".
		client = new OTSClient("http://127.0.0.1:" + server.getPort(), "test", System.getProperty("ots.accessKey", "test"));
		// Each create must succeed, so the server has to start without these tables.
		assertTrue(new OTSUserInfo().createUserInfoTable(client));
		assertTrue(new OTSCourse().createCourseInfoTable(client));
		assertTrue(new OTSSchoolInfo().createTable(client));
		assertTrue(new OTSSharedInfo().createTable(client));
		assertTrue(new OTSSchoolCourse().createTable(client));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void aTableIsCreatedOnceAndKeepsItsKey() {
		assertFalse(new OTSUserInfo().createUserInfoTable(client));
		// A user row normally has three key columns. This one lacks user_sns_type, so addUser must
		// refuse it.
		RowPutChange noSnsType = new RowPutChange();
		noSnsType.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
		noSnsType.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString("k1"));
		assertFalse(users.addUser(client, noSnsType));
		// Still free afterwards, so the refused put wrote nothing.
		assertTrue(users.checkUserID(client, "k1"));
	}

	@Test
	public void putMergesColumnsAndAMissingRowIsEmpty() {
		// A row that doesn't exist reads as free, "" for class time, -1 for shown term and null
		// for the user.
		assertTrue(users.checkUserID(client, "m1"));
		assertEquals("", users.getInclassTime(client, "m1"));
		assertEquals(-1, users.getUserShowBeginDate(client, "m1"));
		assertNull(users.getUser(client, "m1"));

		assertTrue(users.addUser(client, user("m1", User_Info.SNS_TYPE.DEFAULT, "pw", "Ann", 0, "S", "D1", 2012)));
		assertFalse(users.checkUserID(client, "m1"));
		// Written after addUser to the same key. The later read of user_name still gives "Ann", so
		// the put merges columns instead of replacing the row.
		assertTrue(users.saveInclassTime(client, "m1", "8:00"));
		assertTrue(users.addNewUserTermID(client, "m1", 20131));
		assertTrue(users.addNewUserTermID(client, "m1", 20132));
		assertEquals("20131,20132", users.getUserBeginDate(client, "m1"));
		// The shown term is the last id added, 20132.
		assertEquals(20132, users.getUserShowBeginDate(client, "m1"));
		assertEquals("8:00", users.getInclassTime(client, "m1"));
		assertEquals("Ann", users.getUser(client, "m1").getColumns().get(User_Info.user_name).toString());

		assertTrue(users.login(client, "m1", "pw"));
		assertTrue(users.setNewPassword(client, "m1", "pw2"));
		assertFalse(users.login(client, "m1", "pw"));
		assertTrue(users.login(client, "m1", "pw2"));
	}

	@Test
	public void viewsFindUsersBySnsAndBySchool() {
		RowPutChange sina = user("v1", User_Info.SNS_TYPE.SINA, "pw", "Bo", 0, "S", "D1", 2012);
		// The SNS id goes in an attribute column. findUserSNS matches it together with the SNS
		// type in the key and returns the user id.
		sina.addAttributeColumn(User_Info.user_sns_id, ColumnValue.fromString("weibo-7"));
		users.addUser(client, sina);
		assertEquals("v1", users.findUserSNS(client, User_Info.SNS_TYPE.SINA, "weibo-7"));
		assertNull(users.findUserSNS(client, User_Info.SNS_TYPE.SINA, "weibo-8"));

		// Each row differs from v2 in one way: v3 in department and year, v4 in school, v5 in type
		// 1, v6 in having no department.
		users.addUser(client, user("v2", User_Info.SNS_TYPE.DEFAULT, "pw", "Cy", 0, "V", "D1", 2012));
		users.addUser(client, user("v3", User_Info.SNS_TYPE.DEFAULT, "pw", "Di", 0, "V", "D2", 2013));
		users.addUser(client, user("v4", User_Info.SNS_TYPE.DEFAULT, "pw", "Ed", 0, "V1", "D1", 2012));
		users.addUser(client, user("v5", User_Info.SNS_TYPE.DEFAULT, "pw", "Fa", 1, "V", "D1", 2012));
		users.addUser(client, user("v6", User_Info.SNS_TYPE.DEFAULT, "pw", "Gu", 0, "V", null, 2012));
		// Compared as a list, so order counts. v4 and v5 fail the school or type filter, and v6 is
		// left out though it has the right type and school, because it has no department.
		assertEquals(Arrays.asList("v2", "v3"), ids(users.getSchoolUser(client, 0, "V"), User_Info.user_id));
		// Adding year 2012 and department D1 leaves only v2.
		assertEquals(Arrays.asList("v2"), ids(users.getSchoolUser(client, 0, 2012, "V", "D1"), User_Info.user_id));
	}

	@Test
	public void aCourseBatchCommitsAndReadsBackByTerm() {
		OTSCourse courses = new OTSCourse();
		List<RowChange> batch = new ArrayList<RowChange>();
		batch.add(course(20131, 1, 2, 5, "Maths", 100));
		batch.add(course(20131, 1, 1, 9, "Art", 200));
		batch.add(course(20132, 1, 1, 1, "Next", 300));
		// All three rows belong to user c1: Maths and Art in term 20131, Next in term 20132.
		assertTrue(courses.modifyCourse(client, batch, CourseInfo.default_gid));

		List<Row> term = courses.getCourse(client, "c1", 0, 20131);
		// Art comes first despite being added second. Rows return in key order, and Art's day
		// index 1 sorts before Maths' day index 2.
		assertEquals(Arrays.asList("Art", "Maths"), ids(term, CourseInfo.course_name));
		List<Row> last = courses.getCourseLastUpdateTime(client, "c1", 0, 20131);
		assertEquals(1, last.size());
		assertEquals(2, last.get(0).getColumns().size());
		// The one row carries add time 200, the larger of the term's two values, 100 and 200.
		assertEquals(200, last.get(0).getColumns().get(CourseInfo.course_add_time).toLong());
		// "u-9" is the unique code course() derives from id 9, which is Art's row.
		assertEquals(Arrays.asList("Art"), ids(courses.getSameCourseUser(client, 0, "u-9", 20131, 2012, "S"),
				CourseInfo.course_name));

		RowPutChange badKey = course(20133, 1, 1, 2, "Bad", 400);
		// Adds course_id a second time, as a string, on top of the long that course() already set.
		badKey.addPrimaryKey(CourseInfo.course_id, PrimaryKeyValue.fromString("2"));
		// The batch pairs a well-formed row with the bad one. The whole commit returns false, and
		// term 20133 stays empty, so the good row was not written either.
		assertFalse(courses.modifyCourse(client, Arrays.<RowChange>asList(course(20133, 1, 1, 1, "Lost", 400), badKey),
				CourseInfo.default_gid));
		assertTrue(courses.getCourse(client, "c1", 0, 20133).isEmpty());
	}

	@Test
	public void schoolsAreFoundByLocationAndProvince() {
		OTSSchoolInfo schools = new OTSSchoolInfo();
		List<RowChange> batch = new ArrayList<RowChange>();
		// A has two departments at L1, B one at L2, and C has no location.
		batch.add(school("A", "d1", "L1"));
		batch.add(school("A", "d2", "L1"));
		batch.add(school("B", "d1", "L2"));
		batch.add(school("C", "d1", null));
		assertTrue(schools.addSchools(client, batch, School_Info.default_gid));

		// Only A comes back: B's L2 equals the upper bound and is left out. A appears once despite
		// two rows.
		assertEquals(Arrays.asList("A"), schools.getSchoolByLocation(client, "L1", "L2"));
		// C has no location, so no range finds it.
		assertEquals(Arrays.asList("A", "B"), schools.getSchoolByLocation(client, "L", "M"));
		assertEquals(Arrays.asList("A", "B", "C"), schools.getSchool(client, "P"));
		assertEquals(Arrays.asList("d1", "d2"), schools.getDepartment(client, "P", "A"));
		assertTrue(schools.haveLocation(client, "P", "A"));
		// getLocation returns what the preceding haveLocation call found.
		assertEquals("L1", schools.getLocation());
		// Setting the no_location value makes haveLocation answer false again.
		assertTrue(schools.setLocation(client, "P", "B", "d1", School_Info.no_location));
		assertFalse(schools.haveLocation(client, "P", "B"));
		// School rows start with no_inclass_time, so haveInclassTime turns true only after this
		// call.
		assertTrue(schools.setInclassTime(client, "P", "B", "d1", "8:00"));
		assertTrue(schools.haveInclassTime(client, "P", "B"));
	}

	@Test
	public void aMissingShareIsNull() {
		assertNull(new OTSSharedInfo().getSharedInfo(client, "S", "D1", 2012, 20131, "nobody"));
	}

	/**
	 * Builds a user row with the three-column key gid, user_id and SNS type ordinal.
	 */
	private static RowPutChange user(String id, User_Info.SNS_TYPE sns, String pw, String name, long type, String school,
			String department, long year) {
		RowPutChange put = new RowPutChange();
		put.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
		put.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(id));
		put.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(sns.ordinal()));
		// Stores the HmacSHA1 signature of the id and password, which is the form users.login
		// accepts.
		put.addAttributeColumn(User_Info.user_psw_HmacSHA1, ColumnValue.fromString(new HmacSHA1Signature().computeSignature(id, pw)));
		put.addAttributeColumn(User_Info.user_name, ColumnValue.fromString(name));
		put.addAttributeColumn(User_Info.user_type, ColumnValue.fromLong(type));
		put.addAttributeColumn(User_Info.user_school, ColumnValue.fromString(school));
		// Department is optional so v6 can be written without it.
		if (department != null)
			put.addAttributeColumn(User_Info.user_department, ColumnValue.fromString(department));
		put.addAttributeColumn(User_Info.user_inschool_year, ColumnValue.fromLong(year));
		put.addAttributeColumn(User_Info.user_studay_field, ColumnValue.fromString("f"));
		return put;
	}

	/**
	 * Every row is for user c1 of type 0 and covers weeks 1 to 16. The attributes school S, year
	 * 2012 and D1 are what getSameCourseUser is queried with.
	 */
	private static RowPutChange course(long term, long week, long day, long id, String name, long addTime) {
		RowPutChange put = new RowPutChange();
		put.addPrimaryKey(CourseInfo.gid, PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		put.addPrimaryKey(CourseInfo.user_id, PrimaryKeyValue.fromString("c1"));
		put.addPrimaryKey(CourseInfo.user_type, PrimaryKeyValue.fromLong(0));
		put.addPrimaryKey(CourseInfo.course_term_id, PrimaryKeyValue.fromLong(term));
		put.addPrimaryKey(CourseInfo.course_week_index, PrimaryKeyValue.fromLong(week));
		put.addPrimaryKey(CourseInfo.course_day_index, PrimaryKeyValue.fromLong(day));
		put.addPrimaryKey(CourseInfo.course_week_from, PrimaryKeyValue.fromLong(1));
		put.addPrimaryKey(CourseInfo.course_week_to, PrimaryKeyValue.fromLong(16));
		put.addPrimaryKey(CourseInfo.course_id, PrimaryKeyValue.fromLong(id));
		put.addAttributeColumn(CourseInfo.course_name, ColumnValue.fromString(name));
		put.addAttributeColumn(CourseInfo.course_add_time, ColumnValue.fromLong(addTime));
		// Derived from the id, so id 9 gives "u-9".
		put.addAttributeColumn(CourseInfo.course_unique_code, ColumnValue.fromString("u-" + id));
		put.addAttributeColumn(CourseInfo.user_inschool_year, ColumnValue.fromLong(2012));
		put.addAttributeColumn(CourseInfo.user_school, ColumnValue.fromString("S"));
		put.addAttributeColumn(CourseInfo.user_department, ColumnValue.fromString("D1"));
		return put;
	}

	private static RowPutChange school(String name, String department, String location) {
		RowPutChange put = new RowPutChange();
		put.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
		put.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString("P"));
		put.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(name));
		put.addPrimaryKey(School_Info.school_department, PrimaryKeyValue.fromString(department));
		// Every school row starts with the no_inclass_time value, and the location is written only
		// when given.
		put.addAttributeColumn(School_Info.school_inclass_time, ColumnValue.fromString(School_Info.no_inclass_time));
		if (location != null)
			put.addAttributeColumn(School_Info.school_location, ColumnValue.fromString(location));
		return put;
	}

	/**
	 * Keeps row order so list assertions see the query's order. A row lacking the column would
	 * throw NullPointerException on toString.
	 */
	private static List<String> ids(List<Row> rows, String column) {
		List<String> out = new ArrayList<String>();
		for (Row row : rows)
			out.add(row.getColumns().get(column).toString());
		return out;
	}
}

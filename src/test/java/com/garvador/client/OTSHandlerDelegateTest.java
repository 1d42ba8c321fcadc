/*
 * Drives OTSHandlerDelegate through user, SNS, term, timetable, sharing, school and school-course
 * calls and checks what comes back. start() runs once before any test: it calls
 * TestServers.start(), makes the five tables and registers four SchoolA users that later tests
 * read. Tests that change a user's state register their own id, such as h2-pw or h2-tt, so the
 * shared four stay as start() left them. listsPeopleOfASchool also calls three school-user routes
 * directly through put(), outside the delegate.
 */
package com.garvador.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.resource.ClientResource;

import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSCourse.Course.InclassInfo;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse.SchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.SchoolData;
import com.garvador.java.OTSCourseTable.OTSSharedInfo.SharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User_Info;
import com.garvador.server.DelegateServer;
import com.garvador.server.TestServers;

/** Each job of the REST server, through the client delegate, against ServerMain and the OTS stand-in. */
public class OTSHandlerDelegateTest {
	/**
	 * User types are stored as the enum's ordinal, so reordering USER_TYPE changes these values
	 * and the rows they match.
	 */
	private static final long STUDENT = User_Info.USER_TYPE.STUDENT.ordinal();
	private static final long TEACHER = User_Info.USER_TYPE.TEACHER.ordinal();
	/**
	 * Every course and share in this class uses this one term id.
	 */
	private static final long TERM = 201301;
	/**
	 * Built once in start() and shared by all tests, so state left by one test is visible to the
	 * next.
	 */
	private static OTSHandlerDelegate ots;

	@BeforeClass
	public static void start() throws Exception {
		// Comes before the delegate and every call through it, which rely on what it starts.
		TestServers.start();
		ots = new OTSHandlerDelegate();
		// Results are not asserted here because another test class in the same JVM may have made
		// the tables already.
		ots.createUserInfoTable();
		ots.createCourseInfoTable();
		ots.createSharedInfoTable();
		ots.createSchoolInfoTable();
		ots.createSchoolCourseTable();
		// Fixture: Alice and Bob are 2012 students in Maths and Physics, Carol and Dan are
		// teachers in Maths and Physics. They are the only SchoolA users, which
		// listsPeopleOfASchool relies on.
		addUser("h2-alice", "Alice", STUDENT, "SchoolA", "Maths", 2012);
		addUser("h2-bob", "Bob", STUDENT, "SchoolA", "Physics", 2012);
		addUser("h2-carol", "Carol", TEACHER, "SchoolA", "Maths", 2000);
		addUser("h2-dan", "Dan", TEACHER, "SchoolA", "Physics", 2001);
	}

	/**
	 * Registers with password "pw-" + id, so h2-alice logs in with "pw-h2-alice". Fails the
	 * calling test if addNewUser returns false.
	 */
	private static void addUser(String id, String name, long type, String school, String dept, long year) {
		User u = new User();
		u.user_id = id;
		u.user_name = name;
		u.user_type = type;
		u.user_school = school;
		u.user_department = dept;
		u.user_inschool_year = year;
		// Derived from the id, giving "field-h2-alice" for Alice.
		u.user_studay_field = "field-" + id;
		u.user_province = "Prov";
		u.user_date_term_id = "";
		assertTrue(ots.addNewUser(u, "pw-" + id));
	}

	@SuppressWarnings("unchecked")
	private static <T> T put(String route, Object param) {
		// The base address comes from the timetable.server system property. If it is unset, the
		// URL starts with "null".
		ClientResource res = new ClientResource(System.getProperty("timetable.server") + route);
		T ret = (T) res.put(param, ArrayList.class);
		// Frees the resource's connection state before the reply is returned.
		res.release();
		return ret;
	}

	/**
	 * Collects ids into a set so assertions ignore order.
	 */
	private static HashSet<String> ids(List<User> users) {
		HashSet<String> set = new HashSet<String>();
		for (User u : users)
			set.add(u.user_id);
		return set;
	}

	private static HashSet<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	/**
	 * Each long[] is {week index, day index} and becomes one class slot covering weeks 1 to 16.
	 * course("Algebra", {1,2}, {3,4}) therefore has two slots.
	 */
	private static Course course(String name, long[]... weekDays) {
		Course c = new Course();
		c.course_name = name;
		c.course_teacher = "T-" + name;
		c.course_credit = 2.5;
		c.course_category = 1;
		c.inclassInfos = new ArrayList<InclassInfo>();
		for (long[] wd : weekDays) {
			InclassInfo i = new InclassInfo();
			i.course_week_index = wd[0];
			i.course_day_index = wd[1];
			i.course_week_from = 1;
			i.course_week_to = 16;
			// Concatenates left to right as text, so {1,2} gives "Room12", not "Room3".
			i.course_position = "Room" + wd[0] + wd[1];
			c.inclassInfos.add(i);
		}
		return c;
	}

	private static HashSet<String> names(List<Course> courses) {
		HashSet<String> set = new HashSet<String>();
		for (Course c : courses)
			set.add(c.course_name);
		return set;
	}

	@Test
	public void createsTheTables() {
		// start() (or another test class of this JVM) made them: a second create finds each one there
		assertFalse(ots.createUserInfoTable());
		assertFalse(ots.createCourseInfoTable());
		assertFalse(ots.createSharedInfoTable());
		assertFalse(ots.createSchoolInfoTable());
		assertFalse(ots.createSchoolCourseTable());
	}

	@Test
	public void registersLogsInAndChangesPassword() {
		// checkUser is true when the id is still free and false once it is taken.
		assertTrue(ots.checkUser("h2-free"));
		assertFalse(ots.checkUser("h2-alice"));
		assertTrue(ots.login("h2-alice", "pw-h2-alice"));
		assertFalse(ots.login("h2-alice", "wrong"));
		User u = ots.getUser("h2-alice");
		assertEquals("Alice", u.user_name);
		assertEquals("SchoolA", u.user_school);
		assertEquals("Maths", u.user_department);
		assertEquals(2012, u.user_inschool_year);
		// An unregistered id comes back as null, not an empty user.
		assertNull(ots.getUser("h2-free"));
		// Uses a fresh user so the password change cannot break Alice's logins elsewhere.
		addUser("h2-pw", "Pw", STUDENT, "SchoolP", "D", 2010);
		assertTrue(ots.setNewPassword("h2-pw", "new"));
		assertTrue(ots.login("h2-pw", "new"));
		// After the change the old password no longer works.
		assertFalse(ots.login("h2-pw", "pw-h2-pw"));
	}

	@Test
	public void bindsAndFindsSnsIdsAndShareCodes() {
		assertTrue(ots.addSNS("h2-alice", User_Info.SNS_TYPE.RENREN, "rr-1"));
		assertTrue(ots.addSNS("h2-bob", User_Info.SNS_TYPE.SHARE_CODE, "code-1"));
		assertEquals("h2-alice", ots.findUserSNS(User_Info.SNS_TYPE.RENREN, "rr-1"));
		assertEquals("h2-bob", ots.findUserSNS(User_Info.SNS_TYPE.SHARE_CODE, "code-1"));
		// Lookup is keyed by type as well as id. "rr-1" was bound under RENREN, so SHARE_CODE
		// finds nobody.
		assertNull(ots.findUserSNS(User_Info.SNS_TYPE.SHARE_CODE, "rr-1"));
	}

	@Test
	public void keepsTheAtList() {
		addUser("h2-at", "At", STUDENT, "SchoolP", "D", 2010);
		// A user with no entries gets "", not null.
		assertEquals("", ots.getAtList("h2-at"));
		assertTrue(ots.addAtList("h2-at", "h2-alice"));
		assertTrue(ots.addAtList("h2-at", "h2-bob"));
		// Entries are joined with commas in the order they were added.
		assertEquals("h2-alice,h2-bob", ots.getAtList("h2-at"));
	}

	@Test
	public void keepsTermBeginDatesAndShownTerm() {
		addUser("h2-term", "Term", STUDENT, "SchoolP", "D", 2010);
		assertTrue(ots.addUserBeginDate("h2-term", 201201));
		assertTrue(ots.addUserBeginDate("h2-term", 201202));
		// Begin dates are kept as one comma-joined string in add order.
		assertEquals("201201,201202", ots.getUserBeginDate("h2-term"));
		// Until one is saved, the shown term is the last added, 201202.
		assertEquals(201202, ots.getUserShowBeginDate("h2-term"));
		assertTrue(ots.saveUserShowBeginDate("h2-term", 201201));
		assertEquals(201201, ots.getUserShowBeginDate("h2-term"));
	}

	@Test
	public void keepsUserClassTimes() {
		assertTrue(ots.saveUserInclassTime("h2-bob", "8:00-9:40"));
		assertEquals("8:00-9:40", ots.getUserInclassTime("h2-bob"));
	}

	@Test
	public void backsUpAndFetchesATimetable() {
		addUser("h2-tt", "Tt", STUDENT, "SchoolT", "D", 2010);
		// -1 means nothing is backed up yet for this user, type and term.
		assertEquals(-1, ots.getCourseLastUpdateTime("h2-tt", STUDENT, TERM));
		ArrayList<Course> courses = new ArrayList<Course>();
		courses.add(course("Algebra", new long[] { 1, 2 }, new long[] { 3, 4 }));
		courses.add(course("Optics", new long[] { 1, 5 }));
		// Result not asserted: on a fresh user there is nothing to delete.
		ots.deleteCourses("h2-tt", STUDENT, TERM);
		assertTrue(ots.addCourse("h2-tt", TERM, courses));
		// Two here matches the two courses, not their three class slots.
		assertEquals(2, ots.getLatestUpSize());
		assertTrue(ots.getCourseLastUpdateTime("h2-tt", STUDENT, TERM) > 0);

		ArrayList<Course> all = ots.getCourses("h2-tt", STUDENT, TERM);
		assertEquals(set("Algebra", "Optics"), names(all));
		assertEquals(2, ots.getLatestDownSize());
		for (Course c : all) {
			assertEquals("T-" + c.course_name, c.course_teacher);
			assertEquals(2.5, c.course_credit, 0);
			// Slots come back grouped under their course: two for Algebra, one for Optics.
			assertEquals(c.course_name.equals("Algebra") ? 2 : 1, c.inclassInfos.size());
		}
		// The extra 1 selects week index 1, which both courses have.
		assertEquals(set("Algebra", "Optics"), names(ots.getCourses("h2-tt", STUDENT, TERM, 1)));
		// Week 1, day 2 matches only Algebra's {1,2} slot, so Optics is left out.
		ArrayList<Course> day = ots.getCourses("h2-tt", STUDENT, TERM, 1, 2);
		assertEquals(set("Algebra"), names(day));
		assertEquals("Room12", day.get(0).inclassInfos.get(0).course_position);
		// The 3 matches only Algebra, whose {3,4} slot is the only one with week index 3.
		assertEquals(set("Algebra"), names(ots.getCourseAtList("h2-tt", STUDENT, TERM, 3)));

		// a second backup replaces the first
		assertTrue(ots.deleteCourses("h2-tt", STUDENT, TERM));
		// Index 1 is Optics, so the second backup holds Algebra alone.
		courses.remove(1);
		assertTrue(ots.addCourse("h2-tt", TERM, courses));
		assertEquals(set("Algebra"), names(ots.getCourses("h2-tt", STUDENT, TERM)));
	}

	@Test
	public void findsUsersOfTheSameCourse() {
		addUser("h2-s1", "S1", STUDENT, "SchoolS", "D", 2011);
		// Same school and year as h2-s1 but department E instead of D.
		addUser("h2-s2", "S2", STUDENT, "SchoolS", "E", 2011);
		Course c = course("Logic", new long[] { 2, 3 });
		for (String id : new String[] { "h2-s1", "h2-s2" })
			assertTrue(ots.addCourse(id, TERM, new ArrayList<Course>(Arrays.asList(c))));
		// Both users come back although their departments differ, so the match uses the unique
		// code, term, year and school only.
		ArrayList<Course> same = ots.getSameCourseUser(STUDENT, c.getUniqueCode(), TERM, 2011, "SchoolS");
		HashSet<String> users = new HashSet<String>();
		for (Course s : same) {
			users.add(s.user_id);
			assertEquals("Logic", s.course_name);
		}
		assertEquals(set("h2-s1", "h2-s2"), users);
	}

	@Test
	public void sharesTimetables() {
		SharedInfo info = new SharedInfo();
		info.userSchool = "SchoolA";
		info.userDepartment = "Maths";
		info.inSchool = 2012;
		info.termID = TERM;
		info.userID = "h2-alice";
		info.userName = "Alice";
		info.userStudyField = "f";
		// False before the share is added, true after.
		assertFalse(ots.checkShared(info));
		assertTrue(ots.addNewSharedInfo(info));
		assertTrue(ots.checkShared(info));
		assertEquals("Alice", ots.getSharedInfo("h2-alice", TERM).userName);
		info.userLike = 7;
		// Updates the existing share in place. The list query below reads back the new like count
		// of 7.
		assertTrue(ots.modifySharedInfo(info));
		// Only Alice's share fits this school, department, year and term.
		ArrayList<SharedInfo> list = ots.getSharedInfos("SchoolA", "Maths", 2012, TERM);
		assertEquals(1, list.size());
		assertEquals("h2-alice", list.get(0).userID);
		assertEquals(7, list.get(0).userLike);
	}

	private static SchoolData school(String province, String name, String dept) {
		SchoolData d = new SchoolData();
		d.province = province;
		d.school = name;
		d.department = dept;
		return d;
	}

	@Test
	public void listsSchoolsDepartmentsAndLocations() {
		assertTrue(ots.addSchool(school("ProvX", "Uni1", "Arts")));
		assertTrue(ots.addSchools(new ArrayList<SchoolData>(
				Arrays.asList(school("ProvX", "Uni2", "Law"), school("ProvX", "Uni2", "Med")))));
		// Compared as sets, so neither order nor repeats in getSchools are checked. Uni2 comes
		// from two rows.
		assertEquals(new HashSet<String>(Arrays.asList("Uni1", "Uni2")), new HashSet<String>(ots.getSchools("ProvX")));
		assertEquals(set("Law", "Med"), new HashSet<String>(ots.getDepartments("ProvX", "Uni2")));
		assertTrue(ots.setLocation("ProvX", "Uni1", "Arts", "30.5,120.1"));
		// "30." matches Uni1's stored "30.5,120.1". Uni2 has no location set and is left out.
		assertEquals(Arrays.asList("Uni1"), ots.getSchoolsByLocation("30."));
	}

	@Test
	public void keepsASchoolsClassTimesAndLocation() {
		assertTrue(ots.addSchool(school("ProvY", "Uni3", "Arts")));
		assertFalse(ots.haveInClassTime("ProvY", "Uni3"));
		assertFalse(ots.haveLocation("ProvY", "Uni3"));
		// A school that was never added answers false, the same as one with nothing set.
		assertFalse(ots.haveInClassTime("ProvY", "NoSuchUni"));
		assertFalse(ots.haveLocation("ProvY", "NoSuchUni"));
		assertTrue(ots.setInclassTime("ProvY", "Uni3", "Arts", "8:00,9:40"));
		assertTrue(ots.setLocation("ProvY", "Uni3", "Arts", "31.2,121.4"));
		// re-adding the school, as a sign-up with an existing school does, keeps what was set
		assertTrue(ots.addSchools(new ArrayList<SchoolData>(Arrays.asList(school("ProvY", "Uni3", "Arts")))));
		assertTrue(ots.haveInClassTime("ProvY", "Uni3"));
		// getInclassTime takes no arguments and returns what the preceding haveInClassTime call
		// found, so it must follow that call. getLocation pairs with haveLocation the same way.
		assertEquals("8:00,9:40", ots.getInclassTime());
		assertTrue(ots.haveLocation("ProvY", "Uni3"));
		assertEquals("31.2,121.4", ots.getLocation());
	}

	@Test
	public void keepsASchoolsCourseCatalogue() {
		SchoolCourse sc = new SchoolCourse();
		sc.name = "Calculus";
		sc.teacher = "Gauss";
		sc.fix_term_id = 3;
		sc.category = 1;
		sc.inclass = "{}";
		sc.update_user_name = "Alice";
		sc.update_user_id = "h2-alice";
		// The course is filed under school Uni1, department Arts and fix_term_id 3. The query
		// below uses the same three values.
		assertTrue(ots.addSchoolCourse("Uni1", "Arts", new ArrayList<SchoolCourse>(Arrays.asList(sc))));
		ArrayList<SchoolCourse> got = ots.getSchoolCourses("Uni1", "Arts", 3);
		assertEquals(1, got.size());
		assertEquals("Calculus", got.get(0).name);
		assertEquals("Gauss", got.get(0).teacher);
		assertEquals("h2-alice", got.get(0).update_user_id);
	}

	@Test
	public void listsPeopleOfASchool() {
		User_Info.USER_TYPE student = User_Info.USER_TYPE.STUDENT;
		// Route 2 filters by user type and school, so both students come back and the teachers
		// don't.
		List<User> both = put("/getSchoolUser2", new DelegateServer.GetSchoolUser2.GetSchoolUser2Parameter(student, "SchoolA"));
		assertEquals(set("h2-alice", "h2-bob"), ids(both));
		// Route 1 also filters by department, leaving only Alice in Maths.
		List<User> maths = put("/getSchoolUser1",
				new DelegateServer.GetSchoolUser1.GetSchoolUser1Parameter(student, "SchoolA", "Maths"));
		assertEquals(set("h2-alice"), ids(maths));
		// Route 3 filters by department and year as well, leaving Bob.
		List<User> year = put("/getSchoolUser3",
				new DelegateServer.GetSchoolUser3.GetSchoolUser3Parameter(student, "SchoolA", "Physics", 2012));
		assertEquals(set("h2-bob"), ids(year));
		assertEquals("Bob", year.get(0).user_name);

		ArrayList<User> teachers = ots.getTeacherSchool(TEACHER, "SchoolA");
		assertEquals(set("h2-carol", "h2-dan"), ids(teachers));
		// This overload narrows the teacher list already fetched. The next one queries by type,
		// school and department instead.
		assertEquals(set("h2-dan"), ids(ots.getTeacherDepartment(teachers, "Physics")));
		assertEquals(set("h2-carol"), ids(ots.getTeacherDepartment(TEACHER, "SchoolA", "Maths")));
	}
}

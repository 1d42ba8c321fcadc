/*
 * Checks ServerMain end to end over HTTP on port 8182: one timetable import, two imports that must
 * fail, and the routes listing provinces, schools, site addresses and login types. The stub
 * ClientResource sends a String as UTF-8 text and anything else by Java serialization, and returns
 * null for a 204 answer.
 */
package com.garvador.server.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.resource.ClientResource;

import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSCourse.Course.InclassInfo;
import com.garvador.server.DelegateServer.GetCourse_U_P.GetCourse_U_P_Parameter;
import com.garvador.server.TestServers;

/** Importing a timetable from the school site (stand-in, stubs/standin/jw/students.txt) through ServerMain. */
public class JWImportTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestServers.start();
	}

	private static ArrayList<?> importCourses(String school, String user, String password) {
		// The parameter is sent by Java serialization, so it must be Serializable.
		return new ClientResource("http://127.0.0.1:8182/getCourse_U_P")
				.put(new GetCourse_U_P_Parameter(school, 0, new String[] { user, password }), ArrayList.class);
	}

	private static Object put(String path, String body) {
		return new ClientResource("http://127.0.0.1:8182" + path).put(body, Object.class);
	}

	@Test
	public void importsTheStudentsTimetable() {
		ArrayList<String> got = new ArrayList<String>();
		for (Object o : importCourses("浙江林学院", "2012001", "zs123456")) {
			Course c = (Course) o;
			// Only the first InclassInfo of each course is compared.
			InclassInfo i = c.inclassInfos.get(0);
			got.add(c.course_name + " " + c.course_teacher + " " + i.course_position + " " + i.course_week_index + " "
					+ i.course_day_index + " " + i.course_week_from + "-" + i.course_week_to);
		}
		// by row of the site's grid: 第1,2节 周一 -> day 0 class 0; 周三 第3,4节 -> 2, 1; 周日 第5,6节 -> 6, 2; 周五 第7,8节 -> 4, 3
		assertEquals(Arrays.asList("高等数学 王明 教1-101 0 0 1-16", "大学英语 李华 外语楼203 2 1 1-18",
				"体育 孙丽 操场 6 2 1-16", "数据结构 赵强 实验楼305 4 3 2-17"), got);
	}

	@Test
	public void wrongPasswordOrSchoolWithoutLoginTypeGetsNoTimetable() {
		// A refused import must answer 204, which is read as null; an error status would throw
		// instead.
		assertNull(importCourses("浙江林学院", "2012001", "wrong"));
		assertNull(importCourses("中央财经大学", "2012001", "zs123456"));
	}

	@Test
	public void listingRoutesAnswerFromPropFiles() {
		ArrayList<?> provinces = new ClientResource("http://127.0.0.1:8182/getProvinceSupportJW").get(ArrayList.class);
		// Compared as sets: the order of the answer and any duplicates don't matter, but an extra
		// or missing province does.
		assertEquals(new HashSet<String>(Arrays.asList("浙江", "河北")), new HashSet<Object>(provinces));
		assertEquals(Arrays.asList("河北大学"), put("/getSchoolSupportJW", "河北"));
		assertEquals("127.0.0.1:8184", put("/getJWURL", "浙江林学院"));
		// The expected 0 is boxed to Integer, so the answer must deserialize to an Integer, not a
		// Long.
		assertEquals(0, put("/getSchoolLoginType", "河北大学"));
	}
}

package com.garvador.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.resource.ClientResource;

import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

/** ServerMain's routes over HTTP, called as the app calls them. */
public class ServerRoutesTest {

	private static OTSHandlerDelegate delegate;

	@BeforeClass
	public static void startServers() throws Exception {
		TestServers.start();
		delegate = new OTSHandlerDelegate();
		delegate.createUserInfoTable();
		delegate.createSchoolInfoTable();
	}

	@Test
	public void helloAnswers() {
		// The address is fixed at port 8182 here, unlike OTSHandlerDelegateTest, which reads
		// timetable.server.
		ClientResource res = new ClientResource("http://127.0.0.1:8182/hello");
		assertNotNull(res.get(ArrayList.class));
		res.release();
	}

	@Test
	public void prefixPathsReachTheirOwnResource() {
		// The nanoTime suffix gives a new id each run, so registration doesn't meet a row left on
		// the same server.
		String id = "h1-" + System.nanoTime();
		OTSUserInfo.User user = new OTSUserInfo.User();
		user.user_id = id;
		user.user_name = "张三";
		user.user_school = "中央财经大学";
		user.user_department = "信息学院";
		assertTrue(delegate.addNewUser(user, "pwd"));
		assertTrue(delegate.addUserBeginDate(id, 201301));
		// /getUser is a prefix of /getUserBeginDate and /getUserInclassTime
		assertEquals("201301", delegate.getUserBeginDate(id));
		assertTrue(delegate.saveUserInclassTime(id, "第1节 8:00-8:45"));
		assertEquals("第1节 8:00-8:45", delegate.getUserInclassTime(id));
		assertEquals("张三", delegate.getUser(id).user_name);
	}

	@Test
	public void nullResultReachesClientAsNull() {
		assertNull(delegate.getUser("h1-nobody-" + System.nanoTime()));
	}

	@Test
	public void chineseStringBodyAndObjectResultRoundTrip() {
		OTSSchoolInfo.SchoolData school = new OTSSchoolInfo.SchoolData();
		school.province = "北京";
		school.school = "中央财经大学";
		school.department = "信息学院";
		assertTrue(delegate.addSchool(school));
		assertTrue(delegate.getSchools("北京").contains("中央财经大学"));
	}

	@Test
	public void wrongVerbAndUnknownPathAreRefused() {
		// /getUser exists but refuses GET with 405. /getUse matches no route and gets 404.
		assertRefused("/getUser", "405");
		assertRefused("/getUse", "404");
	}

	private static void assertRefused(String path, String status) {
		try {
			new ClientResource("http://127.0.0.1:8182" + path).get(OTSUserInfo.User.class);
			fail(path);
		} catch (RuntimeException e) {
			// The status is read from the exception's message text.
			assertTrue(e.getMessage(), e.getMessage().contains(status));
		}
	}
}

/*
 * Client-side stub that turns each timetable operation into one HTTP call to a remote Restlet
 * server. Each method builds a ClientResource from the base address plus a fixed path, sends a
 * request, converts the reply to the Java type it needs, and releases the resource before
 * returning that value. Every method that takes arguments sends them as the body of a PUT, even
 * for lookups, while every method without arguments issues a body-less GET. The only shared state
 * is the base-address constant, and each call opens its own resource, so on the client side no
 * call depends on another having run first.
 */
package com.garvador.app.TimetableWidget.SharedCourse;

import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse.SchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.SchoolData;
import com.garvador.java.OTSCourseTable.OTSSharedInfo.SharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User_Info.SNS_TYPE;
import com.garvador.server.DelegateServer.AddAtList.AddAtListParameter;
import com.garvador.server.DelegateServer.AddCourse.AddCourseParameter;
import com.garvador.server.DelegateServer.AddNewUser.AddNewUserParameter;
import com.garvador.server.DelegateServer.AddSNS.AddSNSParameter;
import com.garvador.server.DelegateServer.AddSchoolCourse.AddSchoolCourseParameter;
import com.garvador.server.DelegateServer.AddUserBeginDate.AddUserBeginDateParameter;
import com.garvador.server.DelegateServer.DeleteCourses.DeleteCoursesParameter;
import com.garvador.server.DelegateServer.FindUserSNS.FindUserSNSParameter;
import com.garvador.server.DelegateServer.GetCourseAtList.GetCourseAtListParameter;
import com.garvador.server.DelegateServer.GetCourses1.GetCourses1Parameter;
import com.garvador.server.DelegateServer.GetCourses2.GetCourses2Parameter;
import com.garvador.server.DelegateServer.GetCourses3.GetCourses3Parameter;
import com.garvador.server.DelegateServer.GetDepartments.GetDepartmentsParameter;
import com.garvador.server.DelegateServer.GetSameCourseUser.GetSameCourseUserParameter;
import com.garvador.server.DelegateServer.GetSchoolCourses.GetSchoolCoursesParameter;
import com.garvador.server.DelegateServer.GetSharedInfo.GetSharedInfoParameter;
import com.garvador.server.DelegateServer.GetSharedInfos.GetSharedInfosParameter;
import com.garvador.server.DelegateServer.GetTeacherDepartment1.GetTeacherDepartment1Parameter;
import com.garvador.server.DelegateServer.GetTeacherDepartment2.GetTeacherDepartment2Parameter;
import com.garvador.server.DelegateServer.GetTeacherSchool.GetTeacherSchoolParameter;
import com.garvador.server.DelegateServer.HaveInClassTime.HaveInClassTimeParameter;
import com.garvador.server.DelegateServer.HaveLocation.HaveLocationParameter;
import com.garvador.server.DelegateServer.Login.LoginParameter;
import com.garvador.server.DelegateServer.ModifyUser.ModifyUserParameter;
import com.garvador.server.DelegateServer.SaveUserInclassTime.SaveUserInclassTimeParameter;
import com.garvador.server.DelegateServer.SaveUserShowBeginDate.SaveUserShowBeginDateParameter;
import com.garvador.server.DelegateServer.SetInclassTime.SetInclassTimeParameter;
import com.garvador.server.DelegateServer.SetLocation.SetLocationParameter;
import com.garvador.server.DelegateServer.SetNewPassword.SetNewPasswordParameter;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

/**
 * Holds no instance fields, so all instances behave the same; each method is a self-contained
 * round trip whose result depends only on its arguments and the server's reply.
 */
public class OTSHandlerDelegate {
	/**
	 * Read once, when the class is initialised, from the system property timetable.server, falling
	 * back to the built-in default; changing the property later has no effect. Every path appended
	 * below begins with a slash, so a value ending in a slash would send requests to paths such as
	 * //login.
	 */
	private static final String URL_CALL = System.getProperty("timetable.server", "http://203.0.113.10:8182"); // 调用地址
	
	public boolean addAtList(String userId, String at) {
		// The shape repeated by every method: the resource is built per call, the request goes out
		// and its reply is converted to the requested class, then release() is called before the
		// converted value is returned.
		ClientResource res = new ClientResource(URL_CALL + "/addAtList");
		AddAtListParameter p = new AddAtListParameter(userId, at);
		// The Boolean from the converter is auto-unboxed into a primitive, so if the conversion
		// yields null (for example a reply with no body) this line throws NullPointerException
		// instead of returning false. The same holds for every boolean, int and long result in
		// this class.
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addCourse(String userID, long termID, ArrayList<Course> c) {
		ClientResource res = new ClientResource(URL_CALL + "/addCourse");
		// Shrinks the capacity of the caller's own list to its current size before it is wrapped
		// for sending. The elements and their order are unchanged, but the caller's list object is
		// modified in place.
		c.trimToSize();
		AddCourseParameter p = new AddCourseParameter(userID, termID, c);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addNewSharedInfo(SharedInfo info) {
		ClientResource res = new ClientResource(URL_CALL + "/addNewSharedInfo");
		// The SharedInfo itself is the PUT body, with no wrapper parameter object; addSchool,
		// checkShared and modifySharedInfo likewise send their single object directly.
		boolean ret = res.put(info, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addNewUser(User u, String pwd) {
		ClientResource res = new ClientResource(URL_CALL + "/addNewUser");
		AddNewUserParameter p = new AddNewUserParameter(u, pwd);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchool(SchoolData data) {
		ClientResource res = new ClientResource(URL_CALL + "/addSchool");
		boolean ret = res.put(data, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchools(ArrayList<SchoolData> data) {
		// As in addCourse, only the capacity of the caller's list changes; the trimmed list is
		// then sent as the body as it is.
		data.trimToSize();
		ClientResource res = new ClientResource(URL_CALL + "/addSchools");
		boolean ret = res.put(data, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchoolCourse(String school, String department,
			ArrayList<SchoolCourse> schoolCourses) {
		ClientResource res = new ClientResource(URL_CALL + "/addSchoolCourse");
		AddSchoolCourseParameter p = new AddSchoolCourseParameter(school,
				department, schoolCourses);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}
    
	public boolean addSNS(String userID, SNS_TYPE snsType, String snsID) {
		
		// The path uses the casing /addSns, which differs from the method name; the server route
		// has to match this string exactly, not the method name.
		ClientResource res = new ClientResource(URL_CALL + "/addSns");
		AddSNSParameter p = new AddSNSParameter(userID, snsType, snsID);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}
	
	public boolean addUserBeginDate(String userID, long newUserBeginDate) {
		ClientResource res = new ClientResource(URL_CALL + "/addUserBeginDate");
		AddUserBeginDateParameter p = new AddUserBeginDateParameter(userID, newUserBeginDate);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean checkShared(SharedInfo sharedInfo) {
		ClientResource res = new ClientResource(URL_CALL + "/checkShared");
		boolean ret = res.put(sharedInfo, Boolean.class);
		res.release();
		return ret;
	}

	public boolean checkUser(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/checkUser");
		// A bare user ID string forms the whole request body, and the only result is the Boolean
		// reply.
		boolean ret = res.put(userID, Boolean.class);
		res.release();
		return ret;
	}
    
	public boolean createCourseInfoTable() {
		ClientResource res = new ClientResource(URL_CALL
				+ "/createCourseInfoTable");
		// A GET with no body. The five create...Table methods differ only in the path they call.
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSchoolCourseTable() {
		ClientResource res = new ClientResource(URL_CALL
				+ "/createSchoolCourseTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSchoolInfoTable() {
		ClientResource res = new ClientResource(URL_CALL
				+ "/createSchoolInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSharedInfoTable() {
		ClientResource res = new ClientResource(URL_CALL
				+ "/createSharedInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createUserInfoTable() {
		ClientResource res = new ClientResource(URL_CALL
				+ "/createUserInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean deleteCourses(String userID, long userType, long termID) {
		ClientResource res = new ClientResource(URL_CALL + "/deleteCourses");
		DeleteCoursesParameter p = new DeleteCoursesParameter(userID, userType,
				termID);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public String findUserSNS(SNS_TYPE snsType, String snsID) {
		ClientResource res = new ClientResource(URL_CALL + "/findUserSNS");
		FindUserSNSParameter p = new FindUserSNSParameter(snsType, snsID);
		// The String is returned as received, with no unboxing, so a reply that converts to null
		// reaches the caller as null instead of raising an exception.
		String ret = res.put(p, String.class);
		res.release();
		return ret;
	}

	public String getAtList(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getAtList");
		String ret = res.put(userID, String.class);
		res.release();
		return ret;
	}

	/**
	 * week_index is an int here but a long in the four-argument getCourses, and the two methods
	 * call different paths with different parameter classes.
	 */
	public ArrayList<Course> getCourseAtList(String userID, long userType,
			long termID, int week_index) {
		ClientResource res = new ClientResource(URL_CALL + "/getCourseAtList");
		GetCourseAtListParameter p = new GetCourseAtListParameter(userID,
				userType, termID, week_index);
		// ArrayList.class is a raw type, so the converted list is assigned to ArrayList<Course>
		// without any check. Nothing here verifies the element type, and a mismatch shows up only
		// as a ClassCastException when an element is later read as a Course. The same applies to
		// every method below that returns a list.
		ArrayList<Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	/**
	 * The three getCourses overloads are told apart by arity and call /getCourses1, /getCourses2
	 * and /getCourses3. For example, getCourses(id, 1, 5, 3) has four arguments: the int literal
	 * widens to long, the four-argument overload is chosen, and the request goes to /getCourses2.
	 */
	public ArrayList<Course> getCourses(String userID, long userType, long termID) {
		ClientResource res = new ClientResource(URL_CALL + "/getCourses1");
		GetCourses1Parameter p = new GetCourses1Parameter(userID, userType,
				termID);
		ArrayList<Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<Course> getCourses(String userID, long userType,
			long termID, long week_index) {
		ClientResource res = new ClientResource(URL_CALL + "/getCourses2");
		GetCourses2Parameter p = new GetCourses2Parameter(userID, userType,
				termID, week_index);
		ArrayList<Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	/**
	 * Adds day_index to the fields of the four-argument version; all five values travel in one
	 * GetCourses3Parameter body.
	 */
	public ArrayList<Course> getCourses(String userID, long userType,
			long termID, long week_index, long day_index) {
		ClientResource res = new ClientResource(URL_CALL + "/getCourses3");
		GetCourses3Parameter p = new GetCourses3Parameter(userID, userType,
				termID, week_index, day_index);
		ArrayList<Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getDepartments(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL + "/getDepartments");
		GetDepartmentsParameter p = new GetDepartmentsParameter(province, school);
		ArrayList<String> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public String getInclassTime() {
		ClientResource res = new ClientResource(URL_CALL + "/getInclassTime");
		String ret = res.get(String.class);
		res.release();
		return ret;
	}

	public int getLatestDownSize() {
		ClientResource res = new ClientResource(URL_CALL + "/getLatestDownSize");
		// The result is declared as a primitive int, so the server's reply must convert to a
		// non-null Integer.
		int ret = res.get(Integer.class);
		res.release();
		return ret;
	}

	public int getLatestUpSize() {
		ClientResource res = new ClientResource(URL_CALL + "/getLatestUpSize");
		int ret = res.get(Integer.class);
		res.release();
		return ret;
	}

	public String getLocation() {
		ClientResource res = new ClientResource(URL_CALL + "/getLocation");
		String ret = res.get(String.class);
		res.release();
		return ret;
	}

	public ArrayList<SharedInfo> getSharedInfos(String school,
			String department, long inschool, long termID) {
		ClientResource res = new ClientResource(URL_CALL + "/getSharedInfos");
		GetSharedInfosParameter p = new GetSharedInfosParameter(school,
				department, inschool, termID);
		// The list returned from the server is typed only by this unchecked assignment, so the
		// SharedInfo element type is assumed here, not checked.
		ArrayList<SharedInfo> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<Course> getSameCourseUser(long userType,
			String courseUniqueCode, long termID, long userInSchool,
			String userLocation) {
		ClientResource res = new ClientResource(URL_CALL + "/getSameCourseUser");
		GetSameCourseUserParameter p = new GetSameCourseUserParameter(userType,
				courseUniqueCode, termID, userInSchool, userLocation);
		ArrayList<Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchools(String province) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchools");
		// The province string by itself is the PUT body; getSchoolsByLocation and
		// getSchoolSupportJW send their single string the same way.
		ArrayList<String> ret = res.put(province, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<SchoolCourse> getSchoolCourses(String school,
			String department, long fix_term_id) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchoolCourses");
		GetSchoolCoursesParameter p = new GetSchoolCoursesParameter(school,
				department, fix_term_id);
		ArrayList<SchoolCourse> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchoolsByLocation(String location) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchoolsByLocation");
		ArrayList<String> ret = res.put(location, ArrayList.class);
		res.release();
		return ret;
	}

	/**
	 * There are two getTeacherDepartment overloads. This one sends the caller's user list together
	 * with a department to /getTeacherDepartment1. The other one sends a user type, a school and a
	 * department to /getTeacherDepartment2.
	 */
	public ArrayList<User> getTeacherDepartment(ArrayList<User> users,
			String userDepartment) {
		ClientResource res = new ClientResource(URL_CALL + "/getTeacherDepartment1");
		GetTeacherDepartment1Parameter p = new GetTeacherDepartment1Parameter(
				users, userDepartment);
		ArrayList<User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<User> getTeacherDepartment(long userType,
			String userSchool, String userDepartment) {
		ClientResource res = new ClientResource(URL_CALL + "/getTeacherDepartment2");
		GetTeacherDepartment2Parameter p = new GetTeacherDepartment2Parameter(
				userType, userSchool, userDepartment);
		ArrayList<User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<User> getTeacherSchool(long userType, String userSchool) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getTeacherSchool");
		GetTeacherSchoolParameter p = new GetTeacherSchoolParameter(userType,
				userSchool);
		ArrayList<User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}
	
	public User getUser(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getUser");
		// The reply is converted straight into a User object. Unlike the boolean methods, a null
		// result is returned to the caller rather than unboxed.
		User ret = res.put(userID, User.class);
		res.release();
		return ret;
	}
    
	public String getUserBeginDate(String userID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getUserBeginDate");
		// The begin date comes back as a String here, while getUserShowBeginDate receives a long;
		// callers must parse or compare each one accordingly.
		String ret = res.put(userID, String.class);
		res.release();
		return ret;
	}

	public String getUserInclassTime(String userID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getUserInclassTime");
		String ret = res.put(userID, String.class);
		res.release();
		return ret;
	}

	public long getUserShowBeginDate(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getUserShowBeginDate");
		// Unboxing into a primitive long means the reply must convert to a non-null Long.
		long ret = res.put(userID, Long.class);
		res.release();
		return ret;
	}

	public boolean haveInClassTime(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL + "/haveInClassTime");
		HaveInClassTimeParameter p = new HaveInClassTimeParameter(province,
				school);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean haveLocation(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL + "/haveLocation");
		HaveLocationParameter p = new HaveLocationParameter(province, school);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean login(String userID, String psw) {
		ClientResource res = new ClientResource(URL_CALL + "/login");
		// The user ID and password travel together in the LoginParameter body over whatever scheme
		// URL_CALL uses. The caller gets back only a Boolean.
		LoginParameter p = new LoginParameter(userID, psw);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean modifySharedInfo(SharedInfo sharedInfo) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/modifySharedInfo");
		boolean ret = res.put(sharedInfo, Boolean.class);
		res.release();
		return ret;
	}

	public boolean modifyUser(User user, String psw) {
		ClientResource res = new ClientResource(URL_CALL + "/modifyUser");
		// Sends the full User object together with a password string in a single body.
		ModifyUserParameter p = new ModifyUserParameter(user, psw);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}
	
	public boolean saveUserInclassTime(String userID, String inclassTime) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/saveUserInclassTime");
		SaveUserInclassTimeParameter p = new SaveUserInclassTimeParameter(userID,
				inclassTime);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean saveUserShowBeginDate(String userID, long userTerm) {
		ClientResource res = new ClientResource(URL_CALL + "/saveUserShowBeginDate");
		SaveUserShowBeginDateParameter p = new SaveUserShowBeginDateParameter(
				userID, userTerm);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}
	
	public boolean setInclassTime(String province, String school,
			String department, String inclass_time) {
		ClientResource res = new ClientResource(URL_CALL + "/setInclassTime");
		// Each of the four strings, including the department, goes into the body. The lookup
		// methods haveInClassTime and haveLocation send only province and school.
		SetInclassTimeParameter p = new SetInclassTimeParameter(province,
				school, department, inclass_time);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean setLocation(String province, String school,
			String department, String location) {
		ClientResource res = new ClientResource(URL_CALL + "/setLocation");
		SetLocationParameter p = new SetLocationParameter(province, school,
				department, location);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean setNewPassword(String userID, String newPassword) {
		ClientResource res = new ClientResource(URL_CALL + "/setNewPassword");
		// The new password is sent as-is in the PUT body, and the only result is a Boolean.
		SetNewPasswordParameter p = new SetNewPasswordParameter(userID,
				newPassword);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}
	
	public ArrayList<String> getProvinceSupportJW() {
		// 得到所有支持教务系统的省级行政区
		ClientResource res = new ClientResource(URL_CALL
				+ "/getProvinceSupportJW");
		// The only list-returning GET in the class. Its raw ArrayList is assigned to
		// ArrayList<String> without checking, just as the PUT-based lists are.
		ArrayList<String> ret = res.get(ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchoolSupportJW(String province) {
		// 得到所有支持教务系统的学校
		ClientResource res = new ClientResource(URL_CALL
				+ "/getSchoolSupportJW");
		ArrayList<String> ret = res.put(province, ArrayList.class);
		res.release();
		return ret;
	}

	public String getJWURL(String school) {
		ClientResource res = new ClientResource(URL_CALL + "/getJWURL");
		// The school name alone is the body, and the reply string is returned unchanged, possibly
		// null.
		String ret = res.put(school, String.class);
		res.release();
		return ret;
	}

	public SharedInfo getSharedInfo(String userID, long termID) {
		ClientResource res = new ClientResource(URL_CALL + "/getSharedInfo");
		// Unlike getSharedInfos, which takes a school, a department, inschool and termID and
		// returns a list, this sends a user ID and a term and converts the reply into a single
		// SharedInfo, which can be null.
		SharedInfo ret = res.put(new GetSharedInfoParameter(userID, termID),
				SharedInfo.class);
		res.release();
		return ret;
	}

}

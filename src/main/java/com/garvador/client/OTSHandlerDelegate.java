/*
 * Forwards each client-side timetable operation to a remote HTTP service and returns the converted
 * reply to the caller. Every public method follows one pattern. It builds a Restlet ClientResource
 * from the shared base address plus an endpoint path, and wraps its arguments into a single
 * request entity, often a parameter object nested in DelegateServer. It then sends that entity,
 * converts the response to the expected type and releases the resource. Calls that take input use
 * PUT so the arguments can travel in the body, and only argument-free calls use GET. The base
 * address is the only shared state, so methods can be called in any order and each call opens and
 * closes its own resource.
 */
package com.garvador.client;

import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;
import com.garvador.server.DelegateServer;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

public class OTSHandlerDelegate {
	/**
	 * Read once, when the class is loaded. The timetable.server system property wins if it is set;
	 * otherwise the built-in default is used. The property must therefore be set before this class
	 * is first touched, because later changes are never seen. Endpoint paths are appended with a
	 * leading slash, so a value ending in "/" puts a doubled slash into every request URL.
	 */
	private static final String URL_CALL = System.getProperty("timetable.server", "http://203.0.113.1:8182");

	public boolean addAtList(String userId, String at) {

		ClientResource res = new ClientResource(URL_CALL + "/addAtList");
		// A PUT carries one entity, so the user id and the at value are bundled into one parameter
		// object for the server to unpack.
		DelegateServer.AddAtList.AddAtListParameter p = new DelegateServer.AddAtList.AddAtListParameter(
				userId, at);
		// Assigning the Boolean reply to a primitive unboxes it, so a reply that converts to null
		// throws NullPointerException here instead of yielding false. The same holds for every
		// method below that returns boolean, int or long.
		boolean ret = res.put(p, Boolean.class);
		// Runs only after the reply has been converted into ret, so the response is fully consumed
		// before the resource is released.
		res.release();
		return ret;
	}

	public boolean addCourse(String userID, long termID,
			ArrayList<OTSCourse.Course> c) {
		ClientResource res = new ClientResource(URL_CALL + "/addCourse");
		// Shrinks the caller's list capacity to its size in place. Elements and order stay the
		// same, and the caller keeps the trimmed list after the call.
		c.trimToSize();
		DelegateServer.AddCourse.AddCourseParameter p = new DelegateServer.AddCourse.AddCourseParameter(
				userID, termID, c);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addNewSharedInfo(OTSSharedInfo.SharedInfo info) {
		ClientResource res = new ClientResource(URL_CALL + "/addNewSharedInfo");
		// The SharedInfo is already the only argument, so it is sent bare with no parameter
		// wrapper.
		boolean ret = res.put(info, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addNewUser(OTSUserInfo.User u, String pwd) {
		ClientResource res = new ClientResource(URL_CALL + "/addNewUser");
		DelegateServer.AddNewUser.AddNewUserParameter p = new DelegateServer.AddNewUser.AddNewUserParameter(
				u, pwd);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchool(OTSSchoolInfo.SchoolData data) {
		ClientResource res = new ClientResource(URL_CALL + "/addSchool");
		boolean ret = res.put(data, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchools(ArrayList<OTSSchoolInfo.SchoolData> data) {
		// The same in-place trim as in addCourse, done here before the resource is built. Its
		// position relative to construction does not change the request.
		data.trimToSize();
		ClientResource res = new ClientResource(URL_CALL + "/addSchools");
		// Sends the whole list in one request, whereas addSchool sends a single record per call.
		boolean ret = res.put(data, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSchoolCourse(String school, String department,
			ArrayList<OTSSchoolCourse.SchoolCourse> schoolCourses) {
		ClientResource res = new ClientResource(URL_CALL + "/addSchoolCourse");
		// School and department travel with the course list, so every course in one call is stored
		// under the same school and department pair.
		DelegateServer.AddSchoolCourse.AddSchoolCourseParameter p = new DelegateServer.AddSchoolCourse.AddSchoolCourseParameter(
				school, department, schoolCourses);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addSNS(String userID, OTSUserInfo.User_Info.SNS_TYPE snsType,
			String snsID) {
		// The route is spelled "/addSns", not in the method name's casing. Keep it equal to the
		// route the server registers.
		ClientResource res = new ClientResource(URL_CALL + "/addSns");
		DelegateServer.AddSNS.AddSNSParameter p = new DelegateServer.AddSNS.AddSNSParameter(
				userID, snsType, snsID);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean addUserBeginDate(String userID, long newUserBeginDate) {
		ClientResource res = new ClientResource(URL_CALL + "/addUserBeginDate");
		DelegateServer.AddUserBeginDate.AddUserBeginDateParameter p = new DelegateServer.AddUserBeginDate.AddUserBeginDateParameter(
				userID, newUserBeginDate);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean checkShared(OTSSharedInfo.SharedInfo sharedInfo) {
		ClientResource res = new ClientResource(URL_CALL + "/checkShared");
		boolean ret = res.put(sharedInfo, Boolean.class);
		res.release();
		return ret;
	}

	public boolean checkUser(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/checkUser");
		// The id string is the whole entity, so no parameter object is needed. The Boolean reply
		// is unboxed as in addAtList.
		boolean ret = res.put(userID, Boolean.class);
		res.release();
		return ret;
	}

	public boolean createCourseInfoTable() {
		ClientResource res = new ClientResource(URL_CALL + "/createCourseInfoTable");
		// Table-creation calls take no input, so they use GET and read only the Boolean outcome.
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSchoolCourseTable() {
		ClientResource res = new ClientResource(URL_CALL + "/createSchoolCourseTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSchoolInfoTable() {
		ClientResource res = new ClientResource(URL_CALL + "/createSchoolInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createSharedInfoTable() {
		ClientResource res = new ClientResource(URL_CALL + "/createSharedInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean createUserInfoTable() {
		ClientResource res = new ClientResource(URL_CALL + "/createUserInfoTable");
		boolean ret = res.get(Boolean.class);
		res.release();
		return ret;
	}

	public boolean deleteCourses(String userID, long userType, long termID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/deleteCourses");
		DelegateServer.DeleteCourses.DeleteCoursesParameter p = new DelegateServer.DeleteCourses.DeleteCoursesParameter(
				userID, userType, termID);
		// Deletion still goes through PUT with a parameter body, not an HTTP DELETE. The server
		// tells the operation apart by the route alone.
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public String findUserSNS(OTSUserInfo.User_Info.SNS_TYPE snsType, String snsID) {
		ClientResource res = new ClientResource(URL_CALL + "/findUserSNS");
		DelegateServer.FindUserSNS.FindUserSNSParameter p = new DelegateServer.FindUserSNS.FindUserSNSParameter(
				snsType, snsID);
		// The reply is converted straight to String with no unboxing, so a null reply reaches the
		// caller as null.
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

	public ArrayList<OTSCourse.Course> getCourseAtList(String userID,
			long userType, long termID, int week_index) {
		ClientResource res = new ClientResource(URL_CALL + "/getCourseAtList");
		DelegateServer.GetCourseAtList.GetCourseAtListParameter p = new DelegateServer.GetCourseAtList.GetCourseAtListParameter(
				userID, userType, termID, week_index);
		// ArrayList.class is a raw type, so the converter is not told the element type and the
		// assignment is unchecked. A mismatch between the declared and the actual element type
		// shows up only as a ClassCastException when an element is read. The same applies to every
		// list-returning method below.
		ArrayList<OTSCourse.Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSCourse.Course> getCourses(String userID,
			long userType, long termID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getCourses1");
		DelegateServer.GetCourses1.GetCourses1Parameter p = new DelegateServer.GetCourses1.GetCourses1Parameter(
				userID, userType, termID);
		ArrayList<OTSCourse.Course> ret = res.put(p,
				ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSCourse.Course> getCourses(String userID,
			long userType, long termID, long week_index) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getCourses2");
		DelegateServer.GetCourses2.GetCourses2Parameter p = new DelegateServer.GetCourses2.GetCourses2Parameter(
				userID, userType, termID, week_index);
		ArrayList<OTSCourse.Course> ret = res.put(p,
				ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSCourse.Course> getCourses(String userID,
			long userType, long termID, long week_index, long day_index) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getCourses3");
		DelegateServer.GetCourses3.GetCourses3Parameter p = new DelegateServer.GetCourses3.GetCourses3Parameter(
				userID, userType, termID, week_index, day_index);
		ArrayList<OTSCourse.Course> ret = res.put(p,
				ArrayList.class);
		res.release();
		return ret;
	}

	public long getCourseLastUpdateTime(String userID, long userType,
			long termID) {
		// The route name, "/getCoursesUpdateTime", differs from the method name, so search for it
		// by the route string.
		ClientResource res = new ClientResource(URL_CALL + "/getCoursesUpdateTime");
		DelegateServer.GetCoursesUpdateTime.GetCoursesUpdateTimeParameter parameter = new DelegateServer.GetCoursesUpdateTime.GetCoursesUpdateTimeParameter(
				userID, userType, termID);
		// The Long reply is unboxed into the primitive result, so a null reply throws rather than
		// returning zero.
		long lastUpdateTime = res.put(parameter, Long.class);
		res.release();
		return lastUpdateTime;
	}

	public ArrayList<String> getDepartments(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL + "/getDepartments");
		DelegateServer.GetDepartments.GetDepartmentsParameter p = new DelegateServer.GetDepartments.GetDepartmentsParameter(
				province, school);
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
		// The Integer reply is unboxed to int, with the same null rule as the Boolean replies.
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

	public ArrayList<OTSSharedInfo.SharedInfo> getSharedInfos(
			String school, String department, long inschool, long termID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getSharedInfos");
		DelegateServer.GetSharedInfos.GetSharedInfosParameter p = new DelegateServer.GetSharedInfos.GetSharedInfosParameter(
				school, department, inschool, termID);
		ArrayList<OTSSharedInfo.SharedInfo> ret = res.put(p,
				ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSCourse.Course> getSameCourseUser(long userType,
			String courseUniqueCode, long termID, long userInSchool, String userLocation) {
		ClientResource res = new ClientResource(URL_CALL + "/getSameCourseUser");
		DelegateServer.GetSameCourseUser.GetSameCourseUserParameter p = new DelegateServer.GetSameCourseUser.GetSameCourseUserParameter(
				userType, courseUniqueCode, termID, userInSchool, userLocation);
		ArrayList<OTSCourse.Course> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchools(String province) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchools");
		// The province string alone forms the body. The reply goes through the raw list conversion
		// described at getCourseAtList.
		ArrayList<String> ret = res.put(province, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSSchoolCourse.SchoolCourse> getSchoolCourses(
			String school, String department, long fix_term_id) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchoolCourses");
		DelegateServer.GetSchoolCourses.GetSchoolCoursesParameter p = new DelegateServer.GetSchoolCourses.GetSchoolCoursesParameter(
				school, department, fix_term_id);
		// The term id is sent as fix_term_id, together with school and department, in one
		// parameter object.
		ArrayList<OTSSchoolCourse.SchoolCourse> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchoolsByLocation(String location) {
		ClientResource res = new ClientResource(URL_CALL + "/getSchoolsByLocation");
		ArrayList<String> ret = res.put(location, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSUserInfo.User> getTeacherDepartment(ArrayList<OTSUserInfo.User> users, String userDepartment) {
		// The first of two overloads: this one sends a caller-supplied user list plus a department
		// to /getTeacherDepartment1. The next sends a user type, school and department to
		// /getTeacherDepartment2. The list here is sent as given and not trimmed, unlike in
		// addCourse and addSchools.
		ClientResource res = new ClientResource(URL_CALL + "/getTeacherDepartment1");
		DelegateServer.GetTeacherDepartment1.GetTeacherDepartment1Parameter p = new DelegateServer.GetTeacherDepartment1.GetTeacherDepartment1Parameter(
				users, userDepartment);
		ArrayList<OTSUserInfo.User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSUserInfo.User> getTeacherDepartment(long userType, String userSchool,
			String userDepartment) {
		ClientResource res = new ClientResource(URL_CALL + "/getTeacherDepartment2");
		DelegateServer.GetTeacherDepartment2.GetTeacherDepartment2Parameter p = new DelegateServer.GetTeacherDepartment2.GetTeacherDepartment2Parameter(
				userType, userSchool, userDepartment);
		ArrayList<OTSUserInfo.User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<OTSUserInfo.User> getTeacherSchool(long userType, String userSchool) {
		ClientResource res = new ClientResource(URL_CALL + "/getTeacherSchool");
		DelegateServer.GetTeacherSchool.GetTeacherSchoolParameter p = new DelegateServer.GetTeacherSchool.GetTeacherSchoolParameter(userType,
				userSchool);
		ArrayList<OTSUserInfo.User> ret = res.put(p, ArrayList.class);
		res.release();
		return ret;
	}

	public OTSUserInfo.User getUser(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getUser");
		// The reply is converted directly into a User with no unboxing, so a null reply is
		// returned as null.
		OTSUserInfo.User ret= res.put(userID, OTSUserInfo.User.class);
		res.release();
		return ret;
	}

	public String getUserBeginDate(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getUserBeginDate");
		// getUserBeginDate, getUserInclassTime and getUserShowBeginDate all send the bare user id.
		// They differ only in route and in reply type: String here, Long in getUserShowBeginDate.
		String ret = res.put(userID, String.class);
		res.release();
		return ret;
	}

	public String getUserInclassTime(String userID) {
		ClientResource res = new ClientResource(URL_CALL + "/getUserInclassTime");
		String ret = res.put(userID, String.class);
		res.release();
		return ret;
	}

	public long getUserShowBeginDate(String userID) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/getUserShowBeginDate");
		// The Long reply is unboxed into long, with the same null rule as the other primitive
		// returns.
		long ret = res.put(userID, Long.class);
		res.release();
		return ret;
	}

	public boolean haveInClassTime(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/haveInClassTime");
		DelegateServer.HaveInClassTime.HaveInClassTimeParameter p = new DelegateServer.HaveInClassTime.HaveInClassTimeParameter(
				province, school);
		// haveInClassTime and haveLocation build the same province and school parameter shape and
		// differ only in the route and the parameter class.
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean haveLocation(String province, String school) {
		ClientResource res = new ClientResource(URL_CALL + "/haveLocation");
		DelegateServer.HaveLocation.HaveLocationParameter p = new DelegateServer.HaveLocation.HaveLocationParameter(
				province, school);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean login(String userID, String psw) {
		ClientResource res = new ClientResource(URL_CALL + "/login");
		// The user id and password travel together in the body of one LoginParameter. The method
		// returns the server's Boolean verdict directly and keeps no session state in this class.
		DelegateServer.Login.LoginParameter p = new DelegateServer.Login.LoginParameter(userID, psw);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean modifySharedInfo(OTSSharedInfo.SharedInfo sharedInfo) {
		ClientResource res = new ClientResource(URL_CALL + "/modifySharedInfo");
		// Like addNewSharedInfo, the SharedInfo is the bare entity; only the route differs.
		boolean ret = res.put(sharedInfo, Boolean.class);
		res.release();
		return ret;
	}

	public boolean modifyUser(OTSUserInfo.User user, String psw) {
		ClientResource res = new ClientResource(URL_CALL + "/modifyUser");
		DelegateServer.ModifyUser.ModifyUserParameter p = new DelegateServer.ModifyUser.ModifyUserParameter(
				user, psw);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean saveUserInclassTime(String userID, String inclassTime) {
		ClientResource res = new ClientResource(URL_CALL + "/saveUserInclassTime");
		DelegateServer.SaveUserInclassTime.SaveUserInclassTimeParameter p = new DelegateServer.SaveUserInclassTime.SaveUserInclassTimeParameter(
				userID, inclassTime);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean saveUserShowBeginDate(String userID, long userTerm) {
		ClientResource res = new ClientResource(URL_CALL
				+ "/saveUserShowBeginDate");
		DelegateServer.SaveUserShowBeginDate.SaveUserShowBeginDateParameter p = new DelegateServer.SaveUserShowBeginDate.SaveUserShowBeginDateParameter(
				userID, userTerm);
		// The long argument is forwarded in the userTerm position of the parameter, matching the
		// method's second parameter name.
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean setInclassTime(String province, String school,
			String department, String inclass_time) {
		ClientResource res = new ClientResource(URL_CALL + "/setInclassTime");
		DelegateServer.SetInclassTime.SetInclassTimeParameter p = new DelegateServer.SetInclassTime.SetInclassTimeParameter(
				province, school, department, inclass_time);
		// setInclassTime and setLocation take four strings packed in the same order (province,
		// school, department, value) and differ only in route and parameter class.
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean setLocation(String province, String school,
			String department, String location) {
		ClientResource res = new ClientResource(URL_CALL + "/setLocation");
		DelegateServer.SetLocation.SetLocationParameter p = new DelegateServer.SetLocation.SetLocationParameter(
				province, school, department, location);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public boolean setNewPassword(String userID, String newPassword) {
		ClientResource res = new ClientResource(URL_CALL + "/setNewPassword");
		DelegateServer.SetNewPassword.SetNewPasswordParameter p = new DelegateServer.SetNewPassword.SetNewPasswordParameter(
				userID, newPassword);
		boolean ret = res.put(p, Boolean.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getProvinceSupportJW() {
		ClientResource res = new ClientResource(URL_CALL + "/getProvinceSupportJW");
		// An argument-free list lookup, so it uses GET. The reply goes through the same raw list
		// conversion as the other list methods.
		ArrayList<String> ret = res.get(ArrayList.class);
		res.release();
		return ret;
	}

	public ArrayList<String> getSchoolSupportJW(String province) {
		// Same body shape as getSchools: the province is sent bare and only the route differs.
		ClientResource res = new ClientResource(
				URL_CALL + "/getSchoolSupportJW");
		ArrayList<String> ret = res.put(province, ArrayList.class);
		res.release();
		return ret;
	}

	public String getJWURL(String school) {
		ClientResource res = new ClientResource(URL_CALL + "/getJWURL");
		String ret = res.put(school, String.class);
		res.release();
		return ret;
	}
	
	public OTSSharedInfo.SharedInfo getSharedInfo(String userID, long termID) {
		ClientResource res = new ClientResource(URL_CALL + "/getSharedInfo");
		// Unlike getSharedInfos, this sends a user id and term and converts the reply to a single
		// SharedInfo rather than a list. A null reply is returned as null.
		DelegateServer.GetSharedInfo.GetSharedInfoParameter p = new DelegateServer.GetSharedInfo.GetSharedInfoParameter(userID, termID);
		OTSSharedInfo.SharedInfo ret = res.put(p, OTSSharedInfo.SharedInfo.class);
		res.release();
		return ret;
	}
}

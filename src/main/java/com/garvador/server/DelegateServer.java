package com.garvador.server;

import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSHandler;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;
import com.garvador.server.jw.JW_ZHENG_FANG_U_P;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.restlet.resource.ServerResource;

/**
 * Holds no instance state; every nested resource is a static class so Restlet can build one by
 * reflection without an enclosing DelegateServer object.
 */
public class DelegateServer {
	

	/**
	 * Writes one line to standard output of the form "Debug <calendar> <tag> <message>"; for tag
	 * "Login" and message "ok" the line ends in "Login ok".
	 */
	public static void output_debug(String tag, String message) { 
		// Calendar.toString() gives the calendar's field listing rather than a formatted time, so
		// that whole listing sits between "Debug" and the tag.
		String msg = "Debug" + " " + Calendar.getInstance().toString() + " " + tag + " " + message;
		
		System.out.println(msg);
	}
	
	// OTS Handler Server Resources
	public static class CreateUserInfoTable extends ServerResource {
		public final static String I = "/createUserInfoTable";
		@Get
		public Boolean createUserInfoTable() {
			// A new handler is built for every request, here and in every other handler-backed
			// resource, so no handler state carries from one call to the next.
			OTSHandler handler = new OTSHandler();
			return handler.createUserInfoTable();
		}
	}
	
	public static class CreateCourseInfoTable extends ServerResource {
		public final static String I = "/createCourseInfoTable";
		@Get
		public Boolean createCourseInfoTable() {
			OTSHandler handler = new OTSHandler();
			return handler.createCourseInfoTable();
		}
	}
	
	public static class CreateSharedInfoTable extends ServerResource {
		public final static String I = "/createSharedInfoTable";
		@Get
		public Boolean createSharedInfoTable() {
			OTSHandler handler = new OTSHandler();
			return handler.createSharedInfoTable();
		}
	}
	
	public static class CreateSchoolInfoTable extends ServerResource {
		public final static String I = "/createSchoolInfoTable";
		@Get
		public Boolean createSchoolInfoTable() {
			OTSHandler handler = new OTSHandler();
			return handler.createSchoolInfoTable();
		}
	}
	
	public static class CreateSchoolCourseTable extends ServerResource {
		public final static String I = "/createSchoolCourseTable";
		@Get
		public Boolean createSchoolCourseTable() {
			OTSHandler handler = new OTSHandler();
			return handler.createSchoolCourseTable();
		}
	}
	
	/**
	 * PUT resource that removes the courses selected by user, user type and term.
	 */
	public static class DeleteCourses extends ServerResource {
		public final static String I = "/deleteCourses";
		/**
		 * Implements Serializable so the entity can travel as a serialized Java object; the fixed
		 * serialVersionUID of 1L keeps the stream identifier stable when fields change, which
		 * every parameter class here repeats.
		 */
		public static class DeleteCoursesParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			public DeleteCoursesParameter(String u_id, long u_t, long t_id) {
				userID = u_id;
				userType = u_t;
				termID = t_id;
			}
		}
		
		/**
		 * Returns a primitive boolean, unlike the Boolean used by the other mutating resources.
		 */
		@Put
		public boolean deleteCourses(DeleteCoursesParameter param) {
			// Only the wrapper is checked; a null userID inside a non-null parameter still reaches
			// the handler.
			if (param == null) 
				return false;
			OTSHandler handler = new OTSHandler();
			return handler.deleteCourses(param.userID, param.userType, param.termID);
		}
	}
	
	public static class AddNewUser extends ServerResource {
		public final static String I = "/addNewUser";
		
		/**
		 * Carries the password next to the User object instead of inside it, and the handler
		 * receives both.
		 */
		public static class AddNewUserParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public OTSUserInfo.User user;
			public String pwd;
			public AddNewUserParameter(OTSUserInfo.User user, String pwd) {
				this.user = user;
				this.pwd = pwd;
			}
		}
		
		@Put
		public Boolean addNewUser(AddNewUserParameter param) {
			if (param == null) 
				return false;
			OTSHandler handler = new OTSHandler();
			return handler.addNewUser(param.user, param.pwd);
		}
	}
	
	/**
	 * PUT resource that checks a user ID and password through OTSHandler.login and returns its
	 * Boolean.
	 */
	public static class Login extends ServerResource {
		public final static String I = "/login";
		public static class LoginParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public String psw;
			public LoginParameter(String userID, String psw) {
				this.userID = userID;
				this.psw = psw;
			}
		}
		
		@Put
		public Boolean login(LoginParameter param) {
			// Prints before the null check, so every login request leaves a "Login" line on
			// standard output, even one with no entity.
			System.out.println("Login");
			if (param == null) 
				return false;
			OTSHandler handler = new OTSHandler();
			return handler.login(param.userID, param.psw);
		}
	}
	
	/**
	 * Takes the user ID as the raw entity string rather than a parameter object.
	 */
	public static class CheckUser extends ServerResource {
		public final static String I = "/checkUser";
		
		@Put
		public Boolean checkUser(String userID) {
			// Null and empty IDs both answer false without building a handler; for example an
			// entity "" gives false.
			if (userID == null || userID.isEmpty()) 
				return false;
			OTSHandler handler = new OTSHandler();
			return handler.checkUser(userID);
		}
	}
	
	public static class GetUser extends ServerResource {
		public final static String I = "/getUser";
		
		/**
		 * No check on userID here; null or empty values go straight to the handler, which decides
		 * the result.
		 */
		@Put
		public OTSUserInfo.User getUser(String userID) {
			OTSHandler handler = new OTSHandler();
			return handler.getUser(userID);
		}
	}
	
	/**
	 * This resource and GetCourses2 and GetCourses3 call the same overloaded getCourses, each
	 * adding one narrowing argument: term, then week, then day.
	 */
	public static class GetCourses1 extends ServerResource {
		public final static String I = "/getCourses1";
		
		public static class GetCourses1Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			public GetCourses1Parameter(String userID, long userType, long termID) {
				this.userID = userID;
				this.userType = userType;
				this.termID = termID;
			}
		}
		
		@Put
		public ArrayList<OTSCourse.Course> getCourses(GetCourses1Parameter param) {
			if (param == null) 
				return null;
			OTSHandler handler = new OTSHandler();
			return handler.getCourses(param.userID, param.userType, param.termID);
		}
	}
	
	public static class GetCourses2 extends ServerResource {
		public final static String I = "/getCourses2";
		
		public static class GetCourses2Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			/**
			 * week_index is a long here, while GetCourseAtList uses an int for the same field
			 * name.
			 */
			public long week_index;
			public GetCourses2Parameter(String userID, long userType, long termID, long week_index) {
				this.userID = userID;
				this.userType = userType;
				this.termID = termID;
				this.week_index = week_index;
			}
		}
		
		@Put
		public ArrayList<OTSCourse.Course> getCourses(GetCourses2Parameter param) {
			if (param == null) 
				return null;
			OTSHandler handler = new OTSHandler();
			// Passes week_index as the fourth argument, selecting the four-argument handler
			// overload.
			return handler.getCourses(param.userID, param.userType, param.termID, param.week_index);
		}
	}
	
	public static class GetCourses3 extends ServerResource {
		public final static String I = "/getCourses3";
		
		public static class GetCourses3Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			public long week_index;
			public long day_index;
			public GetCourses3Parameter(String userID, long userType, long termID, long week_index, long day_index) {
				this.userID = userID;
				this.userType = userType;
				this.termID = termID;
				this.week_index = week_index;
				this.day_index = day_index;
			}
		}
		
		@Put
		public ArrayList<OTSCourse.Course> getCourses(GetCourses3Parameter param) {
			if (param == null) 
				return null;
			OTSHandler handler = new OTSHandler();
			// Adds day_index, selecting the five-argument overload.
			return handler.getCourses(param.userID, param.userType, param.termID, param.week_index, param.day_index);
		}
	}
	
	/**
	 * PUT resource that fetches a user's courses for one term and week through getCourseAtList.
	 */
	public static class GetCourseAtList extends ServerResource {
		public final static String I = "/getCourseAtList";
		public static class GetCourseAtListParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			/**
			 * Declared int, so the int overload of getCourseAtList is chosen.
			 */
			public int week_index;
			public GetCourseAtListParameter(String u_id, long u_t, long t_id, int w_i) {
				userID = u_id;
				userType = u_t;
				termID = t_id;
				week_index = w_i;
			}
		}
		
		@Put
		public ArrayList<OTSCourse.Course> getCourseAtList(GetCourseAtListParameter param) {
			if (param == null) {
				return null;
			}
			OTSHandler handler = new OTSHandler();
			return handler.getCourseAtList(param.userID, param.userType, param.termID, param.week_index);
		}
	}
	
	
	/**
	 * PUT resource that stores a list of courses for one user and term.
	 */
	public static class AddCourse extends ServerResource {
		public final static String I = "/addCourse";
		
		public static class AddCourseParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long termID;
			public ArrayList<OTSCourse.Course> courses;
			
			public AddCourseParameter(String userID, long termID, ArrayList<OTSCourse.Course> courses) {
				this.userID = userID;
				this.termID = termID;
				this.courses = courses;
			} 
		}
		
		@Put
		public Boolean addCourse(AddCourseParameter param) {
			if (param == null) 
				return false;
			
			OTSHandler handler = new OTSHandler();
			// The course list is passed as received; a null or empty list inside a valid parameter
			// is left for the handler.
			return handler.addCourse(param.userID, param.termID, param.courses);
		}
	}
	
	/**
	 * GET with no input returning the handler's Integer; GetLatestUpSize below works the same way.
	 */
	public static class GetLatestDownSize extends ServerResource {
		public final static String I = "/getLatestDownSize";
		
		@Get
		public Integer getLatestDownSize() {
			OTSHandler handler = new OTSHandler();
			return handler.getLatestDownSize();
		}
	}
	
	public static class GetLatestUpSize extends ServerResource {
		public final static String I = "/getLatestUpSize";
		
		@Get
		public Integer getLatestUpSize() {
			OTSHandler handler = new OTSHandler();
			return handler.getLatestUpSize();
		}
	}
	
	/**
	 * Receives an OTSSharedInfo.SharedInfo object directly as the entity, with no wrapper class.
	 */
	public static class CheckShared extends ServerResource {
		public final static String I = "/checkShared";
		
		@Put
		public Boolean checkShared(OTSSharedInfo.SharedInfo param) {
			if (param == null)
				return false;

			OTSHandler handler = new OTSHandler();
			return handler.checkShared(param);
		}
	}
	
	/**
	 * PUT resource that updates a user record and password together.
	 */
	public static class ModifyUser extends ServerResource {
		public final static String I = "/modifyUser";
		
		public static class ModifyUserParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public OTSUserInfo.User user;
			public String psw;
			public ModifyUserParameter(OTSUserInfo.User user, String psw) {
				this.user = user;
				this.psw = psw;
			}
		}
		
		@Put
		public Boolean modifyUser(ModifyUserParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.modifyUser(param.user, param.psw);
		}
	}
	
	/**
	 * AddNewSharedInfo and ModifySharedInfo take the same SharedInfo entity and differ only in the
	 * handler method they call.
	 */
	public static class AddNewSharedInfo extends ServerResource {
		public final static String I = "/addNewSharedInfo";
		 		
		@Put
		public Boolean addNewSharedInfo(OTSSharedInfo.SharedInfo info) {
			if (info == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.addNewSharedInfo(info);
		}
	}

	public static class ModifySharedInfo extends ServerResource {
		public final static String I = "/modifySharedInfo";
		
		@Put
		public Boolean modifySharedInfo(OTSSharedInfo.SharedInfo info) {
			if (info == null) 
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.modifySharedInfo(info);
		}
	}
	
	
	/**
	 * Takes a whole list of schools in one request; AddSchool below takes one.
	 */
	public static class AddSchools extends ServerResource {
		public final static String I = "/addSchools";
		
		@Put
		public Boolean addSchools(ArrayList<OTSSchoolInfo.SchoolData> schools) {
			// Only a null list is refused; an empty list still reaches the handler.
			if (schools == null) 
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.addSchools(schools);
		}
	}
	
	/**
	 * Ties a list of school courses to one school and department.
	 */
	public static class AddSchoolCourse extends ServerResource {
		public final static String I = "/addSchoolCourse";
		
		public static class AddSchoolCourseParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String school;
			public String department;
			public ArrayList<OTSSchoolCourse.SchoolCourse> schoolCourses;
			public AddSchoolCourseParameter(String school, String department, ArrayList<OTSSchoolCourse.SchoolCourse> schoolCourses) {
				this.school = school;
				this.department = department;
				this.schoolCourses = schoolCourses;
			}
		}
		
		@Put
		public Boolean addSchoolCourse(AddSchoolCourseParameter param) {
			if (param == null) 
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.addSchoolCourse(param.school, param.department, param.schoolCourses);
		}
	}
	
	public static class AddSchool extends ServerResource {
		public final static String I = "/addSchool";

		@Put
		public Boolean addSchool(OTSSchoolInfo.SchoolData data) {
			if (data == null)
				return false;

			OTSHandler handler = new OTSHandler();
			return handler.addSchool(data);
		}
	}

	/**
	 * HaveLocation and HaveInClassTime share the same province/school parameter shape but have
	 * separate classes.
	 */
	public static class HaveLocation extends ServerResource {
		public final static String I = "/haveLocation";

		public static class HaveLocationParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String province;
			public String school;

			public HaveLocationParameter(String province, String school) {
				this.province = province;
				this.school = school;
			}
		}

		@Put
		public Boolean haveLocation(HaveLocationParameter param) {
			if (param == null)
				return null;

			OTSHandler handler = new OTSHandler();
			return handler.haveLocation(param.province, param.school);
		}
	}

	/**
	 * Asks the handler whether class times are stored for a province and school.
	 */
	public static class HaveInClassTime extends ServerResource {
		public final static String I = "/haveInClassTime";

		public static class HaveInClassTimeParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String province;
			public String school;

			public HaveInClassTimeParameter(String province, String school) {
				this.province = province;
				this.school = school;
			}
		}

		@Put
		public Boolean haveInClassTime(HaveInClassTimeParameter param) {
			if (param == null)
				return false;

			OTSHandler handler = new OTSHandler();
			return handler.haveInClassTime(param.province, param.school);
		}
	}
	
	/**
	 * PUT resource that lists the schools of a province given as the raw entity string.
	 */
	public static class GetSchools extends ServerResource {
		public final static String I = "/getSchools";
		
		@Put
		public ArrayList<String> getSchools(String province) {
			// Null or empty answers null, whereas GetSchoolSupportJW answers an empty list for a
			// missing province.
			if (province == null || province.isEmpty()) 
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchools(province);
		}
	}
	
	/**
	 * Reads from Configuration rather than OTSHandler; the school string is passed unchecked, and
	 * type 0 is the value GetCourse_U_P accepts.
	 */
	public static class GetSchoolLoginType extends ServerResource {
		public final static String I = "/getSchoolLoginType";
		
		@Put
		public Integer getSchoolLoginType(String school) {
			return Configuration.instance().getSchoolLoginType(school);
		}
	}
	
	/**
	 * PUT resource that lists departments for a province and school.
	 */
	public static class GetDepartments extends ServerResource {
		public final static String I = "/getDepartments";
		
		public static class GetDepartmentsParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String province;
			public String school;
			public GetDepartmentsParameter(String province, String school) {
				this.province = province;
				this.school = school;
			}
		}
		
		@Put
		public ArrayList<String> getDepartments(GetDepartmentsParameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getDepartments(param.province, param.school);
		}
	}
	
	public static class GetAtList extends ServerResource {
		public final static String I = "/getAtList";
		
		@Put
		public String getAtList(String userID) {
			// Answers an empty string rather than null when the ID is null or empty, so callers
			// always receive a string here.
			if (userID == null || userID.isEmpty()) 
				return "";
			
			OTSHandler handler = new OTSHandler();
			return handler.getAtList(userID);
		}
	}
	
	/**
	 * Pairs a user ID with one at value and passes both to addAtList.
	 */
	public static class AddAtList extends ServerResource {
		public final static String I = "/addAtList";
		
		public static class AddAtListParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public String at;
			public AddAtListParameter(String id, String at) {
				userID = id;
				this.at = at;
			}
		}
		
		@Put
		public Boolean addAtList(AddAtListParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.addAtList(param.userID, param.at);
		}
	}
	
	/**
	 * Uses a numeric userType, while the GetSchoolUser resources use the USER_TYPE enum.
	 */
	public static class GetTeacherSchool extends ServerResource {
		public final static String I = "/getTeacherSchool";
		
		public static class GetTeacherSchoolParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public long userType;
			public String userSchool;
			public GetTeacherSchoolParameter(long userType, String userSchool) {
				this.userType = userType;
				this.userSchool = userSchool;
			}
		}
		
		@Put
		public ArrayList<OTSUserInfo.User> getTeacherSchool(GetTeacherSchoolParameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getTeacherSchool(param.userType, param.userSchool);
		}
	}
	
	/**
	 * Sends a caller-supplied user list and a department to the two-argument getTeacherDepartment
	 * overload.
	 */
	public static class GetTeacherDepartment1 extends ServerResource {
		public final static String I = "/getTeacherDepartment1";
		
		public static class GetTeacherDepartment1Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public ArrayList<OTSUserInfo.User> users;
			public String userDepartment;
			public GetTeacherDepartment1Parameter(ArrayList<OTSUserInfo.User> users, String userDepartment) {
				this.users = users;
				this.userDepartment = userDepartment;
			}
		}
		
		@Put
		public ArrayList<OTSUserInfo.User> getTeacherDepartment1(GetTeacherDepartment1Parameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getTeacherDepartment(param.users, param.userDepartment);
		}	
	}
	
	/**
	 * Sends type, school and department to the three-argument getTeacherDepartment overload; its
	 * method is also named getTeacherDepartment1.
	 */
	public static class GetTeacherDepartment2 extends ServerResource {
		public final static String I = "/getTeacherDepartment2";
		
		public static class GetTeacherDepartment2Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public long userType;
			public String userSchool;
			public String userDepartment;
			public GetTeacherDepartment2Parameter(long userType, String userSchool, String userDepartment) {
				this.userType = userType;
				this.userSchool = userSchool;
				this.userDepartment = userDepartment;
			}
		}
		
		@Put
		public ArrayList<OTSUserInfo.User> getTeacherDepartment1(GetTeacherDepartment2Parameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getTeacherDepartment(param.userType, param.userSchool, param.userDepartment);
		}
	}
	
	/**
	 * Passes the raw user ID unchecked; GetUserBeginDate below does the same.
	 */
	public static class GetUserInclassTime extends ServerResource {
		public final static String I = "/getUserInclassTime";
		
		@Put
		public String getUserInclassTime(String userID) {
			OTSHandler handler = new OTSHandler();
			return handler.getUserInclassTime(userID);
		}
	}

	public static class GetUserBeginDate extends ServerResource {
		public final static String I = "/getUserBeginDate";
		
		@Put
		public String getUserBeginDate(String userID) {
			OTSHandler handler = new OTSHandler();
			return handler.getUserBeginDate(userID);
		}
	}

	/**
	 * The three GetSchoolUser resources call getSchoolUser overloads: type, school and department;
	 * then type and school only; then those plus inSchool.
	 */
	public static class GetSchoolUser1 extends ServerResource {
		public final static String I = "/getSchoolUser1";

		public static class GetSchoolUser1Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * Typed as the USER_TYPE enum, so the entity must carry a value of that enum rather
			 * than a number.
			 */
			public OTSUserInfo.User_Info.USER_TYPE userType;
			public String userSchool;
			public String userDepartment;
			public GetSchoolUser1Parameter(OTSUserInfo.User_Info.USER_TYPE userType, String userSchool, String userDepartment) {
				this.userType = userType;
				this.userSchool = userSchool;
				this.userDepartment = userDepartment;
			}
		}
		
		@Put
		public ArrayList<OTSUserInfo.User> getSchoolUser1(GetSchoolUser1Parameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchoolUser(param.userType, param.userSchool, param.userDepartment);
		} 
	}

	public static class GetSchoolUser2 extends ServerResource {
		public final static String I = "/getSchoolUser2";

		public static class GetSchoolUser2Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public OTSUserInfo.User_Info.USER_TYPE userType;
			public String userSchool;

			public GetSchoolUser2Parameter(OTSUserInfo.User_Info.USER_TYPE userType, String userSchool) {
				this.userType = userType;
				this.userSchool = userSchool;
			}
		}

		@Put
		public ArrayList<OTSUserInfo.User> getSchoolUser2(GetSchoolUser2Parameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchoolUser(param.userType, param.userSchool);
		} 
	}

	public static class GetSchoolUser3 extends ServerResource {
		public final static String I = "/getSchoolUser3";

		public static class GetSchoolUser3Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public OTSUserInfo.User_Info.USER_TYPE userType;
			public String userSchool;
			public String userDepartment;
			/**
			 * Extra long filter that selects the four-argument getSchoolUser overload.
			 */
			public long inSchool;
			public GetSchoolUser3Parameter(OTSUserInfo.User_Info.USER_TYPE userType, String userSchool, String userDepartment, long inSchool) {
				this.userType = userType;
				this.userSchool = userSchool;
				this.userDepartment = userDepartment;
				this.inSchool = inSchool;
			}
		}
		
		@Put
		public ArrayList<OTSUserInfo.User> getSchoolUser3(GetSchoolUser3Parameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchoolUser(param.userType, param.userSchool, param.userDepartment, param.inSchool);
		} 
	}
	
	/**
	 * PUT resource that looks up a user by social network type and ID and returns the handler's
	 * string.
	 */
	public static class FindUserSNS extends ServerResource {
		public final static String I = "/findUserSNS";
		
		public static class FindUserSNSParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public OTSUserInfo.User_Info.SNS_TYPE m_snsType;
			public String m_snsID;
			public FindUserSNSParameter(OTSUserInfo.User_Info.SNS_TYPE snsType, String snsID) {
				m_snsType = snsType;
				m_snsID = snsID;
			}
		}
		
		@Put
		public String findUserSNS(FindUserSNSParameter param) {
			if (param == null)
				return null;
			
			// Both fields are printed to standard output on every non-null request before the
			// lookup.
			System.out.println(param.m_snsType);
			System.out.println(param.m_snsID);
			
			OTSHandler handler = new OTSHandler();
			return handler.findUserSNS(param.m_snsType, param.m_snsID);
		}
	}
	
	public static class AddSNS extends ServerResource {
		/**
		 * The path is spelled /addSns, not with the class name's casing.
		 */
		public final static String I = "/addSns";

		public static class AddSNSParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public OTSUserInfo.User_Info.SNS_TYPE type;
			public String snsID;
			public AddSNSParameter(String u_id, OTSUserInfo.User_Info.SNS_TYPE t, String s_id) {
				userID = u_id;
				type = t;
				snsID = s_id;
			}
		}
		
		@Put
		public Boolean addSNS(AddSNSParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			// Links the social network type and ID to the given user ID.
			return handler.addSNS(param.userID, param.type, param.snsID);
		}
	}
	
	/**
	 * GET with no input, unlike GetUserInclassTime, which is per user and takes an ID.
	 */
	public static class GetInclassTime extends ServerResource {
		public final static String I = "/getInclassTime";
		
		@Get
		public String getInclassTime() {
			OTSHandler handler = new OTSHandler();
			return handler.getInclassTime();
		}
	}

	/**
	 * Stores a class-time string for a province, school and department.
	 */
	public static class SetInclassTime extends ServerResource {
		public final static String I = "/setInclassTime";

		public static class SetInclassTimeParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String province;
			public String school;
			public String department;
			public String inclass_time;

			public SetInclassTimeParameter(String province, String school, String department, String inclass_time) {
				this.province = province;
				this.school = school;
				this.department = department;
				this.inclass_time = inclass_time;
			}
		}

		@Put
		public Boolean setInclassTime(SetInclassTimeParameter param) {
			if (param == null)
				return null;

			OTSHandler handler = new OTSHandler();
			return handler.setInclassTime(param.province, param.school, param.department, param.inclass_time);
		}
	}

	/**
	 * GET with no input; the matching setter is SetLocation below.
	 */
	public static class GetLocation extends ServerResource {
		public final static String I = "/getLocation";

		@Get
		public String getLocation() {
			OTSHandler handler = new OTSHandler();
			return handler.getLocation();
		}
	}

	/**
	 * Stores a location string for a province, school and department.
	 */
	public static class SetLocation extends ServerResource {
		public final static String I = "/setLocation";

		public static class SetLocationParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String province;
			public String school;
			public String department;
			public String location;

			public SetLocationParameter(String province, String school, String department, String location) {
				this.province = province;
				this.school = school;
				this.department = department;
				this.location = location;
			}
		}

		@Put
		public Boolean setLocation(SetLocationParameter param) {
			if (param == null)
				return false;

			OTSHandler handler = new OTSHandler();
			return handler.setLocation(param.province, param.school, param.department, param.location);
		}
	}
	
	/**
	 * PUT resource that replaces a user's password.
	 */
	public static class SetNewPassword extends ServerResource {
		public final static String I = "/setNewPassword";
		
		public static class SetNewPasswordParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public String newPassword;
			public SetNewPasswordParameter(String userID, String newPassword) {
				this.userID = userID;
				this.newPassword = newPassword;
			}
		}
		
		@Put
		public Boolean setNewPassword(SetNewPasswordParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.setNewPassword(param.userID, param.newPassword);
		}
	}

	/**
	 * Fetches one SharedInfo for a user and term.
	 */
	public static class GetSharedInfo extends ServerResource {
		public final static String I = "/getSharedInfo";

		public static class GetSharedInfoParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * The m_ prefix names are the fields a client must fill, and they differ from the
			 * constructor argument names.
			 */
			public String m_userID;
			public long m_termID;
			public GetSharedInfoParameter(String userID, long termID) {
				m_userID = userID;
				m_termID = termID;
			}
		}
		
		@Put
		public OTSSharedInfo.SharedInfo getSharedInfo(GetSharedInfoParameter param) {
			if (param == null)
				return null;
			
			// Prints the user ID and term to standard output before the lookup.
			System.out.println(param.m_userID);
			System.out.println(param.m_termID);
			
			OTSHandler handler = new OTSHandler();
			return handler.getSharedInfo(param.m_userID, param.m_termID);
		}
	}

	/**
	 * Fetches every SharedInfo matching school, department, inschool and term.
	 */
	public static class GetSharedInfos extends ServerResource {
		public final static String I = "/getSharedInfos";

		public static class GetSharedInfosParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String school;
			public String department;
			public long inschool;
			public long termID;
			public GetSharedInfosParameter(String school, String department, long inschool, long termID) {
				this.school = school;
				this.department = department;
				this.inschool = inschool;
				this.termID = termID;
			}
		}
		
		@Put
		public ArrayList<OTSSharedInfo.SharedInfo> getSharedInfos(GetSharedInfosParameter param) {
			if (param == null)
				return null;
			
			// All four filter values are printed, one per line, before the handler call.
			System.out.println(param.school);
			System.out.println(param.department);
			System.out.println(param.inschool);
			System.out.println(param.termID);
			
			OTSHandler handler = new OTSHandler();
			return handler.getSharedInfos(param.school, param.department, param.inschool, param.termID);
		}
	}
	
	/**
	 * Despite the name, it returns a list of courses, selected by user type, course code, term,
	 * in-school value and location.
	 */
	public static class GetSameCourseUser extends ServerResource {
		public final static String I = "/getSameCourseUser";
		
		public static class GetSameCourseUserParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public long userType;
			public String courseUniqueCode;
			public long termID;
			public long userInSchool;
			public String userLocation;
			public GetSameCourseUserParameter(long userType, String courseUniqueCode, long termID, long userInSchool, String userLocation) {
				this.userType = userType;
				this.courseUniqueCode = courseUniqueCode;
				this.termID = termID;
				this.userInSchool = userInSchool;
				this.userLocation = userLocation;
			}
		}
		
		@Put
		public ArrayList<OTSCourse.Course> getSameCourseUser(GetSameCourseUserParameter param) {
			if (param == null)
				return null;
			
			OTSHandler handler = new OTSHandler();
			return handler.getSameCourseUser(param.userType, param.courseUniqueCode, param.termID, param.userInSchool, param.userLocation);
		}
	}
	
	
	/**
	 * Stores a new begin date, sent as a long, for one user.
	 */
	public static class AddUserBeginDate extends ServerResource {
		public final static String I = "/addUserBeginDate";
		
		public static class AddUserBeginDateParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long newUserBeginDate;
			public AddUserBeginDateParameter(String userID, long newUserBeginDate) {
				this.userID = userID;
				this.newUserBeginDate = newUserBeginDate;
			}
		}
		
		@Put
		public Boolean addUserBeginDate(AddUserBeginDateParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.addUserBeginDate(param.userID, param.newUserBeginDate);
		}
	}
	
	public static class GetUserShowBeginDate extends ServerResource {
		public final static String I = "/getUserShowBeginDate";
		
		/**
		 * Returns the handler's Long; the user ID is not checked here.
		 */
		@Put
		public Long getUserShowBeginDate(String userID) {
			OTSHandler handler = new OTSHandler();
			return handler.getUserShowBeginDate(userID);
		}
	}
	
	/**
	 * Saves a user's term value through saveUserShowBeginDate.
	 */
	public static class SaveUserShowBeginDate extends ServerResource {
		public final static String I = "/saveUserShowBeginDate";
		
		public static class SaveUserShowBeginDateParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userTerm;
			public SaveUserShowBeginDateParameter(String userID, long userTerm) {
				this.userID = userID;
				this.userTerm = userTerm;
			}
		}
		
		@Put
		public Boolean saveUserShowBeginDate(SaveUserShowBeginDateParameter param) {
			if (param == null)
				return false;
			
			OTSHandler handler = new OTSHandler();
			return handler.saveUserShowBeginDate(param.userID, param.userTerm);
		}
	}
	
	public static class SaveUserInclassTime extends ServerResource {
		public final static String I = "/saveUserInclassTime";
		
		public static class SaveUserInclassTimeParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public String inclassTime;
			public SaveUserInclassTimeParameter(String userID, String inclassTime) {
				this.userID = userID;
				this.inclassTime = inclassTime;
			}
		}
		
		@Put
		public Boolean saveUserInclassTime(SaveUserInclassTimeParameter param) {
			if (param == null)
				return false;
			
			// Logs the resource name, user ID and class-time string to standard output before
			// saving.
			System.out.println("SaveUserInclassTime");
			System.out.println(param.userID);
			System.out.println(param.inclassTime);
			
			OTSHandler handler = new OTSHandler();
			return handler.saveUserInclassTime(param.userID, param.inclassTime);
		}
	}
	        
	/**
	 * Returns the last update time of a user's courses for one term through
	 * getCourseLastUpdateTime, although its method is named getCourses.
	 */
	public static class GetCoursesUpdateTime extends ServerResource {
		public final static String I = "/getCoursesUpdateTime";
		
		public static class GetCoursesUpdateTimeParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String userID;
			public long userType;
			public long termID;
			public GetCoursesUpdateTimeParameter(String userID, long userType, long termID) {
				this.userID = userID;
				this.userType = userType;
				this.termID = termID;
			}
		}
		
		@Put
		public Long getCourses(GetCoursesUpdateTimeParameter param) {
			if (param == null)
				return new Long(-1);
			OTSHandler handler = new OTSHandler();
			return handler.getCourseLastUpdateTime(param.userID, param.userType, param.termID);
		}
	}
	
	public static class GetCourse_U_P extends ServerResource {
		public final static String I = "/getCourse_U_P";
		
		public static class GetCourse_U_P_Parameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String m_School;
			public int m_LoginType;
			/**
			 * Typed Object so any payload fits, but the only shown use casts it to String[].
			 */
			public Object m_Param;
			
			public GetCourse_U_P_Parameter(String school, int login_type, Object param) {
				m_School = school;
				m_LoginType = login_type;
				m_Param = param;
			}
		}
		
		// m_Param: String[] {user name, password}; login type 0 is ZhengFang's site
		@Put
		public ArrayList<OTSCourse.Course> getCourse_U_P(GetCourse_U_P_Parameter param) {
			// The null test runs first, so m_School is read only from a real parameter; any school
			// whose configured login type is not 0 answers null.
			if (param == null || Configuration.instance().getSchoolLoginType(param.m_School) != 0)
				return null;
			// A payload that is not a String[] throws ClassCastException here, and one with fewer
			// than two elements fails on the next line.
			String[] up = (String[]) param.m_Param;
			// A new fetcher is built per request from the school, user name and password, and its
			// get() list is returned as is.
			return new JW_ZHENG_FANG_U_P(param.m_School, up[0], up[1]).get();
		}
	}
	
	/**
	 * GET resource that lists the provinces returned by Configuration.getAllProvinceSupportJW.
	 */
	public static class GetProvinceSupportJW extends ServerResource {
		public final static String I = "/getProvinceSupportJW";
		
		@Get
		public ArrayList<String> getProvinceSupportJW() {
			Enumeration<Object> provinces = Configuration.instance().getAllProvinceSupportJW();
			
			ArrayList<String> ret = new ArrayList<String>();
			// Each element is turned into text with toString(), keeping the enumeration's order.
			while(provinces.hasMoreElements()) {
				ret.add(provinces.nextElement().toString());
			}
			
			return ret;
		}
	}
	
	public static class GetSchoolSupportJW extends ServerResource {
		public final static String I = "/getSchoolSupportJW";
		
		/**
		 * Always returns a list, never null; a province with no schools gives an empty one.
		 */
		@Put
		public ArrayList<String> getSchoolSupportJW(String province) {
			ArrayList<String> ret = new ArrayList<String>();
			
			String schools = Configuration.instance().getAllSchools(province);
			if (schools == null || schools.isEmpty())
				return ret;
			// Schools are stored as one ";"-joined string: "A;B;" gives [A, B] because split drops
			// trailing empties, while "A;;B" gives [A, "", B].
			String[] ss = schools.split(";");
			for (String school : ss) {
				ret.add(school);
			}
			
			return ret;
		}
	}
	
	/**
	 * Returns the configured URL for a school; the school name is printed first and not checked.
	 */
	public static class GetJWURL extends ServerResource {
		public final static String I = "/getJWURL";
		
		@Put
		public String getJWURL(String school) {
			System.out.println(school);
			
			return Configuration.instance().getURL(school);
		}
	}
	
	/**
	 * GET test path /hello that ignores the request and returns getSchools for a fixed province
	 * string.
	 */
	public static class GetTest extends ServerResource {
		public final static String I="/hello";
		
		@Get
		public ArrayList<String> helo() {
			
			
			ArrayList<String> ret = new OTSHandler().getSchools("\ufffd\u04f1\ufffd");
			
			return ret;
		}
	}
	
	/**
	 * PUT resource that lists the schools for a location given as the raw entity string.
	 */
	public static class GetSchoolsByLocation extends ServerResource {
		public final static String I = "/getSchoolsByLocation";
		
		@Put
		public ArrayList<String> getSchoolsByLocation(String location) {
			// Null or empty answers null without a handler call, matching GetSchools.
			if ((location == null) || (location.isEmpty())) {
				return null;
			}
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchoolsByLocation(location);
		}
	}
	
	/**
	 * Fetches school courses for a school, department and fix_term_id.
	 */
	public static class GetSchoolCourses extends ServerResource {
		public final static String I = "/getSchoolCourses";
		
		public static class GetSchoolCoursesParameter implements Serializable {
			private static final long serialVersionUID = 1L;
			public String school;
			public String department;
			/**
			 * Passed to getSchoolCourses as its third argument.
			 */
			public long fix_term_id;
			
			public GetSchoolCoursesParameter(String school, String department, long fix_term_id) {
				this.school = school;
				this.department = department;
				this.fix_term_id = fix_term_id;
			}
		}
		
		@Put
		public ArrayList<OTSSchoolCourse.SchoolCourse> getSchoolCourses(GetSchoolCoursesParameter param) {
			if (param == null) {
				return null;
			}
			
			OTSHandler handler = new OTSHandler();
			return handler.getSchoolCourses(param.school, param.department, param.fix_term_id);  
		}
	}
}

/*
 * Runs sample calls against one OTSHandler: users, SNS bindings, shared info, schools,
 * departments, class times, locations and courses are queried, and two school courses are written
 * and read back. Results go to standard output, and several queries sit between currentTimeMillis
 * calls so printLength can report the milliseconds each took. Each braced block keeps its locals
 * to itself, so the steps share only the handler field.
 */
package com.garvador.java.OTSCourseTable;

import java.util.ArrayList;

import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSCourse.Course.InclassInfo;
import com.garvador.java.OTSCourseTable.OTSSchoolCourse.SchoolCourse;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo.SchoolData;
import com.garvador.java.OTSCourseTable.OTSSharedInfo.SharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User;
import com.garvador.java.OTSCourseTable.OTSUserInfo.User_Info;

public class OTSMain {
	/**
	 * Created once at the start of main and reused by every step, so any state the handler keeps
	 * between calls carries from one block to the next.
	 */
	private static OTSHandler otsHandler;
	public static void main(String[] args) {
		// Both timestamps start at the same instant; each timed block overwrites them just before
		// and after its call.
		long timeBegin = System.currentTimeMillis();
		long timeEnd = System.currentTimeMillis();
		otsHandler = new OTSHandler();
		{
			// Passes the ordinal of STUDENT rather than the enum itself, with numeric term 201302,
			// and prints the returned long without a newline.
			long last_update_time = otsHandler.getCourseLastUpdateTime("user1@mail.example", User_Info.USER_TYPE.STUDENT.ordinal(), 201302);
			System.out.print(last_update_time);
		}
		{
			// Joins the user ids with commas; the last id keeps its trailing comma, and an empty
			// list prints nothing.
			ArrayList<User> userList = otsHandler.getSchoolUser(User_Info.USER_TYPE.STUDENT, "浙江林院");
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<userList.size(); i++){
				buffer.append(userList.get(i).user_id);
				buffer.append(",");
			}
			System.out.print(buffer.toString());
		}
		{
			// Writes a SHARE_CODE value for one user and then looks up that same value, so
			// findUserSNS is tried on a binding that was just stored.
			otsHandler.addSNS("user2@mail.example", User_Info.SNS_TYPE.SHARE_CODE, "test");
			String user_id = otsHandler.findUserSNS(User_Info.SNS_TYPE.SHARE_CODE, "test");
		}
		{
			SharedInfo sharedInfo = new SharedInfo();
			sharedInfo.inSchool = 2011;
			sharedInfo.sharedType = 0;
			sharedInfo.termID = 201202;
			sharedInfo.userDepartment = "外文学院";
			sharedInfo.userID = "user3@mail.example";
			sharedInfo.userStudyField = "日语";
			sharedInfo.userName = "测试用户";
			sharedInfo.userSchool = "厦门大学";
			
			// Stores the filled SharedInfo, then reads shared info back with the same user id and
			// term 201202.
			otsHandler.addNewSharedInfo(sharedInfo);
			otsHandler.getSharedInfo("user3@mail.example", 201202);
		}

		{
			ArrayList<String> arrayList = otsHandler.getSchools("河北");
		}
		{
			SchoolData schoolData = new SchoolData();
			schoolData.province = "内蒙古";
			schoolData.school = "呼和浩特市第三十五中学";
			schoolData.department = "初中部";
			
			SchoolData schoolData2 = new SchoolData();
			schoolData2.province = "辽宁";
			schoolData2.school = "大连艺术学院";
			schoolData2.department = "艺术设计系";
			
			SchoolData schoolData3 = new SchoolData();
			schoolData3.province = "辽宁";
			schoolData3.school = "大连艺术学院";
			schoolData3.department = "视觉传达系";			
			
			SchoolData schoolData4 = new SchoolData();
			schoolData4.province = "辽宁";
			schoolData4.school = "大连艺术学院";
			schoolData4.department = "服装学院";
			
			SchoolData schoolData5 = new SchoolData();
			schoolData5.province = "辽宁";
			schoolData5.school = "大连艺术学院";
			schoolData5.department = "音乐系";
			
			SchoolData schoolData6 = new SchoolData();
			schoolData6.province = "辽宁";
			schoolData6.school = "大连艺术学院";
			schoolData6.department = "表演艺术系";
			
			SchoolData schoolData7 = new SchoolData();
			schoolData7.province = "辽宁";
			schoolData7.school = "大连艺术学院";
			schoolData7.department = "国际商务系";
			
			SchoolData schoolData8 = new SchoolData();
			schoolData8.province = "辽宁";
			schoolData8.school = "大连艺术学院";
			schoolData8.department = "基础部";
			
			ArrayList<SchoolData> schoolDataList = new ArrayList<SchoolData>();
		}
		{
			ArrayList<User> userList = otsHandler.getSchoolUser(User_Info.USER_TYPE.STUDENT, "桂林电子科技大学", "计算机与控制学院");
		}
		{
			ArrayList<Course> courseList = otsHandler.getCourseAtList("testuser3", 0, 201201, 2);
		}
		
		// getInclassTime takes no arguments and runs only after haveInClassTime returns true for
		// the same province and school, so the check must come first; the location lookup below
		// follows the same order.
		if(otsHandler.haveInClassTime("北京", "清华大学")){
			String inclassTimeList = otsHandler.getInclassTime();
			System.out.println(inclassTimeList);
		}
		if(otsHandler.haveLocation("北京", "清华大学")){
			System.out.println(otsHandler.getLocation());
		}
		
		{
			// Only getSchools sits between the two timestamps, so the printed length leaves out
			// the printing loop that follows.
			timeBegin = System.currentTimeMillis();
			ArrayList<String> schoolArrayList = otsHandler.getSchools("辽宁");
			timeEnd = System.currentTimeMillis();
			printLength("get school size "+schoolArrayList.size(), timeBegin, timeEnd);
			for(int i=0; i<schoolArrayList.size(); i++){
				String school = schoolArrayList.get(i);
				System.out.println(" school "+school);
			}
		}
		{
			timeBegin = System.currentTimeMillis();
			ArrayList<String> departmentArrayList = otsHandler.getDepartments("北京", "清华大学");
			timeEnd = System.currentTimeMillis();
			printLength("get department" , timeBegin, timeEnd);
			for(int i=0; i<departmentArrayList.size(); i++){
				String department = departmentArrayList.get(i);
				System.out.println(" department "+department);
			}
		}
		{
			otsHandler.addSNS("teacher@mail.example", User_Info.SNS_TYPE.RENREN, "123456789");
		}
		{
			timeBegin = System.currentTimeMillis();
			ArrayList<Course> courses = otsHandler.getCourses("testuser", 0, 201201);
			timeEnd = System.currentTimeMillis();
			printLength("getCourse", timeBegin, timeEnd);

			for(int i=0; i<courses.size(); i++){
				Course course = courses.get(i);
				System.out.println(course.getTestString());
			}
		}
		
		{
			SchoolCourse schoolCourse = new SchoolCourse();
			schoolCourse.category = 1;
			schoolCourse.fix_term_id = 2;
			schoolCourse.inclass = "test in class";
			schoolCourse.name = "测试课程";
			schoolCourse.teacher = "测试教师";
			schoolCourse.update_user_id = "test id";
			schoolCourse.update_user_name = "测试员";

			SchoolCourse schoolCourse2 = new SchoolCourse();
			schoolCourse2.category = 1;
			schoolCourse2.fix_term_id = 2;
			schoolCourse2.inclass = "test in class2";
			schoolCourse2.name = "测试课程2";
			schoolCourse2.teacher = "测试教师2";
			schoolCourse2.update_user_id = "test id2";
			schoolCourse2.update_user_name = "测试员2";
			ArrayList<SchoolCourse> schoolCourseList = new ArrayList<>();
			schoolCourseList.add(schoolCourse);
			schoolCourseList.add(schoolCourse2);
			// Two courses with category 1 and term 2 that differ in name, teacher, class text and
			// updater are added for one school and department, then read back with term 2.
			otsHandler.addSchoolCourse("华北电力大学", "计算机科学与技术学院", schoolCourseList);
			ArrayList<SchoolCourse> schoolCourses = otsHandler.getSchoolCourses("华北电力大学", "计算机科学与技术学院", 2);
		}
	}
	private static void printLength(String text, long timeBegin, long timeEnd){
		System.out.println(text+" length= "+(timeEnd-timeBegin));
	}
	private static void printSize(String text, int size){
		System.out.println(text+":"+size);
	}
	private void getSchoolCourse(){
		
		
	}
	
	/**
	 * Builds ten courses in memory without the handler: course i gets id i, category 1234 and
	 * three class entries j = 0..2 with week index i % 7, day index j and weeks i to i + j + 12.
	 * Each slot starts at 60*8 + 120*j and ends 10 before the next slot; for j = 1 that is 600 to
	 * 710, and for course 9, j = 2 the weeks run 9 to 23 with week index 2.
	 */
	private static ArrayList<Course> getCourses(){
		ArrayList<Course> courseList = new ArrayList<Course>();
		for(int i=0; i<10; i++){
			Course course = new Course();
			course.course_id = i;
			course.course_name = "课程"+i;
			course.course_teacher = "教室"+i;
			course.course_note_list = "笔记"+i;
			course.course_category = 1234;
			
			ArrayList<InclassInfo> inclassInfos = new ArrayList<InclassInfo>();
			course.inclassInfos = inclassInfos;
			for(int j=0; j<3; j++){
				InclassInfo inclassInfo = new InclassInfo();
				inclassInfo.course_week_index = i%7;
				inclassInfo.course_day_index = j;
				inclassInfo.course_week_from = 0+i;
				inclassInfo.course_week_to = i+j+12;
				inclassInfo.course_inclass_begin = 60*8  + 120* (j);
				inclassInfo.course_inclass_end = 60*8  + 120* (j+1) -10;
				inclassInfo.course_position = "教室"+j;
				inclassInfo.course_frequency = 1;
				inclassInfos.add(inclassInfo);
			}
			courseList.add(course);
		}
		return courseList;
	}
}

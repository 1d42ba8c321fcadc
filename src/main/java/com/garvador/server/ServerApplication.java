/*
 * Builds the application's request router, binding each fixed URL path to one nested resource
 * class of DelegateServer. The routes cover table creation, add, delete, get, modify and set
 * operations, plus academic-system, SNS, sharing and course-fetch lookups. ServerMain attaches
 * this application to the component's default host, so every HTTP call on the server's port passes
 * through this router.
 */
package com.garvador.server;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;

/**
 * Only the inbound root is overridden; the Context handed to the router is the application's own,
 * obtained through getContext().
 */
public class ServerApplication extends Application {
	
    /**
     * Creates a root Restlet that will receive all incoming calls.
     */
    @Override
    public synchronized Restlet createInboundRoot() {
        // Create a router Restlet that routes each call to a
        // new instance of the attached resource.
        Router router = new Router(getContext());

        // Each attach binds one literal path to one class. Near-identical names such as
        // /getCourses1 to /getCourses3, or /addSchool and /addSchools, are distinct paths with
        // distinct classes, so a client must use the exact name.
        router.attach("/hello", DelegateServer.GetTest.class);
        router.attach("/createUserInfoTable", DelegateServer.CreateUserInfoTable.class);
        router.attach("/createCourseInfoTable", DelegateServer.CreateCourseInfoTable.class);
        router.attach("/createSharedInfoTable", DelegateServer.CreateSharedInfoTable.class);
        router.attach("/createSchoolInfoTable", DelegateServer.CreateSchoolInfoTable.class);
        router.attach("/createSchoolCourseTable", DelegateServer.CreateSchoolCourseTable.class);
        router.attach("/addAtList", DelegateServer.AddAtList.class);
        router.attach("/addCourse", DelegateServer.AddCourse.class);
        router.attach("/addNewSharedInfo", DelegateServer.AddNewSharedInfo.class);
        router.attach("/addNewUser", DelegateServer.AddNewUser.class);
        router.attach("/addSchools", DelegateServer.AddSchools.class);
        router.attach("/addSns", DelegateServer.AddSNS.class);
        router.attach("/addSchoolCourse", DelegateServer.AddSchoolCourse.class);
        router.attach("/addUserBeginDate", DelegateServer.AddUserBeginDate.class);
        // Sits beside /addSchools above but reaches a different resource class; renaming either
        // path changes which class a client reaches.
        router.attach("/addSchool", DelegateServer.AddSchool.class);
        
        router.attach("/checkUser", DelegateServer.CheckUser.class);
        router.attach("/deleteCourses", DelegateServer.DeleteCourses.class);
        
        router.attach("/getAtList", DelegateServer.GetAtList.class);
        router.attach("/getCourseAtList", DelegateServer.GetCourseAtList.class);
        router.attach("/getCourses1", DelegateServer.GetCourses1.class);
        router.attach("/getCourses2", DelegateServer.GetCourses2.class);
        router.attach("/getCourses3", DelegateServer.GetCourses3.class);
        router.attach("/getCoursesUpdateTime", DelegateServer.GetCoursesUpdateTime.class);
        router.attach("/getDepartments", DelegateServer.GetDepartments.class);
        router.attach("/getInclassTime", DelegateServer.GetInclassTime.class);
        router.attach("/getLatestDownSize", DelegateServer.GetLatestDownSize.class);
        router.attach("/getLatestUpSize", DelegateServer.GetLatestUpSize.class);
        router.attach("/getLocation", DelegateServer.GetLocation.class);
        router.attach("/getSharedInfos", DelegateServer.GetSharedInfos.class);
        router.attach("/getSameCourseUser", DelegateServer.GetSameCourseUser.class);
        router.attach("/getSchoolCourses", DelegateServer.GetSchoolCourses.class);
        router.attach("/getSchools", DelegateServer.GetSchools.class);
        router.attach("/getSchoolsByLocation", DelegateServer.GetSchoolsByLocation.class);
        router.attach("/getSchoolUser1", DelegateServer.GetSchoolUser1.class);
        router.attach("/getSchoolUser2", DelegateServer.GetSchoolUser2.class);
        router.attach("/getSchoolUser3", DelegateServer.GetSchoolUser3.class);
        router.attach("/getTeacherDepartment1", DelegateServer.GetTeacherDepartment1.class);
        router.attach("/getTeacherDepartment2", DelegateServer.GetTeacherDepartment2.class);
        router.attach("/getTeacherSchool", DelegateServer.GetTeacherSchool.class);
        router.attach("/getUser", DelegateServer.GetUser.class);
        router.attach("/getUserBeginDate", DelegateServer.GetUserBeginDate.class);
        router.attach("/getUserInclassTime", DelegateServer.GetUserInclassTime.class);
        router.attach("/getUserShowBeginDate", DelegateServer.GetUserShowBeginDate.class);
        
        router.attach("/haveInClassTime", DelegateServer.HaveInClassTime.class);
        router.attach("/haveLocation", DelegateServer.HaveLocation.class);
        
        router.attach("/login", DelegateServer.Login.class);
        router.attach("/modifySharedInfo", DelegateServer.ModifySharedInfo.class);
        router.attach("/modifyUser", DelegateServer.ModifyUser.class);
        
        router.attach("/saveUserShowBeginDate", DelegateServer.SaveUserShowBeginDate.class);
        router.attach("/saveUserInclassTime", DelegateServer.SaveUserInclassTime.class);
        router.attach("/setInclassTime", DelegateServer.SetInclassTime.class);
        router.attach("/setLocation", DelegateServer.SetLocation.class);
        router.attach("/setNewPassword", DelegateServer.SetNewPassword.class);
        
        // 教务在线支持
        router.attach("/getProvinceSupportJW", DelegateServer.GetProvinceSupportJW.class);
        // These three routes are separate entry points. Adding another lookup of this kind needs
        // its own attach line with its own path.
        router.attach("/getSchoolSupportJW", DelegateServer.GetSchoolSupportJW.class);
        router.attach("/getJWURL", DelegateServer.GetJWURL.class);
        
        // SNS ID 支持
        router.attach("/findUserSNS", DelegateServer.FindUserSNS.class);
        
        router.attach("/checkShared", DelegateServer.CheckShared.class);
        
        // 获取某一个共享信息
        router.attach("/getSharedInfo", DelegateServer.GetSharedInfo.class);
        
        // 获取学校的登录方式
        router.attach("/getSchoolLoginType", DelegateServer.GetSchoolLoginType.class);
        
        // 根据学校，用户名，密码 获取课表
        router.attach("/getCourse_U_P", DelegateServer.GetCourse_U_P.class);
        
        
        // Returning the router makes it the first Restlet every call reaches inside this
        // application.
        return router;
    }
    
}

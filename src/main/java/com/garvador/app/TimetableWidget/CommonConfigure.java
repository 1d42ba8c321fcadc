/*
 * Persists the timetable's settings in the private "Configure" SharedPreferences file:
 * class-period begin/end times, the users and their terms, each term's start date, and which user
 * and term are shown by default. Periods exist in two forms: a numbered series of begin/end keys
 * ended by a -1 sentinel, which loadConfigures reads into CommonDatas.arrayList_inclasstimes, and
 * a per-user comma string that setDefaultUserTime parses into that list and writes back as the
 * numbered series. User and term IDs are comma-joined strings, and per-key max counters hand out
 * new IDs. A term's start date is one Time millisecond value with the week count packed into the
 * minute field. Each term's courses sit in a "Course<user>_<term>" file that
 * changeDefaultShowUserterm copies over the working "Course" file.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 配置客户化函数 保存上课时间段 获取上课时间段
 */
public class CommonConfigure {
	private static String tag="CommonConfigure";
	/**
	 * Key fragments are concatenated into preference keys; for example configure_ + class_ + 2 +
	 * "_" + begin_ + time gives "configure_class_2_begin_time".
	 */
	private static String configure_="configure_";
	/**
	 * Index cursor shared by all three loadConfigures overloads; each resets it to 0 before
	 * scanning, so its value between calls means nothing.
	 */
	private static int base=0;
	private static String class_="class_";//key字符
	private static String begin_="begin_";//key字符
	private static String end_="end_";//key字符
	private static String time="time";//key字符
	private static String comma=",";
	/**
	 * With class_time this forms "configure_userandterm_<userID>_class_time", the key holding a
	 * user's comma-separated period times.
	 */
	private static String userandterm_="userandterm_";
	private static String class_time="_class_time";
	private static String __="_";
	private static String year_="year_";
	private static String month_="month_";
	private static String day_="day_";
	private static String week_count_="week_count_";

	/**
	 * Writes period i under its begin and end keys, then writes -1 to the begin key at index size.
	 * Loaders stop at that sentinel, so longer leftovers from an earlier save are never read.
	 * Example: three periods fill indices 0 to 2, and configure_class_3_begin_time becomes -1.
	 * Each putInt commits on its own.
	 */
	public static void saveConfigures(Context context){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		int len=CommonDatas.arrayList_inclasstimes.size();
		for(int i=0;i<CommonDatas.arrayList_inclasstimes.size();i++){
			String strbegin=configure_+class_+i+__+begin_+time;
			String strend=configure_+class_+i+__+end_+time;
			shared.edit().putInt(strbegin, CommonDatas.arrayList_inclasstimes.get(i).getClassBeginTime()).commit();
			shared.edit().putInt(strend, CommonDatas.arrayList_inclasstimes.get(i).getClassEndTime()).commit();
		}
		String strbegin=configure_+class_+len+__+begin_+time;
		shared.edit().putInt(strbegin,-1).commit();
	}
	/**
	 * Same numbered-series write as the Context overload, but into the preferences it is given.
	 * setDefaultUserTime passes the "Configure" file here.
	 */
	public static void saveConfigures(SharedPreferences shared){
		int len=CommonDatas.arrayList_inclasstimes.size();
		for(int i=0;i<CommonDatas.arrayList_inclasstimes.size();i++){
			String strbegin=configure_+class_+i+__+begin_+time;
			String strend=configure_+class_+i+__+end_+time;
			shared.edit().putInt(strbegin, CommonDatas.arrayList_inclasstimes.get(i).getClassBeginTime()).commit();
			shared.edit().putInt(strend, CommonDatas.arrayList_inclasstimes.get(i).getClassEndTime()).commit();
		}
		String strbegin=configure_+class_+len+__+begin_+time;
		shared.edit().putInt(strbegin,-1).commit();
	}
	/**
	 * 载入上课时间集合到CommonDatas中
	 * @param context
	 */
	public static void loadConfigures(Context context){
		base=0;
		String strbegin=configure_+class_+base+__+begin_+time;
		String strend=configure_+class_+base+__+end_+time;
		SharedPreferences shared;
		// From API 11 on, MODE_MULTI_PROCESS makes Android reload the file on access, so values
		// saved by another process are seen rather than a cached copy.
		if(Build.VERSION.SDK_INT<11){
			shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		}
		else{
			shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
		}
		int begin=shared.getInt(strbegin,-1);
		// The list is cleared before the scan, so its contents are replaced rather than appended
		// to. With no saved series it ends up empty.
		CommonDatas.arrayList_inclasstimes.clear();
		Log.d(tag, "begintime= "+begin);
		while(begin!=-1){
			int end=shared.getInt(strend,-1);
			CommonClass.class_inclass_time temp=new CommonClass.class_inclass_time(begin, end);
			CommonDatas.arrayList_inclasstimes.add(temp);
			base++;
			strbegin=configure_+class_+base+__+begin_+time;
			strend=configure_+class_+base+__+end_+time;
			begin=shared.getInt(strbegin,-1);
		}
	}
	/**
	 * Same sentinel-terminated scan as the Context overload, reading from the given preferences
	 * into CommonDatas.arrayList_inclasstimes.
	 */
	public static void loadConfigures(SharedPreferences shared){
		base=0;
		String strbegin=configure_+class_+base+__+begin_+time;
		String strend=configure_+class_+base+__+end_+time;
		int begin=shared.getInt(strbegin,-1);
		Log.d(tag, "begintime= "+begin);
		CommonDatas.arrayList_inclasstimes.clear();
		while(begin!=-1){
			int end=shared.getInt(strend,-1);
			CommonClass.class_inclass_time temp=new CommonClass.class_inclass_time(begin, end);
			CommonDatas.arrayList_inclasstimes.add(temp);
			base++;
			strbegin=configure_+class_+base+__+begin_+time;
			strend=configure_+class_+base+__+end_+time;
			begin=shared.getInt(strbegin,-1);
		}
	}
	/**
	 * Same scan, but it fills the caller's list and leaves CommonDatas untouched. The given list
	 * is cleared first, so it must not be null.
	 */
	public static void loadConfigures(ArrayList<CommonClass.class_inclass_time> arrayList_inclasstimes,SharedPreferences shared){
		base=0;
		String strbegin=configure_+class_+base+__+begin_+time;
		String strend=configure_+class_+base+__+end_+time;
		int begin=shared.getInt(strbegin,-1);
		Log.d(tag, "begintime= "+begin);
		arrayList_inclasstimes.clear();
		while(begin!=-1){
			int end=shared.getInt(strend,-1);
			CommonClass.class_inclass_time temp=new CommonClass.class_inclass_time(begin, end);
			arrayList_inclasstimes.add(temp);
			base++;
			strbegin=configure_+class_+base+__+begin_+time;
			strend=configure_+class_+base+__+end_+time;
			begin=shared.getInt(strbegin,-1);
		}
	}
	/**
	 * 保存时间段到上课时间段的SharedPreferences中
	 * @param userID
	 * @param arrayList_times
	 */
	public static void saveUserTime(Context context,int userID,ArrayList<CommonClass.class_inclass_time>arrayList_times){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		StringBuffer times=new StringBuffer();
		for(int i=0;i<arrayList_times.size();i++){
			if(i!=0){
				times.append(comma);
			}
			times.append(arrayList_times.get(i).getClassBeginTime());
			times.append(comma);
			times.append(arrayList_times.get(i).getClassEndTime());
		}
		String key=configure_+userandterm_+userID+class_time;
		shared.edit().putString(key, times.toString()).commit();
		
		if(getDefaultUsertermID(context)[0]==userID){//如果是默认值的话，设置一下
			setDefaultUserTime(context, userID);//设置一下用户默认的用户时间
		}
	}
	/**
	 * 获取用户对应的上下课时间
	 * @param userID
	 * @return
	 */
	public static String getUserTime(Context context,int userID){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=configure_+userandterm_+userID+class_time;
		String userTime=shared.getString(key, "");
		return userTime;
	}
	/**
	 * 获取用户对应的上下课时间，将它放在arrayList_times中
	 * @param userID
	 * @param arrayList_times
	 */
	public static void getUserTime(Context context,int userID,ArrayList<CommonClass.class_inclass_time>arrayList_times) {
		if (arrayList_times == null) {
			arrayList_times = new ArrayList<CommonClass.class_inclass_time>();
		}
		if (arrayList_times.size() != 0) {
			arrayList_times.clear();
		}
		SharedPreferences shared = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		String key = configure_ + userandterm_ + userID + class_time;
		String userTime = shared.getString(key, "");
		if (!userTime.equals("")) {
			String[] timeStrings = userTime.split(comma);
			for (int i = 0; i < timeStrings.length; i += 2) {
				CommonClass.class_inclass_time classInclassTime = new CommonClass.class_inclass_time(Integer.valueOf(timeStrings[i]),
						Integer.valueOf(timeStrings[i + 1]));
				arrayList_times.add(classInclassTime);
			}
		}
	}
	/**
	 * 获取默认上下课时间
	 * @return 以逗号分隔的时间点
	 */
	public static String getDefaultUserTime(){
		StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<CommonDatas.arrayList_timepoint.size()-1;i++){
        	stringBuilder.append(CommonDatas.arrayList_timepoint.get(i));
        	stringBuilder.append(comma);
        }
        stringBuilder.append(CommonDatas.arrayList_timepoint.get(CommonDatas.arrayList_timepoint.size()-1));
        return stringBuilder.toString();
	}
	/**
	 * 用户学期的开始日期
	 * @param context
	 * @param userID
	 * @param term 学期ID
	 * @return
	 */
	public static int[] getUsertermDate(Context context,int userID,int term){
		int []ret=null;
		long timelong=getUsertermDateLong(context, userID, term);
		if(timelong!=0){//未设置
			ret=decodeTermDateLong(timelong);
		}
		return ret;
	}
	/**
	 * Reads the encoded start date under flag_userandterm_user_term_begindate_ + userID + "_" +
	 * term. It is 0 when absent.
	 */
	public static Long getUsertermDateLong(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_begindate_+userID+__+term;
		long timelong=pre.getLong(key, 0);
		return timelong;
	}
	/**
	 * 获取用户所有学期的开始日期的字符串
	 * @param context
	 * @param userID
	 * @param termID
	 * @return
	 */
	public static String getUserDateLongString(Context context,int userID,int []termID){
		StringBuilder stringBuilder=new StringBuilder();
		for(int i=0;i<termID.length;i++){
			stringBuilder.append(getUsertermDateLong(context, userID, termID[i]));
			if(i!=termID.length-1){
				stringBuilder.append(",");
			}
		}
		return stringBuilder.toString();
	}
	/**
	 * 获取用户的所有学期ID的字符串
	 * @param context
	 * @param userID
	 * @return
	 */
	public static String getUserTermIDString(Context context,int userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_id_+userID;
		String userTermID=pre.getString(key, "");
		return userTermID;
	}
	/**
	 * 将用户的所有学期ID转成int数组表示
	 * @param userTermID
	 * @return
	 */
	public static int[] decodeUserTermID(String userTermID){
		String[] userTermIDArray=userTermID.split(comma);
		int[] userTermIDArrayInt=new int[userTermIDArray.length];
		for(int j=0;j<userTermIDArray.length;j++){
			userTermIDArrayInt[j]=Integer.valueOf(userTermIDArray[j]);
		}
		return userTermIDArrayInt;
	}
	/**
	 * 获取用户最大的学期ID
	 * @param context
	 * @param userID
	 * @return
	 */
	public static int getUserTermIDMax(Context context,int userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_id_max_+userID;
		int userTermIDMax=pre.getInt(key, 0);
		return userTermIDMax;
	}
	/**
	 * 解析前四位为：年，月，日,周数
	 * @param time
	 * @return
	 */
	public static int[] decodeTermDateLong(Long time){
		Time t=new Time();
		t.set(time);
		int []ret=new int[4];
		int index=0;
		ret[index++]=t.year;
		ret[index++]=t.month;
		ret[index++]=t.monthDay;
		ret[index++]=t.minute;
		return ret;
	}
	/**
	 * 根据用户ID设置默认上下课时间并保存
	 * @param userID
	 */
	public static boolean setDefaultUserTime(Context context,int userID){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=configure_+userandterm_+userID+class_time;
		String userTime=shared.getString(key, "");
		if(!userTime.equals("")){
			String []timeStrings=userTime.split(comma);
			CommonDatas.arrayList_inclasstimes.clear();
			for(int i=0;i<timeStrings.length;i+=2){
				CommonClass.class_inclass_time classInclassTime=new CommonClass.class_inclass_time(Integer.valueOf(timeStrings[i]), Integer.valueOf(timeStrings[i+1]));
				CommonDatas.arrayList_inclasstimes.add(classInclassTime);
			}
			saveConfigures(shared);
			return true;
		}
		return false;
	}
	/**
	 * 根据用户ID设置临时上下课时间，不保存
	 * @param userID
	 */
	public static boolean setTempUserTime(Context context,int userID){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=configure_+userandterm_+userID+class_time;
		String userTime=shared.getString(key, "");
		if(!userTime.equals("")){
			String []timeStrings=userTime.split(comma);
			CommonDatas.arrayList_inclasstimes.clear();
			for(int i=0;i<timeStrings.length;i+=2){
				CommonClass.class_inclass_time classInclassTime=new CommonClass.class_inclass_time(Integer.valueOf(timeStrings[i]), Integer.valueOf(timeStrings[i+1]));
				CommonDatas.arrayList_inclasstimes.add(classInclassTime);
			}
			return true;
		}
		return false;
	}
	/**
	 * 重新加载一次默认用户时间
	 * @param context
	 * @return
	 */
	public static boolean setDefaultUserTime(Context context){
		int[] defaultIDs=getDefaultUsertermID(context);
		int userID=defaultIDs[0];
		setTempUserTime(context, userID);
		return true;
	}
	/**
	 * 通过用户ID和学期ID，设置对应的学期日期
	 * @param userID
	 * @param term
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean setDefaultUserTermBedinDate(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_begindate_+userID+__+term;
		long timelong=pre.getLong(key, 0);
		Time t=new Time();
		t.set(timelong);
		//设置开始日期
		Common.configure_begin_day=t.monthDay;
		Common.configure_begin_month=t.month;
		Common.configure_begin_year=t.year;
		Common.configure_week_count=t.minute;
		Common.saveDefaultBenginDate(context.getSharedPreferences("Configure",Context.MODE_PRIVATE));
		return true;
	}
	/**
	 * Overwrites any earlier start date for this user and term.
	 */
	private static void saveUserTermBeginDate(Context context,int userID,int term,long time){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_begindate_+userID+__+term;
		pre.edit().putLong(key, time).commit();
	}
	
	/**
	 * 将默认课程数据库的信息写入到一个学期里面去
	 * @param context
	 * @param userID
	 * @param term
	 * @return
	 */
	public static boolean writebackUserTermCourse(Context context,int userID,int term){
		String coursepath=Common.getCourseDBPath(context);
		String filename="Course";
		String newfilename=filename+userID+__+term;
		return copyCourse(coursepath, filename, newfilename);
	}
	/**
	 * 将学期课程的信息写到默认课程数据库里面
	 * @param context
	 * @param userID
	 * @param term
	 * @return
	 */
	public static boolean setDefaultUserTermCourse(Context context,int userID,int term){
		String coursepath=Common.getCourseDBPath(context);
		String filename="Course"+userID+__+term;
		String newfilename="Course";
		return copyCourse(coursepath, filename, newfilename);
	}
	/**
	 * Builds the same "Course<userID>_<term>" path used by the copy methods and deletes it. It
	 * returns false when there was no file.
	 */
	private static boolean deleteUserTermCourse(Context context,int userID,int term){
		String coursepath=Common.getCourseDBPath(context);
		coursepath+="Course";
		coursepath+=userID;
		coursepath+=__+term;
		return deleteFiles(coursepath);
	}
	/**
	 * Returns false when the source is missing or on any I/O error. Otherwise it creates the
	 * target if needed and copies the data in 1024-byte chunks. FileOutputStream truncates an
	 * existing target, so the copy replaces the old content rather than appending to it.
	 */
	private static boolean copyCourse(String coursepath,String fromcourse,String filename){
		File fromFile=new File(coursepath+fromcourse);
		File toFile;
		if(fromFile.exists()){
			toFile=new File(coursepath+filename);
			if(!toFile.exists()){
				try {
					toFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		else{
			return false;
		}
		FileInputStream fileInputStream;
		try {
			fileInputStream=new FileInputStream(fromFile);
			FileOutputStream fileOutputStream=new FileOutputStream(toFile);
			BufferedInputStream bufferedInputStream;
			BufferedOutputStream bufferedOutputStream;
			byte []cache=new byte[1024];
			bufferedInputStream=new BufferedInputStream(fileInputStream);
			bufferedOutputStream=new BufferedOutputStream(fileOutputStream);
			// read returns -1 at end of file. Writing only len bytes keeps the stale tail of the
			// buffer out of a short final chunk.
			int len=bufferedInputStream.read(cache);
			while(len!=-1){
				bufferedOutputStream.write(cache, 0, len);
				len=bufferedInputStream.read(cache);
			}
			bufferedInputStream.close();
			bufferedOutputStream.close();
			fileInputStream.close();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * 删除软件的指定目录下的指定文件名
	 * @param filepath 文件路径
	 * @return
	 */
	public static boolean deleteFiles(String filepath){
		File file=new File(filepath);
		if(!file.exists()){
			return false;
		}
		else{
			file.delete();
			return true;
		}
	}
	/**
	 * 更改文件名
	 * @param filepath
	 * @param oldfilename
	 * @param newfilename
	 * @return
	 */
	public static boolean changeFileName(String filepath,String oldfilename,String newfilename){
		File oldfile=new File(filepath+oldfilename);
		if(!oldfile.exists()){
			return false;
		}
		else{
			File newfile=new File(filepath+newfilename);
			return oldfile.renameTo(newfile);
		}
	}
	/**
	 * 移动文件到指定的位置
	 * @param filepath1
	 * @param filepath2
	 * @param filename
	 * @return
	 */
	public static boolean moveFile(String filepath1,String filepath2,String filename){
		File oldfile=new File(filepath1+filename);
		if(!oldfile.exists()){
			return false;
		}
		else{
			File newfile=new File(filepath2+filename);
			return oldfile.renameTo(newfile);
		}
	}
	
	/**
	 * 删掉用户，并更改断开的后面几项
	 * @param context
	 * @param userIDList
	 * @return
	 */
	public boolean deleteUserOld(Context context,ArrayList<Integer> userIDList){
		Comparator<Integer>comparator=new Comparator<Integer>() {
			public int compare(Integer lhs, Integer rhs) {
				return rhs-lhs;
			}
		};
		Collections.sort(userIDList,comparator);//降序排列
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		int usercount=shared.getInt(Common.flag_userandterm_user_count, 0);
		int thissize=userIDList.size();
		for(int i=0;i<userIDList.size();i++){
			int start=userIDList.get(i);
			int end=0;
			if(i!=thissize-1){
				end=userIDList.get(i+1);
			}
			else{
				end=usercount;
			}
			for(int j=start+1;j<end;j++){
				//将其他人名字向前面移动
				String username_key=Common.flag_userandterm_user_name_+j;
				String name=shared.getString(username_key, "");
				String new_username_key=Common.flag_userandterm_user_name_+(j-i-1);
				shared.edit().putString(new_username_key, name).commit();
				//用户ID不用修改
			}
		}
		usercount-=userIDList.size();
		shared.edit().putInt(Common.flag_userandterm_user_count, usercount).commit();
		return true;
	}
	/**
	 * 添加用户，返回用户的ID
	 * @param context
	 * @param username
	 * @return
	 */
	public static int addUser(Context context,String username){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String old=shared.getString(Common.flag_userandterm_user_id, "");
		int userIDMax=shared.getInt(Common.flag_userandterm_user_id_max, 0);
		// The comma is skipped only when the stored ID list is empty.
		if(!old.equals("")){
			old+=comma;
		}
		old+=userIDMax;
		//设置用户ID
		shared.edit().putString(Common.flag_userandterm_user_id, old).commit();
		//保存用户名
		String key_username=Common.flag_userandterm_user_name_+userIDMax;
		shared.edit().putString(key_username, username).commit();
		//保存用户个数
		int usercount=shared.getInt(Common.flag_userandterm_user_count, 0);
		usercount++;
		shared.edit().putInt(Common.flag_userandterm_user_count, usercount).commit();
		//保存用户ID最大值
		userIDMax++;
		shared.edit().putInt(Common.flag_userandterm_user_id_max, userIDMax).commit();
		return userIDMax-1;
	}
	/**
	 * 删除用户及其信息，包括相应的学期与课程
	 * @param context
	 * @param userIDList
	 * @return
	 */
	public static boolean deleteUser(Context context,ArrayList<Integer>userIDList){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String old=shared.getString(Common.flag_userandterm_user_id, "");
		//删掉学期
		for(int i=0;i<userIDList.size();i++){
			deleteUserterm(context, userIDList.get(i));
		}
        //删掉用户ID
		String[] old_split=old.split(comma);
		int []IDOld=new int[old_split.length];
		for(int i=0;i<IDOld.length;i++){
			IDOld[i]=Integer.valueOf(old_split[i]);
		}
		for(int i=0;i<IDOld.length;i++){
			for(int j=0;j<userIDList.size();j++){
				if(IDOld[i]==userIDList.get(j)){
					IDOld[i]=-1;
					userIDList.remove(j);
					break;
				}
			}
			// Stops scanning once every requested ID has been matched and removed from userIDList.
			if(userIDList.size()==0){
				break;
			}
		}
		StringBuffer old_join=new StringBuffer();
		// first suppresses the comma that would otherwise lead the string when entries at the
		// front were dropped. Examples: "0,1,2" without 0 gives [-1,1,2] and then "1,2"; without 0
		// and 1 it gives "2"; without 1 it gives "0,2".
		boolean first=false;
		for(int i=0;i<IDOld.length;i++){
			if(IDOld[i]!=-1){
				if(i!=0&&!first){
					old_join.append(comma);
				}
				first=false;
				old_join.append(IDOld[i]);
			}
			else{
				if(i==0){
					first=true;
				}
			}
		}
		shared.edit().putString(Common.flag_userandterm_user_id, old_join.toString()).commit();
		return true;
	}
	/**
	 * 添加用户学期信息
	 * @param context
	 * @param userID
	 * @param date 年，月，日，周数
	 * @return
	 */
	public static int addUserterm(Context context,int userID,int[]date){

		return addUserterm(context, userID, date[0], date[1], date[2], date[3]);
	}
	
	/**
	 * 返回学期ID
	 * @param context
	 * @param userID
	 * @param begin_year
	 * @param begin_month
	 * @param begin_day
	 * @param week_count
	 * @return
	 */
	public static int addUserterm(Context context,
			int userID,int begin_year, int begin_month, int begin_day,int week_count){
		SharedPreferences shared=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		
		//学期ID统一增加
		String oldkey=Common.flag_userandterm_user_term_id_max_+userID;
		int usertermIDMax=shared.getInt(oldkey, 0);
		
		Time t=new Time();
		// Time.set takes second, minute, hour, day, month and year. Putting week_count in the
		// minute slot packs it into the same long at midnight of the start day. begin_month is
		// 0-based.
		t.set(0, week_count, 0, begin_day, begin_month, begin_year);
		long timetoadd=t.toMillis(false);
		//插入到合适的位置
		oldkey=Common.flag_userandterm_user_term_id_+userID;
		String usertermID=shared.getString(oldkey, "");
		String []usertermIDOld;
		if(usertermID.equals("")){
			usertermIDOld=new String[]{};
		}
		else{
			usertermIDOld=usertermID.split(",");
		}
		long []usertermIDtime=new long[usertermIDOld.length];
		//得到学期开始日期列表
		for(int i=0;i<usertermIDOld.length;i++){
			oldkey=Common.flag_userandterm_user_term_begindate_+userID+__+(usertermIDOld[i]);
			usertermIDtime[i]=shared.getLong(oldkey, 0);
		}
		//找到应该插入的位置
		int index=usertermIDOld.length;
		for(int i=0;i<usertermIDtime.length;i++){
			if(usertermIDtime[i]>=timetoadd){
				index=i;
				break;
			}
		}
		//插入数据
		StringBuffer stringBuffer=new StringBuffer();
		boolean isInsert=false;
		// Traced with list "5,7", new ID 9 and index 1: i=0 writes "5"; i=1 writes ",9", then
		// ",7", giving "5,9,7". With index 0: "9", then ",5", then ",7". With an empty list the
		// loop is skipped and only "9" is written below.
		for(int i=0;i<usertermIDOld.length;i++){
			if(i==index){
				if(i!=0){
					stringBuffer.append(comma);
				}
				stringBuffer.append(usertermIDMax);
				isInsert=true;
			}
			if(i!=0||(isInsert&&i==0)){
				stringBuffer.append(comma);
			}
			stringBuffer.append(usertermIDOld[i]);
		}
		if(!isInsert){
			if(!usertermID.equals("")){
				stringBuffer.append(comma);
			}
			stringBuffer.append(usertermIDMax);
		}
		oldkey=Common.flag_userandterm_user_term_id_+userID;
		shared.edit().putString(oldkey, stringBuffer.toString()).commit();
		//保存数据
		saveUserTermBeginDate(context, userID, usertermIDMax, timetoadd);
		//保存最大值
		usertermIDMax++;
		oldkey=Common.flag_userandterm_user_term_id_max_+userID;
		shared.edit().putInt(oldkey, usertermIDMax).commit();
		return usertermIDMax-1;
	}
	
	/**
	 * 用户共享时添加学期，并将共享的文件改为学期的文件名
	 * @param context
	 * @param userID
	 * @param begin_year
	 * @param begin_month
	 * @param begin_day
	 * @param week_count
	 * @return
	 */
	public static boolean addUsertermShared(Context context, 
			int userID,int begin_year, int begin_month, int begin_day,int week_count,
			String oldfilepath,String oldfilename,String newfilename){
		int ret=addUserterm(context, userID,begin_year,  begin_month,  begin_day, week_count);
		if(ret==-1){
			return false;
		}
		else{
			//将文件改名到新的位置
			return changeFileName(oldfilepath, oldfilename, newfilename);
		}
	}
	
	/**
	 * 用户共享时使用的一次性参数写入。
	 * 减少判断步骤。
	 * @param context
	 * @param userID
	 * @param term_id_max
	 * @return
	 */
	public static boolean addUserShared(Context context,
			int userID,String time,String termIDs,String begin_date,int term_id_max){
		String userTermIDSplit[]=termIDs.split(comma);
		String beginDateSplit[]=begin_date.split(comma);
		// The two comma lists must have the same element count. A mismatch returns false before
		// anything is written.
		if(userTermIDSplit.length==beginDateSplit.length){
		}
		else{
			return false;
		}
		int len=userTermIDSplit.length;
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		//设置学期ID
		String key=Common.flag_userandterm_user_term_id_+userID;
		pre.edit().putString(key, termIDs).commit();
		//设置上下课时间
		key=configure_+userandterm_+userID+class_time;
		pre.edit().putString(key, time).commit();
		//设置学期最大ID
		key=Common.flag_userandterm_user_term_id_max_+userID;
		pre.edit().putInt(key, term_id_max).commit();
		for(int i=0;i<len;i++){
			key=Common.flag_userandterm_user_term_begindate_+userID+__+userTermIDSplit[i];
			// Long.valueOf throws on a non-numeric date. The dates written before it, and the keys
			// above, remain saved.
			pre.edit().putLong(key, Long.valueOf(beginDateSplit[i])).commit();
		}
		return true;
	}
	
	/**
	 * 删除学期信息，包括信息与课程
	 * @param context
	 * @param userID
	 * @param term
	 * @return
	 */
	private static boolean deleteUserterm(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		deleteUserTermCourse(context, userID, term);
		String key=Common.flag_userandterm_user_term_begindate_+userID+__+term;
		pre.edit().remove(key).commit();
		return true;
	}
	/**
	 * 删除用户所有信息
	 * @param context
	 * @param userID
	 * @return
	 */
	private static boolean deleteUserterm(Context context,int userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_id_+userID;
		String usertermID=pre.getString(key, "");
		String []userTermIDArray=usertermID.split(",");
		for(int i=0;i<userTermIDArray.length;i++){
			try {
				deleteUserterm(context, userID, Integer.valueOf(userTermIDArray[i]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		pre.edit().remove(key).commit();
		return true;
	}
	/**
	 * 删除用户的一个学期
	 * @param context
	 * @param userID
	 * @param term
	 * @return
	 */
	public static boolean deleteUsertermOne(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_id_+userID;
		String usertermID=pre.getString(key, "");
		if(!usertermID.equals("")){
			String[] term_split=usertermID.split(comma);
			String term_string=String.valueOf(term);
			for(int i=0;i<term_split.length;i++){
				if(term_split[i].equals(term_string)){
					term_split[i]="";
					break;
				}
			}
			StringBuffer stringBuffer=new StringBuffer();
			boolean first=false;
			for(int i=0;i<term_split.length;i++){
				if(term_split[i].equals("")){
					if(i==0){
						first=true;
					}
				}
				else{
					// The single & evaluates both sides, but on booleans it gives the same result
					// as &&.
					if(i!=0&!first){
						stringBuffer.append(comma);
					}
					first=false;
					stringBuffer.append(term_split[i]);
				}
			}
			pre.edit().putString(key, stringBuffer.toString()).commit();
			//删掉学期信息与课程
			deleteUserterm(context, userID, term);
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * 获取所有用户ID的数组
	 * @param context
	 * @return
	 */
	public static int[] getUserID(Context context){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String userID=pre.getString(Common.flag_userandterm_user_id, "");
		int[]userIDArrayInt;
		if(userID.equals("")){
			userIDArrayInt=new int[]{};
		}
		else{
			String []userIDArray=userID.split(comma);
			userIDArrayInt=new int[userIDArray.length];
			for(int i=0;i<userIDArray.length;i++){
				userIDArrayInt[i]=Integer.valueOf(userIDArray[i]);
			}
		}
		return userIDArrayInt;
	}
	/**
	 * 获取用户学期ID的数组
	 * @param context
	 * @param userID
	 * @return
	 */
	public static int[][] getUsertermID(Context context,int []userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String[]usertermID=new String[userID.length];
		for(int i=0;i<userID.length;i++){
			String key=Common.flag_userandterm_user_term_id_+userID[i];
			usertermID[i]=pre.getString(key, "");
		}
		int [][]usertermIDArray=new int[userID.length][];
		for(int i=0;i<usertermIDArray.length;i++){
			if(!usertermID[i].equals("")){
				String []usertermIDstring=usertermID[i].split(comma);
				int[]usertermIDint=new int[usertermIDstring.length];
				for(int j=0;j<usertermIDstring.length;j++){
					usertermIDint[j]=Integer.valueOf(usertermIDstring[j]);
				}
				usertermIDArray[i]=usertermIDint;
			}
			else{
				int []temp=new int[]{};
				usertermIDArray[i]=temp;
			}
		}
		return usertermIDArray;
	}
	
	/**
	 * 获取用户名的数组
	 * @param context
	 * @param userID
	 * @return
	 */
	public static String[] getUsername(Context context,int[] userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String [] userName=new String[userID.length];
		for(int i=0;i<userID.length;i++){
			String key=Common.flag_userandterm_user_name_+userID[i];
			String name=pre.getString(key, "");
			userName[i]=name;
		}
		return userName;
	}
	
	/**
	 * 获取成员的所有学期ID
	 * @param context
	 * @param userID
	 * @return
	 */
	public static int[]getTermID(Context context,int userID){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_term_id_+userID;
		String userTermID=pre.getString(key, "");
		int []usertermIDArrayInt=new int[]{};
		if(!userTermID.equals("")){
			String usertermIDString[]=userTermID.split(comma);
			usertermIDArrayInt=new int[usertermIDString.length];
			for(int j=0;j<usertermIDString.length;j++){
				usertermIDArrayInt[j]=Integer.valueOf(usertermIDString[j]);
			}
			return usertermIDArrayInt;
		}
		else{
			return usertermIDArrayInt;
		}
	}
	/**
	 * 获取用户ID的下标
	 * @param userIDArray
	 * @param userID
	 * @return
	 */
	public static int getUserIDIndex(int [] userIDArray,int userID){
		for(int i=0;i<userIDArray.length;i++){
			if(userIDArray[i]==userID){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获取用户学期ID的下标
	 * @param userTermIDArray
	 * @param termID
	 * @return
	 */
	public static int getTermIDIndex(int[]userTermIDArray,int termID){
		for(int i=0;i<userTermIDArray.length;i++){
			if(userTermIDArray[i]==termID){
				return i;
			}
		}
		return -1;
	}
	/**
	 * 更改用户名。
	 * @param context
	 * @param userID
	 * @param name
	 * @return
	 */
	public static boolean changeUserName(Context context,int userID,String name){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		String key=Common.flag_userandterm_user_name_+userID;
		pre.edit().putString(key, name).commit();
		return true;
	}
	
	/**
	 * 改变用户的学期开始时间
	 * @param context
	 * @param userID
	 * @param term
	 * @param begin_year
	 * @param begin_month
	 * @param begin_day
	 * @param week_count
	 * @return
	 */
	public static boolean changeUsertermBeginDate(Context context,
			int userID,int term,int begin_year, int begin_month, int begin_day,int week_count){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		Time t=new Time();
		t.set(0, week_count, 0, begin_day, begin_month, begin_year);
		long time=t.toMillis(false);
		String key=Common.flag_userandterm_user_term_begindate_+userID+__+term;
		pre.edit().putLong(key, time).commit();
		int []defIndex=getDefaultUsertermID(context);
		if(defIndex[0]==userID&&defIndex[1]==term){
			setDefaultUserTermBedinDate(context, userID, term);
		}
		return true;
	}
	/**
	 * 改变需要显示的用户与学期
	 * @return
	 */
	public static boolean changeDefaultShowUserterm(Context context,int userID,int term){
		setDefaultUserTime(context, userID);//载入上下课时间与默认的一致
		setDefaultUserTermBedinDate(context, userID, term);//设置日期
		//设置课程
		if(!setDefaultUserTermCourse(context, userID, term)){//没有那个文件创建一个
			new DataManager(context, userID, term);
			setDefaultUserTermCourse(context, userID, term);
		}
		//保存下默认值
		saveDefaultUsertermID(context, userID, term);
		return true;
	}
	
	/**
	 * 保存默认的用户ID与学期
	 * @param context
	 * @param userID
	 * @param term
	 * @return
	 */
	public static boolean saveDefaultUsertermID(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		pre.edit().putInt(Common.flag_userandterm_user_term_default_userid, userID).commit();
		pre.edit().putInt(Common.flag_userandterm_user_term_default_term, term).commit();
		return true;
	}
	
	/**
	 * 获取默认的用户和对应学期
	 * @param context
	 * @return 数组0表示用户，数组1表示学期
	 */
	public static int[] getDefaultUsertermID(Context context){
		int []userTerm=new int[2];
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		userTerm[0]=pre.getInt(Common.flag_userandterm_user_term_default_userid, 0);
		userTerm[1]=pre.getInt(Common.flag_userandterm_user_term_default_term, 0);
		return userTerm;
	}
	
	/**
	 * Uses the same 0 defaults as getDefaultUsertermID, so user 0 with term 0 matches when nothing
	 * has been saved.
	 */
	public static boolean isDefaultUserterm(Context context,int userID,int term){
		SharedPreferences pre=context.getSharedPreferences("Configure",Context.MODE_PRIVATE);
		int  defUserID=pre.getInt(Common.flag_userandterm_user_term_default_userid, 0);
		int defTerm=pre.getInt(Common.flag_userandterm_user_term_default_term, 0);
		if(defUserID==userID&&defTerm==term){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Shifts every day_index forward by one modulo 7 in place, for example 6 to 0 and 0 to 1.
	 * changeToMondayFirst undoes it, so applying both restores indices in the range 0 to 6.
	 */
	public static boolean changeToSundayFirst(ArrayList<CommonClass.class_course_data>arrayList_Course_datas){
		for(int i=0;i<arrayList_Course_datas.size();i++){
			CommonClass.class_course_data tempCourse_data=arrayList_Course_datas.get(i);
			ArrayList<CommonClass.class_inclass_info> arrayList_inclass_info=tempCourse_data.arrayList_inclass_info;
			for(int j=0;j<arrayList_inclass_info.size();j++){
				CommonClass.class_inclass_info temp_info=arrayList_inclass_info.get(j);
				temp_info.day_index=(temp_info.day_index+1)%7;
			}
		}
		return true;
	}
	
	/**
	 * Adds 6 modulo 7, which is one step back without going negative: 0 becomes 6 and 1 becomes 0.
	 * It is the inverse of changeToSundayFirst.
	 */
	public static boolean changeToMondayFirst(ArrayList<CommonClass.class_course_data>arrayList_Course_datas){
		for(int i=0;i<arrayList_Course_datas.size();i++){
			CommonClass.class_course_data tempCourse_data=arrayList_Course_datas.get(i);
			ArrayList<CommonClass.class_inclass_info> arrayList_inclass_info=tempCourse_data.arrayList_inclass_info;
			for(int j=0;j<arrayList_inclass_info.size();j++){
				CommonClass.class_inclass_info temp_info=arrayList_inclass_info.get(j);
				temp_info.day_index=(temp_info.day_index+6)%7;
			}
		}
		return true;
	}
	
	/**
	 * 获取所有的数据库名字列表
	 * @return
	 */
	public static String[] getAllDBFileName(Context context){
		ArrayList<String>longList=new ArrayList<String>();
		longList.add("Course");
		int []userID=getUserID(context);
		int[][]termIDArray=getUsertermID(context,userID);
		for(int i=0;i<userID.length;i++){
			for(int j=0;j<termIDArray[i].length;j++){
				String number=("Course"+userID[i]+"_"+termIDArray[i][j]);
				longList.add(number);
			}
		}
		String[]ret=new String[longList.size()];
		longList.toArray(ret);
		return ret;
	}
	/**
	 * 获取某一个用户的所有课程数据库名字
	 * @param context
	 * @param userID
	 * @return
	 */
	public static String[]  getUserDBFileName(Context context,int userID){
		ArrayList<String>longList=new ArrayList<String>();
		int []termIDArray=getTermID(context, userID);
		for(int j=0;j<termIDArray.length;j++){
			String number=("Course"+userID+"_"+termIDArray[j]);
			longList.add(number);
		}
		String[]ret=new String[longList.size()];
		longList.toArray(ret);
		return ret;
	}
	/**
	 * Expects the four-element array from decodeTermDateLong. Month and week are shown 1-based. In
	 * the string_userterm_info_date text, "#" becomes year/month/day and "*" becomes the week plus
	 * one; month 0, day 15 and week 2 give "…/1/15" and "3".
	 */
	public static String getTermDateAndWeekString(Context context,int[]usertermDate){
		int index=0;
		int year=usertermDate[index++];
		int month=usertermDate[index++]+1;
		int day=usertermDate[index++];
		String ret=context.getResources().getString(R.string.string_userterm_info_date);
		ret=ret.replace("#", year+"/"+month+"/"+day);
		ret=ret.replace("*", ""+(usertermDate[index++]+1));
		return ret;
	}
	/**
	 * Formats year/month/day with the month shifted from 0-based to 1-based; the fourth element is
	 * ignored.
	 */
	public static String getTermDateString(Context context,int[]usertermDate){
		int index=0;
		int year=usertermDate[index++];
		int month=usertermDate[index++]+1;
		int day=usertermDate[index++];
		return (year+"/"+month+"/"+day);
	}
	/**
	 * Callback that chooseUser invokes with the ID of the user picked in its dialog.
	 */
	public interface OnUserChoosedListener{
		public void  onChoose(int userID);
	}
	/**
	 * Shows a dialog listing user names in getUserID order, with the first one selected. OK passes
	 * the ID at the spinner's selected index to the listener and closes the dialog; Cancel only
	 * closes it. Exceptions from show() are printed, not thrown.
	 */
	public static void chooseUser(Context context,final OnUserChoosedListener onUserChoosedListener){
		LSkin lSkin=(LSkin)context.getApplicationContext();
		final LMyDialog alertDialog=new LMyDialog(context);
		final LSpinner lSpinner=new LSpinner(context);
		alertDialog.setView(lSpinner);
		final int[]userID=getUserID(context);
		String []username=getUsername(context, userID);
		ArrayList<String>arrayList_name=new ArrayList<String>(Arrays.asList(username));
		lSpinner.setData(arrayList_name);
		lSpinner.setSelected(0);
		lSpinner.setGravity(Gravity.LEFT);
		alertDialog.setTitle(R.string.sharedcourse_choose_user);
		Button buttonCancle=new Button(context);
		buttonCancle.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancle.setText(R.string.string_courseedit_cancle);
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancle);
		Button buttonOK=new Button(context);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setText(R.string.string_courseedit_ok);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onUserChoosedListener.onChoose(userID[lSpinner.getSelect()]);
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonOK);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// If the dismiss callback runs on a thread other than the main one, that thread's
				// looper is quit, ending any Looper.loop() running there.
				if (Looper.myLooper() != Looper.getMainLooper())
					Looper.myLooper().quit();
			}
		});
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 转换上下课时间的字符串形式
	 * @param timeString 时间字符串
	 * @param inclass_times 集合
	 * @return
	 */
	public static boolean getInclassTimes(String timeString,ArrayList<CommonClass.class_inclass_time>inclass_times){
		if(inclass_times==null){
			inclass_times=new ArrayList<CommonClass.class_inclass_time>();
		}
		else{
			inclass_times.clear();
		}
		String []times=timeString.split("[,]");
		for(int i=0;i<times.length;i+=2){
			CommonClass.class_inclass_time inclass_time=new CommonClass.class_inclass_time(Integer.valueOf(times[i]), Integer.valueOf(times[i+1]));
			inclass_times.add(inclass_time);
		}
		return true;
	}
	/**
	 * 通过开学开始时间编产出一个总的时间
	 * @param year
	 * @param month
	 * @param day
	 * @param week_count
	 * @return
	 */
	public static long encodeTermBeginDate(int year, int month, int day,int week_count){
		Time time=new Time();
		time.set(0, week_count,0, day, month, year);
		long timel=time.toMillis(false);
		return timel;
	}

	/**
	 * 获取userId下开始日期最晚的学期ID
	 * @param context
	 * @param userId
	 * @return
	 */
	public static int getLatestTermId(Context context, int userId) {
		int[] termIds = CommonConfigure.getTermID(context, userId);
		int latestTermId = -1;
		if (termIds != null) {
			long latestBeginDate = -1;
			for (int i = 0; i < termIds.length; i++) {
				long beginDate = CommonConfigure.getUsertermDateLong(context, userId, termIds[i]);
				if (beginDate > latestBeginDate) {
					latestBeginDate = beginDate;
					latestTermId = termIds[i];
				}
			}
		}
		return latestTermId;
	}
	
}

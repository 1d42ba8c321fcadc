package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvador.app.Timetable.Utils.CommonClass;

import java.util.ArrayList;

public class RemoteCourseHelper {
    /**
     * Holds the address of the last query; every method sets it before using it.
     */
    private Uri uri;
    
    //今天的课程与课次
    public ArrayList<CommonClass.class_course_data> getTodayCourseAll(Context context)
    {
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/today");
        return getCourseAll(uri, context);
    }
    
    //明天的课程与课次
    public ArrayList<CommonClass.class_course_data> getNextDayCourseAll(Context context)
    {
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/next_day");
        return getCourseAll(uri, context);
    }
    
    /**
     * Reads every row with an empty selection, ordered by day index ascending. Each row becomes
     * one course with exactly one in-class entry, so a course with several sessions appears once
     * per session. Returns an empty list if the provider returns no cursor.
     */
    private ArrayList<CommonClass.class_course_data> getCourseAll(Uri uri,Context context){
        ArrayList<CommonClass.class_course_data> arrayList = new ArrayList<CommonClass.class_course_data>();
        // Values are read by position, so this order must match the reads below. The week index
        // packs decimal digits: for 120510, /10000 gives 12 (week_from), (/100)%100 gives 5
        // (week_to), %10 gives 0 (week_index), and (%100)/10 gives 1 (frequency).
        String[] column_strings = {
                "course_id",
                "course_name",
                "course_teacher",
                "course_totalclass",
                "course_category",
                "course_week_start",
                "course_week_end",
                "course_inclass_week_index/10000",
                "(course_inclass_week_index/100)%100",
                "course_inclass_week_index%10",
                "course_inclass_day_index",
                "(course_inclass_week_index%100)/10",
                "course_inclass_position ",
                };
        String[] column_strings_join = {
                "course_inclass_week_index/10000",
                "course_inclass_week_index%10",
                "course_id = c_id",
                "course_inclass_id = c_inclass_id",
                };
        Cursor cursor =
                context.getContentResolver().query(uri, column_strings, "",
                        null, "course_inclass_day_index asc");
        if(cursor != null){
            try {
                while(cursor.moveToNext()){
                    int index = 0;
                    CommonClass.class_course_data course = new CommonClass.class_course_data();
                    course.Tag = cursor.getInt(index++);
                    // index is not advanced here, so notes and name both come from the course_name
                    // column through the two Common helpers.
                    course.notes = Common.getCourseNote(cursor.getString(index));
                    course.name = Common.getCourseName(cursor.getString(index++));
                    course.teacher = cursor.getString(index++);
                    course.class_count = cursor.getString(index++);
                    // The numeric category and week range are stored as strings in the course
                    // object.
                    course.category = String.valueOf(cursor.getInt(index++));
                    course.week_from = String.valueOf(cursor.getInt(index++));
                    course.week_to = String.valueOf(cursor.getInt(index++));
                  //课程课次
                    course.arrayList_inclass_info = new ArrayList<CommonClass.class_inclass_info>();
                  //创建新的课次实例
                    CommonClass.class_inclass_info inclass_info = new CommonClass.class_inclass_info();
                  //填入对应的课次信息
                    inclass_info.week_from = cursor.getInt(index++);
                    inclass_info.week_to = cursor.getInt(index++);
                    inclass_info.week_index = cursor.getInt(index++);
                    inclass_info.day_index = cursor.getInt(index++);
                    inclass_info.frequency = cursor.getInt(index++);
                    inclass_info.position = cursor.getString(index++);
                    course.arrayList_inclass_info.add(inclass_info);
                    // The session's position is copied up to the course for direct access.
                    course.position = inclass_info.position;
                    arrayList.add(course);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
            }
            closeProviderDataBase(context);
            cursor.close();
        }
        return arrayList;
    }
    public int[] getNowInclassInfos(Context context){
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/now_inclass_infos"); 
        String [] projections = {
                "today_weeks_index",
                "today_week_index",
                "now_day_index",
                "MAX(course_id)"
                };
        // Holds the term's week count, the current week, and today's weekday; stays all zeros if
        // the provider returns no cursor.
        int[] inclass_infos = new int[3];
        Cursor cursor = context.getContentResolver().query(uri, projections, 
                null,null,null);
        if(cursor != null){
            cursor.moveToFirst();
            inclass_infos[0] = cursor.getInt(0); //该学期所开多少周
            inclass_infos[1] = cursor.getInt(1); //当前第多少周
            inclass_infos[2] = cursor.getInt(2); //今天为星期几
            cursor.close();
        }
        closeProviderDataBase(context);
        return inclass_infos;
    }
    
    /**
     * Returns one string for every column of the first row except the last, in column order, or an
     * empty list if there is no cursor.
     */
    public ArrayList<String> getInclassTimes(Context context){
        ArrayList<String> inclassTimeStrings = new ArrayList<String>();
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/inclass_times_default"); 
        Cursor cursor = context.getContentResolver().query(
                uri, null, null, null, null);
        if(cursor != null)
        {
            cursor.moveToFirst();
            int count = cursor.getColumnCount();
            for (int i = 0; i < count-1; i++) {
                inclassTimeStrings.add(cursor.getString(i));
            }
            cursor.close();
        }
        closeProviderDataBase(context);
        return inclassTimeStrings;
    }
    
    /*
     * 关闭ContentProvider里的数据库连接
     */
    public void closeProviderDataBase(Context context){
        // The query is made only for its effect on the provider; the returned cursor is not used.
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/close_database");
        context.getContentResolver().
            query(uri, null, null, null, null);
    }
    
  //查询课程ContentProvider是否可用
    public boolean isSportCourseContent(Context context) {
        // Queries the same path as getInclassTimes: no cursor means false, otherwise the cursor
        // and database are closed and true is returned.
        uri = Uri.parse("content://com.garvador.app.TimetableWidget/Course/inclass_times_default");
        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, null);
        
        if(cursor == null)
            return false;
        cursor.close();
        closeProviderDataBase(context);
        return true;
    }
    
}

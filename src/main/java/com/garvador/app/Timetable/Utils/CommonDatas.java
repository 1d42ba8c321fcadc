/*
 * Shared static timetable state that any code can read or replace; its references start as null or
 * empty, and nothing here fills them.
 */
package com.garvador.app.Timetable.Utils;

import java.util.ArrayList;

public class CommonDatas {
    //所有课程的详细信息
    public static ArrayList<ArrayList<CommonClass.class_course_data>> arrayList_all_course = null;
    //该课程的详细信息
    public static ArrayList<CommonClass.class_course_data> arrayList_course_data = new ArrayList<>();
    //每节课的时间
    public static ArrayList<CommonClass.class_inclass_time> arrayList_inclasstimes = new ArrayList<>();
    //每节课的备份时间
    public static ArrayList<CommonClass.class_inclass_time> arrayList_inclasstimes_temp = new ArrayList<>();
    //时间表时间
    public static final ArrayList<Integer> arrayList_timepoint = new ArrayList<>();
    /**
     * Null until assigned elsewhere. The order arrays below list day indexes in display order,
     * with Sunday-first putting 6 ahead of 0 to 5.
     */
    public static int[] weekOrder = null;
    public static String[] strings_category = null;
    //星期一为每周第一天
    public static final int[] mondayFirstOrder = new int[]{0, 1, 2, 3, 4, 5, 6};
    //星期日为每周第一天
    public static final int[] sundayFirstOrder = new int[]{6, 0, 1, 2, 3, 4, 5};
}

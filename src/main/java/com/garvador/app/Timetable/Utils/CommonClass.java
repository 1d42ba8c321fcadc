/*
 * Holds the plain data types of the timetable: a course with its teacher, place, week range and
 * list of in-class entries, one entry's weekday slot and week pattern, a start and end clock time,
 * and a cell holder of indexes and info strings. A course's counts are sums over its entries:
 * getCourseCount adds each entry's total, and getCompleteCourseCount adds each entry's count of
 * classes already held for the given current week, weekday and day index. The labels in
 * arrayList_inclass_info_strings are derived from the entry list. They go stale when that list
 * changes until initArrayList_Strings runs again, which getInclass_info and clone both do first.
 */
package com.garvador.app.Timetable.Utils;

import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonClass {
    /**
     * 课程的详细信息
     */
    public static class class_course_data implements Cloneable, Serializable {
        public String teacher = "";
        public String name;
        public String notes = "";
        public String position;
        public String week_from;
        public String week_to;
        public String class_count;
        public String credit;
        public String category;
        public int Tag = -1;
        /**
         * The constructor stores the caller's list itself, not a copy. clone gives a shallow copy:
         * adding or removing entries in the copy leaves the source alone, but editing an entry
         * object changes both.
         */
        public ArrayList<class_inclass_info> arrayList_inclass_info = new ArrayList<class_inclass_info>();
        /**
         * Kept parallel to arrayList_inclass_info, with one label per entry at the same index, or
         * an empty string where the label lookup failed.
         */
        public ArrayList<String> arrayList_inclass_info_strings = new ArrayList<String>();

        public class_course_data() {
        }

        /**
         * Week fields stay strings here, and getWeekFrom and getWeekTo parse them on each call.
         */
        public class_course_data(String name, String notes, String teacher, String position, String week_from, String week_to, String class_count, String credit, String category, ArrayList<class_inclass_info> arrayList_inclass_info) {
            super();
            this.teacher = teacher;
            this.name = name;
            this.notes = notes;
            this.position = position;
            this.week_from = week_from;
            this.week_to = week_to;
            this.class_count = class_count;
            this.credit = credit;
            this.category = category;
            this.arrayList_inclass_info = arrayList_inclass_info;
            // Builds the labels at once so they match the passed list; a null list makes this
            // throw NullPointerException.
            initArrayList_Strings();
        }

        /**
         * Rebuilds the labels before returning, so they match the current entries. The same list
         * object is returned each time and is cleared by the next rebuild.
         */
        public ArrayList<String> getInclass_info() {
            initArrayList_Strings();
            return arrayList_inclass_info_strings;
        }

        /**
         * Sums each entry's getCourseCount; an empty list gives 0.
         */
        public int getCourseCount() {
            int counts = 0;
            for (int i = 0; i < arrayList_inclass_info.size(); i++) {
                counts += arrayList_inclass_info.get(i).getCourseCount();
            }
            return counts;
        }

        /**
         * Same sum as the instance method, for a list not wrapped in a course; a null list throws.
         */
        public static int getCourseCount(ArrayList<class_inclass_info> arrayList_inclass_info) {
            int counts = 0;
            for (int i = 0; i < arrayList_inclass_info.size(); i++) {
                counts += arrayList_inclass_info.get(i).getCourseCount();
            }
            return counts;
        }

        //已上课次数，now_weeks_index是当前周数，now_week_index是当前星期序数，day_index是日期序数，从0开始的
        public int getCompleteCourseCount(int now_weeks_index, int now_week_index, int day_index) {
            // Passes the same three indexes to each entry and adds the results; the per-entry rule
            // is in class_inclass_info.getCompletedCourseCount.
            int counts = 0;
            for (int i = 0; i < arrayList_inclass_info.size(); i++) {
                counts += arrayList_inclass_info.get(i).getCompletedCourseCount(now_weeks_index, now_week_index, day_index);
            }
            return counts;
        }

        @Override
        public class_course_data clone() {
            // Copies Tag too, which the full constructor never sets.
            class_course_data temp = new class_course_data();
            temp.Tag = this.Tag;
            temp.teacher = this.teacher;
            temp.name = this.name;
            temp.notes = this.notes;
            temp.position = this.position;
            temp.week_from = this.week_from;
            temp.week_to = this.week_to;
            temp.class_count = this.class_count;
            temp.credit = this.credit;
            temp.category = this.category;
            temp.arrayList_inclass_info = (ArrayList<class_inclass_info>) this.arrayList_inclass_info.clone();
            // The copy starts with its own empty label list, so its labels are rebuilt from the
            // copied entries.
            temp.initArrayList_Strings();
            return temp;
        }

        /**
         * Clears the labels, then refills them one per entry in list order.
         */
        public void initArrayList_Strings() {
            arrayList_inclass_info_strings.clear();
            for (int i = 0; i < arrayList_inclass_info.size(); i++) {
                String inclass_info = getInclassInfo(arrayList_inclass_info.get(i).week_index, arrayList_inclass_info.get(i).day_index);
                arrayList_inclass_info_strings.add(inclass_info);
            }
        }

        /**
         * The label is the CommonOld.strings_week_simple element at week_index, a dash, then
         * day_index plus one, so day_index 2 ends in "-3". Any exception, such as an index outside
         * that array, is printed and yields an empty string.
         */
        private String getInclassInfo(int week_index, int day_index) {
            String inclassinfo = "";
            try {
                inclassinfo = CommonOld.strings_week_simple[week_index] + "-" + (day_index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inclassinfo;
        }

        /**
         * Parses the stored string on every call; null or non-numeric text throws
         * NumberFormatException.
         */
        public int getWeekFrom() {
            return Integer.valueOf(week_from);
        }

        public int getWeekTo() {
            return Integer.valueOf(week_to);
        }
    }

    /**
     * 每节课的时间
     */
    public static class class_inclass_time {
        //上课时间，24小时
        public int inclass_begin_hour = -1;
        //下课时间，24小时
        public int inclass_end_hour = -1;

        /**
         * Minutes within the hour, 0 to 59 when built from a minute total; -1 by default like the
         * hour fields.
         */
        public int inclass_begin_minute = -1;
        public int inclass_end_minute = -1;

        public class_inclass_time(int inclass_begin_hour, int inclass_end_hour,
                                  int inclass_begin_minute, int inclass_end_minute) {
            super();
            this.inclass_begin_hour = inclass_begin_hour;
            this.inclass_end_hour = inclass_end_hour;
            this.inclass_begin_minute = inclass_begin_minute;
            this.inclass_end_minute = inclass_end_minute;
        }

        /**
         * Takes times as minutes since midnight: 490 gives hour 8 and minute 10 (490 / 60 = 8, 490
         * % 60 = 10). getClassBeginTime and getClassEndTime invert this.
         */
        public class_inclass_time(int begintime, int endtime) {
            this.inclass_begin_hour = begintime / 60;
            this.inclass_end_hour = endtime / 60;
            this.inclass_begin_minute = begintime % 60;
            this.inclass_end_minute = endtime % 60;
        }

        /**
         * Pads each part below 10 with a zero, so 8:10 to 9:45 gives "08:10 - 09:45", the same
         * text as getBeginString and getEndString joined by " - ".
         */
        public String getInclassTime() {
            String inclassinfo = "";
            //计算上课时间
            if (inclass_begin_hour < 10)
                inclassinfo = inclassinfo + "0";
            inclassinfo = inclassinfo + String.valueOf(inclass_begin_hour) + ":";
            if (inclass_begin_minute < 10)
                inclassinfo = inclassinfo + "0";
            inclassinfo = inclassinfo + String.valueOf(inclass_begin_minute) + " - ";
            //计算下课时间
            if (inclass_end_hour < 10)
                inclassinfo = inclassinfo + "0";
            inclassinfo = inclassinfo + String.valueOf(inclass_end_hour) + ":";
            if (inclass_end_minute < 10)
                inclassinfo = inclassinfo + "0";
            inclassinfo = inclassinfo + String.valueOf(inclass_end_minute);
            return inclassinfo;
        }

        /**
         * Minutes since midnight, e.g. 8:10 gives 490, so times compare as plain ints.
         */
        public int getClassBeginTime() {
            return inclass_begin_hour * 60 + inclass_begin_minute;
        }

        public int getClassEndTime() {
            return inclass_end_hour * 60 + inclass_end_minute;
        }

        /**
         * Zero-padded begin time, e.g. 8:05 gives "08:05".
         */
        public String getBeginString() {
            String beginString = "";
            if (inclass_begin_hour < 10)
                beginString += "0";
            beginString += inclass_begin_hour + ":";
            if (inclass_begin_minute < 10)
                beginString += "0";
            beginString += inclass_begin_minute;
            return beginString;
        }

        /**
         * Same padding, applied to the end time.
         */
        public String getEndString() {
            String beginString = "";
            if (inclass_end_hour < 10)
                beginString += "0";
            beginString += inclass_end_hour + ":";
            if (inclass_end_minute < 10)
                beginString += "0";
            beginString += inclass_end_minute;
            return beginString;
        }

    }

    /**
     * 具体每节课的信息
     */
    public static class class_inclass_info implements Serializable {
        /**
         * Weekday slot, used as the index into CommonOld.strings_week_simple and passed to
         * CommonOld.getWeekOrderIndex.
         */
        public int week_index;
        /**
         * Weeks skipped between classes, so the step is frequency + 1: 0 means every week, 1 every
         * other week.
         */
        public int frequency = 0;
        /**
         * Compared with the caller's day_index when the weekday matches; shown one-based in
         * labels.
         */
        public int day_index;
        public String position = "";
        /**
         * May be null when the entry is made with the no-argument constructor.
         */
        public TextView textView;

        public class_inclass_info(int week_index, int day_index, TextView textView) {
            this.day_index = day_index;
            this.week_index = week_index;
            this.textView = textView;
        }

        public class_inclass_info() {
        }

        /**
         * First and last week of the run. Both default to -1 and must be set before the count
         * methods give usable results.
         */
        public int week_from = -1;
        public int week_to = -1;

        /**
         * Packs four fields into one int as decimal digits, e.g. week_index 2, frequency 1,
         * week_to 16 and week_from 1 give 2 + 10 + 1600 + 10000 = 11612. The fields stay separable
         * only while week_index and frequency are below 10 and week_to is below 100.
         */
        public int getDecodeWeekIndex() {
            return week_index + this.frequency * 10 + week_to * 100 + week_from * 10000;
        }

        /**
         * Classes across the run, using integer division: weeks 1 to 16 at frequency 1 give 16 / 2
         * = 8, and at frequency 0 give 16.
         */
        public int getCourseCount() {
            return (week_to - week_from + 1) / (frequency + 1);
        }

        //已上课次数，now_weeks_index是当前周数，now_week_index是当前星期序数，day_index是日期序数，从0开始的
        public int getCompletedCourseCount(int now_weeks_index, int now_week_index, int day_index) {
            // this_week is 1 when this week's class has already happened: the current weekday
            // order is past this entry's, or it is equal and day_index has reached this.day_index.
            int this_week = 0;
            if (now_week_index < CommonOld.getWeekOrderIndex(week_index))
                this_week = 0;
            else if (now_week_index > CommonOld.getWeekOrderIndex(week_index))
                this_week = 1;
            else if (now_week_index == CommonOld.getWeekOrderIndex(week_index))
                if (day_index >= this.day_index)
                    this_week = 1;
                else
                    this_week = 0;
            // Adds the earlier weeks: now_weeks_index 5, week_from 1 and frequency 0 give (5 - 1 -
            // 1) / 1 = 3, plus this_week. Java division truncates toward zero, so a numerator of
            // -1 at frequency 1 gives 0.
            return this_week + (now_weeks_index - 1 - week_from) / (frequency + 1);
        }
    }

    /**
     * Plain holder of a course index, a category and four info strings, all set by its one
     * constructor.
     */
    public static class class_cell {
        public int course_index = -1;
        public int category = -1;
        public String info_course_category = "";
        public String info_course_count = "";
        public String info_inclass_category = "";
        public String info_week_from_to = "";

        public class_cell(int course_index, int category,
                          String info_course_category, String info_course_count,
                          String info_inclass_category,
                          String info_week_from_to) {
            super();
            this.course_index = course_index;
            this.category = category;
            this.info_course_category = info_course_category;
            this.info_course_count = info_course_count;
            this.info_inclass_category = info_inclass_category;
            this.info_week_from_to = info_week_from_to;
        }
    }

}

/*
 * Public fields for one timetable row, read by TimetableItemView.setData. By default the icon
 * shows no text and the time uses the COURSE_NORMAL style.
 */
package com.garvador.app.Widget.TimetableListview;

import android.graphics.drawable.Drawable;

public class TimetableListViewData {
    public static enum COURSE_TYPE{
        COURSE_PASSED,
        COURSE_NOW,
        COURSE_NORMAL
    };
    /**
     * Passed to the course-select listener on click and not shown in the row.
     */
    public int dayIndex;
    public boolean showText = false;
    public String timeBegin;
    public String timeEnd;
    public String courseName;
    public String coursePosition;
    public String courseTeacher;
    public Drawable courseIcon;
    public COURSE_TYPE courseType = COURSE_TYPE.COURSE_NORMAL;
}

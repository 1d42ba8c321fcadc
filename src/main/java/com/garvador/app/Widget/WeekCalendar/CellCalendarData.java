/*
 * Plain values for one calendar cell, one for each CellCalendar setter. By default the numbers are
 * zero, the type is DAY_NONE, the day is not out of date and the month is hidden.
 */
package com.garvador.app.Widget.WeekCalendar;

public class CellCalendarData {
    public static enum DAY_TYPE{
        DAY_NONE,
        DAY_SHOW,
        DAY_TODAY,
    };
    
    public int month = 0;
    public int day = 0;
    public int count = 0;
    public String monthString;
    public String title;
    public DAY_TYPE dayType = DAY_TYPE.DAY_NONE;
    public boolean isOutOfDate = false;
    public boolean isShowMonth = false;
}

/*
 * Holds one course plan's week range, interval, weekday, period and classroom. Being Serializable,
 * it can travel in Intent extras, as InputCoursePlanActivity does.
 */
package com.garvador.app.TimetableWidget.Wali;

import java.io.Serializable;

/**
 * 课程表的计划类.
 * <p/>
 * 课程计划包括课程的起止周,间隔周数,星期几,第几节课,
 * 以及上课的教室.
 *
 */
public class PlanInfo implements Serializable {
    /**
     * 课程的起始周,这个字段和m_EndWeek字段一起表示上课的周范围.
     */
    public int m_StartWeek;

    /**
     * 课程的结束周,这个字段和m_StartWeek字段一起表示上课的周范围.
     */
    public int m_EndWeek;

    /**
     * 间隔星期数,用于表示课程是否是隔周的课程
     */
    public int m_Interval;

    /**
     * 星期几上课
     */
    public int m_Week;

    /**
     * 第几节课上课
     */
    public int m_WhickClass;

    /**
     * 课程对应的教室
     */
    public String m_ClassRoom;

    /**
     * 构造函数,初始化数据字段
     */
    public PlanInfo() {
        // Both week bounds start at -1 until a caller fills them.
        m_StartWeek = -1;
        m_EndWeek = -1;
        m_Interval = 0;

        m_Week = 0;
        m_WhickClass = 0;

        m_ClassRoom = "";
    }

    /**
     * 复制另外一个计划的数据.
     *
     * @param plan 待复制的计划.
     */
    public void copy(PlanInfo plan) {
        m_StartWeek = plan.m_StartWeek;
        m_EndWeek = plan.m_EndWeek;
        m_Interval = plan.m_Interval;
        m_Week = plan.m_Week;
        m_WhickClass = plan.m_WhickClass;
        // The classroom String is shared, not duplicated, which is enough because Strings are
        // immutable.
        m_ClassRoom = plan.m_ClassRoom;
    }
}

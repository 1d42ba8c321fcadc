/*
 * Shows one course plan as a collapsible row: a button with the weekday, the period and the week
 * range, a classroom label and a delete button. After inflation, init fixes the collapse height to
 * the widget_height dimension, registers the item as its own Panel listener and wires the delete
 * button to close(). When the shrink animation reaches zero height, onPanelCloseFinish removes the
 * row from its parent. setPlan copies data into the item's own PlanInfo and refreshes the texts,
 * while getPlan hands out that same instance.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;

/**
 * 计划条目,其使用Panel,用户可以点击计划按钮编辑计划,也可以使用删除按钮删除这个计划条目.
 * <p/>
 * <font color=red><b>计划按钮的点击事件不在此处注册,由外界通过setOnItemClickListener注册.</b></font>
 *
 */
public class ClassPlanItem extends Panel implements View.OnClickListener,
        Panel.OnPanelListener {
    /**
     * 计划信息,用于表示该条目当前显示的计划.
     */
    private PlanInfo m_PlanInfo;

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     */
    public ClassPlanItem(Context context) {
        super(context);

        m_PlanInfo = new PlanInfo();
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    public ClassPlanItem(Context context, AttributeSet set) {
        super(context, set);

        m_PlanInfo = new PlanInfo();
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context  传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set      用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     * @param defStyle 默认样式.
     */
    public ClassPlanItem(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        m_PlanInfo = new PlanInfo();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after inflation finishes, so init's findViewById lookups run here
        // rather than in the constructors.
        init();
    }

    /**
     * 删除按钮被点击时收拢本条目.
     *
     * @param v 这个事件的发出者.
     */
    @Override
    public void onClick(View v) {
        close();
    }


    /**
     * 当收拢这个控件的动画完成的时候,其最后调用本接口,
     * 以便告知外界,外界如果需要则可以对相关元素进行相关操作.
     * <p>
     * 这里需要释放的就是把ClassPlanItem自己从父元素中移除.
     */
    @Override
    public void onPanelCloseFinish() {
        ViewGroup p = (ViewGroup) getParent();
        // After removal the row has no parent, so getIndexInParent on it returns -1.
        p.removeView(this);
    }

    /**
     * 初始化,设置各个控件的监听实现,关联Panel的监听等等.
     */
    protected void init() {
        // A fixed original height stops Panel from restoring wrap_content after opening. It also
        // sets the animation length: with 100 px, a shrink runs 10 frames of 10 px.
        setOriginalHeight((int) getResources().getDimension(R.dimen.widget_height));

        setOnPanelListener(this);

        //删除按钮的设置
        ImageButton btn_delete_plan = (ImageButton) findViewById(R.id.button_delete_plan);
        if (null != btn_delete_plan) {
            btn_delete_plan.setOnClickListener(this);
        }
    }

    /**
     * 设置Plan Item被点击的监听事件.
     *
     * @param listener 点击被触发的时候需要执行的操作.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        Button btn_plan_item = (Button) findViewById(R.id.button_plan_info);

        if (null != btn_plan_item) {
            btn_plan_item.setOnClickListener(listener);
        }
    }

    /**
     * 获取当前这个Plan在父控件中的位置,用于在点击计划的时候进行更新.
     * <p/>
     * <font color=blue><b>该函数的时间复杂度与父控件的子控件数量成线性关系.</b></font>
     *
     * @return 表示这个点击是第几个计划的按钮(从1开始),如果搜索不到索引则返回-1
     */
    public int getIndexInParent() {
        ViewGroup parent = (ViewGroup) getParent();

        if (null != parent) {
            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);

                if (child.equals(this)) {
                    return i + 1;
                }
            }
        }

        return -1;
    }

    /**
     * 从开始星期通过间隔星期数到结束星期是丰富版本,其格式是这样的:
     * <ul>
     * <li>第一周 到 第十九周 单周上课</li>
     * </ul>
     *
     * @param week_from 开始星期
     * @param week_to   结束星期
     * @param frequency 间隔周数
     * @return 字符串表示
     */
    public String getWeekStringRich(int week_from, int week_to, int frequency) {
        // frequency indexes Common.strings_inclass_category directly, so it must lie within that
        // array's bounds.
        return Common.getWeeks(week_from) + " " + getResources().getString(R.string.text_title_week_to) + " " + Common.getWeeks(week_to) + " " + Common.strings_inclass_category[frequency];
    }

    /**
     * 从开始星期通过间隔星期数到结束星期是精简版本,其格式是这样的:
     * <ul>
     * <li>1 , 3 ,  ... , 19</li>
     * </ul>
     *
     * @param week_from 开始星期
     * @param week_to   结束星期
     * @param frequency 间隔周数
     * @return 字符串表示
     */
    public String getWeekStringSimple(int week_from, int week_to, int frequency) {
        StringBuilder builder = new StringBuilder();

        // Week numbers are stored 0-based and shown 1-based, and the gap between listed weeks is
        // frequency + 1. For week_from 0, week_to 18 and frequency 1, the second week is 3 and the
        // text is "1 , 3 ,  ... , 19". For week_from 0, week_to 1 and frequency 0, the second week
        // 2 is not below 2, which gives "1 , 2".
        builder.append((int) (week_from + 1));
        builder.append(" , ");
        int temp = (int) (week_from + 1 + (frequency + 1));

        if (temp < week_to + 1) {
            //显示是这样的: 1 , 3 ,  ... , 20
            builder.append(temp);
            builder.append(" , ");
            builder.append(" ... , ");
            builder.append(week_to + 1);
        } else {
            //显示是这样的: 1 , 20
            builder.append(week_to + 1);
        }

        return builder.toString();
    }

    /**
     * 根据当前计划更新计划按钮和教室文本.
     */
    protected void refreshView() {
        Button btn_plan = (Button) findViewById(R.id.button_plan_info);
        TextView textViewClassroom = (TextView) findViewById(R.id.textView_classroom);
        if (null != btn_plan) {
            // The button text joins the weekday and period labels from Common with the compact
            // week range built by getWeekStringSimple.
            String schedule = Common.getWeekNoOrder(m_PlanInfo.m_Week) + Common.getInclassInfo(m_PlanInfo.m_WhickClass)
                    + " " + getWeekStringSimple(m_PlanInfo.m_StartWeek, m_PlanInfo.m_EndWeek, m_PlanInfo.m_Interval);
            btn_plan.setText(schedule);
            textViewClassroom.setText(m_PlanInfo.m_ClassRoom);
        }
    }

    /**
     * 给按钮显示计划.
     * <p/>
     * <font color=red><b>该函数会拷贝参数数据,调用以后修改参数不会影响本条目内部的计划.</b></font>
     *
     * @param plan 待显示的计划
     */
    public void setPlan(PlanInfo plan) {
        if (null != plan) {
            // A null plan leaves both the stored plan and the displayed texts untouched.
            m_PlanInfo.copy(plan);
            refreshView();
        }
    }

    /**
     * 让外界获取本按钮拥有的计划信息.
     * <p/>
     * <font color=red><b>需要注意的是,该函数不会拷贝数据,外界修改返回值会直接改变这个构件内保存的数据,
     * 所以如果期望不改变构件内保存的数据,需要自己拷贝数据.</b></font>
     *
     * @return 本条目内部的计划数据.
     */
    public PlanInfo getPlan() {
        return m_PlanInfo;
    }

    /**
     * This method belongs to OnPanelListener and is empty here, so close(boolean) on this item
     * only suppresses a pending collapse notification.
     */
    @Override
    public void onPanelCloseFinish(boolean cancle) {

    }
}

package com.garvador.app.Widget.WeekCalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WeeksView extends LinearLayout {
    private ArrayList<CellCalendarData> cellCalendarDatas;
    private String tag = "WeeksView";

    private interface Constants {
        // 周视图的ID = 周序号 + WEEK_ID_OFFSET
        static final int WEEK_ID_OFFSET = 1000;
    }

    /**
     * 构造方法
     */
    public WeeksView(Context context) {
        super(context);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }

    /**
     * 构造方法
     */
    public WeeksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }

    /**
     * 构造方法
     */
    @SuppressLint("NewApi")
    public WeeksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }

    private void initDatas() {
    }

    private void initWidgets() {
        setOrientation(VERTICAL);
    }

    private void initWidgetsData() {
    }

    private void initWidgetsListener() {
    }

    /**
     * 设置指定天的类型
     * @param dayID 天的序号
     */
    public void setDayType(int dayID, CellCalendarData.DAY_TYPE dayType) {
        // Call only after setDatas with a nonzero weekDayCount and a dayID within the data. The
        // row ID is the week index plus the offset: with 7 days a week, day 9 sits in week view
        // 1001.
        CellCalendar cellCalendar = ((CellCalendar) findViewById(Constants.WEEK_ID_OFFSET + dayID / weekDayCount).findViewById(dayID));
        cellCalendar.setDayType(dayType);
        // This is the list passed to setDatas, so the change is visible to whoever holds it.
        cellCalendarDatas.get(dayID).dayType = dayType;
    }


    /**
     * 设置组件的数据
     * @param datas 每一天的数据
     */
    public void setDatas(ArrayList<CellCalendarData> datas, int weekDayCount) {
        cellCalendarDatas = datas;
        // The data list is kept, but with zero days per week no rows are built. Returning here
        // avoids dividing by zero below.
        if (weekDayCount == 0) {
            return;
        }
        this.weekDayCount = weekDayCount;
        for (int i = 0; i < datas.size(); i++) {
            int weekNo = i / weekDayCount;
            // 找到或创建第i天所在周的视图
            View weekView = findViewById(weekNo + Constants.WEEK_ID_OFFSET);
            if (weekView == null) {
                weekView = View.inflate(getContext(), R.layout.week_calender_view, null);
                weekView.setId(weekNo + Constants.WEEK_ID_OFFSET);
                LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.addView(weekView, layoutParams);
            }
            LinearLayout daysLayout = (LinearLayout) weekView.findViewById(R.id.days_linearlayout);

            // 找到或创建第i天的cell
            CellCalendar cell = (CellCalendar) daysLayout.findViewById(i);
            if (cell == null) {
                cell = new CellCalendar(getContext());
                cell.setId(i);
                LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                daysLayout.addView(cell, layoutParams);
            }
            
            // Copied to a final local so each listener reports its own day.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(v, position);
				}
            }) ;

            Log.d(tag, " get cell i= " + i);
            CellCalendarData cellCalendarData = datas.get(i);
            cell.setCount(cellCalendarData.count);
            cell.setDay(cellCalendarData.day);
            if (cellCalendarData.isShowMonth) {
            	cell.setMonth(cellCalendarData.monthString);
            } else {
            	cell.hideMonth();
            }
            
            if (cellCalendarData.isOutOfDate) {
            	cell.setDayOutOfDate();
            } else {
            	cell.setDayNotOutOfDate();
            }
        
            cell.setTitle(cellCalendarData.title);
            cell.setDayType(cellCalendarData.dayType);
        }
        // Cells and week rows left from an earlier, longer list go.
        View cell;
        for (int i = datas.size(); (cell = findViewById(i)) != null; i++) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        while (getChildCount() > (datas.size() + weekDayCount - 1) / weekDayCount) {
            removeViewAt(getChildCount() - 1);
        }
    }
    
    /**
     * Stays 0 until setDatas is called with a nonzero value.
     */
    private int weekDayCount = 0;
    
    public interface OnItemClickListener{
    	public void onItemClick(View v, int position) ;
    }
    
    /**
     * A do-nothing default, so clicks before setOnItemClickListener are ignored.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
		}
	}; 
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener ;
	}
}

/*
 * One day cell of a week calendar. The constructors inflate the cell layout, add it as a child and
 * keep references to its month, day, count, title and indicator views. The public setters restyle
 * those views, and their order matters: setDayType(DAY_TODAY) recolors the day text, which the
 * out-of-date setters also color. Whichever of these runs last decides the day text color.
 */
package com.garvador.app.Widget.WeekCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.R;

public class CellCalendar extends LinearLayout {
    private View view;
    private TextView textViewDay;
    private TextView textViewCount;
    private TextView textViewMonth;
    private TextView textViewTitle;
    private TextView textViewIndicator;

    public CellCalendar(Context context) {
        super(context);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWiegetsListener();
    }

    public CellCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWiegetsListener();
    }

    // 初始化数据对象
    private void initDatas() {

    }

    private void initWidgets() {
        // The inflated root gets default LinearLayout params when it is added, because a null
        // parent means the layout's own root params are not applied.
        view = View.inflate(getContext(), R.layout.cell_calendar, null);
        textViewMonth = (TextView) view.findViewById(R.id.textView_month);
        textViewDay = (TextView) view.findViewById(R.id.textView_day);
        textViewCount = (TextView) view.findViewById(R.id.textView_course_count);
        textViewIndicator = (TextView) view.findViewById(R.id.textView_indicator);
        // MyGridView looks up this same id to measure the title's height.
        textViewTitle = (TextView) view.findViewById(R.id.textView_title);
        this.addView(view);
    }

    private void initWidgetsData() {

    }

    private void initWiegetsListener() {

    }
    
    public void setMonth(String monthString){
        textViewMonth.setText(monthString);
        textViewMonth.setVisibility(View.VISIBLE);
    }
    public void hideMonth(){
        textViewMonth.setVisibility(View.GONE);
    }
    public void setDay(int day){
        // Concatenating with "" turns the int into text; passing the int to setText would be read
        // as a string resource id.
        textViewDay.setText("" + day);
    }
    public void setCount(int count){
        // A zero or negative count leaves the field blank rather than showing "0".
        if (count <= 0) {
            textViewCount.setText("");
        }else {
            textViewCount.setText("" + count);
        }
    }
    public void setTitle(String title){
        // A null or empty title uses GONE, so the title takes no space in the cell.
        if (title == null || title.equals("")) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }
    }
    public void setDayType(CellCalendarData.DAY_TYPE dayType){
        // Only DAY_TODAY touches the day text color; DAY_NONE and DAY_SHOW leave whatever color
        // was set before.
        switch (dayType) {
        case DAY_NONE:
            textViewIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_none));
            break;
        case DAY_SHOW:
            Log.d("CellCalendar", "DAY_SHOW");
            textViewIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_show));
            break;
        case DAY_TODAY:
            textViewIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_none));
            textViewDay.setTextColor(getResources().getColor(R.color.color_text_today));
            break;
        default:
            break;
        }
    }
    /**
     * This method and setDayNotOutOfDate recolor the same three views, so each fully undoes the
     * other.
     */
    public void setDayOutOfDate(){
        this.textViewCount.setTextColor(getResources().getColor(R.color.color_text_out_of_date));
        this.textViewDay.setTextColor(getResources().getColor(R.color.color_text_out_of_date));
        this.textViewMonth.setTextColor(getResources().getColor(R.color.color_text_month_out_of_date));
    }
    public void setDayNotOutOfDate(){
        this.textViewCount.setTextColor(getResources().getColor(R.color.color_text_not_out_of_date));
        this.textViewDay.setTextColor(getResources().getColor(R.color.color_text_not_out_of_date));
        this.textViewMonth.setTextColor(getResources().getColor(R.color.color_text_month_not_out_of_date));
    }
}

/*
 * Displays one timetable row. Each constructor inflates the row layout, adds it as this view's
 * only child and keeps references to five of its text views. After that, the views change only
 * through setData, which the adapter calls on every bind, including binds on recycled rows. A
 * branch that setData skips leaves whatever the previous bind wrote in those views.
 */
package com.garvador.app.Widget.TimetableListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvador.app.R;

public class TimetableItemView extends RelativeLayout{
    
    private RelativeLayout relativeLayout;
    private TextView textViewName;
    private TextView textViewPosition;
    private TextView textViewTeacher;
    private TextView textViewTime;
    private TextView textViewIcon;
    public TimetableItemView(Context context) {
        super(context);        
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetListener();
    }
    public TimetableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetListener();
    }
    public TimetableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetListener();
    }
    //初始化数据对象
    private void initDatas() {
        
    }
    private void initWidgets() {
        // With a null root, View.inflate returns the layout's root view itself, so that root must
        // be a RelativeLayout for this cast to succeed.
        relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.timetable_item_view, null);
        textViewName = (TextView) relativeLayout.findViewById(R.id.textView_name);
        textViewPosition = (TextView) relativeLayout.findViewById(R.id.textView_position);
        textViewTeacher = (TextView) relativeLayout.findViewById(R.id.textView_teacher);
        textViewIcon = (TextView) relativeLayout.findViewById(R.id.textView_icon);
        // The time view is bound to textView_time_begin, so only the start time is ever written
        // into it.
        textViewTime = (TextView) relativeLayout.findViewById(R.id.textView_time_begin);
        this.addView(relativeLayout);
    }
    private void initWidgetsData() {
        
    }
    private void initWidgetListener() {
        
    }
    
    public void setData(TimetableListViewData timetableListviewData){
        // An item with a null courseName changes nothing, so a recycled row keeps showing the
        // previous item.
        if (timetableListviewData.courseName != null) {
            textViewName.setText(timetableListviewData.courseName);
            textViewPosition.setText(timetableListviewData.coursePosition);
            textViewTeacher.setText(timetableListviewData.courseTeacher);
            
            if (timetableListviewData.courseIcon != null) {
                textViewIcon.setBackgroundDrawable(timetableListviewData.courseIcon);
                if (timetableListviewData.showText) {
                    // The badge shows the first character of the course name, for example "M" for
                    // "Maths". subSequence(0, 1) throws on an empty name.
                    textViewIcon.setText(timetableListviewData.courseName.subSequence(0, 1));
                }else {
                    textViewIcon.setText("");
                }
            }
            if (timetableListviewData.timeBegin != null) {
                textViewTime.setText(timetableListviewData.timeBegin);
                
                // courseType picks the time's text color and background. COURSE_NOW gets white
                // text on the highlighted background. COURSE_NORMAL and COURSE_PASSED share the
                // plain background and differ only in text color.
                switch (timetableListviewData.courseType) {
                case COURSE_NORMAL:
                    textViewTime.setTextColor(getResources().getColor(R.color.text_primary_color));
                    textViewTime.setBackgroundResource(R.drawable.week_nowday_2_none);
                    break;
                case COURSE_NOW:
                    textViewTime.setTextColor(getResources().getColor(R.color.text_white));
                    textViewTime.setBackgroundResource(R.drawable.week_nowday_2);
                    break;

                case COURSE_PASSED:
                    textViewTime.setTextColor(getResources().getColor(R.color.text_light_gray));
                    textViewTime.setBackgroundResource(R.drawable.week_nowday_2_none);
                    break;
                default:
                    break;
                }
            }
        }
    }
}

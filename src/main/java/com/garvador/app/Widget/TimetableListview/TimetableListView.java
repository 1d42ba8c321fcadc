/*
 * A ListView of timetable rows with invisible dividers and no selection highlight. setDatas builds
 * a new adapter on each call and installs it. The item-click handler reads the clicked row from
 * that adapter and passes its course name and dayIndex to an OnCourseSelectListener. The listener
 * starts as a no-op, so clicks do nothing until setOnCourseSelectListener is called. setDatas must
 * run before any row is clicked, because the handler reads timetableListViewAdapter directly.
 */
package com.garvador.app.Widget.TimetableListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvador.app.R;

import java.util.ArrayList;

public class TimetableListView extends ListView {
    private TimetableListViewAdapter timetableListViewAdapter;
    /**
     * The second argument receives the item's dayIndex, not the row's position in the list.
     */
    public interface OnCourseSelectListener{
        public void onCourseSelect(String courseName,int position);
    }
    /**
     * Starting with a no-op lets the click handler call the listener without checking for null.
     */
    private OnCourseSelectListener onCourseSelectListener = new OnCourseSelectListener() {
        
        @Override
        public void onCourseSelect(String courseName,int position) {
            
        }
    };
    public TimetableListView(Context context) {
        super(context);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }
    public TimetableListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }
    public TimetableListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initDatas();
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
    }
    //初始化数据对象
    private void initDatas() {
        
    }
    private void initWidgets() {
        // setDividerHeight takes pixels, so the gap between rows is 10 px regardless of screen
        // density.
        this.setDividerHeight(10);
        //除去拖动时变背景白色问题
        this.setCacheColorHint(0);
        
        this.setDivider(this.getResources().getDrawable(R.drawable.drawable_none));
        this.setSelector(R.drawable.listview_statu_none);
    }
    private void initWidgetsData() {
        this.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                TimetableListViewData timetableListViewData = timetableListViewAdapter.getData(position);
                // The row position is used only to look up the item; the listener gets the item's
                // own dayIndex.
                onCourseSelectListener.onCourseSelect(timetableListViewData.courseName,timetableListViewData.dayIndex);
            }
        });
    }
    private void initWidgetsListener() {
        
    }
    public void setDatas(ArrayList<TimetableListViewData> timetableListviewDatas){
        // Each call replaces the adapter, so the list shown is always the one passed most
        // recently.
        timetableListViewAdapter = new TimetableListViewAdapter(getContext());
        timetableListViewAdapter.setDatas(timetableListviewDatas);
        setAdapter(timetableListViewAdapter);
    }
    public void setOnCourseSelectListener(OnCourseSelectListener onCourseSelectListener) {
        this.onCourseSelectListener = onCourseSelectListener;
    }
    
}

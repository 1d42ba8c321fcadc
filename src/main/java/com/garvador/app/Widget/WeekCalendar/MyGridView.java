/*
 * A GridView that sets its own height so that every cell is measured and laid out. onMeasure lifts
 * a wrap_content height limit, measures, and then replaces its own layout params with full width
 * and a height computed from the first cell. getViewHeight assumes seven cells per row.
 */
package com.garvador.app.Widget.WeekCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garvador.app.R;

public class MyGridView extends GridView {
    
    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        int height;
        //如果在layout文件中将GridView的layout_height属性设置成wrap_content是需要进行如下处理
        if (localLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // An AT_MOST spec with a very large size lets the grid measure every row instead of
            // being held to the height the parent offered.
            height = MeasureSpec.makeMeasureSpec(536870911,MeasureSpec.AT_MOST);
        }else {
            height = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, height);
        // These LinearLayout params assume a LinearLayout parent. Once they are set the height is
        // no longer WRAP_CONTENT, so later passes use heightMeasureSpec unchanged.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getViewHeight());
        lParams.weight = 1.0f;
        this.setLayoutParams(lParams);
    }
    // Height of all rows of seven cells, with the title height counted only once
    private int getViewHeight() {
        int i = 0;
        ListAdapter listAdapter = getAdapter();
        try {
            // A spec of 0 is UNSPECIFIED, so the first cell reports its natural height, including
            // its title.
            View view = listAdapter.getView(0, null, this);
            view.measure(0, 0);
            int height = view.getMeasuredHeight();//得到一个单元格的高度
            TextView titleTextView = (TextView) view.findViewById(R.id.textView_title);
            int hightTitle = titleTextView.getMeasuredHeight();
            Log.d("MyGridView", "child count= "+getChildCount());
            Log.d("MyGridView", "adapter count= "+listAdapter.getCount());
            // Each row counts a full cell, and the title height is subtracted for every row except
            // one. For example, 14 cells of height 100 with a 20 px title give 14*100/7 - (2-1)*20
            // = 180. If the adapter is null or getView throws, the exception is caught and 0 is
            // returned.
            i = listAdapter.getCount() * height/7 - (listAdapter.getCount()/7 - 1) * hightTitle;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }
}

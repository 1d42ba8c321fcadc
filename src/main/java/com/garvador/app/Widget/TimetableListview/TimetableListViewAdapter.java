/*
 * Backs TimetableListView. It reports the stored list's size as the row count and binds each
 * position to a TimetableItemView, reusing convertView when the list supplies one. getItem returns
 * null, so the click handler reads items through getData instead.
 */
package com.garvador.app.Widget.TimetableListview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TimetableListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TimetableListViewData> timetableListviewDataArrayList = new ArrayList<TimetableListViewData>();
    public TimetableListViewAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        return timetableListviewDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimetableItemView timetableItemView;
        if (convertView == null) {
            timetableItemView = new TimetableItemView(context);
        }else {
            // Every row this adapter creates is a TimetableItemView, so a recycled convertView can
            // be cast without a check.
            timetableItemView = (TimetableItemView) convertView;
        }
        timetableItemView.setData(timetableListviewDataArrayList.get(position));
        return timetableItemView;
    }
    public void setDatas(ArrayList<TimetableListViewData> timetableListviewDataArrayList){
        // The caller's list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.timetableListviewDataArrayList = timetableListviewDataArrayList;
        this.notifyDataSetChanged();
    }
    public TimetableListViewData getData(int position){
        return timetableListviewDataArrayList.get(position);
    }
}

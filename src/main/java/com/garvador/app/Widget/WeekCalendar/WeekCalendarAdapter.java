/*
 * Binds a list of CellCalendarData to CellCalendar cells and records, for each position, which
 * cell view currently shows it. That position-to-view array lets setDayType restyle one visible
 * cell and its data without a full rebind, while setDatas swaps the list and asks for a rebind.
 */
package com.garvador.app.Widget.WeekCalendar;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class WeekCalendarAdapter extends BaseAdapter {

	private Context context;
	private String tag = "WeekCalendarAdapter";
	private ArrayList<CellCalendarData> cellCalendarDatas = new ArrayList<CellCalendarData>(0);
	/**
	 * Views indexed by position; a slot is null where no cell currently shows that position.
	 */
	private CellCalendar[] cellCalendars;

	public WeekCalendarAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Updates both the data and the view, so a later getView rebind shows the same type; positions
	 * with no bound cell are ignored.
	 */
	public void setDayType(int index, CellCalendarData.DAY_TYPE dayType) {
		if (cellCalendars != null && index < cellCalendars.length) {
			if (cellCalendars[index] != null) {
				Log.d(tag, "index= " + index + " " + dayType.toString());
				cellCalendarDatas.get(index).dayType = dayType;
				cellCalendars[index].setDayType(dayType);
			}
		}
	}

	@Override
	public int getCount() {
		return cellCalendarDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	} 

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A recycled view is removed from any position it showed before, so no two positions point
		// at one cell; for example, a view moved from position 3 to position 10 leaves slot 3
		// null.
		if (view == null) {
			view = new CellCalendar(context);
			cellCalendars[i] = (CellCalendar) view;
		} else {
			for (int j = 0; j < cellCalendars.length; j++) {
				if (cellCalendars[j] == view) {
					cellCalendars[j] = null;
				}
			}
			cellCalendars[i] = (CellCalendar) view;
		}
		Log.d(tag, " get cell i= " + i);
		CellCalendarData cellCalendarData = cellCalendarDatas.get(i);
		cellCalendars[i].setCount(cellCalendarData.count);
		cellCalendars[i].setDay(cellCalendarData.day);
		if (cellCalendarData.isShowMonth) {
			cellCalendars[i].setMonth(cellCalendarData.monthString);
		} else {
			cellCalendars[i].hideMonth();
		}
		if (cellCalendarData.isOutOfDate) {
			cellCalendars[i].setDayOutOfDate();
		} else {
			cellCalendars[i].setDayNotOutOfDate();
		}

		cellCalendars[i].setTitle(cellCalendarData.title);

		cellCalendars[i].setDayType(cellCalendarData.dayType);

		return view;
	}

	public void setDatas(ArrayList<CellCalendarData> cellCalendarDatas) {
		this.cellCalendarDatas = cellCalendarDatas;
		// The array grows when a later list has more cells, since getView stores by position.
		if (cellCalendars == null) {
			cellCalendars = new CellCalendar[cellCalendarDatas.size()];
		} else if (cellCalendars.length < cellCalendarDatas.size()) {
			// Copying keeps bound views at their positions; a shorter list leaves the array at its
			// old length.
			cellCalendars = Arrays.copyOf(cellCalendars, cellCalendarDatas.size());
		}
		this.notifyDataSetChanged();
	}
}

// Stand-in for HoloEverywhere's org.holoeverywhere.widget.DatePicker: the framework DatePicker.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

	public interface OnDateChangedListener extends android.widget.DatePicker.OnDateChangedListener {

		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);

		@Override
		default void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			onDateChanged((DatePicker) view, year, monthOfYear, dayOfMonth);
		}
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
		super.init(year, monthOfYear, dayOfMonth, listener);
	}
}

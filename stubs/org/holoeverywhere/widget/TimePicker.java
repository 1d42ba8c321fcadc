// Stand-in for HoloEverywhere's org.holoeverywhere.widget.TimePicker: the framework TimePicker.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {

	public interface OnTimeChangedListener extends android.widget.TimePicker.OnTimeChangedListener {

		void onTimeChanged(TimePicker view, int hourOfDay, int minute);

		@Override
		default void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute) {
			onTimeChanged((TimePicker) view, hourOfDay, minute);
		}
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		super.setOnTimeChangedListener(listener);
	}
}

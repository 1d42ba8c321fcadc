// Stand-in for HoloEverywhere's org.holoeverywhere.widget.Spinner: the framework Spinner.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

public class Spinner extends android.widget.Spinner implements AdapterView<SpinnerAdapter> {

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(org.holoeverywhere.widget.AdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener);
	}
}

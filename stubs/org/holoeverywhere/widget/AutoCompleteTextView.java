// Stand-in for HoloEverywhere's org.holoeverywhere.widget.AutoCompleteTextView: the framework AutoCompleteTextView.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Stand-in for HoloEverywhere's org.holoeverywhere.widget.ListPopupWindow: the framework ListPopupWindow.
package org.holoeverywhere.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}
}

// Stand-in for HoloEverywhere's org.holoeverywhere.ArrayAdapter: the framework ArrayAdapter.
package org.holoeverywhere;

import android.content.Context;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}

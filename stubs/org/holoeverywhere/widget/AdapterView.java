// Stand-in for HoloEverywhere's org.holoeverywhere.widget.AdapterView: what its Spinner is to an item-selected listener.
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

	interface OnItemSelectedListener extends android.widget.AdapterView.OnItemSelectedListener {

		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);

		@Override
		default void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
			onItemSelected((AdapterView<?>) parent, view, position, id);
		}

		@Override
		default void onNothingSelected(android.widget.AdapterView<?> parent) {
			onNothingSelected((AdapterView<?>) parent);
		}
	}
}

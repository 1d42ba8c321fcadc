// Stand-in for HoloEverywhere's org.holoeverywhere.widget.SeekBar: the framework SeekBar.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBar extends android.widget.SeekBar {

	public interface OnSeekBarChangeListener extends android.widget.SeekBar.OnSeekBarChangeListener {

		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);

		@Override
		default void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
			onProgressChanged((SeekBar) seekBar, progress, fromUser);
		}

		@Override
		default void onStartTrackingTouch(android.widget.SeekBar seekBar) {
			onStartTrackingTouch((SeekBar) seekBar);
		}

		@Override
		default void onStopTrackingTouch(android.widget.SeekBar seekBar) {
			onStopTrackingTouch((SeekBar) seekBar);
		}
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(listener);
	}
}

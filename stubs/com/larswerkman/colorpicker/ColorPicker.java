// Stand-in for the old com.larswerkman.colorpicker.ColorPicker: HoloColorPicker 1.5's com.larswerkman.holocolorpicker.ColorPicker under the old name.
package com.larswerkman.colorpicker;

import android.content.Context;

public class ColorPicker extends com.larswerkman.holocolorpicker.ColorPicker {

	public ColorPicker(Context context) {
		super(context);
	}
}

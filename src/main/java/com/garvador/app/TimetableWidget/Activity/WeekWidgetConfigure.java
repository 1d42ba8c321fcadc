/*
 * Configuration screen for the week widget, where the user picks its text color. It reads the
 * widget ID from the launching intent, loads the shared "Configure" preferences into CommonWidget
 * and shows the current color. A color-picker dialog updates the preview and textColor, and
 * onClickOK saves the preferences, stores the color, broadcasts a week-widget update and returns
 * RESULT_OK with the widget ID.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.larswerkman.colorpicker.ColorPicker;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonWidget;
import com.garvador.app.TimetableWidget.R;

public class WeekWidgetConfigure extends Activity {

	private TextView textView;

	private int mAppwidgetID;
	/**
	 * Starts as green but initWidgets overwrites it with the stored color before any user action.
	 */
	private int textColor = Color.GREEN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras the ID stays at its default of 0 and that value is returned in onClickOK.
		if (extras != null) {
			mAppwidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		setContentView(R.layout.widget_configure_week_layout);

		initDatas();
		initWidgets();
		initWidgetsListener();

	}

	private void initDatas() {

		CommonWidget.initPreference(getSharedPreferences(this));
	}

	private void initWidgets() {

		textView = (TextView) findViewById(R.id.textView_widget_week_color);
		// Loaded only after initDatas has read the preferences into CommonWidget, so the call
		// order in onCreate matters.
		textColor = CommonWidget.configure_widget_week_text_color;
		textView.setTextColor(textColor);

	}

	public void onClickPickColor(View view) {

		final ColorPicker colorPicker = new ColorPicker(this);
		colorPicker.setColor(textColor);

		DialogInterface.OnClickListener onColorPickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A picked value of 0 (fully transparent) is ignored, leaving the preview and
				// textColor unchanged.
				if (colorPicker.getColor() != 0) {
					textView.setTextColor(colorPicker.getColor());
					textColor = colorPicker.getColor();
				}
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton(android.R.string.ok, onColorPickListener)
				.setNegativeButton(android.R.string.cancel, null)
				.setTitle(R.string.string_widget_set_text_color)
				.setView(colorPicker).create();

		alertDialog.show();
	}

	public void onClickOK(View view) {

		// Preferences are saved first, then the color is set in CommonWidget and written under its
		// own key.
		CommonWidget.savePreference(getSharedPreferences("Configure",
				Context.MODE_PRIVATE));
		CommonWidget.configure_widget_week_text_color = textColor;
		getSharedPreferences("Configure", Context.MODE_PRIVATE).edit()
				.putInt("configure_widget_week_text_color", textColor).commit();

		// The broadcast asks the week widget to redraw with the new color.
		Intent intent = new Intent(Common.broadcast_appwidget_week_update);
		sendBroadcast(intent);
		Intent resultValue = new Intent();
		// The app widget host expects the configured widget's ID in the result before it keeps the
		// widget.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppwidgetID);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	private void initWidgetsListener() {

	}

	/**
	 * From Honeycomb on, MODE_MULTI_PROCESS is added so reads pick up changes other processes made
	 * to "Configure".
	 */
	private SharedPreferences getSharedPreferences(Context context) {

		SharedPreferences pref;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			pref = context.getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
		} else {
			pref = context.getSharedPreferences("Configure",
					Context.MODE_PRIVATE
							| Context.MODE_MULTI_PROCESS);
		}
		return pref;
	}

}

/*
 * Holds colors and drawables for list items and dialogs, all loaded from the stored context's
 * resources. initResources or setContext must run before any getter is used. Each getter loads a
 * new Drawable on every call.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class LSkin2 {
	public static String location = "";
	private Context context;
	public static final int color_textcolor = Color.WHITE;
	public static final int color_dialogbutton = Color.WHITE;

	public int color_transparent = Color.TRANSPARENT;
	public int color_red = 0xffa0a0a0;
	public int color_gray = 0xffa0a0a0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public Drawable icon_list_noneselected;
	public Drawable icon_list_selected;
	public Drawable icon_list_itembkg;
	public Drawable drawable_transparent;
	public Drawable drawable_driver;

	/**
	 * Only stores the context; the list drawable fields stay null until initResources runs.
	 */
	public void setContext(Context c) {
		context = c;
	}

	/**
	 * Loads the list drawables once into fields that callers read directly.
	 */
	public void initResources(Context c) {
		context = c;
		icon_list_noneselected = context.getResources().getDrawable(
				R.drawable.drawable_unselect);
		// The bounds are set to the drawable's minimum size, so it can be drawn without a layout
		// pass measuring it.
		icon_list_noneselected.setBounds(0, 0,
				icon_list_noneselected.getMinimumWidth(),
				icon_list_noneselected.getMinimumHeight());
		icon_list_selected = context.getResources().getDrawable(
				R.drawable.drawable_select);
		icon_list_selected.setBounds(0, 0,
						icon_list_selected.getMinimumWidth(),
						icon_list_selected.getMinimumHeight());
		icon_list_itembkg = context.getResources().getDrawable(
						R.drawable.shape_list_itembkg);
		drawable_transparent = context.getResources().getDrawable(
				R.drawable.shape_transparent);
		drawable_driver = context.getResources().getDrawable(
				R.drawable.shape_driver);
	}

	/**
	 * Each call returns a freshly loaded Drawable, so callers do not share state.
	 */
	public Drawable getSpinnerBkg() {
		return context.getResources().getDrawable(
				R.drawable.spinner_statu);
	}

	public Drawable getSpinnerRightIcon() {
		return context.getResources().getDrawable(
				R.drawable.shape_spinner_right);
	}

	public Drawable getDialogButtonBkg() {
		return context.getResources().getDrawable(
				R.drawable.shape_dialog_button_statu);
	}

	public Drawable getDialogIcon() {
		return context.getResources().getDrawable(
				R.drawable.person);
	}

	public Drawable getDialogBkgDrawable() {
		return context.getResources().getDrawable(R.drawable.shape_dialog_bkg);
	}

	public Drawable getEditBkg() {
		return context.getResources().getDrawable(R.drawable.edit_text_holo_light);
	}

	public Drawable getDialogSeparator() {
		return context.getResources().getDrawable(R.drawable.shape_dialog_separator);
	}

	public Drawable getDialogButtonStatu() {
		return context.getResources().getDrawable(R.drawable.shape_dialog_button_statu);
	}
}

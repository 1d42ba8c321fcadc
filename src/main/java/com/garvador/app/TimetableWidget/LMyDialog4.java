/*
 * Shows a dialog with a skinned window background, a left title icon and a white title, whose
 * content is wrapped in an LDialogView4 container that also receives any added buttons and the
 * separator. Each constructor runs initDatas and then initWidget, which requests the icon feature
 * before setView sets any content. The icon is applied only in show(), using the skin's icon
 * unless setDialogIcon supplied one.
 */
package com.garvador.app.TimetableWidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class LMyDialog4 extends Dialog {

	/**
	 * Container that setView installs as the dialog's content; addButton and setSeparator hand
	 * their arguments to it, and the caller's view goes inside it.
	 */
	private LDialogView4 lDialogView;
	private LSkin2 lSkin;
	private Drawable drawableIcon = null;
	private Context context;
	public LMyDialog4(Context context) {
		super(context);
		this.context = context;
		// initDatas has to run first because initWidget reads the window background from lSkin.
		initDatas();
		initWidget();
	}

	public LMyDialog4(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initDatas();
		initWidget();

	}

	public LMyDialog4(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initDatas();
		initWidget();
	}

	private void initWidget() {
		// A window feature must be requested before any content is set, so this happens here in
		// the constructor and not in setView, which calls setContentView.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(lSkin.getDialogBkgDrawable());
	}

	private void initDatas() {
		lSkin = new LSkin2();
		lSkin.initResources(context);
		lDialogView = new LDialogView4(context);
	}

	/**
	 * Only stored here; show() reads it, so an icon set while the dialog is already showing
	 * appears at the next show.
	 */
	public void setDialogIcon(Drawable drawable) {
		drawableIcon  = drawable;
	}

	public void addButton(Button button) {
		lDialogView.addButton(button);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
	}

	public void setSeparator(Drawable drawable, int height) {
		lDialogView.setSeparator(drawable, height);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * The container is full width and wraps its height, and the window itself is then resized the
	 * same way.
	 */
	public void setView(View view) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		setContentView(lDialogView, layoutParams);
		lDialogView.setContentView(view);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setTitleColor(Color.WHITE);
	}

	public void setView(View view, LinearLayout.LayoutParams layoutParams) {
		setContentView(lDialogView, layoutParams);
		lDialogView.setContentView(view);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setTitleColor(Color.WHITE);
	}

	@Override
	public void show() {
		// The icon is set after the window is shown; with no icon given through setDialogIcon, the
		// skin's default icon is used.
		super.show();
		if (drawableIcon == null) {
			setFeatureDrawable(Window.FEATURE_LEFT_ICON, lSkin.getDialogIcon());
		} else {
			setFeatureDrawable(Window.FEATURE_LEFT_ICON, drawableIcon);
		}
	}
}

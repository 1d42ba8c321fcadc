/*
 * Provides a popup menu made of an arrow image above a horizontally scrolling row of buttons. Only
 * the (Context) and (View, int, int) constructors build this frame; the others call only the
 * superclass constructor. addMenu appends a button both to the row and to buttonsList. A tap on a
 * button looks up its index in that list, passes it to the select listener and closes the popup,
 * while a tap on the row's empty area just closes it. showMenu and showMenuButtom toggle the
 * popup, sliding the frame in with a bouncing animation when it opens.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class LQuickAction extends PopupWindow {
	private Context context = null;
	private LinearLayout linearLayoutFrame = null;
	private ImageView imageViewArrow = null;
	private HorizontalScrollView horizontalScrollView = null;
	private LinearLayout container = null;

	/**
	 * The position in this list is the index passed to onSelect, and it matches the order of
	 * addMenu calls and of the children of container; deleteAllMenus clears both together.
	 */
	private ArrayList<Button> buttonsList = new ArrayList<Button>();
	/**
	 * A no-op default, so button clicks can call onSelect before any listener has been set.
	 */
	private OnMenuSelectListener onMenuSelectListener = new OnMenuSelectListener() {
		@Override
		public void onSelect(int which) {
		}
	};

	public interface OnMenuSelectListener {
		public void onSelect(int which);
	}

	public LQuickAction() {
		super();

	}

	public LQuickAction(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LQuickAction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LQuickAction(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);

	}

	public LQuickAction(View contentView, int width, int height) {
		super(contentView, width, height);
		// initWidgets later calls setContentView with its own frame, so the view passed in here
		// serves only to supply the Context.
		this.context = contentView.getContext();
		initDatas();
		initWidgets();
		initWidgetsListener();
		initWidgetsData();
		initWidgetsDrawable();
	}

	public LQuickAction(View contentView) {
		super(contentView);
	}

	public LQuickAction(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();

		initWidgetsData();

		initWidgetsDrawable();
	}

	public LQuickAction(int width, int height) {
		super(width, height);
	}

	private void initDatas() {
	}

	private void initWidgets() {
		// The popup spans the full width of its parent and wraps its height.
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a));

		linearLayoutFrame = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayoutFrame.setLayoutParams(layoutParams);
		linearLayoutFrame.setOrientation(LinearLayout.VERTICAL);
		setContentView(linearLayoutFrame);

		imageViewArrow = new ImageView(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
		imageViewArrow.setLayoutParams(layoutParams1);
		linearLayoutFrame.addView(imageViewArrow);

		horizontalScrollView = new HorizontalScrollView(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the scroll area take whatever height is left under the arrow.
		layoutParams2.weight = 1.0f;
		layoutParams2.setMargins(5, 0, 5, 0);
		horizontalScrollView.setLayoutParams(layoutParams2);
		horizontalScrollView.setAlwaysDrawnWithCacheEnabled(true);
		horizontalScrollView.setFadingEdgeLength(0);

		container = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(layoutParams3);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single child, so every menu button goes into this one
		// horizontal row.
		horizontalScrollView.addView(container);
		linearLayoutFrame.addView(horizontalScrollView);

	}

	private void initWidgetsListener() {
		// Only the row's empty space uses this listener; buttons get their own listener in
		// addMenu.
		setFrameListener(container);
	}

	private void initWidgetsData() {
	}

	private void initWidgetsDrawable() {
	}

	private void setButtonListener(Button button) {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the clicked button by a linear search; if it is not in the list, onSelect
				// is not called, but the popup still closes.
				for (int i = 0; i < buttonsList.size(); i++) {
					if (buttonsList.get(i).equals(v)) {
						onMenuSelectListener.onSelect(i);
						break;
					}
				}
				dismiss();
			}
		};
		button.setOnClickListener(onClickListener);
	}

	private void setFrameListener(View view) {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing())
					dismiss();
			}
		};
		view.setOnClickListener(onClickListener);
	}

	public void addMenu(Drawable bkgdrawable, Drawable drawable, String string,
			int textsize) {
		Button button = new Button(context);
		if (bkgdrawable != null)
			button.setBackgroundDrawable(bkgdrawable);
		// setCompoundDrawables draws the icon at the bounds the drawable already has, so the
		// caller must set those bounds for the top icon to appear.
		button.setCompoundDrawables(null, drawable, null, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(2, 2, 2, 2);
		button.setLayoutParams(layoutParams);
		// Size and black colour are applied only when there is text, so a null string gives an
		// icon-only button.
		if (string != null) {
			button.setText(string);
			button.setTextSize(textsize);
			button.setTextColor(Color.BLACK);
		}
		// With focus in touch mode turned off, the first tap fires the click instead of just
		// taking focus.
		button.setFocusable(false);
		button.setFocusableInTouchMode(false);
		setButtonListener(button);
		container.addView(button);
		buttonsList.add(button);
	}

	/**
	 * Acts as a toggle: calling it while the popup is showing dismisses it.
	 */
	public void showMenu(View v) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(v, 0, 0);

			// The frame slides from 150 px to the right back to its place over 700 ms with a
			// bounce, and fillAfter keeps it at the end position.
			Animation animation = new TranslateAnimation(150, 0, 0, 0);
			animation.setDuration(700);
			animation.setFillAfter(true);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context,
					android.R.anim.bounce_interpolator));
			linearLayoutFrame.startAnimation(animation);
		}
	}

	/**
	 * The same toggle and animation as showMenu, but the popup is placed at the bottom of the
	 * window that holds view and not under an anchor.
	 */
	public void showMenuButtom(View view) {
		if (isShowing()) {
			dismiss();
		} else {
			showAtLocation(view, Gravity.BOTTOM, 0, 0);

			Animation animation = new TranslateAnimation(150, 0, 0, 0);
			animation.setDuration(700);
			animation.setFillAfter(true);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context,
					android.R.anim.bounce_interpolator));
			linearLayoutFrame.startAnimation(animation);
		}
	}

	public void setQuickActionBkg(Drawable bkgdrawable) {
		horizontalScrollView.setBackgroundDrawable(bkgdrawable);
	}

	public void setArrow(Drawable frameDrawable) {
		imageViewArrow.setImageDrawable(frameDrawable);
	}

	public void hideMenu() {
		dismiss();
	}

	/**
	 * Clearing both the views and the list keeps button indexes in line for later addMenu calls.
	 */
	public void deleteAllMenus() {
		container.removeAllViews();
		buttonsList.clear();
	}

	public boolean isShow() {
		return isShowing();
	}

	public void setOnMenuSelectListener(OnMenuSelectListener listener) {
		this.onMenuSelectListener = listener;
	}
}

/*
 * Builds one cell of a timetable grid. The cell has an optional title row above a relative
 * container, and the container stacks an LIconView and a secondary TextView at the same size.
 * Construction reads the application object as LSkin and then builds the widgets. The public
 * setters forward text, colors, typeface, icons and backgrounds to those two inner views.
 * switchViews passes both views to LSkin's static animation control to swap which one is visible.
 * setBkg picks one of four skin rectangle backgrounds from the cell's grid index.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LGridCellView extends LinearLayout {

	private TextView title;

	private LIconView lIconView;

	private RelativeLayout relativeLayout;

	private TextView textView;

	private LSkin lSkin;

	private int id = -1;

	private Context context;

	public LGridCellView(Context context) {
		super(context);
		this.context = context;
		// initDatas must run before initWidgets, because initWidgets queries lSkin for device
		// checks.
		initDatas();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	public LGridCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	private void initDatas() {
		lSkin = (LSkin) context.getApplicationContext();
	}

	private void initWidgets() {
		this.setOrientation(LinearLayout.VERTICAL);
		int height;
		// The main and secondary views get one seventh of the screen height stored on LSkin. For
		// example, a height of 1400 px gives 200 px.
		if (lSkin.isWildFire())
			height = LSkin.screenHeight / 7;
		else
			height = LSkin.screenHeight / 7;
		// This one params object is reused for both the title and the relative container: full
		// width and wrapped height.
		LayoutParams layoutParams0 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		title = new TextView(context);
		title.setLayoutParams(layoutParams0);
		title.setVisibility(View.GONE);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(title);
		relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(layoutParams0);
		// lIconView and textView share these params and have no relative rules, so they overlap at
		// the container's top-left, with textView drawn above.
		LayoutParams layoutParams1 = new LayoutParams(
				LayoutParams.FILL_PARENT, height);
		lIconView = new LIconView(context);
		lIconView.setLayoutParams(layoutParams1);
		if (lSkin.isMeizuM9())
			lIconView.setColumn(4);
		else
			lIconView.setColumn(4);
		lIconView.setFocusable(false);
		textView = new TextView(context);
		textView.setLayoutParams(layoutParams1);
		// The secondary text starts invisible so the icon view shows first, and switchViews brings
		// it in later.
		textView.setVisibility(View.INVISIBLE);
		textView.setFocusable(false);
		relativeLayout.addView(lIconView);
		relativeLayout.addView(textView);
		addView(relativeLayout);
	}

	private void initWidgetsDatas() {
	}

	private void initWidgetsListener() {
	}

	public void setMainString(String info, int size) {
		lIconView.setText(info, size);
	}

	public void setMainTextColor(int color) {
		lIconView.setTextColor(color);
	}

	public void setSecondString(String info, int size) {
		textView.setText(info);
		textView.setTextSize(size);
	}

	public void setSecondTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setMainBackground(Drawable drawable) {
		lIconView.setBackgroundDrawable(drawable);
	}

	public void setSecondBackground(Drawable drawable) {
		textView.setBackgroundDrawable(drawable);
	}

	/**
	 * A null typeface is ignored, so both inner views keep whatever typeface they already had.
	 */
	public void setTypeface(Typeface typeface) {
		if (typeface != null) {
			lIconView.setTypeface(typeface);
			textView.setTypeface(typeface);
		}
	}

	public void setIcons(Drawable drawable) {
		lIconView.addIcon(drawable);
	}

	public void setTitle(String titleString, int textsize, int textcolor,
			int week_index) {
		title.setText(titleString);
		title.setTextColor(textcolor);
		title.setTextSize(textsize);
		title.setVisibility(View.VISIBLE);
	}

	/**
	 * The animation is chosen by which inner view isShown reports as visible right now. Both
	 * checks run on every call.
	 */
	public void switchViews() {
		if (lIconView.isShown()) {
			LSkin.animationControl.Animation_Slide_Bottom_In_Cover(lIconView,
					textView, relativeLayout);
		}
		if (textView.isShown()) {
			LSkin.animationControl.Animation_slide_Top_Out_Show(textView,
					lIconView, relativeLayout);
		}
	}

	public void addIcon(Drawable drawable) {
		lIconView.addIcon(drawable);
	}

	public void deleteAllIcon() {
		lIconView.deleteAllIcons();
	}

	/**
	 * This toggles the setting marker. If one is present, the last icon is removed and the
	 * drawable argument is ignored; otherwise the flag is set and the drawable is appended.
	 * LGridView relies on this when it passes null to clear a marker.
	 */
	public void setSettingIcon(Drawable drawable) {
		if (lIconView.haveSettingIcon()) {
			lIconView.deleteSettingIcon();
		} else {
			lIconView.setHaveSettingIcon(true);
			lIconView.addIcon(drawable);
		}
	}

	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Example with column 4: index 3 gets RectO; indexes 0 to 2, the first row, get RectC; indexes
	 * 7 and 11, the last column below row one, get RectU; every other index gets RectL.
	 */
	public void setBkg(int index, int column, int row) {
		if(index == column -1){
			this.setBackgroundDrawable(lSkin.getRectODrawable());
		}else if((index / column) == 0 && index != column -1){
			this.setBackgroundDrawable(lSkin.getRectCDrawable());
		}else if((index % column) == column -1 && index != column -1){
			this.setBackgroundDrawable(lSkin.getRectUDrawable());
		}else{
			this.setBackgroundDrawable(lSkin.getRectLDrawable());
		}
	}
}

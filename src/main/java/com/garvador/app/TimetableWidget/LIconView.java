/*
 * A vertical block with a weighted text area on top, followed by horizontal rows of square icon
 * tiles, up to column tiles per row. Each icon is a LinearLayout carrying the given background. It
 * is tracked in iconWidgetList and added to the current row container, and a new row is opened as
 * tiles fill up. On every measure, the tile side is recomputed from the measured width and
 * reapplied to all tracked tiles. This means tiles added before the first layout still get sized.
 * haveSettingIcon marks that the last tracked tile is a setting marker.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LIconView extends LinearLayout {

	private boolean haveSettingIcon = false;

	/**
	 * The tile side is the measured width divided by column. It stays 0 until the first measure,
	 * so earlier tiles get real sizes only from onMeasure.
	 */
	private int averageWidth = 0;

	private Context context = null;

	private TextView textView = null;

	private LinearLayout linearLayout = null;

	private ArrayList<Integer> iconList = null;

	private ArrayList<Drawable> drawablesList = null;

	/**
	 * These are the tiles onMeasure resizes and the delete methods hide. The two lists above only
	 * record each icon's source.
	 */
	private ArrayList<LinearLayout> iconWidgetList = null;

	private Typeface typeface = null;
	
	/**
	 * column is used as a divisor in measure and in the row-break checks, so it has to be nonzero.
	 */
	private int column = 4;

	public LIconView(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public LIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a width of 400 with 4 columns gives 100. Each tile becomes 98x98 with 1 px
		// margins on both sides, so four tiles fill exactly 400.
		averageWidth = getMeasuredWidth() / column;
		modifyWidth(getMeasuredWidth());
	}

	private void initDatas() {
		iconList = new ArrayList<Integer>();
		iconWidgetList = new ArrayList<LinearLayout>();
		drawablesList = new ArrayList<Drawable>();
	}

	private void initWidgets() {
		setOrientation(LinearLayout.VERTICAL);
		try {
			textView = new TextView(this.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			textView.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the text take whatever height the icon rows leave.
			layoutParams.weight = 1;
			textView.setLayoutParams(layoutParams);
			addView(textView);

			// This is the first row container, and the icons are added into it.
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			addView(linearLayout);
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void initWidgetsData() {
	}

	private void initWidgetsListener() {

	}

	private void modifyWidth(int width) {
		averageWidth = width / column;
		LayoutParams layoutParams = new LayoutParams(averageWidth - 2,
				averageWidth - 2);
		layoutParams.leftMargin = 1;
		layoutParams.rightMargin = 1;
		for (int i = 0; i < iconWidgetList.size(); i++) {
			iconWidgetList.get(i).setLayoutParams(layoutParams);
		}
	}

	public void setBackgroundRes(int res) {
		setBackgroundResource(res);
	}

	public void setText(String string, int textSize) {
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
		textView.setText(string);
		textView.setTextSize(textSize);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void addIcon(int res) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundResource(res);
		LayoutParams layoutParams = new LayoutParams(averageWidth,
				averageWidth);
		linearLayout.setLayoutParams(layoutParams);
		iconList.add(res);
		iconWidgetList.add(linearLayout);
		this.linearLayout.addView(linearLayout);
		// start a new row once the current one is full
		if (iconWidgetList.size() % column == 0) {
			LinearLayout linearLayout2 = new LinearLayout(context);
			linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
			addView(linearLayout2);
			this.linearLayout = linearLayout2;
		}
	}

	public void addIcon(Drawable res) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundDrawable(res);
		LayoutParams layoutParams = new LayoutParams(averageWidth - 2,
				averageWidth - 2);
		layoutParams.leftMargin = 1;
		layoutParams.rightMargin = 1;
		linearLayout.setLayoutParams(layoutParams);
		// This checks before adding. At a count of 0 it opens a new row, so the first drawable
		// tile goes into a fresh row rather than the initial one.
		if (iconWidgetList.size() % column == 0) {
			LinearLayout linearLayout2 = new LinearLayout(context);
			linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
			addView(linearLayout2);
			this.linearLayout = linearLayout2;
		}
		drawablesList.add(res);
		iconWidgetList.add(linearLayout);
		this.linearLayout.addView(linearLayout);
	}

	/**
	 * At least one tile is needed. The last tile is hidden but stays in its row container, and
	 * only the tracking drops it, so later row breaks count from the smaller total.
	 */
	public void deleteSettingIcon() {
		iconWidgetList.get(iconWidgetList.size() - 1)
				.setVisibility(View.GONE);
		iconWidgetList.remove(iconWidgetList.size() - 1);
		haveSettingIcon = false;
	}

	/**
	 * Tiles are hidden, not detached. With the count back at 0, the next drawable tile starts a
	 * new row.
	 */
	public void deleteAllIcons() {
		for (int i = 0; i < iconWidgetList.size(); i++) {
			iconWidgetList.get(i).setVisibility(View.GONE);
		}
		iconWidgetList.clear();
		haveSettingIcon = false;
	}

	public void hideIcon() {
		// At least one tile is needed. The first tile is hidden but remains tracked and still gets
		// resized.
		iconWidgetList.get(0)
				.setVisibility(View.GONE);
	}

	public boolean haveSettingIcon() {
		return haveSettingIcon;
	}

	public void setHaveSettingIcon(boolean haveSettingIcon) {
		this.haveSettingIcon = haveSettingIcon;
	}

	public void setTypeface(Typeface typeface) {
		// Storing the typeface lets setText apply it again on every text update.
		this.typeface = typeface;
		textView.setTypeface(typeface);
	}

	public int getColumn() {
		return column;
	}

	/**
	 * A new value takes effect at the next measure and the next row-break check. Tiles already
	 * placed stay in their rows.
	 */
	public void setColumn(int colume) {
		this.column = colume;
	}

}

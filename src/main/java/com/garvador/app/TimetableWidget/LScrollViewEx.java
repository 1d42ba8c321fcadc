/*
 * Stacks an LScrollView pager, which takes the remaining height, above a centred row of indicator
 * buttons with one button per page. setInstruction builds that row from the current page count and
 * installs a page listener. When the page changes, the listener resets the old button, or gives it
 * back its special look, highlights the new one and passes the change on to onPageChangeListener.
 * Tapping an indicator button jumps to its page. Most indicator methods index buttonsArray by page
 * number, so they depend on setInstruction having been called after all pages were added.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class LScrollViewEx extends LinearLayout {
	private String Tag = "LScrollViewEx";
	/**
	 * True until the first highlight with the indicator on; that call schedules a one-time jump to
	 * the page.
	 */
	private boolean isSet = true;
	private Context context = null;
	private LScrollView lScrollView = null;
	private LinearLayout linearLayout = null;
	/**
	 * Gates setShow, setNormal and changeSpecial; it is turned on by setInstruction and
	 * showInstruction and turned off by hideInstruction.
	 */
	private boolean needInstruction = false;
	/**
	 * Page whose button shows drawableSpecial when it is not the current page; -1 means none.
	 */
	private int special = -1;
	/**
	 * Empty until setInstruction sizes it to the page count.
	 */
	private Button buttonsArray[] = new Button[0];
	private Drawable drawableNormal, drawableShow, drawableSpecial;
	private Handler handler;
	private boolean showNumber = false, showAllNumber = false;
	private int baseNumber = 0;
	/**
	 * Margin in pixels on every side of each indicator button; setInstruction replaces this
	 * default.
	 */
	private int padding = 40;
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageChange(int newpage, int oldpage) {
		}
	};

	public interface OnPageChangeListener {
		public void onPageChange(int newpage, int oldpage);
	}

	public LScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public LScrollViewEx(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public void initDatas() {
		// The Handler is bound to the looper of the thread that builds the view, and setShow uses
		// it to put off the first page jump.
		handler = new Handler();
	}

	public void initWidgets() {
		setOrientation(LinearLayout.VERTICAL);
		try {
			lScrollView = new LScrollView(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		try {
			lScrollView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			linearLayout = new LinearLayout(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams2);
		try {
			addView(lScrollView);
			addView(linearLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initWidgetsListener() {
	}

	public void setLScrollViewListener(final LScrollView lScrollView) {
		LScrollView.PageChangeListener pageChangeListener = new LScrollView.PageChangeListener() {

			@Override
			public void onMethodExecute(int newpage, int oldpage) {
				Log.d(Tag, "newpage is " + newpage + " oldpage is " + oldpage);
				// At -1 there is no previous button to reset; after the reset, the special page
				// gets its special background back.
				if (oldpage != -1) {
					setNormal(oldpage);
					if (oldpage == special)
						setSpecial(special);
				}
				setShow(newpage);
				// Marks the new page as the old one, so the next change resets this button;
				// showPage relies on this because LScrollView does not update oldPage there.
				lScrollView.setOldPage(newpage);
				onPageChangeListener.onPageChange(newpage, oldpage);
			}
		};
		lScrollView.setPageChangeListener(pageChangeListener);

	}

	private void setInstructionButtonListener() {
		for (int i = 0; i < buttonsArray.length; i++) {
			setButtonListener(buttonsArray[i]);
		}
	}

	private void setButtonListener(Button button) {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < buttonsArray.length; i++) {
					if (buttonsArray[i].equals(v)) {
						// showPage fires the page listener, which has already moved oldPage to i,
						// so the next calls reset button i and then highlight it again.
						showPage(i);
						setNormal(lScrollView.getOldPage());
						if (lScrollView.getOldPage() == special) {
							setSpecial(lScrollView.getOldPage());
						}
						setShow(i);
						lScrollView.setOldPage(i);
						break;
					}
				}
			}
		};
		button.setOnClickListener(onClickListener);
	}

	public void addViews(View view) {
		lScrollView.addViews(view);
	}

	public void showPage(int page) {
		lScrollView.showPage(page);
	}

	public void showPageQuick(int page) {
		lScrollView.showPageQuick(page);
	}

	public void setPageWidth(int width) {
		lScrollView.setPageWidth(width);
	}

	private int getPageCount() {
		return lScrollView.getPageCount();
	}

	private void initInstruction(int count, Typeface typeface) {
		// One button for each page that exists now; pages added later get no button.
		buttonsArray = new Button[count];
		for (int i = 0; i < buttonsArray.length; i++) {
			buttonsArray[i] = new Button(context);
			if (typeface != null)
				buttonsArray[i].setTypeface(typeface);
			// Each button takes drawableNormal's minimum size, so that drawable must be set before
			// this runs.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					drawableNormal.getMinimumWidth(),
					drawableNormal.getMinimumHeight());
			layoutParams.setMargins(padding, padding, padding, padding);
			buttonsArray[i].setLayoutParams(layoutParams);
			buttonsArray[i].setBackgroundDrawable(drawableNormal);
			if (showAllNumber)
				buttonsArray[i].setText("" + (baseNumber + i));
			linearLayout.addView(buttonsArray[i]);
		}
	}

	public void setTouchScroll(boolean on) {
		lScrollView.setTouchScroll(on);
	}

	public void setSpecial(int special) {
		this.special = special;
		// If no page has been shown yet, also makes the special page the previous page, so the
		// next change resets its button.
		if (lScrollView.getOldPage() == -1)
			lScrollView.setOldPage(special);
		buttonsArray[special].setBackgroundDrawable(drawableSpecial);
	}

	/**
	 * Needs a valid current special index, i.e. setSpecial called earlier; afterwards the shown
	 * page's button is redrawn so that the current page keeps its highlight even when it is the
	 * special one.
	 */
	public void changeSpecial(int special) {
		if (needInstruction) {
			buttonsArray[this.special].setBackgroundDrawable(drawableNormal);
			this.special = special;
			buttonsArray[special].setBackgroundDrawable(drawableSpecial);
			buttonsArray[getShowPage()].setBackgroundDrawable(drawableShow);
		}
	}

	/**
	 * With showAll false, no text is set here; setShow later numbers only the highlighted button.
	 */
	public void showNumber(int base, boolean showAll) {
		showNumber = true;
		showAllNumber = showAll;
		baseNumber = base;
		if (showAll) {
			for (int i = 0; i < buttonsArray.length; i++) {
				// Example: base 1 with three buttons gives the labels "1", "2" and "3".
				buttonsArray[i].setText("" + (base + i));
			}
		}
	}

	public void setShow(final int show) {
		if (needInstruction) {
			buttonsArray[show].setBackgroundDrawable(drawableShow);
			if (showNumber)
				buttonsArray[show].setText("" + (baseNumber + show));
			// only the first time: jump to the page once layout has run
			if (isSet) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						lScrollView.showPageQuick(show);
					}
				});
				isSet = false;
			}
		}
	}

	/**
	 * The label is cleared unless every button is numbered, so in show-one mode only the current
	 * page keeps its number.
	 */
	public void setNormal(int show) {
		if (needInstruction) {
			buttonsArray[show].setBackgroundDrawable(drawableNormal);
			if (showAllNumber)
				buttonsArray[show].setText("" + (baseNumber + show));
			else
				buttonsArray[show].setText("");
		}
	}

	public void setInstruction(boolean show, Drawable backgroudResNormal,
			Drawable backgroudResShow, Drawable special, Typeface typeface,
			int padding) {
		needInstruction = show;
		drawableNormal = backgroudResNormal;
		drawableShow = backgroudResShow;
		drawableSpecial = special;
		this.padding = padding;
		// Turning on the indicator also turns on touch paging.
		setTouchScroll(true);
		// Sized from the pages present now, so every addViews call must come before this.
		initInstruction(getPageCount(), typeface);
		setLScrollViewListener(lScrollView);
		setInstructionButtonListener();
	}

	public void setInstructionShow(int show) {
		buttonsArray[show].setBackgroundDrawable(drawableShow);
	}

	public void setShowScrollBar(boolean flag) {
		lScrollView.setHorizontalScrollBarEnabled(flag);
	}

	public int getShowPage() {
		return lScrollView.getShowPage();
	}

	public void hideInstruction() {
		// Checks only the indicator row's own visibility, so this works before the view is on
		// screen.
		if (linearLayout.getVisibility() != View.GONE) {
			linearLayout.setVisibility(View.GONE);
			needInstruction = false;
		}
	}

	public void showInstruction() {
		// isShown is also false when an ancestor is hidden or the view is not attached, and in
		// that case the row is set visible and the indicator turned on again.
		if (!linearLayout.isShown()) {
			linearLayout.setVisibility(View.VISIBLE);
			needInstruction = true;
		}
	}

	public View getNowDisplayView() {
		return lScrollView.getDisplayView(getShowPage());
	}

	public View getDisplayView(int page) {
		return lScrollView.getDisplayView(page);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
		// The installed listener reads onPageChangeListener on every call; reinstalling it also
		// replaces any listener set directly on the pager.
		setLScrollViewListener(lScrollView);
	}
}

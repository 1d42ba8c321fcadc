/*
 * Turns a HorizontalScrollView into a pager whose pages sit side by side in one inner horizontal
 * row, each pageWidth wide. When touch scrolling is on, a touch listener drives the scrolling
 * itself and, on release, snaps to a page and reports the new and old page to a
 * PageChangeListener. When it is off, dispatchTouchEvent returns false, so neither the view nor
 * its pages take touches. oldPage and showPage record the paging state, and LScrollViewEx reads
 * and writes them.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LScrollView extends HorizontalScrollView {
	private Context context;
	private ArrayList<View> views_list;
	private LinearLayout linearLayout;
	/**
	 * Stays 0 until setPageWidth is called; views added before then get width 0 until setPageWidth
	 * replaces their params.
	 */
	private int pageWidth = 0;
	private boolean touchScroll = false;
	/**
	 * -1 means no page has been reported yet; LScrollViewEx checks for this value before resetting
	 * an old indicator.
	 */
	private int oldPage = -1;
	private int showPage = 0;
	private PageChangeListener pageChangeListener = new PageChangeListener() {

		@Override
		public void onMethodExecute(int newpage, int oldpage) {
		}
	};

	public interface PageChangeListener {
		public void onMethodExecute(int newpage, int oldpage);
	}

	public LScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public LScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public LScrollView(Context context) {
		super(context);
		this.context = context;
		// Only this constructor turns off scrollbar fading.
		setScrollbarFadingEnabled(false);
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public void addViews(View view) {
		views_list.add(view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				pageWidth, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		linearLayout.addView(view);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
	}

	public int getPageCount() {
		return views_list.size();
	}

	private void initDatas() {

	}

	private void initWidgets() {
		setVerticalFadingEdgeEnabled(false);
		setFadingEdgeLength(0);
		setHorizontalScrollBarEnabled(false);
		views_list = new ArrayList<View>();
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

		linearLayout.setLayoutParams(layoutParams2);
		// The scroll view holds only this row, and all pages are added into it.
		addView(linearLayout);
	}

	private void initWidgetsListener() {
		initScrollViewListener(this);
	}

	private void initScrollViewListener(final HorizontalScrollView horizontalScrollView) {
		OnTouchListener onTouchListener = new OnTouchListener() {
			private boolean isdown = false;
			private int downx = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (touchScroll) {
					// The event is passed to onTouchEvent by hand, and the listener returns true,
					// so the view's own onTouchEvent is not also run for it.
					horizontalScrollView.onTouchEvent(event);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downx = horizontalScrollView.getScrollX();
						Log.d(toString(), "downx" + downx);
						isdown = true;
					}

					// on release, snap to the page under the scroll position,
					// or to the next one after a swipe of more than 30px
					if (event.getAction() == MotionEvent.ACTION_UP) {
						isdown = false;
						int nowx = horizontalScrollView.getScrollX();
						// Example: pageWidth 480, a press at scrollX 480 and a release at 700 give
						// page 700/480 = 1; since 480 - 700 = -220 < -30 it becomes 2, and the
						// view snaps to 960. A page equal to the page count is moved back to the
						// last page.
						int page = (nowx / pageWidth);
						if (downx - nowx < -30) {
							++page;
						}
						if (page == getPageCount()) {
							--page;
						}
						// The listener is called before showPage and oldPage are updated, so it
						// receives the previous page as oldpage.
						pageChangeListener.onMethodExecute(page, oldPage);
						showPage = page;
						oldPage = page;
						views_list.get(page).requestFocus();
						horizontalScrollView.smoothScrollTo(pageWidth * page, 0);
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int nowx = horizontalScrollView.getScrollX();
						// If no down event reached the listener, the first move records the
						// starting scroll position in its place.
						if (!isdown) {
							downx = nowx;
							Log.d(toString(), "downx" + downx);
							isdown = true;
						}
					}
				}
				return true;
			}
		};
		horizontalScrollView.setOnTouchListener(onTouchListener);
	}

	public void showPage(int page) {
		// Scrolls with animation and notifies the listener, but leaves oldPage alone; the listener
		// installed by LScrollViewEx sets it.
		smoothScrollTo(pageWidth * page, 0);
		pageChangeListener.onMethodExecute(page, oldPage);
		showPage = page;
	}

	public void showPageQuick(int page) {
		this.requestFocus();
		// Jumps without animation and calls no listener, so only showPage changes.
		scrollTo(pageWidth * page, 0);
		showPage = page;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int width) {
		pageWidth = width;
		// The scroll view's own layout params get the new width, and that same params object is
		// then given to every page.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.width = width;
		for (int i = 0; i < views_list.size(); ++i) {
			views_list.get(i).setLayoutParams(layoutParams);
		}
	}

	public int getOldPage() {
		return oldPage;
	}

	public int getShowPage() {
		return showPage;
	}

	public void setOldPage(int page) {
		oldPage = page;
	}

	public void setTouchScroll(boolean on) {
		touchScroll = on;
		// Only switching off changes focusability; switching on leaves it as it was.
		if (!on) {
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}

	public View getDisplayView(int id) {
		return views_list.get(id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When off, returning false means no touch reaches this view or its pages.
		return touchScroll ? super.dispatchTouchEvent(ev) : false;
	}

	public void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}
}

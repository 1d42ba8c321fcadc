/*
 * Extends ViewPager with direction callbacks, tap detection and vertical drag reporting. A private
 * page-change listener compares pageEnd with lastPage. A one-page selection fires onPageWillLeft
 * or onPageWillRight plus onPageSelected, and reaching idle fires onPageLeft or onPageRight.
 * isUser is cleared around programmatic moves to mute the selection callbacks. Touch handling
 * records the down point and reports a tap when movement stays within 5 pixels. While the
 * intercept flag is set, it feeds vertical offsets to an OnDragListener between onDragBegin and
 * onDragEnd. Page scrolls use a fixed-duration scroller installed by reflection.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {
	/**
	 * pageEnd holds the latest selected index and lastPage the index a move started from;
	 * comparing the two picks which direction callback fires.
	 */
	private int pageEnd = 1;// 新页数
	private int lastPage = pageEnd;// 老页数
	/**
	 * Set through setOnInterceptTouchEvent and cleared whenever onInterceptTouchEvent sees a down
	 * or up, so drag reporting must be switched on again for each gesture.
	 */
	private boolean onInterceptTouchEvent = false;// 是否处理触摸事件
	private boolean enableTap = false;// 是否监听单击事件
	private boolean enableDrag = false;// 是否监听拖动事件

	private int downX = -1;// 按下的位置X
	private int downY = -1;// 按下的位置Y
	/**
	 * Zero means no drag session is open; the value returned by onDragBegin opens one and is
	 * handed back to onDragEnd. If onDragBegin returns 0, the next move calls it again.
	 */
	private int margin = 0;// 开始拖动时返回的值
	private int length = 0;// 当前长度
	/**
	 * True from a down until the finger travels more than 5 pixels on either axis.
	 */
	private boolean isTap = false;
	/**
	 * This default and the other no-op listeners let every callback be invoked without null
	 * checks, unless a setter is given null.
	 */
	private OnDragListener onDragListener = new OnDragListener() {
		@Override
		public boolean onDragEnd(int length, int margin) {
			return false;
		}

		@Override
		public void onDraging(int length) {

		}

		@Override
		public int onDragBegin() {
			return 0;
		}
	};

	/**
	 * Cleared around programmatic page changes so onPageSelected skips its callbacks;
	 * onPageSelected sets it back to true itself.
	 */
	private boolean isUser = true;// 是否是用户操作
	private OnPageChangedListener onPageChangedListener = new OnPageChangedListener() {
		@Override
		public void onPageWillRight() {
		}

		@Override
		public void onPageWillLeft() {
		}

		@Override
		public void onPageRight() {
		}

		@Override
		public void onPageLeft() {
		}
	};

	private FixedSpeedScroller mScroller;

	/**
	 * Attached only by setAdapter(MyViewPagerApapter), so the direction and move callbacks fire
	 * only when the adapter is set through that method.
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		private String tag = "MyViewPaper";
		private boolean isStoped = true;// 是否静止

		@Override
		public void onPageSelected(int arg0) {
			Log.d(tag, "onPageSelected:lastPage=" + lastPage + "pageEnd=" + arg0);
			pageEnd = arg0;
			// 程序切换的页面不通知
			if (!isUser) {
				isUser = true;
				return;
			}
			// 将要滑动至左边
			if (pageEnd == lastPage - 1) {
				onPageChangedListener.onPageWillLeft();
				onPageSelectedListener.onPageSelected(arg0);
			}
			// 将要滑动至右边
			if (pageEnd == lastPage + 1) {
				onPageChangedListener.onPageWillRight();
				onPageSelectedListener.onPageSelected(arg0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

			// 准备拖动滑动
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				// Records the page the drag starts from, so the idle check can compare it with the
				// page finally selected.
				lastPage = getCurrentItem();
			}
			// 静止
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				isStoped = true;
			}

			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				Log.d(tag, "page idle pageEnd= " + pageEnd + " and lastPage=" + lastPage);

				// 如果已向右滑动
				if (pageEnd > lastPage) {
					onPageChangedListener.onPageRight();
				}
				// 如果已向左滑动
				if (pageEnd < lastPage) {
					onPageChangedListener.onPageLeft();
				}
				// Reset to the settled page so the next move is measured from here.
				lastPage = getCurrentItem();

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// 如果从静止开始移动
			if (isStoped && arg2 != 0) {
				isStoped = false;
				onMovedListener.onMove(null);
			}

		}
	};
	private OnTapListener onTapListener = new OnTapListener() {
		@Override
		public void onTap(int x, int y) {
		}
	};
	private OnMovedListener onMovedListener = new OnMovedListener() {
		@Override
		public void onMove(View view) {

		}
	};
	private OnPageSelectedListener onPageSelectedListener = new OnPageSelectedListener() {
		@Override
		public void onPageSelected(int arg0) {
		}
	};

	public interface OnPageChangedListener {
		public void onPageWillRight();

		public void onPageWillLeft();

		public void onPageRight();

		public void onPageLeft();
	}

	public interface OnMovedListener {
		public void onMove(View view);
	}

	public interface OnPageSelectedListener {
		public void onPageSelected(int currentPageIndex);
	}

	public interface OnTapListener {
		public void onTap(int downX, int downY);
	}

	public MyViewPager(Context context) {
		super(context);
		initWidgets();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	public int getCurrentPage() {
		return getCurrentItem();
	}

	public void initWidgets() {
		try {
			Field mField;
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			// Replaces ViewPager's private mScroller so every page scroll lasts 500 ms with
			// deceleration. If the field cannot be found or set, the exception is only printed and
			// the default scroller stays.
			mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
			mScroller.setmDuration(500);// 动画时间

			mField.set(this, mScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Keeps one page on each side of the current one.
		setOffscreenPageLimit(1);
	}

	public void setAdapter(MyViewPagerApapter arg0) {
		super.setAdapter(arg0);
		setOnPageChangeListener(onPageChangeListener);
	}

	public interface OnDragListener {
		/**
		 * 开始拖动
		 * 
		 * @return 拖动开始时的值
		 */
		public int onDragBegin();

		/**
		 * 反馈拖动长度
		 */
		public void onDraging(int length);

		/**
		 * 结束拖动
		 * 
		 * @param length
		 *            拖动的总长度
		 */
		public boolean onDragEnd(int length, int margin);

	}

	/**
	 * 是否允许拖动
	 */
	public void setEnableDrag(boolean enableDrag) {
		this.enableDrag = enableDrag;
	}

	/**
	 * 是否允许监听单击事件
	 */
	public void setEnableTap(boolean enableTap) {
		this.enableTap = enableTap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 如果没有激活拖动和事件
		if (!enableDrag && !enableTap) {
			return super.onTouchEvent(ev);
		}

		// 按下
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 请求不要拦截触摸动作
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			isTap = true;
		}
		// 移动
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
			// 如果变化超越了允许范围则不算单击
			if (Math.abs(ev.getX() - downX) > 5 || Math.abs(ev.getY() - downY) > 5) {
				isTap = false;
			}

		}

		// 抬起
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			getParent().requestDisallowInterceptTouchEvent(false);
			if (isTap) {
				onTapListener.onTap(downX, downY);
			}
		}

		// 如果未启用拖动
		if (!enableDrag) {
			return super.onTouchEvent(ev);
		}

		// 开始接受回调
		if (margin == 0 && ev.getAction() == MotionEvent.ACTION_MOVE && onInterceptTouchEvent) {
			length = 0;
			margin = onDragListener.onDragBegin();
		}

		// 按住
		if (ev.getAction() == MotionEvent.ACTION_DOWN && onInterceptTouchEvent) {
			downY = (int) ev.getY();
			margin = (int) onDragListener.onDragBegin();
		}

		// 如果移动
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 获取到Y的变化
			int lengthDy = (int) ev.getY() - (int) downY;
			length = lengthDy;
			if (lengthDy != 0 && onInterceptTouchEvent) {
				onDragListener.onDraging(lengthDy);
			}

		}
		// 抬起或取消
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && onInterceptTouchEvent) {
			onDragListener.onDragEnd(length, margin);
			margin = 0;
		}

		// 不拦截时交给父类处理
		if (!onInterceptTouchEvent) {
			super.onTouchEvent(ev);
			return false;
		}

		return true;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For an AT_MOST height such as wrap_content, the pager takes the first child's height,
		// measured at full width and capped by the first-pass height. Other children are ignored.
		// Example: 800 allowed and a first child of 300 gives a pager 300 tall. With no children,
		// the first-pass height is fixed exactly.
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode == MeasureSpec.AT_MOST) {
			int parentWidth = getMeasuredWidth();
			int parentheight = getMeasuredHeight();

			int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
			int childcount = getChildCount();
			int childHeightSpec = MeasureSpec.makeMeasureSpec(parentheight, MeasureSpec.AT_MOST);
			if (childcount > 0) {
				View firstChild = getChildAt(0);
				firstChild.measure(widthSpec, childHeightSpec);
				int firstHeight = firstChild.getMeasuredHeight();
				parentheight = firstHeight;
			}

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentheight, MeasureSpec.EXACTLY);
			super.onMeasure(widthSpec, heightMeasureSpec);
		}

	}

	public void setAdapter(MyViewPagerApapter arg0, int index) {
		this.setAdapter(arg0);
		// Clearing isUser makes the initial jump fire no selection callbacks.
		isUser = false;
		this.setCurrentItem(index, false);
		isUser = true;
	}

	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	public void showNextPage() {
		// Setting lastPage first means a one-page step fires onPageWillRight now and onPageRight
		// once idle.
		lastPage = getCurrentItem();
		this.setCurrentItem(getCurrentItem() + 1, true);
	}

	public void showPreviousPage() {
		lastPage = getCurrentItem();
		this.setCurrentItem(getCurrentItem() - 1, true);
	}

	public void showPage(int page) {
		// lastPage is set to the target, so at idle pageEnd equals lastPage and neither onPageLeft
		// nor onPageRight fires. With isUser false, no will-callback fires either.
		lastPage = page;
		isUser = false;
		this.setCurrentItem(page, true);
		isUser = true;
	}

	public void setOnTapListener(OnTapListener onATapListener) {
		this.onTapListener = onATapListener;
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	public void setOnMovedListener(OnMovedListener onMovedListener) {
		this.onMovedListener = onMovedListener;
	}

	public void setOnInterceptTouchEvent(boolean onInterceptTouchEvent) {
		this.onInterceptTouchEvent = onInterceptTouchEvent;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			downY = (int) ev.getY();
			// Each down records downY and clears the flag, so drag mode starts off for every
			// gesture.
			this.onInterceptTouchEvent = false;
			break;
		case MotionEvent.ACTION_UP: // 抬起
			this.onInterceptTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		// While the flag is set, ViewPager still sees the event so its own tracking stays current,
		// but true is returned so children stop receiving the gesture.
		boolean r = false;
		if (onInterceptTouchEvent) {
			super.onInterceptTouchEvent(ev);
			r = true;
		} else {
			r = super.onInterceptTouchEvent(ev);
		}
		return r;
	}

	// 自定义滑动
	public class FixedSpeedScroller extends Scroller {

		/**
		 * Both startScroll overloads drop the requested duration and use this value, so every
		 * scroll takes the same time regardless of distance.
		 */
		private int mDuration = 500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	public void setOnDragListener(OnDragListener onDragListener) {
		this.onDragListener = onDragListener;
	}

}

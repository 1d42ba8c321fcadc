/*
 * Shows a week-navigation bar: a previous button, a two-child ViewSwitcher that holds the date
 * label, and a next button. The buttons only notify OnWeeksChangeListener. The title changes only
 * when showNextWeek or showPreviousWeek runs; each one moves the stored Calendar by one week,
 * steps the week number, writes the new label into the hidden switcher child and animates it in.
 * setToday must be called before either, because the calendar is null until then.
 */
package com.garvador.app.TimetableWidget.Widget.CourseGridView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Calendar;

/**
 * 
 * CourseWeekTitleView.java
 * 循环星期标题视图
 *
 */
public class CourseWeekTitleView extends LinearLayout {
	
	/**
	 * Fired by the arrow buttons; the bar itself does not change until showNextWeek or
	 * showPreviousWeek is called.
	 */
	public interface OnWeeksChangeListener {
		/**
		 * 下一周事件
		 */
		public void onNextWeek();
		/**
		 * 上一周事件
		 */
		public void onPreviousWeek();
	}
	
	////////////////////////////////　成员变量 ////////////////////////////////

	private ViewSwitcher viewSwitcher;
	
	/**
	 * The previous pair slides content down and the next pair slides it up; all four are built
	 * once in initWidgetDatas and reused for every switch.
	 */
	private Animation previousInAnimation;
	private Animation previousOutAnimation;
	private Animation nextInAnimation;
	private Animation nextOutAnimation;


	private ImageButton previousWeekButton;
	private ImageButton nextWeekButton;
	
	/**
	 * calendarToday is the caller's own Calendar from setToday, so every week step also moves that
	 * object; calendarFirstDay is a clone used only for the first label.
	 */
	private Calendar calendarToday;
	private Calendar calendarFirstDay;
	
	/**
	 * The week number shown in the label; -1 until setToday.
	 */
	private int nowWeeksIndex = -1;
	

	////////////////////////////////　构造函数 ////////////////////////////////
	
	public CourseWeekTitleView(Context context) {
		super(context);
		initDatas();
		initWidgets();
		initWidgetDatas();
		initWidgetListener();
	}
	
	public CourseWeekTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas();
		initWidgets();
		initWidgetDatas();
		initWidgetListener();
	}
	
	private void initDatas() {
		
	}
	
	/**
	 * Inflates view_weeks_title and moves its switcher and both buttons into this horizontal bar;
	 * each parent is emptied with removeAllViews because a view that still has a parent cannot be
	 * added here.
	 */
	private void initWidgets() {
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		View view = View.inflate(getContext(), R.layout.view_weeks_title, null);
		
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
		previousWeekButton = (ImageButton) view.findViewById(R.id.previous_week_button);
		nextWeekButton = (ImageButton) view.findViewById(R.id.next_week_button);
		
		if (null != viewSwitcher) {
			ViewGroup vp = (ViewGroup) viewSwitcher.getParent();
			if (null != vp) {
				vp.removeAllViews();
			}
		}
		if (null != previousWeekButton) {
			ViewGroup vp = (ViewGroup) previousWeekButton.getParent();
			if (null != vp) {
				vp.removeAllViews();
			}
		}
		if (null != nextWeekButton) {
			ViewGroup vp = (ViewGroup) nextWeekButton.getParent();
			if (null != vp) {
				vp.removeAllViews();
			}
		}
		
		/* 向自身添加上一周按钮 */
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(previousWeekButton, layoutParams);
		
		/* 向自身添加中间文本内容 */
		LayoutParams layoutParams1 = new LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
		// Weight 1 gives the switcher all the width left between the two buttons.
		layoutParams1.weight = 1;
		layoutParams1.width = LayoutParams.MATCH_PARENT;
		layoutParams1.height = LayoutParams.MATCH_PARENT;
		addView(viewSwitcher, layoutParams1);
		
		/* 向自身添加下一周按钮 */
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(nextWeekButton, layoutParams);
		
		
	}
	
	
	
	/**
	 * The offsets equal the title height, so the text moves a full bar height. With a 48 px
	 * height, previousIn starts 48 px above and slides to 0 in 400 ms, and previousOut moves 48 px
	 * down in 350 ms, both after a 100 ms delay; the next pair mirrors this upward.
	 */
	private void initWidgetDatas() {
		
		/* 向后向动画 */
		previousInAnimation = new TranslateAnimation(0, 0, -getResources().getDimensionPixelSize(R.dimen.view_weeks_title_height), 0);
		previousInAnimation.setDuration(400);
		previousInAnimation.setStartOffset(100);
		previousOutAnimation = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_weeks_title_height));
		previousOutAnimation.setDuration(350);
		previousOutAnimation.setStartOffset(100);
		
		/* 向前动画 */
		nextInAnimation = new TranslateAnimation(0, 0, getResources().getDimensionPixelSize(R.dimen.view_weeks_title_height), 0);
		nextInAnimation.setDuration(400);
		nextInAnimation.setStartOffset(100);
		nextOutAnimation = new TranslateAnimation(0, 0, 0, -getResources().getDimensionPixelSize(R.dimen.view_weeks_title_height));
		nextOutAnimation.setDuration(350);
		nextOutAnimation.setStartOffset(100);
	}
	
	private void initWidgetListener() {
		
		// Button clicks go only to the listener; the do-nothing default means clicks are ignored
		// until a listener is set.
		previousWeekButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onWeeksChangeListener.onPreviousWeek();
			}
		});
		
		nextWeekButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onWeeksChangeListener.onNextWeek();
			}
		});
	}
	
	////////////////////////////////　成员方法 ////////////////////////////////
	
	/**
	 * 下一周
	 */
	public void showNextWeek() {
		
		// Moves by a whole week and keeps the weekday; for example, the 30th of a 31-day month
		// becomes the 6th of the next month.
		calendarToday.add(Calendar.WEEK_OF_YEAR, 1);

		// The new number replaces every '*' in course_grid_view_week_index_string, so week 3
		// becomes 4, and the text goes into the hidden child before it slides in.
		nowWeeksIndex++;
		/* 设置内容 */
		((TextView)viewSwitcher.getNextView()).setText(
				getWeeksTitleString(calendarToday)
				+ getResources().getString(R.string.course_grid_view_week_index_string).replace("*", "" + nowWeeksIndex));
		
		viewSwitcher.setInAnimation(nextInAnimation);
		viewSwitcher.setOutAnimation(nextOutAnimation);
		viewSwitcher.showNext();
	}
	
	/**
	 * 上一周
	 */
	public void showPreviousWeek() {
		
		calendarToday.add(Calendar.WEEK_OF_YEAR, -1);

		// Below week 1 the label shows only the month and day, without the week-number suffix;
		// showNextWeek always adds the suffix.
		nowWeeksIndex--;
		/* 设置内容 */
		if(nowWeeksIndex<1){
			((TextView)viewSwitcher.getNextView()).setText(
					getWeeksTitleString(calendarToday));
		}else{
			((TextView)viewSwitcher.getNextView()).setText(
					getWeeksTitleString(calendarToday)
					+ getResources().getString(R.string.course_grid_view_week_index_string).replace("*", "" + nowWeeksIndex));
		}
		

		// With two children, showPrevious also brings up the child that was just filled.
		viewSwitcher.setInAnimation(previousInAnimation);
		viewSwitcher.setOutAnimation(previousOutAnimation);
		viewSwitcher.showPrevious();
	}
	
	/**
	 * 设置今天时间
	 * @param calendar 今天日期
	 * @param firstDayOfWeek 每周第一天，[Calendar.MONDAY / Calendar.SUNDAY]
	 * @param nowWeeksIndex 当前周序号
	 */
	public void setToday(Calendar calendar, int firstDayOfWeek, int nowWeeksIndex) {
		// The label here uses the clone with firstDayOfWeek set, whose month and day still match
		// the given date.
		calendarToday = calendar;
		calendarFirstDay = (Calendar) calendar.clone();
		calendarFirstDay.setFirstDayOfWeek(firstDayOfWeek);
		((TextView)viewSwitcher.getCurrentView()).setText(
				getWeeksTitleString(calendarFirstDay)
				+ getResources().getString(R.string.course_grid_view_week_index_string).replace("*", "" + nowWeeksIndex));
		this.nowWeeksIndex = nowWeeksIndex;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getWeeksTitleString(Calendar calendar) {
		
		// For example, 7 March gives monthSimple[2] followed by 7.
		return getMonthTitle(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Calendar months start at JANUARY = 0, so month_simple needs twelve entries in that order;
	 * any other value gives an empty string.
	 */
	private String getMonthTitle(int _month) {
		
		String monthSimple[] = getResources().getStringArray(R.array.month_simple);
		
		String str = "";
		switch (_month) {
		case Calendar.JANUARY:
			str = monthSimple[0];
			break;
		case Calendar.FEBRUARY:
			str = monthSimple[1];
			break;
		case Calendar.MARCH:
			str = monthSimple[2];
			break;
		case Calendar.APRIL:
			str = monthSimple[3];
			break;
		case Calendar.MAY:
			str = monthSimple[4];
			break;
		case Calendar.JUNE:
			str = monthSimple[5];
			break;
		case Calendar.JULY:
			str = monthSimple[6];
			break;
		case Calendar.AUGUST:
			str = monthSimple[7];
			break;
		case Calendar.SEPTEMBER:
			str = monthSimple[8];
			break;
		case Calendar.OCTOBER:
			str = monthSimple[9];
			break;
		case Calendar.NOVEMBER:
			str = monthSimple[10];
			break;
		case Calendar.DECEMBER:
			str = monthSimple[11];
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Reflects setToday and every later step, including values below 1.
	 */
	public int getNowWeeksIndex() {
		return nowWeeksIndex;
	}
	
	///////////////////////////　响应事件回调 /////////////////////////////
	
	/**
	 * 星期改变事件回调
	 */
	private OnWeeksChangeListener onWeeksChangeListener = new OnWeeksChangeListener() {
		@Override
		public void onPreviousWeek() {
		}
		
		@Override
		public void onNextWeek() {
		}
	};
	
	/**
	 * Replaces the do-nothing default; it takes effect on the next button click, because the click
	 * handlers read the field at that moment.
	 */
	public void setOnWeeksChangeListener(OnWeeksChangeListener _onWeeksChangeListener) {
		onWeeksChangeListener = _onWeeksChangeListener;
	}
}

/*
 * Shows a paged strip of days (dayCount cells, handed to WeeksView seven per row) and tracks one
 * highlighted "shown" day against a fixed today. The public setDatas overloads snap a start date
 * to the week's first day. The private setDatas then builds one CellCalendarData per day, asks the
 * course-count and holiday listeners about each day, and hands the list to the current WeeksView.
 * Paging points weeksView at the ViewSwitcher's hidden child, refills it and animates it in, so
 * weeksView, calendarBegin, dayCount and showDay are state shared by every method. setToday must
 * be called before any data is built.
 */
package com.garvador.app.Widget.WeekCalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekCalendar extends LinearLayout {

	/**
	 * First day of the range on screen; cell index i is this date plus i days, which is how
	 * getDayLength turns a date into a cell index.
	 */
	private Calendar calendarBegin;
	private int dayCount;
	/**
	 * Highlighted day; it may lie outside the visible range, and then no cell is marked for it.
	 */
	private Calendar showDay;
	private Calendar today;

	private View view;

	private ImageButton buttonLeft;
	private ImageButton buttonRight;
	private ViewSwitcher viewSwitcher;
	/**
	 * The WeeksView being filled; it is reassigned to the ViewSwitcher's current or next child
	 * before each rebuild.
	 */
	private WeeksView weeksView;
	/**
	 * No-op default, so callbacks can be invoked without null checks before a listener is set.
	 */
	private OnDateSelectListener onDateSelectListener = new OnDateSelectListener() {

		@Override
		public void onDateSelect(Calendar calendar) {
		}

		@Override
		public void onWeeksChange() {
		}
	};
	private WeeksView.OnItemClickListener onItemClickListener;
	private TranslateAnimation previousInAnimation;
	private TranslateAnimation previousOutAnimation;
	private TranslateAnimation nextInAnimation;
	private TranslateAnimation nextOutAnimation;
	private String tag = "WeekCalendar";

	/**
	 * Reused list: each rebuild clears and refills it, so the WeeksView is given the same list
	 * object every time.
	 */
	private ArrayList<CellCalendarData> cellCalendarDatas = new ArrayList<CellCalendarData>();
	/**
	 * maxSetData is a ticket counter guarded by lock; each SetDataTask takes the next value, so an
	 * older task can tell that a newer one has started.
	 */
	private Object lock = new Object();
	private int maxSetData = 0;

	/**
	 * Default reports -1 as the count for every day until a listener is installed.
	 */
	private OnGetDayCourseCountListener onGetDayCourseCountListener = new OnGetDayCourseCountListener() {

		@Override
		public int getDayCourseCount(Calendar calendar) {
			return-1;
		}
	};
	private OnIsHolidayListener onIsHolidayListener = new OnIsHolidayListener() {

		@Override
		public boolean getIsHoliday(Calendar calendar) {
			return false;
		}
	};

	public WeekCalendar(Context context) {
		super(context);
		initDatas();
		initWidgets();
		initWidgetsDatas();

		initWidgetsListener();
	}

	public WeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas();
		initWidgets();
		initWidgetsDatas();

		initWidgetsListener();
	}

	private void initDatas() {
		// Vertical slides sized by the widget height: paging back enters from above and leaves
		// downward, paging forward enters from below and leaves upward; entering takes 500 ms and
		// leaving takes 350 ms.
		previousInAnimation = new TranslateAnimation(0, 0,
				-getResources().getDimensionPixelSize(R.dimen.week_calender_height_dimens), 0);
		previousInAnimation.setDuration(500);
		previousOutAnimation = new TranslateAnimation(0, 0, 0, getResources()
				.getDimensionPixelSize(R.dimen.week_calender_height_dimens));
		previousOutAnimation.setDuration(350);
		nextInAnimation = new TranslateAnimation(0, 0, getResources()
				.getDimensionPixelSize(R.dimen.week_calender_height_dimens), 0);
		nextInAnimation.setDuration(500);
		nextOutAnimation = new TranslateAnimation(0, 0, 0,
				-getResources().getDimensionPixelSize(R.dimen.week_calender_height_dimens));
		nextOutAnimation.setDuration(350);
	}

	private void initWidgets() {
		// Inflated without a parent, then added below with full width and wrapped height.
		view = inflate(getContext(), R.layout.layout_calendar, null);
		buttonLeft = (ImageButton) view.findViewById(R.id.ImageButton_left);
		buttonRight = (ImageButton) view.findViewById(R.id.ImageButton_right);
		weeksView = (WeeksView) view.findViewById(R.id.weeksView1);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher1);

		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}

	private void initWidgetsDatas() {

	}

	private void initWidgetsListener() {
		setOnClickListener();
		setImageButtonListener();
	}

	/**
	 * Passes a ready list straight through, leaving calendarBegin, showDay and the paging state
	 * unchanged.
	 */
	public void setDatas(ArrayList<CellCalendarData> cellCalendarDatas) {
		weeksView.setDatas(cellCalendarDatas, 7);
	}

	/**
	 * Rebuilds the same range, for example after listener results change; calendarBegin must
	 * already have been set by a setDatas overload.
	 */
	public void refreshData() {
		setDatas(calendarBegin, dayCount);
	}

	private void setDatas(Calendar calendarBegin, int dayCount) {
		// The field keeps a clone because the loop below advances the argument day by day; paging
		// passes the field itself, and the clone keeps the stored start on the first day.
		this.calendarBegin = (Calendar) calendarBegin.clone();
		this.dayCount = dayCount;
		cellCalendarDatas.clear();
		for (int i = 0; i < dayCount; i++) {
			CellCalendarData cellCalendarData = new CellCalendarData();
			cellCalendarData.month = calendarBegin.get(Calendar.MONTH);
			cellCalendarData.day = calendarBegin.get(Calendar.DAY_OF_MONTH);
			// Only the first of a month shows the month label; a holiday below replaces it.
			if (cellCalendarData.day == 1) {
				cellCalendarData.isShowMonth = true;
				cellCalendarData.monthString = getMonthTitle(cellCalendarData.month);
			} else {
				cellCalendarData.isShowMonth = false;
			}

			// Only the first row of seven cells carries weekday titles.
			if (i < 7) {
				cellCalendarData.title = getWeekTitle(calendarBegin.get(Calendar.DAY_OF_WEEK));
			}

			// Listeners receive clones, so they cannot move the loop's date.
			cellCalendarData.count = onGetDayCourseCountListener
					.getDayCourseCount((Calendar) calendarBegin.clone());
			if (onIsHolidayListener.getIsHoliday((Calendar) calendarBegin.clone())) {
				cellCalendarData.isShowMonth = true;
				cellCalendarData.monthString = getResources().getString(R.string.string_holiday_2);
			}

			// Today is checked second so that it wins when the shown day is today; other cells
			// keep the dayType that CellCalendarData starts with.
			if (isSameDay(calendarBegin, showDay)) {
				cellCalendarData.dayType = CellCalendarData.DAY_TYPE.DAY_SHOW;
			}
			if (isSameDay(calendarBegin, today)) {
				cellCalendarData.dayType = CellCalendarData.DAY_TYPE.DAY_TODAY;
			}

			// Calendar.before compares full instants, so the time of day in both calendars affects
			// the result for the cell on today's date.
			if (isBefore(calendarBegin, today)) {
				cellCalendarData.isOutOfDate = true;
			} else {
				cellCalendarData.isOutOfDate = false;
			}

			cellCalendarDatas.add(cellCalendarData);
			calendarBegin.add(Calendar.DATE, 1);
		}

		weeksView.setDatas(cellCalendarDatas, 7);

	}

	public void setDatas(int beginOfWeek, int dayCount) {
		Calendar calendar = Calendar.getInstance();
		// With Monday-first weeks and today a Sunday, the date first moves back one week before
		// DAY_OF_WEEK is set to the week's first day.
		if (beginOfWeek == Calendar.MONDAY) {
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				calendar.add(Calendar.WEEK_OF_MONTH, -1);
			}
		}
		calendar.setFirstDayOfWeek(beginOfWeek);
		calendar.set(Calendar.DAY_OF_WEEK, beginOfWeek);

		this.dayCount = dayCount;
		// Fills whichever switcher child is visible, since no page animation runs here.
		weeksView = (WeeksView) viewSwitcher.getCurrentView();

		setDatas((Calendar) calendar.clone(), dayCount);
	}

	public void setDatas(Calendar calendar, int beginOfWeek, int dayCount) {

		// Same snapping as the overload above, but it changes the caller's calendar in place.
		if (beginOfWeek == Calendar.MONDAY) {
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				calendar.add(Calendar.WEEK_OF_MONTH, -1);
			}
		}
		calendar.setFirstDayOfWeek(beginOfWeek);
		calendar.set(Calendar.DAY_OF_WEEK, beginOfWeek);

		this.dayCount = dayCount;
		weeksView = (WeeksView) viewSwitcher.getCurrentView();

		setDatas((Calendar) calendar.clone(), dayCount);
	}

	private void setOnClickListener() {
		// Installs one shared listener object and creates it on first use; paging calls this again
		// to bind it to the newly current WeeksView.
		if (onItemClickListener != null) {
			weeksView.setOnItemClickListener(onItemClickListener);
		} else {
			onItemClickListener = new WeeksView.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int i) {
					// Cell i maps to calendarBegin plus i days. Example: the range starts Monday,
					// showDay is Wednesday (index 2) and Friday is tapped (i=4), so cell 2 is
					// reset, showDay becomes Friday and cell 4 is marked.
					Calendar calendar = (Calendar) calendarBegin.clone();
					int dayLength = getDayLength(calendarBegin, showDay);
					// The old highlight is cleared only when it lies inside the visible range.
					if (dayLength >= 0 && dayLength < dayCount) {
						weeksView.setDayType(dayLength, CellCalendarData.DAY_TYPE.DAY_NONE);
						calendar.add(Calendar.DATE, i);
						showDay = calendar;
					} else {
						calendar.add(Calendar.DATE, i);
						showDay = calendar;
					}
					dayLength = getDayLength(calendarBegin, showDay);
					weeksView.setDayType(dayLength, CellCalendarData.DAY_TYPE.DAY_SHOW);
					onDateSelectListener.onDateSelect((Calendar) calendar.clone());
				}
			};
			weeksView.setOnItemClickListener(onItemClickListener);
		}
	}

	private void setImageButtonListener() {
		OnClickListener onClickListenerLeft = new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPreviousDays(true);
			}
		};
		buttonLeft.setOnClickListener(onClickListenerLeft);
		OnClickListener onClickListenerRight = new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNextDays(true);
			}
		};
		buttonRight.setOnClickListener(onClickListenerRight);
	}

	public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
		this.onDateSelectListener = onDateSelectListener;
	}

	@SuppressLint("NewApi")
	public boolean showNextDay(boolean showNextDaysAuto) {
		// showDay moves forward first and stays moved even when false is returned.
		showDay.add(Calendar.DATE, 1);

		int dayLength = getDayLength(calendarBegin, showDay);
		Log.d(tag, "day length=" + dayLength);
		// Example with dayCount 7: moving past index 6 gives dayLength 7, so either the next page
		// loads (which resets showDay to that page's first day) or false is returned.
		if (dayLength >= dayCount) {
			if (showNextDaysAuto) {
				showNextDays(false);
			} else {
				return false;
			}
		} else {
			// Index 0 has no previous cell on this page to clear.
			if (dayLength - 1 >= 0) {
				weeksView.setDayType(dayLength - 1, CellCalendarData.DAY_TYPE.DAY_NONE);
			}
			weeksView.setDayType(dayLength, CellCalendarData.DAY_TYPE.DAY_SHOW);
		}
		return true;
	}

	/**
	 * The two indexes are checked separately, so a previous day off this page is not cleared, and
	 * a target off the page returns false without marking anything.
	 */
	private boolean showDay(Calendar showDay, Calendar lastShowDay) {
		int dayLength = getDayLength(calendarBegin, showDay);
		int lastDayLength = getDayLength(calendarBegin, lastShowDay);
		if (dayLength < dayCount && dayLength >= 0) {
			if (lastDayLength >= 0 && lastDayLength < dayCount) {
				weeksView.setDayType(lastDayLength, CellCalendarData.DAY_TYPE.DAY_NONE);
			}
			weeksView.setDayType(dayLength, CellCalendarData.DAY_TYPE.DAY_SHOW);
			return true;
		}
		return false;
	}

	public boolean showPreviousDay(boolean showPreviousDaysAuto) {
		// Stepping back from index 0 gives -1, which either pages back (showDay then becomes the
		// new page's last day) or returns false.
		showDay.add(Calendar.DATE, -1);
		int dayLength = getDayLength(calendarBegin, showDay);
		if (dayLength < 0) {
			if (showPreviousDaysAuto) {
				showPreviousDays(false);
			} else {
				return false;
			}
		} else {
			if (dayLength + 1 < dayCount) {
				weeksView.setDayType(dayLength + 1, CellCalendarData.DAY_TYPE.DAY_NONE);
			}
			weeksView.setDayType(dayLength, CellCalendarData.DAY_TYPE.DAY_SHOW);
		}
		return true;
	}

	public void showNextDays(boolean selectDate) {
		// The range moves and weeksView switches to the hidden child before setDatas, so the new
		// cells land in the child that is about to slide in.
		calendarBegin.add(Calendar.DAY_OF_YEAR, dayCount);
		weeksView = (WeeksView) viewSwitcher.getNextView();
		// Paging forward selects the first day of the new range.
		showDay = (Calendar) calendarBegin.clone();
		setOnClickListener();
		setDatas(calendarBegin, dayCount);
		viewSwitcher.setInAnimation(nextInAnimation);
		viewSwitcher.setOutAnimation(nextOutAnimation);
		viewSwitcher.showNext();
		// true reports the new showDay as a selection; false reports only the page change.
		if (selectDate) {
			onDateSelectListener.onDateSelect((Calendar) showDay.clone());
		} else {
			onDateSelectListener.onWeeksChange();
		}
	}

	public void showPreviousDays(boolean selectDate) {
		calendarBegin.add(Calendar.DAY_OF_YEAR, -dayCount);
		// Paging back selects the last day of the new range: begin plus dayCount - 1.
		showDay = (Calendar) calendarBegin.clone();
		showDay.add(Calendar.DATE, dayCount - 1);
		// A ViewSwitcher holds two children, so getNextView returns the same hidden child that
		// showPrevious brings in.
		weeksView = (WeeksView) viewSwitcher.getNextView();
		setDatas(calendarBegin, dayCount);
		setOnClickListener();
		viewSwitcher.setInAnimation(previousInAnimation);
		viewSwitcher.setOutAnimation(previousOutAnimation);
		viewSwitcher.showPrevious();
		Log.d(tag, "day of year=" + showDay.get(Calendar.DAY_OF_YEAR));
		if (selectDate) {
			onDateSelectListener.onDateSelect((Calendar) showDay.clone());
		} else {
			onDateSelectListener.onWeeksChange();
		}
	}

	public void setToday(Calendar today) {
		// Stored without copying, and showDay starts as a clone of it; call this before any
		// setDatas, since cell building reads both.
		this.today = today;
		showDay = (Calendar) today.clone();
	}

	public void setShowCalendar(Calendar calendar) {
		// Keeps the old object so that its cell can be cleared; only the on-page highlight
		// changes, and the range is not moved to reach a day off the page.
		Calendar lastShowDay = showDay;
		showDay = (Calendar) calendar.clone();
		showDay(showDay, lastShowDay);
	}

	public Calendar getShowCalendar() {
		return (Calendar) showDay.clone();
	}

	private boolean isSameDay(Calendar date1, Calendar date2) {
		// Compares day of year and year, each read in its own calendar's zone.
		return date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
	}

	private boolean isBefore(Calendar date1, Calendar date2) {
		return date1.before(date2);
	}

	/**
	 * Whole days between the local dates of the two calendars, using each calendar's zone and DST
	 * offset and 86,400,000 ms per day.
	 */
	private int getDayLength(Calendar date1, Calendar date2) {
		long timeLength1 = (date1.getTimeInMillis() + date1.get(Calendar.ZONE_OFFSET)
				+ date1.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000);
		long timeLength2 = (date2.getTimeInMillis() + date2.get(Calendar.ZONE_OFFSET)
				+ date2.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000);
		Log.d(tag, "time begin=" + timeLength1);
		Log.d(tag, "time end=" + timeLength2);
		// Example: date1 at local midnight of day N and date2 at local 23:00 of day N+2 divide to
		// N and N+2, giving 2; a date2 earlier than date1 gives a negative count.
		long length = timeLength2 - timeLength1;
		return (int) length;
	}

	private String getWeekTitle(int week) {
		String title = "";
		String[] weekSimple = getResources().getStringArray(R.array.weeks_simple);
		// Calendar.SUNDAY to SATURDAY (1 to 7) map to array indexes 0 to 6; any other value gives
		// an empty title.
		switch (week) {
		case Calendar.SUNDAY:
			title = weekSimple[0];
			break;
		case Calendar.MONDAY:
			title = weekSimple[1];
			break;
		case Calendar.TUESDAY:
			title = weekSimple[2];
			break;
		case Calendar.WEDNESDAY:
			title = weekSimple[3];
			break;
		case Calendar.THURSDAY:
			title = weekSimple[4];
			break;
		case Calendar.FRIDAY:
			title = weekSimple[5];
			break;
		case Calendar.SATURDAY:
			title = weekSimple[6];
			break;
		default:
			break;
		}
		return title;
	}

	private String getMonthTitle(int month) {
		String title = "";
		String[] monthSimple = getResources().getStringArray(R.array.month_simple);
		// Calendar.MONTH is already 0-based, so case n reads index n; values outside 0 to 11 give
		// an empty title.
		switch (month) {
		case 0:
			title = monthSimple[0];
			break;
		case 1:
			title = monthSimple[1];
			break;
		case 2:
			title = monthSimple[2];
			break;
		case 3:
			title = monthSimple[3];
			break;
		case 4:
			title = monthSimple[4];
			break;
		case 5:
			title = monthSimple[5];
			break;
		case 6:
			title = monthSimple[6];
			break;
		case 7:
			title = monthSimple[7];
			break;
		case 8:
			title = monthSimple[8];
			break;
		case 9:
			title = monthSimple[9];
			break;
		case 10:
			title = monthSimple[10];
			break;
		case 11:
			title = monthSimple[11];
			break;
		default:
			break;
		}
		return title;
	}

	/**
	 * Builds the same cells off the UI thread, without the holiday check, and applies them only if
	 * it is still the newest task.
	 */
	public class SetDataTask extends AsyncTask<Calendar, Integer, Boolean> {

		private int selfSetData;
		private ArrayList<CellCalendarData> selfCalendarDatas;
		private long begin = 0;

		@Override
		protected Boolean doInBackground(Calendar... calendar) {
			Calendar calendarBegin = calendar[0];
			// Reads dayCount, showDay and today from the widget while running in the background,
			// and advances the calendar it was given.
			for (int i = 0; i < dayCount; i++) {
				CellCalendarData cellCalendarData = new CellCalendarData();
				cellCalendarData.month = calendarBegin.get(Calendar.MONTH);
				cellCalendarData.day = calendarBegin.get(Calendar.DAY_OF_MONTH);
				if (cellCalendarData.day == 1) {
					cellCalendarData.isShowMonth = true;
					cellCalendarData.monthString = getMonthTitle(cellCalendarData.month);
				} else {
					cellCalendarData.isShowMonth = false;
				}

				if (i < 7) {
					cellCalendarData.title = getWeekTitle(calendarBegin.get(Calendar.DAY_OF_WEEK));
				}
				cellCalendarData.count = onGetDayCourseCountListener
						.getDayCourseCount((Calendar) calendarBegin.clone());
				if (isSameDay(calendarBegin, showDay)) {
					cellCalendarData.dayType = CellCalendarData.DAY_TYPE.DAY_SHOW;
				}
				if (isSameDay(calendarBegin, today)) {
					cellCalendarData.dayType = CellCalendarData.DAY_TYPE.DAY_TODAY;
				}

				if (isBefore(calendarBegin, today)) {
					cellCalendarData.isOutOfDate = true;
				} else {
					cellCalendarData.isOutOfDate = false;
				}

				selfCalendarDatas.add(cellCalendarData);
				calendarBegin.add(Calendar.DATE, 1);

			}
			Log.d(tag, "length= " + (System.currentTimeMillis() - begin));
			try {
				// During this 1-second pause, any task started later raises maxSetData, so the
				// check below fails and this task's cells are dropped.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// only the most recently started task gets to show its data
			if (selfSetData == maxSetData) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.d(tag, "setDataIs " + toString() + "=" + selfSetData);
				// onPostExecute runs on the UI thread and writes to whichever weeksView is current
				// at that moment.
				weeksView.setDatas(selfCalendarDatas, 7);
			}
		}

		@Override
		protected void onPreExecute() {
			synchronized (lock) {
				// Tickets start at 1, and each new task gets a number higher than every earlier
				// one.
				maxSetData++;
				selfSetData = maxSetData;
				begin = System.currentTimeMillis();
			}
			selfCalendarDatas = new ArrayList<CellCalendarData>();
		}

	}

	/**
	 * onDateSelect receives a clone of the chosen day; onWeeksChange fires for paging that
	 * selected no date.
	 */
	public interface OnDateSelectListener {
		public void onDateSelect(Calendar calendar);

		public void onWeeksChange();
	}

	/**
	 * Does the same as the left and right arrow buttons.
	 */
	public void onClickLeft(View view) {
		showPreviousDays(true);
	}

	public void onClickRight(View view) {
		showNextDays(true);
	}

	public void setOnIsHolidayListener(OnIsHolidayListener onIsHolidayListener) {
		this.onIsHolidayListener = onIsHolidayListener;
	}

	public interface OnIsHolidayListener {
		public boolean getIsHoliday(Calendar day);
	}

	public interface OnGetDayCourseCountListener {
		public int getDayCourseCount(Calendar day);
	}

	public void setOnGetDayCourseCountListener(
			OnGetDayCourseCountListener onGetDayCourseCountListener) {
		this.onGetDayCourseCountListener = onGetDayCourseCountListener;
	}
}

/*
 * Builds a scrollable timetable: a seven-column weekday header above a ListView whose rows are
 * lessons and whose cells are weekdays. setNowData stores today's position in static fields shared
 * by every instance. setDatas then fills the header labels, wraps the row data in
 * CourseItemAdapter, and styles the header and cells as past, today or future by comparing the
 * shown week, column and row with those statics. Clicks on a row, its time column or a cell all go
 * to one OnCourseClickListener, which does nothing until setOnCourseClickListener replaces it.
 * setNowData should run before setDatas, because setDatas reads the statics right away.
 */
package com.garvador.app.TimetableWidget.Widget.CourseGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * CourseGridView.java
 * 可滚动的课程表控件，请调用setDatas()设置数据内容。
 *
 */
public class CourseGridView extends LinearLayout {
	
	////////////////////////////////　成员变量 ////////////////////////////////
	
	private LinearLayout linearLayout_week_title;
	/**
	 * Holds one CourseItemData per row; initWidget takes it out of the inflated layout and adds it
	 * to this view.
	 */
	private ListView listView_course_grid_view;
	
	/**
	 * These are static, so one setNowData call applies to every CourseGridView; all start at -1
	 * until then.
	 */
	private static int nowDayIndex = -1;
	private static int nowWeekIndex = -1;
	private static int nowWeeksIndex = -1;
	/**
	 * The week shown by this instance, set by setDatas; the adapter reads it to choose between the
	 * past, today and future styles.
	 */
	private int weeksIndex = -1;
	/**
	 * Sets the header column order: MONDAY puts Monday first, and any other value puts Sunday
	 * first.
	 */
	private static int firstDayOfWeek = Calendar.MONDAY;
	
	////////////////////////////////　构造函数 ////////////////////////////////
	
	public CourseGridView(Context context) {
		super(context);
		// initWidget must run first, because initWidgetsData dereferences the ListView it moves;
		// the layout must therefore contain listView_course_grid_view.
		initWidget();
		initWidgetsData();
	}
	
	public CourseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
		initWidgetsData();
	}
	
	/**
	 * Inflates view_course_grid without a root, then detaches the week title bar and the ListView
	 * from their inflated parents and adds them to this vertical layout, title first; a view can
	 * have only one parent, so removeView must come before addView.
	 */
	private void initWidget() {
		
		/* 将自身定义为垂直排列*/
		setOrientation(LinearLayout.VERTICAL);
		
		/* 初始化主界面 */
		View view = View.inflate(getContext(), R.layout.view_course_grid, null);
		
		/* 初始化周视图标题栏 */
		linearLayout_week_title = (LinearLayout) view.findViewById(R.id.week_title_linearlayout);
		if (null != linearLayout_week_title) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			/* 从父视图中分离出 */
			ViewGroup vp = (ViewGroup) linearLayout_week_title.getParent();
			if (null != vp) {
				vp.removeView(linearLayout_week_title);
				// The gap below the title bar comes from a dimension resource.
				layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.course_week_tilte_padding);
				addView(linearLayout_week_title, layoutParams);
			}
		}
		
		
		/* 课程表主体视图 */
		listView_course_grid_view = (ListView) view.findViewById(R.id.listView_course_grid_view);
		if (null != listView_course_grid_view) {
			// The list fills the height left under the title bar.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			/* 从父视图中分离出 */
			ViewGroup vp = (ViewGroup) listView_course_grid_view.getParent();
			if (null != vp) {
				vp.removeView(listView_course_grid_view);
				addView(listView_course_grid_view, layoutParams);
			}
		}
	}
	
	/**
	 * Only styles the list: a transparent cache colour hint, a divider drawn from a colour
	 * resource, and a divider height taken from a dimension.
	 */
	private void initWidgetsData() {
		/* 调整ListView样式 */
		listView_course_grid_view.setCacheColorHint(0); /* 去掉滚动时的背景色 */
		listView_course_grid_view.setDivider(getResources().getDrawable(R.color.course_grid_view_driver_color)); /* 设置分割线 */
		listView_course_grid_view.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.course_grid_view_listview_driver_height)); /* 设置分割线的高度 */
	}
	
	////////////////////////////////　成员方法 ////////////////////////////////

	/**
	 * 设置课程视图的内容
	 * @param courseItemDatas
	 */
	public void setDatas(ArrayList<CourseItemData> courseItemDatas, int weeksIndex) {
		// Stored before the adapter is built, because the adapter's getView reads
		// courseGridView.weeksIndex whenever rows are laid out.
		this.weeksIndex = weeksIndex;
		/* 设置课程表Adapter */
		CourseItemAdapter courseItemAdapter = new CourseItemAdapter(getContext(), this, courseItemDatas);
		// Each call makes a new adapter, so the list rebuilds its rows; the adapter keeps the
		// caller's list object itself.
		listView_course_grid_view.setAdapter(courseItemAdapter);
		/* 设置周标题栏日期或星期 */
		if (Calendar.MONDAY == firstDayOfWeek) {
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_1)).setText(getWeekTitle(Calendar.MONDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_2)).setText(getWeekTitle(Calendar.TUESDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_3)).setText(getWeekTitle(Calendar.WEDNESDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_4)).setText(getWeekTitle(Calendar.THURSDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_5)).setText(getWeekTitle(Calendar.FRIDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_6)).setText(getWeekTitle(Calendar.SATURDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_7)).setText(getWeekTitle(Calendar.SUNDAY));
		} else {
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_1)).setText(getWeekTitle(Calendar.SUNDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_2)).setText(getWeekTitle(Calendar.MONDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_3)).setText(getWeekTitle(Calendar.TUESDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_4)).setText(getWeekTitle(Calendar.WEDNESDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_5)).setText(getWeekTitle(Calendar.THURSDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_6)).setText(getWeekTitle(Calendar.FRIDAY));
			((TextView) linearLayout_week_title.findViewById(R.id.textView_week_7)).setText(getWeekTitle(Calendar.SATURDAY));
		}
		/* 设置标题栏状态 */
		int textId[] = new int[] {
				R.id.textView_week_1,
				R.id.textView_week_2,
				R.id.textView_week_3,
				R.id.textView_week_4,
				R.id.textView_week_5,
				R.id.textView_week_6,
				R.id.textView_week_7
		};
		// Resets every label to the future style first, so a header reused for another week loses
		// its old highlighting.
		for (int i = 0; i < textId.length; i++) {
			((TextView) linearLayout_week_title.findViewById(textId[i])).setTextColor(getResources().getColor(R.color.course_grid_title_color_future));
			((TextView) linearLayout_week_title.findViewById(textId[i])).setBackgroundResource(R.drawable.week_nowday_2_none);
		}
		// Only for the current week, the nowWeekIndex label gets the today style and the labels
		// before it get the past style. nowWeekIndex must then be 0 to 6, since it indexes textId;
		// for example, 2 marks the third label as today and the first two as past.
		if (weeksIndex == nowWeeksIndex) {// 如果一样则设置当天的样式状态
			((TextView) linearLayout_week_title.findViewById(textId[nowWeekIndex])).setTextColor(getResources().getColor(R.color.course_grid_title_color_now));
			((TextView) linearLayout_week_title.findViewById(textId[nowWeekIndex])).setBackgroundResource(R.drawable.week_nowday_2);
			for (int i = 0; i < nowWeekIndex; i++) {
				((TextView) linearLayout_week_title.findViewById(textId[i])).setTextColor(getResources().getColor(R.color.course_grid_title_color_pass));
				((TextView) linearLayout_week_title.findViewById(textId[i])).setBackgroundResource(R.drawable.week_nowday_2_none);
			}
		}
	}
	
	/**
	 * 设置今日时间数据
	 * @param _firstDayOfWeek
	 * @param _nowWeeksIndex
	 * @param _nowWeekIndex
	 * @param _nowDayIndex
	 */
	public static void setNowData(int _firstDayOfWeek, int _nowWeeksIndex, int _nowWeekIndex, int _nowDayIndex) {
		// Static setter: the values apply to every CourseGridView and take effect on the next
		// setDatas or row redraw.
		firstDayOfWeek = _firstDayOfWeek;
		nowWeeksIndex = _nowWeeksIndex;
		nowWeekIndex = _nowWeekIndex;
		nowDayIndex = _nowDayIndex;
	}
	
	/**
	 * Replaces the do-nothing default and hooks row clicks on the ListView only from this point.
	 * Cell and time-column clicks read onCourseClickListener at click time, so they use whichever
	 * listener is current.
	 */
	public void setOnCourseClickListener(OnCourseClickListener _onCourseClickListener) {
		onCourseClickListener = _onCourseClickListener;
		listView_course_grid_view.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Forwards a row click to onClickTimeListener, passing the row position as dayIndex; the row
	 * id argument is not used.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			onCourseClickListener.onClickTimeListener(arg2);
		}
	};
	
	/**
	 * Maps a Calendar day constant to strings_week_simple, with Monday at index 0, so the array
	 * needs at least seven entries. Any other value returns an empty string.
	 */
	private String getWeekTitle(int week) {
		// The resource array is reloaded on every call, which happens seven times per setDatas.
		String weekSimple[] = getResources().getStringArray(R.array.strings_week_simple);
		String str = "";
		switch (week) {
		case Calendar.MONDAY:
			str = weekSimple[0];
			break;
		case Calendar.TUESDAY:
			str = weekSimple[1];
			break;
		case Calendar.WEDNESDAY:
			str = weekSimple[2];
			break;
		case Calendar.THURSDAY:
			str = weekSimple[3];
			break;
		case Calendar.FRIDAY:
			str = weekSimple[4];
			break;
		case Calendar.SATURDAY:
			str = weekSimple[5];
			break;
		case Calendar.SUNDAY:
			str = weekSimple[6];
			break;
		default:
			break;
		}
		return str;
	}
	
	///////////////////////////　课程表ListView(课程表)　/////////////////////////
	/**
	 * 
	 * CourseItemAdapter.java
	 * 课程表适配器
	 *
	 */
	public static class CourseItemAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<CourseItemData> courseItemDatas = null;
		/**
		 * Back reference used to read the shown week and the current click listener, both when
		 * rows are bound and when they are clicked.
		 */
		CourseGridView courseGridView;
		
		public CourseItemAdapter(Context context, CourseGridView courseGridView, ArrayList<CourseItemData> courseItemDatas) {
			this.context = context;
			this.courseItemDatas = courseItemDatas;
			this.courseGridView = courseGridView;
		}
		
		@Override
		public int getCount() {
			// One row per CourseItemData; the list must not be null.
			return courseItemDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads courseItemDatas directly instead of going through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Builds or reuses one row: the time column on the left and one cell per CourseData on
			// the right. The row position serves as dayIndex, and each cell's index serves as
			// weekIndex.
			View courseGridItemView = convertView;
			
			final CourseItemData courseItemData = courseItemDatas.get(position);
			
			// Cells are created only for a fresh row: one per entry of that row's courseDatas,
			// with ids 0, 1, 2 and so on, and equal weight so they share the width. A recycled row
			// keeps its old cells, so every row needs the same number of entries for
			// findViewById(i) below to find each cell.
			if (null == courseGridItemView) {
				
				courseGridItemView = View.inflate(context, R.layout.view_course_grid_item, null);
				LinearLayout courseLayout = (LinearLayout) courseGridItemView.findViewById(R.id.course_layout);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.weight = 1.0f;
				for (int i = 0; i < courseItemData.courseDatas.size(); i++) {
					View cellView = View.inflate(context, R.layout.view_course_grid_cell, null);
					cellView.setId(i);
					courseLayout.addView(cellView, layoutParams);
				}
			}
			
			/* 取出Item对应的数据视图 */
			final int _dayIndex = position;
			TextView textView_time = (TextView) courseGridItemView.findViewById(R.id.textView_time);
			LinearLayout time_linearlayout = (LinearLayout) courseGridItemView.findViewById(R.id.time_linearlayout);
			LinearLayout course_layout = (LinearLayout) courseGridItemView.findViewById(R.id.course_layout);
			
			/* 设置时间视图 */
			textView_time.setText(courseItemData.time);
			// A new listener is made on each bind, so a recycled row reports its current position.
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					courseGridView.onCourseClickListener.onClickTimeListener(_dayIndex);
				}
			};
			time_linearlayout.setOnClickListener(onClickListener);
			time_linearlayout.setBackgroundResource(R.drawable.course_time_statu);
			
			/* 设置课程视图 */
			final ArrayList<CourseItemData.CourseData> courseDatas = courseItemData.courseDatas;
			for (int i = 0; i < courseDatas.size(); i++) {// Item里面的多个课程
				
				// Finds the cell by the id it was given at creation; the ids 0 to n-1 are unique
				// only within this row.
				final View cellView = course_layout.findViewById(i);
				
				final int _weekIndex = i;
				
				LinearLayout course_color_linearlayout = (LinearLayout) cellView.findViewById(R.id.course_color_linearlayout);
				TextView textView_name = (TextView) cellView.findViewById(R.id.textView_name);
				TextView textView_position = (TextView) cellView.findViewById(R.id.textView_position);
				TextView textView_teacher = (TextView) cellView.findViewById(R.id.textView_teacher);
				
				/* 先设置课程数据 */
				if (null == courseDatas.get(i)) {
					// A null CourseData shows an empty cell with a transparent colour bar, which
					// also clears text left over from a recycled row.
					textView_name.setText("");
					textView_position.setText("");
					textView_teacher.setText("");
					course_color_linearlayout.setBackgroundColor(0);
				} else {
					textView_name.setText(courseDatas.get(i).courseName);
					textView_position.setText(courseDatas.get(i).coursePosition);
					textView_teacher.setText(courseDatas.get(i).courseTeacher);
					course_color_linearlayout.setBackgroundColor(courseDatas.get(i).color);
				}
				
				/* 设置样式状态 */
				if (courseGridView.weeksIndex == nowWeeksIndex) {
					if ((_weekIndex == nowWeekIndex)) {// 当天
						if (_dayIndex == nowDayIndex) {
							cellView.setBackgroundResource(R.drawable.course_now_statu);
							textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_now));
							textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_now));
							textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_now));
						}else if ((_dayIndex > nowDayIndex) && (nowDayIndex != -1)) {// 将来
							cellView.setBackgroundResource(R.drawable.course_future_statu);
							textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
							textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
							textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
						}else {// 过去
							cellView.setBackgroundResource(R.drawable.course_past_statu);
							textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
							textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
							textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
						}
					} else if (_weekIndex > nowWeekIndex) {// 将来
						cellView.setBackgroundResource(R.drawable.course_future_statu);
						textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
						textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
						textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
					} else {// 过去
						cellView.setBackgroundResource(R.drawable.course_past_statu);
						textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
						textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
						textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
					}
				} else if (courseGridView.weeksIndex > nowWeeksIndex) {// 将来
					cellView.setBackgroundResource(R.drawable.course_future_statu);
					textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
					textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
					textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_future));
				} else {// 过去
					cellView.setBackgroundResource(R.drawable.course_past_statu);
					textView_name.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
					textView_position.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
					textView_teacher.setTextColor(cellView.getResources().getColor(R.color.course_grid_title_color_pass));
				}
				
				/* 设置点击响应事件 */
				
				OnClickListener onClickListener_cell = new OnClickListener() {
					@Override
					public void onClick(View v) {
						courseGridView.onCourseClickListener.onClickCourse(
								cellView,
								null == courseDatas.get(_weekIndex) ? "" : courseDatas.get(_weekIndex).courseName,
								_weekIndex,
								_dayIndex);
					}
				};
				// A click sends the cell view, its course name (or an empty string for a null
				// entry), the column as weekIndex and the row as dayIndex. courseDatas is read at
				// click time, so later changes to that list show up in the callback.
				cellView.setOnClickListener(onClickListener_cell);
			}
			
			return courseGridItemView;
		}

	}
	
	/**
	 * One timetable row: the time label plus one optional CourseData per weekday column; null
	 * entries are allowed and draw as empty cells.
	 */
	public static class CourseItemData {
		
		public String time;
		
		public ArrayList<CourseData> courseDatas = null;
		
		//////////////////　课程数据结构 //////////////////
		
		public static class CourseData {
			public String courseName;
			public String courseTeacher;
			public String coursePosition;
			/**
			 * ARGB colour for the cell's colour bar; 0 gives a transparent bar.
			 */
			public int color = 0;
		}
	}
	
	///////////////////////////　响应事件回调 /////////////////////////////
	
	/**
	 * CourseGridClickListener
	 * 响应点击事件
	 */
	public interface OnCourseClickListener {
		/**
		 * 
		 * @param view 控件
		 * @param courseName 课程名
		 * @param weekIndex 所在星期几
		 * @param dayIndex 所在第几节课
		 */
		public void onClickCourse(View view, String courseName, int weekIndex, int dayIndex);
		/**
		 * Called with the row position when a row or its time column is clicked.
		 */
		public void onClickTimeListener(int dayIndex);
	}
	
	/**
	 * A do-nothing default, so clicks that happen before setOnCourseClickListener still have a
	 * listener to call.
	 */
	OnCourseClickListener onCourseClickListener = new OnCourseClickListener() {
		@Override
		public void onClickCourse(View view, String courseName, int weekIndex, int dayIndex) {
		}
		
		@Override
		public void onClickTimeListener(int dayIndex) {
		}
	};
	
}

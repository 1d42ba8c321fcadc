/*
 * Shows a list of courses with one check box per row, and keeps the checked state in a boolean
 * array indexed by the same positions as the adapter's course list. The inner adapter inflates and
 * fills the rows. The outer view flips array entries on taps. After each tap or scroll it copies
 * the array into the check boxes of the rows on screen, because recycled rows would otherwise keep
 * the checks of earlier positions. setDatas replaces the list and clears every entry, so it has to
 * run before any query or toggle.
 */
package com.garvador.app.TimetableWidget.SharedCourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvador.java.OTSCourseTable.OTSCourse;

import java.util.ArrayList;

public class CheckableListView extends ListView implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	public static class CourseData {
		public String courseName;
		public String courseCategory;
		public String courseTeacher;
		public String courseWeek;
	}

	public class SelectCourseAdaptor extends BaseAdapter {

		private ArrayList<OTSCourse.Course> courseDatas = new ArrayList<OTSCourse.Course>();
		private Context context;

		public SelectCourseAdaptor(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return courseDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The check box is made non-clickable once, when the row is first inflated. A tap
				// on it then falls through to the row, and onItemClick toggles the stored state.
				convertView = View.inflate(context, R.layout.layout_selectcourse_course, null);
				((CheckBox) convertView.findViewById(R.id.checkBox_select)).setClickable(false);
			}
			OTSCourse.Course a_course = courseDatas.get(position);
			TextView course_name = (TextView) convertView.findViewById(R.id.textView_course_name);
			course_name.setText(a_course.course_name);
			TextView course_teacher = (TextView) convertView.findViewById(R.id.textView_course_teacher);
			course_teacher.setText(a_course.course_teacher);
			TextView category = (TextView) convertView.findViewById(R.id.textView_category);
			// Concatenating with an empty string turns the category into text before it is shown.
			category.setText("" + a_course.course_category);
			TextView week = (TextView) convertView.findViewById(R.id.textView_week);
			// A course with no in-class entry throws here. The exception is logged and the week
			// field is cleared.
			try {
				// Only the first in-class entry is shown, with its start week plus one. For
				// example, from 0 and to 16 display as "1-16".
				week.setText("" + (a_course.inclassInfos.get(0).course_week_from + 1L) + "-"
						+ (a_course.inclassInfos.get(0).course_week_to));
			} catch (Exception e) {
				e.printStackTrace();
				week.setText("");
			}
			return convertView;
		}

		public void setDatas(ArrayList<OTSCourse.Course> courseDatas) {
			// The caller's list itself is stored, and notifyDataSetChanged makes the list rebuild
			// its visible rows.
			this.courseDatas = courseDatas;
			this.notifyDataSetChanged();
		}

		public OTSCourse.Course getCourse(int position) {
			return courseDatas.get(position);
		}

	}

	/**
	 * Indexed by adapter position and sized by setDatas, so entry i always describes getCourse(i).
	 */
	private boolean m_CheckState[];

	private SelectCourseAdaptor m_Adapter = null;

	public CheckableListView(Context context) {
		super(context);
		init(context);
	}
	public CheckableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CheckableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context){
		m_Adapter = new SelectCourseAdaptor(context);
		this.setAdapter(m_Adapter);
		this.setOnItemClickListener(this);
		this.setOnScrollListener(this);
	}

	public void setDatas(ArrayList<OTSCourse.Course> courseDatas) {
		m_Adapter.setDatas(courseDatas);
		// A new array of the new list's size drops every earlier selection, so no stale index can
		// outlive a shorter list.
		m_CheckState = new boolean[courseDatas.size()];
		for (int i = 0; i < m_CheckState.length; i++) {
			m_CheckState[i] = false;
		}
	}

	/**
	 * Reads the stored state, not the check box, because the box of an off-screen row may belong
	 * to another position.
	 */
	public boolean isSelected(int position){
		return m_CheckState[position];
	}

	public OTSCourse.Course getCourse(int position) {
		return m_Adapter.getCourse(position);
	}

	@Override
	public int getCount() {
		return m_Adapter.getCount();
	}

	public int getSelectedCount(){
		int count = 0;
		for (int i = 0; i < m_CheckState.length; i++) {
			if(m_CheckState[i])
				count++;
		}
		return count;
	}

	/**
	 * Returns true for an empty array, since there is no entry to fail the test.
	 */
	protected boolean isSelectedAll(){
		boolean selectedAll = true;
		for(int i=0;i<m_CheckState.length;i++){
			if(!m_CheckState[i]){
				selectedAll = false;
				break;
			}
		}
		return selectedAll;
	}

	/**
	 * Only the rows on screen are updated directly. Rows scrolled into view later get their state
	 * from refreshCheckState in onScroll.
	 */
	public void selectAll() {
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout l = (LinearLayout) getChildAt(i);
			if (l == null) {
				continue;
			}
			CheckBox c = (CheckBox) l.findViewById(R.id.checkBox_select);
			if (c != null) {
				c.setChecked(true);
			}
		}
		for (int i = 0; i < m_CheckState.length; i++) {
			m_CheckState[i] = true;
		}
	}

	public void deSelectAll() {
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout l = (LinearLayout) getChildAt(i);
			if (l == null) {
				continue;
			}
			CheckBox c = (CheckBox) l.findViewById(R.id.checkBox_select);
			if (c != null)
				c.setChecked(false);
		}
		for (int i = 0; i < m_CheckState.length; i++) {
			m_CheckState[i] = false;
		}
	}

	// Syncs the check boxes of the visible (recycled) rows with the stored check state
	protected void refreshCheckState(int firstVisibleItem, int visibleItemCount){
		for (int i = 0; i < visibleItemCount; i++) {
			LinearLayout l = (LinearLayout) getChildAt(i);
			if (l == null) {
				continue;
			}

			CheckBox c = (CheckBox) l.findViewById(R.id.checkBox_select);
			if (c != null) {
				// Child i shows adapter position firstVisibleItem + i. For example, with the first
				// visible position at 5, child 2 reads m_CheckState[7].
				c.setChecked(m_CheckState[i + firstVisibleItem]);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the entry, then refreshes every visible row instead of only the tapped view, so
		// the boxes always match the array.
		m_CheckState[position] = !m_CheckState[position];
		refreshCheckState(getFirstVisiblePosition(), getChildCount());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		refreshCheckState(firstVisibleItem, visibleItemCount);
	}
}

/*
 * Shows a popup list anchored to a timetable cell and turns the chosen row into an
 * OnCourseEditListener call. show records the slot and builds the menu: for an empty name, an add
 * entry followed by the names from getNowCourses; otherwise, edit and delete entries. The item
 * click handler reads the same stored name and indices, so it matches the menu built by the most
 * recent show. A listener that returns courses must be set before show is called with an empty
 * name, because the default getNowCourses returns null.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garvador.app.Timetable.Utils.CommonClass;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListPopupWindow;

public class CourseManager {

	ListPopupWindow listPopupWindow;
	private int dayIndex, weekIndex, weeksIndex;
	private String name;
    private Context context;

	/**
	 * A no-op default, so menu clicks do nothing before setOnCourseEditListener is called.
	 */
	private OnCourseEditListener onCourseEditListener = new OnCourseEditListener() {

		@Override
		public void onInsertCourse(int weekIndex, int dayIndex) {

		}

		@Override
		public void onEditCourse(String name) {

		}

		@Override
		public void onDeleteCourse(String name, int frequncy, int weekIndex, int dayIndex) {

		}

		@Override
		public void onAddCourse(int index, String name, int weekIndex, int dayIndex) {

		}

		@Override
		public ArrayList<CommonClass.class_course_data> getNowCourses() {
			return null;
		}
	};

	public CourseManager(Context context, int contentWidth) {
		listPopupWindow = new ListPopupWindow(context);
		this.context = context;
		listPopupWindow.setOnItemClickListener(clickListener);
		listPopupWindow.setContentWidth(contentWidth);
		listPopupWindow.setForceIgnoreOutsideTouch(true);
	}

	public void show(View anchorView, String name, int weeksIndex, int weekIndex, int dayIndex) {
		this.name = name;
		this.weeksIndex = weeksIndex;
		this.weekIndex = weekIndex;
		this.dayIndex = dayIndex;
		ArrayAdapter<String> arrayAdapter;
		// Position 0 always holds the add entry, so course i from getNowCourses sits at menu
		// position i + 1.
		if (name == null || name.equals("")) {
            ArrayList<String> menu = new ArrayList<String>();
            menu.add(context.getString(R.string.button_title_add));
            ArrayList<CommonClass.class_course_data> course_datas = onCourseEditListener.getNowCourses();

            for (int i = 0; i < course_datas.size(); i++) {
                CommonClass.class_course_data course_data = course_datas.get(i);
                menu.add(course_data.name);
            }
            arrayAdapter = new ArrayAdapter<String>(context, R.layout.popup_list_item, menu);
        } else {
            ArrayList<String> menu = new ArrayList<String>();
            menu.add(context.getString(R.string.button_title_edit));
            menu.add(context.getString(R.string.button_title_delete));
            arrayAdapter = new ArrayAdapter<String>(context, R.layout.popup_list_item, menu);
        }

		listPopupWindow.setAdapter(arrayAdapter);
		listPopupWindow.setAnchorView(anchorView);
		listPopupWindow.show();
	}

	public void dismiss() {
		listPopupWindow.dismiss();
	}

	public boolean isShowing() {
		return listPopupWindow.isShowing();
	}

	public String getCourseName() {
		return name;
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Branches on the stored name the same way show did. For example, with three courses,
			// tapping position 2 calls onAddCourse with index 1 and the second course's name, read
			// back from the adapter.
			if (name == null || name.equals("")) {
				switch (position) {
				case 0:
					onCourseEditListener.onInsertCourse(weekIndex, dayIndex);
					break;
				default:
					onCourseEditListener.onAddCourse(position - 1, (String) parent.getItemAtPosition(position), weekIndex, dayIndex);
					break;
				}
			} else {
				switch (position) {
				case 0:
					onCourseEditListener.onEditCourse(name);
					break;
				case 1:
					onCourseEditListener.onDeleteCourse(name, weeksIndex, weekIndex, dayIndex);
					break;
				// The edit/delete menu has only two entries, so any other position is ignored.
				default:
					break;
				}
			}
		}
	};

	/**
	 * Declares the same callbacks as CourseManageLayout's listener but as a separate type, so one
	 * implementation serves both only by implementing each interface.
	 */
	public interface OnCourseEditListener {

		public void onInsertCourse(int weekIndex, int dayIndex);

		public void onEditCourse(String name);

        // weeksIndex : 周数
        // weekIndex : 星期
		public void onDeleteCourse(String name, int weeksIndex, int weekIndex, int dayIndex);

        // weekIndex : 星期
        // dayIndex : 节数
        public void onAddCourse(int index, String name, int weekIndex, int dayIndex);

		public ArrayList<CommonClass.class_course_data> getNowCourses();

	}

	public void setOnCourseEditListener(OnCourseEditListener onCourseEditListener) {
		this.onCourseEditListener = onCourseEditListener;
	}
}

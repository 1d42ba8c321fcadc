/*
 * Shows a horizontal strip holding an "add new course" button followed by one button per entry in
 * the shared CommonDatas.arrayList_course_data list, and reports taps to an
 * OnCourseSelectListener. Each constructor runs the same four init steps in order: clear the
 * button list, create the buttons, label them by index, then attach click handlers. refrushCourse
 * rebuilds the course buttons from the current list with fixed width and category backgrounds.
 * Click handlers keep only an index and look the course up in the shared list when tapped, so the
 * buttons and the list must stay the same length and order.
 */
package com.garvador.app.Timetable.Utils.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.Timetable.Utils.CommonOld;
import com.garvador.app.Timetableutils.R;

import java.util.ArrayList;

public class AddedCourseView extends LinearLayout {
	/**
	 * Parallel to CommonDatas.arrayList_course_data: the button at index i shows and reports the
	 * course at index i.
	 */
	private ArrayList<Button> arrayListButtons = new ArrayList<Button>();

	private LinearLayout linearLayoutAddedCourse;

	private Button buttonAddNewCourse;

	/**
	 * No-op default, so taps before setOnCourseSelectListener is called are ignored rather than
	 * needing a null check.
	 */
	private OnCourseSelectListener onCourseSelectListener = new OnCourseSelectListener() {

		@Override
		public void onNewCourseSelect() {
		}

		@Override
		public void onAddedCourseSelect(CommonClass.class_course_data course) {
		}
	};

	public AddedCourseView(Context context) {
		super(context);
		initDatats();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	public AddedCourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatats();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	@SuppressLint("NewApi")
	public AddedCourseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDatats();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	private void initDatats() {
		arrayListButtons.clear();
	}

	private void initWidgets() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Inflated with no parent; only its inner container is filled with course buttons, then
		// the whole view is added after the add button.
		final View view = View.inflate(getContext(), R.layout.added_course_list,
				null);

		buttonAddNewCourse = new Button(getContext());
		buttonAddNewCourse.setText(R.string.string_add_new_course);

		linearLayoutAddedCourse = (LinearLayout) view
				.findViewById(R.id.linearlayout_added_course);
		// Initial buttons size to their text; refrushCourse later switches to the fixed
		// course_width dimension.
		final LinearLayout.LayoutParams lps = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			final Button courseButton = new Button(getContext());
			courseButton.setTextSize(10.0f);
			arrayListButtons.add(courseButton);
			courseButton.setFocusable(false);
			linearLayoutAddedCourse.addView(courseButton, lps);
		}

		// Order matters in a horizontal layout: the add button sits at the left, the course list
		// to its right.
		addView(buttonAddNewCourse);
		addView(view);

	}

	private void initWidgetsDatas() {
		for (int i = 0; i < arrayListButtons.size(); i++) {
			final Button btnCourse = arrayListButtons.get(i);
			// Relies on initWidgets having made exactly one button per course, so index i is valid
			// in both lists.
			btnCourse.setText(CommonDatas.arrayList_course_data.get(i).name);
		}
	}

	private void initWidgetsListener() {
		setAddNewListener(buttonAddNewCourse);
		for (int i = 0; i < arrayListButtons.size(); i++) {
			setAddedCourseListener(arrayListButtons.get(i), i);
		}
	}

	private void setAddNewListener(Button addButton) {
		final OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCourseSelectListener.onNewCourseSelect();
			}
		};
		addButton.setOnClickListener(ocl);
	}

	/**
	 * Call after the shared course list changes. Old buttons are dropped and new ones get fresh
	 * index-based listeners; a tap on a stale button could otherwise report the wrong course or
	 * index past the list's end.
	 */
	public void refrushCourse() {
		arrayListButtons.clear();
		linearLayoutAddedCourse.removeAllViews();

		final LayoutParams lps = new LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.course_width),
				LayoutParams.MATCH_PARENT);

		for (int i = 0; i < CommonDatas.arrayList_course_data.size(); i++) {
			Button courseButton = new Button(getContext());
			courseButton.setGravity(Gravity.CENTER);
			courseButton.setFocusable(false);
			courseButton.setText(CommonDatas.arrayList_course_data.get(i).name);
			courseButton.setLines(2);
			courseButton.setTextSize(12.0f);
			linearLayoutAddedCourse.addView(courseButton, lps);
			courseButton.setBackgroundDrawable(CommonOld.getCategoryDrawableButton(
					getContext(), CommonOld
							.getCourseCategory(Integer.valueOf(CommonDatas.arrayList_course_data
									.get(i).category))));

			arrayListButtons.add(courseButton);
			setAddedCourseListener(courseButton, i);
		}
	}

	private void setAddedCourseListener(Button addedButton, final int index) {
		final OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The course is looked up at click time, not captured, so it reflects whatever now
				// sits at that index.
				onCourseSelectListener
						.onAddedCourseSelect(CommonDatas.arrayList_course_data
								.get(index));
			}
		};
		addedButton.setOnClickListener(ocl);
	}

	public void setOnCourseSelectListener(
			OnCourseSelectListener onCourseSelectListener) {
		this.onCourseSelectListener = onCourseSelectListener;
	}

	public interface OnCourseSelectListener {
		public void onAddedCourseSelect(CommonClass.class_course_data cs);

		public void onNewCourseSelect();
	}

}

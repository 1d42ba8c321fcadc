/*
 * A vertical panel that shows one timetable slot. For an empty slot it shows an add button and a
 * list of courses supplied by a CourseViewAdapter; for a filled slot it shows the course name with
 * edit and delete buttons. initWidgets moves the title and course rows out of an inflated layout
 * into this view. show stores the slot indices that every click handler later forwards to the
 * OnCourseEditListener. setCourseViewAdapter must be called before show is given an empty name,
 * because that branch reads the adapter's courses.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonClass;

import java.util.ArrayList;

public class CourseManageLayout extends LinearLayout {

    private LinearLayout linearLayoutTitle, linearLayoutCourse, linearLayoutNowCourses;
    private TextView textViewTitle;
    private Button buttonEdit, buttonDelete, buttonAdd;

    private int dayIndex, weekIndex, weeksIndex;
    private String courseName;

    private CourseViewAdapter courseViewAdapter;

    /**
     * A no-op default listener, so clicks made before setOnCourseEditListener do nothing rather
     * than dereference null.
     */
    private OnCourseEditListener onCourseEditListener = new OnCourseEditListener() {

        @Override
        public void onInsertCourse(int weekIndex, int dayIndex) {
        }

        @Override
        public void onEditCourse(String name) {
        }

        @Override
        public void onDeleteCourse(String name, int weeksIndex, int weekIndex, int dayIndex) {
        }

        @Override
        public void onAddCourse(int index, String name, int weekIndex, int dayIndex) {
        }

        @Override
        public ArrayList<CommonClass.class_course_data> getNowCourses() {
            return null;
        }
    };

    public CourseManageLayout(Context context) {
        super(context);
        initWidgets();
        initWidgetsListener();
    }

    public CourseManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidgets();
        initWidgetsListener();
    }

    private void initWidgets() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated without a parent, and its two rows are then detached with
        // removeAllViews. A view that still has a parent cannot be added to this layout.
        LinearLayout m = (LinearLayout) View.inflate(getContext(), R.layout.course_manage_view, null);
        linearLayoutTitle = (LinearLayout) m.findViewById(R.id.course_manage_linearlayout_title);
        linearLayoutCourse = (LinearLayout) m.findViewById(R.id.course_manage_linearlayout_course);
        m.removeAllViews();

        LayoutParams LL_LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (linearLayoutTitle != null) {
            addView(linearLayoutTitle, LL_LP);
            textViewTitle = (TextView) linearLayoutTitle.findViewById(R.id.course_manage_textView_title);
            buttonEdit = (Button) linearLayoutTitle.findViewById(R.id.course_manage_button_edit);
            buttonDelete = (Button) linearLayoutTitle.findViewById(R.id.course_manage_button_delete);
        }

        addView(linearLayoutCourse, LL_LP);
        buttonAdd = (Button) linearLayoutCourse.findViewById(R.id.course_manage_button_add_new);
        linearLayoutNowCourses = (LinearLayout) linearLayoutCourse.findViewById(R.id.course_manage_linearlayout_now_courses);

    }

    /**
     * The handlers read the fields at click time, so they report the slot set by the most recent
     * show call, not the one current when they were registered.
     */
    private void initWidgetsListener() {
        buttonAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCourseEditListener.onInsertCourse(weekIndex, dayIndex);
            }
        });

        buttonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCourseEditListener.onDeleteCourse(courseName, weeksIndex, weekIndex, dayIndex);
            }
        });

        buttonEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCourseEditListener.onEditCourse(courseName);
            }

        });

    }

    // weeksIndex ： 周数
    // weekIndex ：星期
    // dayIndex ：节数
    public void show(String name, int weeksIndex, int weekIndex, int dayIndex) {

        // An empty or null name means the slot is free: the title shows weekday and period, the
        // course list is rebuilt, and edit and delete are hidden. Otherwise the name is added on a
        // second line, the course row is hidden, and edit and delete are shown.
        courseName = name;
        this.weeksIndex = weeksIndex;
        this.weekIndex = weekIndex;
        this.dayIndex = dayIndex;
        if (name == null || name.equals("")) {
            textViewTitle.setText(Common.getWeek(weekIndex) + " " + Common.getInclassInfo(dayIndex));
            linearLayoutTitle.setVisibility(View.VISIBLE);
            linearLayoutCourse.setVisibility(View.VISIBLE);
            buttonEdit.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
            show(courseViewAdapter, weekIndex, dayIndex);
        } else {
            textViewTitle.setText(Common.getWeek(weekIndex) + " " + Common.getInclassInfo(dayIndex) + "\n"
                    + name);
            linearLayoutCourse.setVisibility(View.GONE);
            buttonEdit.setVisibility(View.VISIBLE);
            buttonDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the course rows. Every existing child is hidden first; then, for each course at
     * index i, the child at i is detached, passed to the adapter for reuse, and added back at i
     * with the fixed course height.
     */
    private void show(final CourseViewAdapter courseViewAdapter, final int weekIndex, final int dayIndex) {
        ArrayList<CommonClass.class_course_data> course_datas = courseViewAdapter.getCourses();
        // Hiding all children first keeps rows beyond the new course count hidden. With 5 old rows
        // and 3 courses, rows 3 and 4 stay GONE.
        for (int i = 0; i < linearLayoutNowCourses.getChildCount(); i++) {
            View v = linearLayoutNowCourses.getChildAt(i);
            v.setVisibility(View.GONE);
        }
        for (int i = 0; i < course_datas.size(); i++) {
            // Removing the child before reuse leaves the view returned by the adapter without a
            // parent, so addView at the same index can accept it.
            View view = linearLayoutNowCourses.getChildAt(i);
            if (view != null) {
                linearLayoutNowCourses.removeView(view);
            }
            // The base adapter reuses a passed view as a TextView and makes it visible again,
            // undoing the GONE set above.
            view = courseViewAdapter.getCourseView(i, course_datas.get(i), view);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.course_manage_course_height));
            linearLayoutNowCourses.addView(view, i, lp);

            // These values are copied into finals so each row's listener reports its own index and
            // name; for example, the third row sends index 2.
            final String courseName = course_datas.get(i).name;
            final int index = i;
            View.OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCourseEditListener.onAddCourse(index, courseName, weekIndex, dayIndex);
                }
            };

            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Supplies the course list for a free slot and builds each row view; subclasses provide
     * getCourses, which show reads.
     */
    public abstract static class CourseViewAdapter {

        private Context context;

        public CourseViewAdapter(Context context) {
            this.context = context;
        }

        public abstract int getCourseCount();

        public abstract ArrayList<CommonClass.class_course_data> getCourses();

        /**
         * cacheView is cast to TextView, so any cached view passed in must be one this method
         * produced. The method sets the name, vertical centering, the background, padding from
         * resources and an 18sp text size.
         */
        public View getCourseView(int row, CommonClass.class_course_data item, View cacheView) {
            TextView textView = null;
            if (cacheView != null) {
                textView = (TextView) cacheView;
                textView.setVisibility(View.VISIBLE);
            } else {
                textView = new TextView(context);
            }
            textView.setText(item.name);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.course_manage_course_statu);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.course_manage_course_padding);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(18.f);
            return textView;
        }
    }

    /**
     * Receives the slot actions. The add button triggers onInsertCourse, a course row triggers
     * onAddCourse with its row index, and the edit and delete buttons trigger onEditCourse and
     * onDeleteCourse with the shown name.
     */
    public interface OnCourseEditListener {

        public void onInsertCourse(int weekIndex, int dayIndex);

        public void onEditCourse(String name);

        public void onDeleteCourse(String name, int weeksIndex, int weekIndex, int dayIndex);

        public void onAddCourse(int index, String name, int weekIndex, int dayIndex);

        public ArrayList<CommonClass.class_course_data> getNowCourses();
    }

    public void setCourseViewAdapter(CourseViewAdapter courseViewAdapter) {
        this.courseViewAdapter = courseViewAdapter;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setOnCourseEditListener(OnCourseEditListener onCourseEditListener) {
        this.onCourseEditListener = onCourseEditListener;
    }

}

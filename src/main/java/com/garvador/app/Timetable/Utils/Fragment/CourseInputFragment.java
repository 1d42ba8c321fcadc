/*
 * Course-entry form fragment: it inflates view_course_input once, wires the name and position
 * fields and two radio groups to callbacks, and exposes getters and setters for name, position,
 * teacher, week range, frequency and category. Setters may run before the view exists; they store
 * values in fields that onCreateView replays after wiring, so the replay also fires the listeners.
 * The frequency group drives the SelectWeekGridView interval, while the category group only
 * reports its index to the registered listener. Every getter except getCoursePlan reads the views
 * directly and needs onCreateView to have run.
 */
package com.garvador.app.Timetable.Utils.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garvador.app.Timetable.Utils.Widget.SelectWeekGridView;
import com.garvador.app.Timetableutils.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.EditText;

public class CourseInputFragment extends Fragment {
    private AutoCompleteTextView autoCompleteTextView;
    private EditText editTextPosition, editTextTeacher;
    private SelectWeekGridView selectWeekGridView;
    private RadioGroup radioGroup, radioGroupCourseCategory;
    /**
     * No-op defaults, so the text watchers and radio listeners can call through before a real
     * listener is set.
     */
    private OnCourseNameChangedListener onCourseNameChangedListener = new OnCourseNameChangedListener() {
        @Override
        public void onNameChange(String newName) {

        }
    };
    private OnCoursePositionChangedListener onCoursePositionChangedListener = new OnCoursePositionChangedListener() {
        @Override
        public void onPositionChange(String newPosition) {

        }
    };
    private OnCourseCategoryChangedListener onCourseCategoryChangedListener = new OnCourseCategoryChangedListener() {
        @Override
        public void onCourseCategoryChanged(int newCategory) {

        }
    };
    /**
     * A button's position here becomes setInterval(position + 1) in the frequency listener, and
     * setWeekFromTo picks a button back out with getIntervalIndex.
     */
    private int[] frequencyRadio = new int[]{R.id.radio_mei_zhou,
            R.id.radio_dan_zhou, R.id.radio_shuang_zhou,
            R.id.radio_san_zhou, R.id.radio_si_zhou};
    /**
     * A button's position here is the category number 0 to 5 that the category listener reports,
     * getCourseCategory returns and setCourseCategory takes.
     */
    private  int[] courseCategoryRadio = new int[]{R.id.radio_course_category_1,
                R.id.radio_course_category_2, R.id.radio_course_category_3,
                R.id.radio_course_category_4, R.id.radio_course_category_5,
                R.id.radio_course_category_6};
    /**
     * Inflated once and kept, so the form keeps its widget state across onCreateView calls.
     */
    private View view = null;
    /**
     * Values cached by the setters for onCreateView to apply; null or -1 means none was set.
     */
    private String courseName = null;
    private String coursePosition = null;
    private String courseTeacher = null;
    private int weekFrom = -1;
    private int weekTo = -1;
    private int weekFrequency = -1;
    private int couseCategory = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view still attached to an old parent can't be added to a new one, so the old parent is
        // emptied. This removes all of that parent's children, not only this view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } else {
            // First call only: find the widgets and attach listeners before replaying the cached
            // values.
            view = inflater.inflate(R.layout.view_course_input, null);
            autoCompleteTextView = (AutoCompleteTextView) view
                    .findViewById(R.id.autoComplete_course_name);
            // Only the name and position fields get watchers; teacher text is read only through
            // getCourseTeacher.
            setCourseNameListener(autoCompleteTextView);
            editTextPosition = (EditText) view
                    .findViewById(R.id.editText_position);
            editTextTeacher = (EditText) view
                    .findViewById(R.id.editText_teacher);
            setEditTextListener(editTextPosition);
            selectWeekGridView = (SelectWeekGridView) view
                    .findViewById(R.id.selectWeekGridView1_week);
            radioGroup = (RadioGroup) view
                    .findViewById(R.id.radio_group_week_interval);
            setRadioGroupListener(radioGroup);

            radioGroupCourseCategory = (RadioGroup) view
                    .findViewById(R.id.radio_group_course_category);
            setRadioGroupCourseCategoryListener(radioGroupCourseCategory);

            // The replay runs after the listeners are attached, so setting text and checking
            // radios here also fires the callbacks. Only a non-null name triggers the text replay.
            if (courseName != null) {
                setCourseInfo(courseName, coursePosition, courseTeacher);
            }
            if (weekFrom != -1) {
                setWeekFromTo(weekFrom, weekTo, weekFrequency);
            }
            // couseCategory must be 0 to 5 here, because it indexes courseCategoryRadio.
            if (couseCategory != -1) {
                radioGroupCourseCategory.check(courseCategoryRadio[couseCategory]);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setCourseNameListener(
            AutoCompleteTextView autoCompleteTextView) {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit with the whole current text, not just the changed part.
                onCourseNameChangedListener.onNameChange(s.toString());
            }
        };
        autoCompleteTextView.addTextChangedListener(textWatcher);
    }

    private void setEditTextListener(EditText editText) {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onCoursePositionChangedListener.onPositionChange(s.toString());
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    private void setRadioGroupListener(RadioGroup radioGroup) {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its interval, so the second button gives
                // setInterval(2). An id not in the array, such as -1 after clearing, does nothing.
                for (int i = 0; i < frequencyRadio.length; i++) {
                    if (frequencyRadio[i] == checkedId) {
                        selectWeekGridView.setInterval(i + 1);
                        selectWeekGridView.notifyDataChanged();
                        break;
                    }
                }
            }
        };
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void setRadioGroupCourseCategoryListener(RadioGroup radioGroup) {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reports the button's position as the category; an unmatched id sends no
                // callback.
                for (int i = 0; i < courseCategoryRadio.length; i++) {
                    if (courseCategoryRadio[i] == checkedId) {
                        onCourseCategoryChangedListener.onCourseCategoryChanged(i);
                        break;
                    }
                }
            }
        };
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 课程名称改变监听器
     */
    public interface OnCourseNameChangedListener {
        void onNameChange(String newName);
    }

    /**
     * 课程位置改变监听器
     */
    public interface OnCoursePositionChangedListener {
        void onPositionChange(String newPosition);
    }

    /**
     * 课程类型改变监听器
     */
    public interface OnCourseCategoryChangedListener {
        void onCourseCategoryChanged(int newCategory);
    }

    /**
     * 设置课程名称改变监听器
     */
    public void setOnCourseNameChangeListener(
            OnCourseNameChangedListener onCourseNameChangeListener) {
        // Replaces the current listener; passing null makes the next name edit throw
        // NullPointerException.
        this.onCourseNameChangedListener = onCourseNameChangeListener;
    }

    /**
     * 设置课程位置改变监听器
     */
    public void setOnCoursePositionChangeListener(
            OnCoursePositionChangedListener onCoursePositionChangeListener) {
        this.onCoursePositionChangedListener = onCoursePositionChangeListener;
    }

    /**
     * 设置课程类型改变监听器
     */
    public void setOnCourseCategoryChangeListener(
            OnCourseCategoryChangedListener onCourseCategoryChangeListener) {
        this.onCourseCategoryChangedListener = onCourseCategoryChangeListener;
    }

    /**
     * 设置课程名称，课程位置，老师
     * @param name 课程名称
     * @param position 课程位置
     * @param teacher 课程教师
     */
    public void setCourseInfo(String name, String position, String teacher) {
        // Works before or after the view exists: the views get the non-null values now, and all
        // three are cached. A null name clears the cached name, which stops onCreateView from
        // replaying position and teacher too.
        if (autoCompleteTextView != null && name != null)
            autoCompleteTextView.setText(name);
        if (editTextPosition != null && position != null)
            editTextPosition.setText(position);
        if (editTextTeacher != null && teacher != null)
            editTextTeacher.setText(teacher);
        courseName = name;
        coursePosition = position;
        courseTeacher = teacher;
    }

    /**
     * 设置课程类别
     * @param courseCategory 课程类别
     */
    public void setCourseCategory(int courseCategory) {
        // courseCategory must be 0 to 5 or the array lookup throws. Once the view exists, checking
        // a different button fires the category listener.
        if (radioGroupCourseCategory != null)
            radioGroupCourseCategory.check(courseCategoryRadio[courseCategory]);
        couseCategory = courseCategory;
    }

    /**
     * Does nothing before onCreateView, and the lock isn't cached, so a view created later isn't
     * locked.
     */
    public void lockCourseName() {
        if (autoCompleteTextView != null)
            autoCompleteTextView.setEnabled(false);
    }

    public void unlockCourseName() {
        if (autoCompleteTextView != null)
            autoCompleteTextView.setEnabled(true);
    }

    /**
     * Reads the widget directly, so calling this before onCreateView throws NullPointerException.
     */
    public String getCourseName() {
        return autoCompleteTextView.getEditableText().toString();
    }

    public String getCoursePostion() {
        return editTextPosition.getEditableText().toString();
    }

    public String getCourseTeacher() {
        return editTextTeacher.getEditableText().toString();
    }

    /**
     * The grid's interval, which the frequency radio sets to the button position plus one.
     */
    public int getFrequency() {
        return selectWeekGridView.getInterval();
    }

    public int getWeekFrom() {
        return selectWeekGridView.getStartWeek();
    }

    public int getWeekTo() {
        return selectWeekGridView.getEndWeek();
    }

    /**
     * Returns -1 when no listed button is checked.
     */
    public int getCourseCategory() {
        for (int i = 0; i < courseCategoryRadio.length; i++) {
            if (radioGroupCourseCategory.getCheckedRadioButtonId() == courseCategoryRadio[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The course start & end week
     * @return [0]is weekFrom, [1]is weekTo, [2]is frequency
     */
    public int[] getCoursePlan() {
        // Returns null before onCreateView, while the single getters throw then.
        if(selectWeekGridView == null) return null;
        int[] data = new int[3];
        data[0] = selectWeekGridView.getStartWeek();
        data[1] = selectWeekGridView.getEndWeek();
        data[2] = selectWeekGridView.getInterval();
        return data;
    }

    /**
     * 设置course的开始时间和结束时间以及间隔方式
     * @param weekFrom 开始时间
     * @param weekTo 结束时间
     * @param frequency 间隔方式
     */
    public void setWeekFromTo(int weekFrom, int weekTo, int frequency) {
        // Order matters: the grid gets start, end and interval and is redrawn, and only then is
        // the radio checked from getIntervalIndex. A changed check fires the frequency listener,
        // which calls setInterval(index + 1) and redraws again. The values are cached either way
        // for a later onCreateView.
        if (selectWeekGridView != null) {
            selectWeekGridView.setStartWeekIndex(weekFrom);
            selectWeekGridView.setEndWeekIndex(weekTo);
            selectWeekGridView.setInterval_llb(frequency);
            refresh();
            radioGroup
                    .check(frequencyRadio[selectWeekGridView.getIntervalIndex()]);
        }
        this.weekFrom = weekFrom;
        this.weekTo = weekTo;
        this.weekFrequency = frequency;
    }

    /**
     * Does nothing before the grid exists.
     */
    public void refresh() {
        if (selectWeekGridView != null)
            selectWeekGridView.notifyDataChanged();
    }
}

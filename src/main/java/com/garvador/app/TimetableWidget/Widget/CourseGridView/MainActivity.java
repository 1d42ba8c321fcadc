/*
 * Builds a sample timetable when the screen opens. It shows the course grid and its week title,
 * then fills the grid with five identical time rows of seven slots each. It also marks a current
 * position in the grid and logs taps on time cells and on courses. All course data is built in
 * code; nothing is loaded from elsewhere.
 */
package com.garvador.app.TimetableWidget.Widget.CourseGridView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseGridView.CourseItemData;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseGridView.CourseItemData.CourseData;
import com.garvador.app.TimetableWidget.Widget.CourseGridView.CourseGridView.OnCourseClickListener;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {
	private CourseGridView courseGridView;//课表
	private CourseWeekTitleView courseWeekTitleView;//课表上面的日期标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		courseGridView = (CourseGridView) findViewById(R.id.courseGridView1);
		//课表对象
		courseWeekTitleView = (CourseWeekTitleView) findViewById(R.id.courseWeekTitleView1);
		// activity_main is shared with CourseMainActivity, which keeps these two hidden
		courseGridView.setVisibility(View.VISIBLE);
		courseWeekTitleView.setVisibility(View.VISIBLE);
		//设置日期
		courseWeekTitleView.setToday(Calendar.getInstance(), 2, 10);
		//封装每一项课表对象的列表，总共有5个时间段
		ArrayList<CourseItemData> courseItemDatas = new ArrayList<CourseGridView.CourseItemData>();
		// Each of the five rows gets its own CourseItemData and its own slot list, so no two rows
		// share a list.
		for (int j = 0; j < 5; j++) {
			//创建一个CourseItemData对象
			CourseItemData courseItemData = new CourseItemData();
			//设置时间
			courseItemData.time = "09:00\n11:00";
			//为CourseItemData对象创建课程数据列表
			courseItemData.courseDatas = new ArrayList<CourseItemData.CourseData>();
			//设置条目
			for (int i = 0; i < 7; i++) {
				//如果是三的倍数则为空的条目
				if (i % 3 == 0) {
					// With i running from 0 to 6, slots 0, 3 and 6 get null and slots 1, 2, 4 and
					// 5 get a course, so every row list holds exactly 7 entries, 4 of them filled.
					courseItemData.courseDatas.add(null);
				} else {
					//添加进课表项目的课表数据
					CourseData courseData = new CourseData();
					// Each filled slot is a fresh CourseData with the same cyan color and text, so
					// every course cell in the grid shows the same content.
					courseData.color = Color.CYAN;//设置背景色
					courseData.courseName = "Android程序设计";
					courseData.coursePosition = "北京";
					courseData.courseTeacher = "狒狒老师";
					//添加进当前项
					courseItemData.courseDatas.add(courseData);
				}
			}
			//添加进列表项
			courseItemDatas.add(courseItemData);

		}
		//列表数据属性设置
		courseGridView.setDatas(courseItemDatas, 5);
		//设置当前时间
		CourseGridView.setNowData(1, 5, 4, 2);
		//当条目被点击
		courseGridView.setOnCourseClickListener(new OnCourseClickListener() {

			// Both callbacks only log the values that CourseGridView passes in; a real screen
			// would react to them here.
			@Override
			public void onClickTimeListener(int index) {
				Log.d("MainActivity", "index=" + index);
			}

			@Override
			public void onClickCourse(View view, String courseName, int weekIndex, int dayIndex) {
				Log.d("MainActivity", courseName + "weekIndex=" + weekIndex + "dayIndex=" + dayIndex);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}

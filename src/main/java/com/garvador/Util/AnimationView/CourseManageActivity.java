/*
 * Shows one timetable slot: onCreate places an inflated item layout using a position taken from
 * the launching intent. It then reads the day and week extras, looks up the stored course, and
 * either fills the item with an add-course view or opens an action mode with Add, Delete and Edit.
 * onClickChange swaps in a two-panel layout, fills the top panel with a fresh item layout and the
 * bottom one with a course input fragment, and slides both panels upward with staggered
 * animations. The extras must be read before initDatas runs, because both the course lookup and
 * the first animation use them.
 */
package com.garvador.Util.AnimationView;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garvador.app.Timetable.Utils.Fragment.CourseInputFragment;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.Timetable.Utils.Widget.AddedCourseView;
import com.garvador.app.Timetable.Utils.Widget.ItemView;

import org.holoeverywhere.app.Activity;

/**
 * Its fields are filled in onCreate in a fixed order: extras first, then animations and course
 * data, then widgets, then what the item shows.
 */
public class CourseManageActivity extends Activity {
	private FrameLayout linearLayout_view_1, linearLayout_view_2;
	private LinearLayout linearLayout_view_main;

	private ItemView itemView;// 选择的视图
	/**
	 * Both stay -1 when the intent has no extras bundle, and default to 0 when a bundle lacks the
	 * key.
	 */
	private int day_index = -1, week_index = -1;// 其他界面传过来的参数
	/**
	 * Besides placing the item view, this value becomes the starting Y offset of the first slide
	 * animation.
	 */
	private int position = 0;// 传過來的位置信息
	private CommonClass.class_course_data course_data = null;

	private CourseInputFragment courseInputFragment;

	private ActionMode actionMode;

	// 平移
	private TranslateAnimation translateAnimationButtom2Top_1 = null;
	private TranslateAnimation translateAnimationButtom2Top_2 = null;
	
	// 课程保存监听
		public interface OnCourseSaveListener {
			// 选择新建课程
			void OnAddCoursePlan(CommonClass.class_course_data data);

			// 普通新建课程
			void OnAddNewCourse(CommonClass.class_course_data data);
		}

	// 标识参数
	public static String key_day_index = "key_day_index";
	/**
	 * Keys the launching intent must use for its extras; key_position is read both through
	 * getIntExtra and from the bundle.
	 */
	public static String key_week_index = "key_week_index";
	public static String key_position = "key_position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置样式主题
		setTheme(R.style.Theme_Sherlock);

		// 设置最外层布局局部位置
		PositionView positionView = new PositionView(this);
		View view = View.inflate(this, R.layout.view_1, null);
		itemView = (ItemView) view.findViewById(R.id.itemView1);
		// position is taken from the extras here, before the positioned view is set up.
		position = getIntent().getIntExtra(key_position, 0);
		positionView.setPostionView(view, position);

		// 设置显示布局
		setContentView(positionView);

		// The position key is read again here, together with the day and week indexes that
		// initDatas needs before it runs.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			day_index = bundle.getInt(key_day_index, 0);
			week_index = bundle.getInt(key_week_index, 0);
			position = bundle.getInt(key_position, 0);
		}

		// 初始化数据和相关布局
		initDatas();

		// 创建的控件和初始化控件的数据
		initWidgets();

		// 初始化控件数据
		initWidgetsDatas();

		// 初始化控件监听
		initWidgetsListener();
	}

	// 加载选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Replaces the positioned item screen with the two-panel layout built in initWidgets, then
	 * fills and animates both panels.
	 */
	public void onClickChange(View view) {
		// 设置显示布局
		setContentView(linearLayout_view_main);

		// 内嵌fragment
		linearLayout_view_1.addView(View.inflate(this, R.layout.view_1, null));
		// replace drops any fragment already in the bottom frame, so the input fragment appears
		// there only once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameLayout_view_2, courseInputFragment).commit();

		// Both animations start together, and their start offsets stagger them: the top panel
		// moves from 500 to 1000 ms, the bottom one from 700 to 1200 ms.
		linearLayout_view_1.startAnimation(translateAnimationButtom2Top_1);
		linearLayout_view_2.startAnimation(translateAnimationButtom2Top_2);
	}

	// 初始化数据和相关布局
	private void initDatas() {
		// Moves only vertically, from an offset of position pixels to 0; for example, position 300
		// lifts the panel by 300 pixels. With setFillAfter(false), the view ends at its own layout
		// place, which is also the end point of the slide.
		translateAnimationButtom2Top_1 = new TranslateAnimation(0f, 0f,
				position, 0f);
		translateAnimationButtom2Top_1.setFillAfter(false);
		translateAnimationButtom2Top_1.setDuration(500);
		translateAnimationButtom2Top_1.setStartOffset(500);
		translateAnimationButtom2Top_1
				.setInterpolator(new AccelerateDecelerateInterpolator());

		// The bottom panel always starts 800 pixels lower and slows down as it arrives.
		translateAnimationButtom2Top_2 = new TranslateAnimation(0f, 0f, 800f,
				0f);
		translateAnimationButtom2Top_2.setFillAfter(false);
		translateAnimationButtom2Top_2.setDuration(500);
		translateAnimationButtom2Top_2.setStartOffset(700);
		translateAnimationButtom2Top_2
				.setInterpolator(new DecelerateInterpolator());

		// The outer list is indexed by week and the inner one by day; an index outside either list
		// throws IndexOutOfBoundsException.
		course_data = CommonDatas.arrayList_all_course.get(week_index).get(
				day_index);
	}

	// 创造的控件和初始化控件的数据
	private void initWidgets() {
		View view = View.inflate(this,R.layout.layout_animation, null);

		linearLayout_view_1 = (FrameLayout) view
				.findViewById(R.id.frameLayout_view_1);
		linearLayout_view_2 = (FrameLayout) view
				.findViewById(R.id.frameLayout_view_2);
		linearLayout_view_main = (LinearLayout) view
				.findViewById(R.id.linearlayout_view_main);

		courseInputFragment = new CourseInputFragment();

	}

	// 初始化控件数据,只有课程的动态显示之类的进行更改
	private void initWidgetsDatas() {

		// A null entry means the slot holds no course.
		if (course_data == null) {
			// 如果数据为空，则为初始化的时候为添加课程视图
			AddedCourseView view = new AddedCourseView(this);

			itemView.showAddCuouse(view);

		} else {
			// 显示顶部菜单
			actionMode = startActionMode(new AnActionModeOfEpicProportions());
		}
	}

	// 初始化控件监听
	private void initWidgetsListener() {

	}

	// action模式回调
	public final class AnActionModeOfEpicProportions implements
			com.actionbarsherlock.view.ActionMode.Callback {
		// 第一次进入的时候实现该方法
		@Override
		public boolean onCreateActionMode(ActionMode mode,
				com.actionbarsherlock.view.Menu menu) {

			menu.add("Add").setIcon(R.drawable.content_new)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			menu.add("Delete").setIcon(R.drawable.content_discard)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			menu.add("Edit").setIcon(R.drawable.content_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			return true;
		}

		// 当创建ActionBar时调用，在onCreateActionMode()之后，可能会被调用多次如果activity需要在运行时改变菜单项
		@Override
		public boolean onPrepareActionMode(ActionMode mode,
				com.actionbarsherlock.view.Menu menu) {
			// Returning false reports that the menu was not changed.
			return false;
		}

		// 该方法响应ActionBar事件的点击
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// Any item click just closes the action mode, which calls onDestroyActionMode;
			// returning true marks the click as handled.
			mode.finish();
			return true;
		}

		// 当用户退出行为模式的时候调用，ActionMode销毁
		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

	}
}

/*
 * Shows a popup with two stacked panes in one FrameLayout: a time label and a list menu. It starts
 * on the time pane and is not focusable. switchToMenuList shrinks the container with an animation,
 * and when that animation ends the menu pane is swapped in and grows back; the window also becomes
 * focusable and moves to the coordinates given to switchToMenuList. Positions passed to
 * showAtLocation and update are shifted so that the given point sits at the content's right edge,
 * centred vertically.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

public class SelectTimePopupMenu extends PopupWindow implements Animation.AnimationListener {

	/**
	 * Receives the id stored with the tapped row, not its position in the list.
	 */
	public interface onMenuClickListener {
		public void onMenuItemSelected(int itemId);
	}

	private class MenuItem
	{
		public String m_ItemText;
		public int m_ItemId;
	}

	/**
	 * Rows are kept in insertion order, so a list position is also an index into m_MenuItems.
	 * getItem always returns null.
	 */
	private class MenuItemAdapter extends BaseAdapter
	{

		private ArrayList<MenuItem> m_MenuItems = new ArrayList<SelectTimePopupMenu.MenuItem>();

		@Override
		public int getCount() {
			return m_MenuItems.size();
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
			MenuItem i = m_MenuItems.get(position);
			TextView tv = (TextView)LayoutInflater.from(m_Context).inflate(android.R.layout.simple_expandable_list_item_1, null);
			tv.setTextColor(0xFF000000);
			tv.setText(i.m_ItemText);
			return tv;
		}

		public void addMenuItem(String itemText, int id) {
			MenuItem item = new MenuItem();
			item.m_ItemText = itemText;
			item.m_ItemId = id;
			m_MenuItems.add(item);
		}

		/**
		 * Turns a clicked list position into the id given to addMenuItem.
		 */
		public int getMenuItemId(int position) {
			MenuItem i = m_MenuItems.get(position);
			return i.m_ItemId;
		}
	};

	
	/**
	 * Target coordinates saved by switchToMenuList and used only in onAnimationEnd. They start at
	 * 0 until that method is called.
	 */
	private int m_Menu_X = 0;
	private int m_Menu_Y = 0;
	
	private MenuItemAdapter m_MenuAdapter = null;
	private FrameLayout 		m_Container = null;  // 使用一个容器来hold住两个 pane，有利于动画的实现与显示
	private ArrowLinearLayout   m_ShowTimeView = null; // 用于显示当前时间
	private ArrowLinearLayout   m_MenuListView = null; // 用于显示根单项内容
	private Context         	m_Context = null;
	private onMenuClickListener m_MenuClickListener = null;
	
	/**
	 * m_Context must be assigned before any adapter getView call, since rows are inflated with it.
	 */
	public SelectTimePopupMenu(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Context = context;
		init(context);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		View v = getContentView();
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		super.showAtLocation(parent, gravity, x - v.getMeasuredWidth(), y - v.getMeasuredHeight() / 2);
	}
	
	@Override
	public void update(int x, int y, int width, int height) {
		View v = getContentView();
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		super.update(x - v.getMeasuredWidth(), y - v.getMeasuredHeight() / 2, width, height);
	}
	
	/**
	 * Does not call notifyDataSetChanged. Items added before switchToMenuList are shown because
	 * that method attaches the adapter then.
	 */
	protected void addMenuItem(String item, int id) {
		m_MenuAdapter.addMenuItem(item, id);
	}
	
	/**
	 * Both panes are inflated from layouts whose roots must be ArrowLinearLayout, or the casts
	 * fail. The menu layout must contain a ListView with id menu_list_view.
	 */
	protected void init(Context context) {
		
		m_Container = new FrameLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Container.setLayoutParams(params);
		
		m_MenuAdapter = new MenuItemAdapter();
		
		m_MenuListView = (ArrowLinearLayout) LayoutInflater.from(context).inflate(R.layout.j_list_menu, null);
		m_MenuListView.setInnerBackgroundColor(Color.WHITE);
		m_MenuListView.setArrowFillColor(Color.WHITE);
		m_MenuListView.setBorderColor(Color.RED);
		m_Container.addView(m_MenuListView);
		
		m_ShowTimeView = (ArrowLinearLayout) LayoutInflater.from(context).inflate(R.layout.j_show_select_time, null);
		m_ShowTimeView.setInnerBackgroundColor(Color.WHITE);
		m_ShowTimeView.setArrowFillColor(Color.WHITE);
		m_ShowTimeView.setBorderColor(Color.RED);
		m_Container.addView(m_ShowTimeView);
		// Runs before setContentView, so the window starts on the time pane and unfocusable.
		switchToShowTime();
		setContentView(m_Container);
		
		setBackgroundDrawable(new ColorDrawable());
		
		ListView l = (ListView)m_MenuListView.findViewById(R.id.menu_list_view);
		// The listener gets the stored item id, and the window is dismissed after the listener
		// returns.
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (m_MenuClickListener != null) {
					m_MenuClickListener.onMenuItemSelected(m_MenuAdapter.getMenuItemId(position));
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Quietly skips the update if the time layout has no view with id time.
	 */
	public void setTimeText(String strTime) {
		TextView t = (TextView)m_ShowTimeView.findViewById(R.id.time);
		if (t != null) {
			t.setText(strTime);
		}
	}
	
	/**
	 * Attaches the adapter and measures the menu pane so its arrow can be placed. It then starts a
	 * 100 ms shrink of the whole container and stores x and y for when the animation ends.
	 */
	public void switchToMenuList(int x, int y) {
		
		ListView menu_list = (ListView)m_MenuListView.findViewById(R.id.menu_list_view);

		menu_list.setAdapter(m_MenuAdapter);
		m_MenuListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Half the measured height puts the arrow at the vertical centre, matching the half-height
		// shift in update.
		m_MenuListView.setArrowPosition(m_MenuListView.getMeasuredHeight() / 2);
		// 这里设置动画， 切换到listView
		ScaleAnimation s_time = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, m_Container.getWidth(), 0);
		// Only this shrink animation reports to this listener. The grow animation started in
		// onAnimationEnd has none, so onAnimationEnd runs once per switch.
		s_time.setAnimationListener(this);
		s_time.setFillAfter(true);
		s_time.setDuration(100);
		m_Container.startAnimation(s_time);
		
		m_Menu_X = x;
		m_Menu_Y = y;
		// 等待动画执行完毕 ...
	}
	
	/**
	 * Not focusable while showing the time, so touches and keys keep going to the window
	 * underneath. The change takes effect on the next show or update.
	 */
	public void switchToShowTime() {
		setFocusable(false);
		m_ShowTimeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		m_ShowTimeView.setArrowPosition(m_ShowTimeView.getMeasuredHeight() / 2);
		m_ShowTimeView.setVisibility(View.VISIBLE);
		m_MenuListView.setVisibility(View.GONE);
		m_Container.bringChildToFront(m_ShowTimeView);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// nothing to be done ...
	}

	/**
	 * Swaps the panes while the container is shrunk to nothing, then grows it back over 200 ms. It
	 * scales around the menu pane's right edge, which matches the right-edge anchoring in update.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// 完成图层切换，并且执行相关的model转移动画
		setFocusable(true);
		m_ShowTimeView.setVisibility(View.GONE);
		m_MenuListView.setVisibility(View.VISIBLE);
		m_Container.bringChildToFront(m_MenuListView);
		ScaleAnimation s = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, m_MenuListView.getMeasuredWidth(), 0);
		s.setFillAfter(false);
		s.setDuration(200);
		m_Container.startAnimation(s);
		// Called after setFocusable(true) because PopupWindow applies a focus change on a showing
		// window only at its next update or show.
		update(m_Menu_X, m_Menu_Y, -1, -1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing to be done ..
	}
	
	/**
	 * Returns the time pane itself, so callers can restyle the arrow or set the text directly.
	 */
	public ArrowLinearLayout getShowTimeView() {
		return m_ShowTimeView;
	}
	
	public ArrowLinearLayout getMenuListView() {
		return m_MenuListView;
	}
	
	public void setOnMenuClickListener(onMenuClickListener l) {
		m_MenuClickListener = l;
	}
}

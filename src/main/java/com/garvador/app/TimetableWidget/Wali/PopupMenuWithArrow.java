/*
 * Builds a drop-down menu of text rows inside an ArrowLinearLayout and shows it below or above an
 * anchor view. Callers add rows with addMenuItem, which also resizes the window to fit all rows.
 * When the menu is shown, showAsDropDown reads where the window landed on screen and sets the
 * arrow's direction and horizontal position to match. A tapped row closes the window first and
 * then passes that row's text and id to the registered listener.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

public class PopupMenuWithArrow extends PopupWindow implements AdapterView.OnItemClickListener {
	
	/**
	 * Receives the text and id given to addMenuItem for the tapped row, not its list position.
	 */
	public interface OnMenuItemClickListener {
		public void onMenuItemClicked(String itemText, int itemId);
	};

	private Context 				      			m_Context = null;
	private ArrowLinearLayout 	      				m_ArrowContainer = null;
	private MenuItemAdapter 		  		 		m_ListAdapter = null;
	private ListView 				          		m_MenuList = null;
	/**
	 * Stays null until setOnMenuItemClickListener is called; while null, a tap only dismisses the
	 * window.
	 */
	private OnMenuItemClickListener                 m_Listener = null;

	public PopupMenuWithArrow(Context c) {
		super(c);
		init(c);
	}
	
	/**
	 * Nests the list in the arrow container and makes the container the window's content. Calling
	 * it again would replace every view and drop all rows added so far.
	 */
	protected void init(Context c) {
		m_Context = c;
		
		m_MenuList = new ListView(c);
		m_ListAdapter = new MenuItemAdapter();
		
		m_MenuList.setDivider(new ColorDrawable(0xFFCCCCCC));
		m_MenuList.setDividerHeight(1);
		m_MenuList.setCacheColorHint(0);
		m_MenuList.setOnItemClickListener(this);
		m_MenuList.setAdapter(m_ListAdapter);
		m_MenuList.setSelector(R.drawable.abs__item_background_holo_light);
		
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_MenuList.setLayoutParams(params1);
		
		m_ArrowContainer = new ArrowLinearLayout(c);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_ArrowContainer.setLayoutParams(params2);
		// The 20 px top padding equals the arrow height set in showAsDropDown. getMenuHeight adds
		// this padding to the window height.
		m_ArrowContainer.setPadding(2, 20, 2, 2);
		m_ArrowContainer.addView(m_MenuList);
		m_ArrowContainer.setArrowPosition(100);
		m_ArrowContainer.setDirection(0);
		m_ArrowContainer.setArrowFillColor(0xFFEEEEEE);
		m_ArrowContainer.setBorderColor(0xFFCCCCCC);
		m_ArrowContainer.setInnerBackgroundColor(0xFFEEEEEE);
		m_ArrowContainer.setBackgroundColor(0);
		
		setContentView(m_ArrowContainer);
		setFocusable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background drawable before a touch outside the window can
		// dismiss it. Together with setFocusable(true), this lets the menu close on outside taps
		// or Back.
		setBackgroundDrawable(new ColorDrawable());
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		// Must run before the getLocationOnScreen calls, because the content has no screen
		// position until the window is shown.
		super.showAsDropDown(anchor);
		
		int[] location_anchor = new int[2];
		int[] location_content = new int[2];
		anchor.getLocationOnScreen(location_anchor);
		m_ArrowContainer.getLocationOnScreen(location_content);
		
		WindowManager wm = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		
		// Direction 1 is used only when the platform placed the window above the anchor and the
		// content really starts higher on screen than the anchor; every other case uses 0.
		if (isAboveAnchor() && location_anchor[1] > location_content[1]) {
			m_ArrowContainer.setDirection(1);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}else {
			m_ArrowContainer.setDirection(0);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}
		
		// getWidth() is the window width last passed to setWidth. For example, with a display
		// width of 480, anchor x 400, window width 200 and anchor width 40, the sum 600 does not
		// fit, so the arrow moves to 20 + (200 - 80) = 140.
		if (location_anchor[0] + getWidth() < d.getWidth()) {
			m_ArrowContainer.setArrowPosition(anchor.getWidth() / 2);
		}else {
			m_ArrowContainer.setArrowPosition(anchor.getWidth() / 2  + (getWidth() - (d.getWidth() - location_anchor[0])));
		}
	}
	
	/**
	 * Inflates and measures a fresh row for every item. It then adds one divider between each pair
	 * of rows, plus the container's vertical padding.
	 */
	protected int getMenuHeight() {
		int totalHeight = 0;
		for(int i = 0; i < m_ListAdapter.getCount(); ++ i) {
			TextView v = (TextView)m_ListAdapter.getView(i, null, m_MenuList);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += v.getMeasuredHeight();
		}
		
		// With three rows of 48 px, a divider of 1 and padding 20 + 2, the result is 144 + 2 + 22
		// = 168. The count - 1 term assumes at least one row, which holds because only addMenuItem
		// calls this.
		return totalHeight + m_MenuList.getDividerHeight() * (m_ListAdapter.getCount() - 1) + m_ArrowContainer.getPaddingBottom() + m_ArrowContainer.getPaddingTop();
	}
	
	/**
	 * The row must be added before getMenuHeight runs, or the new height would leave out the new
	 * row.
	 */
	public void addMenuItem(String itemText, int id) {
		m_ListAdapter.addMenuItem(itemText, id);
		setHeight(getMenuHeight());
		m_ListAdapter.notifyDataSetChanged();
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		m_Listener = l;
	}
	
	private class MenuItem {
		public String m_ItemText;
		public int m_ItemId;
	}
	
	/**
	 * getItem always returns null, so ListView.getItemAtPosition gives nothing useful here. Clicks
	 * look items up through getMenuItem instead.
	 */
	private class MenuItemAdapter extends BaseAdapter {
		
		private ArrayList<MenuItem> m_MenuItems = new ArrayList<PopupMenuWithArrow.MenuItem>();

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
			TextView tv = (TextView)LayoutInflater.from(m_Context).inflate(R.layout.j_menu_item, null);
			tv.setTextColor(0xFF888888);
			tv.setText(i.m_ItemText);
			return tv;
		}
		
		public void addMenuItem(String itemText, int id) {
			MenuItem item = new MenuItem();
			item.m_ItemText = itemText;
			item.m_ItemId = id;
			m_MenuItems.add(item);
		}
		
		public MenuItem getMenuItem(int position) {
			return m_MenuItems.get(position);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (m_Listener != null) {
			MenuItem i = m_ListAdapter.getMenuItem(position);
			m_Listener.onMenuItemClicked(i.m_ItemText, i.m_ItemId);
		}
	}
}

package com.garvador.app.Timetable.Utils.Widget;

import android.content.Context;
import android.graphics.Color;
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

import com.garvador.app.Timetableutils.R;

import java.util.ArrayList;

/**
 * Popup showing a list of text items inside an ArrowLinearLayout whose arrow points at the anchor
 * view.
 */
public class PopupMenuWithArrow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Context m_Context = null;

	// PopupWindow's outmost linear layout.
	// All the other widgets will be added into this view.
	// To make the arrow draws on a border of a linearlayout.
	// We should add other views into this linearlayout.
	private ArrowLinearLayout m_ArrowContainer = null;

	// List of menu items.
	private MenuItemAdapter m_ListAdapter = null;

	// List view displaying menu items.
	private ListView m_MenuList = null;

	public interface OnMenuItemClickListener {
		// When user clicking a menu item.
		// Will return the text and the id (both string and int)
		public void onMenuItemClicked(String strItem, int itemId);
	}

	// menu item click listener
	private OnMenuItemClickListener m_Listener = null;

	public PopupMenuWithArrow(Context c) {
		super(c);
		init(c);

	}

	protected void init(Context c) {
		m_Context = c;

		m_MenuList = new ListView(c);
		m_ListAdapter = new MenuItemAdapter();

		// Appearance of the list view.
		// Light gray divider.
		m_MenuList.setDivider(new ColorDrawable(Color.LTGRAY));
		// 1px divider height.
		m_MenuList.setDividerHeight(1);
		m_MenuList.setCacheColorHint(Color.TRANSPARENT);
		// Bind the item click listener
		m_MenuList.setOnItemClickListener(this);
		// Bind the adapter with list view
		m_MenuList.setAdapter(m_ListAdapter);
		// When user press on all menu item, the
		// background picture will change to this one.
		m_MenuList.setSelector(R.drawable.abs__item_background_holo_light);
		// The list view should be match_parent, wrap_content
		m_MenuList.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Create the arrow container
		m_ArrowContainer = new ArrowLinearLayout(c);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_ArrowContainer.setLayoutParams(linearLayoutParam);
		// The list view which displays all menu items is added into this
		// linearlayout, so the arrow is drawn on the border of the
		// linearlayout. The padding keeps the arrow out of the region of the
		// list view.
		m_ArrowContainer.setPadding(2, 20, 2, 2);
		m_ArrowContainer.addView(m_MenuList);
		m_ArrowContainer.setArrowPosition(100);
		// Direction 0: arrow points up
		m_ArrowContainer.setDirection(0);
		m_ArrowContainer.setArrowFillColor(0xffeeeeee);
		m_ArrowContainer.setBorderColor(0xffcccccc);
		m_ArrowContainer.setInnerBackgroundColor(0xffeeeeee);
		m_ArrowContainer.setBackgroundColor(Color.TRANSPARENT);
		this.setContentView(m_ArrowContainer);

		// Focusable so that the popup window receives the key events.
		this.setFocusable(true);

		// The height here is replaced by getMenuHeight() on every addMenuItem.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty ColorDrawable keeps the window background transparent.
		this.setBackgroundDrawable(new ColorDrawable());
	}

	// Rewrite the display method. Set the arrow.
	@Override
	public void showAsDropDown(View anchor) {
		// Must run first: it decides whether the popup sits above the anchor, which
		// isAboveAnchor() reports below.
		super.showAsDropDown(anchor);

		// Get the location of anchor view and popup window.
		int anchor_location[] = new int[2];
		int content_location[] = new int[2];
		anchor.getLocationOnScreen(anchor_location);
		// m_ArrowContainer is inited
		m_ArrowContainer.getLocationOnScreen(content_location);

		// Obtain the screen dimension.
		WindowManager wm = (WindowManager) m_Context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		// The popup window is shown above the anchor
		if (isAboveAnchor()
				&& anchor_location[1] > content_location[1]) {
			// Direction 1: arrow points down
			m_ArrowContainer.setDirection(1);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		} else {
			// Direction 0: arrow points up
			m_ArrowContainer.setDirection(0);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}

		// getWidth() reports WRAP_CONTENT unless a width was set; then measure the content.
		int popupWidth = this.getWidth();
		if (popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
			m_ArrowContainer.measure(0, 0);
			popupWidth = m_ArrowContainer.getMeasuredWidth();
		}

		// The arrow is centred on the anchor unless the window would run past the right screen
		// edge.
		if (anchor_location[0] + popupWidth < d.getWidth()
		// If the window width > the screen width - left , then the arrow's x
		// will be modified.
		) {
			// Set the arrow to the middle of the button.
			m_ArrowContainer.setArrowPosition(anchor.getWidth() / 2);
		} else {
			// Shift the arrow by the part of the window that does not fit
			// on the screen.
			m_ArrowContainer.setArrowPosition(anchor.getWidth()
					/ 2
					+ (popupWidth - (d.getWidth() - anchor_location[0])));
		}
	}

	protected int getMenuHeight() {
		int total = 0;
		// Measure all the list items.
		// Then set self's height with the sum.
		for (int i = 0; i < m_ListAdapter.getCount(); ++i) {
			// Measure the view's height.
			TextView v = (TextView) m_ListAdapter.getView(i, null, m_MenuList);
			// 0 is an UNSPECIFIED measure spec, so each row takes its natural height.
			v.measure(0, 0);
			total += v.getMeasuredHeight();
		}
		// height of the list items, divide height, the paddings.
		return m_MenuList.getDividerHeight() * (m_ListAdapter.getCount() - 1)
				+ total + m_ArrowContainer.getPaddingBottom()
				+ m_ArrowContainer.getPaddingTop();
	}

	public void addMenuItem(String strItemText, int itemId) {
		// Add this item and resize the height.
		m_ListAdapter.addMenuItem(strItemText, itemId);
		this.setHeight(getMenuHeight());
		// Just notify that the list items have changed.
		m_ListAdapter.notifyDataSetChanged();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		m_Listener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// dismiss the popup window
		this.dismiss();
		// If the listener was registered.
		// Invoke the callback.
		if (m_Listener != null) {
			// position indexes the adapter's list directly, since getItem returns null.
			MenuItem i = m_ListAdapter.getMenuItem(position);
			m_Listener.onMenuItemClicked(i.m_ItemText, i.m_ItemId);
		}
	}

	private class MenuItem {
		public String m_ItemText;
		public int m_ItemId;
	}

	private class MenuItemAdapter extends BaseAdapter {
		private ArrayList<MenuItem> m_MenuItems = new ArrayList<MenuItem>();

		public MenuItemAdapter() {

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

		@Override
		public int getCount() {
			return m_MenuItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; items are read through getMenuItem instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem i = m_MenuItems.get(position);
			// A fresh view is inflated every time, ignoring convertView. The layout's root must be
			// a TextView for the cast here and in getMenuHeight.
			TextView tv = (TextView) LayoutInflater.from(m_Context).inflate(
					R.layout.j_menu_item, null);
			// The default color of the text in a menu item.
			tv.setTextColor(Color.GRAY);
			tv.setText(i.m_ItemText);
			return tv;
		}
	}
}

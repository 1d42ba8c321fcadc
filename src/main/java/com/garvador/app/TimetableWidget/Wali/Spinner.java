/*
 * A button that opens a popup list below itself and shows the chosen entry's text as its label. A
 * click runs an optional extra listener, sizes the popup to the button's width, caps its height
 * and shows it. The popup then calls onMenuItemClicked, which updates the label and index and
 * passes the text and id to the item-selected listener.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

public class Spinner extends Button implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
	private View.OnClickListener m_SpinnerOnClickListener = null;
	private OnItemSelectedListener m_ItemSelectedListener = null;
	private int m_CurrentSelectIndex = 0;
	
	private PopupMenu m_PopupMenu = null; 
	
	public interface OnItemSelectedListener
	{
		void onItemSelected(String itemText, int id);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Spinner(Context context) {
		super(context);
		init();
	}
	
	protected void init()
	{
		m_PopupMenu = new PopupMenu(getContext());
		m_PopupMenu.setOnMenuItemClickListener(this);
		this.setOnClickListener(this);
	}
	
	/**
	 * Ids are assigned one-based in list order, so the third string gets id 3; null or empty input
	 * adds nothing and returns false.
	 */
	public boolean addMenuItems(ArrayList<String> items)
	{
		if(items == null || items.isEmpty() )
			return false;
		for(int i = 0; i < items.size(); i++)
		{
			addMenuItem(items.get(i), i + 1);
		}
		return true;
	}
	
	public void addMenuItem(String itemText, int id)
	{
		m_PopupMenu.addMenuItem(itemText,id);
	}
	
	public void clearMenuItems()
	{
		m_PopupMenu.clearMenuItems();
	}

	/**
	 * The popup is resized on every click so it follows the button's current width and item count;
	 * a height at or above the max_popmenu_height dimension is clamped to it, and a smaller one
	 * wraps its content.
	 */
	@Override
	public void onClick(View v) 
	{
		if(m_SpinnerOnClickListener != null)
			m_SpinnerOnClickListener.onClick(this);

		m_PopupMenu.setWidth(this.getWidth());
		int Height = m_PopupMenu.getMenuHeight();
		int MaxHeight = getResources().getDimensionPixelSize(R.dimen.max_popmenu_height);
		if(Height >= MaxHeight)
		{
			m_PopupMenu.setHeight(MaxHeight);
		}
		else
		{
			m_PopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}	
		m_PopupMenu.showAsDropDown(this);
	}


	/**
	 * The popup's position, not its id, becomes the current index, while the listener receives the
	 * id.
	 */
	@Override
	public void onMenuItemClicked(String itemText, int id, int position)
	{
		setText(itemText);
		m_CurrentSelectIndex = position;
		if(m_ItemSelectedListener != null)
			m_ItemSelectedListener.onItemSelected(itemText, id);
	}
	
	/**
	 * An out-of-range index clears the label and stores -1; no listener is called either way.
	 */
	public void setCurrentSelectIndex(int index)
	{
		if(index >= m_PopupMenu.getMenuItemCount() || index < 0)
		{
 			m_CurrentSelectIndex = -1;
			setText("");
		}
		else
		{
 			m_CurrentSelectIndex = index;
 			setText(m_PopupMenu.getMenuItemText(index));
		}
	}
	
	public int getCurrentSelectIndex()
	{
		return m_CurrentSelectIndex;
	}
	
	/**
	 * Returns the label text, which is empty after an out-of-range setCurrentSelectIndex.
	 */
	public String getCurrentSelectItemText()
	{
		return getText().toString();
	}
	
	public void setOnSpinnerClickListener(View.OnClickListener l)
	{
		m_SpinnerOnClickListener = l;
	}
	public void setOnItemSelectedListener(OnItemSelectedListener l)
	{
		m_ItemSelectedListener = l;
	}
}

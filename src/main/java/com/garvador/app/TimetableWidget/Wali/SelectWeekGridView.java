/*
 * Shows a grid of numbered week cells where the user picks a start week, an end week and a repeat
 * step, and colours the weeks that result. Taps reach onItemClick, which fills the end first and
 * then the start, swapping them if needed. Once both ends are set, a tap opens a popup whose items
 * 1 and 2 reset the start or end through onMenuItemClicked. setStartWeekIndex and setEndWeekIndex
 * keep the raw tapped index and derive a shown index, which getView reads to colour cells.
 * Changing the step re-derives both shown indexes, but the grid repaints only after
 * notifyDataChanged or another adapter notification.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;

public class SelectWeekGridView extends GridView implements AdapterView.OnItemClickListener ,PopupMenuWithArrow.OnMenuItemClickListener
{
    /**
     * Adapter with m_WeekCount cells; getItem and getItemId return null and 0, so clicks rely on
     * the position alone.
     */
    private class WeekAdapter extends BaseAdapter
    {
        private Context m_Context = null;
            public WeekAdapter(Context c)
            {
                this.m_Context = c;
            }
            @Override
            public int getCount() 
            {
                return m_WeekCount;
            }
            @Override
            public Object getItem(int position) 
            {
                return null;
            }
            @Override
            public long getItemId(int position) 
            {                
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
        	    TextView item = null;
        	    // A TextView is built only when no recycled view is offered; a recycled one is
        	    // reused and gets every colour set again below, or its old colour would linger.
        	    if (convertView == null) 
        	    {
        	    	item = new TextView(m_Context);
        	    	item.setGravity(Gravity.CENTER);
        	    	AbsListView.LayoutParams m_Param = new  AbsListView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT);
        	    	item.setLayoutParams(m_Param);
        	    	item.setPadding(5, 5, 5, 5);
        	    }
        	    else
        	    {
        	    	item = (TextView)convertView;
        	    }
                // Cells show one-based week numbers: position 0 shows 1.
                item.setText(String.valueOf(position + 1));
        	    // Shown start and end cells are green, and this check comes before the range test
        	    // so they win over the step colouring.
        	    if(position == m_StartWeekIndexShow || position == m_EndWeekIndexShow)
        	    {
                    item.setBackgroundColor(0xFF00FF00);
        	    }
        		else if(m_StartWeekIndexShow!= -1 && m_EndWeekIndexShow != -1)
        		{
        			// This branch is reached only when both ends are shown; inside the range,
        			// cells whose offset from the shown start is a multiple of the step turn blue
        			// and the rest get the normal background.
        			if(position >= m_StartWeekIndexShow && position <= m_EndWeekIndexShow)
        			{
        				// The step stays 1 if m_Interval matches no constant; DAN_ZHOU and
        				// SHUANG_ZHOU share step 2 and differ only in the parity the setters
        				// apply.
        				int TempInterval = 1;
    					switch(m_Interval)
    					{
    						case SelectWeekGridView.MEI_ZHOU:
    							TempInterval = 1;
    							break;
    						case SelectWeekGridView.DAN_ZHOU:
    						case SelectWeekGridView.SHUANG_ZHOU:
    							TempInterval = 2;
    							break;
    						case SelectWeekGridView.SAN_ZHOU:
    							TempInterval = 3;
    							break;
    						case SelectWeekGridView.SHI_ZHOU:
    							TempInterval = 4;
    							break;							
    						case SelectWeekGridView.WU_ZHOU:
    							TempInterval = 5;
    							break;
    					}
    					// Example: start 2, end 10, SAN_ZHOU gives a step of 3, so positions 5 and
    					// 8 turn blue. WU_ZHOU gives a step of 5.
    					if((position - m_StartWeekIndexShow)% TempInterval == 0)
                        {
        					item.setBackgroundColor(getResources().getColor(R.color.text_blue));
                        }
    	    	        else
                        {
                            item.setBackgroundColor(getResources().getColor(R.color.select_week_view_normal_background));
                        }
        			}
        			else
        			{
        				item.setBackgroundColor(getResources().getColor(R.color.select_week_view_normal_background));
        			}
        		}
        		else
        		{
        			// With no complete range, every cell other than an end gets the normal
        			// background.
        			item.setBackgroundColor(getResources().getColor(R.color.select_week_view_normal_background));
        		}
        	    return item;
            }
    }


	
	/**
	 * Popup opened by taps made after both ends are set.
	 */
	private PopupMenuWithArrow m_PopupMenu = null;
	private WeekAdapter m_WeekAdapter = null;
	/**
	 * Step codes stored in m_Interval; getView, the setters and getInterval switch on them.
	 */
	public static final int MEI_ZHOU =  1;
	public static final int DAN_ZHOU =  2;
	public static final int SHUANG_ZHOU =  3;
	public static final int SAN_ZHOU =  4;
	public static final int SHI_ZHOU =  5;
	public static final int WU_ZHOU =  6;
	/**
	 * Number of cells; getCount returns it.
	 */
	private int m_WeekCount = 28;
	/**
	 * Shown indexes, -1 until set; getView colours cells from these.
	 */
	private int m_StartWeekIndexShow = -1;
	private int m_EndWeekIndexShow = -1;
	/**
	 * Raw tapped indexes, -1 until set; they are kept so that a new step can re-derive the shown
	 * ones.
	 */
	private int m_StartWeekIndexSelected = -1;
	private int m_EndWeekIndexSelected = -1;
	private int m_Interval = 1;
	/**
	 * Cell tapped last while both ends were set; the popup's choice applies to it.
	 */
	private int m_PositionSelected = -1;
	private boolean m_AddSubFlag = false;

	/**
	 * Every constructor ends in init, so the adapter and popup exist before measuring or clicks.
	 */
	public SelectWeekGridView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public SelectWeekGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectWeekGridView(Context context) {
		super(context);
		init(context);
	}
	
	public void notifyDataChanged()
	{
		m_WeekAdapter.notifyDataSetChanged();
	}

	/**
	 * Item 1 makes the tapped cell the start and item 2 makes it the end. A choice that would put
	 * the start after the selected end, or the end before the selected start, returns without
	 * repainting: with selected end 9, tapping 12 and choosing item 1 does nothing.
	 */
	@Override
	public void onMenuItemClicked(String itemText, int id)
	{		
		switch(id)
		{
			case 1:
				if(m_EndWeekIndexSelected != -1 && m_PositionSelected > m_EndWeekIndexSelected)
					return;
				setStartWeekIndex(m_PositionSelected);
				break;
			case 2:
				if(m_StartWeekIndexSelected != -1 && m_PositionSelected < m_StartWeekIndexSelected)
					return;
				setEndWeekIndex(m_PositionSelected);
				break;
		}
		notifyDataChanged();
	}
	
	/**
	 * The first tap sets the end and the second sets the start, swapping them if the second lies
	 * after the end. Taps on 3 then 8, or on 8 then 3, both give start 3 and end 8. Later taps
	 * open the popup anchored to the cell.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(m_EndWeekIndexSelected == -1)
		{
			setEndWeekIndex(position);
			m_WeekAdapter.notifyDataSetChanged();
		}
		else if(m_StartWeekIndexSelected == -1)
		{
			if(m_EndWeekIndexSelected < position)
			{
				setStartWeekIndex(m_EndWeekIndexSelected);
				setEndWeekIndex(position);
			}
			else
			{
				setStartWeekIndex(position);
			}
			m_WeekAdapter.notifyDataSetChanged();
		}
		else
		{
			m_PositionSelected = position;
			m_PopupMenu.showAsDropDown(view);
		}
	}
	
	/**
	 * Height becomes four rows, each the measured height of a fresh position-0 cell plus one for
	 * the vertical spacing set in init; width keeps the superclass result.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		TextView t = (TextView)m_WeekAdapter.getView(0, null, this);
	    t.measure(0, 0); 

	    setMeasuredDimension(getMeasuredWidth(),4*(t.getMeasuredHeight() + 1 ));

	}


	
	/**
	 * Registers this view as both the grid's click listener and the popup's menu listener, with
	 * item ids 1 and 2 that onMenuItemClicked switches on; the transparent selector hides the
	 * default press highlight.
	 */
	protected void init(Context c)
	{
        m_WeekAdapter = new WeekAdapter(c);
		setAdapter(m_WeekAdapter);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		
		setOnItemClickListener(this);
		setSelector (new ColorDrawable(0)); 
		
		m_PopupMenu = new PopupMenuWithArrow(c);
		m_PopupMenu.setOnMenuItemClickListener(this);
		m_PopupMenu.addMenuItem(getResources().getString(R.string.select_week_grid_set_as_start),1);
		m_PopupMenu.addMenuItem(getResources().getString(R.string.select_week_grid_set_as_end),2);
		m_PopupMenu.setWidth(300);
	}
	
	/**
	 * Tests the low bit, which also works for negatives: -2 gives true and -1 gives false.
	 */
	public static boolean isEven(int n) 
	{ 
	   return (n & 1) == 0;
	}

	/**
	 * For SHUANG_ZHOU and DAN_ZHOU the shown start may move forward one week to fix parity. The
	 * test uses the selected start. Example: SHUANG_ZHOU with selected index 6 (week 7) gives a
	 * shown index of 7.
	 */
	public void setStartWeekIndex(int index)
	{
		m_StartWeekIndexSelected = index ;
		if(m_Interval == SHUANG_ZHOU)
		{
			if(isEven(m_StartWeekIndexSelected+1))
				m_StartWeekIndexShow = m_StartWeekIndexSelected;
			else
				m_StartWeekIndexShow = m_StartWeekIndexSelected + 1;
		}		
		else if(m_Interval == DAN_ZHOU)
		{
			// DAN_ZHOU keeps odd weeks: index 4 (week 5) stays, and index 5 (week 6) moves to 6.
			if(!isEven(m_StartWeekIndexSelected+1))
				m_StartWeekIndexShow = m_StartWeekIndexSelected;
			else
				m_StartWeekIndexShow = m_StartWeekIndexSelected + 1;
		}
		else
		{
			m_StartWeekIndexShow = m_StartWeekIndexSelected;
		}
		
		if(m_StartWeekIndexShow >= m_WeekCount)
			m_StartWeekIndexShow = m_WeekCount;
	}
	
	/**
	 * Returns the zero-based shown start, or 0 when none is set.
	 */
	public int getStartWeek()
	{
		return (m_StartWeekIndexShow < 0) ? (0) : (m_StartWeekIndexShow);
	}
	
	/**
	 * Mirrors setStartWeekIndex but moves the shown end back one week on a parity mismatch, which
	 * keeps the range inside the selection. Example: under SHUANG_ZHOU, selected 9 (week 10) stays
	 * 9 and selected 10 (week 11) shows 9.
	 */
	public void setEndWeekIndex(int index)
	{
		m_EndWeekIndexSelected = index;
		if(m_Interval == SHUANG_ZHOU)
		{
			if(isEven(m_EndWeekIndexSelected+1))
				m_EndWeekIndexShow = m_EndWeekIndexSelected;
			else
				m_EndWeekIndexShow = m_EndWeekIndexSelected - 1;
		}		
		else if(m_Interval == DAN_ZHOU)
		{
			if(!isEven(m_EndWeekIndexSelected+1))
				m_EndWeekIndexShow = m_EndWeekIndexSelected;
			else
				m_EndWeekIndexShow = m_EndWeekIndexSelected - 1;
		}
		else
		{
			m_EndWeekIndexShow = m_EndWeekIndexSelected;
		}
		
		// An end of -1, from selecting index 0 and shifting back, is replaced by 0.
		if(m_EndWeekIndexShow < 0)
			m_EndWeekIndexShow = 0;

	}
	
	/**
	 * Returns the zero-based shown end, or 20 when none is set.
	 */
	public int getEndWeek()
	{
		return ( m_EndWeekIndexShow < 0) ? (20) : (m_EndWeekIndexShow);
	}
	
	/**
	 * Takes a step constant directly and re-derives whichever ends have been selected, so a new
	 * step can shift them by a week; it does not repaint.
	 */
	public void setInterval(int interval)
	{
		Log.d("SelectWeekGridView", "SetInterval Must set start week first;");
		m_AddSubFlag = ! m_AddSubFlag;
		m_Interval = interval;
		if(m_StartWeekIndexSelected != -1)
			setStartWeekIndex(m_StartWeekIndexSelected);
		if(m_EndWeekIndexSelected != -1)
			setEndWeekIndex(m_EndWeekIndexSelected);
	}
	
	/**
	 * Takes a zero-based option instead: 0 to 4 map to MEI_ZHOU, a step-2 code, SAN_ZHOU, SHI_ZHOU
	 * and WU_ZHOU, and any other value falls back to MEI_ZHOU.
	 */
	public void setInterval_llb(int interval)
	{
		Log.d("SelectWeekGridView", "SetInterval Must set start week first;");
		m_AddSubFlag = ! m_AddSubFlag;
    	switch(interval)
    	{
    		case 0:
				m_Interval = MEI_ZHOU;
    			break;
    		case 1:
				// For option 1 the parity of the selected start's week picks the step-2 code, so
				// the start itself never shifts. With no start, -1 + 1 = 0 is even, and
				// SHUANG_ZHOU is chosen.
				if(isEven(m_StartWeekIndexSelected+1))
					m_Interval = SHUANG_ZHOU;
				else
					m_Interval = DAN_ZHOU;
    			break;
    		case 2:
				m_Interval = SAN_ZHOU;
    			break;
    		case 3:
				m_Interval = SHI_ZHOU;
    			break;
    		case 4:
				m_Interval = WU_ZHOU;
    			break;
    		default:
				m_Interval = MEI_ZHOU;
    			break;
    	
    	}
		if(m_StartWeekIndexSelected != -1)
			setStartWeekIndex(m_StartWeekIndexSelected);
		if(m_EndWeekIndexSelected != -1)
			setEndWeekIndex(m_EndWeekIndexSelected);
	}
	
	
	/**
	 * Returns the step minus one: 0 for MEI_ZHOU, 1 for both step-2 codes, and up to 4 for
	 * WU_ZHOU; an unknown code gives 0.
	 */
	public int getInterval()
	{
		int xoffset = 0;
		switch(m_Interval)
    	{
    		case MEI_ZHOU:
    			break;
    		case DAN_ZHOU:
    		case SHUANG_ZHOU:
    			xoffset = 1;
    			break;
    		case SAN_ZHOU:
    			xoffset = 2;
    			break;
    		case SHI_ZHOU:
    			xoffset = 3;
    			break;
    		case WU_ZHOU:
    			xoffset = 4;
    			break;
    	
    	}		
		return xoffset;
	}
}

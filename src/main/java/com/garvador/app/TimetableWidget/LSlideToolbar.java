/*
 * A horizontal Gallery strip that draws one numbered cell per item, labelled 1 through itemCount,
 * and picks each cell's background from its state. The inner adapter reads the outer fields
 * itemCount, select, special, the three drawables and typeface every time it builds a view.
 * Changes therefore appear on the next redraw, which setItemCount and a tap force by notifying the
 * adapter. A tap stores the position in select, asks for a redraw, then reports the position to
 * the registered OnItemSelectListener.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**滑动工具条 自编**/
public class LSlideToolbar extends Gallery
{
	/**构造类型**/
	private Context context = null;
	
	/**适配器**/
	private GalleryAdapter galleryAdapter;
	
	/**资源**/
	private Drawable drawableNormal,drawableShow,drawableSpecial;
	
	/**特殊帧**/
	private int special = -1;
	
	/**选择帧**/
	private int select = -1;
	
	/**字体类型**/
	private Typeface typeface = null;;
	
	/**帧数**/
	private int itemCount = 0;
	
	/**
	 * Default no-op listener, so a tap before setOnItemSelectListener still has an object to call.
	 */
	private OnItemSelectListener onItemSelectListener = new OnItemSelectListener() 
	{
		@Override public void onSelect(int item) 
		{
			
		}
	};
	
	/**构造函数**/
	public LSlideToolbar(Context context) 
	{
		// Each constructor runs the same four steps in this order, because the adapter must exist
		// before setAdapter and the click listener is attached last.
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	/**构造函数**/
	public LSlideToolbar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	/**构造函数**/
	public LSlideToolbar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	private void initDatas()
	{
		galleryAdapter =  new GalleryAdapter();
	}
	
	private void initWidgets()
	{
		setAdapter(galleryAdapter);
	}
	
	private void initWidgetsData()
	{
			
	}

	private void initWidgetsListener()
	{
		setGalleryListener(this);
	}

	/**设置 滑动条 监听**/
	private void setGalleryListener(Gallery gallery)
	{
		OnItemClickListener onItemClickListener = new OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// getView compares positions against select, so the tapped cell switches to
				// drawableShow once notifyDataSetChanged rebuilds the views.
				select = position;
				galleryAdapter.notifyDataSetChanged();
				onItemSelectListener.onSelect(position);
			}
		};
		
		gallery.setOnItemClickListener(onItemClickListener);
	}
	
	/**设置三种图片**/
	public void setDrawables(Drawable drawableNormal, Drawable drawableShow,Drawable drawableSpecial, int special)
	{
		this.drawableNormal = drawableNormal;
		this.drawableShow = drawableShow;
		this.drawableSpecial = drawableSpecial;
		// getView compares positions against special, and the initial -1 matches no position;
		// setSelection makes this item the Gallery's selected item.
		this.special = special;
		this.setSelection(special);
	}
	
	/**设置工具条物体个数**/
	public void setItemCount(int itemCount)
	{
		this.itemCount = itemCount;
		// getCount returns itemCount, so notifying makes the Gallery rebuild with the new number
		// of cells; 0 leaves the strip empty.
		galleryAdapter.notifyDataSetChanged();
	}
	
	/**设置字体类型**/
	public void setTypeface(Typeface typeface)
	{
		// A null argument is ignored, so once a typeface is set this method cannot clear it.
		if(typeface != null) this.typeface = typeface;
	}
	
	/**
	 * Items have no backing objects; a position alone decides a cell's label and background.
	 */
	private class GalleryAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return itemCount;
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

			if(convertView == null)
			{
				convertView = new TextView(context);
				((TextView) convertView).setGravity(Gravity.CENTER);
			}
			// Backgrounds go in rising priority: normal, then drawableShow for the tapped item,
			// then drawableSpecial. With select = 2 and special = 2, position 2 ends up special.
			// Resetting to normal first keeps a recycled view from carrying an old state.
			convertView.setBackgroundDrawable(drawableNormal);
			if(position == select) convertView.setBackgroundDrawable(drawableShow);
			if(position == special) convertView.setBackgroundDrawable(drawableSpecial);
			// Labels are one-based, so position 0 shows 1.
			if(typeface != null) ((TextView) convertView).setTypeface(typeface);
			((TextView) convertView).setText(""+(position+1));
			return convertView;
		}
		
	}
	
	public interface OnItemSelectListener
	{
		public void onSelect(int item);
	}
	
	/**
	 * Stays -1 until the first tap; setDrawables does not change it.
	 */
	public int getSelect()
	{
		return select;
	}
	
	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener)
	{
		this.onItemSelectListener = onItemSelectListener;
	}
}

/*
 * Shows a list of text rows with an optional left icon and a right-hand marker for at most one
 * selected row. Rows come from setItemInfo and styling from initListItem and initTypeface; a tap
 * stores the position in the adapter's selected field, whose setter calls notifyDataSetChanged so
 * getView redraws every row with select or unselect.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LListView2 extends ListView{	
	private Context context=null;
	
	//Listview的适配器
	private ListAdapter listAdapter=null;	
	//数据
	private ArrayList<String> dataList=new ArrayList<String>();//数据
	private ArrayList<Drawable> iconList=new ArrayList<Drawable>();//图标
	
	private Drawable background;//背景
	private Drawable select;//选中
	private Drawable unselect;//未选中
	
	private Typeface typeface=null;//字体
	
	public LListView2(Context context) {
		super(context);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	public LListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}

	public LListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	

	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		
		listAdapter=new ListAdapter();		
	}
	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		
		this.setCacheColorHint(0);//拖动时背景为透明
		this.setDividerHeight(5);
	}
	/**
	 * 初始化控件数据
	 */
	private void initWidgetsData() {
		
		this.setAdapter(listAdapter);
		
	}
	/**
	 * 初始化控件监听事件
	 */
	private void initWidgetsListener() {
		
		setListViewListener(this);
	}
	public int getSelect()
	{
		return listAdapter.getSelected();
	}
	public void setSelect(int select)
	{
		// A value that matches no position, such as the initial -1, leaves every row showing
		// unselect.
		this.listAdapter.setSelected(select);
	}
	/**
	 * 设置数据
	 */
	public void setItemInfo(ArrayList<String> dataList,ArrayList<Drawable> iconList)
	{
		// The caller's lists themselves are held, so later changes to them appear on the next
		// redraw.
		this.dataList=dataList;
		this.iconList=iconList;
		listAdapter.notifyDataSetChanged();
	}
	
	public void initListItem(Drawable background,Drawable selcet,Drawable unselect)
	{
		this.background=background;
		this.select=selcet;
		this.unselect=unselect;
		
	}
	public void initTypeface(Typeface typeface)
	{
		this.typeface=typeface;
	}
	/**
	 * 点击事件
	 * */
	private void setListViewListener(ListView listView) {
		
		OnItemClickListener onItemClickListener=new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 点击事件
				listAdapter.setSelected(arg2);
			}		
		};
		
		listView.setOnItemClickListener(onItemClickListener);
	}
	//Listview适配器
	private class ListAdapter extends BaseAdapter{
		
		private int selected=-1;//选择项目
		
		public ListAdapter()
		{
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			TextView name=null;
			if (arg1==null)
			{
				// Typeface, gravity and background are applied only when a new TextView is made,
				// so initTypeface or initListItem called after rows exist reach only rows created
				// afterwards; recycled rows keep their earlier styling.
				name=new TextView(context);
				if (typeface!=null)
					name.setTypeface(typeface);
				name.setGravity(Gravity.CENTER_VERTICAL);
				//*******设置背景*************
				name.setBackgroundDrawable(background);
			}
			else
			{
				name=(TextView) arg1;
			}
			name.setText(dataList.get(arg0));
			
			
			if (arg0==selected)
			{
				// setCompoundDrawables draws each Drawable with its own bounds, so select,
				// unselect and the icons need bounds set before use.
				name.setCompoundDrawables(null, null, select, null);
			}
			else
				name.setCompoundDrawables(null, null, unselect, null);
			
			name.setCompoundDrawablePadding(5);
			
			//*************设置图标*****************
			if (iconList!=null)
			if (iconList.size()!=0)
				name.setCompoundDrawables(iconList.get(arg0), null, arg0==selected ? select : unselect, null);
			
			return name;
		}
		public int getSelected() {
			return selected;
		}
		public void setSelected(int selected) {
			// Notifying the adapter is what redraws the markers; setting the field alone would not
			// change the screen.
			this.selected = selected;
			notifyDataSetChanged();
		}
	}
}

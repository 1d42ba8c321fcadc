/*
 * Shows text rows with optional left icons and a right-hand select/unselect marker, in one of
 * three modes. In MODE_SINGLE a tap stores one position in the adapter's selectedI. In the other
 * modes a tap toggles the row through onClick, which keeps selectedList and the selected array in
 * step, and then also sets selectedI so the adapter redraws. setItemInfo loads rows and resets all
 * multi-selection state; selected is created only there and is read outside MODE_SINGLE.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.Color;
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

public class LListView3 extends ListView{	
	private Context context=null;
	
	//Listview的适配器
	private ListAdapter listAdapter=null;	
	//数据
	private ArrayList<String> dataList=new ArrayList<String>();//数据
	private ArrayList<Drawable> iconList=new ArrayList<Drawable>();//图标
	//是否选中
	private ArrayList<Integer> selectedList=new ArrayList<Integer>();//被选中的条目
	private boolean[] selected;//是否选中
	
	
	private Drawable background;//背景
	private Drawable select;//选中
	private Drawable unselect;//未选中
	
	private Typeface typeface=null;//字体
	private int textColor=Color.WHITE;
	/**
	 * MODE_MULT and MODE_CLICK_TO_SELECT take the same path everywhere in this class; only
	 * MODE_SINGLE is handled separately.
	 */
	private SelectMode selectMode=SelectMode.MODE_SINGLE;//模式
	
	private LSkin lSkin;
	
	public enum SelectMode{
		MODE_SINGLE,
		MODE_MULT,
		MODE_CLICK_TO_SELECT
	}
	
	public LListView3(Context context) {
		super(context);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	public LListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}

	public LListView3(Context context, AttributeSet attrs, int defStyle) {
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
		
		lSkin=(LSkin) context.getApplicationContext();
	}
	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		
		this.setCacheColorHint(0);//拖动时背景为透明
		
		this.setDividerHeight(10);
		this.setDivider(lSkin.drawable_transparent);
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
		this.listAdapter.setSelected(select);
	}
	public void setTextColor(int color)
	{
		textColor=color;
	}
	public ArrayList<Integer> getMultSelect()
	{
		// The live list is returned in click order, and setItemInfo clears it.
		return selectedList;
	}
	public void setSelectMode(SelectMode mode)
	{
		this.selectMode=mode;
	}
	
	/**
	 * 设置数据
	 */
	public void setItemInfo(ArrayList<String> dataList,ArrayList<Drawable> iconList)
	{
		this.dataList=dataList;
		this.iconList=iconList;
		// Sized to the new row count with every entry false; together with clearing selectedList
		// this drops all earlier multi-selection.
		selected=new boolean[dataList.size()];
		selectedList.clear();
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
	
	private boolean onClick(int item)
	{
		// Comparing an Integer with an int unboxes it, so positions match by value, and remove(i)
		// takes the index i, not the value; clicking 2, 5, then 2 gives [2], [2, 5], then [5], and
		// true means the row is now selected.
		for (int i=0;i<selectedList.size();i++)
		{
			if (selectedList.get(i)==item)
			{
				selectedList.remove(i);
				selected[item]=false;
				return false;
			}
		}
		selectedList.add((Integer)item);
		selected[item]=true;
		return true;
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
				if (selectMode==SelectMode.MODE_SINGLE)
				{
					listAdapter.setSelected(arg2);
				}
				else
				{
					onClick(arg2);
					// Redrawing relies on setSelected calling notifyDataSetChanged; getView
					// ignores selectedI outside MODE_SINGLE.
					listAdapter.setSelected(arg2);
				}
				
			}		
		};
		
		listView.setOnItemClickListener(onItemClickListener);
	}
	//Listview适配器
	private class ListAdapter extends BaseAdapter{
		
		private int selectedI=-1;//选择项目
		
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
				name=new TextView(context);
				if (typeface!=null)
					name.setTypeface(typeface);
				// Color.WHITE is the default and is never applied, so rows keep the TextView's own
				// text color unless another color was set; like typeface and background, it
				// reaches only newly created rows.
				if (textColor!=Color.WHITE)
					name.setTextColor(textColor);
				//*******设置背景*************
				name.setBackgroundDrawable(background);
				name.setGravity(Gravity.CENTER_VERTICAL);
			}
			else
			{
				name=(TextView) arg1;
			}
			name.setText(dataList.get(arg0));
			
			
			if (selectMode==SelectMode.MODE_SINGLE)
			{
				if (arg0==selectedI)
				{
					name.setCompoundDrawables(null, null, select, null);
				}
				else
					name.setCompoundDrawables(null, null, unselect, null);
			}
			else
			{
				if (selected[arg0])
				{
					name.setCompoundDrawables(null, null, select, null);
				}
				else
				{
					name.setCompoundDrawables(null, null, unselect, null);
				}
			}
			
			//*************设置图标*****************
			if (iconList!=null)
			if (iconList.size()!=0)
				name.setCompoundDrawables(iconList.get(arg0), null, name.getCompoundDrawables()[2], null);
			
			return name;
		}
		public int getSelected() {
			return selectedI;
		}
		public void setSelected(int selected) {
			this.selectedI = selected;
			notifyDataSetChanged();
		}
	}
}

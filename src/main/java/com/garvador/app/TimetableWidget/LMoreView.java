/*
 * Lays out the views supplied by LMoreHandler in a two-column grid, with the inner adapter
 * returning each one unchanged. setInfo and mark pass straight through to the handler, and item
 * clicks are received but do nothing.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 可定制属性
 * 子项由LMoreHandler提供 可设置图标 文字 标记
 */
public class LMoreView extends GridView{

	//子项View
	private View[] views=new View[0];
	
	private LMoreHandler lMoreHandler=null;//决定更多的一些属性
	
	private GridAdapter gridAdapter=null;
	
	private Context context=null;
	
	public LMoreView(Context context) {
		super(context);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}

	public LMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		initDatas();
		
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}

	public LMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	
	private void initDatas() {
		// The adapter is built first, so if creating the handler or fetching its views throws, the
		// grid still has an adapter over the initial empty array and shows no cells; the exception
		// is only printed.
		try{
			gridAdapter=new GridAdapter();
			//view实现
			lMoreHandler=new LMoreHandler(context);
			views=lMoreHandler.getViews();		    
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void initWidgets() {
		//两列
		this.setNumColumns(2);
		//设置间隔
		this.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.more_v_spaces));
		this.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.more_h_spaces));
	}
	
	private void initWidgetsData() {
		this.setAdapter(gridAdapter);
	}
	
	private void initWidgetsListener() {
		setGridListener(this);
	}
	
	private void setGridListener(GridView gridView) {
		OnItemClickListener onItemClickListener=new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 点击响应
				
			}		
		};
		gridView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 设置元素的信息
	 * @param id
	 * @param icon
	 * @param text
	 * @param textsize
	 */
	public void setInfo(LMoreHandler.ID id,Drawable icon,String text,int textsize)
	{
		lMoreHandler.setInfo(id,icon,text,textsize);
	}
	/**
	 * 标记元素
	 * @param id
	 */
	public void mark(LMoreHandler.ID id)
	{
		lMoreHandler.mark(id);
	}
	private class GridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return views.length;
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

			// The recycled view in arg1 is ignored; position n always shows views[n] as the
			// handler returned it.
			return views[arg0];
		}
		
	}
	
}

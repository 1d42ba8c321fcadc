package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garvador.app.Timetable.Utils.Widget.ItemView;

/**
 * 时间表界面Listview定义
 */
public class LListView extends ListView{
	String tag="LListView";
	
	private LQuickAction lQuickActionClick;//当点击有课程后的操作表
	private LQuickAction lQuickActionLongpress;//长按后的操作表
	/**
	 * The tap handler calls the click and empty-course menus without a null check. Each must be
	 * set before a tap whose listener onClick returns true. The default empty-course listener
	 * returns true.
	 */
	private LQuickAction lQuickActionNoCourseClick;//当点击空课程后的操作表
	
	private LSkin lSkin;
	
	
	/**
	 * Each LListView keeps its own fields; the last tap or long press in this list decides the row
	 * that showAddCourseView, hideAddCourseView and the menu callbacks use.
	 */
	private Integer item=-1;//当前点击或长按的项目
	private Integer id=-1;//由setID设置的编号
	
	
	private Context context=null;
	
	/**
	 * Keep this order: initWidgets reads lSkin and initWidgetsData uses listAdapter, and initDatas
	 * sets both.
	 */
	public LListView(Context context) {
		super(context);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	public LListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}

	public LListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		
		initDatas();
	    initWidgets();
	    initWidgetsData();
	    initWidgetsListener();
	}
	

	//长按
	private OnMenuSelectListener onLongpressMenuSelectListener=new OnMenuSelectListener(){
		@Override
		public boolean onClick(View view,int item,int id) {
			return false;
		}
		@Override
		public void onSelect(int order,int item,int id) {
		}		
	};
	//点击，有课程
	private OnMenuSelectListener onClickMenuSelectListener=new OnMenuSelectListener(){
		@Override
		public boolean onClick(View view,int item,int id) {
			return false;
		}
		@Override
		public void onSelect(int order,int item,int id) {
		}		
	};
	
	//点击，没有课程
	private OnMenuSelectListener onNoCourseClickMenuSelectListener=new OnMenuSelectListener(){
		@Override
		public boolean onClick(View view,int item,int id) {
			return true;
		}
		@Override
		public void onSelect(int order,int item,int id) {
		}		
	};
	
	//所有子项
	private ItemView[] itemViews=new ItemView[0];
	
	
	//Listview的适配器
	private ListAdapter listAdapter=null;	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		
		listAdapter=new ListAdapter();
		
		// The application context must be an LSkin, or this cast throws ClassCastException.
		lSkin=(LSkin) context.getApplicationContext();
	}
	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		
		this.setDivider(lSkin.drawable_list_driver);
		this.setDividerHeight(2);//分割线高度为2
		this.setCacheColorHint(0);//拖动时背景为透明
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
	/**
	 * 高亮选中部分 非选中暗化
	 */
	public void hightLightSelect()
	{
		// Dims every row except the stored one. While item is still -1, every row is dimmed.
		for (int i=0;i<itemViews.length;i++)
		{
			if (i!=item)
			{
				itemViews[i].shyShow();
			}
		}
	}
	/**
	 * 取消高亮
	 */
	public void normalSelect()
	{
		for (int i=0;i<itemViews.length;i++)
		{
			itemViews[i].normalShow();
		}
	}
	/**
	 * 长按或短按事件
	 * */
	private void setListViewListener(ListView listView) {
		
		OnItemClickListener onItemClickListener=new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The row is stored before any menu opens, so a later onSelect reports this row.
				item=arg2;
				//如果点击的是空课程
				if (itemViews[item].isNoCourse())
				{
					// The listener's return value decides the menu. True toggles it, when one is
					// set, on the tapped view, and false leaves it alone.
					if (onNoCourseClickMenuSelectListener.onClick(arg1,item,id) && lQuickActionNoCourseClick != null)
					{
						if (lQuickActionNoCourseClick.isShowing())
						{
							lQuickActionNoCourseClick.hideMenu();
						}
						else
						{
							lQuickActionNoCourseClick.showMenu(arg1);
						}
					}
				}
				else //点击事件
				{
					if (onClickMenuSelectListener.onClick(arg1,item,id))
					{
						if (lQuickActionClick.isShowing())
						{
							lQuickActionClick.hideMenu();
						}
						else
						{
							lQuickActionClick.showMenu(arg1);
						}
					}
				}
				
				//如果长按操作符显示，收回
				if ((lQuickActionLongpress!=null)&&(lQuickActionLongpress.isShowing())){
					lQuickActionLongpress.hideMenu();
				}
			}		
		};
		
		OnItemLongClickListener onItemLongClickListener=new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				item=arg2;//记录长按的元素					
				
				if (lQuickActionLongpress!=null)
					lQuickActionLongpress.showMenu(arg1);//显示快速操作
				
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		};
		
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
	}

	/**
	 * 设置子项View
	 * @param views 数据
	 */
	public void setViews(ItemView[] views){
		
		// The array is kept as given, and the adapter reads it directly on every redraw.
		itemViews=views;
		listAdapter.notifyDataSetChanged();
	}
	
	//------------------------长按相关操作-----------------------	
	/**
	 * 	设置长按操作LQuickAction
	 * @param mQuickAction
	 */	
	public void setQuickActionLongpress(LQuickAction mQuickAction)
	{
		lQuickActionLongpress=mQuickAction;		
		setQuickActionListener(lQuickActionLongpress);
	}	
	//点击-有课程
	public void setQucikActionClick(LQuickAction lQuickAction)
	{
		lQuickActionClick=lQuickAction;		
		setQuickActionListener(lQuickActionClick);
	}
	//点击操作符-无课程
	public void setQucikActionNoCourseClick(LQuickAction lQuickAction)
	{
		lQuickActionNoCourseClick=lQuickAction;
		setQuickActionListener(lQuickActionNoCourseClick);
	}
	/**
	 * The selection is routed by comparing identity with the three fields. If one LQuickAction is
	 * passed to two setters, both listeners fire.
	 */
	private void setQuickActionListener(final LQuickAction lQuickAction)
	{
		LQuickAction.OnMenuSelectListener onMenuSelectListener=new LQuickAction.OnMenuSelectListener(){

			@Override
			public void onSelect(int order) {
				//*************点击操作************
				if (lQuickAction==lQuickActionClick)
					onClickMenuSelectListener.onSelect(order,item,id);
				//*************长按操作************
				if (lQuickAction==lQuickActionLongpress)
					onLongpressMenuSelectListener.onSelect(order,item,id);
				if (lQuickAction==lQuickActionNoCourseClick)
					onNoCourseClickMenuSelectListener.onSelect(order,item,id);
			}
		};
		lQuickAction.setOnMenuSelectListener(onMenuSelectListener);
	}
	
		
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemViews.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Log.d(tag,"load "+ arg0);
			// Returns the stored ItemView itself and ignores the recycled view, so each row has
			// exactly one view.
			return itemViews[arg0];
		}
		
	}
	/**
	 * 长按或点击选择监听接口
	 *
	 */
	public interface OnMenuSelectListener{
		/**
		 * Return true to let the list show or hide the matching quick-action menu.
		 */
		boolean onClick(View view,int item,int id);//点击
		void onSelect(int order,int item,int id);//选择其中一项
	}
	/**
	 * 视为长按事件
	 * @param onMenuSelectListener
	 */
	public void setOnLongpressMenuSelectListener(OnMenuSelectListener onMenuSelectListener)
	{
		onLongpressMenuSelectListener=onMenuSelectListener;
	}
	public void setOnClickMenuSelectListener(OnMenuSelectListener onMenuSelectListener)
	{
		onClickMenuSelectListener=onMenuSelectListener;
	}
	
	
	public void showAddCourseView(View view)
	{
		// Throws ArrayIndexOutOfBoundsException if no row has been tapped yet, because item is
		// still -1.
		itemViews[item].showAddCuouse(view);
	}
	public void hideAddCourseView()
	{
		itemViews[item].hideAddView();
	}
	public void setOnNoCourseClickMenuSelectListener(OnMenuSelectListener onMenuSelectListener)
	{
		onNoCourseClickMenuSelectListener=onMenuSelectListener;
	}
	public void setID(int id)
	{
		// Stored per instance and passed to every listener of this list.
		this.id=id;
	}
}

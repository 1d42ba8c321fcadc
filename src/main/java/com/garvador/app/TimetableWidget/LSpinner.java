/*
 * A button that shows the chosen string as its own text; tapping it opens a dialog holding a
 * ListView of strings. Strings arrive through setData or addData into dataList. The inner
 * ListAdapter reads dataList together with count, isMult, selectedList and its own selected index.
 * The skin object taken from the application context supplies colours and drawables. In single
 * mode a row tap records the index, calls the listener with the id given to setId, hides the
 * dialog and copies the row text onto the button; in multi mode a row tap toggles the index in
 * selectedList and the dialog stays open.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LSpinner extends Button 
{
	/**构造相关**/
	private Context context = null;
	
	/**私有变量**/
	private LSkin skinApplication = null;//资源
	/**
	 * Positions picked in multi mode, in tap order; onClick adds or removes each one.
	 */
	private ArrayList<Integer> selectedList = new ArrayList<Integer>();//多选时数据组
	
	/**ListView相关**/
	private ListView listView = null;//公共显示listView
	private ListAdapter listAdapter = null;//列表适配器
	private ArrayList<String> dataList = new ArrayList<String>();//列表数据
	private LMyDialog alertDialog;//弹出框
	/**
	 * -1 makes getCount use dataList.size(); any other value replaces it.
	 */
	private int count = -1;//显示个数(用于视图控件)
	private boolean[] isselect;//多选时args记录
	
	/**参数相关**/
	private int id = -1;//调用视图编号,作回调函数中识别
	private boolean isMult = false;//是否多选
	
	/**类型回调函数**/
	private OnItemSelectListener onItemSelectListener = new OnItemSelectListener() {

		// Default no-op listener, so a row tap before setOnItemSelectListener has something to
		// call.
		@Override
		public void onSleclet(int id,int value) {
		}
	};

	/**构造函数**/
	public LSpinner(Context context) 
	{
		// The skin is fetched first because initWidgets reads its colours and drawables; listeners
		// are attached last, after the adapter is in place.
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	/**构造函数**/
	public LSpinner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	/**构造函数**/
	public LSpinner(Context context, AttributeSet attrs, int defStyle) 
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
		try {
			// The application object must be an LSkin; if the cast throws, the stack trace is
			// printed and skinApplication stays null.
			if(skinApplication == null) skinApplication = (LSkin) context.getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listAdapter = new ListAdapter();
		
	}
	
	private void initWidgets()
	{
		try {
			listView = new ListView(context);
			// The list is two thirds of LSkin.screenHeight tall, e.g. 1200 gives 800 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(LSkin.screenHeight*2/3));
			listView.setLayoutParams(params);
			listView.setCacheColorHint(skinApplication.color_transparent);
			listView.setDividerHeight(10);
			listView.setDivider(skinApplication.drawable_transparent);
			listView.setSelector(skinApplication.drawable_transparent);
			alertDialog = new LMyDialog(context);
			// Android accepts window features only before content is added, so the no-title
			// request comes before the list is placed in the dialog.
			alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题(针对非activity)
			alertDialog.setView(listView);
			
			setTextColor(skinApplication.color_textcolor);
			setBackgroundDrawable(skinApplication.getSpinnerBkg());
			// setCompoundDrawables draws the arrow with the bounds the drawable already carries.
			setCompoundDrawables(null, null, skinApplication.getSpinnerRightIcon(), null);
			setCompoundDrawablePadding(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initWidgetsData()
	{
		try {
			listView.setAdapter(listAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initWidgetsListener()
	{
		setListViewListener(listView);
		setButtonListener(this);
	}

	/**set listView listener**/
	private void setListViewListener(ListView listView)
	{
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				//set select
				if(!isMult)//非多选
				{
					// Single mode order: mark the row, report it, close the dialog, then copy the
					// row's string onto the button.
					listAdapter.setSelected(position);
					onItemSelectListener.onSleclet(LSpinner.this.id, position);
					alertDialog.hide();
					LSpinner.this.setText(dataList.get(position));
				}else {//多选
					// setSelected also moves the adapter's single index, but multi-mode rows are
					// drawn from selectedList, which onClick toggles.
					listAdapter.setSelected(position);
					onClick(position);
				}

				}
		};

		try {
			listView.setOnItemClickListener(onItemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**set button listener**/
	private void setButtonListener(Button button)
	{
		OnClickListener onClickListener = new OnClickListener() 
		{
			@Override public void onClick(View v) 
			{
				// Each tap reopens the same dialog instance, so it still shows the last marked
				// row.
				alertDialog.show();
			}
		}; 
		button.setOnClickListener(onClickListener);
	}


	/**
	 * The list is kept by reference, so addData appends to the caller's list. A null or empty list
	 * is still stored but returns false without notifying the adapter.
	 */
	public boolean setData(ArrayList<String> data)
	{
		boolean isSet = false;
		dataList = data;
		if(dataList != null && dataList.size() != 0)
		{
			listAdapter.notifyDataSetChanged();
			isSet = true;
		}else {
			isSet = false;
		}
		
		return isSet;
	}

	private class ListAdapter extends BaseAdapter
	{

		/**
		 * -1 means no row is marked.
		 */
		private int selected = -1;
		public int getCount() 
		{
			// With count 5 and 8 strings only the first 5 rows show; with count -1 all 8 show.
			return count == -1 ? dataList.size():count;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			TextView textView;
			// Background and colour are set only when a view is created; text and icon are reset
			// on every call, so recycled views show their new row.
			if(convertView == null)
			{
				textView = new TextView(context);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setBackgroundDrawable(skinApplication.icon_list_itembkg);
				textView.setTextColor(skinApplication.color_textcolor);
			}else 
				textView = (TextView)convertView;
			textView.setText(dataList.get(position));
			// Single mode marks only the row equal to selected; multi mode marks every position in
			// selectedList.
			if(!isMult)//不是多选
			{
				if(position == selected)
					textView.setCompoundDrawables(null, null, skinApplication.icon_list_selected, null);
				else
					textView.setCompoundDrawables(null, null, skinApplication.icon_list_noneselected, null);
			}else
			{
				if(selectedList.contains(position))
				{
					textView.setCompoundDrawables(null, null, skinApplication.icon_list_selected, null);
				}else 
				{
					textView.setCompoundDrawables(null, null, skinApplication.icon_list_noneselected, null);
				}
			}


			return textView;
		}

		public int getSelected()
		{
			return selected;
		}

		public void setSelected(int selected) 
		{
			// Notifying redraws the icons, and setSelection scrolls the list to the row.
			this.selected = selected;
			notifyDataSetChanged();
			listView.setSelection(selected);
		}
	}

	/**set selected**/
	public void setSelected(int select)
	{
		// The adapter keeps the given index even if it is out of range. The button text then falls
		// back to the last string, or to an empty text when the list is empty. Example: with 3
		// strings, select(5) shows the third string while getSelect returns 5.
		listAdapter.setSelected(select);
		try {
			LSpinner.this.setText(dataList.get(select));
		} catch (Exception e) 
		{
			e.printStackTrace();
			try {
				LSpinner.this.setText(dataList.get(dataList.size()-1));
			} catch (Exception e2) {
				LSpinner.this.setText("");  
				e2.printStackTrace();
			}
		}
	}

	/**get select**/
	public int getSelect()
	{
		return listAdapter.getSelected();
	}

	/**get select data**/
	public String getSelectData()
	{
		// Needs a selection: with selected at -1, ArrayList.get throws IndexOutOfBoundsException.
		return dataList.get(listAdapter.getSelected());
	}

	/**get data size**/
	public int getDataSize()
	{
		return dataList.size();
	}
	
	/**get multselect**/
	public ArrayList<Integer> getMultSelect()
	{
		// Returns the live list, so the caller sees and can change later toggles.
		return selectedList;
	}
	
	/**set selection mode
	 * param:是否多选**/
	public void setSelectionMode(boolean multSelect)
	{
		isMult = multSelect;
		if(isMult) isselect = new boolean[dataList.size()];
	}
	
	/**set data count
	 * param:显示个数**/
	public void setDataCount(int count)
	{
		// No notify here; the new count takes effect on the next redraw.
		this.count = count;
	}
	
	/**set id
	 * param:id **/
	@Override
	public void setId(int id)
	{
		// Stored only for the listener callback; super.setId is not called, so the View's own id
		// stays unchanged.
		this.id = id;
	}
	
	/**interface**/
	public interface OnItemSelectListener
	{
		public void onSleclet(int id,int value);
	}
	
	/**set onitemselect listener**/
	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener)
	{
		this.onItemSelectListener = onItemSelectListener;
	}
	
	/**清空所有数据**/
	public void deleteAllDatas()
	{
		// After this dataList is a new empty list; the list given to setData is left untouched.
		dataList = new ArrayList<String>();
		// Clearing both selection records keeps stale indices from marking rows in the new empty
		// list.
		listAdapter.selected = -1;
		selectedList.clear();
		listAdapter.notifyDataSetChanged();
	}

	/**添加一个新数据**/
	public void addData(String newDatas) 
	{
		// The new string becomes the selection; with 2 strings, adding one selects index 2 and
		// puts it on the button.
		dataList.add(newDatas);
		setSelected(dataList.size()-1);
		listAdapter.notifyDataSetChanged();
	}

	/**设置activity
	 * param:activity**/
	public void setShowActivity(Activity activity)
	{
		// A view can have only one parent, so the ListView is detached from the old dialog before
		// the new one takes it.
		if(listView.getParent() != null) ((ViewGroup)listView.getParent()).removeView(listView);
		alertDialog = new LMyDialog(activity);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题(针对非activity)
		alertDialog.setView(listView);
	}

	
	/**多选记录**/
	private void onClick(int position)
	{
		// Toggle: with [1, 4], tapping 4 gives [1] and tapping 2 gives [1, 2]. remove(i) takes an
		// int, so it removes by index, not by value.
		boolean isselected = false;
		for (int i = 0; i < selectedList.size(); i++) {
			if(selectedList.get(i) == position) 
			{
				isselected = true;
				selectedList.remove(i);
				break;
			}
		}
		if(!isselected) selectedList.add(position);
	}

}

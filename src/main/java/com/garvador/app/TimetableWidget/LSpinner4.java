/*
 * A button that drops a PopupWindow list of strings directly below itself; the chosen string
 * becomes the button text. Its resources come from a new LSkin2 that initDatas loads from the
 * context. The ListView lives in the popup and is also handed to an LMyDialog4 that the button
 * does not open. As in the single and multi modes above, the adapter reads dataList, count, isMult
 * and selectedList, and a single-mode tap closes the popup and reports the row with the id from
 * setId. showSelect sizes the list by item count before opening the popup at the anchor's width.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class LSpinner4 extends Button 
{
	/**构造相关**/
	private Context context = null;
	
	/**私有变量**/
	private LSkin2 skinApplication = null;//资源
	private ArrayList<Integer> selectedList = new ArrayList<Integer>();//多选时数据组
	
	/**ListView相关**/
	private ListView listView = null;//公共显示listView
	private ListAdapter listAdapter = null;//列表适配器
	private ArrayList<String> dataList = new ArrayList<String>();//列表数据
	private LMyDialog4 alertDialog;//弹出框
	private int count = -1;//显示个数(用于视图控件)
	private boolean[] isselect;//多选时args记录
	
	/**参数相关**/
	private int id = -1;//调用视图编号,作回调函数中识别
	private boolean isMult = false;//是否多选
	
	/**弹出相关**/
	private int height = 40;//每个item大小
	/**
	 * Built with focusable true, so the popup takes focus while open.
	 */
	private PopupWindow popupWindow;//弹出框
	private LinearLayout linearLayout;
	
	/**类型回调函数**/
	private OnItemSelectListener onItemSelectListener = new OnItemSelectListener() {

		@Override
		public void onSleclet(int id,int value) {
		}
	};

	/**构造函数**/
	public LSpinner4(Context context) 
	{
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	/**构造函数**/
	public LSpinner4(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	/**构造函数**/
	public LSpinner4(Context context, AttributeSet attrs, int defStyle) 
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
			// initResources must run before any skin field is read in initWidgets or getView.
			skinApplication = new LSkin2();
			skinApplication.initResources(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listAdapter = new ListAdapter();
		
	}
	
	private void initWidgets()
	{
		try {
			listView = new ListView(context);
			// The height starts as wrap content; showSelect later swaps in a fixed height for long
			// lists.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
			listView.setCacheColorHint(skinApplication.color_transparent);
			listView.setDividerHeight(2);
			// Rows are separated by a 2 px divider drawn with the skin's drawable_driver.
			listView.setDivider(skinApplication.drawable_driver);
			listView.setSelector(skinApplication.drawable_transparent);
			listView.setHorizontalFadingEdgeEnabled(false);
			listView.setAlwaysDrawnWithCacheEnabled(true);
			listView.setDrawingCacheEnabled(true);
			listView.setFadingEdgeLength(0); 
			listView.setScrollbarFadingEnabled(false);
			
			alertDialog = new LMyDialog4(context);
			alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题(针对非activity)
			setBackgroundDrawable(skinApplication.getSpinnerBkg());
			setCompoundDrawables(null, null, skinApplication.getSpinnerRightIcon(), null);
			setCompoundDrawablePadding(5);
			params = new LinearLayout.LayoutParams(100,50);
			
			popupWindow = new PopupWindow(listView,   
			         LinearLayout.LayoutParams.WRAP_CONTENT,   
			         LinearLayout.LayoutParams.WRAP_CONTENT,true);  
			// The popup has a background drawable, and Android needs one for a touch outside a
			// focusable popup to dismiss it.
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_bkg));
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
					
					// The popup closes before the row is marked, reported and copied onto the
					// button.
					popupWindow.dismiss();
					listAdapter.setSelected(position);
					onItemSelectListener.onSleclet(LSpinner4.this.id, position);
					LSpinner4.this.setText(dataList.get(position));
				}else {//多选
					// In multi mode the popup stays open, and onClick toggles the row in
					// selectedList.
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
				// This path opens the popup with whatever width and list height were last set;
				// showSelect sets both first.
				popupWindow.showAsDropDown(v); 
			
			}
		}; 
		button.setOnClickListener(onClickListener);
	}


	public boolean setData(ArrayList<String> data)
	{
		boolean isSet = false;
		// A null list is ignored: the old list stays and the result is false. An empty list
		// replaces it but returns false without notifying the adapter.
		if(data != null)
		{
			dataList = data;
			if(dataList.size() != 0)
			{
				listAdapter.notifyDataSetChanged();
				isSet = true;
			}else {
				isSet = false;
			}
		}

		
		return isSet;
	}

	private class ListAdapter extends BaseAdapter
	{

		private int selected = -1;
		public int getCount() 
		{
			// count -1 or 0 shows every string; another value shows that many rows. After
			// deleteAllDatas sets count to 0, adding 3 strings shows 3 rows.
			return count == -1 ? dataList.size() : (count == 0 && dataList != null) ? dataList.size():count;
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
			if(convertView == null)
			{
				textView = new TextView(context);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setBackgroundDrawable(skinApplication.icon_list_itembkg);
				// Row text is always white here; the skin gives only the row background and icons.
				textView.setTextColor(Color.WHITE);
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
		// The adapter keeps the given index even when out of range; the text falls back to the
		// last string, or an empty text for an empty list.
		listAdapter.setSelected(select);
		try {
			LSpinner4.this.setText(dataList.get(select));
		} catch (Exception e) 
		{
			e.printStackTrace();
			try {
				LSpinner4.this.setText(dataList.get(dataList.size()-1));
			} catch (Exception e2) {
				LSpinner4.this.setText("");  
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
		// Returns the live list, not a copy.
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
		// No notify here; the new count shows on the next redraw.
		this.count = count;
	}
	
	/**set id
	 * param:id **/
	@Override
	public void setId(int id)
	{
		// Kept only for the listener callback; the View's own id stays unchanged.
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
		if(dataList != null)
		{
			// The list is cleared in place, so a list passed to setData is emptied too. Count 0
			// then lets getCount follow the list size as strings are added.
			dataList.clear();
			setDataCount(0);
			listAdapter.selected = -1;
			selectedList.clear();
			listAdapter.notifyDataSetChanged();
		}
	}

	/**添加一个新数据**/
	public void addData(String newDatas) 
	{
		// With 2 strings, adding one selects index 2 and puts that string on the button.
		dataList.add(newDatas);
		setSelected(dataList.size()-1);
		listAdapter.notifyDataSetChanged();
	}

	/**设置activity
	 * param:activity**/
	public void setShowActivity(Activity activity)
	{
		// The dialog is built on the Activity's application context, not the Activity itself.
		alertDialog = new LMyDialog4(activity.getApplicationContext());
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题(针对非activity)
		alertDialog.setView(listView);
	}

	public void showSelect(View v)
	{
		// With 10 or more strings the list is capped at height * 7 = 40 * 7 = 280 px; shorter
		// lists wrap their rows.
		if(dataList.size()>= 10)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height*7);
			listView.setLayoutParams(params);
		}
		else
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
		}
		showPopdown(v);
	}
	
	/**
	 * 在控件正下方弹出一个popupwindow 
	 */  
	public void showPopdown(View anchor)
	{
		// The popup width follows the anchor, so a 300 px button gets a 300 px list.
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.showAsDropDown(anchor);
	}
	
	/**多选记录**/
	private void onClick(int position)
	{
		// Toggle: with [1, 4], tapping 4 gives [1] and tapping 2 gives [1, 2]; remove(i) removes
		// by index.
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

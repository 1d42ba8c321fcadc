/*
 * A horizontal bar of image buttons in which at most one button is selected at a time. Each added
 * button is wrapped in its own RelativeLayout cell together with a LinearLayout overlay used as a
 * popup badge. Five parallel lists keyed by button position hold the buttons, cells, normal
 * drawables, selected drawables and popups. A click or setShow swaps the backgrounds of the old
 * and new buttons and reports both indices to the PageChangeListener. onMeasure then splits the
 * measured width evenly across the cells.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class LToolBar extends LinearLayout 
{
	public LToolBar(Context context) 
	{
		super(context);
		// Kept because addButton and addToToolBar create child views with it long after
		// construction.
		this.context = context;
		
		// initDatas must run before any addButton call, since it creates the lists that
		// addToToolBar appends to; the other three init methods have empty bodies.
		initDatas(); 		// 初始化数据
		initWidgets(); 		// 初始化控件
		initWidgetsData(); 	// 初始化控件数据
		initWidgetsListener(); // 初始化控件事件监听
	}


	public LToolBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		
		initDatas(); 		// 初始化数据
		initWidgets(); 		// 初始化控件
		initWidgetsData(); 	// 初始化控件数据
		initWidgetsListener(); // 初始化控件事件监听
	}

	// 控件测量宽度
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured width is handed to ModifyWidth so that each cell gets an equal share, e.g.
		// 320 px with 4 buttons gives 80 px cells.
		width = getMeasuredWidth();
		ModifyWidth(width);
	}

	// 页面切换监听
	public interface PageChangeListener 
	{
		// 接口用法 ：每次切换页面调用一次onPageChange()
		public void onPageChange(int oldpage,int newpage);
	}
	
	public void addButton(Drawable resNormal,Drawable resShow)
	{
		ImageButton lButton = new ImageButton(context);
		lButton.setBackgroundDrawable(resNormal);
		// These two appends, plus the three in addToToolBar, keep index i pointing at the same
		// button in all five lists.
		resNormalList.add(resNormal);
		resShowList.add(resShow);
		addToToolBar(lButton);
	}
	
	public void addButton(ImageButton imageButton)
	{
		// The button's current background serves as both its normal and its selected drawable, so
		// selecting it leaves its look unchanged.
		resNormalList.add(imageButton.getBackground());
		resShowList.add(imageButton.getBackground());
		addToToolBar(imageButton);
	}
	
	// 添加ImageButton对象进去
	private void addToToolBar(ImageButton imageButton)
	{
	    setButtonListener(imageButton);
		buttonsList.add(imageButton);
		RelativeLayout relativeLayout1Layout = new RelativeLayout(context);
		LayoutParams relativeLayout1Params = new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
		// Weight 1 shares the free width equally until ModifyWidth replaces these params with a
		// fixed width.
		relativeLayout1Params.weight = 1;
		relativeLayout1Layout.setLayoutParams(relativeLayout1Params);
		relativeLayout1Layout.setGravity(Gravity.CENTER);
		relativeLayoutsList.add(relativeLayout1Layout);
		
		LinearLayout lPopupLinearLayout = new LinearLayout(context);
		lPopupLinearLayout.setLayoutParams(relativeLayout1Params);
		
		popupList.add(lPopupLinearLayout);
		
		// The button is added first and the popup second, so the popup is drawn on top of the
		// button.
		relativeLayout1Layout.addView(imageButton);
		relativeLayout1Layout.addView(lPopupLinearLayout);
		addView(relativeLayout1Layout);
	}

	private void setButtonListener(final ImageButton imageButton)
	{
		OnClickListener itemClickListener = new OnClickListener()
		{
			public void onClick(View view)
			{
				// Finds the clicked button's index by a linear search over buttonsList.
				for(int i = 0;i < buttonsList.size();i++)
				{
					if(!view.equals(buttonsList.get(i)))
					{
						continue;
					}
					
					// 还没有选中项时不需要恢复背景
					if(show != -1)
					{
						buttonsList.get(show).
						setBackgroundDrawable(resNormalList.get(show));
					}
					
					view.setBackgroundDrawable(resShowList.get(i));
					
					// Called before show is updated, so the listener receives the previous index
					// (-1 on the first selection) and the new one; clicking the already selected
					// button reports the same index twice.
					pageChangeListener.onPageChange(show, i);
					
					show = i;
					break;
				}
			}
		};
		
		imageButton.setOnClickListener(itemClickListener);
	}
	
	// 初始化数据
	private void initDatas()
	{
		buttonsList = new ArrayList<ImageButton>();
		relativeLayoutsList = new ArrayList<RelativeLayout>();
		resNormalList = new ArrayList<Drawable>();
		resShowList = new ArrayList<Drawable>();
		popupList = new ArrayList<LinearLayout>();
	}
	
	// 初始化控件
	private void initWidgets() 
	{
		
	}
	
	// 初始化控件数据
	private void initWidgetsData() 
	{
		
	}
	
	// 初始化控件事件监听
	private void initWidgetsListener() 
	{
		
	}
	
	// 设置宽度-不用
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void ModifyWidth(int width)
	{
		LinearLayout.LayoutParams relativeLayout1Params = null;
		try
		{
			// Integer division drops the remainder, e.g. 321 / 4 = 80. With no buttons the
			// division throws ArithmeticException, and the catch falls back to width 0 for a loop
			// that then has no cells.
			int itemWidth = width / buttonsList.size();
			relativeLayout1Params = new LinearLayout.LayoutParams(
					itemWidth,
					LayoutParams.WRAP_CONTENT);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			relativeLayout1Params = new LinearLayout.LayoutParams(
					0,
					LayoutParams.WRAP_CONTENT);
		}

		for(int i = 0; i < relativeLayoutsList.size();i++)
		{
			// Every cell receives the same LayoutParams instance.
			relativeLayoutsList.get(i).setLayoutParams(relativeLayout1Params);
		}
	}
	
	// 设置图片_根据第几个View设置图片
	public void setPopupInfo(int count,Drawable infodrawable)
	{
		// count must lie in 0..getCount()-1, otherwise popupList.get throws.
		@SuppressWarnings("deprecation")
		LinearLayout lLinearLayout = popupList.get(count);
		
		lLinearLayout.setBackgroundDrawable(infodrawable);
		lLinearLayout.setVisibility(View.VISIBLE);
	}
	
	// 根据第几个View删除
	public void deletePopupInfo(int count)
	{
		LinearLayout lLinearLayout = popupList.get(count);
		// GONE removes the badge from layout; setPopupInfo makes it visible again.
		lLinearLayout.setVisibility(View.GONE);
	}

	// 设置自定义监听事件
	public void setOnPageChangeListener(PageChangeListener pageChangeListener) 
	{
		this.pageChangeListener = pageChangeListener;
	}
	
	// 目前显示第几个
	public int getShow()
	{
		return show;
	}
	
	// 返回大小
	public int getCount()
	{
		return buttonsList.size();
	}
	
	// 从某页点击切换到某页
	public void setShow(int show)
	{
		// Indices at or above getCount() are ignored without notifying the listener.
		if(show < buttonsList.size())
		{
			if(this.show != -1)
			{
				buttonsList.get(this.show).
							setBackgroundDrawable(resNormalList.get(this.show));
			}
			
			pageChangeListener.onPageChange(this.show, show);
			this.show = show;
			buttonsList.get(show).
						setBackgroundDrawable(resShowList.get(show));
		}
	}
	
	// == 声明变量(*^__^*) ==
	// 页面切换监听
	private PageChangeListener pageChangeListener = new PageChangeListener() 
	{
		// Default no-op listener, so the click handler and setShow can call it before
		// setOnPageChangeListener supplies a real one.
		public void onPageChange(int oldpage,int newpage)
		{
			
		}
	};
	
	// BottomBar的按钮集合
	private ArrayList<ImageButton> buttonsList = null;
	
	// 每个按钮集合_用来设置按钮的大小和占位
	private ArrayList<RelativeLayout> relativeLayoutsList = null;
	
	// 标志
	private ArrayList<LinearLayout> popupList =  null;
	
	// 普通背景资源list
	private ArrayList<Drawable> resNormalList = null;
	
	// 选中的背景资源list
	private ArrayList<Drawable> resShowList = null;
	

	// 上下文对象
	private Context context = null;

	// 宽度 - 也就不用了
	private int width = 320;
	
	// 目前显示第几个
	private int show = -1;
	// == 声明变量(*^__^*) ==

}

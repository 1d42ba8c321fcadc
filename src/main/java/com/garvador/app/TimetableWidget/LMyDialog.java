/*
 * Wraps a Dialog around an LDialogView that holds the caller's content and any added buttons,
 * styled from the application's LSkin. Each constructor loads the skin, requests a left icon and
 * sets the window background; setView installs the content and stretches the window to full width,
 * and show sets the icon after the dialog is displayed.
 */
package com.garvador.app.TimetableWidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 程序Dialog
 * 确定 取消
 */
public class LMyDialog extends Dialog{

	private LSkin lSkin;
	private LDialogView lDialogView;
	
	private Context context;
	
	public LMyDialog(Context context) {
		super(context);
		this.context=context;	
		// initDatas has to run first because initWidget reads lSkin.
		initDatas();		
		initWidget();
	}

	public LMyDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		initDatas();
		initWidget();
	}

	public LMyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
		initDatas();
		initWidget();
	}
	
	private void initWidget(){
		// The feature is requested in the constructor because Android accepts requestWindowFeature
		// only before content is set, which happens later in setView.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setCanceledOnTouchOutside(true);
		//*******************设置背景*************************
		getWindow().setBackgroundDrawable(lSkin.getDialogBkgDrawable());
	}
	
	private void initDatas()
	{
		lSkin=(LSkin) context.getApplicationContext();
		lDialogView=new LDialogView(context);
	}
	
	public void addButton(Button button)
	{
		lDialogView.addButton(button);
		button.setTextColor(lSkin.color_dialogbutton);
	}
	
	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);
	}
	
	public void setTitle(String title) {
		super.setTitle(title);
	}
	
	/**
	 * 设置内容区
	 */
	public void setView(View view)
	{
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setContentView(lDialogView,param);
		lDialogView.setContentView(view);
		// Set after setContentView so the window spans the full width with its height following
		// the content.
		getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);		
		//*******************设置标题颜色****************************
		getWindow().setTitleColor(lSkin.color_textcolor);
	}
	/**
	 * 内容区加弹性
	 * @param view
	 * @param param
	 */
	public void setView(View view,LinearLayout.LayoutParams param)
	{
		this.setContentView(lDialogView,param);
		lDialogView.setContentView(view);		
		getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);		
		//*******************设置标题颜色****************************
		getWindow().setTitleColor(lSkin.color_textcolor);
	}
	
	
	@Override
	public void show()
	{
		// The left icon drawable is applied only after super.show, using the feature requested in
		// initWidget.
		super.show();
		//*************************加载图片********************************
		setFeatureDrawable(
				Window.FEATURE_LEFT_ICON, 
				lSkin.getDialogIcon());
	}
}

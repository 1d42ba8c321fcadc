/*
 * A text field styled by its own LSkin2 instance, which it initializes with the view's context. It
 * uses the skin's edit background, and both hint setters color the hint in the skin's gray.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LEditText4 extends EditText
{
	private Context context = null;
	private LSkin2 lSkin = null;

	public LEditText4(Context context)
	{
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public LEditText4(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public LEditText4(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	private void initDatas()
	{
		try
		{
			lSkin = new LSkin2();
			// The resources must be initialized before getEditBkg is called in initWidgets.
			lSkin.initResources(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initWidgets()
	{
		try
		{
			// If the skin could not be created, this call fails, the error is printed, and the
			// platform's default background stays.
			setBackgroundDrawable(lSkin.getEditBkg());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void initWidgetsListener()
	{

	}

	public void setHint(String string)
	{
		super.setHint(string);
		setHintTextColor(lSkin.color_gray);
	}

	/**
	 * Sets the hint from a string resource and colors it the same way as setHint(String).
	 */
	public void setHintRes(int res)
	{
		super.setHint(res);
		setHintTextColor(lSkin.color_gray);
	}

}

/*
 * A vertical dialog body made of a content view followed by a row of buttons, styled from the
 * application-wide LSkin. setContentView adds the content and then the button row, which stays
 * hidden until addButton puts a button into it. Buttons added before or after setContentView both
 * land in the same row, because the row is created in the constructor.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LDialogView extends LinearLayout
{
	private TextView textView;

	private ArrayList<Button> buttonList = new ArrayList<Button>();
	private LinearLayout linearLayout;

	private Context context = null;

	private View contentView;

	private LSkin lSkin;

	public LDialogView(Context context)
	{
		super(context);

		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public LDialogView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();

	}

	private void initDatas()
	{
		// The application object is taken as the shared LSkin and given this view's context.
		lSkin = (LSkin) context.getApplicationContext();
		lSkin.setContext(context);
	}

	private void initWidgets()
	{

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);

		textView = new TextView(context);

		linearLayout = new LinearLayout(context);
		// The button row's background comes from the skin's dialog button background.
		linearLayout.setBackgroundDrawable(lSkin.getDialogButtonBkg());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(linearParams);

	}

	private void initWidgetsData()
	{

	}

	private void initWidgetsListener()
	{

	}

	public void addButton(Button button)
	{
		buttonList.add(button);
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout.addView(button);

		// The layout params of every button are set again on each call, so all buttons keep weight
		// 1 and split the row evenly; for example, two buttons each get half the width.
		for (int i = 0; i < buttonList.size(); i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			params.weight = 1.0f;
			params.gravity = Gravity.CENTER;
			params.setMargins(1, 2, 1, 2);

			buttonList.get(i).setLayoutParams(params);
		}

	}

	public void setContentView(View v)
	{
		if (v != null)
		{
			contentView = v;
			// The content fills the space and has weight 1, so it takes all the room the button
			// row does not need.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 2;
			params.bottomMargin = 5;
			params.weight = 1.0f;
			contentView.setLayoutParams(params);
			addView(contentView);
		}
		// The row is hidden here and only shown again when addButton runs.
		linearLayout.setVisibility(View.GONE);
		addView(linearLayout);
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * A non-null icon switches on the skin's dialog icon, padding and background for the title
	 * text; the text is set in every case.
	 */
	public void setTitle(Drawable icon, int ID_title)
	{
		if (icon != null)
		{
			textView.setCompoundDrawables(lSkin.getDialogIcon(), null, null, null);
			textView.setCompoundDrawablePadding(5);
			textView.setPadding(5, 5, 5, 5);
			textView.setBackgroundDrawable(lSkin.getDialogButtonBkg());
		}
		textView.setText(ID_title);
	}

}

/*
 * A vertical dialog body like LDialogView, but styled with its own new LSkin2 instance instead of
 * the application object. It has a separator view at the top, which is added in the constructor
 * with zero height, so it takes no space until setSeparator gives it a drawable and a height. The
 * content view and the button row follow in the order that setContentView adds them. The button
 * row is hidden until addButton adds a button, and all buttons share the row width equally.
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

public class LDialogView4 extends LinearLayout
{
	private TextView textView;

	private ArrayList<Button> buttonList = new ArrayList<Button>();

	private Context context = null;

	private LSkin2 lSkin;
	private View contentView;

	private LinearLayout linearLayout;

	private TextView separator;

	public LDialogView4(Context context)
	{
		super(context);

		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public LDialogView4(Context context, AttributeSet attrs)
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
		// Each instance creates its own skin object and gives it this view's context.
		lSkin = new LSkin2();
		lSkin.setContext(context);
	}

	private void initWidgets()
	{

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);

		linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(linearParams);

		textView = new TextView(context);

		separator = new TextView(context);
		// A height of 0 keeps the separator invisible until setSeparator is called.
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		separator.setLayoutParams(separatorParams);
		// The separator is added first, so it stays above the content and the buttons.
		this.addView(separator);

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

		// Every button is given weight 1 again on each call; with three buttons, each gets a third
		// of the row.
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
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 2;
			params.bottomMargin = 5;
			params.weight = 1.0f;
			contentView.setLayoutParams(params);
			addView(contentView);
		}
		// The row is hidden until the next addButton call makes it visible.
		linearLayout.setVisibility(View.GONE);
		addView(linearLayout);
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setTitle(Drawable icon, int ID_title)
	{
		if (icon != null)
		{
			// A non-null icon turns on the skin's icon and background; the text is set in every
			// case.
			textView.setCompoundDrawables(lSkin.getDialogIcon(), null, null, null);
			textView.setCompoundDrawablePadding(5);
			textView.setPadding(5, 5, 5, 5);
			textView.setBackgroundDrawable(lSkin.getDialogButtonBkg());
		}
		textView.setText(ID_title);
	}

	public void setSeparator(Drawable drawable, int height)
	{
		separator.setBackgroundDrawable(drawable);
		// The separator is replaced rather than added again, so it keeps its place at the top of
		// the layout.
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		separator.setLayoutParams(separatorParams);
	}

}

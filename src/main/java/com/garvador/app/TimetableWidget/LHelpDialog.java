/*
 * A full-screen overlay dialog that places help markers over other views and shows a message when
 * one is tapped. Each addHelp variant reads a target view's hit rectangle and packs the marker
 * center as x*10000+y and the drawable size as w*10000+h. It stores these with the message, then
 * adds a RadioButton using that drawable to the custom group. The group's onLayout places child j
 * on stored center j with stored size j, so the four lists and the children must stay the same
 * length and order. Checking a marker shows its message in a second, untitled dialog.
 */
package com.garvador.app.TimetableWidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class LHelpDialog extends Dialog {

	private MyRadioGroup radioGroup;

	/**
	 * radioButtons, centerIntegers, sizeIntegers and messagesArrayList are parallel lists, indexed
	 * the same as the group's children.
	 */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	private ArrayList<Integer> centerIntegers = new ArrayList<Integer>();

	private ArrayList<Integer> sizeIntegers = new ArrayList<Integer>();

	private ArrayList<String> messagesArrayList = new ArrayList<String>();

	private Context context;

	private Dialog dialog;

	private TextView textView;

	/**
	 * All three constructors build the widgets. addHelp and resetHelp need them.
	 */
	public LHelpDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initWidgets();
	}

	public LHelpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initWidgets();
	}

	public LHelpDialog(Context context) {
		super(context);
		this.context = context;
		initWidgets();
	}

	private void initWidgets() {
		radioGroup = new MyRadioGroup(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		radioGroup.setLayoutParams(params);
		// The ARGB value is partly transparent black, so the screen underneath stays visible
		// behind the markers.
		radioGroup.setBackgroundColor(0xa0000000);
		setContentView(radioGroup);
		setMyRadioGroupListener(radioGroup);
		
		// A separate dialog holds the message text. Its title feature has to be requested before
		// setContentView adds content.
		dialog = new Dialog(this.context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside closes only the message dialog, and the marker overlay stays.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView = new TextView(this.context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params2);
		dialog.setContentView(textView);
	}

	// 必须是在链表里面的根布局添加才行，因为坐标是相对于根布局的坐标

	public void addHelp(View view, String message, Drawable drawable) {
		Rect rect = new Rect();
		// The hit rectangle is in the parent's coordinates. For example, left 100, right 300, top
		// 40 and bottom 120 give center 200,80, packed as 2000080. Decoding only works while y
		// stays below 10000.
		view.getHitRect(rect);
		RadioButton radioButton = new RadioButton(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// center packed as x * 10000 + y
		int centerInt = ((rect.left + rect.right) / 2) * 10000
				+ ((rect.top + rect.bottom) / 2);
		centerIntegers.add(centerInt);
		messagesArrayList.add(message);
		// For example, a 48x64 drawable packs as 480064.
		int sizeInt = drawable.getMinimumWidth() * 10000
				+ drawable.getMinimumHeight();
		sizeIntegers.add(sizeInt);
		radioButton.setButtonDrawable(drawable);
		radioButtons.add(radioButton);
		radioButton.setLayoutParams(params);
		radioGroup.addView(radioButton);
	}

	public void addHelp(View view,View modify, String message, Drawable drawable) {
		Rect rect = new Rect();
		view.getHitRect(rect);
		RadioButton radioButton = new RadioButton(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This variant moves the center down by modify's height. A center y of 80 with a 50 px
		// tall modify view gives 130.
		int centerInt = ((rect.left + rect.right) / 2) * 10000
				+ ((rect.top + rect.bottom) / 2 + modify.getHeight());
		centerIntegers.add(centerInt);
		messagesArrayList.add(message);
		int sizeInt = drawable.getMinimumWidth() * 10000
				+ drawable.getMinimumHeight();
		sizeIntegers.add(sizeInt);
		radioButton.setButtonDrawable(drawable);
		radioButtons.add(radioButton);
		radioButton.setLayoutParams(params);
		radioGroup.addView(radioButton);
	}

	public void addHelp(View view,View parent, View setnull, String message, Drawable drawable) {
		Rect rect = new Rect();
		Rect parentRect = new Rect();
		view.getHitRect(rect);
		parent.getHitRect(parentRect);
		RadioButton radioButton = new RadioButton(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This variant takes x from the view's center and y from the parent's vertical center.
		int centerInt = ((rect.left + rect.right) / 2) * 10000
				+ (parentRect.top + parentRect.bottom) / 2;
		centerIntegers.add(centerInt);
		messagesArrayList.add(message);
		int sizeInt = drawable.getMinimumWidth() * 10000
				+ drawable.getMinimumHeight();
		sizeIntegers.add(sizeInt);
		radioButton.setButtonDrawable(drawable);
		radioButtons.add(radioButton);
		radioButton.setLayoutParams(params);
		radioGroup.addView(radioButton);
	}

	/**
	 * The lists and the children are cleared together so their indexes keep lining up for
	 * onLayout.
	 */
	public void resetHelp() {
		radioButtons.clear();
		centerIntegers.clear();
		sizeIntegers.clear();
		messagesArrayList.clear();
		radioGroup.removeAllViews();
	}

	private class MyRadioGroup extends RadioGroup {

		public MyRadioGroup(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// This replaces RadioGroup's own layout. With 2000080 and 480064, the child spans
			// 176,48 to 224,112. Halving is integer division, so an odd size such as 47 yields a
			// 46 px box.
			for (int j = 0; j < this.getChildCount(); j++) {

				int center_x = centerIntegers.get(j) / 10000;
				int center_y = centerIntegers.get(j) % 10000;
				int size_x = sizeIntegers.get(j) / 10000;
				int size_y = sizeIntegers.get(j) % 10000;

				View child = this.getChildAt(j);
				child.layout(center_x - size_x / 2, center_y - size_y / 2,
						center_x + size_x / 2, center_y + size_y / 2);
			}
		}

	}

	private void setMyRadioGroupListener(MyRadioGroup myRadioGroup) {
		RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's index is found by comparing view ids with checkedId. That
				// index selects the message from the parallel list.
				for (int i = 0; i < radioButtons.size(); i++) {
					if (radioButtons.get(i).getId() == checkedId) {
						// An empty message on the first marker acts as a close marker and
						// dismisses the whole overlay instead of showing text.
						if (i == 0
								&& messagesArrayList.get(i).equals("")) {
							LHelpDialog.this.dismiss();
						} else {
							textView.setText(messagesArrayList.get(i));
							dialog.show();
						}
						break;
					}
				}
			}
		};
		myRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

	}
}

/*
 * A LinearLayout holding one full-size TextView whose text comes from the link_text_manual string
 * resource. Both constructors run the same three init steps in the same order, so the view looks
 * the same whether it is inflated from XML or built in code.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LCopyright extends LinearLayout {
	private Context context = null;
	private TextView textView = null;

	public LCopyright(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
	}

	public LCopyright(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
	}

	private void initDatas() {
	}

	private void initWidgets() {
		try {
			textView = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(lp);
			addView(textView);
			// LinkMovementMethod lets links in the text respond to taps instead of showing as
			// plain text.
			textView.setMovementMethod(LinkMovementMethod.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWidgetsData() {
		try {
			// Any exception is printed and swallowed, so construction goes on even if the text
			// cannot be set.
			textView.setText(R.string.link_text_manual);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

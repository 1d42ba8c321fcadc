/*
 * A text field that takes its background, text color and hint color from the application-wide
 * LSkin.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LEditText extends EditText{
	private Context context = null;
	private LSkin lSkin = null;
	
	public LEditText(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}
	public LEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}
	
	public LEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	private void initDatas(){
		try{
			// If the application object is not an LSkin, the cast failure is printed and lSkin
			// stays null.
			lSkin = (LSkin) context.getApplicationContext();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void initWidgets() {
		// With a null lSkin, the failure here is caught and printed, so the field keeps the
		// platform's default look.
		try{
			setBackgroundDrawable(lSkin.getEditBkg());
			setTextColor(lSkin.color_textcolor);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void initWidgetsListener() {
		
	}
	public void setHint(String string) {
		super.setHint(string);
		// Hints set through this overload are shown in the skin's red.
		setHintTextColor(lSkin.color_red);
	}
	
}

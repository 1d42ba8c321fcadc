/*
 * Lets the user set up the second widget's theme, signature, current-course-only mode and text
 * color, and shows each choice at once on a copy of the widget layout inside this screen. onCreate
 * reads the widget ID, hands the "Configure" preferences to CommonWidget, finds the views, fills
 * them from CommonWidget's fields and attaches listeners last. Theme and checkbox changes are
 * committed at once. The signature stays in CommonWidget and the color in textColor until onClick.
 * onClick saves, stores the color, sends the Common.broadcast_appwidget_nowandnext_update
 * broadcast and returns the ID with RESULT_OK.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.larswerkman.colorpicker.ColorPicker;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * int            configure_widget_2_theme;//widget 2主题
	String         configure_widget_2_signature;//widget 2 注释
	boolean        configure_widget_2_showcourse_only;//widget 2 只显示当前课程
 *
 */
public class WidgetConfigure2 extends Activity{

	private LSpinner lSpinner; 
	private CheckBox checkBox;
	private View widgetView;
	
	private LEditText lEditText;
	private TextView signature;
	
	private TextView widget_index_1;
	private TextView widget_position_1;
	private TextView widget_name_1;
	
	private TextView widget_index_2;
	private TextView widget_position_2;
	private TextView widget_name_2;
	
	private TextView widget_divider;
	
	private View widget_bkg;
	
	private LSkin lSkin;
	
	private int mAppwidgetID;
	
	private ArrayList<String> strings_themeArrayList;
	
	private Button button;
	
	/**
	 * Current preview text color. It stays white until a saved nonzero color or a picker choice
	 * replaces it, and it is written to preferences only in onClick.
	 */
	private int textColor = Color.WHITE;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initResource casts the application context to LSkin and records the display size.
		// requestFeature must still come before setContentView or Android throws.
		initResource();
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.widget_configure_2_layout);
		
        // Without extras, mAppwidgetID stays 0. If the extras lack the ID key, it becomes
        // INVALID_APPWIDGET_ID.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	mAppwidgetID = extras.getInt(
        			AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        initDatas();
        initWidgets();
        initWidgetsDatas();
        initWidgetsListener();
	}
	private void initResource() {
		lSkin = (LSkin) getApplicationContext();
		lSkin.initResources(this);
		lSkin.setContext(this);
		
		Display d = getWindowManager().getDefaultDisplay();
		lSkin.screenWidth = d.getWidth();
		lSkin.screenHeight =d.getHeight();
	}
	
	/**
	 * Passes the private "Configure" preferences to CommonWidget.initPreference and loads the
	 * theme names the spinner shows.
	 */
	private void initDatas() {
		SharedPreferences sharedPreference=getSharedPreferences("Configure", Context.MODE_PRIVATE);
		CommonWidget.initPreference(sharedPreference);
		strings_themeArrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.strings_widget_theme)));
	}
	private void initWidgets() {
		lSpinner = (LSpinner) findViewById(R.id.widget_configure_2_lSpinner1);
		checkBox = (CheckBox) findViewById(R.id.widget_configure_2_checkBox1);
		lEditText = (LEditText) findViewById(R.id.widget_configure_2_lEditText1);
		button = (Button) findViewById(R.id.widget_configure_2_button_text_color);
		widgetView = findViewById(R.id.widget_configure_2_view);
		
		// The preview root itself takes the theme background, so the whole preview changes color.
		widget_bkg = widgetView;
		widget_divider = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_divider);
		
		signature = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView_signature);
		
		widget_index_1 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView11);
		widget_name_1 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView13);
		widget_position_1 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView12);
		
		widget_index_2 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView21);
		widget_name_2 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView23);
		widget_position_2 = (TextView) widgetView.findViewById(R.id.appwidget_nowandnext_textView22);
	}
	/**
	 * Fills controls and preview from CommonWidget before initWidgetsListener runs, so setChecked
	 * here triggers no checkbox listener and commits nothing. setTextColor skips a stored 0, which
	 * leaves the white default and the button's own background.
	 */
	private void initWidgetsDatas() {
		lSpinner.setData(strings_themeArrayList);
		lSpinner.setSelected(CommonWidget.configure_widget_2_theme);
		handleLSpinner(5, CommonWidget.configure_widget_2_theme);
		lEditText.setText(CommonWidget.configure_widget_2_signature);
		
		signature.setText(CommonWidget.configure_widget_2_signature);
		
		checkBox.setChecked(CommonWidget.configure_widget_2_showcourse_only);
		handleCheckbox(5, CommonWidget.configure_widget_2_showcourse_only);
		setTextColor(CommonWidget.configure_widget_2_text_color);
		
	}
	private void initWidgetsListener() {
		setLSpinnerListener(lSpinner, 5);
		setLEditTextListener(lEditText);
		setCheckBoxListener(checkBox, 5);
	}
	/**
	 * Only flag 5 is handled. The selected position updates the preview background and is
	 * committed as configure_widget_2_theme.
	 */
	private void setLSpinnerListener(LSpinner spinner,final int flag){
		LSpinner.OnItemSelectListener aListener;
		aListener =new LSpinner.OnItemSelectListener(){
			@Override
			public void onSleclet(int id, int item) {
				SharedPreferences preferences = getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
				handleLSpinner(flag, item);
				switch (flag) {
				case 5:
					CommonWidget.configure_widget_2_theme=item;
					preferences.edit().putInt("configure_widget_2_theme", CommonWidget.configure_widget_2_theme).commit();
					break;
					
				default:
					break;
				}
			}
			
		};
		
		spinner.setOnItemSelectListener(aListener);
	}
	/**
	 * item indexes CommonWidget.widget_bkg and widget_divider, so theme 1 uses entry 1 of each
	 * array.
	 */
	private void handleLSpinner(int flag,int item){
		switch (flag) {
		case 5:
			widget_bkg.setBackgroundResource(CommonWidget.widget_bkg[item]);
			widget_divider.setBackgroundResource(CommonWidget.widget_divider[item]);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Updates the preview first, then stores the new state in CommonWidget and commits it under
	 * configure_widget_2_showcourse_only.
	 */
	private void setCheckBoxListener(CheckBox checkBox,final int flag){
		CompoundButton.OnCheckedChangeListener an=new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences preferences = getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
				handleCheckbox(flag, isChecked);
				switch (flag) {
				case 5:
					CommonWidget.configure_widget_2_showcourse_only=isChecked;
					preferences.edit().putBoolean("configure_widget_2_showcourse_only", CommonWidget.configure_widget_2_showcourse_only).commit();
					break;
					
				default:
					break;
				}
			}
		};
		checkBox.setOnCheckedChangeListener(an);
	}
	/**
	 * Fills the two preview rows with sample entries. When checked, the rows show indexes 2 and 5.
	 * When unchecked, they show index 1 with the no-course text, then index 2.
	 */
	private void handleCheckbox(int flag,boolean value) {
		switch (flag) {
		case 5:
			if (value) {
				widget_index_1.setText("2");
				widget_name_1.setText(R.string.app_name);
				widget_position_1.setText("GARVADOR");
				
				widget_index_2.setText("5");
				widget_name_2.setText(R.string.string_widget_name_2);
				widget_position_2.setText("GARVADOR");
			}else {
				widget_index_1.setText("1");
				widget_name_1.setText(R.string.string_widget_no_course);
				widget_position_1.setText("");
				
				widget_index_2.setText("2");
				widget_name_2.setText(R.string.app_name);
				widget_position_2.setText("GARVADOR");
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Copies each edit into CommonWidget.configure_widget_2_signature and the preview. No
	 * preference is written here, so the text is saved only when onClick calls savePreference.
	 */
	private void setLEditTextListener(LEditText editText){
		TextWatcher textWatcher = new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				CommonWidget.configure_widget_2_signature=s.toString();
				signature.setText(CommonWidget.configure_widget_2_signature);
			}
		};
		editText.addTextChangedListener(textWatcher);
	}
	/**
	 * Sets configure_widget_2_text_color from textColor and commits it apart from savePreference.
	 * A color picked in the dialog is therefore kept only if this method runs before the activity
	 * closes. The broadcast carries no widget ID. The result intent with RESULT_OK and
	 * EXTRA_APPWIDGET_ID is what an app widget host expects from a configuration activity.
	 */
	public void onClick(View v) {

		SharedPreferences preferences = getSharedPreferences("Configure", Context.MODE_PRIVATE);
		CommonWidget.savePreference(preferences);	
		
		CommonWidget.configure_widget_2_text_color=textColor;
		getSharedPreferences("Configure", Context.MODE_PRIVATE).edit().putInt("configure_widget_2_text_color", textColor).commit();
		
		Intent aIntent = new Intent(Common.broadcast_appwidget_nowandnext_update);
		sendBroadcast(aIntent);
		
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppwidgetID);
		
		setResult(RESULT_OK,intent);
		
		finish();

	}
	
	/**
	 * Opens a dialog with a ColorPicker set to textColor. OK passes the picked color to
	 * setTextColor, while Cancel has no listener and only closes the dialog.
	 */
	public void onClickSetColor(View v){
		final ColorPicker colorPicker = new ColorPicker(this);
		colorPicker.setColor(textColor);
		android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setTextColor(colorPicker.getColor());
			}
		};
		AlertDialog alertDialog = new AlertDialog.Builder(this).
				setPositiveButton(android.R.string.ok, listener).
				setNegativeButton(android.R.string.cancel, null).
				setTitle(R.string.string_widget_set_text_color).
				setView(colorPicker).create();
		alertDialog.show();
	}
	/**
	 * Applies a color to the six row text views and the color button, and keeps it in textColor. A
	 * value of 0 is ignored. Color.BLACK is 0xFF000000 and passes, but fully transparent
	 * 0x00000000 never replaces the current color.
	 */
	private void setTextColor(int color){
		if(color!=0){
			widget_index_1.setTextColor(color);
			widget_index_2.setTextColor(color);
			widget_name_1.setTextColor(color);
			widget_name_2.setTextColor(color);
			widget_position_1.setTextColor(color);
			widget_position_2.setTextColor(color);
			textColor=color;
			button.setBackgroundColor(textColor);
			
		}
	}
}

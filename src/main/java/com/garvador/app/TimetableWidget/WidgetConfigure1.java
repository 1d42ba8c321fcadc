/*
 * Lets the user set up the first timetable widget and shows each choice at once on a copy of the
 * widget layout inside this screen. onCreate prepares the LSkin application object and hands the
 * "Configure" preferences to CommonWidget. It then finds the controls and preview views, fills
 * them from CommonWidget's static configure_* fields, and attaches listeners last. Checkbox and
 * spinner changes update the preview, set the CommonWidget field and commit it at once. onClick
 * saves, starts TimetableWidget for the widget ID from the launching intent, and returns that ID
 * with RESULT_OK.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.AppWidget.TimetableWidget;

import java.util.ArrayList;
import java.util.Arrays;

import org.holoeverywhere.widget.EditText;

public class WidgetConfigure1 extends Activity {

	//No1
	private CheckBox checkboxWeeks;
	//No2
	private CheckBox checkboxWeek;
	//No4
	private CheckBox checkboxTip;
	//No6
	private LSpinner lSpinnerBkgSetting;
	//No5
	private LSpinner lSpinnerShow;
	//No7
	private LSpinner lSpinnerTime;
	
	//No8
	private EditText lEditText;
	
	private LSkin lSkin;
	private LinearLayout linearLayout;
	
	private TextView signature;
	
	//widget view
	private View widgetView;
	private TextView textView_week;
	private TextView textView_weeks;
	private TextView textView_show_flag;
	private TextView textView_name;
	private TextView textView_inclass;
	
	private TextView widget_divider;
	/**
	 * Same object as widgetView, so the theme background set on it colors the whole preview.
	 */
	private View widget_bkg;

	/**
	 * Option texts for the show-flag, in-class and theme spinners. They stay null until
	 * initWidgetsDatas loads them from string arrays, and the handlers index them by spinner
	 * position.
	 */
	private ArrayList<String> strings_list_showflag = null;
	private ArrayList<String> strings_list_inclass = null;
	private ArrayList<String> strings_themes= null;
	/**
	 * Casts the application context to LSkin, so the app's Application class must be LSkin or this
	 * throws ClassCastException. It then gives LSkin this activity and the default display's width
	 * and height in pixels.
	 */
	private void initResource() {
		lSkin = (LSkin) getApplicationContext();
		lSkin.initResources(this);
		lSkin.setContext(this);
		
		Display d = getWindowManager().getDefaultDisplay();
		
		lSkin.screenWidth = d.getWidth();
		lSkin.screenHeight =d.getHeight();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initResource();
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_configure_1_layout);
		
		// Order matters here. Preferences reach CommonWidget before initWidgetsDatas reads its
		// fields. Listeners attach last, so the first setChecked calls trigger no listener and
		// commit nothing.
		initDatas();
		initWidgets();
		initWidgetsDatas();
		initWidgetListener();

		
        // Without extras, mAppwidgetID keeps its default 0. With extras but no ID key, it becomes
        // AppWidgetManager.INVALID_APPWIDGET_ID.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	mAppwidgetID = extras.getInt(
        			AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Opens the private "Configure" preferences file and passes it to CommonWidget.initPreference.
	 * Every listener and onClick use the same file name.
	 */
	private void initDatas(){
		SharedPreferences sharedPreference=getSharedPreferences("Configure", Context.MODE_PRIVATE);
		CommonWidget.initPreference(sharedPreference);
	}
	private void initWidgets() {
		
		//No1
		checkboxWeeks=(CheckBox) findViewById(R.id.widget_configure_1_checkBox1);
		//No2
		checkboxWeek=(CheckBox) findViewById(R.id.widget_configure_1_checkBox2);
		
		//No4
		checkboxTip=(CheckBox) findViewById(R.id.widget_configure_1_checkBox3);
		//No6
		lSpinnerBkgSetting = (LSpinner) findViewById(R.id.widget_configure_1_lSpinner1);
		//No5
		lSpinnerShow = (LSpinner) findViewById(R.id.widget_configure_1_lSpinner2);
		//No7
		lSpinnerTime = (LSpinner) findViewById(R.id.widget_configure_1_lSpinner3);
		
		//No8
		lEditText = (EditText)findViewById(R.id.widget_configure_1_lEditText1);
		
		linearLayout = (LinearLayout) findViewById(R.id.widget_configure_1_linearLayout1);
		
		//widget view
		widgetView = findViewById(R.id.widget_configure_1_view);
		
		// These lookups search only inside widgetView, so the IDs must belong to the widget layout
		// embedded there.
		textView_name = (TextView) widgetView.findViewById(R.id.TextView06);
		textView_inclass = (TextView) widgetView.findViewById(R.id.TextView09);
		textView_show_flag = (TextView) widgetView.findViewById(R.id.TextView07);

		textView_week = (TextView) widgetView.findViewById(R.id.TextView04);
		textView_weeks = (TextView) widgetView.findViewById(R.id.TextView05);
		
		widget_bkg = widgetView;
		widget_divider = (TextView) widgetView.findViewById(R.id.widget_1_divider);
		//widget signature
		signature = (TextView) widgetView.findViewById(R.id.widget_1_signature);
		
	}
	/**
	 * Loads the option lists, sets each control from CommonWidget, then applies each saved value
	 * to the preview. The checkboxes are set before handleLSpinner(1) because that case reads
	 * checkboxTip.isChecked(). handleCheckbox(4) already fills the show-flag text, and
	 * handleLSpinner(1) repeats it only when the tip box is checked.
	 */
	private void initWidgetsDatas() {
		
		strings_list_showflag = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.strings_list_show_flag)));
		strings_list_inclass = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.strings_list_timeinfo)));
		strings_themes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.strings_widget_theme)));
		
		lSpinnerShow.setData(strings_list_showflag);
		lSpinnerShow.setSelected(CommonWidget.configure_show_flag);
		
		lSpinnerTime.setData(strings_list_inclass);
		lSpinnerTime.setSelected(CommonWidget.configure_show_inclass_flag);
		
		lSpinnerBkgSetting.setData(strings_themes);
		lSpinnerBkgSetting.setSelected(CommonWidget.configure_widget_1_theme);
		
		checkboxTip.setChecked(CommonWidget.configure_show_inclass);
		checkboxWeek.setChecked(CommonWidget.configure_show_week_index);
		checkboxWeeks.setChecked(CommonWidget.configure_show_weeks);
		
		lEditText.setText(CommonWidget.configure_widget_1_signature);
		signature.setText(CommonWidget.configure_widget_1_signature);
		handleCheckbox(4, CommonWidget.configure_show_inclass);
		handleCheckbox(2, CommonWidget.configure_show_week_index);
		handleCheckbox(3, CommonWidget.configure_show_weeks);
		
		handleLSpinner(3, CommonWidget.configure_show_inclass_flag);
		handleLSpinner(1, CommonWidget.configure_show_flag);
		handleLSpinner(5, CommonWidget.configure_widget_1_theme);
		
	}
	/**
	 * Each flag number picks a branch in the handler and in the listener switch. For checkboxes, 2
	 * is week index, 3 is weeks and 4 is the in-class tip. For spinners, 1 is show flag, 3 is
	 * in-class info and 5 is theme. Checkbox 3 and spinner 3 never collide because they go to
	 * different handlers.
	 */
	private void initWidgetListener() {
		setCheckboxListener(checkboxWeek,2);
		setCheckboxListener(checkboxWeeks,3);
		setCheckboxListener(checkboxTip,4);
		
		setLSpinnerListener(lSpinnerShow,1);
		setLSpinnerListener(lSpinnerTime,3);
		setLSpinnerListener(lSpinnerBkgSetting,5);
		
		setLEditTextListener(lEditText);
		
	}
	/**
	 * Each change updates the preview first, then sets the matching CommonWidget field and commits
	 * it under a key of the same name. A flag outside 2 to 4 reaches only handleCheckbox, which
	 * ignores it.
	 */
	private void setCheckboxListener(CheckBox checkBox,final int flag){
		CompoundButton.OnCheckedChangeListener an=new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences preferences = getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
				handleCheckbox(flag, isChecked);
				switch (flag) {

				case 2:
					CommonWidget.configure_show_week_index=isChecked;
					preferences.edit().putBoolean("configure_show_week_index", CommonWidget.configure_show_week_index).commit();
					break;
				case 3:
					CommonWidget.configure_show_weeks=isChecked;
					preferences.edit().putBoolean("configure_show_weeks", CommonWidget.configure_show_weeks).commit();
					break;
				case 4:
					CommonWidget.configure_show_inclass=isChecked;
					preferences.edit().putBoolean("configure_show_inclass", CommonWidget.configure_show_inclass).commit();
					break;
					
				default:
					break;
				}
			}
		};
		checkBox.setOnCheckedChangeListener(an);
	}
	/**
	 * Works like setCheckboxListener but for spinners. item is the selected position, stored as an
	 * int under the matching key for flags 1, 3 and 5.
	 */
	private void setLSpinnerListener(LSpinner spinner,final int flag){
		LSpinner.OnItemSelectListener aListener;
		aListener =new LSpinner.OnItemSelectListener(){
			@Override
			public void onSleclet(int id, int item) {
				SharedPreferences preferences = getApplicationContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
				handleLSpinner(flag, item);
				switch (flag) {
				case 1:
					CommonWidget.configure_show_flag=item;
					preferences.edit().putInt("configure_show_flag", CommonWidget.configure_show_flag).commit();
					break;
				case 3:
					CommonWidget.configure_show_inclass_flag=item;
					preferences.edit().putInt("configure_show_inclass_flag", CommonWidget.configure_show_inclass_flag).commit();
					break;
				case 5:
					CommonWidget.configure_widget_1_theme=item;
					preferences.edit().putInt("configure_widget_1_theme", CommonWidget.configure_widget_1_theme).commit();
					break;
					
				default:
					break;
				}
			}
			
		};
		
		spinner.setOnItemSelectListener(aListener);
	}
	/**
	 * Updates the preview for a spinner choice. Case 1 changes the show-flag text only while
	 * checkboxTip is checked, so a hidden tip stays empty. An item outside its list is caught and
	 * printed, and the text stays as it was. Case 5 uses item to index both arrays: theme 2
	 * applies widget_bkg[2] and widget_divider[2].
	 */
	private void handleLSpinner(int flag,int item){
		switch (flag) {
		case 1:
			if(checkboxTip.isChecked()){
				try {
					textView_show_flag.setText(strings_list_showflag.get(item));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			try {
				textView_inclass.setText(strings_list_inclass.get(item));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			widget_bkg.setBackgroundResource(CommonWidget.widget_bkg[item]);
			widget_divider.setBackgroundResource(CommonWidget.widget_divider[item]);
			break;
			
		default:
			break;
		}
	}
	/**
	 * Shows the sample text "1" in the week fields when checked and clears them otherwise. Case 4
	 * restores the show-flag text from CommonWidget.configure_show_flag, the last committed
	 * spinner choice. Re-checking the tip therefore shows the current selection.
	 */
	private void handleCheckbox(int flag,boolean check){
		switch (flag) {
		case 2:
			if(check){
				textView_week.setText("1");
			}else {
				textView_week.setText("");
			}
			break;
		case 3:
			if(check){
				textView_weeks.setText("1");
			}else {
				textView_weeks.setText("");
			}
			break;
		case 4:
			if(check){
				try {
					textView_show_flag.setText(strings_list_showflag.get(CommonWidget.configure_show_flag));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				textView_show_flag.setText("");
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Copies each edit into CommonWidget.configure_widget_1_signature and the preview signature.
	 * Unlike the other listeners, it writes nothing to SharedPreferences. The value stays in
	 * CommonWidget until onClick passes the preferences to savePreference.
	 */
	private void setLEditTextListener(EditText editText){
		TextWatcher textWatcher = new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				CommonWidget.configure_widget_1_signature=s.toString();
				signature.setText(CommonWidget.configure_widget_1_signature);
			}
		};
		editText.addTextChangedListener(textWatcher);
	}
    /**
     * Saves, then refreshes the widget through TimetableWidget.start with the stored ID. It
     * returns RESULT_OK with EXTRA_APPWIDGET_ID, which an app widget host expects from a
     * configuration activity before it keeps the widget.
     */
    public void onClick(View v){
    	SharedPreferences preferences = getSharedPreferences("Configure", Context.MODE_PRIVATE);
    	CommonWidget.savePreference(preferences);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		TimetableWidget.start(this, appWidgetManager, mAppwidgetID);
		
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppwidgetID);
		
		setResult(RESULT_OK,intent);
		
		finish();
    }
    /**
     * Set in onCreate from the launching intent; only onClick reads it.
     */
    private int mAppwidgetID;
}

/*
 * Dialog panel for entering one timetable plan: week range and interval from a SelectWeekGridView,
 * weekday and class-period spinners, a classroom text field and an interval radio group. setPlan
 * copies a plan into the panel's own PlanInfo and pushes it to the widgets through refreshView.
 * getPlan pulls the current widget state back through refreshData and returns that same internal
 * instance. init runs once the layout is inflated, to wire the listeners and fill the spinners.
 * The OK button closes with close(false), and any other clicked view closes with close(true).
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AddPlanPanel extends Panel implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	
	protected void init(){
        RadioGroup rg = (RadioGroup)findViewById(R.id.radio_group_week_interval);
        if(rg != null){
        	rg.setOnCheckedChangeListener(this);
        }
     
        btn_cancel = (Button)findViewById(R.id.button_add_plan_cancel);
        if(btn_cancel != null){
        	btn_cancel.setOnClickListener(this);
        }
        
        btn_ok = (Button)findViewById(R.id.button_add_plan_ok);
        if(btn_ok != null){
        	btn_ok.setOnClickListener(this);
        }
		
        Spinner week_spinner = (Spinner) findViewById(R.id.button_week);
        // The week labels are copied into an ArrayList because addMenuItems takes a list.
        ArrayList<String> datas = new ArrayList<String>(Arrays.asList(Common.strings_week));
        try {
			week_spinner.addMenuItems(datas);
			week_spinner.setCurrentSelectIndex(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
        Spinner whice_class_sipnner = (Spinner) findViewById(R.id.button_which_class);
        try {
			// If the configured period labels are rejected, numeric labels "1" to
			// configure_day_classcount are built instead; a count of 4 gives "1","2","3","4".
			if(!whice_class_sipnner.addMenuItems(Common.strings_day_ArrayList)){
				ArrayList<String> dataNew = new ArrayList<String>();
				
				for(int i=0;i<Common.configure_day_classcount;i++){
					dataNew.add(i+1+"");
				}
				whice_class_sipnner.addMenuItems(dataNew);
				whice_class_sipnner.setCurrentSelectIndex(0);
			}else{
				whice_class_sipnner.setCurrentSelectIndex(0);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} 
	}
	
	protected void refreshData(){		
		// Each widget is read only if present, so fields of a missing widget keep their previous
		// values.
		SelectWeekGridView weekGrid = (SelectWeekGridView)findViewById(R.id.grid_view_select_week);
		if(weekGrid != null){
			m_PlanInfo.m_StartWeek = weekGrid.getStartWeek();
			m_PlanInfo.m_EndWeek = weekGrid.getEndWeek();
			m_PlanInfo.m_Interval = weekGrid.getInterval();
		}
		
		Spinner s_week = (Spinner) findViewById(R.id.button_week);
		if(s_week != null){
			// Stores selection indices, not label text, so the indices map onto the order of the
			// spinner lists filled in init.
			m_PlanInfo.m_Week = s_week.getCurrentSelectIndex();
		}
		
		Spinner s_which_class = (Spinner) findViewById(R.id.button_which_class);
		if(s_which_class != null){
			m_PlanInfo.m_WhickClass = s_which_class.getCurrentSelectIndex();
		}
		
		EditText classRoom = (EditText)findViewById(R.id.edit_text_class_room);
		if(classRoom != null){
			m_PlanInfo.m_ClassRoom = classRoom.getEditableText().toString();
		}		
	}
	
	protected void refreshView(){
		SelectWeekGridView weekGrid = (SelectWeekGridView)findViewById(R.id.grid_view_select_week);
		if(weekGrid != null){			
			// Resets the grid to interval 1 before applying the stored start, end and
			// setInterval_llb values.
			weekGrid.setInterval(1);
			weekGrid.setStartWeekIndex(m_PlanInfo.m_StartWeek);
			weekGrid.setEndWeekIndex(m_PlanInfo.m_EndWeek);
			weekGrid.setInterval_llb(m_PlanInfo.m_Interval);
			weekGrid.notifyDataChanged();			
		}
		
		Spinner s_week = (Spinner) findViewById(R.id.button_week);
		if(s_week != null){
			s_week.setCurrentSelectIndex(m_PlanInfo.m_Week);			
		}
		
		Spinner s_which_class = (Spinner) findViewById(R.id.button_which_class);
		if(s_which_class != null){
			s_which_class.setCurrentSelectIndex(m_PlanInfo.m_WhickClass);
		}
		
		EditText classRoom = (EditText)findViewById(R.id.edit_text_class_room);
		if(classRoom != null){
			classRoom.setText(m_PlanInfo.m_ClassRoom);
		}	
		
        RadioGroup rg = (RadioGroup)findViewById(R.id.radio_group_week_interval);
        // rg is not null-checked here as it is in init. rg.check() notifies onCheckedChanged when
        // the selection changes, which sets the grid interval again.
        switch(m_PlanInfo.m_Interval){
	        case 0:{
	        	rg.check(R.id.radio_mei_zhou);
	        }break;
	        case 1:{// 单双周
		        // Parity of m_StartWeek+1 picks the button: m_StartWeek 1 gives 2, which is even,
		        // so radio_shuang_zhou is checked.
		        if(SelectWeekGridView.isEven(m_PlanInfo.m_StartWeek+1)){
		        	rg.check(R.id.radio_shuang_zhou);	        	
		        }else{
		        	rg.check(R.id.radio_dan_zhou);
		        }
	        }break;	        	
	        case 2:{// 三周一次
	        	rg.check(R.id.radio_san_zhou);
	        }break;	        	
	        case 3:{// 四周一次
	        	rg.check(R.id.radio_si_zhou);	        	
	        }break;
	        default:{
	        	rg.check(R.id.radio_mei_zhou);
	        	break;
	        }
        }
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		init();
	}
	
	public AddPlanPanel(Context context) {
		super(context);
	}

	public AddPlanPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddPlanPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SelectWeekGridView weekGrid = (SelectWeekGridView)findViewById(R.id.grid_view_select_week);
		// Each radio id maps to a grid interval value from 1 to 5; an unknown id is only logged,
		// and the grid is still refreshed.
		switch(checkedId){
			case R.id.radio_mei_zhou:{
				weekGrid.setInterval(1);
			}
			break;
			case R.id.radio_dan_zhou:{
				weekGrid.setInterval(2);
			}
			break;
			case R.id.radio_shuang_zhou:{
				weekGrid.setInterval(3);
			}
			break;
			case R.id.radio_san_zhou:{
				weekGrid.setInterval(4);
			}
			break;
			case R.id.radio_si_zhou:{
				weekGrid.setInterval(5);
			}
			break;
			default:{
				Log.d("A", "Unknow Option!!");
			}
			break;
		}
		
		weekGrid.notifyDataChanged();
	}
	
	public void onClick(View v) {
		// Compared by identity against btn_ok, so the cancel button and any other view both close
		// with true.
		if(v.equals(btn_ok)){
			close(false);
		}else{
			close(true);
		}				
	}
	
	public PlanInfo getPlan(){
		refreshData();
		return m_PlanInfo; 
	}
	
	/**
	 * A null plan is ignored; the panel keeps its own PlanInfo instance, and copy fills it from
	 * plan.
	 */
	public void setPlan(PlanInfo plan){
		if(plan != null){			
			m_PlanInfo.copy(plan);
			refreshView();		
		}
	}
	/**
	 * Single instance that both setPlan and getPlan work on; callers of getPlan hold a reference
	 * to it.
	 */
	private PlanInfo m_PlanInfo = new PlanInfo();
	
	private Button btn_cancel;
	private Button btn_ok;
}

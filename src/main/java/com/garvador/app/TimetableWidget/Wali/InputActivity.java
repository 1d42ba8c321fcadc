package com.garvador.app.TimetableWidget.Wali;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.Fragment.CourseIconFragment;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.LGridView;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

/**
 * Screen for adding or editing one course. It returns the finished class_course_data under
 * KEY_COURSE_DATA with RESULT_OK, or finishes without a result if the user gives up.
 */
public class InputActivity extends Activity implements View.OnClickListener{

    
    /**
     * Key used both for the course passed in when editing and for the course returned on save.
     */
    public static final String KEY_COURSE_DATA = "KEY_COURSE_DATA";
    private static final int MENU_ADD_OK_ID=1;
    public static final String FLAG_UPDATEWIDGET = "UPDATEWIDGET";
    public static final String FLAG_COURSE_INDEX = "FLAG_COURSE_INDEX";
    private ProgressDialog progressDialog;
    private static LCourseHelper lCourseHelper;
    private boolean needUpdateWidget = true;
    private boolean isEdit = false;
    private int[] m_CourseSelected = null;
    private class_course_data course_data;
    private LSkin lSkin;
	private ImageView imageViewCourseIcon;
	private int courseIconIndex = 0;
	private int REQUEST_CODE_EDIT_PLAN = 1;
	private int REQUEST_CODE_ADD_PLAN = 2;
	private AddPlanPanel m_PlanEditPanel = null;
	/**
	 * One-shot flag: addPlanFinish keeps a plan only when this is true, and clears it on use.
	 */
	private boolean m_bAddOk = false;
	/**
	 * Row whose plan is being replaced. When null, the next finished plan is appended as a new
	 * row.
	 */
	private ClassPlanItem m_CurrentEditPlan = null;
	
	@Override
	public void onCreate(Bundle bundle){
	    Bundle extras = getIntent().getExtras();
		super.onCreate(bundle);
		setContentView(R.layout.j_input_page);
		
	    getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
        
        lSkin = (LSkin) getApplicationContext();
        lSkin.setContext(this);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.dialog_title_progress);
        progressDialog.setMessage(Common.string_progress);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        
		// The inline panel must exist before any plan row can be clicked, since the click handlers
		// read m_PlanEditPanel.
		initAddPlanPanel();
		initUIState();
		// In add mode bundle_selected must be present, because initWidgetDataAdd loops over it.
		m_CourseSelected = extras.getIntArray("bundle_selected");
		needUpdateWidget = extras.getBoolean(FLAG_UPDATEWIDGET);
		// Any state string other than ADD's counts as edit mode. A missing bundle_state throws
		// here.
		isEdit = extras.getString("bundle_state").equals(LGridView.State.ADD.toString()) ? false : true;
        if(isEdit){
            // In edit mode the course extra must be present, since initWidgetDataEdit reads its
            // fields directly.
            course_data = (class_course_data)extras.getSerializable(KEY_COURSE_DATA);
            getSupportActionBar().setTitle(R.string.title_edit_course);
            initWidgetDataEdit();
        }else{
            getSupportActionBar().setTitle(R.string.title_add_course);
            initWidgetDataAdd();
        }
	}    
	
	@Override    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end in addPlanFinish. An added plan clears m_CurrentEditPlan first,
        // so it is appended; an edited one replaces that row. The flag is set first because
        // addPlanFinish ignores the plan otherwise.
        if( (requestCode == REQUEST_CODE_ADD_PLAN) && (resultCode == Activity.RESULT_OK) ){
            m_CurrentEditPlan = null;
            Bundle bundle = data.getExtras();
            if( (bundle != null) ){
            	PlanInfo planInfo = (PlanInfo)bundle.getSerializable(InputCoursePlanActivity.KEY_PLAN_INFO);
            	if(planInfo != null){
            		m_bAddOk = true;
            		addPlanFinish(planInfo);
            	}
            }
        }
        if( (requestCode == REQUEST_CODE_EDIT_PLAN) && (resultCode == Activity.RESULT_OK) ){
            Bundle bundle = data.getExtras();
            if( (bundle != null) ){
            	PlanInfo planInfo = (PlanInfo)bundle.getSerializable(InputCoursePlanActivity.KEY_PLAN_INFO);
            	if(planInfo != null){
            		m_bAddOk = true;
            		addPlanFinish(planInfo);
            	}
            }
        }
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 shows the dialog once per press, not once per auto-repeat while the
        // key is held.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            showGiveupDialog();
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Static, so it is shared by every instance of this screen.
     */
    public static void setCourseHelper(LCourseHelper lCourseHelper) {
        InputActivity.lCourseHelper = lCourseHelper;
    }
	
    private void sendBroadcast() {
        Intent broadIntent = new Intent(Common.broadcast_data_change);
        sendBroadcast(broadIntent);
    }
	

	protected void initWidgetDataAdd(){
        final EditText edit_class_name = (EditText)findViewById(R.id.edit_text_class_name);
        edit_class_name.setText("");
        final EditText edit_teacher_name = (EditText)findViewById(R.id.edit_teacher_name);
        edit_teacher_name.setText("");
        final IcsSpinner s_credit = (IcsSpinner)findViewById(R.id.button_credit);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, Common.strings_credit);
        s_credit.setAdapter(spinnerAdapter);
        final IcsSpinner s_category = (IcsSpinner)findViewById(R.id.button_class);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, CommonDatas.strings_category);
        s_category.setAdapter(categoryAdapter);
        setAlertIndex(0);
        setProfileIndex(0);
        
        imageViewCourseIcon = (ImageView) findViewById(R.id.imageView_courseIcon);
        
		final LinearLayout plan_layout = (LinearLayout)findViewById(R.id.linear_layout_plan);
        
        int week_index; // 星期几：周一，周二，等等
        int day_index; // 第几节课，第一节，第二节，等等
        
        // Each selected grid cell becomes one plan covering every configured week. For example, a
        // week count of 18 gives weeks 0 to 17.
        for(int i = 0; i < m_CourseSelected.length; i++){
            week_index = Common.getInclassWeekIndex(m_CourseSelected[i]);
            day_index = Common.getInclassDayIndex(m_CourseSelected[i]);
            PlanInfo p_i = new PlanInfo();
            p_i.m_StartWeek = 0;
            p_i.m_EndWeek = Common.configure_week_count - 1;
            p_i.m_ClassRoom = getResources().getString(R.string.string_courseedit_schedule_edit);
            p_i.m_Interval = 0;
            p_i.m_Week = week_index;
            p_i.m_WhickClass = day_index;
            ClassPlanItem item = addPlanItem(plan_layout, p_i);
            item.open();
        }
	}
	protected void initWidgetDataEdit(){
        final class_course_data data = course_data;
        final EditText edit_class_name = (EditText)findViewById(R.id.edit_text_class_name);
        edit_class_name.setText(data.name);
        final EditText edit_teacher_name = (EditText)findViewById(R.id.edit_teacher_name);
        edit_teacher_name.setText(data.teacher);
        final IcsSpinner s_credit = (IcsSpinner)findViewById(R.id.button_credit);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, Common.strings_credit);
        s_credit.setAdapter(spinnerAdapter);
        final IcsSpinner s_category = (IcsSpinner)findViewById(R.id.button_class);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, CommonDatas.strings_category);
        s_category.setAdapter(categoryAdapter);
        // Credit is stored as text and the spinner steps by halves, so position = credit * 2 - 1.
        // "1.5" gives position 2 and "0.5" gives 0.
        s_credit.setSelection(((int)(Float.valueOf(data.credit) * 2)) - 1);
        // The numeric category packs category, alert, profile and icon together; the Common
        // helpers unpack each part. A non-numeric string throws NumberFormatException.
        s_category.setSelection(Common.getCourseCategory(Integer.valueOf(data.category)));
        setAlertIndex(Common.getCourseAlert(Integer.valueOf(data.category)));
        setProfileIndex(Common.getCourseProfile(Integer.valueOf(data.category)));
        
        
        imageViewCourseIcon = (ImageView) findViewById(R.id.imageView_courseIcon);
        courseIconIndex = Common.getCourseIconIndex(Integer.valueOf(course_data.category));
        imageViewCourseIcon.setImageResource(Common.iconRes[courseIconIndex]);
		final LinearLayout plan_layout = (LinearLayout)findViewById(R.id.linear_layout_plan);
        
        for(int i = 0; i < data.arrayList_inclass_info.size(); i++){
            class_inclass_info info = data.arrayList_inclass_info.get(i);
            PlanInfo p_i = new PlanInfo();
            p_i.m_StartWeek = info.week_from;
            p_i.m_EndWeek = info.week_to;
            p_i.m_ClassRoom = info.position;
            p_i.m_Interval = info.frequency;
            p_i.m_Week = info.week_index;
            p_i.m_WhickClass = info.day_index;
            addPlanItem(plan_layout, p_i).open();
        }
		
        LinearLayout layout = (LinearLayout)findViewById(R.id.linear_layout_note);
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        Common.decodeNote(titles, contents, data.notes);
        for(int i = 0; i < titles.size(); i++){
            addNewNote();
            NotePanel note = (NotePanel)layout.getChildAt(layout.getChildCount() - 1);
            note.setTitle(titles.get(i));
            note.setContent(contents.get(i));
        }
	}
	/**
	 * Builds a new course from the current widget state without changing the activity's fields.
	 */
	protected class_course_data getCourseNew(){
	    final EditText edit_class_name = (EditText)findViewById(R.id.edit_text_class_name);
        final String class_name = edit_class_name.getEditableText().toString();
        final EditText edit_teacher_name = (EditText)findViewById(R.id.edit_teacher_name);
        String teacher_name = edit_teacher_name.getEditableText().toString();
        final IcsSpinner s_credit = (IcsSpinner)findViewById(R.id.button_credit);
        final IcsSpinner s_category = (IcsSpinner)findViewById(R.id.button_class);
        // Packs the spinner, radio groups and icon back into one category number, the reverse of
        // the helpers used when editing.
        int category = Common.getCategory(
                0, 
                s_category.getSelectedItemPosition(), getProfileIndex(), getAlertIndex(),
                courseIconIndex
                );
        String categoryString = Common.getCategoryString(s_category.getSelectedItemPosition());

	    final LinearLayout plan_layout = (LinearLayout)findViewById(R.id.linear_layout_plan);
        ArrayList<class_inclass_info> infos = new ArrayList<class_inclass_info>();
	    for(int plan_i = 0; plan_i < plan_layout.getChildCount(); plan_i ++){
	        View child = plan_layout.getChildAt(plan_i);
	        if(child != null){
	            // Only ClassPlanItem rows count, so the inline edit panel is skipped while it sits
	            // in the same layout.
	            if(child instanceof ClassPlanItem){
	                ClassPlanItem item = (ClassPlanItem)child;
	                PlanInfo info = item.getPlan();
	                class_inclass_info inclass_info = new class_inclass_info();
	                inclass_info.week_from = info.m_StartWeek;
	                inclass_info.week_to = info.m_EndWeek;
	                inclass_info.frequency = info.m_Interval;
	                inclass_info.week_index = info.m_Week;
	                inclass_info.day_index = info.m_WhickClass;
	                inclass_info.position = info.m_ClassRoom;
	                infos.add(inclass_info);
	            }
	        }
	    }

	    // Overall week range spanning every plan, stored as the course's from and to weeks.
	    int[] maxFromTo = Common.getMaxWeekFromTo(infos);
        
        //note 属性
        LinearLayout note_layout = (LinearLayout)findViewById(R.id.linear_layout_note);
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        for(int i = 0; i < note_layout.getChildCount(); i++){
            // Every child of the note layout must be a NotePanel, or this cast throws.
            NotePanel item = (NotePanel)note_layout.getChildAt(i);
            titles.add(item.getTitle());
            contents.add(item.getContent());
        }
        
        class_course_data newItemData;
        String[] info = new String[8];
        info[0] = class_name;
        info[1] = teacher_name;
        info[2] = "";
        info[3] = categoryString;
        info[4] = String.valueOf(maxFromTo[0]);
        info[5] = String.valueOf(maxFromTo[1]);
        // Reverse of the spinner mapping in edit mode. Position 2 with a step of 0.5 gives 1.5.
        // The two agree only while configure_credit_step is 0.5.
        info[6] = String.valueOf((s_credit.getSelectedItemPosition()+1) * Common.configure_credit_step);
        info[7] = String.valueOf(category);

        int class_count = class_course_data.getCourseCount(infos);
        // Constructor order differs from the info slots: the encoded notes come second and the
        // plan count comes before the credit.
        newItemData = new class_course_data(info[0],
                Common.codeNote(titles, contents), info[1], info[2], info[4], info[5],
                ""+class_count, info[6], info[7], infos);
        
        return newItemData;
	}
	
	/**
	 * Index 0 means no warning; 1 to 4 mean 5, 10, 15 and 20 minutes. Any other value falls back
	 * to no warning.
	 */
	public void setAlertIndex(int index){
	    RadioGroup alert = (RadioGroup)findViewById(R.id.radio_group_warn_options);
	    switch(index){
	    case 0:
	        alert.check(R.id.radio_not_warn);
	        break;
	    case 1:
            alert.check(R.id.radio_5_minute);
            break;
	    case 2:
            alert.check(R.id.radio_10_minute);
            break;
	    case 3:
            alert.check(R.id.radio_15_minute);
            break;
	    case 4:
            alert.check(R.id.radio_20_minute);
            break;
        default:
            alert.check(R.id.radio_not_warn);
            break;
	    }
	}
	/**
	 * Inverse of setAlertIndex. With no button checked the id is -1, which gives 0.
	 */
	public int getAlertIndex(){
        RadioGroup alert = (RadioGroup)findViewById(R.id.radio_group_warn_options);
        int id =  alert.getCheckedRadioButtonId();
	    int index = 0;
        switch(id){
        case R.id.radio_not_warn:
            index = 0;
            break;
        case R.id.radio_5_minute:
            index = 1;
            break;
        case R.id.radio_10_minute:
            index = 2;
            break;
        case R.id.radio_15_minute:
            index = 3;
            break;
        case R.id.radio_20_minute:
            index = 4;
            break;
        default:
            index = 0;
            break;
        }
        return index;
	}
    /**
     * Index 0 is no automatic profile, 1 silent, 2 vibrate, 3 ring. Other values fall back to 0.
     */
    public void setProfileIndex(int index){
        RadioGroup profile = (RadioGroup)findViewById(R.id.radio_group_profile);
        switch(index){
        case 0:
            profile.check(R.id.radio_not_auto);
            break;
        case 1:
            profile.check(R.id.radio_silent);
            break;
        case 2:
            profile.check(R.id.radio_vibrate);
            break;
        case 3:
            profile.check(R.id.radio_ring);
            break;
        default:
            profile.check(R.id.radio_not_auto);
            break;
        }
    }	
    public int getProfileIndex(){
        RadioGroup profile = (RadioGroup)findViewById(R.id.radio_group_profile);
        int id =  profile.getCheckedRadioButtonId();
        int index = 0;
        switch(id){
        case R.id.radio_not_auto:
            index = 0;
            break;
        case R.id.radio_silent:
            index = 1;
            break;
        case R.id.radio_vibrate:
            index = 2;
            break;
        case R.id.radio_ring:
            index = 3;
            break;
        default:
            index = 0;
            break;
        }
        return index;
    }

	protected void addPlan(int index){
		LinearLayout l = (LinearLayout)findViewById(R.id.linear_layout_plan);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.bottomMargin = 2;
		// A negative index appends the panel at the end of the plan list.
		if(index >= 0){
			l.addView(m_PlanEditPanel, index, p);
		}else{
			l.addView(m_PlanEditPanel, p);
		}
		l.requestLayout();
		
		final ScrollView s = (ScrollView)findViewById(R.id.root_scroll_view);
		final TextView t = (TextView)findViewById(R.id.text_view_plan);
        Handler handler= new Handler();
         // Posted so it runs after the layout pass, when the heading's top reflects the inserted
         // panel.
         handler.post( new Runnable() {

            @Override
            public void run() {
                s.smoothScrollTo(0, t.getTop());
            }
        });		
	}
	
	/**
	 * Opens the full plan editor for an existing row. Its result comes back under
	 * REQUEST_CODE_EDIT_PLAN.
	 */
	private void showCoursePlan(PlanInfo planInfo){
		Intent intent = new Intent();
		intent.setClass(this, InputCoursePlanActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable(InputCoursePlanActivity.KEY_PLAN_INFO, planInfo);
		intent.putExtras(extras);
		
		startActivityForResult(intent, REQUEST_CODE_EDIT_PLAN);
		
		overridePendingTransition(R.anim.enter_from_bottom,
				R.anim.exit_stable);
	}
	/**
	 * Seeds a new plan from the first row's weeks, interval and classroom so new entries repeat
	 * them. Day and period always reset to 0. Without a first plan row, weeks 0 to 17 are used.
	 */
	private void addCoursePlan(){
		Intent intent = new Intent();
		intent.setClass(this, InputCoursePlanActivity.class);
		PlanInfo planInfo = new PlanInfo();
	    final LinearLayout plan_layout = (LinearLayout)findViewById(R.id.linear_layout_plan);
		if(plan_layout.getChildCount() > 0){
	        View child = plan_layout.getChildAt(0);
	        if(child != null){
	            if(child instanceof ClassPlanItem){
	                ClassPlanItem item = (ClassPlanItem)child;
	                PlanInfo info = item.getPlan();
	                planInfo.m_StartWeek = info.m_StartWeek;
	                planInfo.m_EndWeek = info.m_EndWeek;
	                planInfo.m_Interval = info.m_Interval;
	                planInfo.m_Week = 0;
	                planInfo.m_WhickClass = 0;
	                planInfo.m_ClassRoom = info.m_ClassRoom;
	            }else{
	                planInfo.m_StartWeek = 0;
	                planInfo.m_EndWeek = 17;
	                planInfo.m_Interval = 0;
	                planInfo.m_Week = 0;
	                planInfo.m_WhickClass = 0;
	                planInfo.m_ClassRoom = "";
	            }
	        }else{
	            planInfo.m_StartWeek = 0;
	            planInfo.m_EndWeek = 17;
	            planInfo.m_Interval = 0;
	            planInfo.m_Week = 0;
	            planInfo.m_WhickClass = 0;
	            planInfo.m_ClassRoom = "";
	        }
		}else{
    		planInfo.m_StartWeek = 0;
    		planInfo.m_EndWeek = 17;
    		planInfo.m_Interval = 0;
    		planInfo.m_Week = 0;
    		planInfo.m_WhickClass = 0;
    		planInfo.m_ClassRoom = "";
		}
		Bundle extras = new Bundle();
		extras.putSerializable(InputCoursePlanActivity.KEY_PLAN_INFO, planInfo);
		intent.putExtras(extras);
		
		startActivityForResult(intent, REQUEST_CODE_ADD_PLAN);
		
		overridePendingTransition(R.anim.enter_from_bottom,
				R.anim.exit_stable);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        menu.add(0, MENU_ADD_OK_ID, 0, getResources().getString(R.string.input_page_add_ok)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == MENU_ADD_OK_ID){
        	// An open inline panel is committed first so its plan is among the rows the task
        	// reads.
        	if(m_PlanEditPanel.isOpen()){
        		m_bAddOk = true;
        		addPlanFinish();
        	}
            // On newer platforms execute() runs tasks one at a time, so the thread pool is named
            // explicitly there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                new MyTask().execute(0);
            } else {
                new MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            }
        }else{
            showGiveupDialog();
        }

        return true;
    }
    
    @Override
    public void onClick(View v) {
    	// Registered on a child of each ClassPlanItem, so the parent is the row itself.
    	ClassPlanItem parent = (ClassPlanItem)v.getParent();
    	if(parent != null){
    		// While the inline panel is attached, a row click only closes and keeps that panel
    		// instead of opening a second editor.
    		if(m_PlanEditPanel.getParent() != null){
    			m_PlanEditPanel.close();
    			m_bAddOk = true;
    		}else{
        		// Remembered so the editor's result replaces this row rather than adding one.
        		m_CurrentEditPlan = parent;
        		showCoursePlan(m_CurrentEditPlan.getPlan());    			
    		}
    	}
    }
    
    
    protected void initAddPlanButton(){
        Button btn_add_plan = (Button)findViewById(R.id.button_add_plan);
        btn_add_plan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Adding is ignored while the inline panel is attached.
                if(m_PlanEditPanel.getParent() == null){
                	addCoursePlan();
                }
            }
        });
    }
    
    protected void addNewNote() {
        LinearLayout note_layout = (LinearLayout)findViewById(R.id.linear_layout_note);
        NotePanel input_page_note = (NotePanel)LayoutInflater.from(InputActivity.this).inflate(R.layout.j_input_page_note, null);
        note_layout.addView(input_page_note,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        input_page_note.open();
    }
    

    
    protected void initAddNoteButton(){
        Button btn_add_note = (Button)findViewById(R.id.button_add_new_note);
        btn_add_note.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                addNewNote();
            }
        });
    }

    
    protected ClassPlanItem addPlanItem(LinearLayout l,PlanInfo info){
        ClassPlanItem item = (ClassPlanItem)LayoutInflater.from(InputActivity.this).inflate(R.layout.j_class_plan_item, null);
    	item.setPlan(info);
    	item.setOnItemClickListener(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = 2;
        l.addView(item,p);
        return item;
    }
    
    /**
     * Always detaches the inline panel. A kept plan overwrites the row being edited if there is
     * one; otherwise it is appended as a new row. Either way the edit target is cleared.
     */
    protected void addPlanFinish(){
		LinearLayout l = (LinearLayout)findViewById(R.id.linear_layout_plan);
		l.removeView(m_PlanEditPanel);
		l.requestLayout();
    	if(m_bAddOk){
    		m_bAddOk = false;
    		if(m_CurrentEditPlan != null){
        		m_CurrentEditPlan.setPlan(m_PlanEditPanel.getPlan());
        		m_CurrentEditPlan = null;
        		return;
    		}
        	ClassPlanItem item = addPlanItem(l, m_PlanEditPanel.getPlan());
        	item.open();
    	}
    	m_CurrentEditPlan = null;
    }
    
    /**
     * Same as the no-argument form, but the plan comes from the plan editor activity instead of
     * the inline panel.
     */
    protected void addPlanFinish(PlanInfo planInfo){
		LinearLayout l = (LinearLayout)findViewById(R.id.linear_layout_plan);
		l.removeView(m_PlanEditPanel);
		l.requestLayout();
    	if(m_bAddOk){
    		m_bAddOk = false;
    		if(m_CurrentEditPlan != null){
        		m_CurrentEditPlan.setPlan(planInfo);
        		m_CurrentEditPlan = null;
        		return;
    		}
        	ClassPlanItem item = addPlanItem(l, planInfo);
        	item.open();
    	}
    	m_CurrentEditPlan = null;
    }

    /**
     * The panel is inflated once and reused. It counts as showing exactly while it has a parent.
     */
    protected void initAddPlanPanel(){
    	m_PlanEditPanel = (AddPlanPanel)LayoutInflater.from(InputActivity.this).inflate(R.layout.j_input_page_plan, null);
    	m_PlanEditPanel.calculateOriginalHeight();
		View btn_add_plan_ok = m_PlanEditPanel.findViewById(R.id.button_add_plan_ok);
		btn_add_plan_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_PlanEditPanel.close();
				// Tells addPlanFinish to keep the panel's plan rather than discard it.
				m_bAddOk = true;
			}
		});
		m_PlanEditPanel.setOnPanelListener(new Panel.OnPanelListener(){

            @Override
            public void onPanelCloseFinish() {
            	addPlanFinish();
            }

            @Override
            public void onPanelCloseFinish(boolean cancle) {
            	// A cancelled close skips addPlanFinish.
            	if(!cancle){
            		addPlanFinish();
            	}
            }
		});
    }
    	
	protected void initUIState(){
	    initAddNoteButton();
	    initAddPlanButton();
	}
	

	/**
	 * Collects the course on the main thread before the task runs, then returns it and closes
	 * with the animation that matches add or edit mode.
	 */
	private class MyTask extends AsyncTask<Integer, Integer, Boolean> {
	    private class_course_data course_data;
        @Override
        protected void onPreExecute() {
            course_data = getCourseNew();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_COURSE_DATA, course_data);
            bundle.putInt(FLAG_COURSE_INDEX, getIntent().getIntExtra(FLAG_COURSE_INDEX, 0));
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK,intent);
            finish();
            if(isEdit){
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }else{
                overridePendingTransition(R.anim.enter_stable, R.anim.exit_to_bottom);
            }
        }
    }
	/**
	 * Confirming finishes without setResult, so the caller receives RESULT_CANCELED.
	 */
	private void showGiveupDialog(){
	    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.string_courseedit_giveup_alert)
	            .setPositiveButton(R.string.string_courseedit_yes,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        if(isEdit){
                            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                        }else{
                            overridePendingTransition(R.anim.enter_stable, R.anim.exit_to_bottom);
                        }
                    }
	            }).setNegativeButton(R.string.string_courseedit_no, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
	    alertDialog.show();
	}

	/**
	 * The chosen icon index is stored so getCourseNew packs it into the category number.
	 */
	public void onClickPickIcon(View view) {
		CourseIconFragment.OnCourseIconSelectListener onCourseIconSelectListener = new CourseIconFragment.OnCourseIconSelectListener() {
			
			@Override
			public void onIconSelect(int iconIndex, int iconRes) {
				imageViewCourseIcon.setImageResource(iconRes);
				courseIconIndex = iconIndex;
			}
		};
		
		Bundle bundle = new Bundle();
		bundle.putInt(CourseIconFragment.KEY_SELECTED_ICON_INDEX, courseIconIndex);
		
		CourseIconFragment courseIconFragment = new CourseIconFragment();
		courseIconFragment.setArguments(bundle);
		courseIconFragment.setOnCourseIconSelectListener(onCourseIconSelectListener);
		courseIconFragment.show(InputActivity.this);
	}
}

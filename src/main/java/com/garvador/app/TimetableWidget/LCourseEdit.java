/*
 * Provides an Android screen that creates a new course or edits a stored one, with the mode picked
 * by the launching intent's "bundle_state" extra. onCreate reads the extras and binds the views.
 * It then fills them with defaults plus one schedule row per selected grid cell (add), or from the
 * stored course at selected[0] (edit). Either way it appends one empty trailing schedule row.
 * Schedule rows, their delete buttons and the children of linearLayout_schedule share indexes, as
 * do the note lists and the LiPhoneList rows. Saving runs MyTask, which builds the course on the
 * UI thread, hands it to the static lCourseHelper in the background, then optionally refreshes the
 * widget and finishes.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonClass.class_course_data;
import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_info;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Activity whose state lives in its view fields and parallel lists; saving reads everything back
 * from the views rather than from a separate model.
 */
public class LCourseEdit extends Activity {

	/**
	 * Intent extra key read in onCreate; Bundle.getBoolean yields false when the key is absent, so
	 * a missing extra disables the widget refresh.
	 */
	public final static String FLAG_UPDATEWIDGET="UPDATEWIDGET";
	private ProgressDialog progressDialog;

	/**
	 * Replaced in onCreate by the intent extra; only MyTask.onPostExecute reads it, to decide
	 * whether to refresh the list, service and broadcast.
	 */
	private boolean needUpdateWidget=true;

	/**
	 * Static, so every instance shares one helper; it is only assigned through setCourseHelper and
	 * must be set before MyTask runs.
	 */
	private static LCourseHelper lCourseHelper;
	private LSkin lSkin;

	/**
	 * Decided once in onCreate; it selects which button bar initWidgets shows and whether MyTask
	 * calls modifyCourse or insertCourse.
	 */
	private boolean isEdit=false;
	private LinearLayout linearLayout_add;
	private LinearLayout linearLayout_edit;
	/**
	 * In add mode each entry is a grid cell code decoded by
	 * Common.getInclassWeekIndex/getInclassDayIndex; in edit mode only selected[0] is used, as the
	 * index of the course in CommonDatas.arrayList_course_data.
	 */
	private int[] selected;

	/**
	 * Entry i belongs to child i of dialog_linearLayout_inclass_info; onClickDeleteInclass removes
	 * from both by the same index. getCourseNew reads the schedule rows, not this list.
	 */
	private final ArrayList<class_inclass_info> arraylist_inclass_info=new ArrayList<class_inclass_info>();//已经选定上课时间的数组
	private AlertDialog alertDialog_delete_inclass=null;

	private LEditText dialog_editText_name=null;
	private LEditText dialog_editText_teacher=null;
	private LEditText dialog_editText_position=null;
	private LSpinner dialog_Spinner_category=null;
	private LSpinner dialog_Spinner_week_from=null;
	private LSpinner dialog_Spinner_week_to=null;
	private LSpinner dialog_Spinner_credit=null;
	private LSpinner dialog_Spinner_alert=null;
	private LSpinner dialog_Spinner_profile=null;
	private LSpinner dialog_Spinner_frequency=null;
	private LinearLayout dialog_linearLayout_inclass_info=null;

	private LinearLayout linearLayout_schedule;
	/**
	 * lCourseSchedules and buttons are kept in step with the rows of linearLayout_schedule, so
	 * index i in each refers to the same row; the last entry is the empty trailing row that
	 * getCourseNew skips.
	 */
	private ArrayList<LCourseSchedule> lCourseSchedules=new ArrayList<LCourseSchedule>();
	private ArrayList<ImageButton> buttons=new ArrayList<ImageButton>();

	/**
	 * Note titles and contents in parallel lists, index-aligned with the LiPhoneList rows;
	 * Common.codeNote packs them into the saved course.
	 */
	private ArrayList<String> arrayList_title=new ArrayList<String>();
	private ArrayList<String> arrayList_content=new ArrayList<String>();

	private LiPhoneList liPhoneList;

	private Button buttonDoneAdd;
	private Button buttonBackAdd;
	private Button buttonDone;
	private Button buttonBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate. The launching intent must carry
		// "bundle_state", "bundle_selected" and FLAG_UPDATEWIDGET.
		Bundle bundle=getIntent().getExtras();

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed here,
		// and only below Honeycomb.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		}
        setContentView(R.layout.dialog_layout7);

        //获取编辑状态
        if(bundle.getString("bundle_state").equals(LGridView.State.ADD.toString()))
        	isEdit=false;
        else
        	isEdit=true;

        //获取是否修改widget
        needUpdateWidget=bundle.getBoolean(FLAG_UPDATEWIDGET);

		// 初始化数据
		initDatas();

		//初始化控件
		initWidgets();

		// Any bundle_state other than the ADD name counts as edit. isEdit must already be set for
		// initWidgets, while selected has to be read before the data initialisers that consume it.
		selected=bundle.getIntArray("bundle_selected");

		//设置数据
        if(!isEdit){
        	initAddWidgetsData();
        }else{
        	initEditWidgetsData();
        }

        // Listeners are attached last, so notes added to liPhoneList during edit setup never pass
        // through the add callback and are not appended to the lists twice.
        initWidgetsListener();
	}

	/**
	 * Only the first back press (repeat count 0) opens the discard prompt; the method returns
	 * false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){

			//询问是否保存
			showGiveupDialog();
		}
		return false;
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas(){
		//获取全局变量
		lSkin=(LSkin) getApplicationContext();
		// The Application object doubles as the skin provider and is pointed at this activity
		// before initWidgets asks it for drawables.
		lSkin.setContext(this);
	}

	/**
	 * 初始化空间
	 */
	private void initWidgets(){
		//获取控件
        dialog_editText_name=(LEditText)findViewById(R.id.EditText01);
        dialog_editText_teacher=(LEditText)findViewById(R.id.EditText02);
        dialog_Spinner_category=(LSpinner)findViewById(R.id.Spinner01);
        dialog_Spinner_week_from=(LSpinner)findViewById(R.id.Spinner02);
        dialog_Spinner_week_to=(LSpinner)findViewById(R.id.Spinner03);
        dialog_Spinner_credit=(LSpinner)findViewById(R.id.Spinner04);
        dialog_Spinner_alert=(LSpinner)findViewById(R.id.spinner2);
        dialog_Spinner_profile=(LSpinner)findViewById(R.id.spinner3);
        dialog_Spinner_frequency=(LSpinner)findViewById(R.id.spinner_week_count);

        // All spinners right-align their text.
        dialog_Spinner_category.setGravity(Gravity.RIGHT);
        dialog_Spinner_week_from.setGravity(Gravity.RIGHT);
        dialog_Spinner_week_to.setGravity(Gravity.RIGHT);
        dialog_Spinner_credit.setGravity(Gravity.RIGHT);
        dialog_Spinner_alert.setGravity(Gravity.RIGHT);
        dialog_Spinner_profile.setGravity(Gravity.RIGHT);
        dialog_Spinner_frequency.setGravity(Gravity.RIGHT);

        dialog_linearLayout_inclass_info=(LinearLayout)findViewById(R.id.LinearLayout_inclass_info);

        linearLayout_add=(LinearLayout)findViewById(R.id.linearLayout_add);
        linearLayout_edit=(LinearLayout)findViewById(R.id.linearLayout_edit);

        // The note list hides its edit button and title; its add, delete and edit callbacks are
        // wired later in setLiPhoneListListener.
        liPhoneList=(LiPhoneList)findViewById(R.id.courseedit_liPhoneList_note);
        liPhoneList.hideEditButton();
        liPhoneList.hideTitle();

        // Only the current mode's button bar is looked up and styled; the other bar is hidden and
        // its two Button fields stay null.
        if(isEdit){
        	linearLayout_add.setVisibility(View.GONE);

        	buttonDone=(Button)findViewById(R.id.button_done);
            buttonBack=(Button)findViewById(R.id.button_back);

            //设置背景
            buttonDone.setBackgroundDrawable(lSkin.getButtonBackground());
            buttonDone.setCompoundDrawables(lSkin.getButtonOkDrawable(), null, null, null);
            buttonBack.setBackgroundDrawable(lSkin.getButtonBackground());
            buttonBack.setCompoundDrawables(null, null, lSkin.getButtonBackDrawable(), null);
        }else{
        	linearLayout_edit.setVisibility(View.GONE);

        	buttonDoneAdd=(Button)findViewById(R.id.button_done_add);
            buttonBackAdd=(Button)findViewById(R.id.button_back_add);

            //设置背景
            buttonDoneAdd.setBackgroundDrawable(lSkin.getButtonBackground());
            buttonDoneAdd.setCompoundDrawables(lSkin.getButtonOkDrawable(), null, null, null);
            buttonBackAdd.setBackgroundDrawable(lSkin.getButtonBackground());
            buttonBackAdd.setCompoundDrawables(null, null, lSkin.getButtonBackDrawable(), null);
        }

		// Shown by MyTask while the course is being saved and dismissed in onPostExecute just
		// before finish.
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.dialog_title_progress);
		progressDialog.setMessage(Common.string_progress);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
        linearLayout_schedule=(LinearLayout)findViewById(R.id.LinearLayout_CourseSchedule);
        liPhoneList.setAddString(getResources().getString(R.string.string_courseedit_add_new_note));
	}

	/**
	 * 初始化控件数据（add）
	 */
	private void initAddWidgetsData(){

        	// Defaults: empty name and teacher, first credit entry, and weeks spanning index 0 to
        	// configure_week_count.
        	dialog_editText_name.setText("");
            dialog_editText_teacher.setText("");
            ArrayList<String> datas=new ArrayList<String>(Arrays.asList(Common.strings_credit));
            dialog_Spinner_credit.setData(datas);
            dialog_Spinner_credit.setSelected(0);
            datas=new ArrayList<String>(Arrays.asList(Common.strings_weeks));
            // Each week spinner is limited to configure_week_count+1 entries. With 20 weeks that
            // gives indexes 0..20, and week_to is preselected at 20, the last one.
            dialog_Spinner_week_from.setDataCount(Common.configure_week_count+1);
            dialog_Spinner_week_from.setData(datas);
            dialog_Spinner_week_from.setSelected(0);
            datas=new ArrayList<String>(Arrays.asList(Common.strings_weeks));
            dialog_Spinner_week_to.setDataCount(Common.configure_week_count+1);
            dialog_Spinner_week_to.setData(datas);
            dialog_Spinner_week_to.setSelected(Common.configure_week_count);

            datas=new ArrayList<String>(Arrays.asList(CommonDatas.strings_category));
            // With no stored categories, addCategory creates a default one from a resource string,
            // saves it and selects it.
            if(datas.size()==0){
            	//如果内置的课程类别不存在
            	addCategory(getResources().getString(R.string.string_courseconfigure_defultcategory));
            }else{
            	dialog_Spinner_category.setData(datas);
            	dialog_Spinner_category.setSelected(0);
            }
            datas=new ArrayList<String>(Arrays.asList(Common.strings_alert));
            dialog_Spinner_alert.setData(datas);
            dialog_Spinner_alert.setSelected(0);
            datas=new ArrayList<String>(Arrays.asList(Common.strings_profile));
            dialog_Spinner_profile.setData(datas);
            dialog_Spinner_profile.setSelected(0);
            datas=new ArrayList<String>(Arrays.asList(Common.strings_inclass_category));
            dialog_Spinner_frequency.setData(datas);
            dialog_Spinner_frequency.setSelected(0);

        //添加时间选中框
        for(int i=0;i<selected.length;++i){
        	int week_index=Common.getInclassWeekIndex(selected[i]);
        	int day_index=Common.getInclassDayIndex(selected[i]);
        	addSchedule(0, Common.configure_week_count-1, 0, week_index, day_index, getResources().getString(R.string.string_courseedit_schedule_edit));
        }
        // The empty trailing row whose add listener appends further rows.
        addSchedule();//最后添加一个空的
	}

	/**
	 * 初始化控件数据（edit）
	 */
	private void initEditWidgetsData(){
		//读取数据
        	class_course_data course_data=CommonDatas.arrayList_course_data.get(selected[0]);
            dialog_editText_name.setText(course_data.name);
            dialog_editText_teacher.setText(course_data.teacher);

            ArrayList<String> datas=new ArrayList<String>(Arrays.asList(Common.strings_credit));
            dialog_Spinner_credit.setData(datas);
            // Maps the stored credit to a spinner index as credit*2-1. For example "1.5" gives
            // 3-1=2, and getCourseNew maps index 2 back to (2+1)*configure_credit_step, which is
            // 1.5 when the step is 0.5.
            dialog_Spinner_credit.setSelected((int)(Float.valueOf(course_data.credit)*2)-1);
            datas=new ArrayList<String>(Arrays.asList(Common.strings_weeks));
            dialog_Spinner_week_from.setDataCount(Common.configure_week_count+1);
            dialog_Spinner_week_from.setData(datas);
            // Stored week bounds are numeric strings used directly as spinner indexes.
            dialog_Spinner_week_from.setSelected(Integer.valueOf(course_data.week_from));
            datas=new ArrayList<String>(Arrays.asList(Common.strings_weeks));
            dialog_Spinner_week_to.setDataCount(Common.configure_week_count+1);
            dialog_Spinner_week_to.setData(datas);
            dialog_Spinner_week_to.setSelected(Integer.valueOf(course_data.week_to));

            datas=new ArrayList<String>(Arrays.asList(CommonDatas.strings_category));
            dialog_Spinner_category.setData(datas);
            // One integer, course_data.category, encodes category, frequency, alert and profile;
            // each Common getter extracts one of them, matching Common.getCategory in
            // getCourseNew.
            dialog_Spinner_category.setSelected(Common.getCourseCategory(Integer.valueOf(course_data.category)));

            datas=new ArrayList<String>(Arrays.asList(Common.strings_inclass_category));
            dialog_Spinner_frequency.setData(datas);
            dialog_Spinner_frequency.setSelected(Common.getInclassCategory(Integer.valueOf(course_data.category)));

            datas=new ArrayList<String>(Arrays.asList(Common.strings_alert));
            dialog_Spinner_alert.setData(datas);
            dialog_Spinner_alert.setSelected(Common.getCourseAlert(Integer.valueOf(course_data.category)));

            datas=new ArrayList<String>(Arrays.asList(Common.strings_profile));
            dialog_Spinner_profile.setData(datas);
            dialog_Spinner_profile.setSelected(Common.getCourseProfile(Integer.valueOf(course_data.category)));

        // One prefilled row per stored class time, built with the data overload of addSchedule, so
        // each gets a working delete button.
        for(int i=0;i<course_data.arrayList_inclass_info.size();++i){
        	int week_index=course_data.arrayList_inclass_info.get(i).week_index;
        	int day_index=course_data.arrayList_inclass_info.get(i).day_index;

        	int week_from=course_data.arrayList_inclass_info.get(i).week_from;
        	int week_to=course_data.arrayList_inclass_info.get(i).week_to;
        	int frequency=course_data.arrayList_inclass_info.get(i).frequency;

        	String position=course_data.arrayList_inclass_info.get(i).position;
        	addSchedule(week_from, week_to, frequency, week_index, day_index, position);
        }

        //添加注释
        Common.decodeNote(arrayList_title, arrayList_content, course_data.notes);

        for(int i=0;i<arrayList_title.size();++i){
        	liPhoneList.addData(arrayList_title.get(i), arrayList_content.get(i));
        }

        // The empty trailing row is appended after the prefilled ones, so it stays last.
        addSchedule();//最后添加一个空的
	}

	/**
	 * 初始化控件的监听器
	 */
	private void initWidgetsListener(){
		//liphonelist右上角按钮的监听器
        setLiPhoneListListener(liPhoneList);
	}

	/**
	 * 添加课程类别
	 */
	private void addCategory(String newCategory){
        // The global category array is copied, the new name appended, and the array replaced and
        // saved to the "Configure" preferences. Empty or duplicate names are appended as well.
        ArrayList<String> arrayList_category=new ArrayList<String>();
        for(int i=0;i<CommonDatas.strings_category.length;++i){
        	arrayList_category.add(CommonDatas.strings_category[i]);
        }

        arrayList_category.add(newCategory);
        CommonDatas.strings_category=arrayList_category.toArray(new String[0]);
        SharedPreferences sharedPreferences=getSharedPreferences("Configure", MODE_PRIVATE);
        Common.saveCategory(sharedPreferences);

        dialog_Spinner_category.setData(arrayList_category);
        // The newly added category is the last entry, so it becomes the selection.
        dialog_Spinner_category.setSelected(arrayList_category.size()-1);//设置为新建的
	}

	/**
	 * 添加上课时间项
	 */
	private void addInclass(int week_index, int day_index){
        // Builds a small tag for one class time. The view is added before the list entry, so if
        // addView throws, neither side changes and the indexes stay aligned.
        TextView textView=new TextView(this);
        textView.setText(Common.getInclassTagSimple(week_index, day_index));
        textView.setBackgroundResource(R.drawable.inclass_info2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10.0f);
        try {
			dialog_linearLayout_inclass_info.addView(textView);
			arraylist_inclass_info.add(new class_inclass_info(week_index, day_index, textView));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 询问是否放弃编辑
     */
    private void showGiveupDialog(){
        // Discard prompt: Yes finishes the activity without saving, No only closes the dialog.
        final LMyDialog alertDialog=new LMyDialog(this);
        alertDialog.setTitle(R.string.string_courseedit_giveup_alert);
        alertDialog.setView(null);

        Button buttonYes=new Button(this);
        buttonYes.setText(R.string.string_courseedit_yes);
        buttonYes.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonYes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                alertDialog.dismiss();
            }
        });
        Button buttonNo=new Button(this);
        buttonNo.setText(R.string.string_courseedit_no);
        buttonNo.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonNo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.addButton(buttonNo);
        alertDialog.addButton(buttonYes);
        alertDialog.show();
	}

	/**
	 * 设置Helper
	 * @param lCourseHelper
	 */
	public static void setCourseHelper(LCourseHelper lCourseHelper){
		// Because the field is static, the helper set here serves every later instance of this
		// screen.
		LCourseEdit.lCourseHelper=lCourseHelper;
	}

	/**
	 * 添加新的课程类别
	 * @param v
	 */
	public void onClickAddCategory(View v){
        // Prompts for a category name; OK passes the text verbatim to addCategory, Cancel discards
        // it.
        final LMyDialog alertDialog=new LMyDialog(this);
        alertDialog.setTitle(R.string.button_title_add);

        final LEditText lEditText=new LEditText(this);
        lEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        alertDialog.setView(lEditText);

        Button buttonOk=new Button(this);
        buttonOk.setText(R.string.string_courseedit_ok);
        buttonOk.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	addCategory(lEditText.getText().toString());
                alertDialog.dismiss();
            }
        });
        Button buttonCancle=new Button(this);
        buttonCancle.setText(R.string.string_courseedit_cancle);
        buttonCancle.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonCancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addButton(buttonCancle);
        alertDialog.addButton(buttonOk);
        alertDialog.show();
	}

	/**
	 * Saves the course off the UI thread; the order pre-execute → background → post-execute is
	 * what keeps view access on the UI thread.
	 */
	private class MyTask extends AsyncTask<Integer, Integer, Long> {

		/**
		 * Set in onPreExecute and read in doInBackground and onPostExecute.
		 */
		private class_course_data course_data;

        @Override
        protected void onPostExecute(Long result) {
        	// When no widget update was requested, the task only dismisses the progress dialog and
        	// closes the screen.
        	if(needUpdateWidget){
        		lCourseHelper.setListViewByName(course_data);
            	lCourseHelper.startService();
            	sendBroadcast();
        	}

        	progressDialog.dismiss();
        	finish();
        }
        @Override
        protected void onPreExecute() {
        	progressDialog.show();
        	progressDialog.setProgress(0);
        	// Built on the UI thread because getCourseNew reads views; doInBackground only talks
        	// to the helper.
        	course_data=getCourseNew();
        }
        @Override
        protected Long doInBackground(Integer... params) {
        	// The result stays 0 and onPostExecute ignores it.
        	long result=0;

        	//阻塞的内容

        	//添加/修改到数组
        	if(isEdit){
        		// Uses the same index that initEditWidgetsData loaded the course from, so the
        		// stored entry is replaced in place.
        		lCourseHelper.modifyCourse(selected[0], course_data);
        	}else{
        		lCourseHelper.insertCourse(course_data);
        	}

        	return result;
        }
    }

	/**
	 * Assembles a class_course_data from the views, the schedule rows and the note lists.
	 */
	private class_course_data getCourseNew(){
    	//读取课程
        class_course_data course_data;


        //---获取课程
    	int category=Common.getCategory(dialog_Spinner_frequency.getSelect(), dialog_Spinner_category.getSelect(),
    			dialog_Spinner_profile.getSelect(), dialog_Spinner_alert.getSelect());
        
    	String categoryString=Common.getCategoryString(dialog_Spinner_category.getSelect());
        int class_count;
        ArrayList<class_inclass_info> inclass_infos=new ArrayList<class_inclass_info>();
        StringBuilder position=new StringBuilder();
        // The course-level position holds only Common.prefix; per-row classrooms go into each
        // class_inclass_info.
        position.append(Common.prefix);
        class_inclass_info mclass_inclass_info;


        // Skips the trailing empty row. With three rows, only the first two become class times.
        for(int i=0;i<lCourseSchedules.size()-1;++i){//最后一个为空
        	LCourseSchedule lCourseSchedule=lCourseSchedules.get(i);
        	mclass_inclass_info=new class_inclass_info(lCourseSchedule.getWeekIndex(), 
        			lCourseSchedule.getDayIndex(), null);
        	mclass_inclass_info.week_from=lCourseSchedule.getWeekFrom();
        	mclass_inclass_info.week_to=lCourseSchedule.getWeekTo();
        	mclass_inclass_info.frequency=lCourseSchedule.getFrequency();
        	mclass_inclass_info.position=lCourseSchedule.getClassroom();
        	inclass_infos.add(mclass_inclass_info);
        }
        
        String name=dialog_editText_name.getEditableText().toString();
    	// An empty name becomes a resource text followed by the current course count; with 5
    	// stored courses the count 5 is appended.
    	if(name.equals("")){
        	name=name+getResources().getString(R.string.string_courseedit_no_name)+CommonDatas.arrayList_course_data.size();			    		
    	}
        
    	// The course's overall week range comes from Common.getMaxWeekFromTo over all class times,
    	// not from the week spinners.
    	int[] maxFromTo=Common.getMaxWeekFromTo(inclass_infos);
        String[] info=new String[8];
        info[0]=name;
        info[1]=dialog_editText_teacher.getText().toString();
        info[2]=position.toString();
        info[3]=categoryString;
        info[4]=String.valueOf(maxFromTo[0]);
        info[5]=String.valueOf(maxFromTo[1]);
        
        // The credit is rebuilt as (index+1)*step; index 2 with a step of 0.5 gives 1.5.
        info[6]=String.valueOf((dialog_Spinner_credit.getSelect()+1)*Common.configure_credit_step);
        info[7]=String.valueOf(category);
        
        class_count=class_course_data.getCourseCount(inclass_infos);
        
        // The constructor order differs from the info indexes: notes come second, and the class
        // count sits between the week range and the credit.
        course_data=new class_course_data(info[0], Common.codeNote(arrayList_title, arrayList_content),
        		info[1], info[2], info[4], info[5], class_count+"", info[6], info[7], inclass_infos);
        
        return course_data;
    }

    /**
     * 确定
     * @param v
     */
    public void onClickDone(View v){
        // A fresh task on every click, since an AsyncTask instance can execute only once.
        new MyTask().execute(0);
    }

    /**
     * 取消
     * @param v
     */
    public void onClickBack(View v){
        showGiveupDialog();
    }

    /**
     * 添加上课时间选项
     * @param v
     */
    public void onClickAddInclass(View v){
    	// Dialog for picking one class time, with week and period spinners, that adds a tag
    	// through addInclass.
    	final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
    	final LDialogView lDialogView=new LDialogView(this);

        final View addIclassView=LayoutInflater.from(this).inflate(R.layout.dialog_addinclass, null);
        lDialogView.setContentView(addIclassView);

        final LSpinner spinner_week=(LSpinner)addIclassView.findViewById(R.id.dialog_addinclass_spinner_week);
        ArrayList<String> datas=new ArrayList<String>(Arrays.asList(Common.strings_week));
        spinner_week.setData(datas);
        spinner_week.setSelected(0);
        final LSpinner spinner_day=(LSpinner)addIclassView.findViewById(R.id.dialog_addinclass_spinner_day);
        //默认自定义
        if(spinner_day.setData(Common.strings_day_ArrayList)){
            spinner_day.setSelected(0);
        }else{
        	ArrayList<String> dataNew=new ArrayList<String>();
        	for(int i=0;i<Common.configure_day_classcount;++i){
        		dataNew.add((i+1)+"");
        	}
            spinner_day.setData(dataNew);
            spinner_day.setSelected(0);
        }

        Button buttonOK=new Button(this);
        buttonOK.setText(R.string.string_courseedit_ok);
        buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The spinners' selected indexes are passed directly as week_index and day_index.
				addInclass(spinner_week.getSelect(), spinner_day.getSelect());
				alertDialog.dismiss();
			}
		});

        Button buttonCancel=new Button(this);
        buttonCancel.setText(R.string.string_courseedit_cancle);
        buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

        lDialogView.addButton(buttonCancel);
        lDialogView.addButton(buttonOK);

        alertDialog.setView(lDialogView);
        alertDialog.show();
    }

    /**
     * 添加一个上课时间控件
     */
	public void addSchedule(){
		// Appends the empty trailing schedule row with an inactive delete button and an add
		// listener.
		LinearLayout.LayoutParams linearLayoutParams_schedule=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setLayoutParams(linearLayoutParams_schedule);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		//删除按钮
		final ImageButton button=new ImageButton(this);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        layoutParams.weight=0.0f;
        layoutParams.setMargins(0, 0, 5, 0);
        button.setLayoutParams(layoutParams);
        // The new trailing row's button gets no listener. The previous trailing row, which is no
        // longer last, gets the delete drawable and its listener here.
        button.setBackgroundDrawable(lSkin.getTransparentInclassDrawable());//不可用
        if(buttons.size()!=0){
        	setButtonListener(buttons.get(buttons.size()-1));
        	buttons.get(buttons.size()-1).setBackgroundDrawable(lSkin.getDeleteInclassStatu());//可用
        }

		//整个时间选择控件
		LCourseSchedule lCourseSchedule=new LCourseSchedule(this);
        LinearLayout.LayoutParams linearLayoutParams_id=new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_id.weight=1.0f;
        lCourseSchedule.setLayoutParams(linearLayoutParams_id);
        lCourseSchedule.setBackgroundDrawable(lSkin.getFrameDownStatu());
        //正常状态
        if(lCourseSchedules.size()==0){//如果是第一个
        	lCourseSchedule.setBackgroundDrawable(lSkin.getFrameSingleStatu());
        }
        // Equivalent to size==1, meaning the row being added is the second.
        if(lCourseSchedules.size()-1==0){//如果是第二个
        	lCourseSchedules.get(0).setBackgroundDrawable(lSkin.getFrameUpStatu());
        }
        if(lCourseSchedules.size()>1){
        	lCourseSchedules.get(lCourseSchedules.size()-1).setBackgroundDrawable(lSkin.getFrameCenterStatu());
        }

        linearLayout.addView(button);
        linearLayout.addView(lCourseSchedule);
        // Only rows built by this overload get the add listener, so only the empty trailing row
        // can spawn new rows.
        setLCourseScheduleListener(lCourseSchedule);

        linearLayout_schedule.addView(linearLayout);
        //设置记录的状态的lCourseSchedules
        lCourseSchedules.add(lCourseSchedule);
        buttons.add(button);

	}

	/**
	 * Prefilled row: its delete button is active at once and it gets no add listener. A first
	 * prefilled row takes the down frame, which the next added row changes to up.
	 */
	public void addSchedule(int week_from, int week_to, int frequency, int week_index, int day_index, String classroom){
		LinearLayout.LayoutParams linearLayoutParams_schedule=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setLayoutParams(linearLayoutParams_schedule);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		//删除按钮
		final ImageButton button=new ImageButton(this);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, 5, 0);
        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(lSkin.getDeleteInclassStatu());
        setButtonListener(button);

		//整个时间选择控件
		LCourseSchedule lCourseSchedule=new LCourseSchedule(this);
        LinearLayout.LayoutParams linearLayoutParams_id=new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_id.weight=1.0f;
        lCourseSchedule.setLayoutParams(linearLayoutParams_id);
        lCourseSchedule.setBackgroundDrawable(lSkin.getFrameDownStatu());
        lCourseSchedule.setDatas(week_from, week_to, frequency, week_index, day_index, classroom);

        if(lCourseSchedules.size()-1==0){//如果是第二个
        	lCourseSchedules.get(0).setBackgroundDrawable(lSkin.getFrameUpStatu());
        }
        if(lCourseSchedules.size()>1){
        	lCourseSchedules.get(lCourseSchedules.size()-1).setBackgroundDrawable(lSkin.getFrameCenterStatu());
        }

        linearLayout.addView(button);
        linearLayout.addView(lCourseSchedule);

        linearLayout_schedule.addView(linearLayout);
        //设置记录的状态的lCourseSchedules
        lCourseSchedules.add(lCourseSchedule);
        buttons.add(button);
	}

	/**
	 * Removes the row whose delete button was clicked, taking the view, schedule and button out at
	 * the same index so the three stay aligned.
	 */
	public void deleteSchedule(View v){
        //删除上面的判断框
        for(int i=0;i<buttons.size();++i){
        	if(v.equals(buttons.get(i))){
        		linearLayout_schedule.removeViewAt(i);
        		lCourseSchedules.set(i, null);
        		lCourseSchedules.remove(i);
        		buttons.set(i, null);
        		buttons.remove(i);
        		break;
        	}
        }

        // Fixes frames after removal: a lone remaining row becomes single, otherwise the first row
        // becomes up; the other rows keep their frames.
        if(lCourseSchedules.size()==1){
        	lCourseSchedules.get(0).setBackgroundDrawable(lSkin.getFrameSingleStatu());
        }
        //更新边框的样式
        if(lCourseSchedules.size()>=2){
            lCourseSchedules.get(0).setBackgroundDrawable(lSkin.getFrameUpStatu());
        }

	}
	/**
	 * Routes a click on a delete button to deleteSchedule with that button as the view.
	 */
	private void setButtonListener(final ImageButton button){
        OnClickListener onClickListener=new OnClickListener() {
			public void onClick(View v) {
				deleteSchedule(v);
			}
		}
;
		button.setOnClickListener(onClickListener);
	}
	/**
	 * onAdd appends a new empty row. onAddBegin, when there are at least two rows, copies the
	 * classroom of the second-to-last row into the last row.
	 */
	private void setLCourseScheduleListener(LCourseSchedule lCourseSchedule){
		LCourseSchedule.OnAddListener onAddListener=new LCourseSchedule.OnAddListener() {
			public void onAdd() {
				addSchedule();
			}
		};
		LCourseSchedule.onAddBeginListener onAddBeginListener=new LCourseSchedule.onAddBeginListener() {
			public void onAddBegin() {
				if(lCourseSchedules.size()>=2){//如果子控件多余两个
					lCourseSchedules.get(lCourseSchedules.size()-1).setClassroom(
							lCourseSchedules.get(lCourseSchedules.size()-2).getClassroom());//设置地点
				}
			}
		};
		lCourseSchedule.setOnAddBeginListener(onAddBeginListener);
		lCourseSchedule.setOnAddListener(onAddListener);
	}

    /**
     * 删除上课时间选项
     * @param v
     */
    public void onClickDeleteInclass(View v){
    	// Lets the user tick several class-time tags and removes them from both the tag layout and
    	// arraylist_inclass_info.
    	LDialogView lDialogView=new LDialogView(this);
    	alertDialog_delete_inclass=new AlertDialog.Builder(this).setView(lDialogView).create();


        ArrayList<String> arrayList=new ArrayList<String>();
        for(int i=0;i<arraylist_inclass_info.size();++i){
        	// Labels combine week and day names; if a lookup throws, for example because an index
        	// is out of range, the entry falls back to Common.getInclassTag.
        	try {
				arrayList.add(Common.strings_week[arraylist_inclass_info.get(i).week_index]+" "
						+Common.strings_day_ArrayList.get(arraylist_inclass_info.get(i).day_index));
        	}catch (Exception e) {
				arrayList.add(Common.getInclassTag(arraylist_inclass_info.get(i).week_index, arraylist_inclass_info.get(i).day_index));
				e.printStackTrace();
			}

        }
        final LListView3 listView3=new LListView3(this);
        listView3.setItemInfo(arrayList,null);
        listView3.initListItem(lSkin.getButtonBackground(),lSkin.icon_course_delete,lSkin.getUnselectDrawable());
        listView3.setSelectMode(LListView3.SelectMode.MODE_MULT);

        lDialogView.setContentView(listView3);

        Button buttonOK=new Button(this);
        buttonOK.setText(R.string.string_courseedit_ok);
        buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<Integer> selectedItem=listView3.getMultSelect();

				// Sorting in descending order means removing a higher index never shifts a lower
				// one still to be removed; selections [1,3] remove 3 first, then 1.
				Comparator<Integer> comparator=new Comparator<Integer>() {
					public int compare(Integer object1, Integer object2) {
						return object2-object1;
					}
				};
				Collections.sort(selectedItem, comparator);
				for(int i=0;i<selectedItem.size();++i){
					dialog_linearLayout_inclass_info.removeViewAt(selectedItem.get(i));
					// The int cast selects remove(int index) rather than remove(Object).
					arraylist_inclass_info.remove((int)selectedItem.get(i));
				}

				alertDialog_delete_inclass.dismiss();
			}
		});

        Button buttonCancel=new Button(this);
        buttonCancel.setText(R.string.string_courseedit_cancle);
        buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog_delete_inclass.dismiss();
			}
		});

        lDialogView.addButton(buttonCancel);
        lDialogView.addButton(buttonOK);

        alertDialog_delete_inclass.show();
    }

	/**
	 * 发送广播
	 */
	private void sendBroadcast(){
        // Tells listeners of Common.broadcast_data_change that course data was saved.
        Intent broadIntent=new Intent(Common.broadcast_data_change);
        sendBroadcast(broadIntent);
	}

	/**
	 * Each note callback updates both lists and liPhoneList at the same id, keeping all three
	 * aligned.
	 */
	private void setLiPhoneListListener(final LiPhoneList liPhoneList){
		LiPhoneList.OnClickAddListener onClickAddListener=new LiPhoneList.OnClickAddListener() {
			public void onClickAdd() {
				OnNoteContentListener onNoteContentListener=new OnNoteContentListener() {
					public void onNoteContent(String title, String content) {
						//添加数据
						arrayList_title.add(title);
						arrayList_content.add(content);
						liPhoneList.addData(title, content);
					}
				};

				// A new note starts with empty title and content, and is appended only if the
				// dialog is confirmed.
				getContent("", "", onNoteContentListener);
			}
		};
		LiPhoneList.OnClickDeleteListener onClickDeleteListener=new LiPhoneList.OnClickDeleteListener() {	
			public void onClickDelete(int id) {
				arrayList_title.remove(id);
				arrayList_content.remove(id);

				liPhoneList.deleteData(id);
			}
		};
		LiPhoneList.OnClickEditListener onClickEditListener=new LiPhoneList.OnClickEditListener() {		
			public void onClickEdit(final int id) {
				OnNoteContentListener onNoteContentListener=new OnNoteContentListener() {
					public void onNoteContent(String title, String content) {
						//添加数据
						arrayList_title.set(id, title);
						arrayList_content.set(id, content);

						liPhoneList.editData(id, title, content);
					}
				};

				// Editing prefills the dialog with the note's current texts and overwrites both
				// lists at the same id.
				getContent(arrayList_title.get(id), arrayList_content.get(id), onNoteContentListener);
			}
		};
		
		liPhoneList.setOnClickAddListener(onClickAddListener);
		liPhoneList.setOnClickDeleteListener(onClickDeleteListener);
		liPhoneList.setOnClickEditListener(onClickEditListener);
	}

	/**
	 * Note dialog prefilled with the given texts; OK hands the edited texts to the callback,
	 * Cancel changes nothing.
	 */
	private void getContent(final String title, final String content, final OnNoteContentListener noteContentListener){
        final LMyDialog alertDialog=new LMyDialog(this);
        alertDialog.setTitle(R.string.button_title_edit);

        final View noteView=LayoutInflater.from(this).inflate(R.layout.dialog_layout_note, null);
        alertDialog.setView(noteView);

        final LEditText lTitleEditText=(LEditText) noteView.findViewById(R.id.dialog_note_lEditText_title);
        final LEditText lContentEditText=(LEditText) noteView.findViewById(R.id.dialog_note_lEditText_content);

        lTitleEditText.setText(title);
        lContentEditText.setText(content);

        Button buttonOK=new Button(this);
        buttonOK.setText(R.string.string_courseedit_ok);
        buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	//添加数据
            	noteContentListener.onNoteContent(lTitleEditText.getEditableText().toString()
            			, lContentEditText.getEditableText().toString());
                alertDialog.dismiss();
            }
        });
        Button buttonCancel=new Button(this);
        buttonCancel.setText(R.string.string_courseedit_cancle);
        buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
        buttonCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.addButton(buttonCancel);
        alertDialog.addButton(buttonOK);
        alertDialog.show();
	}

	/**
	 * Callback that receives a confirmed note title and content from getContent.
	 */
	private interface OnNoteContentListener{
		public void onNoteContent(String title, String content);
	}

}

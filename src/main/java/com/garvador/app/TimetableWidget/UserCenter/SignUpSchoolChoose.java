/*
 * Collects a user's province, school, department, enrollment year and optional study field through
 * chained spinners, then validates them and passes them on in a result bundle. Picking a province
 * starts SchoolsTask, whose list fills the school spinner. Picking a school starts DepartmentTask,
 * whose list fills the department spinner, so each choice resets or reloads the ones below it. The
 * no-school dialog first switches school loading from the local database to the OTS handler. Once
 * that switch has been made, the dialog instead replaces both the school and department spinners
 * with text fields. Next copies any typed text over the spinner values, checks each field in turn
 * and sets the result; if setNextIntent supplied an intent, it opens that screen and finishes once
 * that screen reports success.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CopyDatabase;
import com.garvador.app.TimetableWidget.GetSchoolsByProvinces;
import com.garvador.app.TimetableWidget.LEditText4;
import com.garvador.app.TimetableWidget.LListView3;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;

/**
 *         用户注册 - 输入用户所在学校信息
 * <p>
 *         支持"学校列表还未有您的学校?"功能，用户可以手动输入学校名称.<p>
 *         因此有五个输入框：省份选择、学校选择、学校输入、专业选择、专业输入。<p>
 */
 public class SignUpSchoolChoose extends SherlockActivity {

	/**
	 * Static, so it is shared by every instance of this activity and outlives it. While it stays
	 * null, Next only sets the result and does not open another screen.
	 */
	private static Intent intent = null;

	private LSkin lSkin;
    private boolean notShowSchool = true;
	private boolean isEdit;

	private ProgressDialog progressDialog ;
	private String userID , userName, userPsw;
	private LEditText4 editText_school, editText_study, editText_department ;
	private LinearLayout linearLayoutStudyField;
	private Button buttonNoSchool;
	private IcsSpinner spinner_provinces, spinner_schools, spinner_departments, spinner_inschool;
	private GetSchoolsByProvinces getSchoolsByProvinces;
	/**
	 * After a province loads, index 0 holds the prompt string inserted by SchoolsTask, so spinner
	 * positions map one-to-one onto this list.
	 */
	private ArrayList<String> schools = new ArrayList<String>();
	/**
	 * Null until the first DepartmentTask finishes. Unlike schools, it has no prompt entry, so
	 * position 0 is a real department.
	 */
	private ArrayList<String> departments = null;
	private ArrayList<String> inschools = new ArrayList<String>();
	/**
	 * -1 means no year has been chosen yet, and onClickNext refuses to continue while it stays -1.
	 */
	private long inschool = -1;
	private String[] provinces;
	
	private String province, school, department;
	/**
	 * isInputDepartment and isInputSchool mean a typed text field replaces that spinner.
	 * getSchoolOTS picks the OTS handler over the local database as the school source and also
	 * decides which option set the dialog shows.
	 */
	private boolean isInputDepartment = false, isInputSchool = false, getSchoolOTS = false;

	/**
	 * Kept across dialog openings, so the dialog reopens with the last chosen option preselected.
	 */
	private int selectProblem = 0;
	
	private OTSHandlerDelegate otsHandler;
	
    public static final String
		TAG_IS_EDIT = "is_edit",
		TAG_USER_ID = "user_id",
		TAG_USER_NAME = "user_name",
		TAG_USER_PSW = "user_psw",
		// data
		TAG_PROVINCE = "province",
		TAG_SCHOOL = "school",
		TAG_DEPARTMENT = "department",
		TAG_INSCHOOL = "inschool",
		TAG_IS_INPUT = "is_input",
		TAG_TERMID = "term_id" ,
		TAG_STUDYFIELD = "studyfield" ,
		TAG_START_SHOW_STUDY_FIELD = "start_show_study_field" ;
    
    private final int SUB_ACTIVITY_USER_INFO = 0 ;
    private boolean startShowStudyField = true ;
    
    private final String login_sharedpref = "login_sharedpref";
	private final String key_copydatabase = "key_copydatabase";
	/**
	 * Records which label the no-school button shows; both tasks set it together with the button
	 * text before they load.
	 */
	private int schoolRes = R.string.string_button_no_school;
	private String firstData = "" ;

    /** 
     * Called when the activity is first created. 
     */  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 11) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setTheme(R.style.Theme_Sherlock_Light);
        
        setContentView(R.layout.activity_user_school_choose_layout);
        
        Bundle bundle = this.getIntent().getExtras() ;
        isEdit = bundle.getBoolean(TAG_IS_EDIT, false);
        startShowStudyField = bundle.getBoolean(TAG_START_SHOW_STUDY_FIELD, true);
        // The user id and name are read only in edit mode, and onClickNext forwards them under its
        // own keys.
        if(isEdit) {
        	userID = bundle.getString(TAG_USER_ID);
        	userName = bundle.getString(TAG_USER_NAME);
        }
        
        // initDatas builds the year list and data sources, and initWidget looks up the views.
        // initWidgetDatas needs both to build its adapters, and listeners are attached last.
        initDatas();
        initWidget();
        initWidgetDatas();
        initWidgetListener();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	notShowSchool = true ;
    }

    @Override
    protected void onDestroy() {
    	// The tasks only hide the dialog, so it is dismissed here to release its window along with
    	// the activity.
    	progressDialog.dismiss();
    	super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////
    // ActionBar响应
    private static enum MENU_ITEM {
    	ITEM_NO_SCHOOL,
		ITEM_NEXT,
		ITEM_COUNT,
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu ids 0 and 1 map to the enum ordinals. A larger id, such as the action bar home/up
		// item, closes the screen. An id equal to ITEM_COUNT's ordinal falls to the default case
		// and does nothing.
		if (item.getItemId() > MENU_ITEM.ITEM_COUNT.ordinal()) {
			finish();
		} else {
			switch (MENU_ITEM.values()[item.getItemId()]) {
			case ITEM_NO_SCHOOL:
				onClickNoSchool(null);
				break;
				
			case ITEM_NEXT:
				onClickNext(null);
				break;

			default:
				break;
			}
		}
		return true;
	}
 	
    ////////////////////////////////////////////////////////////////////////////
    // 主窗口响应
 	
 	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// When the chained screen opened from onClickNext reports success, this screen closes too
 		// and delivers the result it set earlier to its own caller.
 		if( requestCode == SUB_ACTIVITY_USER_INFO && resultCode == RESULT_OK ) finish();
 	}
    
	public void onClickNoSchool(View v) {
		showSelectDialog(  );
	}

	@SuppressWarnings("deprecation")
	public void onClickNext(View v) {
		// Typed text replaces the spinner value only while manual input is on. Otherwise school
		// and department keep the values set by the spinner listener.
		if(isInputDepartment) {
			department = editText_department.getEditableText().toString() ;
		}
		if(isInputSchool) {
			school = editText_school.getEditableText().toString();
		}
		
		// Checks run in a fixed order and only the first gap is reported: school, department,
		// year, then study field. The study field is required only when its row is shown.
		if(school == null || school.equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_school, 1000).show(); 
		} else if(department == null || department.equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_department, 1000).show(); 
		} else if(inschool == -1) {
			Toast.makeText(this, R.string.string_toast_uncomplete_inschool, 1000).show(); 
		} else if(startShowStudyField && editText_study.getText().toString().equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_study_field, 1000).show(); 
		} else {
			MobclickAgent.onEvent(this, "Next") ;
	    	
			Bundle bundle = new Bundle() ;
	    	// Edit-mode data goes under keys that differ from the TAG_ constants read in onCreate.
	    	if(isEdit) {
	    		bundle.putBoolean("tag_isedit", isEdit);
				bundle.putString("tag_userid", userID);
				bundle.putString("tag_username", userName);
	    	}
	    	bundle.putString(TAG_PROVINCE, province);
	    	bundle.putString(TAG_SCHOOL, school);
	    	bundle.putString(TAG_DEPARTMENT, department);
	    	bundle.putString(TAG_STUDYFIELD, editText_study.getText().toString());
	    	bundle.putLong(TAG_INSCHOOL, inschool);
	    	// TAG_IS_INPUT records only whether the department was typed, not the school.
	    	bundle.putBoolean(TAG_IS_INPUT, isInputDepartment) ;
	    	bundle.putLong(TAG_TERMID, Common.getNowTermID());
	    	Intent result = new Intent() ;
	    	result.putExtras(bundle) ;
	    	// The result is set before any chained screen opens, so it reaches the caller whether
	    	// this screen finishes by itself or through onActivityResult.
	    	setResult(RESULT_OK, result);
	    	
	    	if(intent != null) // 跳入用户信息页面
	    	{
	    		// putExtras merges into the shared static intent, so each press of Next overwrites
	    		// the earlier values key by key.
	    		intent.putExtras(bundle) ;
	    		startActivityForResult(intent, SUB_ACTIVITY_USER_INFO) ;
	    	}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// 初始化
	
	@SuppressWarnings("deprecation")
	private void initDatas() {	
		SharedPreferences sharedPreferences = this
				.getSharedPreferences(login_sharedpref,
						Context.MODE_PRIVATE);
		// The flag is written before the copy, so the Schools database is copied from the assets
		// only on the first run.
		if (sharedPreferences.getBoolean(key_copydatabase, false) == false) {
			sharedPreferences.edit().putBoolean(key_copydatabase, true).commit();
			
			CopyDatabase.restoryDatabaseFromAsset(this, "Schools", "Schools");  
		}	
		
		getSchoolsByProvinces = new GetSchoolsByProvinces(this);
		otsHandler = new OTSHandlerDelegate();
		
		/* 选择入学年份 */
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR), month = calendar
				.get(Calendar.MONTH), day = calendar
				.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so 6 is July and 7 is August. From 16 July onward the list
		// starts three years back; before that it starts four years back. For example, on 20 July
		// of year Y the list runs from Y-3 to Y, and on 1 March it runs from Y-4 to Y-1.
		int yearbegin = month >= 7 || (month >= 6 && day > 15) ? year - 3
				: year - 4;

		for (int i = yearbegin; i < yearbegin + 4; ++i) // 增加4年年份
			inschools.add("" + i);
		
		// 获取Skin信息
		lSkin = (LSkin) getApplicationContext();
		lSkin.initResources(this); // 使用全局变量里的样式
	}
	
	private void initWidget() {
		spinner_provinces = (IcsSpinner) findViewById(R.id.spinner_provinces);
		spinner_departments = (IcsSpinner) findViewById(R.id.spinner_department);
		spinner_schools = (IcsSpinner) findViewById(R.id.spinner_schools);
		spinner_inschool = (IcsSpinner) findViewById(R.id.spinner_inschool_year);
		editText_study = (LEditText4) findViewById(R.id.editText_study_field);
		
		editText_department = (LEditText4) findViewById(R.id.editText_department);
			// The manual school and department fields start hidden. The listener, DepartmentTask
			// and the dialog swap them in for their spinners.
			editText_department.setVisibility(View.GONE);
		editText_school = (LEditText4) findViewById(R.id.editText_school);
			editText_school.setVisibility(View.GONE);
		buttonNoSchool = (Button) findViewById(R.id.button_no_school);
			buttonNoSchool.setText(R.string.string_button_no_school);
			buttonNoSchool.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		linearLayoutStudyField = (LinearLayout) findViewById(R.id.linelayout_study_field);
		
		// Created once and reused by both tasks, which show it before loading and hide it
		// afterwards.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.dialog_title_reading);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
	}
	
	private void initWidgetDatas() {
		provinces = this.getResources().getStringArray(R.array.strings_provinces);
		// The listener treats entry 0 of the province array as no province and empties the school
		// and department spinners when it is chosen.
		firstData = provinces[0];
		
		getSupportActionBar().setTitle(R.string.string_title_shcool_choose);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.social_group_school);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry ));

		// inschools
		String[] inSchoolsArray = new String[inschools.size()];
		inschools.toArray(inSchoolsArray);
		SpinnerAdapter insSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_dropdown_item, inSchoolsArray);
		spinner_inschool.setAdapter(insSpinnerAdapter);
		
		SpinnerAdapter proSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_dropdown_item, provinces);
		spinner_provinces.setAdapter(proSpinnerAdapter);
		// Starting on index 0 leaves the school and department spinners empty until a real
		// province is picked.
		spinner_provinces.setSelection(0);

		// hints
		editText_study.setHint(this.getResources().getString(R.string.string_studay_field));
		editText_department.setHint(R.string.string_hint_input_department);
		editText_school.setHint(R.string.string_hint_input_school);
		
		// The same flag gates the study field check in onClickNext, so hiding the row also drops
		// that requirement.
		if(!startShowStudyField)
			linearLayoutStudyField.setVisibility(View.GONE);
	}
	
	private void initWidgetListener() {
		setSpinnerListener(spinner_provinces, SPINNER_TYPE.PROVINCES);
		setSpinnerListener(spinner_schools, SPINNER_TYPE.SCHOOLS);
		setSpinnerListener(spinner_departments, SPINNER_TYPE.DEPARTMENTS);
		setSpinnerListener(spinner_inschool, SPINNER_TYPE.INSCHOOL);
	}
	
	private enum SPINNER_TYPE {
		PROVINCES, SCHOOLS, DEPARTMENTS, INSCHOOL
	};

	/**
	 * One listener type serves all four spinners and branches on sType, so a selection in an upper
	 * spinner clears or reloads the lower ones.
	 */
	private void setSpinnerListener(final IcsSpinner spinner, final SPINNER_TYPE sType) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sType == SPINNER_TYPE.SCHOOLS &&  spinner_provinces.getSelectedItemPosition() == -1) {
					Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_unselect_province, 1000).show(); 
				}
				if (sType == SPINNER_TYPE.DEPARTMENTS && spinner_schools.getSelectedItemPosition() == -1) {
					Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_unselect_school, 1000).show(); 
				}
			}
		};

		IcsAdapterView.OnItemSelectedListener itemSelectedListener = new IcsAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(IcsAdapterView<?> adapter, View view,
					int position, long id) {

				int value = position;

				// 若选择省份：1.生成学校选择列表，并进入学校选择程序；2.初始化专业列表.
				if (sType == SPINNER_TYPE.PROVINCES) {
					// Any province change invalidates the earlier school and department, so Next
					// fails until new ones are chosen.
					school = null;
					department = null;
					if (value == 0) {
						// 生成空的学校选择列表和专业选择列表.
						String[] schoolsArray = new String[0];
						schools.toArray(schoolsArray);
						SpinnerAdapter schoolSpinnerAdapter = new ArrayAdapter<String>(
								SignUpSchoolChoose.this,
								R.layout.spinner_dropdown_item, schoolsArray);
						spinner_schools.setAdapter(schoolSpinnerAdapter);
						
						String[] departmentsArray = new String[0];
						
						SpinnerAdapter departmentSpinnerAdapter = new ArrayAdapter<String>(
								SignUpSchoolChoose.this,
								R.layout.spinner_dropdown_item, departmentsArray);
						spinner_departments.setAdapter(departmentSpinnerAdapter);
						
						return;
					} else {
						province = provinces[value];
					}

					// While the school is typed by hand no list is fetched, but province is still
					// recorded for the result.
					if (isInputSchool)
						return; // 若正在手动输入学校，则不启动选择学校函数
					
					// Below API 11 plain execute is used. From API 11, executeOnExecutor with the
					// thread pool lets tasks run in parallel instead of on the serial default
					// executor.
					if (Build.VERSION.SDK_INT < 11) {
						new SchoolsTask().execute(new String[] { province });
					} else {
						new SchoolsTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { province });
					}
				}

				// 若选择学校：1.生成专业选择列表，并进入专业选择程序.
				if (sType == SPINNER_TYPE.SCHOOLS) {
					// Position 0 is the prompt row. It clears school and department and empties
					// the department spinner instead of fetching.
					if (value == 0) {
						school = null;
						department = null;
						// 生成空的专业选择列表.
						String[] departmentsArray = new String[0];
						
						SpinnerAdapter departmentSpinnerAdapter = new ArrayAdapter<String>(SignUpSchoolChoose.this,
								R.layout.spinner_dropdown_item, departmentsArray);
						spinner_departments.setAdapter(departmentSpinnerAdapter);
						return;
					} else {
						// Positions match list indexes because SchoolsTask put the prompt at index
						// 0.
						school = schools.get(value);
					}

					// A newly picked school switches back from manual department input so that the
					// fetched list is used.
					if (isInputDepartment) {
						isInputDepartment = false; // 防止进入非手动输入时错误启动
						spinner_departments.setVisibility(View.VISIBLE);
						editText_department.setVisibility(View.GONE);
					}
					
					if (Build.VERSION.SDK_INT < 11) {
						// Both province and school are passed, since the department lookup takes
						// both.
						new DepartmentTask().execute(new String[] { province, school });
					} else {
						new DepartmentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { province, school });
					}
				}

				// 若是专业列表：1.设置专业值
				if (sType == SPINNER_TYPE.DEPARTMENTS) {
					// departments has no prompt row, so the position indexes it directly.
					department = departments.get(value);
				}

				// 若选择入学年份：
				if (sType == SPINNER_TYPE.INSCHOOL) {
					// Entries are the year strings built in initDatas, so parsing yields the
					// enrollment year.
					inschool = Long.valueOf(inschools.get(value));
				}
			}

			@Override
			public void onNothingSelected(IcsAdapterView<?> arg0) {
			}
		};
		spinner.setOnItemSelectedListener(itemSelectedListener);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// 外部接口调用
	public static void setNextIntent(Intent it) {
		// Chaining happens only if this is called before the user presses Next, and the value
		// carries over to later instances because the field is static.
		intent = it;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// 工具程序
	
	/**
	 * 獲取省份下高校異步任務 需傳入省份字符串一個參數
	 */
	private class SchoolsTask extends AsyncTask<String, Long, Long> {
		private ArrayList<String> loaded = null;

		@Override
		protected Long doInBackground(String... arg0) {
			int tryCount = 0 ;
			// Tries the current source up to 5 times and stops at the first success. If every try
			// throws, the new list holds only the prompt.
			while (tryCount < 5) {
				try {
					if(getSchoolOTS) {
						loaded = otsHandler.getSchools(arg0[0]);
					} else {
						loaded = getSchoolsByProvinces.getSchools(arg0[0]) ;
					}
					break ;
				} catch (Exception e) {
					e.printStackTrace();
					tryCount++ ;
				} 
			}    
			if (loaded == null) loaded = new ArrayList<String>();
			// This prompt is what makes position 0 mean no school in the selection listener.
			loaded.add(0, SignUpSchoolChoose.this.getString(R.string.school_choose_string)); // 在列表中第0項添加选择提示
			// The returned size is not read by onPostExecute, which works from loaded directly.
			return (long) loaded.size();
		}

		@Override
		protected void onPostExecute(Long result) {
			// This runs on the UI thread, as does the selection listener, so swapping the list and
			// adapter here cannot interleave with a schools.get call.
			schools = loaded;
			String[] schoolsArray = new String[schools.size()];
			schools.toArray(schoolsArray);
			SpinnerAdapter spinnerAdapter = new ArrayAdapter<String>(SignUpSchoolChoose.this,
					R.layout.spinner_dropdown_item, schoolsArray);
			spinner_schools.setAdapter(spinnerAdapter);
			
			// hide keeps the dialog for reuse by the next task, and onDestroy dismisses it.
			progressDialog.hide();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// The label and schoolRes follow the current school source, matching which option set
			// showSelectDialog offers.
			if(!getSchoolOTS) {
				buttonNoSchool.setText(R.string.string_button_no_school);
				schoolRes = R.string.string_button_no_school;
				invalidateOptionsMenu();
			} else {
				buttonNoSchool.setText(R.string.string_button_no_school_too);
				schoolRes = R.string.string_button_no_school_too;
				invalidateOptionsMenu();
			}
		}
	}
	
	/**
	 * 獲取高校院系下专业异步任务 需传入省份和学校字符串两个参数
	 */
	private class DepartmentTask extends AsyncTask<String, Long, Long> {
		private ArrayList<String> loaded = null;

		@Override
		protected Long doInBackground(String... arg0) {
			loaded = null ;
			int tryCount = 0 ;
			// At most two attempts are made, stopping at the first non-null list. A returned null
			// is retried just like an exception.
			while (loaded == null && tryCount < 2) {
				try {
					loaded = otsHandler.getDepartments(arg0[0], arg0[1]);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				tryCount++ ;
			}    
			// Returning -1 on failure lets onPostExecute tell failure apart from a school with
			// zero departments.
			return loaded == null ? (long) -1 : (long) loaded.size();	
		}

		@Override
		protected void onPostExecute(Long result) {
			// On failure this sets departments to null.
			departments = loaded;
			// -1 means the lookup failed, so a toast is shown and the department spinner is
			// emptied. 0 means the school has no departments, so the department spinner is
			// swapped for the manual text field.
			if(result == -1) {
				Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_user_signin_department_err, 1000).show();
				spinner_departments.setAdapter(new ArrayAdapter<String>(SignUpSchoolChoose.this,
						R.layout.spinner_dropdown_item, new String[0]));
				department = null;
				progressDialog.hide();
			} else if(result == 0){
				Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_no_department, 1000).show();
				isInputDepartment = true;
				spinner_departments.setVisibility(View.GONE);
				editText_department.setVisibility(View.VISIBLE);
				editText_department.requestFocus();// 获取焦点
				progressDialog.hide();
			} else {
				// A non-empty list fills the spinner without a prompt row, so its first department
				// is selectable at once.
				String[] departmentsArray = new String[departments.size()];
				departments.toArray(departmentsArray);
				SpinnerAdapter departmentSpinnerAdapter = new ArrayAdapter<String>(SignUpSchoolChoose.this,
						R.layout.spinner_dropdown_item, departmentsArray);
				spinner_departments.setAdapter(departmentSpinnerAdapter);
				progressDialog.hide();
			}
		}

		@Override
		protected void onPreExecute() {
			// Once a school has been chosen, the button switches to the department wording,
			// whatever the school source.
			buttonNoSchool.setText(R.string.string_button_no_department);
			schoolRes = R.string.string_button_no_department;
			invalidateOptionsMenu();
			progressDialog.show();
		}
	}

	
	////////////////////////////////////////////////////////////////////////////
	// 查错程序
	
	private void showSelectDialog(  ) {
		ArrayList<String> problemList	;
		
		// The option set depends on the school source, but the OK handler acts only on positions 0
		// and 1 in either set.
		if( getSchoolOTS )
			problemList = new ArrayList<String>(Arrays.asList( getResources().getStringArray(R.array.strings_no_school_again)));
		else 
			problemList =new ArrayList<String>(Arrays.asList( getResources().getStringArray(R.array.strings_no_school)));
			
		String[] problems = new String[problemList.size()]; 
		problemList.toArray(problems);
		
		LListView3 listView = new LListView3( this );
		listView.setItemInfo( problemList , null );
		listView.initListItem( lSkin.getButtonBackground() , lSkin.icon_list_selected , lSkin.getUnselectDrawable() );
		listView.setSelectMode( LListView3.SelectMode.MODE_SINGLE );
		listView.setSelect( 0 );
		
		AlertDialog alertDialog = new AlertDialog.Builder(SignUpSchoolChoose.this)
			.setTitle( R.string.string_title_no_school )
			.setCancelable(true)
			.setSingleChoiceItems(problems, selectProblem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					selectProblem = whichButton;
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch( selectProblem ) {
				// Option 0 keeps the chosen school and swaps only the department spinner for typed
				// input.
				case 0 :// 未搜索支持手动输入专业
					isInputDepartment = true;
					spinner_departments.setVisibility(View.GONE);
					editText_department.setVisibility(View.VISIBLE);
					editText_department.requestFocus();// 获取焦点
					Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_no_department, 1000).show();
					break;
				case 1: // 学校列表中未包含您的学校
					// The first use of option 1 moves school loading to the OTS handler and
					// reloads schools for the current province. Later uses give up on lists and
					// make both school and department typed.
					if(!getSchoolOTS) {
						getSchoolOTS = true;
						Toast.makeText(SignUpSchoolChoose.this, R.string.string_toast_select_school_OTS, 1000).show();
						editText_department.setVisibility(View.GONE);
						spinner_departments.setVisibility(View.VISIBLE);
						// Without a province, the new source is used only at the next province
						// selection.
						if(province != null) {
							if (Build.VERSION.SDK_INT < 11) {
								new SchoolsTask().execute(new String[] { province });
							} else {
								new SchoolsTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { province });
							}
						}
					} else {
						// With both flags on, onClickNext reads both text fields and later
						// province changes no longer fetch schools.
						isInputSchool = true;
						editText_school.setVisibility(View.VISIBLE);
						spinner_schools.setVisibility(View.GONE);
						editText_school.requestFocus();// 获取焦点
						
						isInputDepartment = true;
						editText_department.setVisibility(View.VISIBLE);
						spinner_departments.setVisibility(View.GONE);						
					}
					break;
				}
				dialog.dismiss(); // 取消当前窗口
			}})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	       	})
	       	.create();
		// 显示窗口
		alertDialog.show();
	}

}

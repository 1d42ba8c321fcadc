package com.garvador.app.TimetableWidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.LUserAndTerm;
import com.garvador.app.TimetableWidget.UserCenter.SignInActivity;

/**
 * Lists where course data comes from. One ListView serves two menus, and selectData says which one
 * is loaded.
 */
public class SelectCourseFromActivity extends SherlockActivity implements WidgetFrameInterface{
	private ListView listView;
	
	private enum SELECT_DATA{
		DATA_COURSE_FROM,
		DATA_SHARE_FROM,	
	}
	/**
	 * Starts on the course-source list. Only case 1 of that list switches it to the share-source
	 * list.
	 */
	private  SELECT_DATA selectData = SELECT_DATA.DATA_COURSE_FROM;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_select_coursefrom);
		//初始化相关数据
		initDatas();
		//初始化控件
		initWidgets();
		//加载数据
		initWidgetsData();
		//设置监听器
		initWidgetsListener();
	}
	
	
	@Override
	public void initDatas() {
				
	}

	@Override
	public void initWidgets() {
		listView = (ListView)findViewById(R.id.select_course_from_listView);		
	}

    @Override
	public void initWidgetsData() {
    	//返回一个数据的adapter，通过resource id
    	ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(this, 
    			R.array.strings_course_from, android.R.layout.simple_list_item_1);
    	listView.setAdapter(list);
    	setTitle(R.string.string_course_from);
	}

	@Override
	public void initWidgetsListener() {
		setListviewListener(listView);
	}

	//设置listview侦听器
	private void setListviewListener(ListView listView){
		//创建物品选择侦听器
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//根据数据选择的状态执行相关操作
				switch(selectData){
				//DATA LIST 是课程来源
				case DATA_COURSE_FROM:
					handleSelectCourseFrom(position);
					break;
				
				//DATA LIST 是共享来源
				case DATA_SHARE_FROM:
					handleSelctShareFrom(position);
					break;					
				}
			}	
		};
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/*----------------------------------------------------------
	    处理DATA LIST 中课程来源的选择执行相关操作
	    case 0: 选择直接进入程序
	    case 1: 选择共享数据列表
	    case 2: 进入用户系统   
	  ---------------------------------------------------------*/  
	private void handleSelectCourseFrom(int position){
		// Positions follow the entry order of strings_course_from. Reordering that array changes
		// which branch runs.
		switch(position){		
			case 0:{
				//直接进入程序
				Intent i=new Intent(this, CourseMainActivity.class);
				startActivity(i);
				//直接finish掉自己
				this.setResult(RESULT_OK);
				finish();
				break;
			}
				
			case 1:{
				//选择从共享的课程数据，更改数据为课程共享
				selectData = SELECT_DATA.DATA_SHARE_FROM;
				setTitle(R.string.string_share_from);
				ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
						this, R.array.strings_share_from, android.R.layout.simple_list_item_1);
		    	listView.setAdapter(list);
				break;
			}
			case 2:{
				//start the sign in activity
				Intent intent = new Intent(this,SignInActivity.class);
				startActivity(intent);
				//直接finish掉自己		
				finish();
			}
		}
	}
	
	/*------------------------------------------------------------------------
		   处理DATA LIST中是共享来源的情况
		   case 0: 入口来自于选取共享码
		   case 1: 入口来自于选取分享给好友
	-------------------------------------------------------------------------*/
	private void handleSelctShareFrom(int position){
		Intent i=new Intent(this, LUserAndTerm.class);
		Bundle bundle = new Bundle();
		switch(position){
			case 0:
				// The flag travels as the enum ordinal, so the receiver must read it back using
				// the same enum order.
				bundle.putInt(LUserAndTerm.key_launcher_flag, LUserAndTerm.LAUNCHER_FLAG.LAUNCHER_FOR_SHARE_CODE.ordinal());
				i.putExtras(bundle);
				startActivity(i);
				this.setResult(RESULT_OK);
				finish();
				break;
			case 1:
				bundle.putInt(LUserAndTerm.key_launcher_flag, LUserAndTerm.LAUNCHER_FLAG.LAUNCHER_FOR_CLASSMATE_CENTER.ordinal());
				i.putExtras(bundle);
				startActivity(i);
				this.setResult(RESULT_OK);
				finish();
				break;
		}
	}
}

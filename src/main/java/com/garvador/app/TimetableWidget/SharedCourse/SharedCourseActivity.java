/*
 * Lists users who shared timetables for a school, department, enrollment year and term, and opens
 * one of them to choose courses. onCreate reads these filters from the extras, sets up the list
 * and adapter, and calls refresh, which starts GetSharedInfoTask. The task fetches SharedInfo
 * records through OTSHandlerDelegate and turns each into a SharedCourseData row; onPostExecute
 * stores records and rows together, so a list position indexes both. Tapping a row starts
 * SelectCourseActivity for that user and term, and a RESULT_OK from it makes this activity finish
 * with RESULT_OK. Without a term the load fails and the term context menu opens.
 */
package com.garvador.app.TimetableWidget.SharedCourse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class SharedCourseActivity extends SherlockActivity{

	public static final String TAG_SCHOOL="school";
	public static final String TAG_DEPARTMENT="department";
	public static final String TAG_INSCHOOL="inschool";
	public static final String TAG_TERMID="term_id";
	
	private String m_UserSchool;
	private String m_UserDepartment;
	private long m_UserInschool;
	/**
	 * -1 means no term chosen yet; it makes GetSharedInfoTask fail so the term menu opens.
	 */
	private long m_UserTermid;
	
	/**
	 * Kept parallel to the adapter rows: row i shows sharedInfos.get(i), which the click listener
	 * relies on.
	 */
	private ArrayList<OTSSharedInfo.SharedInfo> sharedInfos;
	
	private ListView listView;
	private SharedCourseAdaptor sharedCourseAdaptor;
	private GetSharedInfoTask m_Task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(5L);//progressBar
		//固定格式必须写在super之前
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sharedcourse_1);
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			m_UserSchool=bundle.getString(TAG_SCHOOL);
			m_UserDepartment=bundle.getString(TAG_DEPARTMENT);
			m_UserInschool=bundle.getLong(TAG_INSCHOOL, -1);
			// Defaults to -1 when the key is missing, which triggers the term prompt on first
			// load.
			m_UserTermid=bundle.getLong(TAG_TERMID, -1);
		}
		else {//For Test;
			m_UserSchool="华北电力大学(保定)";
			m_UserDepartment="计算机科学与技术学院";
			m_UserInschool=2012;
			// With no extras the term stays unset, so the first load opens the term menu.
			m_UserTermid=-1;
		}
		getSupportActionBar().setTitle(R.string.string_sharedcourse_title);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		initWidget();
		initWidgetsDatas();
		initWidgetsListener();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the one onOptionsItemSelected treats as refresh.
		menu.add(0,1,0,"Refresh").setIcon(R.drawable.navigation_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	private enum MENU
	{
		TERM_ID_0,
		TERM_ID_1,
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		int year=Calendar.getInstance().get(Calendar.YEAR);
		
		// Item ids are MENU ordinals, so onContextItemSelected can map them back through
		// MENU.values().
		menu.add(Menu.NONE,MENU.TERM_ID_0.ordinal(),Menu.NONE,
					(year-1)+getResources().getString(R.string.string_sharedcourse_term_item_0));
		menu.add(Menu.NONE,MENU.TERM_ID_1.ordinal(),Menu.NONE,
					year+getResources().getString(R.string.string_sharedcourse_term_item_1));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId()==1)
		{
			refresh();//刷新
		}
		
		else {
			// Any other id, such as the home/up button, behaves like back.
			this.onBackPressed();
		}
		return true;
	}
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		Calendar calendar=Calendar.getInstance();
		switch (MENU.values()[item.getItemId()]) {
		case TERM_ID_0:
			// Term code is year*100 plus the term number: for current year Y, item 0 gives
			// (Y-1)*100+2 and item 1 gives Y*100+1.
			m_UserTermid=(calendar.get(Calendar.YEAR)-1)*100+2;
			break;
		case TERM_ID_1:
			m_UserTermid=(calendar.get(Calendar.YEAR)*100+1);
			break;
		default:
			break;
		}
		
		refresh();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK closes this screen; a cancelled selection leaves the list open. The
		// request code is not checked.
		if(resultCode==RESULT_OK)
		{
			setResult(RESULT_OK);//ok,
			this.finish();
		}
	}
	private void initWidget()
	{
		listView=(ListView)findViewById(R.id.listview_users);
		listView.setSelector(R.drawable.list_selector_holo_light);
		
		registerForContextMenu(listView);
	}
	private void initWidgetsDatas()
	{
		sharedCourseAdaptor=new SharedCourseAdaptor(this);
		listView.setAdapter(sharedCourseAdaptor);
		refresh();
	}
	
	private void initWidgetsListener()
	{
		setListviewListener(listView);
	}
	
	private void refresh()
	{
		// A call while a load is running cancels it instead of starting another; the next call
		// starts a fresh task. m_Task starts null, so the first call always loads.
		if(m_Task!=null&&m_Task.getStatus()==GetSharedInfoTask.Status.RUNNING)
		{
			Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
			setSupportProgressBarIndeterminateVisibility(false);
			m_Task.cancel(true);
			m_Task=null;
		}
		else{
			Toast.makeText(this, R.string.string_sharedcourse_toast_refresh, Toast.LENGTH_SHORT).show();
			setSupportProgressBarIndeterminateVisibility(true);
			m_Task=new GetSharedInfoTask();
			m_Task.execute();
		}
	}
	
	private void setListviewListener(ListView listView)
	{
		AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(SharedCourseActivity.this, SelectCourseActivity.class);
				Bundle bundle=new Bundle();
				// Valid because sharedInfos and the adapter rows are replaced together in
				// onPostExecute.
				bundle.putString(SelectCourseActivity.TAG_USER_ID, sharedInfos.get(position).userID);
				bundle.putLong(SelectCourseActivity.TAG_USER_TERMID, m_UserTermid);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		};
		listView.setOnItemClickListener(onItemClickListener);
	}
	/**
	 * Calendar.MONTH is zero-based, hence month+1; fields are not zero-padded, so 9 hours 5
	 * minutes prints as "9:5".
	 */
	private String getTimeFromMillis(long millisecond)
	{
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(millisecond);
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		return year+"/"+(month+1)+"/"+day+" "+hour+":"+minute;
	}
	private class GetSharedInfoTask extends AsyncTask<String, Integer, Boolean>
	{

		/**
		 * Built on the background thread and only handed to the adapter in onPostExecute on the UI
		 * thread.
		 */
		ArrayList<SharedCourseAdaptor.SharedCourseData> sharedCourseDatas;
		ArrayList<OTSSharedInfo.SharedInfo> infos;
		OTSHandlerDelegate otsHandler;//代理服务
		
		@Override
		protected Boolean doInBackground(String... params) {
			// No term to query; the pause is followed by failure, which makes onPostExecute open
			// the term menu.
			if(m_UserTermid==-1)
			{
				//no term chosen yet;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return false;
			}
			else {
				try{
					// The result is kept on the task and handed to sharedInfos on the UI thread,
					// together with the adapter rows.
					infos=otsHandler.getSharedInfos(m_UserSchool, m_UserDepartment,m_UserInschool, m_UserTermid);
				}
				catch (Exception e) {
				return false;
				}
				// A null result counts as failure; an empty list counts as success and is handled
				// in onPostExecute.
				if(infos!=null)
				{
					sharedCourseDatas=new ArrayList<SharedCourseAdaptor.SharedCourseData>();
					for(int i=0;i<infos.size();i++)
					{
						OTSSharedInfo.SharedInfo sharedInfo=infos.get(i);
						SharedCourseAdaptor.SharedCourseData sharedCourseData=new SharedCourseAdaptor.SharedCourseData();
						// updateTime is in milliseconds and is formatted here so the adapter only
						// shows strings.
						sharedCourseData.updateTime=getTimeFromMillis(sharedInfo.updateTime);
						sharedCourseData.userName=sharedInfo.userName;
						sharedCourseData.userStudyFiled=sharedInfo.userStudyField;
						sharedCourseData.user_like=sharedInfo.userLike;
						sharedCourseData.user_download=sharedInfo.userDownload;
						
						sharedCourseDatas.add(sharedCourseData);
					}
				}else {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Creates the delegate on the UI thread before doInBackground uses it.
		 */
		@Override
		protected void onPreExecute() {
			//取得服务代理对象
			if(otsHandler==null)
			{
				otsHandler=new OTSHandlerDelegate();
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			setSupportProgressBarIndeterminateVisibility(false);
			if(result)
			{
				// An empty result only shows a toast and keeps the previous rows and sharedInfos.
				if(sharedCourseDatas.size()==0)
				{
					Toast.makeText(SharedCourseActivity.this,R.string.string_sharedcourse_toast_nodata,1500).show();
				}else {
					// Records and rows are swapped in the same step so positions stay aligned for
					// the click listener.
					sharedInfos=infos;
					sharedCourseAdaptor.setDatas(sharedCourseDatas);
					Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_success, 1500).show();
				}
			}else {
				// Failure with no term opens the term menu; failure with a term shows an error
				// toast.
				if(m_UserTermid==-1)
				{
					openContextMenu(listView);
				}else{
					Toast.makeText(SharedCourseActivity.this,R.string.string_sharedcourse_toast_getdata_error,1500).show();
				}
			}
			
		}
		
	}
	public ArrayList<SharedCourseAdaptor.SharedCourseData> getSharedCourseDatas()
	{
		ArrayList<SharedCourseAdaptor.SharedCourseData> sharedCourseDatas=new ArrayList<SharedCourseAdaptor.SharedCourseData>();
		for(int i=0;i<5;i++)
		{
			SharedCourseAdaptor.SharedCourseData sharedCourseData=new SharedCourseAdaptor.SharedCourseData();
			sharedCourseData.updateTime="2012/2/19";
			sharedCourseData.userName="张三";
			sharedCourseData.userStudyFiled="软件工程";
			sharedCourseData.user_like=10;
			sharedCourseData.user_download=15;
			sharedCourseDatas.add(sharedCourseData);
		}
		return sharedCourseDatas;
	}
}

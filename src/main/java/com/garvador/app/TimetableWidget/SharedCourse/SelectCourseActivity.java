/*
 * Lets the user pick courses from another user's shared timetable for one term and hands the
 * picked courses to a static listener. onCreate reads the user id and term from the intent extras,
 * then refresh runs GetCourseTask, which fetches the courses through OTSHandlerDelegate, raises
 * the shared record's download count and fills the CheckableListView. If no term is known the load
 * fails and the term context menu opens; picking a term sets user_termid and reloads. Save runs
 * SaveDataTask, which raises the like count, collects the checked rows, calls s_OnSaveListener and
 * finishes with RESULT_OK.
 */
package com.garvador.app.TimetableWidget.SharedCourse;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectCourseActivity extends SherlockActivity{

	/**
	 * Extra keys that SharedCourseActivity fills when it starts this activity.
	 */
	public static final String TAG_USER_ID="user_id";
	public static final String TAG_USER_TERMID="user_termid";
	
	private String m_UserId="testuser";
	/**
	 * -1 means no term chosen; GetCourseTask treats it as "ask the user for a term".
	 */
	private long user_termid=-1;
	
	private CheckableListView listView;
	
	public static interface OnSaveListener{
		public void onSave(String userId,List<OTSCourse.Course> courses);
	}
	/**
	 * Static, so it is shared by every instance and must be set before save; while it is null,
	 * save does nothing at all.
	 */
	public static OnSaveListener s_OnSaveListener=null;
	public static void setOnSaveListener(OnSaveListener listenerObject)
	{
		s_OnSaveListener=listenerObject;
	}
	
	public static enum ACTION
	{
		ACTION_SAVE,
		ACTION_SELECTALL,
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView, or the
		// request fails.
		requestWindowFeature(5L);//indeterminate progress
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectcourse);
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			m_UserId=extras.getString(TAG_USER_ID);
			// Bundle.getLong returns 0 for a missing key, so extras without a term give 0 rather
			// than -1 and skip the term prompt.
			user_termid=extras.getLong(TAG_USER_TERMID);
		}
		
		getSupportActionBar().setTitle("选择课程");
		getSupportActionBar().setSubtitle(m_UserId+"的课表");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		initWidgets();
		initWidgetsData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 and 2 are the ones onOptionsItemSelected tests for.
		menu.add(0, 1, 0, "Select All").setIcon(R.drawable.content_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 2, 0, "Save").setIcon(R.drawable.content_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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
			// The same button toggles between checking and unchecking every row.
			if(listView.isSelectedAll())
			{
				listView.deSelectAll();
			}
			else
			{
				listView.selectAll();
			}
		}
		else if(item.getItemId()==2)
		{
			save();
		}
		
		else {
			// Any other id, such as the home/up button enabled in onCreate, behaves like back.
			this.onBackPressed();
		}
		
		return true;
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		Calendar calendar=Calendar.getInstance();
		// Only ids 0 and 1 are added in onCreateContextMenu, so the index stays inside
		// MENU.values().
		switch (MENU.values()[item.getItemId()]) {
		case TERM_ID_0:
			// Term code is year*100 plus the term number: for current year Y, item 0 gives
			// (Y-1)*100+2 and item 1 gives Y*100+1.
			user_termid=(calendar.get(Calendar.YEAR)-1)*100+2;
			break;
		case TERM_ID_1:
			user_termid=(calendar.get(Calendar.YEAR)*100+1);
			break;
		default:
			break;
		}
		
		refresh();
		return true;
	}
	
	@SuppressLint("NewApi")
	private void save()
	{
		// No toast or task runs while no listener is set.
		if(s_OnSaveListener!=null)
		{
			if(listView.getSelectedCount()==0)
			Toast.makeText(this,R.string.string_sharedcourse_toast_select_course, Toast.LENGTH_SHORT).show();
			else 
			{
				// Before Honeycomb, execute already ran tasks in parallel; later execute is
				// serial, so the thread pool is named to keep the save from waiting behind other
				// tasks.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
				{
					new SaveDataTask().execute(0);
				}else {
					new SaveDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				}
			}
		}
	}
	
	private void initWidgets()
	{
		listView=(CheckableListView)findViewById(R.id.listview_courses);
		listView.setSelector(R.drawable.list_selector_holo_light);
		
		registerForContextMenu(listView);
	}
	
	private void initWidgetsData()
	{
		refresh();
	}
	//load data on listview;
	private GetCourseTask m_Task=new GetCourseTask();
	/**
	 * A call while a load is running cancels it and hides the spinner instead of starting another;
	 * the next call starts a fresh task. The field starts as a pending task, so the first call
	 * loads.
	 */
	protected void refresh()
	{
		if(m_Task!=null&&m_Task.getStatus()==GetCourseTask.Status.RUNNING)
		{
			setSupportProgressBarIndeterminateVisibility(false);
			m_Task.cancel(true);
			m_Task=null;
		}
		else{
			setSupportProgressBarIndeterminateVisibility(true);
			m_Task=new GetCourseTask();
			m_Task.execute();
		}
	}
	/**
	 * Fetches the chosen user's courses for user_termid; onPreExecute creates the delegate on the
	 * UI thread before doInBackground uses it.
	 */
	private class GetCourseTask extends AsyncTask<String,Integer,Boolean>
	{
		OTSHandlerDelegate otsHandler;
		ArrayList<OTSCourse.Course> courses;
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				// With no term there is nothing to fetch; the pause is followed by failure, which
				// makes onPostExecute open the term menu.
				if(user_termid==-1)
				{	
					Thread.sleep(2000);
					return false;
				}
				courses=otsHandler.getCourses(m_UserId, OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal(), user_termid);
				// Read-modify-write of the shared record: the download count is raised by one per
				// successful course fetch.
				OTSSharedInfo.SharedInfo sharedInfo=otsHandler.getSharedInfo(m_UserId, user_termid);
				sharedInfo.termID=user_termid;
				sharedInfo.userDownload++;
				otsHandler.modifySharedInfo(sharedInfo);
			}
			catch (Exception e) {
				// Any failure, including a null sharedInfo, reports false and leaves the list as
				// it was.
				return false;
			}
			return courses==null?false:true;
		}
		@Override
		protected void onPreExecute() {
			/**
			 *取得服务代理对象 
			 */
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
				// An empty course list only shows a toast and does not clear rows already shown.
				if(courses.size()>0)
				{
					listView.setDatas(courses);
				}
				else {
					Toast.makeText(SelectCourseActivity.this, android.R.string.ok,Toast.LENGTH_SHORT).show();
				}
			}
			else {
				// Failure with no term opens the term menu; failure with a term shows an error
				// toast.
				if(user_termid==-1)
				{
					openContextMenu(listView);
				}
				else {
					Toast.makeText(SelectCourseActivity.this, R.string.string_sharedcourse_toast_error,Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	private class SaveDataTask extends AsyncTask<Integer, Long, Boolean>
	{
		private OTSHandlerDelegate otsHandler;
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			try{
				// Same read-modify-write as the download count, here raising the like count by
				// one.
				OTSSharedInfo.SharedInfo sharedInfo=otsHandler.getSharedInfo(m_UserId, user_termid);
				sharedInfo.termID=user_termid;
				sharedInfo.userLike++;
				otsHandler.modifySharedInfo(sharedInfo);
			}
			catch (Exception e) {
			}
			// Returns true even when the like update throws, so the selection is still handed to
			// the listener.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			setSupportProgressBarIndeterminateVisibility(false);
			if(result)
			{
				List<OTSCourse.Course> courses=new ArrayList<OTSCourse.Course>();
				// Collects checked rows in list order.
				for(int i=0;i<listView.getCount();i++)
				{
					if(listView.isSelected(i))
					{
						OTSCourse.Course c=listView.getCourse(i);
						courses.add(c);
							
					}
				}
				s_OnSaveListener.onSave(m_UserId, courses);
				// SharedCourseActivity sees RESULT_OK in onActivityResult and finishes too.
				SelectCourseActivity.this.setResult(RESULT_OK,null);//OK;
				SelectCourseActivity.this.finish();
			}
		}
		@Override
		protected void onPreExecute() {
			if(otsHandler==null)
			{
				otsHandler=new OTSHandlerDelegate();
			}
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}

/*
 * Handles share codes in one of two flows, chosen by the start state in the launching intent's
 * extras. In download mode it looks up which user registered the given code and opens
 * SelectCourseActivity with that user's courses. In new mode it works in two steps. UploadAsync
 * first publishes the signed-in user's shared info and starts the backup service. On success,
 * newState flips to STATE_SHARE_CODE and handleNew runs again, which starts ShareCodeTask to claim
 * the code and hand it back to the caller through setResult. One progress dialog is shared by
 * every task, shown in onPreExecute and dismissed in onPostExecute.
 */
package com.garvador.app.TimetableWidget.ShareCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Service.OTSCourseBackupService;
import com.garvador.app.TimetableWidget.SharedCourse.SelectCourseActivity;
import com.garvador.app.TimetableWidget.WidgetFrameInterface;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

public class SharedCodeActivity extends Activity implements WidgetFrameInterface{
	
	/**
	 * Extras key whose value is a START_STATE ordinal, not the enum itself.
	 */
	static public String key_start_state = "key_start_state";
	
	/**
	 * Used both for the incoming code in the launch extras and for the outgoing code in the result
	 * intent.
	 */
	public static String key_share_code = "key_share_code";
	
	public enum START_STATE{
		STATE_DOWNLOAD,
		STATE_NEW
	};
	
	private enum NEW_RESULT{
		RESULT_SUCCESS,
		RESULT_FAIL,
		RESULT_NOT_LOGIN
	}
	
	private enum NEW_STATE{
		STATE_UPLOAD,
		STATE_SHARE_CODE
	}
	
	private ProgressDialog progressDialog;

	/**
	 * Stays at STATE_DOWNLOAD when the intent carries no extras.
	 */
	private START_STATE startState = START_STATE.STATE_DOWNLOAD;
	private String shareCode = null;
	/**
	 * Starts at STATE_UPLOAD, so the first handleNew call always uploads before any code is
	 * claimed.
	 */
	private NEW_STATE newState = NEW_STATE.STATE_UPLOAD;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// A missing key gives ordinal 0, which maps to STATE_DOWNLOAD; the value 1, as sent by
			// the help screen, maps to STATE_NEW.
			startState = START_STATE.values()[bundle.getInt(key_start_state, 0)];
			shareCode = bundle.getString(key_share_code);
		}
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void initWidgets() {
		// The dialog must exist before initWidgetsData starts a task, because each task's
		// onPreExecute shows it.
		progressDialog = new ProgressDialog(this);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.setTitle(R.string.dialog_title_progress);  
		progressDialog.setMessage(Common.string_progress);  
		progressDialog.setIndeterminate(false);  
		progressDialog.setCancelable(true);  
	}

	@Override
	public void initWidgetsData() {
		if(startState.equals(START_STATE.STATE_DOWNLOAD)){
			handleDownload(shareCode);
		}
		if(startState.equals(START_STATE.STATE_NEW)){
			handleNew(shareCode);
		}
	}

	@Override
	public void initWidgetsListener() {
		
	}
	
	
	public void onClickCancle(View v){
		this.finish();
	}
	
	

	@SuppressLint("NewApi")
	private void handleDownload(String sharedcode){
		// A null or empty code only shows a toast; no task starts and the activity stays open.
		if(sharedcode == null || sharedcode.equals("")){
			Toast.makeText(this, R.string.string_sharedcode_toast_null, Toast.LENGTH_SHORT).show();
		}
		else{
			// Before Honeycomb, execute already ran tasks in parallel. On later releases,
			// executeOnExecutor with the thread pool keeps the task off the default serial
			// executor.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				new DownloadTask().execute(sharedcode);
			}
			else{
				new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharedcode);
			}
			
		}
	}
	
	@SuppressLint("NewApi")
	private void handleNew(String sharedcode){
		
		switch(newState){
		case STATE_UPLOAD:
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				new UploadAsync().execute();
			}
			else{
				new UploadAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case STATE_SHARE_CODE:
			// In the new flow, shareCode comes only from the launch extras. When none was passed,
			// as from the help screen, this toast shows after the upload and no task runs.
			if(sharedcode == null || sharedcode.equals("")){
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcode_toast_null, Toast.LENGTH_SHORT).show();
			}
			else{
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
					new ShareCodeTask().execute(sharedcode);
				}
				else{
					new ShareCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharedcode);
				}
			}
			break;
		}
	}
	
	private class DownloadTask extends AsyncTask<String, Long, Boolean>{

		/**
		 * Written on the background thread and read in onPostExecute, which runs only after
		 * doInBackground has returned.
		 */
		private String userId = null;

		@Override
		protected Boolean doInBackground(String... params) {
			OTSHandlerDelegate otsHandler = new OTSHandlerDelegate();
			userId = otsHandler.findUserSNS(OTSUserInfo.User_Info.SNS_TYPE.SHARE_CODE, params[0]);
			// A null id means no user has registered this code.
			return (userId==null)?false:true;
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcode_toast_checking, Toast.LENGTH_SHORT).show();
			progressDialog.show();
		}
		
		
		@Override  
        protected void onPostExecute(Boolean result) { 
			progressDialog.dismiss();
			if(result){
				// The next screen receives the code owner's id and the current term id.
				Intent i = new Intent(SharedCodeActivity.this,SelectCourseActivity.class);
	        	Bundle b = new Bundle();
	        	b.putString("user_id", userId);
	        	b.putLong("user_termid",Common.getNowTermID() );
	        	i.putExtras(b);
	        	SharedCodeActivity.this.startActivity(i);
	        	SharedCodeActivity.this.finish();
	        	}
        	else{
        		Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcode_toast_error, Toast.LENGTH_SHORT).show();
        		SharedCodeActivity.this.finish();
        	}
		}
		
	}
	
	private class UploadAsync extends AsyncTask<Integer, Long, NEW_RESULT>{

		@Override
		protected NEW_RESULT doInBackground(Integer... params) {
			
			// Runs off the UI thread because handleNewUpload makes network calls.
			return handleNewUpload();
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(NEW_RESULT result) {
			progressDialog.dismiss();
			switch(result){
			case RESULT_SUCCESS:
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_sucess, Toast.LENGTH_SHORT).show();
				// The state must change before handleNew is called again, so its switch takes the
				// share-code branch instead of uploading a second time.
				newState = NEW_STATE.STATE_SHARE_CODE;
				handleNew(shareCode);
				break;
			case RESULT_FAIL:
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_faild, Toast.LENGTH_SHORT).show();

				SharedCodeActivity.this.finish();
				break;
			case RESULT_NOT_LOGIN:
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_need_loginorsignup, Toast.LENGTH_SHORT).show();

				SharedCodeActivity.this.finish();
				break;
			}
		}
		
		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Returns RESULT_NOT_LOGIN without any network call when the user is not signed in. Otherwise
	 * it builds a SharedInfo from the user configuration in Common, with likes and downloads set
	 * to 0. It adds that info only when checkShared reports it is not yet present. For example, an
	 * already-shared term skips the add, still starts the backup service, and returns
	 * RESULT_SUCCESS.
	 */
	private NEW_RESULT handleNewUpload(){
		if(Common.isSignOrLogin()){
			OTSHandlerDelegate otsHandler = new OTSHandlerDelegate();
			OTSSharedInfo.SharedInfo info = new OTSSharedInfo.SharedInfo();
			info.inSchool = Common.configure_user_inschool;
			info.termID = Common.getTermID();
			info.userDepartment = Common.configure_user_department;
			info.userID = Common.configure_user_id;
			info.userSchool = Common.configure_user_school;
			info.userName = Common.configure_user_name;
			info.userStudyField = Common.configure_study_filed;
			info.userLike = 0;
			info.userDownload = 0;
			if(!otsHandler.checkShared(info)){
				// Common.isOriginal decides whether this term's record is shared as the original
				// or as a secondary copy.
				if(Common.isOriginal(getApplicationContext(), info.termID)){
					info.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_ORIGINAL.ordinal();
				}
				else{
					info.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_SECONDARY.ordinal();
				}
				if(!otsHandler.addNewSharedInfo(info)){
					return NEW_RESULT.RESULT_FAIL;
				}
			}
			Intent i  = new Intent(SharedCodeActivity.this , OTSCourseBackupService.class);
			i.putExtra("KEY_USER_ID_STRING", Common.configure_user_id);
			i.putExtra("KEY_USER_NAME_STRING", Common.configure_user_name);
			i.putExtra("KEY_USER_PROVINCE_STRING", Common.configure_user_province);
			i.putExtra("KEY_USER_SCHOOL_STRING", Common.configure_user_school);
			i.putExtra("KEY_USER_DEPARTMENT_STRING", Common.configure_user_department);
			i.putExtra("KEY_USER_INSCHOOL_STRING", Common.configure_user_inschool);
			// Starting the service from the background thread is fine here, since startService
			// only queues the request.
			SharedCodeActivity.this.startService(i);
			
			return NEW_RESULT.RESULT_SUCCESS;
		}
		return NEW_RESULT.RESULT_NOT_LOGIN;
	}
	
	
	/**
	 * Returns 0 when the code is newly registered to the current user or already belongs to them,
	 * 1 when another user owns it, and -1 when registration fails.
	 */
	private class ShareCodeTask extends AsyncTask<String, Integer, Integer>{
		private String sharedcode;
		@Override
		protected Integer doInBackground(String... params) {
			sharedcode = params[0];
			OTSHandlerDelegate otsHandler = new OTSHandlerDelegate();
			String userId = otsHandler.findUserSNS(OTSUserInfo.User_Info.SNS_TYPE.SHARE_CODE, sharedcode);
			// An unclaimed code is registered to the current user.
			if(userId==null){
				boolean result = otsHandler.addSNS(Common.configure_user_id, OTSUserInfo.User_Info.SNS_TYPE.SHARE_CODE, sharedcode);
				if(result){
					return 0;
					
				}
				else{
					return -1;
				}
			}
			else{
				// Resubmitting a code the user already owns counts as success, so claiming the
				// same code twice gives the same result.
				if(userId.equals(Common.configure_user_id)){
					return 0;
				}
				else{
					return 1;
				}
			}

		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			switch(result){
			// Hands the code back to the caller, saves it locally, and closes the activity.
			case 0://success
				Intent i= new Intent();
				i.putExtra(SharedCodeActivity.key_share_code, sharedcode);
				SharedCodeActivity.this.setResult(Activity.RESULT_OK,i);
				Common.saveShareCode(SharedCodeActivity.this,sharedcode);
				SharedCodeActivity.this.finish();
				break;
			// For codes 1 and -1, only a toast is shown and the activity stays open, so the user
			// can cancel.
			case 1:
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcode_toast_used, Toast.LENGTH_SHORT).show();
				break;
			case -1://failed
				Toast.makeText(SharedCodeActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_faild, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}
}

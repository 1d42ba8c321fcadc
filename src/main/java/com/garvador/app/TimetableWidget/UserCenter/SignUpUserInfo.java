/*
 * Collects a user ID, name and password (entered twice) on top of the school data passed in the
 * intent extras, and either registers a new user or, in edit mode, updates an existing one.
 * onCreate reads the extras and then runs the init methods in order. onClickOK checks the fields,
 * fills an OTSUserInfo.User and starts SignInTask with the password. SignInTask may first upload a
 * school record, then checks the ID with otsHandler.checkUser, calls addNewUser and maps the
 * outcome to a SIGNIN_RESULT. onPostExecute shows a toast for each result and, on success,
 * notifies the static OnUserSigninListener and finishes with RESULT_OK.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclick.android.MobclickAgent;
import com.garvador.app.TimetableWidget.LEditText4;
import com.garvador.app.TimetableWidget.LSkin2;
import com.garvador.app.TimetableWidget.R;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSchoolInfo;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

/**
 * 
 * SignUpUserInfo.java 是用来收集注册用户的信息
 * 
 * 该Activity依赖于 SignUpSchoolChoose.java
 * 
 */
public class SignUpUserInfo extends SherlockActivity {
	/**
	 * Extra keys: TAG_ISEDIT turns on edit mode, and TAG_USERID and TAG_USERNAME prefill it.
	 */
	public static final String TAG_USERNAME = "tag_username";
	public static final String TAG_USERID = "tag_userid";
	public static final String TAG_USERPSW = "tag_userpsw";
	public static final String TAG_ISEDIT = "tag_isedit";

	private OTSHandlerDelegate otsHandler;

	private LEditText4 lEditTextID, lEditTextPsw, lEditTextPswRe, lEditTextName;
	private Button buttonSignin;

	private ProgressDialog progressDialog;

	/**
	 * Taken from the is_input extra; when true, SignInTask uploads the school, department and
	 * province with addSchool before registering.
	 */
	private boolean isInput = false;
	private boolean isEdit;
	private String userID, userName, province, school, department, study_field, userPsw, userPswRe;
	/**
	 * inschool comes from the extras (0 if missing); userType is set in onClickOK and later passed
	 * to the listener.
	 */
	private long inschool, userType;

	/**
	 * Rebuilt on each OK press and read by SignInTask on its background thread.
	 */
	private OTSUserInfo.User user;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.layout_user_info);

		// The intent must carry extras; with none, getExtras gives null and the reads below fail.
		Bundle datas = getIntent().getExtras();
		province = datas.getString("province");
		school = datas.getString("school");
		department = datas.getString("department");
		study_field = datas.getString("studyfield");
		inschool = datas.getLong("inschool");
		isInput = datas.getBoolean("is_input", false);
		isEdit = datas.getBoolean(TAG_ISEDIT, false);
		// 如果是编辑状态,则获取当前用户的信息
		if (isEdit) {
			// Read only in edit mode; otherwise onClickOK takes userID from the ID field.
			userID = datas.getString(TAG_USERID);
			userName = datas.getString(TAG_USERNAME);
		}

		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();

	}

	/**
	 * MENU_ITEM 枚举列出了Actionbar的菜单项
	 * 
	 * 可以方便的通过ITEM_COUNT字段来区分按返回键还是菜单
	 * 
	 * 
	 */
	private enum MENU_ITEM {
		/**
		 * ITEM_COUNT is not a real item; its ordinal, 1, is the limit onOptionsItemSelected checks
		 * item ids against.
		 */
		ITEM_OK, ITEM_COUNT
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any id above 1, such as the large system id of the home button, is handled as back: the
		// screen is cancelled and finished.
		if (item.getItemId() > MENU_ITEM.ITEM_COUNT.ordinal()) {
			onClickBack(null);
			return false;
		}
		// Id 0 maps to ITEM_OK. Id 1 maps to ITEM_COUNT, which matches no case, so nothing runs
		// and true is returned.
		MENU_ITEM menu_item = MENU_ITEM.values()[item.getItemId()];
		switch (menu_item) {
		case ITEM_OK:
			onClickOK(null);
			break;
		}
		return true;
	}

	public void onClickBack(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onClickOK(View view) {
		// In edit mode the ID is fixed from the extras and its field is disabled, so only a new
		// registration reads the field.
		if (!isEdit) {
			userID = lEditTextID.getText().toString();
		}
		userPsw = lEditTextPsw.getText().toString();
		userPswRe = lEditTextPswRe.getText().toString();
		userName = lEditTextName.getText().toString();

		if (userID.equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_userid, 1000).show();
			return;
		}

		if (userName.equals("")) {
			Toast.makeText(this, R.string.string_toast_uncomplete_username, 1000).show();
			return;
		}

		// Only equality is checked, so two empty passwords pass.
		if (!userPsw.equals(userPswRe)) {
			Toast.makeText(this, R.string.string_toast_psw_notsame, 1000).show();
			return;
		}
		user = new OTSUserInfo.User();
		user.gid = 2;
		user.user_id = userID;
		// Stored as the enum ordinal and copied into userType for the listener callback.
		user.user_type = OTSUserInfo.User_Info.USER_TYPE.STUDENT.ordinal();
		userType = user.user_type;
		user.user_sns_type = OTSUserInfo.User_Info.SNS_TYPE.DEFAULT.ordinal();
		user.user_inschool_year = inschool;
		user.user_name = userName;
		user.user_school = school;
		user.user_department = department;
		user.user_studay_field = study_field;
		user.user_province = province;
		user.user_date_term_id = "";
		user.user_at_list = "";
		// Whatever coordinate string GeoTask last stored; it is empty if no location was found.
		user.user_location = LSkin2.location;
		user.user_show_term_id = 0;
		user.user_sns_id = "";
		/** 登录 */
		MobclickAgent.onEvent(this, "Signin_OK");

		// Same split as on the login screen: execute below API 11, executeOnExecutor with the
		// thread pool from 11 on.
		if (Build.VERSION.SDK_INT < 11) {
			new SignInTask().execute(userPsw);
		} else {
			new SignInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userPsw);
		}
	}

	public void initDatas() {
		otsHandler = new OTSHandlerDelegate();
	}

	public void initWidgets() {
		lEditTextID = (LEditText4) findViewById(R.id.editText_userid);
		lEditTextPsw = (LEditText4) findViewById(R.id.editText_userpsw);
		lEditTextPswRe = (LEditText4) findViewById(R.id.editText_userpsw_re);
		lEditTextName = (LEditText4) findViewById(R.id.editText_username);
		buttonSignin = (Button) findViewById(R.id.button_signin);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.dialog_title_signin);
		progressDialog.setIndeterminate(false);
		// Cancelling only hides the spinner; SignInTask keeps running, and onPostExecute dismisses
		// the dialog either way.
		progressDialog.setCancelable(true);
	}

	public void initWidgetsData() {
		lEditTextID.setHintRes(R.string.string_userid);
		lEditTextName.setHintRes(R.string.string_username);
		lEditTextPsw.setHintRes(R.string.string_psw);
		lEditTextPswRe.setHintRes(R.string.string_psw_re);
		// 如果是编辑状态,则需要填充空件并且禁用ID的修改
		if (isEdit) {
			// The locked ID is shown as the hint of the disabled field, not as its text.
			lEditTextID.setHint(userID);
			lEditTextID.setEnabled(false);

			lEditTextName.setText(userName);
			lEditTextName.requestFocus();

			buttonSignin.setText(R.string.string_button_user_edituser);
		}
		getSupportActionBar().setTitle(R.string.string_title_user_info);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.social_person);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
	}

	public void initWidgetsListener() {

	}

	/**
	 * SIGNIN_RESULT 为注册结果的枚举
	 * 
	 * 以便在PostExecute中更容易使用
	 * 
	 * 
	 */
	private enum SIGNIN_RESULT {
		/**
		 * 注册成功
		 */
		SUCCESS,
		/**
		 * 用户已经存在
		 */
		USERID_EXIST,
		/**
		 * 注册出错
		 */
		SIGNIN_FAILD,
		/**
		 * 注册用户信息修改成功
		 */
		EDIT_SUCCESS,
		/**
		 * 注册用户信息修改失败
		 */
		EDIT_FAILD,
		/**
		 * 网络错误
		 */
		NETWORK_ERROR
	}

	/**
	 * UserSigninListener接口可用来返回注册用户信息
	 */
	public interface OnUserSigninListener {
		public void onUserSignin(boolean isSuccess, String userID, String userName, String province, String school, String department, String userStudyFiled, long inschoolYear, long userType);
	}

	/**
	 * Public static no-op default; a listener set through setUserSigninListener stays in place for
	 * later instances.
	 */
	public static OnUserSigninListener onUserSigninListener = new OnUserSigninListener() {
		@Override
		public void onUserSignin(boolean isSuccess, String userID, String userName, String province, String school, String department, String userStudyFiled, long inschoolYear, long userType) {
		}
	};

	/**
	 * 设置注册成功的监听器
	 * 
	 * @param onUserSigninListener
	 */
	public static void setUserSigninListener(OnUserSigninListener onUserSigninListener) {
		SignUpUserInfo.onUserSigninListener = onUserSigninListener;
	}

	/**
	 * 
	 * SignInTask.java 异步注册用户信息
	 */
	private class SignInTask extends AsyncTask<String, Long, SIGNIN_RESULT> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected SignUpUserInfo.SIGNIN_RESULT doInBackground(String... params) {
			SIGNIN_RESULT signinResult = SIGNIN_RESULT.SUCCESS;
			try {
				// 上传学校信息
				if (isInput) {
					OTSSchoolInfo.SchoolData data = new OTSSchoolInfo.SchoolData();
					data.department = department;
					data.school = school;
					data.province = province;
					otsHandler.addSchool(data);
				}

				// The edit branch runs only when checkUser returns false for the ID; addNewUser
				// then stores the updated user. For example, in edit mode a true from checkUser
				// falls through to the else branch and is handled as a new registration, giving
				// SUCCESS or SIGNIN_FAILD.
				if (isEdit && !otsHandler.checkUser(userID)) {
					boolean isSuccess = otsHandler.addNewUser(user, params[0]);
					signinResult = isSuccess ? SignUpUserInfo.SIGNIN_RESULT.EDIT_SUCCESS : SignUpUserInfo.SIGNIN_RESULT.EDIT_FAILD;
				} else {
					// For a new registration, true from checkUser leads to addNewUser; false gives
					// USERID_EXIST. This is a second checkUser call for the same ID.
					if (otsHandler.checkUser(userID)) {
						boolean isSuccess = otsHandler.addNewUser(user, params[0]);
						signinResult = isSuccess ? SignUpUserInfo.SIGNIN_RESULT.SUCCESS : SignUpUserInfo.SIGNIN_RESULT.SIGNIN_FAILD;
					} else {
						signinResult = SignUpUserInfo.SIGNIN_RESULT.USERID_EXIST;
					}
				}
			} catch (Exception e) {
				// Any exception, from addSchool, checkUser or addNewUser, becomes NETWORK_ERROR.
				signinResult = SignUpUserInfo.SIGNIN_RESULT.NETWORK_ERROR;
				e.printStackTrace();
			}
			return signinResult;
		}

		@Override
		protected void onPostExecute(SignUpUserInfo.SIGNIN_RESULT result) {
			progressDialog.dismiss();
			// Handled before the switch, which therefore has no NETWORK_ERROR case.
			if(result==SIGNIN_RESULT.NETWORK_ERROR){
				Toast.makeText(SignUpUserInfo.this, "Network Error!", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (result) {
			case SUCCESS:
				Toast.makeText(SignUpUserInfo.this, R.string.string_toast_signin_success, 1000).show();
				// SUCCESS and EDIT_SUCCESS notify the listener with the same fields, always with
				// isSuccess true, and then close the screen.
				onUserSigninListener.onUserSignin(true, userID, userName, province, school, department, study_field, inschool, userType);
				SignUpUserInfo.this.setResult(RESULT_OK);
				SignUpUserInfo.this.finish();
				break;
			case USERID_EXIST:
				Toast.makeText(SignUpUserInfo.this, R.string.string_toast_userid_exist, 1000).show();
				break;
			case SIGNIN_FAILD:
				Toast.makeText(SignUpUserInfo.this, R.string.string_toast_signin_faild, 1000).show();
				break;
			case EDIT_SUCCESS:
				Toast.makeText(SignUpUserInfo.this, R.string.string_toast_user_edit_success, 1000).show();
				onUserSigninListener.onUserSignin(true, userID, userName, province, school, department, study_field, inschool, userType);
				SignUpUserInfo.this.setResult(RESULT_OK);
				SignUpUserInfo.this.finish();
				break;
			case EDIT_FAILD:
				Toast.makeText(SignUpUserInfo.this, R.string.string_toast_user_edit_faild, 1000).show();
				break;
			}
		}
	};
}

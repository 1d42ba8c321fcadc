package com.garvador.app.TimetableWidget.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.example.listviewer.ListViewer;
import com.garvador.app.Timetable.Utils.CommonClass;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LCourseHelper;
import com.garvador.app.TimetableWidget.LEditText;
import com.garvador.app.TimetableWidget.LHelpDialog;
import com.garvador.app.TimetableWidget.LMyDialog;
import com.garvador.app.TimetableWidget.LSharedCourse;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.ShareCenter.SharedCodeActivity;
import com.garvador.app.TimetableWidget.SharedCourse.SelectCourseActivity;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSCourse;
import com.garvador.java.OTSCourseTable.OTSUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

@SuppressLint("NewApi")
public class LUserAndTerm extends SherlockActivity {

	// 页面跳转标识
	public static String key_launcher_flag = "key_launcher_flag";
	private LAUNCHER_FLAG launcherFlag = LAUNCHER_FLAG.LAUNCHER_NORMAL;

	// 上下文
	private Context context;

	// 课程列表显示所用的视图
	private LinearLayout linearLayout, linearLayout_button;

	// 用户ID、学期ID、用户名
	private int userID[];
	private int userTermID[][];
	private String userName[];

	private ArrayList<ListViewer> listViewers;
	private ListViewer listViewer;

	private TextView title;
	private Button buttonAdd, buttonOK, buttonShare, buttonDownload, buttonHelp;

	// 对话框
	private ProgressDialog progressDialog;

	// 请求标识
	private final int REQUEST_CODE_SHARE_CODE = 1;
	private final int REQUEST_CODE_EDIT_TERM = 2;
	private final int REQUEST_CODE_ADD_TERM = 3;

	// 分享码，是否编辑过的标识
	private String shareCode = null;
	private boolean isEdited = false;

	// 皮肤
	private LSkin lSkin = null;

	private boolean firstResume = true;

	// 页面帮助
	private LHelpDialog lHelpDialog = null;

	// 学期字符串
	private String[] termStrings = null;

	// Spinnner
	private MultUserSpinnerAdapter multUserSpinnerAdapter;
	private ArrayList<MultUserSpinnerAdapter.UserData> userDatas;
	private int selectUserIndex = -1;

	public LUserAndTerm() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. Below API 11 there is no action
		// bar to replace the title, so the plain title bar is removed.
		if (Build.VERSION.SDK_INT < 11) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra holds a LAUNCHER_FLAG ordinal and indexes values() directly. A number
			// outside 0..2 throws ArrayIndexOutOfBoundsException, so callers must put ordinal()
			// and the enum order must stay fixed. Without extras the launch counts as
			// LAUNCHER_NORMAL.
			launcherFlag = LAUNCHER_FLAG.values()[bundle.getInt(key_launcher_flag, LAUNCHER_FLAG.LAUNCHER_NORMAL.ordinal())];
		}

		// setTheme has to come before setContentView, or the layout inflates with the old theme.
		initTheme();

		setContentView(R.layout.userandterm_layout);

		initDatas();

		initWidgets();
		initWidgetsData();
		initWidgetListener();

		firstRunInit();

		decodeCourse();

		// 载入时清除所有通知
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onCreate already loaded the lists and ran decodeCourse, so the first resume is skipped.
		// Later resumes reload highlights and any pending shared course changed by other screens.
		if (!firstResume) {

			// 显示高亮
			for (int i = 0; i < listViewers.size(); i++) {
				listViewers.get(i).resetSelect();
			}
			resetDefaultDisplay();

			LSharedCourse.lUserAndTerm = this;
			decodeCourse();
		} else {
			firstResume = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		LSharedCourse.isUsertermRun = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_timetable_userandterm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_add:
			break;
		case R.id.item_download_term:
			onClickDownload(null);
			break;
		case R.id.item_add_new_term:
			// Relies on selectUserIndex pointing at an entry of userID. It stays -1 until
			// initWidgetsData picks the default user.
			int userid = userID[selectUserIndex];
			addUserTerm(userid);
			break;
		case R.id.item_add_user:
			onClickAdd(null);
			break;
		case R.id.item_download_course:
			new LSharedCourse().getSharedCourse(this);
			break;
		case R.id.item_share_term:
			onClickShare(null);
			break;
		default:
			// The home/up item lands here. RESULT_OK is returned only after the default term was
			// opened for editing or a new term became the shown one.
			if (isEdited) {
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SHARE_CODE:// 用户码返回
			if (resultCode == Activity.RESULT_OK) {
				// This local hides the field, so the field keeps the code read in initDatas. The
				// spinner row is updated in place, which works because the adapter holds the same
				// userDatas list.
				String shareCode = data.getStringExtra(SharedCodeActivity.key_share_code);
				Common.saveShareCode(this, shareCode);
				userDatas.get(CommonConfigure.getUserIDIndex(userID, CommonConfigure.getDefaultUsertermID(context)[0])).userId = shareCode;
				multUserSpinnerAdapter.notifyDataSetChanged();
			}
			break;

		case REQUEST_CODE_EDIT_TERM:
			// Only the default term is started for result (see onClickInfo), so any return from
			// that screen counts as an edit, whatever the result code.
			isEdited = true;
			break;

		case REQUEST_CODE_ADD_TERM:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// -1 means no user came back and nothing is added. The date defaults apply only
				// when an extra is missing.
				int userId = data.getIntExtra("KEY_USERTERM_USERID", -1);
				if (userId != -1) {
					int beginYear = data.getIntExtra("KEY_USERTERM_BEGIN_YEAR", 2013);
					int beginMonth = data.getIntExtra("KEY_USERTERM_BEGIN_MONTH", 7);
					int beginDay = data.getIntExtra("KEY_USERTERM_BEGIN_DAY", 1);
					int weekCount = data.getIntExtra("KEY_USERTERM_WEEK_COUNT", 20);
					addUserTerm(LUserAndTerm.this, userId, beginYear, beginMonth, beginDay, weekCount);
					// The new term is now the shown one, so the caller redraws.
					isEdited = true;
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isEdited) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
		super.onBackPressed();
	}

	private void initTheme() {

		// setTheme is called before setContentView in onCreate, so the style applies to the
		// inflated layout.
		setTheme(R.style.style_new);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_secondry));
	}

	private void initDatas() {

		lSkin = (LSkin) getApplicationContext();
		lSkin.setContext(this);

		context = this;

		userID = CommonConfigure.getUserID(context);
		userTermID = CommonConfigure.getUsertermID(context, userID);
		userName = CommonConfigure.getUsername(context, userID);

		// Pulls the stored default term's data back into the working course data before any list
		// is shown.
		int[] termID = CommonConfigure.getDefaultUsertermID(getApplicationContext());

		// 初始化时读回默认课表的信息
		CommonConfigure.writebackUserTermCourse(context, termID[0], termID[1]);

		termStrings = getResources().getStringArray(R.array.strings_userterm_terms);

		// A static reference, so TimeSetting can call back into this activity, for example
		// changeUsertermDate.
		TimeSetting.LUSERANDTERM = this;

		shareCode = Common.getShareCode(context);

	}

	private void initWidgets() {
		linearLayout = (LinearLayout) findViewById(R.id.userandterm_linearLayout1);
		linearLayout_button = (LinearLayout) findViewById(R.id.userandterm_linearLayout_button);
		title = (TextView) findViewById(R.id.userandterm_title);
		buttonAdd = (Button) findViewById(R.id.userandterm_buttonAdd);
		buttonOK = (Button) findViewById(R.id.userandterm_buttonOK);
		buttonShare = (Button) findViewById(R.id.userandterm_button_share);
		buttonDownload = (Button) findViewById(R.id.userandterm_button_download);
		buttonHelp = (Button) findViewById(R.id.userandterm_button_help);

		// 页面帮助
		lHelpDialog = new LHelpDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// Stretches the help overlay over the whole screen so it can point at any widget.
		lHelpDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// 进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式为圆形进度条
		progressDialog.setTitle(R.string.dialog_title_progress);// 标题
		progressDialog.setMessage(Common.string_progress);// 内容
		progressDialog.setIndeterminate(false);// 是否为不确定
		progressDialog.setCancelable(true);// 设置是否可以由Back键取消

		// Runs during initWidgets, before lists and listeners exist. A share-code launch opens the
		// download dialog straight away.
		initLauncher();

	}

	private void initWidgetsData() {
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		listViewers = new ArrayList<ListViewer>();
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;

		int defaultID[] = CommonConfigure.getDefaultUsertermID(context);

		int defaultUserIndex = CommonConfigure.getUserIDIndex(userID, defaultID[0]);

		userDatas = new ArrayList<MultUserSpinnerAdapter.UserData>();

		for (int index = 0; index < userName.length; index++) {
			MultUserSpinnerAdapter.UserData userData = new MultUserSpinnerAdapter.UserData();
			userData.userName = userName[index];
			userData.userId = "";

			// Only the default user's spinner row shows the share code. Every other row gets an
			// empty id, which hides its second line.
			if (defaultUserIndex == index && shareCode != null) {
				userData.userId = shareCode;
			}

			userDatas.add(userData);
		}

		multUserSpinnerAdapter = new MultUserSpinnerAdapter(this);
		multUserSpinnerAdapter.setDatas(userDatas);

		// 默认选择用户
		selectUserIndex = defaultUserIndex;

		// One ListViewer serves every user. Switching users rebinds its listeners and reloads its
		// terms. Indexes past listViewers.size() fall back to this viewer in setTermData and
		// resetDefaultDisplay.
		listViewer = new ListViewer(this);
		listViewer.hideTitle();
		listViewer.hideAddButton();
		listViewer.setTextColor(0xff696969, 0XFFA0A0A0);
		listViewer.hideTitle();
		listViewer.hideAddButton();

		listViewers.add(listViewer);

		linearLayout.addView(listViewer, params);

		// 样式设置
		buttonOK.setCompoundDrawables(lSkin.getButtonOkDrawable(), null, null, null);
		buttonOK.setCompoundDrawablePadding(5);
		buttonOK.setBackgroundDrawable(lSkin.getButtonBackground());
		buttonOK.setText("");
		buttonAdd.setCompoundDrawables(null, null, lSkin.getButtonAddDrawable(), null);
		buttonAdd.setCompoundDrawablePadding(5);
		buttonAdd.setBackgroundDrawable(lSkin.getButtonBackground());
		buttonAdd.setText("");

		if (shareCode != null) {
			getSupportActionBar().setSubtitle(null);
		}

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(multUserSpinnerAdapter, new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				setTermData(itemPosition);
				setListViewerListener(listViewer, userID[itemPosition]);
				selectUserIndex = itemPosition;
				resetDefaultDisplay();
				return false;
			}
		});

		// Skipped when no default user was resolved. The list then stays empty until a user is
		// picked.
		if (selectUserIndex >= 0) {

			getSupportActionBar().setSelectedNavigationItem(selectUserIndex);

			listViewer.setTitle(userName[selectUserIndex]);
			setListViewerListener(listViewer, userID[selectUserIndex]);
			setTermData(selectUserIndex);
		}
	}

	private void initLauncher() {
		switch (launcherFlag) {
		case LAUNCHER_FOR_SHARE_CODE:
			onClickDownload(null);
			break;
		case LAUNCHER_FOR_CLASSMATE_CENTER:
			break;
		}
	}

	private void initWidgetListener() {
		setSelectCourseActivityListener();
	}

	private void setSelectCourseActivityListener() {
		// 拾取课程回调
		SelectCourseActivity.OnSaveListener onSaveListener = new SelectCourseActivity.OnSaveListener() {

			@Override
			public void onSave(String userid, List<OTSCourse.Course> allcourses) {
				// doInBackground casts params[0] to String and params[1] to a course list, so this
				// order must hold.
				Object objects[] = { userid, allcourses };
				if (Build.VERSION.SDK_INT < 11) {
					// executeOnExecutor exists only from API 11. From then on plain execute() runs
					// tasks one at a time, so the thread pool is named to let saves run in
					// parallel.
					new SavaDataAsyncTask().execute(objects);
				} else {
					new SavaDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objects);
				}
			}
		};

		SelectCourseActivity.setOnSaveListener(onSaveListener);
	}

	// 设置课程列表索引的事件
	private void setListViewerListener(ListViewer listViewer, final int flag) {
		ListViewer.OnClickIconListener onClickDeleteListener = new ListViewer.OnClickIconListener() {

			@Override
			public void onClickIcon(final int id) {

				AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(R.string.string_userterm_alert_deleteterm)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// id is the position given to addData, so it also indexes the
								// user's row in userTermID. termId is read before deleteUserTerm
								// reloads that row.
								listViewer.deleteData(id);
								int index = CommonConfigure.getUserIDIndex(userID, flag);
								int termId = userTermID[index][id];
								deleteUserTerm(flag, termId);
								// Redrawn after either deletion: a deleted default term hands the
								// highlight to the term deleteUserTerm now shows, and a term left
								// alone hides its delete icon.
								resetDefaultDisplay();// 设置高亮
								dialog.dismiss();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog.show();
			}
		};

		ListViewer.OnClickInfoListener onClickEditListener = new ListViewer.OnClickInfoListener() {

			@Override
			public void onClickInfo(int id) {
				int index = CommonConfigure.getUserIDIndex(userID, flag);
				int term = userTermID[index][id];
				Intent intent = new Intent(context, LCourseList.class);
				Bundle bundle = new Bundle();
				bundle.putInt("USERTERM_USERID", flag);
				bundle.putInt("USERTERM_TERM", term);
				intent.putExtras(bundle);
				// Only edits to the default term are awaited, because only they change what the
				// caller shows.
				if (CommonConfigure.isDefaultUserterm(getApplicationContext(), flag, term)) {
					startActivityForResult(intent, REQUEST_CODE_EDIT_TERM);
				} else {
					startActivity(intent);
				}

				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		};

		ListViewer.OnClickAddListener onClickAddListener = new ListViewer.OnClickAddListener() {

			@Override
			public void onClickAdd() {
				addUserTerm(flag);
			}
		};

		ListViewer.OnClickTitleButtonListener onClickTitleButtonListener = new ListViewer.OnClickTitleButtonListener() {

			@Override
			public void onClickTitleButton() {
				final LMyDialog alertDialog = new LMyDialog(context);
				final LEditText editText = new LEditText(context);
				editText.setText(userName[CommonConfigure.getUserIDIndex(userID, flag)]);
				alertDialog.setView(editText);
				alertDialog.setTitle(R.string.string_userandterm_title_edituser);

				final Button buttonDelete = new Button(context);
				buttonDelete.setBackgroundDrawable(lSkin.getDialogButtonStatu());
				boolean isDefault = false;
				// The default user cannot be deleted. Its button reads as cancel and only closes
				// the dialog.
				if (flag == CommonConfigure.getDefaultUsertermID(context)[0]) {
					buttonDelete.setText(R.string.string_courseedit_cancle);
					isDefault = true;
				} else {
					buttonDelete.setText(R.string.string_userandterm_button_deleteuser);
				}
				final boolean isDefault1 = isDefault;
				buttonDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						if (!isDefault1) {
							showDeleteUserDialog(flag);
						}
					}
				});
				alertDialog.addButton(buttonDelete);

				final Button buttonOK = new Button(context);
				buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
				buttonOK.setText(R.string.string_courseedit_ok);
				buttonOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeUserName(flag, editText.getEditableText().toString());
						alertDialog.dismiss();
					}
				});
				alertDialog.addButton(buttonOK);
				alertDialog.show();

			}
		};

		listViewer.setOnClickIconListener(onClickDeleteListener);
		listViewer.setOnClickInfoListener(onClickEditListener);
		listViewer.setOnClickAddListener(onClickAddListener);
		listViewer.setOnClickTitleButtonListener(onClickTitleButtonListener);
	}

	private void showDeleteUserDialog(int userid) {
		final LMyDialog alertDialog = new LMyDialog(context);
		final TextView textView = new TextView(context);
		String alertString = getResources().getString(R.string.string_userandterm_alert_deleteuser);
		int index = CommonConfigure.getUserIDIndex(userID, userid);
		// "#" in the resource string is the slot for the user name.
		alertString = alertString.replace("#", userName[index]);
		textView.setText(alertString);
		textView.setTextColor(lSkin.color_textcolor);
		alertDialog.setView(textView);
		alertDialog.setTitle(R.string.string_userandterm_title_deleteuser);

		final Button buttonCancle = new Button(context);
		buttonCancle.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancle.setText(R.string.string_courseedit_cancle);
		buttonCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancle);

		final Button buttonOK = new Button(context);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setText(R.string.string_courseedit_ok);
		final int tmpid = userid;
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteUser(tmpid);
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonOK);

		alertDialog.show();
	}

	private boolean deleteUser(int userid) {
		int index = CommonConfigure.getUserIDIndex(userID, userid);
		// The index comes from the userID array as it was before deletion. The arrays are reloaded
		// only afterwards. All users share listViewer: the user leaves the spinner, and the default
		// user is shown.
		userDatas.remove(index);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(userid);
		CommonConfigure.deleteUser(context, ids);
		userID = CommonConfigure.getUserID(context);
		userTermID = CommonConfigure.getUsertermID(context, userID);
		userName = CommonConfigure.getUsername(context, userID);

		selectUserIndex = CommonConfigure.getUserIDIndex(userID, CommonConfigure.getDefaultUsertermID(context)[0]);
		multUserSpinnerAdapter.notifyDataSetChanged();
		getSupportActionBar().setSelectedNavigationItem(selectUserIndex);
		setListViewerListener(listViewer, userID[selectUserIndex]);
		setTermData(selectUserIndex);
		resetDefaultDisplay();
		return true;
	}

	// 删除学期（课表），若删除的是默认课表，重载最新的课表为默认课表
	// 返回删除的是否为非默认课表
	private boolean deleteUserTerm(int userid, int userterm) {
		// Returns true only when the deleted term was not the default one. After deleting the
		// default, the latest remaining term becomes the displayed term.
		int index = CommonConfigure.getUserIDIndex(userID, userid);

		// 是默认课表
		boolean ret = false;
		if (CommonConfigure.isDefaultUserterm(context, userid, userterm)) {
			CommonConfigure.deleteUsertermOne(context, userid, userterm);
			userTermID[index] = CommonConfigure.getTermID(context, userid);

			ret = false;

			// 重新设置默认课表
			int newTerm = CommonConfigure.getLatestTermId(context, userid);
			LCourseList.changeTermToDisplay(context, userid, newTerm);
		} else {
			CommonConfigure.deleteUsertermOne(context, userid, userterm);
			userTermID[index] = CommonConfigure.getTermID(context, userid);
			ret = true;
		}

		return ret;
	}

	private void addUserTerm(int userid) {
		Intent intent = new Intent(context, TimeSetting.class);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_USERTERM_DO_WHAT", 1);
		// TimeSetting answers through REQUEST_CODE_ADD_TERM with the user id and start date extras
		// read in onActivityResult.
		bundle.putInt("KEY_USERTERM_USERID", userid);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_ADD_TERM);
	}

	private void resetDefaultDisplay() {
		int defaultID[] = CommonConfigure.getDefaultUsertermID(context);
		int userIDIndex = CommonConfigure.getUserIDIndex(userID, defaultID[0]);
		if (userIDIndex != selectUserIndex) {
			listViewer.resetHideIcon();
			return;
		}
		// termIndex is the term's position in that user's list, the same position used by addData.
		int termIndex = CommonConfigure.getTermIDIndex(userTermID[userIDIndex], defaultID[1]);

		// A default user without its own viewer is drawn in the shared viewer in blue. Users that
		// have their own viewer get black.
		if (userIDIndex >= listViewers.size()) {
			listViewer.setSelectTextColor(getResources().getColor(R.color.color_blue));
			listViewer.setSelect(termIndex);

			// 高亮后，恢复隐藏的按钮
			listViewer.resetHideIcon();

			// 若当前只有一个课表，隐藏删除按钮
			if (termIndex == 0 && (userTermID[userIDIndex].length == 1)) {
				// A user's only term cannot be deleted, so its delete icon is hidden. The reset
				// above restores it once more terms exist.
				listViewer.setHideIcon(termIndex);
			}
		} else {

			listViewers.get(userIDIndex).setSelectTextColor(Color.BLACK);
			listViewers.get(userIDIndex).setSelect(termIndex);

			// 高亮后，恢复隐藏的按钮
			listViewers.get(userIDIndex).resetHideIcon();

			// 若当前只有一个课表，隐藏删除按钮
			if (termIndex == 0 && (userTermID[userIDIndex].length == 1)) {
				listViewers.get(userIDIndex).setHideIcon(termIndex);
			}
		}
	}

	public void onClickOK(View view) {
		finish();
	}

	public void onClickShare(View view) {
		final EditText editText = new EditText(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.shared_dialog_edittext_height));
		editText.setLayoutParams(layoutParams);
		editText.setHint(R.string.string_sharedcode_hint_new);
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.string_sharedcode_title_new).setView(editText, 16, 16, 16, 8)
				.setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 判断分享码是否为空
						if (!cutSpaceAtEnd(editText.getEditableText().toString()).equals("")) {
							Intent intent = new Intent(LUserAndTerm.this, SharedCodeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_NEW.ordinal());
							bundle.putString(SharedCodeActivity.key_share_code, cutSpaceAtEnd(editText.getEditableText().toString()));
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUEST_CODE_SHARE_CODE);
							dialog.dismiss();
						} else {
							// 分享码为空，提示错误
							Toast.makeText(LUserAndTerm.this, R.string.string_sharedcode_toast_null, Toast.LENGTH_SHORT).show();
						}
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Removes at most one trailing space and nothing else: "ab  " becomes "ab ", and leading
	 * spaces stay. So " " counts as empty, but "  " passes the check as " ".
	 */
	private String cutSpaceAtEnd(String string) {
		if (!string.equals("")) {
			char tmp = string.charAt(string.length() - 1);
			if (tmp == ' ') {
				return string.substring(0, string.length() - 1);
			}
		}

		return string;
	}

	public void onClickHelp(View view) {
		lHelpDialog.resetHelp();

		Resources resources = getResources();
		lHelpDialog.addHelp(buttonHelp, "", lSkin.getRadioHelpCloseStatu());
		lHelpDialog.addHelp(buttonAdd, linearLayout_button, null, resources.getString(R.string.string_help_userterm_adduser),
				lSkin.getRadioHelpStatu());
		lHelpDialog.addHelp(buttonOK, linearLayout_button, null, resources.getString(R.string.string_help_userterm_done),
				lSkin.getRadioHelpStatu());
		lHelpDialog.addHelp(buttonShare, resources.getString(R.string.string_help_userterm_share), lSkin.getRadioHelpStatu());
		lHelpDialog.addHelp(buttonDownload, resources.getString(R.string.string_help_userterm_download), lSkin.getRadioHelpStatu());
		// Relies on listViewers holding at least one viewer.
		lHelpDialog.addHelp(listViewers.get(0), resources.getString(R.string.string_help_userterm_deleteterm), lSkin.getRadioHelpStatu());

		lHelpDialog.show();
	}

	public void onClickDownload(View view) {
		final EditText editText = new EditText(this);
		editText.setHint(R.string.string_sharedcode_hint_download);
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.string_sharedcode_title_download)
				.setView(editText, 16, 16, 16, 8).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!cutSpaceAtEnd(editText.getEditableText().toString()).equals("")) {
							Intent intent = new Intent(LUserAndTerm.this, SharedCodeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt(SharedCodeActivity.key_start_state, SharedCodeActivity.START_STATE.STATE_DOWNLOAD.ordinal());
							bundle.putString(SharedCodeActivity.key_share_code, cutSpaceAtEnd(editText.getEditableText().toString()));
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUEST_CODE_SHARE_CODE);
							dialog.dismiss();
						} else {
							// 分享码为空，提示错误
							Toast.makeText(LUserAndTerm.this, R.string.string_sharedcode_toast_null, Toast.LENGTH_SHORT).show();
						}
					}
				}).create();
		alertDialog.show();
	}

	public void onClickAdd(View view) {
		final EditText editText = new EditText(context);

		AlertDialog alertDialog = new AlertDialog.Builder(this).setNegativeButton(R.string.string_courseedit_cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.string_courseedit_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addUser(editText.getEditableText().toString());
				dialog.dismiss();
			}
		}).setView(editText, 16, 16, 16, 8).setTitle(R.string.string_userandterm_title_adduser).create();

		alertDialog.show();
	}

	// 输入用户名后，添加用户
	private boolean addUser(String username) {
		// -1 from CommonConfigure.addUser means nothing was stored, and the screen is left
		// untouched. On success the arrays are reloaded first, so the new name and position come
		// from storage.
		int tmpUserID = CommonConfigure.addUser(context, username);
		if (tmpUserID == -1) {
			return false;
		}
		userID = CommonConfigure.getUserID(context);
		userTermID = CommonConfigure.getUsertermID(context, userID);
		userName = CommonConfigure.getUsername(context, userID);

		// 增加用户名时，同时向spinner添加数据

		int selectIndex = CommonConfigure.getUserIDIndex(userID, tmpUserID);
		MultUserSpinnerAdapter.UserData userData = new MultUserSpinnerAdapter.UserData();
		userData.userName = userName[selectIndex];
		userData.userId = "";
		userDatas.add(userData);
		multUserSpinnerAdapter.setDatas(userDatas);
		getSupportActionBar().setSelectedNavigationItem(selectIndex);

		selectUserIndex = selectIndex;

		setListViewerListener(listViewer, tmpUserID);
		setTermData(selectUserIndex);

		return true;
	}

	public boolean addUser(String username, int tempid) {
		ListViewer listViewer = new ListViewer(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		listViewer.setTitle(username);
		linearLayout.addView(listViewer, params);
		if (tempid == -1) {
			return false;
		} else {
			setListViewerListener(listViewer, tempid);
			listViewers.add(listViewer);
		}

		userID = CommonConfigure.getUserID(context);
		userTermID = CommonConfigure.getUsertermID(context, userID);
		userName = CommonConfigure.getUsername(context, userID);
		return true;
	}

	// 加入用户时间配置表后，更新显示的学期列表
	public boolean addUserTerm(Context context, int userID, int begin_year, int begin_month, int begin_day, int week_count) {
		// The parameter userID hides the field, so the lookup below uses this.userID. The new term
		// becomes the displayed term, and the highlight is redrawn afterwards.
		int tmpTerm = CommonConfigure.addUserterm(context, userID, begin_year, begin_month, begin_day, week_count);
		if (tmpTerm == -1) {
			return false;
		}

		int index = CommonConfigure.getUserIDIndex(this.userID, userID);
		userTermID[index] = CommonConfigure.getTermID(context, userID);

		setTermData(index);

		// 添加课表后，设置显示课表为新加的课表
		LCourseList.changeTermToDisplay(context, userID, tmpTerm);

		// 更新样式
		resetDefaultDisplay();

		return true;
	}

	public boolean addUserTerm(int userid, int userterm) {
		// -1 means no term was created, and the list is left as it is.
		if (userterm == -1) {
			return false;
		}

		int index = CommonConfigure.getUserIDIndex(userID, userid);
		userTermID[index] = CommonConfigure.getTermID(context, userid);

		setTermData(index);
		return true;

	}

	public boolean changeUsertermDate(Context context, int userid, int term, int begin_year, int begin_month, int begin_day, int week_count) {
		boolean ret = CommonConfigure.changeUsertermBeginDate(context, userid, term, begin_year, begin_month, begin_day, week_count);
		if (!ret) {
			return false;
		}

		int index = CommonConfigure.getUserIDIndex(userID, userid);
		// Past the end of listViewers the shared viewer holds the user's terms.
		ListViewer listViewer = index >= listViewers.size() ? this.listViewer : listViewers.get(index);
		// index switches here from user position to term position. editData and getTermString take
		// the term position.
		index = CommonConfigure.getTermIDIndex(userTermID[index], term);

		// Same order as getUsertermDate returns: year, month, day, week count.
		int datas[] = new int[4];
		datas[0] = begin_year;
		datas[1] = begin_month;
		datas[2] = begin_day;
		datas[3] = week_count;
		listViewer.editData(index, getTermString(index), CommonConfigure.getTermDateAndWeekString(context, datas));

		return true;
	}

	private boolean changeUserName(int userid, String username) {
		boolean ret = true;
		ret = CommonConfigure.changeUserName(context, userid, username);
		if (!ret) {
			return false;
		}
		int index = CommonConfigure.getUserIDIndex(userID, userid);
		// Past the end of listViewers the shared viewer holds the user's terms.
		ListViewer listViewer = index >= listViewers.size() ? this.listViewer : listViewers.get(index);
		listViewer.setTitle(username);
		userName[index] = username;
		userDatas.get(index).userName = username;
		multUserSpinnerAdapter.notifyDataSetChanged();
		return true;
	}

	// 载入学期列表
	private void setTermData(int index) {
		// Past the end of listViewers the shared viewer is filled instead.
		int termID[] = userTermID[index];
		int userid = userID[index];
		ListViewer tmpListViewer;
		if (index >= listViewers.size()) {
			tmpListViewer = listViewer;
		} else {
			tmpListViewer = listViewers.get(index);
		}

		setTermData(tmpListViewer, userid, termID);
	}

	private void setTermData(ListViewer listViewer, int userid, int termID[]) {
		listViewer.deleteAllDatas();

		// A term with no stored date is skipped, but index still advances, so labels and ids keep
		// their positions.
		for (int index = 0; index < termID.length; index++) {
			int datas[] = CommonConfigure.getUsertermDate(context, userid, termID[index]);
			if (datas == null) {
				continue;
			}
			int i = 0;
			int year = datas[i++];
			// The stored month and week count are shown plus one. For example, {2013, 8, 1, 19}
			// displays 2013/9/1 and 20. "#" takes the date and "*" the week count.
			int month = datas[i++] + 1;
			int day = datas[i++];
			String string = getResources().getString(R.string.string_userterm_info_date);

			string = string.replace("#", year + "/" + month + "/" + day);
			string = string.replace("*", (datas[i++] + 1) + "");

			listViewer.addData(getTermString(index), string, index);
		}
	}

	private void firstRunInit() {
		// Runs once per install. The flag is written with commit() at the end, so a crash before
		// then repeats the setup.
		SharedPreferences sharedPreferences = getSharedPreferences("Configure", MODE_PRIVATE);
		boolean isInit = sharedPreferences.getBoolean(Common.flag_userandterm_user_term_init, false);

		if (isInit) {
			return;
		}

		// With no configured start date (-1), only the default user is created. Otherwise that
		// user also gets a term from the configured date, which is saved as the default, along
		// with the class times.
		if (Common.configure_begin_year == -1) {
			addUser(getResources().getString(R.string.string_userterm_default_user));
		}

		if (Common.configure_begin_year != -1) {
			addUser(getResources().getString(R.string.string_userterm_default_user));
			addUserTerm(context, userID[0], Common.configure_begin_year, Common.configure_begin_month, Common.configure_begin_day,
					Common.configure_week_count);

			// 保存时间信息与天数信息
			CommonConfigure.writebackUserTermCourse(context, userID[0], userTermID[0][0]);
			// userTermID[0][0] is the term just added, because addUserTerm reloaded userTermID.
			CommonConfigure.saveUserTime(context, userID[0], CommonDatas.arrayList_inclasstimes);
			CommonConfigure.saveDefaultUsertermID(context, userID[0], userTermID[0][0]);
		}

		// 设置初始显示课表
		listViewers.get(0).setSelect(0);

		// 标识已经初始化完毕
		sharedPreferences.edit().putBoolean(Common.flag_userandterm_user_term_init, true).commit();

	}

	private void decodeCourse() {
		SharedPreferences sharedPreferences = getSharedPreferences("Configure", MODE_PRIVATE);
		// A shared code is decoded only while the pending flag is set. The flag is cleared after
		// decoding, so each code is decoded once.
		boolean isUndecode = sharedPreferences.getBoolean(Common.flag_userterm_undecode, false);

		if (!isUndecode) {
			return;
		}

		LSharedCourse lSharedCourse = new LSharedCourse();
		// Set before decoding so LSharedCourse can call back into this activity. onResume sets it
		// again for the same reason.
		LSharedCourse.lUserAndTerm = this;
		lSharedCourse.decodeCourse(this, sharedPreferences.getString(Common.flag_userterm_sharedcode, ""));
		// 标识解析完毕
		sharedPreferences.edit().putBoolean(Common.flag_userterm_undecode, false).commit();
	}

	private String getTermString(int index) {
		// Labels wrap when there are more terms than labels. With 4 labels, term 5 uses
		// termStrings[1].
		return termStrings[index % termStrings.length];

	}

	private enum MENU_ITEM {

		MENU_ITEM_ADD_USER, // 新建用户
		MENU_ITEM_SHARED_COURSE,// 分享课程
		MENU_ITEM_DOWNLOAD_COURSE, // 下载课程
		MENU_ITEM_COUNT,
		MENU_ITEM_ADD,
	}

	// 说明页面启动标识
	public enum LAUNCHER_FLAG {
		/**
		 * Passed between screens by ordinal. Add new flags only at the end.
		 */
		LAUNCHER_NORMAL, // 正常启动
		LAUNCHER_FOR_SHARE_CODE, // 用来载入分享码信息
		LAUNCHER_FOR_CLASSMATE_CENTER, // 用来载入用户信息
	};

	// 保存拾取课程的异步任务
	private class SavaDataAsyncTask extends AsyncTask<Object, Long, Boolean> {
		/**
		 * Both helpers are created in onPreExecute on the UI thread before doInBackground uses
		 * them.
		 */
		private OTSHandlerDelegate otsHandler;
		private LCourseHelper lCourseHelper;

		@Override
		protected Boolean doInBackground(Object... params) {
			// Without a course list, the courses come from otsHandler for the term derived from
			// the user's show begin date.
			final String userid = (String) params[0];
			ArrayList<OTSCourse.Course> allcourses = null;
			if (params.length > 1) {
				allcourses = (ArrayList<OTSCourse.Course>) params[1];
			}

			// 初始化课表
			OTSUserInfo.User user;
			long begin_date;
			try {
				user = otsHandler.getUser(userid);
				if (user == null) {
					return false;
				}
				begin_date = otsHandler.getUserShowBeginDate(user.user_id);
			} catch (Exception e) {
				return false;
			}
			int d[] = CommonConfigure.decodeTermDateLong(begin_date);
			long termId = Common.getTermID(d[0], d[1]);
			if (allcourses == null) {
				allcourses = otsHandler.getCourses(user.user_id, user.user_type, termId);
			}
			String inclass_times_string = otsHandler.getUserInclassTime(user.user_id);
			ArrayList<CommonClass.class_inclass_time> inClassTimes = new ArrayList<CommonClass.class_inclass_time>();
			CommonConfigure.getInclassTimes(inclass_times_string, inClassTimes);

			boolean ret = lCourseHelper.refreshCourse(begin_date, inClassTimes, lCourseHelper.getCourseTableCourse(allcourses));
			// Runs whether or not the refresh succeeded.
			Common.setNotOriginal(getApplicationContext(), termId);
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the default term is written back before finishing, so the next screen
			// sees the saved courses.
			if (result == true) {
				progressDialog.dismiss();

				int defaultID[] = CommonConfigure.getDefaultUsertermID(context);
				CommonConfigure.writebackUserTermCourse(context, defaultID[0], defaultID[1]);

				startService();
				finish();
			} else {
				progressDialog.dismiss();
				Toast.makeText(context, R.string.string_sharedcourse_toast_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			otsHandler = new OTSHandlerDelegate();
			lCourseHelper = new LCourseHelper(LUserAndTerm.this);
		}
	}

	private void startService() {
	}

	/**
	 * Spinner adapter for the action bar user list. getItem returns the position, not the
	 * UserData.
	 */
	public static class MultUserSpinnerAdapter extends BaseAdapter {
		private Context context;
		private THEME theme = THEME.THEME_DARK;
		private ArrayList<UserData> userDatas = new ArrayList<MultUserSpinnerAdapter.UserData>();

		public MultUserSpinnerAdapter(Context context) {
			this.context = context;
		}

		public void setTheme(THEME theme) {
			this.theme = theme;
		}

		/**
		 * Keeps the caller's list itself. Later changes to it show up after notifyDataSetChanged.
		 */
		public void setDatas(ArrayList<UserData> userDatas) {
			this.userDatas = userDatas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return userDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The theme is read only when a row is inflated. Rows already recycled keep their
			// layout after setTheme.
			if (convertView == null) {
				if (theme.equals(THEME.THEME_DARK)) {
					convertView = View.inflate(context, R.layout.spinner_item_user, null);
				} else {
					convertView = View.inflate(context, R.layout.spinner_item_user_white, null);
				}
			}

			TextView textViewName = (TextView) convertView.findViewById(R.id.textView_user_name);
			TextView textViewUserId = (TextView) convertView.findViewById(R.id.textView_user_id);

			UserData userData = userDatas.get(position);
			textViewName.setText(userData.userName);
			textViewUserId.setText(userData.userId);
			// A null or empty id hides the id line, leaving only the name.
			if (userData.userId == null || userData.userId.equals("")) {
				textViewUserId.setVisibility(View.GONE);
			} else {
				textViewUserId.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public enum THEME {
			THEME_DARK, THEME_LIGHT,
		}

		public static class UserData {
			public String userName;
			public String userId;
		}
	}
}

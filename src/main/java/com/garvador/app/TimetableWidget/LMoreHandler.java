/*
 * Builds the grid of "more" menu cells and runs the action behind each one. The constructor
 * creates one CellView per ID entry before COUNT, and a click on a cell passes its ID to
 * handleSelect, which calls a private handler for feedback, update check, recommend, store rating,
 * item settings, backup/restore, about, refresh or exit. The marks array and infoCount track which
 * cells carry a badge: mark raises a flag, setInfo shows its text, and the update and backup
 * handlers clear it, removing toolbar popup slot 4 once the count reaches zero. The item-settings
 * dialog previews choices on an ItemView through modifyItem and copies them into Common and
 * SharedPreferences only on confirm.
 */
package com.garvador.app.TimetableWidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.garvador.app.Timetable.Utils.Widget.ItemView;
import com.garvador.app.TimetableWidget.Activity.CopyrightActivity;
import com.garvador.app.TimetableWidget.Service.OTSCourseBackupService;
import com.garvador.app.TimetableWidget.Service.OTSCourseRestoreService;

import java.util.ArrayList;
import java.util.Arrays;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.SeekBar;

public class LMoreHandler implements LSkinHelper {

	private Context context;
	private LayoutInflater layoutInflater;
	private LSkin lSkin;
	private String tag = "LMoreHandler";
	private AlertDialog alertDialog;
	/**
	 * Set by the first REFRESH, so later REFRESH clicks on this same handler only show a toast.
	 */
	private boolean refresh = false;
	private ArrayList<String> dataList;
	/**
	 * Holds one cell per ID, indexed by ordinal; initDatas replaces it with an array of ID.COUNT
	 * length.
	 */
	private View views[] = {};
	/**
	 * Badge flag per ID ordinal, parallel to views.
	 */
	public boolean marks[] = null;
	private ItemView itemView;
	/**
	 * Count of true entries in marks. mark raises it and the update and backup handlers lower it;
	 * when it reaches zero the toolbar popup at slot 4 is removed.
	 */
	private int infoCount = 0;
	/**
	 * Static and shared by every instance; it must be set through setLToolbar before any badge is
	 * shown or cleared, because those paths call it directly.
	 */
	private static LToolBar lToolBar;

	/**
	 * Declaration order matters: ordinals index views and marks, and COUNT, being last, gives
	 * their length (9).
	 */
	public enum ID {
		FEEDBACK, UPDATE, RECOMMEND, COMMENT, ITEMSETTING, BACKUP, ABOUT, REFRESH, EXIT, COUNT
	};

	/**
	 * Ordinals double as spinner view ids, so the spinner listener maps an id back with
	 * values()[id]; reordering the constants changes which setting a spinner drives.
	 */
	private enum ITEMSETTING {
		SETTING_TEXTSIZE, SETTING_STYLE, SETTING_ICON, SETTING_THEME, SETTING_TIME
	};

	/**
	 * Chooses which mirrored cell layout a CellView inflates and which side its badge drawable
	 * sits on.
	 */
	public enum State {
		LEFT, RIGHT
	};

	/**
	 * Passed to OTSCourseRestoreService just before a restore is started.
	 */
	public static Activity mainActivity;

	public LMoreHandler(Context context) {
		this.context = context;
		initDatas();
	}

	private void initDatas() {
		layoutInflater = LayoutInflater.from(context);
		views = new View[ID.COUNT.ordinal()];
		marks = new boolean[ID.COUNT.ordinal()];
		// The cast requires the application object to be an LSkin; this handler then registers
		// itself so the skin can call updateSkin.
		lSkin = (LSkin) this.context.getApplicationContext();
		lSkin.setContext(context);
		lSkin.addLSkinHelper(this);
		// Even ordinals get RIGHT cells and odd ones LEFT, so FEEDBACK (0) is RIGHT, UPDATE (1) is
		// LEFT, and the cells alternate.
		for (int i = 0; i < views.length; i++) {
			try {
				if (i % 2 == 0) {
					views[i] = new CellView(context, State.RIGHT);
				} else {
					views[i] = new CellView(context, State.LEFT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Each ID except COUNT gets its skin background (looked up by ordinal), icon, label and
		// ID, and setIcon stores that ID for the cell's click.
		Resources res = context.getResources();
		((CellView) views[ID.FEEDBACK.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.FEEDBACK)),
				res.getDrawable(R.drawable.icon_feedback), res.getString(R.string.string_feedback),
				18, 0xFFFFFF, ID.FEEDBACK);
		((CellView) views[ID.UPDATE.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.UPDATE)),
				res.getDrawable(R.drawable.icon_check_update), res.getString(R.string.string_check_update),
				18, 0xFFFFFF, ID.UPDATE);
		((CellView) views[ID.RECOMMEND.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.RECOMMEND)),
				res.getDrawable(R.drawable.icon_recommend), res.getString(R.string.string_recommend),
				18, 0xFFFFFF, ID.RECOMMEND);
		((CellView) views[ID.COMMENT.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.COMMENT)),
				res.getDrawable(R.drawable.icon_comment), res.getString(R.string.string_more_comment),
				18, 0xFFFFFF, ID.COMMENT);
		((CellView) views[ID.ITEMSETTING.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.ITEMSETTING)),
				res.getDrawable(R.drawable.icon_setting_item),
				res.getString(R.string.string_setting_item), 18, 0xFFFFFF, ID.ITEMSETTING);
		((CellView) views[ID.EXIT.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.EXIT)),
				res.getDrawable(R.drawable.icon_exit), res.getString(R.string.string_exit),
				18, 0xFFFFFF, ID.EXIT);
		((CellView) views[ID.REFRESH.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.REFRESH)),
				res.getDrawable(R.drawable.icon_refresh),
				res.getString(R.string.string_refresh), 18, 0xFFFFFF, ID.REFRESH);
		((CellView) views[ID.BACKUP.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.BACKUP)),
				res.getDrawable(R.drawable.icon_cloud), res.getString(R.string.string_backup),
				18, 0xFFFFFF, ID.BACKUP);

		((CellView) views[ID.ABOUT.ordinal()]).setIcon(
				lSkin.getMoreButtonBkgDrawable(getIndex(ID.ABOUT)),
				res.getDrawable(R.drawable.icon_copyright_show), res.getString(R.string.menu_title_info),
				18, 0xFFFFFF, ID.ABOUT);
	}

	/**
	 * COUNT has no case, so selecting it does nothing.
	 */
	public void handleSelect(ID id) {
		switch (id) {
		case FEEDBACK:
			handleFeedback();
			break;
		case UPDATE:
			handleCheckUpdate();
			break;
		case RECOMMEND:
			handleRecommend();
			break;
		case COMMENT:
			handleComment();
			break;
		case ITEMSETTING:
			handleItemSetting();
			break;
		case BACKUP:
			handleBackupAndRestore();
			break;
		case ABOUT:
			handleAbout();
			break;
		case REFRESH:
			handleRefresh();
			break;
		case EXIT:
			handleExit();
			break;
		}
	}

	private void handleFeedback() {
		Resources resources = context.getResources();
		LShare.share(resources.getString(R.string.string_feedback_content),
				resources.getString(R.string.string_feedback_title), context);
		MobclickAgent.onEvent(context, Common.string_label_feedback);
	}

	private void handleCheckUpdate() {
		// A true mark means an update was flagged earlier, so the update dialog is shown and the
		// badge cleared; otherwise a new update check is started and no event is logged.
		if (marks[getIndex(ID.UPDATE)]) {
			MobclickAgent.showUpdateDialog(context);
			marks[getIndex(ID.UPDATE)] = false;
			((CellView) views[getIndex(ID.UPDATE)]).deleteInfo();
			// Mirrors the increment in mark; the popup goes only when no other cell still has a
			// badge.
			infoCount--;
			if (infoCount <= 0) {
				lToolBar.deletePopupInfo(4);
			}
			MobclickAgent.onEvent(context, Common.string_label_update);
		} else {
			MobclickAgent.update(context);
		}
	}

	private void handleItemSetting() {

		MobclickAgent.onEvent(context, Common.string_label_itemsetting);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A fresh layout is inflated on every call, so nothing from an earlier dialog is reused.
		View view = layoutInflater.inflate(R.layout.item_setting, null);

		// Stored in the field because modifyItem draws every preview change on it; modifyItem must
		// not run before this assignment.
		itemView = (ItemView) view.findViewById(R.id.itemView1);
		itemView.setMainInfo(context.getString(R.string.string_more_main_info1),
				context.getString(R.string.string_more_main_info2));
		itemView.addIcon(null, lSkin.getMiniIconAlert(), "", 10,
				0);
		itemView.addIcon(null, lSkin.getMiniIconNormal(), "", 10,
				0);

		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		// The listener is attached before setProgress below, so the stored size can reach the
		// preview through modifyItem.
		setSeekbarListener(seekBar);

		// each spinner's id is the ordinal of the setting it controls
		LSpinner lSpinnerStyle = (LSpinner) view.findViewById(R.id.lSpinner1);
		lSpinnerStyle.setId(ITEMSETTING.SETTING_STYLE.ordinal());
		setLSpinnerListener(lSpinnerStyle);
		LSpinner lSpinnerIcon = (LSpinner) view.findViewById(R.id.lSpinner2);
		lSpinnerIcon.setId(ITEMSETTING.SETTING_ICON.ordinal());
		setLSpinnerListener(lSpinnerIcon);

		LSpinner lSpinnerTime = (LSpinner) view.findViewById(R.id.lSpinner3);
		lSpinnerTime.setId(ITEMSETTING.SETTING_TIME.ordinal());
		setLSpinnerListener(lSpinnerTime);

		LSpinner lSpinnerTheme = (LSpinner) view.findViewById(R.id.lSpinner5);
		lSpinnerTheme.setId(ITEMSETTING.SETTING_THEME.ordinal());
		setLSpinnerListener(lSpinnerTheme);

		// Text size range is 0 to 25.
		seekBar.setMax(25);
		seekBar.setProgress(Common.configure_item_textsize);

		ArrayList<String> strings = new ArrayList<String>(Arrays.asList(Common.strings_item_showstyle));
		lSpinnerStyle.setData(strings);
		lSpinnerStyle.setSelected(Common.configure_item_style);
		// modifyItem is called directly so the preview matches the stored value whether or not
		// setSelected notifies the listener.
		modifyItem(ITEMSETTING.SETTING_STYLE, Common.configure_item_style);

		strings = new ArrayList<String>(Arrays.asList(Common.strings_item_iconshow));
		lSpinnerIcon.setData(strings);
		lSpinnerIcon.setSelected(Common.configure_item_iconshow);
		modifyItem(ITEMSETTING.SETTING_ICON, Common.configure_item_iconshow);

		strings = new ArrayList<String>(Arrays.asList(Common.strings_item_timestyle));
		lSpinnerTime.setData(strings);
		lSpinnerTime.setSelected(Common.configure_item_timeshow);
		modifyItem(ITEMSETTING.SETTING_TIME, Common.configure_item_timeshow);

		strings = new ArrayList<String>(
				Arrays.asList(context.getResources().getStringArray(R.array.strings_item_theme)));
		lSpinnerTheme.setData(strings);
		lSpinnerTheme.setSelected(Common.configure_item_theme);
		modifyItem(ITEMSETTING.SETTING_THEME, Common.configure_item_theme);

		final LMyDialog alertDialog = new LMyDialog(context);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setTitle(R.string.string_setting_item);
		alertDialog.setView(view);

		Button buttonCancle = new Button(context);
		buttonCancle.setText(R.string.string_courseedit_cancle);
		buttonCancle.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancle);

		Button buttonConfirm = new Button(context);
		buttonConfirm.setText(R.string.string_button_confirm);
		buttonConfirm.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each current value is compared before being overwritten; any difference sets
				// lSkin.itemChanged, which is never reset here.
				if (Common.configure_item_style != lSpinnerStyle.getSelect()) {
					lSkin.itemChanged = true;
				}
				if (Common.configure_item_iconshow != lSpinnerIcon.getSelect()) {
					lSkin.itemChanged = true;
				}
				if (Common.configure_item_timeshow != lSpinnerTime.getSelect()) {
					lSkin.itemChanged = true;
				}
				if (Common.configure_item_textsize != seekBar.getProgress()) {
					lSkin.itemChanged = true;
				}
				if (Common.configure_item_theme != lSpinnerTheme.getSelect()) {
					lSkin.itemChanged = true;
				}
				// Only here do the chosen values reach Common; Cancel leaves Common untouched and
				// only the dialog's preview was changed.
				Common.configure_item_style = lSpinnerStyle.getSelect();
				Common.configure_item_iconshow = lSpinnerIcon.getSelect();
				Common.configure_item_timeshow = lSpinnerTime.getSelect();
				Common.configure_item_textsize = seekBar.getProgress();
				Common.configure_item_theme = lSpinnerTheme.getSelect();
				// Persists the new values so they survive a restart.
				saveItemSetting();
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonConfirm);
		alertDialog.show();

	}

	private void handleShare() {

	}

	private void handleCooperation() {

	}

	/**
	 * The first call refreshes through Common.refreshService; later calls only report that no
	 * refresh is needed.
	 */
	private void handleRefresh() {
		if (!refresh) {
			Common.refreshService(context);
			refresh = true;
			Toast.makeText(context, R.string.string_refresh_success,
					1000).show();
		} else {
			Toast.makeText(context, R.string.string_refresh_no_need,
					1000).show();
		}
	}

	private void handleAbout() {

		Intent intent = new Intent(context, CopyrightActivity.class);
		context.startActivity(intent);

	}

	private void handleExit() {
		LMyDialog alertDialog2 = new LMyDialog(context);
		alertDialog2.setView(null);
		alertDialog2.setTitle(R.string.string_exit_alert);

		Button buttonNo = new Button(context);
		buttonNo.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonNo.setText(R.string.string_courseedit_no);
		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog2.dismiss();
			}
		});
		alertDialog2.addButton(buttonNo);

		Button buttonYes = new Button(context);
		buttonYes.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonYes.setText(R.string.string_courseedit_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				alertDialog2.dismiss();
			}
		});
		alertDialog2.addButton(buttonYes);

		// Starts the home screen before killing the process, so the user lands on the launcher
		// rather than a half-closed screen.
		final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(home);
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		};

		// OK runs the listener above; Cancel has a null listener and only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setPositiveButton(android.R.string.ok, onClickListener)
		.setNegativeButton(android.R.string.cancel, null).setIcon(R.drawable.ic_action_search)
		.setMessage(R.string.string_exit_alert).create();

		alertDialog.show();
	}

	/**
	 * Lists the skins from lSkin in a dialog; the confirm button applies the selected row index
	 * through lSkin.selectSkin.
	 */
	private void handleSkinSelect() {

		LListView2 listView = new LListView2(context);
		listView.initListItem(lSkin.icon_list_itembkg, lSkin.icon_list_selected,
				lSkin.icon_list_noneselected);
		listView.setItemInfo(lSkin.getSkinName(), lSkin.getSkinIcon());

		LDialogView lDialogView = new LDialogView(context);
		lDialogView.setContentView(listView);

		alertDialog = new AlertDialog.Builder(context)
		.setView(lDialogView).create();

		Button button = new Button(context);
		button.setText(context.getResources().getText(R.string.string_button_confirm));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = listView.getSelect();
				lSkin.selectSkin(index);
			}
		});

		Button button2 = new Button(context);
		button2.setText(context.getResources().getText(R.string.string_more_moreskin));
		lDialogView.addButton(button);
		lDialogView.addButton(button2);
		alertDialog.show();
	}

	private void handleRecommend() {

		// Shares the recommend text through LShare, then logs the recommend event.
		Resources resources = context.getResources();
		LShare.share(resources.getString(R.string.string_more_recommendtofriends),
				resources.getString(R.string.string_more_recommend_title), context);
		MobclickAgent.onEvent(context, Common.string_label_recommend);
	}

	private void handleBackupAndRestore() {

		final LMyDialog alertDialog = new LMyDialog(context);
		alertDialog.setTitle(R.string.string_backup);
		ArrayList<String> strings;
		// Signed-in users see backup, cloud backup and restore; others see a shorter list with the
		// cloud choice at index 1.
		if (Common.isSignOrLogin()) {
			strings = new ArrayList<String>(Arrays.asList(context.getResources()
					.getStringArray(R.array.stings_backup_choose)));
		} else {
			strings = new ArrayList<String>(Arrays.asList(context.getResources()
					.getStringArray(R.array.strings_backup_choose_no_signin)));
		}
		final LListView3 listView3 = new LListView3(context);
		listView3.setItemInfo(strings, null);
		listView3.initListItem(lSkin.getButtonBackground(), lSkin.icon_list_selected,
				lSkin.getUnselectDrawable());
		listView3.setSelectMode(LListView3.SelectMode.MODE_SINGLE);

		alertDialog.setView(listView3);

		Button buttonOK = new Button(context);
		buttonOK.setText(R.string.string_courseedit_ok);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index meaning depends on sign-in state. Signed in: 0 local backup, 1 cloud
				// backup, 2 restore. Not signed in: 0 local backup, 1 a toast asking to sign in.
				int select = listView3.getSelect();
				if (Common.isSignOrLogin()) {
					switch (select) {
					case 0:
						handleBackup();
						break;
					case 1:
						Intent intent1 = new Intent(context, OTSCourseBackupService.class);
						// The cloud backup service gets the user's id, name, province, school,
						// department and school-entry data as string extras.
						intent1.putExtra("KEY_USER_ID_STRING", Common.configure_user_id);
						intent1.putExtra("KEY_USER_NAME_STRING", Common.configure_user_name);
						intent1.putExtra("KEY_USER_PROVINCE_STRING", Common.configure_user_province);
						intent1.putExtra("KEY_USER_SCHOOL_STRING", Common.configure_user_school);
						intent1.putExtra("KEY_USER_DEPARTMENT_STRING",
								Common.configure_user_department);
						intent1.putExtra("KEY_USER_INSCHOOL_STRING", Common.configure_user_inschool);
						context.startService(intent1);
						break;
					case 2:
						// The static activity is set before the service starts so the service can
						// reach it.
						OTSCourseRestoreService.activity = mainActivity;
						Intent intent2 = new Intent(context, OTSCourseRestoreService.class);
						intent2.putExtra("key_user_id", Common.configure_user_id);
						context.startService(intent2);
						break;
					default:
						break;
					}
				} else {
					switch (select) {
					case 0:
						handleBackup();
						break;
					case 1:
						Toast.makeText(context, R.string.string_toast_user_no_signin,
								1000).show();
					default:
						break;
					}
				}
				// handleBackup may already have cleared this mark; in that case the check fails
				// here, so infoCount drops only once per badge.
				if (marks[getIndex(ID.BACKUP)]) {
					marks[getIndex(ID.BACKUP)] = false;
					((CellView) views[getIndex(ID.BACKUP)]).deleteInfo();
					infoCount--;
					if (infoCount <= 0) {
						lToolBar.deletePopupInfo(4);
					}
				}
				alertDialog.dismiss();
			}
		});

		Button buttonCancel = new Button(context);
		buttonCancel.setText(R.string.string_courseedit_cancle);
		buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.addButton(buttonCancel);
		alertDialog.addButton(buttonOK);
		alertDialog.show();
	}

	/**
	 * Writes a local copy of the course data: a zip of every course database, the Course database
	 * and Configure.xml, all under the three-part directory below.
	 */
	private void handleBackup() {

		LBackup lBackup = new LBackup(context);
		String dbFileName = "Course";
		String configureFile = "Configure.xml";
		String buildFile = "build.xml";//Only for "build"
		String filePath[] = { "Garvador", "App", "Course Table" };

		MobclickAgent.onEvent(context, Common.string_label_backup);

		String backupPath = Common.getCourseDBPath(context);
		// Joins the three path parts with slashes and a trailing slash for the zip backup.
		String dirPath = filePath[0] + "/" + filePath[1] + "/" + filePath[2] + "/";
		String[] dbStrings = CommonConfigure.getAllDBFileName(context);
		// The non-short-circuit & runs all three backups even if one fails; success is true only
		// if all three return true.
		boolean success = lBackup.backupZipDataToSD(backupPath, dbStrings, dirPath, Common.zipFileName)
				& lBackup.backupDatabaseToSD(dbFileName, filePath)
				& lBackup.backupXMLtoSD(configureFile, filePath);

		if (success) {
			Toast.makeText(context, context.getText(R.string.string_more_backup_sucess),
					1000).show();
		} else {
			Toast.makeText(context, context.getText(R.string.string_more_backup_failed),
					1000).show();
		}

		// build.xml is copied only when versionCode is "build", and its result does not affect the
		// toast above.
		if (Common.versionCode.equals("build")) {
			lBackup.backupXMLtoSD(buildFile, filePath);
		}
		if (marks[getIndex(ID.BACKUP)]) {
			marks[getIndex(ID.BACKUP)] = false;
			((CellView) views[getIndex(ID.BACKUP)]).deleteInfo();
			infoCount--;
			if (infoCount <= 0) {
				lToolBar.deletePopupInfo(4);
			}
		}
	}

	private void handleComment() {
		// Asks an app-store app to open this package's details page.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		MobclickAgent.onEvent(context, Common.string_label_comment);
		// If no app can handle the intent, the exception is printed and nothing else happens.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One square icon button, a label and a hidden badge text, laid out by state.
	 */
	private class CellView extends LinearLayout {
		private Context context;
		private LayoutInflater layoutInflater;
		private ImageButton imageButton;
		private TextView textView;
		private TextView infoTextView;
		private Drawable icon = null;
		private ID id;
		private State state;

		public CellView(Context context, State state) {
			super(context);
			this.context = context;
			this.state = state;
			initDatas();
			initWidgets();
			initWidgetsData();
			initWidgetsListener();
		}

		private void initDatas() {
			layoutInflater = LayoutInflater.from(context);
		}

		private void initWidgets() {

			// Height is a sixth of the screen width; a 720-pixel-wide screen gives 120-pixel cells
			// and a 120 by 120 icon button.
			int buttonHeight = LSkin.screenWidth / 6;
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, buttonHeight);
			setOrientation(HORIZONTAL);
			View view = null;
			// State is always LEFT or RIGHT when built from initDatas, so one of these inflates
			// and view is not null.
			if (state == State.LEFT) {
				view = layoutInflater.inflate(R.layout.more_cellview_left, null);
			}
			if (state == State.RIGHT) {
				view = layoutInflater.inflate(R.layout.more_cellview_right, null);
			}
			view.setLayoutParams(params);
			imageButton = (ImageButton) view.findViewById(R.id.imageButton1);
			textView = (TextView) view.findViewById(R.id.textView_cloud);
			infoTextView = (TextView) view.findViewById(R.id.textView_share);
			infoTextView.setGravity(Gravity.CENTER_VERTICAL);

			addView(view);

			LayoutParams params2 = new LayoutParams(
					buttonHeight, buttonHeight);
			// The icon button is made square at the cell height and centred.
			params2.gravity = Gravity.CENTER;
			try {
				imageButton.setLayoutParams(params2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void initWidgetsData() {
			// Badge text starts empty until setInfo fills it.
			infoTextView.setText("");
		}

		private void initWidgetsListener() {
			setButtonListener(imageButton);
		}

		/**
		 * The click reads the id field when it fires, so the ID set later by setIcon is the one
		 * passed to handleSelect.
		 */
		private void setButtonListener(ImageButton imageButton) {
			OnClickListener onClickListener = new OnClickListener() {

				public void onClick(View v) {
					handleSelect(id);
				}
			};
			try {
				imageButton.setOnClickListener(onClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * textColor is accepted but not applied; id ties this cell to the handler run on click.
		 */
		public void setIcon(Drawable drawable, Drawable icon, String text,
				int size, int textColor, ID id) {
			imageButton.setBackgroundDrawable(drawable);
			imageButton.setImageDrawable(icon);
			textView.setText(text);
			textView.setTextSize(size);
			this.id = id;
			this.icon = icon;
		}

		/**
		 * setCompoundDrawables uses the drawable's existing bounds, so the caller must set them.
		 * The drawable goes after the text in RIGHT cells and before it in LEFT cells.
		 */
		public void setInfo(Drawable drawable, String info, int size) {
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(info);
			infoTextView.setTextSize(size);
			infoTextView.setCompoundDrawablePadding(3);
			if (state == State.RIGHT) {
				infoTextView.setCompoundDrawables(null, null, drawable, null);
			}
			if (state == State.LEFT) {
				infoTextView.setCompoundDrawables(drawable, null, null, null);
			}
		}

		/**
		 * Uses GONE so the hidden badge takes no space; setInfo makes it visible again.
		 */
		public void deleteInfo() {
			infoTextView.setVisibility(View.GONE);
		}

		@SuppressWarnings("unused")
		public void setId(ID id) {
			this.id = id;
		}
	}

	/**
	 * Returns the internal array itself, with cells in ID ordinal order, for the caller to place.
	 */
	public View[] getViews() {
		return views;
	}

	/**
	 * infoCount rises only when the flag flips from false, so marking UPDATE twice leaves
	 * infoCount at 1.
	 */
	public void mark(ID id) {
		if (!marks[getIndex(id)]) {
			infoCount++;
		}
		marks[getIndex(id)] = true;
	}

	/**
	 * The spinner's own id is an ITEMSETTING ordinal set in handleItemSetting; values()[id] turns
	 * it back into the setting, e.g. id 4 is SETTING_TIME.
	 */
	private void setLSpinnerListener(LSpinner lSpinner) {
		LSpinner.OnItemSelectListener onItemSelectListener = new LSpinner.OnItemSelectListener() {

			@Override
			public void onSleclet(int id, int select) {
				modifyItem(ITEMSETTING.values()[id], select);
			}
		};

		lSpinner.setOnItemSelectListener(onItemSelectListener);
	}

	/**
	 * Ordinal of the ID, used as the index into views and marks.
	 */
	private int getIndex(ID id) {
		return id.ordinal();
	}

	private void setSeekbarListener(SeekBar seekBar) {
		// Only progress changes matter; each one resizes the preview's main text.
		SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				modifyItem(ITEMSETTING.SETTING_TEXTSIZE, progress);
			}
		};

		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	/**
	 * Applies one setting to the preview ItemView only; Common is not changed here.
	 */
	private void modifyItem(ITEMSETTING id, int value) {
		switch (id) {
		case SETTING_TEXTSIZE:
			itemView.setMainInfoSize(value);
			break;
		case SETTING_STYLE:
			// Style 1 shows the second info line; any other value hides it.
			if (value == 1) {
				itemView.setSecondInfo(context.getString(R.string.string_more_second_info1),
						context.getString(R.string.string_more_second_info2));
			} else {
				itemView.hideSecondInfo();
			}
			break;
		case SETTING_ICON:
			// Icon choice 0 shows the icons and any other value hides them.
			if (value == 0) {
				itemView.hideIcon(false);
			} else {
				itemView.hideIcon(true);
			}
			break;
		case SETTING_THEME:
			// Theme 0 clears the margin background and 1 uses category 0's drawable; other values
			// leave it as it was.
			switch (value) {
			case 0:
				itemView.setMainMarginBackground(lSkin.drawable_color_transparent);
				break;
			case 1:
				itemView.setMainMarginBackground(lSkin.getCategory(0));
				break;
			default:
				break;
			}
			break;
		case SETTING_TIME:
			// 0 shows the time-span text for index 0, 1 the in-class info for index 0, and 2 an
			// empty string.
			switch (value) {
			case 0:
				itemView.setTimeString(CommonMethod.getTimeSpanString(0), 10,
						null);
				break;
			case 1:
				itemView.setTimeString(Common.getInclassInfo(0), 10,
						null);
				break;
			case 2:
				itemView.setTimeString("", 10, null);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes six ints to the "Configure" preferences, each key in its own edit and commit. The
	 * current skin selection is saved along with the five item settings.
	 */
	private void saveItemSetting() {
		SharedPreferences preferences = context
				.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		preferences.edit().putInt("configure_skin_select",
				Common.configure_skin_select).commit();
		preferences.edit().putInt("configure_item_style",
				Common.configure_item_style).commit();
		preferences.edit().putInt("configure_item_iconshow",
				Common.configure_item_iconshow).commit();
		preferences.edit().putInt("configure_item_textsize",
				Common.configure_item_textsize).commit();
		preferences.edit().putInt("configure_item_timeshow",
				Common.configure_item_timeshow).commit();
		preferences.edit().putInt("configure_item_theme",
				Common.configure_item_theme).commit();
	}

	/**
	 * Stores the toolbar in the static field shared by every handler.
	 */
	public static void setLToolbar(LToolBar lToolBar) {
		LMoreHandler.lToolBar = lToolBar;
	}

	/**
	 * Shows the badge on the cell and the toolbar popup at slot 4; it does not touch marks or
	 * infoCount, so callers pair it with mark for the badge to be cleared later.
	 */
	public void setInfo(ID id, Drawable drawable, String info, int size) {
		((CellView) views[getIndex(id)]).setInfo(drawable, info, size);
		lToolBar.setPopupInfo(4, lSkin.getMiniIconInfo());
	}

	/**
	 * Called through the registration made in initDatas; cell backgrounds are not re-read here, so
	 * they keep the drawables fetched at construction.
	 */
	@Override
	public void updateSkin() {
	}

}

/*
 * Lists the stored users in a dialog and, when one is tapped, switches the shown timetable to that
 * user's latest term and then dismisses the dialog. onCreate builds the view in a fixed order:
 * data, then the inflated list, then its adapter, then its click listener. The adapter needs
 * userName, and the listener needs userIds and context. onCreateDialog only wraps that prebuilt
 * view. Both a user tap and a cancel end in onFinishListener.onFinish, which does nothing until a
 * caller sets its own listener.
 */
package com.garvador.app.TimetableWidget.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvador.app.TimetableWidget.Activity.LCourseList;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.WidgetFrameInterface;

public class ChooseUserFragment extends DialogFragment implements WidgetFrameInterface {

	private View view;
	private ListView listView;

	private Context context;
	private String[] userName;
	private int[] userIds;

	private OnFinishListener onFinishListener = new OnFinishListener() {
		@Override
		public void onFinish() {

		}
	};

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			onFinishListener.onFinish();
		}
	};

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onFinishListener.onFinish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.Sherlock___Theme_Dialog);
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.string_userterm_change_user).setView(view)
				.setIcon(R.drawable.person).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Super runs first, then the listener reports the cancel as a finish, the same signal a
		// user tap sends.
		super.onCancel(dialog);
		onCancelListener.onCancel(dialog);
	}

	private void setListviewListener() {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list position indexes userIds directly, so userName must be in the same
				// order as userIds; for example, tapping row 1 picks userIds[1].
				int userId = userIds[arg2];
				int termId = CommonConfigure.getLatestTermId(context, userId);
				LCourseList.changeTermToDisplay(context, userId, termId);
				// Calling dismiss directly does not go through onCancel, so onFinish is called
				// here explicitly to give exactly one notification per tap.
				dismiss();
				onFinishListener.onFinish();
			}
		};

		listView.setOnItemClickListener(onItemClickListener);
	}

	private void setListviewData() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, userName);
		listView.setAdapter(arrayAdapter);
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public interface OnFinishListener {
		public void onFinish();
	}

	@Override
	public void initDatas() {
		context = getActivity();
		userIds = CommonConfigure.getUserID(context);
		userName = CommonConfigure.getUsername(context, userIds);
	}

	@Override
	public void initWidgets() {
		view = View.inflate(getActivity(), R.layout.layout_select_user, null);
		listView = (ListView) view.findViewById(R.id.select_user_listView);
	}

	@Override
	public void initWidgetsData() {
		setListviewData();
	}

	@Override
	public void initWidgetsListener() {
		setListviewListener();
	}

}

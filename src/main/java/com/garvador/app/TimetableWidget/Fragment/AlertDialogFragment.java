/*
 * Shows a single-choice list of alert options, with the checked row taken from
 * Common.configure_alert_all. Tapping a row saves its index right away, in the "Configure"
 * preferences and in that static field, so the choice stays even if the dialog is then dismissed
 * another way. The OK button only calls Common.refreshService with the hosting activity.
 */
package com.garvador.app.TimetableWidget.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonAlert;
import com.garvador.app.TimetableWidget.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

	public AlertDialogFragment() {
		super();
		// The dialog type is set in the constructor so it is fixed before any lifecycle call
		// builds the dialog.
		setDialogType(DialogType.AlertDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
		builder.setTitle(R.string.string_more_alert_setting);
		builder.setPositiveButton(android.R.string.ok, onClickListenerOK);
		preparBuide(builder);
		return builder.create();
	}

	protected void preparBuide(AlertDialog.Builder alertDialog) {
		String[] datas = getResources().getStringArray(R.array.strings_alert);
		// The which index given to onClickListener is the row's position in strings_alert, so
		// stored values run from 0 to the array length minus one.
		alertDialog.setSingleChoiceItems(datas, Common.configure_alert_all, onClickListener);
	}

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences sp = getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
			sp.edit().putInt(CommonAlert.configure_alert_all, which).commit();
			Common.configure_alert_all = which;
		}
	};

	private DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Common.refreshService(getActivity());
		}
	};

}

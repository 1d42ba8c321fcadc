/*
 * Shows a single-choice list of profile options from strings_profile, with the checked row taken
 * from Common.configure_profile_all. Tapping a row saves its index right away, under
 * "configure_profile_all" in the "Configure" preferences and in that static field, so dismissing
 * the dialog another way does not undo it. OK only calls Common.refreshService with the hosting
 * activity.
 */
package com.garvador.app.TimetableWidget.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

/**
 * 静音配置面板
 */
public class ProfileDialogFragment extends DialogFragment {

	private boolean profileSwitch = false;
	private int profile_setting = 0;

	public ProfileDialogFragment() {
		super();
		setDialogType(DialogType.AlertDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are read before super.onCreate. Missing keys give true for configure_profile
		// and 0 for configure_profilesetting.
		SharedPreferences sp = getActivity().getSharedPreferences("Configure",
				Context.MODE_PRIVATE);
		profileSwitch = sp.getBoolean(Common.configure_profile, true);
		profile_setting = sp.getInt(Common.configure_profilesetting, 0);

		super.onCreate(savedInstanceState);
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
		builder.setTitle(R.string.string_more_profile_setting);
		preparBuild(builder);
		builder.setPositiveButton(android.R.string.ok, onClickListenerOK);
		return builder.create();
	}

	protected void preparBuild(AlertDialog.Builder builder) {
		String[] data = getResources().getStringArray(R.array.strings_profile);
		// The checked row comes from the static field, not from the preferences read in onCreate,
		// so it shows the last value saved to that field in this process.
		builder.setSingleChoiceItems(data, Common.configure_profile_all, onClickListener);
	}

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences sp = getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
			sp.edit().putInt("configure_profile_all", which).commit();
			Common.configure_profile_all = which;
		}
	};

	private DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Common.refreshService(getActivity());
		}
	};
}

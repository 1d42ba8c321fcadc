// Stand-in for HoloEverywhere's org.holoeverywhere.app.DialogFragment: the support-v4 DialogFragment with HoloEverywhere's extra calls.
package org.holoeverywhere.app;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DialogFragment extends android.support.v4.app.DialogFragment {

	public enum DialogType {
		AlertDialog
	}

	private DialogType dialogType;

	public void setDialogType(DialogType type) {
		dialogType = type;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialogType == DialogType.AlertDialog) {
			return new AlertDialog.Builder(getSupportActivity()).create();
		}
		return super.onCreateDialog(savedInstanceState);
	}

	public FragmentActivity getSupportActivity() {
		return getActivity();
	}

	public SharedPreferences getSharedPreferences(String name, int mode) {
		return getActivity().getSharedPreferences(name, mode);
	}

	public void show(Activity activity) {
		show(activity.getSupportFragmentManager(), null);
	}
}

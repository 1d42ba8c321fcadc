/*
 * Shows an alert dialog with one text field and an OK button, and on OK passes any non-empty text
 * to the OnPasswordChangeListener that was set. The text field is created in onCreateDialog and
 * read later by the click handler. The listener starts as a no-op, so OK works even when no
 * listener has been set.
 */
package com.garvador.app.TimetableWidget.UserCenter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.garvador.app.TimetableWidget.LEditText4;
import com.garvador.app.TimetableWidget.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

public class ResetPswDialogFragment extends DialogFragment {
	/**
	 * Created anew in each onCreateDialog call and read by the OK handler, so it is null until the
	 * dialog has been built.
	 */
	private LEditText4 lEditText4;
	private DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				// Empty input is dropped silently: the dialog closes and the listener is not
				// called.
				if (!"".equals(lEditText4.getEditableText().toString())) {
					onPasswordChangeListener.changePassword(lEditText4.getEditableText().toString());
				}
				break;
			}
		}
	};
	public ResetPswDialogFragment() {
		setDialogType(DialogType.AlertDialog);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder= new AlertDialog.Builder(getSupportActivity());
		builder.setTitle(R.string.string_title_input_psw);
		lEditText4=new LEditText4(getActivity());
		lEditText4.setHint(R.string.string_hint_input_psw);
		builder.setView(lEditText4);
		// With no cancel listener, dismissing the dialog by cancelling never reaches
		// changePassword.
		builder.setOnCancelListener(null);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		return builder.create();
	}
	
	/**
	 * OnPasswordChangeListener 接口,当修改密码时发生
	 */
	public interface OnPasswordChangeListener{
		public void changePassword(String userPassword);
	}
	
	public void setOnPasswordChangeListener(OnPasswordChangeListener onPasswordChangeListener){
		this.onPasswordChangeListener=onPasswordChangeListener;
	}
	/**
	 * No-op default, so onClick can call changePassword without a null check when
	 * setOnPasswordChangeListener was never called.
	 */
	private OnPasswordChangeListener onPasswordChangeListener=new OnPasswordChangeListener() {
		@Override
		public void changePassword(String userPassword) {
		}
	};
}

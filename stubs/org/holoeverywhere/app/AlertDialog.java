// Stand-in for HoloEverywhere's org.holoeverywhere.app.AlertDialog: the framework AlertDialog, with a Builder that sets up the dialog it makes.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private final AlertDialog dialog;

		public Builder(Context context) {
			this.context = context;
			// The dialog is made once here and create() returns this same dialog each time, where
			// the framework Builder makes a new one per call.
			dialog = new AlertDialog(context);
		}

		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public Builder setTitle(CharSequence title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public Builder setMessage(CharSequence message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setIcon(int iconId) {
			dialog.setIcon(iconId);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, context.getText(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, context.getText(textId), listener);
			return this;
		}

		/** A list with one row checked; a click checks that row and tells the listener its index. */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				final DialogInterface.OnClickListener listener) {
			ListView list = new ListView(context);
			list.setAdapter(new ArrayAdapter<CharSequence>(context,
					android.R.layout.simple_list_item_single_choice, items));
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (checkedItem >= 0) {
				list.setItemChecked(checkedItem, true);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onClick(dialog, position);
					}
				}
			});
			// The list is the dialog's view, so any setView call replaces it or is replaced by it;
			// the framework keeps a list and a custom view apart.
			dialog.setView(list);
			return this;
		}

		public Builder setView(View view) {
			dialog.setView(view);
			return this;
		}

		public Builder setView(View view, int left, int top, int right, int bottom) {
			dialog.setView(view, left, top, right, bottom);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			dialog.setOnCancelListener(listener);
			return this;
		}

		public AlertDialog create() {
			return dialog;
		}
	}
}

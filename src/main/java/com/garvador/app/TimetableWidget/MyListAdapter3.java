/*
 * Shows an editable list of time slots, each holding a begin and end hour and minute, and lets the
 * user add, edit and delete slots through two reusable dialogs. Each row's time button opens a
 * dialog with begin and end time pickers, and the row's image button opens a delete confirmation.
 * The dialogs, picker listeners and button listeners share the fields index and isEdit, which
 * record which row is open and whether it was just appended, and timepick, which holds back picker
 * events. After each committed change, modifyClassCount recounts the slots into static counters on
 * Common, and applyChange refreshes the list.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Timetable.Utils.CommonClass.class_inclass_time;
import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TimePicker;

public class MyListAdapter3 extends BaseAdapter {
	private String Tag = "MyListAdapter3";
	private ArrayList<class_inclass_time> arrayList_inclasstime = null;
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private AlertDialog alertDialog = null;
	private AlertDialog alertDialog2 = null;
	private String SDKVERSION;
	private View view = null;
	/**
	 * False only while a slot appended by addTime is open, so Cancel knows to drop the last
	 * element; opening an existing row sets it back to true.
	 */
	private boolean isEdit = true;
	/**
	 * Row the open edit or delete dialog acts on; showDialog and showDeleteClass set it before
	 * showing their dialog.
	 */
	private int index = -1;
	private Typeface typeface = null;
	private TabHost tabHost;
	private String begin, end;
	private LSkin lSkin;
	private TextView tab1, tab2;
	private TimePicker timePicker_begin, timePicker_end;
	private boolean isFirst = true;
	/**
	 * Counts picker change events while showDialog fills the pickers; the listener ignores events
	 * until this reaches 4.
	 */
	private int timepick = 0;
	private boolean isNeedModifyTime = true;
	/**
	 * Drives the minute snapping cycle in the picker listener; -1 means no event since the last
	 * tab switch.
	 */
	private int timechangedcount = -1;
	private int hour = 0, lastminute = 0;

	public MyListAdapter3() {

	}

	/**
	 * An empty list gets four default slots added to the caller's own list, and the counters and
	 * display are updated before the dialogs are built.
	 */
	public MyListAdapter3(Context context,
			ArrayList<class_inclass_time> arrayList_inclasstime) {
		this.context = context;
		if (arrayList_inclasstime.size() == 0) {
			class_inclass_time temp = null;
			temp = new class_inclass_time(8, 9, 0, 0);
			arrayList_inclasstime.add(temp);
			temp = new class_inclass_time(10, 11, 0, 0);
			arrayList_inclasstime.add(temp);
			temp = new class_inclass_time(15, 16, 0, 0);
			arrayList_inclasstime.add(temp);
			temp = new class_inclass_time(17, 18, 0, 0);
			arrayList_inclasstime.add(temp);
			this.arrayList_inclasstime = arrayList_inclasstime;
			modifyClassCount();
			applyChange();
		}
		this.arrayList_inclasstime = arrayList_inclasstime;
		layoutInflater = layoutInflater.from(context);
		typeface = Typeface.createFromAsset(context.getAssets(),
				Common.flag_font_icon);
		// Order matters: initData inflates the dialog view that initDialogWidgets searches, and
		// the listeners need the pickers found there.
		initData();
		initDialogWidgets();
		initDialogListener();
	}

	@Override
	public int getCount() {
		Log.d(Tag, "Count= " + arrayList_inclasstime.size());
		return arrayList_inclasstime.size();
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
		item_widget item;
		Log.d(Tag, "position= " + position);
		// Uses a view holder: a row view is inflated and searched once, then reused through its
		// tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_layout3, null);
			item = new item_widget();
			item.id = position;
			item.button01 = (Button) convertView
					.findViewById(R.id.item3_Button01);
			item.textView01 = (TextView) convertView
					.findViewById(R.id.item3_TextView01);
			item.textView02 = (TextView) convertView
					.findViewById(R.id.item3_TextView02);
			item.textView03 = (TextView) convertView
					.findViewById(R.id.item3_TextView03);
			item.toggleButton = (ImageButton) convertView
					.findViewById(R.id.item3_ToggleButton01);
			convertView.setTag(item);
		} else {
			item = (item_widget) convertView.getTag();
		}
		// Listeners are rebound on every call because a recycled row view may now show a different
		// position.
		setButtonListener(item.button01, position);
		setToggleButtonListener(item.toggleButton, position);
		item.button01.setText(arrayList_inclasstime.get(position)
				.getInclassTime());
		item.textView02.setTypeface(typeface);
		item.textView02.setText(String.valueOf(position + 1));
		item.textView03.setTypeface(typeface);
		item.textView03.setText(Common.getNowInclassTimeMark(position));
		return convertView;
	}

	private void initData() {
		SDKVERSION = android.os.Build.VERSION.SDK;
		begin = context.getResources().getString(R.string.string_inclass_begin);
		end = context.getResources().getString(R.string.string_inclass_end);
		if (SDKVERSION == "3") {
			view = layoutInflater.inflate(R.layout.dialog_layout3, null);
		} else {
			// Builds two tabs, begin and end, each with a small text indicator; the first tab
			// starts selected with the matching background.
			view = layoutInflater.inflate(R.layout.tab_timesetting, null);

			try {
				tab1 = (TextView) LayoutInflater.from(context).inflate(
						R.layout.minitab, null);
				tab1.setText(begin);
				tab2 = (TextView) LayoutInflater.from(context).inflate(
						R.layout.minitab, null);
				tab2.setText(end);
				tabHost = (TabHost) view.findViewById(R.id.tabhost);
				tabHost.setup();
				tabHost.addTab(tabHost.newTabSpec("tab_1").setContent(R.id.tab1)
						.setIndicator(tab1));
				tabHost.addTab(tabHost.newTabSpec("tab_2").setContent(R.id.tab2)
						.setIndicator(tab2));

				tabHost.setCurrentTab(0);
				tab1.setBackgroundResource(R.drawable.fragment_select_statu);
				tab2.setBackgroundResource(R.drawable.fragment_unselect_statu);
				setTabhostListener(tabHost);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Edit dialog; the back-key cancel goes through the same Cancel handler, so an unconfirmed
		// new slot is removed either way.
		alertDialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton(R.string.dialog_positive_button,
						onClickListener_OK)
				.setNegativeButton(R.string.dialog_negative_button,
						onClickListener_Cancle)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onClickListener_Cancle.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}).create();
		// Delete confirmation dialog; its message is set per row in showDeleteClass.
		alertDialog2 = new AlertDialog.Builder(context)
				.setPositiveButton(R.string.dialog_positive_button,
						onClickListener2_ok)
				.setNegativeButton(R.string.dialog_negative_button, null)
				.setTitle(R.string.timesetting_string_title_dialog_delete_class)
				.create();
		lSkin = (LSkin) context.getApplicationContext();
	}

	private void initDialogWidgets() {
		timePicker_begin = (TimePicker) view.findViewById(R.id.TimePicker01);
		timePicker_end = (TimePicker) view.findViewById(R.id.TimePicker02);
	}

	private void initDialogListener() {
		setTimePickerListener(timePicker_begin, -1);
		setTimePickerListener(timePicker_end, -1);
	}

	private void setButtonListener(Button button, int flag) {
		// A new listener per bind, carrying the row position that its click will open.
		myListener click = new myListener();
		click.id = flag;
		Log.d(Tag, "flag= " + flag);
		button.setOnClickListener(click);
	}

	private void setTabhostListener(final TabHost tabHost) {
		if (SDKVERSION != "3") {
			TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					for (int i = 0; i < tabHost.getChildCount(); i++) {
						// A tab switch restarts the snapping cycle, so the next picker event is
						// always snapped.
						timechangedcount = -1;
						isNeedModifyTime = true;
						if (tabHost.getCurrentTab() == 0) {
							tab1.setBackgroundResource(R.drawable.fragment_select_statu);
						} else {
							tab1.setBackgroundResource(R.drawable.fragment_unselect_statu);
						}

						if (tabHost.getCurrentTab() == 1) {
							tab2.setBackgroundResource(R.drawable.fragment_select_statu);
						} else {
							tab2.setBackgroundResource(R.drawable.fragment_unselect_statu);
						}
					}
				}
			};
			tabHost.setOnTabChangedListener(onTabChangeListener);
		}
	}

	private void setTimePickerListener(TimePicker timePicker, int flag) {
		TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				Log.d(Tag, "onTimeChanged");
				try {
					// skip the change events fired while showDialog fills in the pickers
					if (timepick < 4) {
						timepick++;
					} else {

						if (!Common.configure_time_assist) {
							modifyInclassTime(view, hourOfDay, minute);
						} else {
							// With the assist on, an hour change after the cycle has started only
							// updates the label and keeps the minute.
							if (hour != hourOfDay
									&& timechangedcount != -1) {
								hour = hourOfDay;
								modifyInclassTime(view, hourOfDay, minute);
							} else {
								// From -1 the counter runs 0, 1, 2→0, 1, 2→0, so the first two
								// events snap and after that snapping alternates on and off.
								timechangedcount++;
								if (timechangedcount == 1) {
									isNeedModifyTime = true;
								}
								if (timechangedcount == 2) {
									timechangedcount = 0;
									isNeedModifyTime = false;
								}
								if (isNeedModifyTime) {
									// snap the minute to a multiple of five
									int tempminute = minute / 5;
									// Moving up rounds to the next multiple of five and moving
									// down rounds down: minute 7 after 5 gives 10, minute 3 after
									// 5 gives 0, and 59 always gives 55.
									if ((minute > lastminute)
											&& minute != 59) {
										tempminute = (tempminute + 1) * 5;
									} else {
										tempminute = tempminute * 5;
									}
									// Kept modulo 60 so that rounding 56 up to 60 sets the picker
									// to 0.
									lastminute = tempminute % 60;
									view.setCurrentMinute(tempminute % 60);
									modifyInclassTime(view, hourOfDay,
											tempminute);
									hour = hourOfDay;
								}

							}

						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		timePicker.setOnTimeChangedListener(onTimeChangedListener);
	}

	private void setToggleButtonListener(ImageButton toggleButton,
			final int flag) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteClass(flag);
			}
		};
		toggleButton.setOnClickListener(onClickListener);
	}

	private void modifyInclassTime(View view, int hourofday, int minutes) {
		// Builds a throwaway slot from total minutes, for example 9:30 as 570, with -1 for the
		// unused side, only to format the tab label.
		if (view.equals(timePicker_begin)) {
			try {
				class_inclass_time tempTime = new class_inclass_time(
						hourofday * 60 + minutes, -1);
				if (SDKVERSION != "3") {
					tab1.setText(begin + " "
							+ tempTime.getBeginString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (view.equals(timePicker_end)) {
			class_inclass_time tempTime = new class_inclass_time(-1,
					hourofday * 60 + minutes);
			if (SDKVERSION != "3") {
				tab2.setText(end + " "
						+ tempTime.getEndString());
			}
		}
	}

	private DialogInterface.OnClickListener onClickListener_OK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Resets the event gate so that the next showDialog counts its picker fills again.
			isFirst = true;
			timepick = 0;
			class_inclass_time inclass_time = new class_inclass_time(-1, -1);
			try {
				inclass_time.inclass_begin_hour = timePicker_begin
						.getCurrentHour();
				inclass_time.inclass_begin_minute = timePicker_begin
						.getCurrentMinute();
				inclass_time.inclass_end_hour = timePicker_end.getCurrentHour();
				inclass_time.inclass_end_minute = timePicker_end
						.getCurrentMinute();
				Log.d(Tag, "remodify");
			} catch (Exception ex) {
				ex.printStackTrace();

			}
			// A slot that does not end after it begins is dropped, whether it was new or an
			// existing row.
			if (inclass_time.getClassBeginTime() >= inclass_time
					.getClassEndTime()) {
				arrayList_inclasstime.remove(index);
				isEdit = false;
				modifyClassCount();
				applyChange();
				Toast.makeText(context,
						R.string.string_timesetting_add_error_begin_gt_end,
						Toast.LENGTH_LONG).show();
			} else {
				isEdit = true;
				// modifyTime commits the slot and sorts the list only if it fits; an overlapping
				// slot is removed instead.
				if (modifyTime(index, inclass_time)) {
					modifyClassCount();
					applyChange();
				} else {
					Toast.makeText(
							context,
							R.string.string_timesetting_add_error_incompatible,
							Toast.LENGTH_LONG).show();
					arrayList_inclasstime.remove(index);
					isEdit = false;
					modifyClassCount();
					applyChange();
				}
			}
			Log.d(Tag, "OK");
		}
	};

	private DialogInterface.OnClickListener onClickListener_Cancle = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// addTime appends at the end, so removing the last element drops the unconfirmed new
			// slot.
			if (!isEdit) {
				try {
					arrayList_inclasstime
							.remove(arrayList_inclasstime.size() - 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				applyChange();
			}
			isEdit = true;
			Log.d(Tag, "Cancle");
		}
	};

	/**
	 * Tests the change on a shallow clone first, so the real list stays untouched when the slots
	 * would overlap.
	 */
	private boolean modifyTime(int index, class_inclass_time inclass_time) {
		ArrayList<class_inclass_time> tempInclass_times = (ArrayList<class_inclass_time>) arrayList_inclasstime
				.clone();
		if (index < tempInclass_times.size())
			tempInclass_times.set(index, inclass_time);
		Collections.sort(tempInclass_times, comparator);
		// After sorting by begin, each slot must begin no earlier than the previous one ends. A
		// slot ending at 9:00 followed by one beginning at 9:00 passes, but one beginning at 8:59
		// fails.
		for (int i = 1; i < tempInclass_times.size(); i++) {
			if (tempInclass_times.get(i).getClassBeginTime() < tempInclass_times
					.get(i - 1).getClassEndTime()) {
				return false;
			}
		}
		arrayList_inclasstime.set(index, inclass_time);
		Collections.sort(arrayList_inclasstime, comparator);
		return true;
	}

	/**
	 * Sorts ascending by begin time, using the difference of the two values.
	 */
	private Comparator<class_inclass_time> comparator = new Comparator<class_inclass_time>() {

		@Override
		public int compare(class_inclass_time lhs, class_inclass_time rhs) {
			return lhs.getClassBeginTime() - rhs.getClassBeginTime();
		}
	};

	/**
	 * Loads the slot into both pickers and both tab labels, then sets timepick to 4 so that later
	 * user changes are handled; a bad index lands in the catch and shows an error toast.
	 */
	private void showDialog(int index) {
		timepick = 0;
		Log.d(Tag, "index= " + index);
		this.index = index;
		try {
			tabHost.setCurrentTab(0);
			class_inclass_time inclass_time = arrayList_inclasstime.get(index);
			timePicker_begin.setCurrentHour(inclass_time.inclass_begin_hour);
			timePicker_begin
					.setCurrentMinute(inclass_time.inclass_begin_minute);
			if (SDKVERSION != "3") {
				tab1.setBackgroundResource(R.drawable.fragment_select_statu);
				tab1.setText(begin + " "
						+ inclass_time.getBeginString());
				tab2.setText(end + " "
						+ inclass_time.getEndString());
			}
			timePicker_end.setCurrentHour(inclass_time.inclass_end_hour);
			timePicker_end.setCurrentMinute(inclass_time.inclass_end_minute);
			// Set after the four setter calls so that any change events they fired were absorbed
			// by the counter.
			timepick = 4;
			Log.d(Tag, "begin string " + inclass_time.getBeginString());
			Log.d(Tag,
					"time begin at " + timePicker_begin.getCurrentHour() + ":"
							+ timePicker_begin.getCurrentMinute());
			alertDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.string_timesetting_error_index_error),
					1000).show();
		}
	}

	private void showDeleteClass(int index) {
		this.index = index;
		// The slot text in the warning comes from the shared CommonDatas list, not from this
		// adapter's list.
		String temp = CommonDatas.arrayList_inclasstimes.get(index)
				.getInclassTime();
		String warning_string = context
				.getResources()
				.getString(
						R.string.timesetting_string_title_warning_delete_class)
				+ temp;
		alertDialog2.setMessage(warning_string);
		alertDialog2.show();
	}

	private DialogInterface.OnClickListener onClickListener2_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes the row chosen in showDeleteClass and recounts the slots before refreshing.
			arrayList_inclasstime.remove(index);
			isEdit = true;
			modifyClassCount();
			applyChange();
		}
	};

	/**
	 * View holder keeping one row's child views so getView does not search for them again.
	 */
	private class item_widget {
		public int id;
		public Button button01;
		public TextView textView01;
		public TextView textView02;
		public TextView textView03;
		public ImageButton toggleButton;
	}

	private class myListener implements View.OnClickListener {
		public int id = -1;

		@Override
		public void onClick(View v) {
			// Marks an existing row, so cancelling its dialog leaves the list unchanged.
			isEdit = true;
			showDialog(id);
			Log.d(Tag, "Id= " + id);
		}
	}

	public void addTime() {
		// Appends a placeholder slot and opens it. Cancel removes it again, and OK keeps it only
		// if it is valid and does not overlap.
		isEdit = false;
		class_inclass_time temp = new class_inclass_time(12, 12, 0, 0);
		arrayList_inclasstime.add(temp);
		showDialog(arrayList_inclasstime.size() - 1);
	}

	public void applyChange() {
		Log.d(Tag, "course count= " + arrayList_inclasstime.size());
		notifyDataSetChanged();
	}

	/**
	 * Each counter starts at -1, so a group with n slots ends at n-1 and an empty group stays -1.
	 * The four default slots begin at hours 8, 10, 15 and 17, which gives morning 1, afternoon 1
	 * and night -1.
	 */
	private void modifyClassCount() {
		Common.configure_am_classcount = -1;
		Common.configure_pm_classcount = -1;
		Common.configure_night_classcount = -1;
		for (int i = 0; i < arrayList_inclasstime.size(); i++) {
			int temp = arrayList_inclasstime.get(i).inclass_begin_hour;
			// Begin hours up to 11 count as morning, 12 to 17 as afternoon, and 18 or later as
			// night.
			if (temp <= 11) {
				Common.configure_am_classcount++;
			} else if (temp <= 17) {
				Common.configure_pm_classcount++;
			} else {
				Common.configure_night_classcount++;
			}
		}
	}
}

/*
 * A button that shows one course time slot and lets the user edit it through dialogs. Clicking it
 * fires the begin listener and opens an edit dialog with spinners for the weekday and the class
 * period, a text field for the classroom, and a button that opens a second dialog for the week
 * range and frequency. The fields week_index, day_index, week_from, week_to, frequency and
 * classroom are shared by both dialogs and by the button's own label, which setDatas rebuilds.
 * Pressing OK the first time also fires the add listener.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Its label is a default string until setDatas runs, then "weekday+period weeks" on one line and
 * the classroom on the next.
 */
public class LCourseSchedule extends Button
{
	/**接口,要在添加课程前被调用*/
	public interface onAddBeginListener
	{
		/**在添加课程前被调用*/
		public void onAddBegin();
	}

	/**接口,要在添加课程的确定按钮被按下时调用*/
	public interface OnAddListener
	{
		/**在添加课程的确定按钮被按下时调用*/
		public void onAdd();
	}

	public interface OnWeekSelectListener
	{
		public void onWeekSelected(int week_from, int week_to, int frequency);
	}

	/**
	 * The default listeners do nothing, so callers never need a null check before firing them.
	 */
	private OnAddListener onAddListener = new OnAddListener()
	{
		@Override
		public void onAdd()
		{
			/**空的实现*/
		}
	};

	private onAddBeginListener onAddBeginListener = new onAddBeginListener()
	{
		@Override
		public void onAddBegin()
		{
			/**空的实现*/
		}
	};

	private String classroom = "";

	private LSkin lSkin = null;

	private Context context;

	/**该课程在星期几*/
	private int week_index = 0;
	/**该课程是第几节课*/
	private int day_index = 0;
	/**是不是新增课程*/
	private boolean isAdd = true;

	/**
	 * Week indices are zero-based and are shown to the user plus one; week_to starts at the
	 * configured week count.
	 */
	private int week_from = 0;
	private int week_to = Common.configure_week_count;
	private int frequency = 0;

	public LCourseSchedule(Context context)
	{
		super(context);
		this.context = context;
		// initWidgets must run before initWidgetsData, because the text color is read from the
		// lSkin it sets.
		initWidgets();
		initWidgetsListener();
		initWidgetsData();
	}

	public LCourseSchedule(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initWidgets();
		initWidgetsListener();
		initWidgetsData();
	}

	public LCourseSchedule(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initWidgets();
		initWidgetsListener();
		initWidgetsData();
	}

	private void initWidgets()
	{
		// The application object must be an LSkin, otherwise this cast throws while the view is
		// being built.
		lSkin = (LSkin) context.getApplicationContext();
		setCompoundDrawables(null, null, lSkin.getScheduleRightDrawable(), null);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	private void initWidgetsData()
	{
		setText(R.string.string_courseedit_schedule_default);
		setTextColor(lSkin.color_textcolor);
	}

	private void initWidgetsListener()
	{
		setButtonListener(this);
	}

	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		super.setBackgroundDrawable(d);
	}

	/**
	 * Stores every value, then refreshes the label and clears isAdd through the private
	 * setDatas().
	 */
	public void setDatas(int week_from, int week_to, int frequency, int week_index, int day_index, String classroom)
	{
		this.week_index = week_index;
		this.day_index = day_index;
		this.classroom = classroom;
		this.week_from = week_from;
		this.week_to = week_to;
		this.frequency = frequency;
		setDatas();
	}

	/**
	 * Only stores the value; the label keeps the old classroom until setDatas runs again.
	 */
	public void setClassroom(String classroom)
	{
		this.classroom = classroom;
	}

	public String getClassroom()
	{
		return classroom;
	}

	private void onClickAddInclass(View view)
	{
		// Fired before the dialog is built, so a listener sees the state from before any edit.
		onAddBeginListener.onAddBegin();

		final LMyDialog alertDialog = new LMyDialog(context);
		alertDialog.setTitle(R.string.button_title_edit);
		View addiclassView = LayoutInflater.from(context).inflate(R.layout.dialog_addinclass, null);
		alertDialog.setView(addiclassView);

		final LSpinner spinner_week = (LSpinner) addiclassView.findViewById(R.id.dialog_addinclass_spinner_week);
		ArrayList<String> datas = new ArrayList<String>(Arrays.asList(Common.strings_week));
		spinner_week.setData(datas);
		spinner_week.setSelected(week_index);

		final Button button = (Button) addiclassView.findViewById(R.id.dialog_addinclass_button_week);
		// The week button writes its choices straight into this object's week fields, even if this
		// outer dialog is later cancelled.
		setDialogButtonListener(button);
		button.setBackgroundDrawable(lSkin.getButtonBackground());
		button.setCompoundDrawables(null, null, lSkin.getScheduleRightDrawable(), null);
		button.setTextColor(lSkin.color_textcolor);
		try
		{
			button.setText(getWeekStringRich(week_from, week_to, frequency));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Fallback when the rich string cannot be built: the range restarts at week 0 and ends
			// at the stored "configure_week_count" preference (20 when absent), which is then
			// written back.
			week_from = 0;
			week_to = context.getSharedPreferences("Configure", Context.MODE_PRIVATE).getInt("configure_week_count", 20);
			context.getSharedPreferences("Configure", Context.MODE_PRIVATE).edit().putInt("configure_week_count", week_to).commit();
			button.setText(getWeekStringRich(week_from, week_to, frequency));
		}

		final LSpinner spinner_day = (LSpinner) addiclassView.findViewById(R.id.dialog_addinclass_spinner_day);

		/**显示课序号码  */
		if (!spinner_day.setData(Common.strings_day_ArrayList))
		{
			ArrayList<String> datas_day = new ArrayList<String>();
			// Numbered periods are used when setData rejects the named list, e.g. a day class
			// count of 4 gives "1", "2", "3", "4".
			for (int i = 0; i < Common.configure_day_classcount; i++)
			{
				datas_day.add("" + (i + 1));
			}
			spinner_day.setData(datas_day);
			spinner_day.setSelected(day_index);
		}
		/**显示课序内容  */
		else
		{
			spinner_day.setSelected(day_index);
		}

		final LEditText lEditText = (LEditText) addiclassView.findViewById(R.id.lEditText1);
		lEditText.setText(classroom);

		Button buttonOK = new Button(context);
		buttonOK.setText(R.string.string_courseedit_ok);
		buttonOK.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				week_index = spinner_week.getSelect();
				day_index = spinner_day.getSelect();
				classroom = lEditText.getText().toString();
				/**如果是新添加课程,那么调用"OnAddListener"接口*/
				if (isAdd)
				{
					onAddListener.onAdd();
				}
				setDatas();
				alertDialog.dismiss();
			}
		});

		Button buttonCancel = new Button(context);
		buttonCancel.setText(R.string.string_courseedit_cancle);
		buttonCancel.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});

		// Cancel is added before OK, so it comes first in the dialog's button row.
		alertDialog.addButton(buttonCancel);
		alertDialog.addButton(buttonOK);
		alertDialog.show();

	}

	public int getWeekIndex()
	{
		return week_index;
	}

	public int getDayIndex()
	{
		return day_index;
	}

	public int getWeekFrom()
	{
		return week_from;
	}

	public int getWeekTo()
	{
		return week_to;
	}

	public int getFrequency()
	{
		return frequency;
	}

	/**设置课程信息为从外部Datas传输过来的数据*/
	private void setDatas()
	{
		// From this point, showing data counts as editing an existing course rather than adding a
		// new one.
		isAdd = false;
		/**星期几和第几节课的字符串*/
		String weekday = Common.getWeekNoOrder(week_index) + Common.getInclassInfo(day_index);
		/**重新加工数据,并显示 */
		String title = weekday + " " + getWeekStringSimple(week_from, week_to, frequency);
		setText(title + "\n" + classroom);
		setTextColor(lSkin.color_textcolor);
	}

	/**设置课程表每一项的事件监听器
	 * @param button
	 * */
	private void setButtonListener(Button button)
	{
		OnClickListener onClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickAddInclass(v);
			}
		};
		button.setOnClickListener(onClickListener);
	}

	/**
	 * 设置课程的添加按钮被按下时予以处理的接口
	 * @param onAddBeginListener
	 */
	public void setOnAddBeginListener(onAddBeginListener onAddBeginListener)
	{
		this.onAddBeginListener = onAddBeginListener;
	}

	/**
	 * 设置课程的确定按钮被按下时予以处理的接口
	 * @param onAddListener
	 */
	public void setOnAddListener(OnAddListener onAddListener)
	{
		this.onAddListener = onAddListener;
	}

	private void setDialogButtonListener(final Button button)
	{
		// The callback copies the chosen range into this object and relabels the dialog's week
		// button using the rich format.
		final OnWeekSelectListener onWeekSelectListener = new OnWeekSelectListener()
		{

			@Override
			public void onWeekSelected(int week_from, int week_to, int frequency)
			{
				LCourseSchedule.this.week_from = week_from;
				LCourseSchedule.this.week_to = week_to;
				LCourseSchedule.this.frequency = frequency;
				button.setText(getWeekStringRich(week_from, week_to, frequency));
			}
		};
		OnClickListener onClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getWeek(onWeekSelectListener);
			}
		};
		button.setOnClickListener(onClickListener);
	}

	/**
	 * Opens the week-range dialog with its three spinners set to the current values. OK stores the
	 * chosen values in the fields and passes them to the given listener; Cancel changes nothing.
	 */
	public void getWeek(final OnWeekSelectListener onWeekSelectListener)
	{

		final LMyDialog myDialogWeek = new LMyDialog(context);
		myDialogWeek.setTitle(R.string.button_title_edit);
		View addInclassWeek = LayoutInflater.from(context).inflate(R.layout.dialog_addinclass_week, null);
		myDialogWeek.setView(addInclassWeek);

		final LSpinner spinner_week_from = (LSpinner) addInclassWeek.findViewById(R.id.dialog_addinclass_week_lSpinner_week_from);
		spinner_week_from.setData(new ArrayList<String>(Arrays.asList(Common.strings_weeks)));
		spinner_week_from.setSelected(week_from);
		// Both week spinners get configure_week_count + 1 as their data count.
		spinner_week_from.setDataCount(Common.configure_week_count + 1);

		final LSpinner spinner_week_to = (LSpinner) addInclassWeek.findViewById(R.id.dialog_addinclass_week_lSpinner_week_to);
		spinner_week_to.setData(new ArrayList<String>(Arrays.asList(Common.strings_weeks)));
		spinner_week_to.setSelected(week_to);
		spinner_week_to.setDataCount(Common.configure_week_count + 1);

		final LSpinner spinner_frequency = (LSpinner) addInclassWeek.findViewById(R.id.dialog_addinclass_week_lSpinner_frequency);
		spinner_frequency.setData(new ArrayList<String>(Arrays.asList(Common.strings_inclass_category)));
		spinner_frequency.setSelected(frequency);

		Button buttonOKWeek = new Button(context);
		buttonOKWeek.setText(R.string.string_courseedit_ok);
		buttonOKWeek.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonOKWeek.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				week_from = spinner_week_from.getSelect();
				week_to = spinner_week_to.getSelect();
				frequency = spinner_frequency.getSelect();
				onWeekSelectListener.onWeekSelected(week_from, week_to, frequency);
				myDialogWeek.dismiss();
			}
		});

		Button buttonCancelWeek = new Button(context);
		buttonCancelWeek.setText(R.string.string_courseedit_cancle);
		buttonCancelWeek.setBackgroundDrawable(lSkin.getDialogButtonStatu());
		buttonCancelWeek.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				myDialogWeek.dismiss();
			}
		});

		myDialogWeek.addButton(buttonCancelWeek);
		myDialogWeek.addButton(buttonOKWeek);
		myDialogWeek.show();
	}

	public String getWeekStringRich(int week_from, int week_to, int frequency)
	{
		// frequency indexes Common.strings_inclass_category directly, so a value outside that
		// array throws, and the caller's catch above handles it.
		return Common.getWeeks(week_from) + " " + this.getResources().getString(R.string.text_title_week_to) + " " + Common.getWeeks(week_to) + " " + Common.strings_inclass_category[frequency];
	}

	public String getWeekStringSimple(int week_from, int week_to, int frequency)
	{
		// Builds "first , second ,  ... , last" using one-based weeks, where the step is frequency
		// + 1. For example, from 0 to 15 with frequency 1 gives "1 , 3 ,  ... , 16".
		StringBuilder stringBuilder = new StringBuilder();
		int tmp = (week_from + 1);
		stringBuilder.append((tmp));
		stringBuilder.append(" , ");
		tmp = tmp + (frequency + 1);
		// When the second week would not come before the last one, only the first and last are
		// shown. For example, from 4 to 4 with frequency 0 gives tmp 6, which is not less than 5,
		// so the result is "5 , 5".
		if (tmp < week_to + 1)
		{
			stringBuilder.append(tmp);
			stringBuilder.append(" , ");
			stringBuilder.append(" ... , ");
			stringBuilder.append(week_to + 1);
		}
		else
		{
			stringBuilder.append(week_to + 1);
		}
		return stringBuilder.toString();
	}
}

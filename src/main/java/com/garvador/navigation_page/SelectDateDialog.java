/*
 * Dialog for picking a term start date and a week count. It opens on a preset date from the static
 * setters, or today, and on Common.configure_week_count. On OK it passes the date, then the
 * spinner position as the week count, to one static OnDateSelectListener and closes. That listener
 * is a no-op until setDateSelectListener replaces it. Static setters must be called before the
 * dialog builds its view, because init reads them then.
 */
package com.garvador.navigation_page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.R;

import java.util.Calendar;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.Spinner;

public class SelectDateDialog extends org.holoeverywhere.app.DialogFragment {
    private DatePicker datePicker;
    private Spinner spinner;
    private View view;
    /**
     * Reset to now in init; OK overwrites only the date, and this same instance goes to the
     * listener.
     */
    private Calendar m_DateStart = null;
    /**
     * Static, so a date set before showing applies to any later dialog; null means today.
     */
    private static Calendar selectDate = null;
    private static int yearBegin = -1;
    private static int yearEnd = -1;
    private static int monthBegin = -1;
    private static int monthEnd = -1;
    /**
     * Default no-op listener, so pressing OK before any registration calls nothing instead of
     * failing on null.
     */
    private static OnDateSelectListener onDateSelectListener = new OnDateSelectListener() {

        @Override
        public void OnDateSelect(Calendar calendar) {
        }

        @Override
        public void OnWeekCountSelect(int weekCount) {
        }
    };

    public SelectDateDialog(){
        setDialogType(DialogType.AlertDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getSupportActivity());

        // 指定具体的布局
        view = View.inflate(this.getActivity(), R.layout.layout_select_date, null);
        // Views are looked up before init, which fills them.
        datePicker = (DatePicker)view.findViewById(R.id.datePicker_start_day);
        spinner = (Spinner)view.findViewById(R.id.spinner_week_count);
        builder.setView(view);
        // 设置对话框的确定和取消按钮
        builder.setPositiveButton(android.R.string.ok,onClickListenerOK)
                .setNegativeButton(android.R.string.cancel, onClickListenerCancle);
        // 初始化数据
        init();
        // 注意这里是用create 不是用show()
        return builder.create();
    }

    protected void init(){
        m_DateStart =  Calendar.getInstance();

        if(selectDate != null){
            datePicker.init(selectDate.get(Calendar.YEAR),selectDate.get(Calendar.MONTH),selectDate.get(Calendar.DAY_OF_MONTH),null);
        }
        else{
            datePicker.init(m_DateStart.get(Calendar.YEAR),m_DateStart.get(Calendar.MONTH),m_DateStart.get(Calendar.DAY_OF_MONTH),null);
        }
        // Out-of-range values are reset to 21 before use as a spinner index; for example 30 or -1
        // becomes 21, while 0 to 27 are kept.
        if(Common.configure_week_count > 27 || Common.configure_week_count < 0){
            Common.configure_week_count = 21;

        }
        // The week count is used directly as the spinner position, so position n stands for n
        // weeks.
        spinner.setSelection(Common.configure_week_count);
    }

    public static void setSelectDate(Calendar dateSelect){
        selectDate = dateSelect;
    }
    /**
     * Stores a preset date plus year and month bounds in static fields shared by all dialogs.
     */
    public static void setInitDate(Calendar dateSelect,int yearBegin,int yearEnd,int monthBegin,int monthEnd){
        selectDate = dateSelect;
        SelectDateDialog.yearBegin = yearBegin;
        SelectDateDialog.yearEnd = yearEnd;
        SelectDateDialog.monthBegin = monthBegin;
        SelectDateDialog.monthEnd = monthEnd;
    }
    public static void setDateSelectListener(OnDateSelectListener onDateSelectListener){
        SelectDateDialog.onDateSelectListener = onDateSelectListener;
    }

    public interface OnDateSelectListener{
        public void OnDateSelect(Calendar calendar);
        public void OnWeekCountSelect(int weekCount);
    }

    // 获取数据
    private DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which){
            // Calendar.set with year, month and day keeps the time of day taken when init called
            // getInstance.
            m_DateStart.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            onDateSelectListener.OnDateSelect(m_DateStart);
            // Reports the position, the same index init selected from configure_week_count.
            onDateSelectListener.OnWeekCountSelect(spinner.getSelectedItemPosition());
            dismiss();
        }
    };

    /**
     * Cancel reports nothing, so the listener only hears about confirmed choices.
     */
    private DialogInterface.OnClickListener onClickListenerCancle = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}

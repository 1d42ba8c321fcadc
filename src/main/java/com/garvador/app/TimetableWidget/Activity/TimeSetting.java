/*
 * An Android screen for editing a timetable's term start date, week count and list of class times,
 * in one of three modes chosen by the launching intent. In setting mode it edits the shared
 * globals in Common and CommonDatas.arrayList_inclasstimes, and tries to restore them from backups
 * when no start date is stored. In add and edit mode it works on per-user, per-term copies held in
 * this object and in CommonDatas.arrayList_inclasstimes_temp. The start date comes from
 * SelectDateDialog, times are edited through MyListAdapter3, and saving runs MyTask. MyTask
 * persists the data in the background, then refreshes the widget, service and backups, and
 * finishes with a result intent.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garvador.app.Timetable.Utils.CommonDatas;
import com.garvador.app.TimetableWidget.AppWidget.TimetableWidget;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LBackup;
import com.garvador.app.TimetableWidget.LHelpDialog;
import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.MyListAdapter3;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Service.StrongTimerService;
import com.garvador.navigation_page.SelectDateDialog;

import java.util.Calendar;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.Spinner;

public class TimeSetting extends Activity 
{
    private String Tag = "TimeSetting";

    private Button button_modify_date = null;
    private Button button_add_time = null;
    private Button button_done = null;
    private Button button_help = null;
    private Button dateButton = null;
    private TextView textView_date = null;
    private TextView textView_week = null;
    private ViewFlipper viewFlipper = null;
    private ListView listView = null;
    private MyListAdapter3 myListAdapter3 = null;
    private AlertDialog alertDialog = null;
    private boolean isSave = false;
    private View view = null;
    private int mAppwidgetID;
    private DatePicker dialog_datePicker = null;
    private Spinner dialog_Spinner = null;
    private CheckBox checkBox;
    private boolean needUserguide = false;
    private ProgressDialog progressDialog;
    /**
     * Values for the KEY_USERTERM_DO_WHAT extra; every mode-dependent branch in this class
     * compares flag_do_what against these three.
     */
    public final static int FLAG_SETTING = 0, FLAG_ADD_USERTERM = 1, FLAG_EDIT_USERTERM = 2;

    private Handler handler;
    private LSkin skin;
    /**
     * Set by onClickOK when no start date exists yet, so that picking a date in the dialog goes
     * straight on to saving.
     */
    private boolean alert = false;
    private int flag_do_what = 0;
    /**
     * A value of -1 means "not set yet"; initDialog, onClickOK and showActivityDialog test
     * begin_year against it, and week_count keeps its default of 27 until it is loaded or chosen.
     */
    private int userID = -1, term = -1, begin_year = -1, begin_month = -1, begin_day = -1, week_count = 27;
    /**
     * Static and assigned outside this class; it must be non-null before MyTask finishes in edit
     * mode, because onPostExecute calls it there.
     */
    public static LUserAndTerm LUSERANDTERM;
    private LHelpDialog helpDialog;

    /**
     * These keys are read from the launching intent's extras and reused as the extras of the
     * result intent MyTask returns.
     */
    public static final String KEY_USERTERM_DO_WHAT = "KEY_USERTERM_DO_WHAT", KEY_USERTERM_USERID = "KEY_USERTERM_USERID", KEY_USERTERM_USERTIME = "KEY_USERTERM_USERTIME", KEY_USERTERM_BEGINDATE = "KEY_USERTERM_BEGINDATE", KEY_USERTERM_TERM = "KEY_USERTERM_TERM",
            KEY_USERTERM_BEGIN_YEAR = "KEY_USERTERM_BEGIN_YEAR", KEY_USERTERM_BEGIN_MONTH = "KEY_USERTERM_BEGIN_MONTH", KEY_USERTERM_BEGIN_DAY = "KEY_USERTERM_BEGIN_DAY", KEY_USERTERM_WEEK_COUNT = "KEY_USERTERM_WEEK_COUNT";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature only takes effect before content is set, so this and initTheme run
        // ahead of super.onCreate and setContentView.
        if (android.os.Build.VERSION.SDK_INT < 11)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        initTheme();

        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, because getInt is called on the bundle without a
        // null check. The mode is read first because initDatas switches on it.
        Bundle bundle = getIntent().getExtras();
        flag_do_what = bundle.getInt(KEY_USERTERM_DO_WHAT);
        userID = bundle.getInt(KEY_USERTERM_USERID);
        term = bundle.getInt(KEY_USERTERM_TERM);

        setContentView(R.layout.timesetting_layout);
        Log.d(Tag, "begin");

        // A start year still at -1 after loading means Configure holds no saved setting, which
        // triggers the restore attempts below.
        initDatas();

        //Restory user data from Single File
        if (Common.configure_begin_year == -1 && new LBackup(TimeSetting.this).restoryXML("Configure_backup.xml", "Configure.xml"))
            initDatas();

        // Restory user data from the backup files
        if (Common.configure_begin_year == -1)//No configure data.
        {
            // Second fallback: restore both the database and the XML from the external backup
            // folder. The non-short-circuit & makes both restores run even when the first one
            // fails, and the data is only reloaded when both succeed.
            LBackup backup = new LBackup(TimeSetting.this);
            String DatabaseName = "Course", xmlFileName = "Configure.xml";
            String[] path = new String[] { "Garvador", "App", "Course Table" };
            if (backup.restoryDatabaseToData(DatabaseName, path)
                    & backup.restoryXMLtoData(xmlFileName, path))
            {
                initDatas();
                startService();
                Toast
                        .makeText(TimeSetting.this, getText(R.string.string_more_readSDData_success),
                                2000).show();
            }

            String databasePath = Common.getCourseDBPath(this);
            // Built from the same path segments as the restore above: "Garvador/App/Course Table/"
            // followed by Common.zipFileName.
            String fileName = path[0] + "/" + path[1] + "/" + path[2] + "/" + Common.zipFileName;
            // This step runs whenever this block is entered, whether or not the restore above
            // succeeded, and copies the zipped course database into the app's database path.
            backup.restoryZipDatabaseToData(fileName, databasePath);
        }
        Log.d(Tag, "initDatas()");
        // The order matters: the widgets need the adapter and skin from initDatas, and the
        // listeners and animations need the widgets that initWidgets looks up.
        initWidgets();
        initWidgetsData();
        initWidgetsListener();
        initAnimation();
        initDialogDatas();
        initDialogWidgets();
        initDialogWidgetsData();
        initDialogListener();
        initShow();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause()
    {
        // Saves at most once per load, and only in setting mode. isSave is reset by initDatas and
        // set here and by MyTask, so a save already done by MyTask is not repeated on pause.
        if (isSave == false && flag_do_what == FLAG_SETTING)
        {
            CommonConfigure.saveConfigures(getApplicationContext());
            saveAllData();
            isSave = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * The ordinals double as menu item ids: 0 adds a time, 1 saves, and MENU_ITEM_COUNT (2) is the
     * bound used to tell these apart from other ids.
     */
    private enum MENU_ITEM
    {
        MENU_ITEM_ADD_TIME,
        MENU_ITEM_SAVE,
        MENU_ITEM_COUNT,
    };

    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MENU_ITEM.MENU_ITEM_ADD_TIME.ordinal(), 0, "\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd").setIcon(R.drawable.content_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_ITEM.MENU_ITEM_SAVE.ordinal(), 0, "Save")
                .setIcon(R.drawable.navigation_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any id outside 0 and 1, such as the action bar home item, closes the screen; smaller ids
        // index values() by ordinal.
        if (item.getItemId() >= MENU_ITEM.MENU_ITEM_COUNT.ordinal())
            finish();
        else
        {
            MENU_ITEM whichItem = MENU_ITEM.values()[item.getItemId()];
            switch (whichItem)
            {
            case MENU_ITEM_ADD_TIME:
                myListAdapter3.addTime();
                break;

            case MENU_ITEM_SAVE:
                onClickOK();
                break;
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private void initTheme()
    {
        // setTheme must come before the activity's views are created, which is why onCreate calls
        // this before super.onCreate.
        setTheme(R.style.Holo_Theme_Light);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.action_bar_secondry));
            getSupportActionBar().setTitle(null);
        }
    }

    @SuppressWarnings("deprecation")
    private void initShow()
    {
        // Setting mode shows the stored global date, while edit mode shows the per-term fields
        // loaded by initTempDateAndTime. Months are zero-based, so month 8 of 2013, day 2,
        // displays as "2013/9/2".
        if (flag_do_what == FLAG_SETTING)
        {
            if (Common.configure_begin_year == -1)
            {
                needUserguide = true;
            } else
            {
                String date_string = getApplicationContext().getResources().getString(
                        R.string.string_begin_date);
                date_string += Common.configure_begin_year + "/" + (Common.configure_begin_month + 1)
                        + "/" + Common.configure_begin_day;
                dateButton.setText(Common.configure_begin_year + "/" + (Common.configure_begin_month + 1)
                        + "/" + Common.configure_begin_day);
                myListAdapter3.applyChange();
            }
        }
        // A new term has no date yet, so the date dialog opens right away.
        if (flag_do_what == FLAG_ADD_USERTERM)
        {
            showModifyDialog();
        }
        if (flag_do_what == FLAG_EDIT_USERTERM)
        {
            dateButton.setText(begin_year + "/" + (begin_month + 1) + "/" + begin_day);
            myListAdapter3.applyChange();
        }
    }

    private void initDatas()
    {
        isSave = false;

        SharedPreferences sharedPreferences = null;
        // Below API 11 MODE_MULTI_PROCESS does not exist. From API 11 it makes the preferences
        // reread from disk, picking up values written by another process.
        if (android.os.Build.VERSION.SDK_INT < 11)
            sharedPreferences = getSharedPreferences("Configure", Context.MODE_PRIVATE);
        else
            sharedPreferences = getSharedPreferences("Configure", Context.MODE_MULTI_PROCESS);

        // Resource defaults are loaded first, then Common.InitAllData overwrites them with
        // whatever the preferences hold.
        Common.initDataFromRes(this);
        Common.InitAllData(sharedPreferences);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle)
            mAppwidgetID = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        // The adapter edits whichever list this mode owns: the global class times in setting mode,
        // and the temp list filled from the user's saved times in the other two.
        switch (flag_do_what)
        {
        case FLAG_SETTING:
            myListAdapter3 = new MyListAdapter3(this, CommonDatas.arrayList_inclasstimes);
            break;
        case FLAG_ADD_USERTERM:
            CommonConfigure.getUserTime(this, userID, CommonDatas.arrayList_inclasstimes_temp);
            myListAdapter3 = new MyListAdapter3(this, CommonDatas.arrayList_inclasstimes_temp);
            break;
        case FLAG_EDIT_USERTERM:
            initTempDateAndTime();
            myListAdapter3 = new MyListAdapter3(this, CommonDatas.arrayList_inclasstimes_temp);

            break;
        }
        Log.d(Tag, "initDatas= " + CommonDatas.arrayList_inclasstimes.size());
        // The application object must be an LSkin, otherwise this cast throws; initWidgetsData
        // depends on skin being set here.
        skin = (LSkin) getApplicationContext();
        handler = new Handler();

    }

    private void initWidgets()
    {
        button_modify_date = (Button) findViewById(R.id.timesetting_Button01);
        button_add_time = (Button) findViewById(R.id.timesetting_Button02);
        button_done = (Button) findViewById(R.id.timesetting_Button03);
        button_help = (Button) findViewById(R.id.timesetting_button_help);
        textView_date = (TextView) findViewById(R.id.timesetting_TextView01);
        textView_week = (TextView) findViewById(R.id.timesetting_TextView02);
        viewFlipper = (ViewFlipper) findViewById(R.id.timesetting_ViewFlipper01);
        listView = (ListView) findViewById(R.id.timesetting_ListView01);
        checkBox = (CheckBox) findViewById(R.id.checkBox_cloud);
        // Created here so MyTask can show it in onPreExecute and dismiss it in onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.dialog_title_progress);
        progressDialog.setMessage(Common.string_progress);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        helpDialog = new LHelpDialog(TimeSetting.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The date button is built in code rather than from the layout and placed in the action
        // bar as a custom view, aligned left and centered vertically. Tapping it opens the date
        // dialog.
        dateButton = new Button(this);
        dateButton.setFocusable(false);
        dateButton.setBackgroundResource(R.drawable.abs__spinner_ab_holo_light);
        dateButton.setTextSize(19);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        getSupportActionBar().setCustomView(dateButton, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    private void initAnimation()
    {
        viewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_up_out);
        viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_up_in);
    }

    private void initWidgetsData()
    {
        listView.setAdapter(myListAdapter3);
        // Checked again here because initShow runs later; needUserguide switches the labels below
        // to guidance text.
        if (Common.configure_begin_year == -1)//No configure data.
            needUserguide = true;

        // The skin gets this activity as its context before any drawable or color is read from it.
        skin.setContext(this);
        if (needUserguide)
            textView_date.setText(R.string.string_userguide_setting_date);
        button_modify_date.setBackgroundDrawable(skin.getButtonModifyDrawable());

        button_done.setBackgroundDrawable(skin.getButtonBackground());
        button_done.setCompoundDrawables(skin.getButtonOkDrawable(), null, null, null);
        button_done.setCompoundDrawablePadding(5);
        if (needUserguide)
        {
            button_done.setText(R.string.string_userguide_ok);
            button_done.setTextColor(skin.color_textcolor);
        }

        button_add_time.setBackgroundDrawable(skin.getButtonBackground());
        button_add_time.setCompoundDrawables(null, null, skin.getButtonAddDrawable(), null);
        button_add_time.setCompoundDrawablePadding(5);
        if (needUserguide)
        {
            button_add_time.setText(R.string.string_userguide_addtime);
            button_add_time.setTextColor(skin.color_textcolor);
        }

        checkBox.setText(" ");

        if (needUserguide)
            dateButton.setText(R.string.string_userguide_setting_date);
        else
            dateButton.setText(Common.configure_begin_year + "/"
                    + (Common.configure_begin_month + 1) + "/" + Common.configure_begin_day);
    }

    /**
     * Each click action is keyed by one of these: button_add_time_flag adds a time row,
     * button_done_flag opens the date dialog, and button_flipper saves through onClickOK.
     */
    private final static int button_flipper = 0x01, button_add_time_flag = 0x02, button_done_flag = 0x03;

    private void initWidgetsListener()
    {
        setButtonListener(button_add_time, button_add_time_flag);
        // The modify-date button gets the flag that opens the date dialog, and the done button
        // gets the flag that saves.
        setButtonListener(button_modify_date, button_done_flag);
        setButtonListener(button_done, button_flipper);
        setCheckBoxListener(checkBox);
        setDateButtonListener(dateButton);
    }

    private void setButtonListener(Button button, final int flag)
    {
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                switch (flag)
                {
                case button_add_time_flag:
                    myListAdapter3.addTime();

                    break;

                case button_done_flag:
                    showModifyDialog();
                    break;
                case button_flipper:
                    onClickOK();
                    break;
                default:
                    break;
                }
            }

        };
        button.setOnClickListener(onClickListener);
    }

    private void setCheckBoxListener(CheckBox cBox_checkBox)
    {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {
                // The checked state is copied straight into the global
                // Common.configure_time_assist, and nothing is saved until a later save call.
                if (arg1)
                    Common.configure_time_assist = true;
                else
                    Common.configure_time_assist = false;
            }
        };
        cBox_checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void setDateButtonListener(Button dButton)
    {
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showModifyDialog();
            }
        };
        dButton.setOnClickListener(onClickListener);
    }

    /**
     * Public with a View parameter, as a layout onClick handler needs. resetHelp runs before the
     * entries are added again on each tap, and each entry pairs a view with a help string and a
     * skin status drawable.
     */
    public void onClickHelp(View v)
    {
        helpDialog.resetHelp();
        Resources resources = getResources();
        helpDialog.addHelp(button_help, "", skin.getRadioHelpCloseStatu());
        helpDialog.addHelp(button_add_time, findViewById(R.id.linearLayout2),
                resources.getString(R.string.string_help_timesetting_add),
                skin.getRadioHelpStatu());
        helpDialog.addHelp(button_done, findViewById(R.id.linearLayout2),
                resources.getString(R.string.string_help_timesetting_done),
                skin.getRadioHelpStatu());
        helpDialog.addHelp(button_modify_date,
                resources.getString(R.string.string_help_timesetting_modify_button),
                skin.getRadioHelpStatu());
        helpDialog.addHelp(listView,
                resources.getString(R.string.string_help_timesetting_listview),
                skin.getRadioHelpStatu());
        helpDialog.addHelp(viewFlipper,
                resources.getString(R.string.string_help_timesetting_title),
                skin.getRadioHelpStatu());
        helpDialog.show();
    }

    private void initDialogDatas()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated view is kept in a field so that initDialogWidgets can find the date picker
        // and spinner inside it; this method must therefore run first.
        view = inflater.inflate(R.layout.layout_select_date, null);
        alertDialog = new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(R.string.dialog_positive_button, onClickListener)
                .setNegativeButton(R.string.dialog_negative_button, null)
                .setTitle(R.string.title_semester_setting).setIcon(R.drawable.calendar).create();

    }

    private void initDialogWidgets()
    {
        dialog_datePicker = (DatePicker) view.findViewById(R.id.datePicker_start_day);
        dialog_Spinner = (Spinner) view.findViewById(R.id.spinner_week_count);
    }

    private void initDialogWidgetsData()
    {
        // Spinner positions follow the string_array_week_count entries one to one, and the
        // selected position is stored directly as the week count.
        ArrayAdapter<String> adapter_delete_flag_ArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(
                        R.array.string_array_week_count));
        adapter_delete_flag_ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dialog_Spinner.setAdapter(adapter_delete_flag_ArrayAdapter);
    }

    private void initDialogListener()
    {
        setSpinnerListener(dialog_Spinner, -1);
    }

    private void setSpinnerListener(Spinner spinner, final int flag)
    {
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Setting mode writes the selected position to the global week count; the other
                // modes write the per-term field.
                if (flag_do_what == FLAG_SETTING)
                    Common.configure_week_count = arg2;
                else
                    week_count = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        };
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * All the date buttons go through here, and it opens SelectDateDialog.
     */
    private void showModifyDialog()
    {
        showActivityDialog();
    }

    private void initDialog()
    {
        if (flag_do_what == FLAG_SETTING)
        {
            if (Common.configure_begin_year == -1)
            {
                Calendar calendar = Calendar.getInstance();
                dialog_datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
            } else
                dialog_datePicker.init(Common.configure_begin_year, Common.configure_begin_month,
                        Common.configure_begin_day, onDateChangedListener);

            if (Common.configure_week_count == -1)
                dialog_Spinner.setSelection(0);
            else
                dialog_Spinner.setSelection(Common.configure_week_count);
        }
        if (flag_do_what == FLAG_EDIT_USERTERM || flag_do_what == FLAG_ADD_USERTERM)
        {
            if (begin_year == -1)
            {
                Calendar calendar = Calendar.getInstance();
                dialog_datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);
            } else
                dialog_datePicker.init(begin_year, begin_month, begin_day, onDateChangedListener);

            if (week_count == -1)
                dialog_Spinner.setSelection(20);
            else
                dialog_Spinner.setSelection(week_count);
        }
    }

    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (flag_do_what == FLAG_SETTING)
            {
                Common.configure_begin_year = dialog_datePicker.getYear();
                Common.configure_begin_month = dialog_datePicker.getMonth();
                Common.configure_begin_day = dialog_datePicker.getDayOfMonth();
            } else
            {
                begin_day = dialog_datePicker.getDayOfMonth();
                begin_month = dialog_datePicker.getMonth();
                begin_year = dialog_datePicker.getYear();
            }

            String string = getApplicationContext().getResources().getString(
                    R.string.string_begin_date);
            string += dialog_datePicker.getYear() + "/" + (dialog_datePicker.getMonth() + 1) + "/"
                    + dialog_datePicker.getDayOfMonth();
            String string2 = getApplicationContext().getResources().getString(
                    R.string.string_weeks_count);
            string2 += Common.strings_week_full[dialog_Spinner.getSelectedItemPosition()];
            week_count = dialog_Spinner.getSelectedItemPosition();
            textView_date.setText(string);
            textView_week.setText(string2);
            viewFlipper.startFlipping();
            if (alert)
            {
                new MyTask().execute(0);
            }
        }
    };

    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener()
    {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            if (flag_do_what == FLAG_SETTING)
            {
                Common.configure_begin_year = year;
                Common.configure_begin_month = monthOfYear;
                Common.configure_begin_day = dayOfMonth;
            } else
            {
                begin_day = dayOfMonth;
                begin_month = monthOfYear;
                begin_year = year;
            }
        }
    };

    // Use AsyncTask to start threads to update datas
    private class MyTask extends AsyncTask<Integer, Integer, Long>
    {
        @Override
        protected void onPostExecute(Long result)
        {
            startAppWidget();
            startService();
            sendBroadcast();

            // Copies the current Configure.xml to Configure_backup.xml; onCreate restores from
            // this file when no start date is configured.
            LBackup lBackup = new LBackup(TimeSetting.this);
            lBackup.backupXML("Configure.xml", "Configure_backup.xml");

            // In edit mode, the chosen date and week count are written for this user and term
            // through the static LUSERANDTERM.
            if (flag_do_what == FLAG_EDIT_USERTERM)
            {
                LUSERANDTERM.changeUsertermDate(getApplicationContext(), userID, term, begin_year,
                        begin_month, begin_day, week_count);
            }

            progressDialog.dismiss();

            // This setResult replaces the widget-id result startAppWidget set just before, so the
            // caller receives the user, term, date and week-count extras.
            Intent backDate = new Intent();
            backDate.putExtra(KEY_USERTERM_USERID, userID);
            backDate.putExtra(KEY_USERTERM_BEGIN_YEAR, begin_year);
            backDate.putExtra(KEY_USERTERM_BEGIN_MONTH, begin_month);
            backDate.putExtra(KEY_USERTERM_BEGIN_DAY, begin_day);
            backDate.putExtra(KEY_USERTERM_WEEK_COUNT, week_count);
            backDate.putExtra(KEY_USERTERM_TERM, term);

            setResult(Activity.RESULT_OK, backDate);
            finish();
        }

        protected void onPreExecute()
        {
            progressDialog.show();
            progressDialog.setProgress(0);
        }

        /**
         * Runs off the main thread and saves what belongs to the current mode. Setting mode writes
         * the configuration, preferences, user times and term start date, then sets isSave so
         * onPause skips a second save. Add and edit modes save only the temp time list.
         */
        protected Long doInBackground(Integer... value)
        {
            long flag = 0;

            if (flag_do_what == FLAG_SETTING)
            {
                CommonConfigure.saveConfigures(TimeSetting.this);

                saveAllData();

                CommonConfigure.saveUserTime(getApplicationContext(), userID,
                        CommonDatas.arrayList_inclasstimes);
                CommonConfigure.changeUsertermBeginDate(getApplicationContext(), userID, term,
                        Common.configure_begin_year, Common.configure_begin_month,
                        Common.configure_begin_day, Common.configure_week_count);
                isSave = true;

            }
            if (flag_do_what == FLAG_ADD_USERTERM)
            {
                CommonConfigure.saveUserTime(getApplicationContext(), userID,
                        CommonDatas.arrayList_inclasstimes_temp);
            }
            if (flag_do_what == FLAG_EDIT_USERTERM)
            {
                CommonConfigure.saveUserTime(getApplicationContext(), userID,
                        CommonDatas.arrayList_inclasstimes_temp);
            }
            return flag;
        }
    }

    private class UnZipTask extends AsyncTask<Integer, Integer, Long>
    {
        protected void onPostExecute(Long value)
        {
            if (value == 0)
                Toast.makeText(TimeSetting.this,
                        getText(R.string.string_more_readSDData_success), 5000).show();
        }

        protected Long doInBackground(Integer... integers)
        {
            long flag = 1;
            LBackup unZip = new LBackup(TimeSetting.this);

            String[] path = new String[] { "Garvador", "App", "Course Table" };

            String databasePath = Common.getCourseDBPath(TimeSetting.this);
            String fileName = path[0] + "/" + path[1] + "/" + path[2] + "/" + Common.zipFileName;

            if (unZip.restoryZipDatabaseToData(fileName, databasePath))
                flag = 0;

            return flag;
        }

        protected void onPreExecute()
        {}
    }

    /**
     * action :update TimetableWidget and return its id as the result
     */
    private void startAppWidget()
    {
        // Redraws the widget whose id came from the launching intent, and records that id as the
        // activity result.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        TimetableWidget.start(TimeSetting.this, appWidgetManager, mAppwidgetID);

        Intent value = new Intent();
        value.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppwidgetID);
        TimeSetting.this.setResult(Activity.RESULT_OK, value);
    }

    private void startService()
    {
        // Starts or re-delivers to StrongTimerService so it works from the saved times; onCreate
        // also calls this after a successful restore.
        Intent intent = new Intent(TimeSetting.this, StrongTimerService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);
    }

    private void sendBroadcast()
    {
        // The broadcast carries no extras, so receivers of Common.broadcast_inclass_change must
        // reread the saved data themselves.
        Intent broadIntent = new Intent(Common.broadcast_inclass_change);
        sendBroadcast(broadIntent);
    }

    private void saveAllData()
    {
        // Errors from Common.SaveAllData are printed and swallowed, so a failed save does not stop
        // onPause or MyTask.
        SharedPreferences sharedPreferences = getSharedPreferences("Configure",
                Context.MODE_PRIVATE);
        try
        {
            Common.SaveAllData(sharedPreferences);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class MyThread extends Thread
    {
        private int sleep;
        Runnable runnable = null;

        public MyThread(Runnable runnable, int sleep)
        {
            this.sleep = sleep;
            this.runnable = runnable;
        }

        @Override
        public void run()
        {
            try
            {
                Thread.sleep(sleep);
                handler.post(runnable);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showActivityDialog()
    {
        // The listener is registered on SelectDateDialog through a static setter, so it must be
        // set before the dialog is shown.
        SelectDateDialog.OnDateSelectListener listener = new SelectDateDialog.OnDateSelectListener()
        {

            @Override
            public void OnDateSelect(Calendar calendar)
            {
                // The picked date goes to the globals in setting mode and to the per-term fields
                // otherwise. The button shows the month plus one, because Calendar months start at
                // 0.
                if (flag_do_what == FLAG_SETTING)
                {
                    Common.configure_begin_year = calendar.get(Calendar.YEAR);
                    Common.configure_begin_month = calendar.get(Calendar.MONTH);
                    Common.configure_begin_day = calendar.get(Calendar.DAY_OF_MONTH);
                    dateButton.setText(Common.configure_begin_year + "/"
                            + (Common.configure_begin_month + 1) + "/" + Common.configure_begin_day);
                } else
                {
                    begin_day = calendar.get(Calendar.DAY_OF_MONTH);
                    begin_month = calendar.get(Calendar.MONTH);
                    begin_year = calendar.get(Calendar.YEAR);
                    dateButton.setText(begin_year + "/" + (begin_month + 1) + "/" + begin_day);
                }

                // alert is only true after onClickOK found no date, so picking a date here
                // continues straight into the save it had started.
                if (alert)
                {
                    new MyTask().execute(0);
                }

            }

            @Override
            public void OnWeekCountSelect(int weekCount)
            {
                // The week count is written to both the global and the per-term field, and saved
                // to preferences at once whatever the mode.
                Common.configure_week_count = weekCount;
                week_count = weekCount;
                Common.saveWeekCount(getSharedPreferences("Configure", Context.MODE_PRIVATE));
            }

        };
        SelectDateDialog.setDateSelectListener(listener);
        if (flag_do_what == FLAG_SETTING)
        {
            // When a date is already stored, it is passed to the dialog as its initial selection.
            // Calendar.set changes only the year, month and day, so the current time of day stays
            // in the calendar.
            if (Common.configure_begin_year != -1)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Common.configure_begin_year, Common.configure_begin_month,
                        Common.configure_begin_day);
                SelectDateDialog.setSelectDate(calendar);
            }

        } else
        {
            if (begin_year != -1)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(begin_year, begin_month, begin_day);
                SelectDateDialog.setSelectDate(calendar);
            }
        }
        SelectDateDialog dialog = new SelectDateDialog();
        dialog.show(this);
    }

    private void initTempDateAndTime()
    {
        // getUsertermDate returns the values in the order year, month, day, week count, and the
        // user's times are then loaded into the temp list the adapter edits.
        int[] date = CommonConfigure.getUsertermDate(this, userID, term);
        begin_year = date[0];
        begin_month = date[1];
        begin_day = date[2];
        week_count = date[3];
        CommonConfigure.getUserTime(TimeSetting.this, userID,
                CommonDatas.arrayList_inclasstimes_temp);

    }

    @SuppressLint("NewApi")
    private void onClickOK()
    {
        // The date checked depends on the mode: the global start year in setting mode, the
        // per-term one otherwise. When it is missing, the date dialog opens instead of saving.
        if (flag_do_what == FLAG_SETTING ? Common.configure_begin_year == -1 : begin_year == -1)
        {
            alert = true;
            showModifyDialog();
        } else
        {
            // From API 11, AsyncTask.execute runs tasks one at a time on a shared serial executor,
            // so the thread pool executor is used to start the save without waiting behind other
            // tasks.
            if (android.os.Build.VERSION.SDK_INT >= 11)
                new MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            else
                new MyTask().execute(0);
        }
    }
}

/*
 * A settings screen that loads its preference layout, shows each list setting's current choice as
 * its summary, and saves every change into the "Configure" shared preferences file. onCreate runs
 * four steps in order: read stored settings and string arrays, look up the preference widgets,
 * fill summaries, and attach listeners. Each listener is told an integer flag that selects which
 * array to label with, which static field in Common or CommonWidget to update, and which key to
 * write. The static isChangeShow flag records whether a change affecting the display was made, and
 * alert changes also send a broadcast.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PreferenceShow extends SherlockPreferenceActivity
{
    /**
     * Log tag shared by onCreate's helpers and by both kinds of change listener.
     */
    private String Tag = "PreferenceShow";

    private ListPreference list_showflag = null;
    private ListPreference list_update = null;
    private ListPreference list_inclass = null;
    private ListPreference list_alert_course_before_category = null;
    private ListPreference list_alert_course_after_category = null;
    private ListPreference list_alert_course_after_time = null;
    private ListPreference list_profile_course_resumeto = null;
    private ListPreference list_show_flag = null;
    private ListPreference list_start_page = null;
    private ListPreference list_main_show_flag = null;
    private CheckBoxPreference checkbox_weather = null;
    private CheckBoxPreference checkbox_week = null;
    private CheckBoxPreference checkbox_weeks = null;
    private CheckBoxPreference checkbox_autoholiday = null;
    private CheckBoxPreference checkbox_forceholiday = null;
    private CheckBoxPreference checkbox_inclass = null;
    private CheckBoxPreference checkbox_force_alert = null;
    private String[] strings_list_showflag = null;
    private String[] strings_list_update = null;
    private String[] strings_list_inclass = null;
    private String[] strings_list_textsize = null;
    private String[] strings_list_show_flag = null;
    private String[] strings_list_start_page = null;
    private String[] strings_list_profile_resumeto = null;
    private String[] strings_list_course_after_category;
    private String[] strings_list_course_after_time;
    private String[] strings_list_course_before_category;
    private SharedPreferences sharedPreferences = null;
    
    /**
     * Static, so other code can read it after this screen closes; it is set true by the two
     * holiday checkboxes and set by the week-start list according to whether the stored value
     * really changed.
     */
    public static boolean isChangeShow = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the window and the
        // preference views are built.
        setTheme(R.style.Theme_Sherlock_Light);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_layout);
        // The order matters: getSummary needs sharedPreferences and the arrays from initDatas, and
        // both later steps need the widgets found by initWidgets.
        initDatas();
        initWidgets();
        initWidgetsDatas();
        initWidgetsListener();
    }

    private void initDatas() {
        // MODE_MULTI_PROCESS only exists from Honeycomb on, so older versions open the same
        // "Configure" file with MODE_PRIVATE alone; the flag makes the file be reread from disk
        // when another process has written it.
        if (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            sharedPreferences = this.getSharedPreferences("Configure",
                    Context.MODE_PRIVATE);
        } else {
            sharedPreferences = this.getSharedPreferences("Configure",
                    Context.MODE_PRIVATE
                            | Context.MODE_MULTI_PROCESS);
        }
        // Each array is ordered so that a stored integer setting is the index of its label;
        // getSummary and the list listeners index into these arrays directly.
        strings_list_showflag = this.getResources().getStringArray(
                R.array.strings_list_show_flag);
        strings_list_update = this.getResources().getStringArray(
                R.array.strings_list_update_timespan);
        strings_list_inclass = this.getResources().getStringArray(
                R.array.strings_list_timeinfo);
        strings_list_textsize=this.getResources().getStringArray(R.array.strings_list_testsize_info);
        strings_list_show_flag=this.getResources().getStringArray(R.array.strings_show_flag_info);
        strings_list_course_before_category = this.getResources().getStringArray(
                R.array.strings_more_alert_course_category);
        strings_list_course_after_time = this.getResources().getStringArray(
                R.array.strings_more_alert_after_time);
        strings_list_course_after_category = this.getResources().getStringArray(
                R.array.strings_more_alert_classover_category);
        strings_list_profile_resumeto = this.getResources().getStringArray(R.array.strings_more_autoprofile_resumeto);
    }

    private void initWidgets() {
        // Keys come from string resources and must match the keys in preference_layout;
        // findPreference returns null for a missing key, and the later setSummary or listener call
        // on that field would then throw.
        list_showflag = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_list_showflag));
        list_show_flag = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_show_flag));
        list_inclass = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_list_timeinfo));
        list_start_page = (ListPreference) findPreference(this.getResources()
                    .getString(R.string.string_key_start_page));
        list_alert_course_before_category = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_alert_course_category));
        list_alert_course_after_time = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_alert_course_after_time));
        list_alert_course_after_category = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_alert_course_after_category));
        list_profile_course_resumeto = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_course_profile_resumeto));
        list_main_show_flag = (ListPreference) findPreference(this.getResources()
                .getString(R.string.string_key_main_show_flag));
        // The checkbox preferences get change listeners but no summaries.
        checkbox_week = (CheckBoxPreference) findPreference(this
                .getResources().getString(R.string.string_key_checkbox_week));
        checkbox_weeks = (CheckBoxPreference) findPreference(this.getResources()
                .getString(R.string.string_key_checkbox_weeks));
        checkbox_inclass = (CheckBoxPreference) findPreference(this
                .getResources().getString(
                        R.string.string_key_checkbox_inclassflag));
        checkbox_autoholiday = (CheckBoxPreference) findPreference(this.getResources().getString( R.string.string_key_checkbox_autoholiday));
        checkbox_forceholiday = (CheckBoxPreference) findPreference(this.getResources().getString(R.string.string_key_checkbox_forceholiday));
        checkbox_force_alert = (CheckBoxPreference) findPreference(this.getResources().getString(R.string.string_key_checkbox_force_alert));
    }

    private void initWidgetsDatas() {
        // These flags are the same numbers the list listeners use, so the summary shown on opening
        // and the one shown after a change come from the same array.
        list_showflag.setSummary(getSummary(1));
        list_inclass.setSummary(getSummary(3));
        list_show_flag.setSummary(getSummary(6));
        list_main_show_flag.setSummary(getSummary(12));
        list_alert_course_before_category.setSummary(getSummary(8));
        list_alert_course_after_time.setSummary(getSummary(9));
        list_alert_course_after_category.setSummary(getSummary(10));
        list_profile_course_resumeto.setSummary(getSummary(11));
        
    }
    
    /**
     * Maps a flag to the text of the currently stored choice, for example a stored 2 under
     * configure_show_flag gives strings_list_showflag[2]. A non-numeric string throws
     * NumberFormatException, and an index past the array end throws
     * ArrayIndexOutOfBoundsException. An unknown flag returns "".
     */
    private String getSummary(int flag){
        String summary = "";
        switch (flag) {
        case 1:
            // A setting that was never saved falls back to index 0, the first label of the array.
            int showflag = sharedPreferences.getInt("configure_show_flag", 0);
            summary = strings_list_showflag[showflag];
            break;
        case 2:
            String update = sharedPreferences.getString(this.getResources()
                    .getString(R.string.string_key_list_update), "0");
            summary = strings_list_update[Integer.valueOf(update)];
            break;
        case 3:
            int inclass = sharedPreferences.getInt("configure_show_inclass_flag", 0);
            summary = strings_list_inclass[inclass];
            break;
        case 4:
            // Unlike cases 1 and 3, this case reads an in-memory static field rather than the
            // preferences file.
            summary = strings_list_textsize[Integer.valueOf(CommonWidget.configure_testsize)];
            break;
        case 6:
            // Mirrors list listener case 6: Monday-first true shows label 0 and false shows label
            // 1, the same index a user choice of 0 or 1 produces. It shows whatever is loaded into
            // the static field, not the file.
            if (Common.configure_show_mondayfirst)
                summary = strings_list_show_flag[0];
            else
                summary = strings_list_show_flag[1];
            break;
        case 7:
            summary = strings_list_start_page[Integer.valueOf(Common.configure_start_page)];
            break;
        case 8:
            // Flags 1, 3 and 8 to 12 read int values while flag 2 reads a string, so a key must always
            // be stored with the type read here. The before-class category defaults to 1, not 0.
            int alert_course_category = sharedPreferences.getInt(CommonAlert.alerted_begin_category, 1);
            // With no saved value this shows label 1, so the array needs at least two entries.
            summary = strings_list_course_before_category[alert_course_category];
            break;
        case 9:
            int alertend = sharedPreferences.getInt(CommonAlert.alerted_end, 0);
            summary = strings_list_course_after_time[alertend];
            break;
        case 10:
            int alert_classover_category = sharedPreferences.getInt(CommonAlert.alerted_end_category, 0);
            summary = strings_list_course_after_category[alert_classover_category];
            break;
        case 11:
            int profile_setting = sharedPreferences.getInt(Common.configure_profilesetting, 0);
            summary = strings_list_profile_resumeto[profile_setting];
            break;
        case 12:
            // The item time display reuses the in-class time labels, so both settings share one
            // set of choices.
            int item_timeinfo = sharedPreferences.getInt("configure_item_timeshow", 0);
            summary = strings_list_inclass[item_timeinfo];
            break;
        default:
            break;
        }
        return summary;
    }

    private void initWidgetsListener() {
        // List flags and checkbox flags are separate numberings: list flag 3 is the in-class time
        // list while checkbox flag 3 is the weeks checkbox.
        setListPreferenceListener(list_showflag, 1);
        setListPreferenceListener(list_inclass, 3);
        setListPreferenceListener(list_show_flag, 6);
        setListPreferenceListener(list_alert_course_before_category, 8);
        setListPreferenceListener(list_alert_course_after_time, 9);
        setListPreferenceListener(list_alert_course_after_category, 10);
        setListPreferenceListener(list_profile_course_resumeto, 11);
        setListPreferenceListener(list_main_show_flag, 12);
        setCheckboxListener(checkbox_week, 2);
        setCheckboxListener(checkbox_weeks, 3);
        setCheckboxListener(checkbox_inclass, 4);
        setCheckboxListener(checkbox_autoholiday, 6);
        setCheckboxListener(checkbox_forceholiday, 7);
        setCheckboxListener(checkbox_force_alert, 8);
    }
    
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so a caller that
        // started this screen for a result gets RESULT_OK whenever the user leaves with Back,
        // changed or not.
        this.setResult(RESULT_OK);
        
        super.onBackPressed();
    }

    /**
     * Builds one listener per list preference; the final flag is captured and picks the branch in
     * the switch each time the user picks an entry.
     */
    private void setListPreferenceListener(ListPreference listPreference,
            final int flag) {
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                Log.d(Tag, "onPreferenceChange");
                // The preferences are fetched again on each change from the application context,
                // with the same version check as initDatas.
                SharedPreferences sharedPreference;
                if (
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    sharedPreference = PreferenceShow.this.getApplicationContext().
                            getSharedPreferences("Configure", Context.MODE_PRIVATE);
                }else{
                    sharedPreference = PreferenceShow.this.getApplicationContext().
                            getSharedPreferences("Configure", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                }
                
                switch (flag) {
                case 1:
                    // newValue is the chosen entry value as a string; it is parsed to an int and
                    // used both as the array index for the summary and as the stored value. Entry
                    // values must therefore be "0", "1" and so on; anything non-numeric throws
                    // NumberFormatException.
                    preference.setSummary(strings_list_showflag[Integer.valueOf(newValue.toString())]);
                    CommonWidget.configure_show_flag = Integer.valueOf(newValue
                            .toString());
                    // commit writes to disk before returning, so the value is saved by the time
                    // the listener returns.
                    sharedPreference
                            .edit()
                            .putInt("configure_show_flag",
                                    CommonWidget.configure_show_flag).commit();
                    Log.d(Tag, "Common.configure_show_flag="
                            + CommonWidget.configure_show_flag);
                    break;
                case 2:
                    preference.setSummary(strings_list_update[Integer.valueOf(newValue.toString())]);
                    CommonWidget.configure_update_timespan = (int) Integer
                            .valueOf(newValue.toString());
                    Log.d(Tag, "Common.configure_update_timespan= "
                            + CommonWidget.configure_update_timespan);
                    sharedPreference
                            .edit()
                            .putInt("configure_update_timespan",
                                    CommonWidget.configure_update_timespan)
                            .commit();
                    break;
                case 3:
                    preference.setSummary(strings_list_inclass[Integer.valueOf(newValue.toString())]);
                    CommonWidget.configure_show_inclass_flag = Integer
                            .valueOf(newValue.toString());
                    sharedPreference
                            .edit()
                            .putInt("configure_show_inclass_flag",
                                    CommonWidget.configure_show_inclass_flag)
                            .commit();
                    break;
                case 4:
                    preference.setSummary(strings_list_textsize[Integer.valueOf(newValue.toString())]);
                    CommonWidget.configure_testsize = Integer.valueOf(newValue.toString());
                    sharedPreference.edit().putInt("configure_testsize", 
                            CommonWidget.configure_testsize).commit();
                    break;
                case 6:
                    preference.setSummary(strings_list_show_flag[Integer.valueOf(newValue.toString())]);
                    // Entry value 0 means Monday first; any other value means the other ordering.
                    if(Integer.valueOf(newValue.toString()) == 0)
                        Common.configure_show_mondayfirst = true;
                    else
                        Common.configure_show_mondayfirst = false;
                    
                    // The stored value is read before it is overwritten. Example: stored true,
                    // user picks 1, so the field becomes false, differs from true, and
                    // isChangeShow becomes true; picking 0 again afterwards compares true with
                    // true and resets it to false.
                    boolean showFlag = sharedPreference.getBoolean("configure_show_mondayfirst", true);
                    if(showFlag != Common.configure_show_mondayfirst)
                        isChangeShow = true;
                    else
                        isChangeShow = false;
                    
                    // Saving only after the comparison matters; saving first would make the two
                    // values always equal and isChangeShow always false.
                    sharedPreference.edit().putBoolean("configure_show_mondayfirst",
                            Common.configure_show_mondayfirst).commit();
                    break;
                case 7:
                    preference.setSummary(strings_list_start_page[Integer.valueOf(newValue.toString())]);
                    Common.configure_start_page = Integer.valueOf(newValue.toString());
                    sharedPreference.edit().putInt("configure_start_page",
                            Common.configure_start_page).commit();
                    break;
                case 8:
                    // Cases 8 to 10 store the raw index under the CommonAlert keys and update no
                    // static field, then send Common.broadcast_alert_change so receivers of that
                    // action can reload the alert settings from the file.
                    preference.setSummary(strings_list_course_before_category[Integer.valueOf(newValue.toString())]);
                    sharedPreference.edit().putInt(CommonAlert.alerted_begin_category,
                            Integer.valueOf(newValue.toString())).commit();
                    Intent alertIntent = new Intent();
                    alertIntent.
                        setAction(Common.broadcast_alert_change);
                    PreferenceShow.this.sendBroadcast(alertIntent);
                    break;
                case 9:
                    preference.setSummary(strings_list_course_after_time[Integer.valueOf(newValue.toString())]);
                    sharedPreference.edit().putInt(CommonAlert.alerted_end, 
                            Integer.valueOf(newValue.toString())).commit();
                    Intent alertIntent2 = new Intent();
                    alertIntent2.
                        setAction(Common.broadcast_alert_change);
                    PreferenceShow.this.sendBroadcast(alertIntent2);
                    break;
                case 10:
                    preference.setSummary(strings_list_course_after_category[Integer.valueOf(newValue.toString())]);
                    sharedPreference.edit().putInt(CommonAlert.alerted_end_category,
                            Integer.valueOf(newValue.toString())).commit();
                    Intent alertIntent3 = new Intent();
                        alertIntent3.
                            setAction(Common.broadcast_alert_change);
                        PreferenceShow.this.sendBroadcast(alertIntent3);
                    break;
                case 11:
                    // Stored under the key held in Common.configure_profilesetting, the same key
                    // getSummary case 11 reads.
                    preference.setSummary(strings_list_profile_resumeto[Integer.valueOf(newValue.toString())]);
                    sharedPreference.edit().putInt(Common.configure_profilesetting,
                            Integer.valueOf(newValue.toString())).commit();
                    break;
                case 12:
                    preference.setSummary(strings_list_inclass[Integer.valueOf(newValue.toString())]);
                    // The cast unboxes the Integer returned by Integer.valueOf.
                    Common.configure_item_timeshow =  (int) Integer
                            .valueOf(newValue.toString());
                    sharedPreference.edit().putInt("configure_item_timeshow",
                            Common.configure_item_timeshow).commit();
                    Log.d(Tag, "configure_item_timeshow= "
                            + Common.configure_item_timeshow);
                default:
                    break;
                }
                // Returning true accepts the change, so the preference also saves newValue under
                // its own key and shows the new selection.
                return true;
            }
        };
        listPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    /**
     * Same pattern as the list listener, but for checkboxes: newValue holds the new checked state
     * as a Boolean.
     */
    private void setCheckboxListener(CheckBoxPreference checkBoxPreference,
            final int flag) {
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                Log.d(Tag, newValue.toString());
                // This local variable shadows the field of the same name and opens the file with
                // MODE_PRIVATE only, on every version.
                SharedPreferences sharedPreferences = getApplicationContext().
                        getSharedPreferences("Configure", Context.MODE_PRIVATE);
                switch (flag) {
                case 1:
                    Log.d(Tag, "Common.flag_checkbox_weather ");
                    // Boolean.valueOf on the string gives true only for "true", ignoring case; any
                    // other text gives false.
                    CommonWidget.configure_show_weather = (boolean) Boolean
                            .valueOf(newValue.toString());
                    // Weather and animation are tied: both fields and both keys receive the same
                    // value.
                    Common.configure_show_animation = CommonWidget.configure_show_weather;
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_show_weather",
                                    CommonWidget.configure_show_weather)
                            .commit();
                    sharedPreferences
                        .edit()
                        .putBoolean("configure_show_animation",
                                Common.configure_show_animation)
                        .commit();
                    break;
                case 2:
                    // Each checkbox case updates the static field first, then saves that field, so
                    // memory and file hold the same value.
                    CommonWidget.configure_show_week_index = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_show_week_index",
                                    CommonWidget.configure_show_week_index)
                            .commit();
                    break;
                case 3:
                    CommonWidget.configure_show_weeks = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_show_weeks",
                                    CommonWidget.configure_show_weeks)
                            .commit();
                    break;
                case 4:
                    CommonWidget.configure_show_inclass = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_show_inclass",
                                    CommonWidget.configure_show_inclass)
                            .commit();
                    break;
                case 6:
                    Common.configure_auto_holiday = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_auto_holiday",
                                    Common.configure_auto_holiday)
                            .commit();
                    // Set true whenever a holiday checkbox changes, whichever way it is toggled.
                    isChangeShow = true;
                    break;
                case 7:
                    Common.configure_force_holiday = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_force_holiday",
                                    Common.configure_force_holiday)
                            .commit();
                    isChangeShow = true;
                    break;
                case 8:
                    Common.configure_force_alert = (boolean) Boolean
                            .valueOf(newValue.toString());
                    sharedPreferences
                            .edit()
                            .putBoolean("configure_force_alert",
                                    Common.configure_force_alert)
                            .commit();
                default:
                    break;
                }
                // Returning true accepts the change, so the checkbox toggles.
                return true;
            }
        };
        checkBoxPreference
                .setOnPreferenceChangeListener(onPreferenceChangeListener);
    }
    
}

/*
 * A read-only content provider that serves timetable rows for the widget from a SQLite schema of
 * courses, class slots and a c_c table linking the two. Each query reads the current day, weekday
 * and week from the "Configure" preferences and maps the URI to a COURSE_QUERY_CATEGORY. It then
 * builds a new MyMultiSqlHelper, sets its table or joined tables, and writes a selection that
 * decodes the packed course_inclass_week_index. Finally it notifies observers and returns the
 * helper's cursor. The last helper stays in a field so a later close_database URI can close it,
 * which is why query is synchronized. Insert, update and delete change nothing.
 */
package com.garvador.app.TimetableWidget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.garvador.app.Timetable.Utils.CommonDatas;

import java.util.ArrayList;

public class CourseProvider extends ContentProvider {

    /**
     * Only URIs under this authority are matched, and every path registered below starts with
     * Course/.
     */
    private final String AUTHORITY = "com.garvador.app.TimetableWidget";
    /**
     * Replaced by a new helper on each handled query; CLOSE_DATABASE closes whichever helper the
     * latest query left here, and does nothing if no query has run yet.
     */
    private MyMultiSqlHelper myMultiSqlHelper;
    /**
     * A comma-joined list, so the FROM clause is a cross product of c_c, course_inclass_info and
     * course_info; the c_c join conditions in each selection cut it down to one row per linked
     * course and class slot. Indexes 2, 1 and 0 rely on the order of multtableStrings.
     */
    private String alltableString = ColumnInfos.multtableStrings[2] + "," + ColumnInfos.multtableStrings[1] + "," + ColumnInfos.multtableStrings[0];
    private String course_info = ColumnInfos.multtableStrings[0], course_inclass_info = ColumnInfos.multtableStrings[1], c_c = ColumnInfos.multtableStrings[2];
    private UriMatcher uriMatcher;

    /**
     * Each path gets the ordinal of a COURSE_QUERY_CATEGORY constant as its match code, so query
     * can turn the code back into the constant with values()[match]. A # matches one numeric
     * segment, which is read later with ContentUris.parseId.
     */
    public CourseProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "Course/inclass_times/#", COURSE_QUERY_CATEGORY.INCLASS_TIMES.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/now_inclass_infos", COURSE_QUERY_CATEGORY.NOW_INCLASS_INFOS.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/all/#", COURSE_QUERY_CATEGORY.ALL.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/now/#", COURSE_QUERY_CATEGORY.NOW.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/today/#", COURSE_QUERY_CATEGORY.TODAY.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/next_day/#", COURSE_QUERY_CATEGORY.NEXTDAY.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/next/#", COURSE_QUERY_CATEGORY.NEXT.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/now_week", COURSE_QUERY_CATEGORY.NOW_WEEK.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/week/#", COURSE_QUERY_CATEGORY.WEEK.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/weekday/#", COURSE_QUERY_CATEGORY.WEEKDAY.ordinal());

        // The _default forms below are the ones query acts on; they take the week and day from
        // stored configuration unless the path carries a number.
        uriMatcher.addURI(AUTHORITY, "Course/inclass_times_default", COURSE_QUERY_CATEGORY.INCLASS_TIMES_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/all", COURSE_QUERY_CATEGORY.ALL_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/now", COURSE_QUERY_CATEGORY.NOW_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/today", COURSE_QUERY_CATEGORY.TODAY_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/next_day", COURSE_QUERY_CATEGORY.NEXTDAY_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/next", COURSE_QUERY_CATEGORY.NEXT_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/week_default", COURSE_QUERY_CATEGORY.NOW_WEEK_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/week_default/#", COURSE_QUERY_CATEGORY.WEEK_DEFAULTUSER.ordinal());
        uriMatcher.addURI(AUTHORITY, "Course/weekday_default/#", COURSE_QUERY_CATEGORY.WEEKDAY_DEFAULTUSER.ordinal());

        uriMatcher.addURI(AUTHORITY, "Course/close_database", COURSE_QUERY_CATEGORY.CLOSE_DATABASE.ordinal());
    }

    /**
     * Nothing is set up here; each query builds its own database helper.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Synchronized so two calls can't swap myMultiSqlHelper between building a query and running
     * it.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SharedPreferences sharedPreferences;
        // MODE_MULTI_PROCESS exists only from API 11; with it, the preferences file is re-read
        // when another process has changed it, so values written elsewhere reach this provider.
        if(Build.VERSION.SDK_INT<11){
           sharedPreferences= getContext().getSharedPreferences("Configure", Context.MODE_PRIVATE);
        }else
        {
            sharedPreferences= getContext().getSharedPreferences("Configure",  Context.MODE_MULTI_PROCESS);
        }
        // Missing keys give -1 for the day and the weekday, and -2 for the week because of the
        // subtraction below.
        int now_day_index = sharedPreferences.getInt("configure_now_day_index", -1);
        int now_week_index = sharedPreferences.getInt("configure_today_week_index", -1);
        // The stored week number minus one: a stored 3 becomes 2, and this is the value compared
        // against the packed start and end weeks.
        int now_weeks_index = sharedPreferences.getInt("configure_today_weeks_index", -1) - 1;

        // course_inclass_week_index packs the start week (/10000), the end week (/100 % 100) and the weekday (last digit)
        int match = uriMatcher.match(uri);
        // UriMatcher.NO_MATCH is -1, so an unknown URI returns null before the enum lookup could
        // throw.
        if (match < 0)
            return null;
        COURSE_QUERY_CATEGORY category = COURSE_QUERY_CATEGORY.values()[match];
        switch (category) {

            case NOW_INCLASS_INFOS: {
                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(course_info);
                // Overwrites the caller's first three projection entries with the week, weekday
                // and day numbers, so they come back as constant columns; a null projection or one
                // shorter than three entries makes this throw.
                projection[0] = String.valueOf(now_weeks_index);
                projection[1] = String.valueOf(now_week_index);
                projection[2] = String.valueOf(now_day_index);
                selection = " 1=? ";
                selectionArgs = new String[]{"1"};
            }

            break;
            case NOW_DEFAULTUSER:
            case NEXT_DEFAULTUSER: { // next: the class after the one of now, today

                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                // Keeps rows whose start week is at most the week, whose end week is at least the
                // week, and whose last digit equals the weekday. The +0 turns the bound text
                // argument into a number. Example: packed 10506 (start 1, end 5, weekday 6) with
                // week 3 and weekday 6 gives 10506/10000=1<=3, 10506/100=105>=3+1*100=103, and
                // (10506/10)*10+6=10506.
                selection = "course_inclass_week_index/10000<=?+0 and " +
                        "course_inclass_week_index/100>=?+(course_inclass_week_index/10000)*100 and " +
                        "course_inclass_week_index=(course_inclass_week_index/10)*10+? and " +
                        "course_inclass_day_index=? and " +
                        "c_c.[c_id]=course_info.[course_id] and " +
                        "c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";
                // Next keeps the same weekday and asks for the day index one past the current one;
                // no rollover to the following day is done here.
                int day_index = category == COURSE_QUERY_CATEGORY.NEXT_DEFAULTUSER ? now_day_index + 1 : now_day_index;
                selectionArgs = new String[]{String.valueOf(now_weeks_index), String.valueOf(now_weeks_index), String.valueOf(now_week_index), String.valueOf(day_index)};
            }
            break;
            case TODAY_DEFAULTUSER:
            case WEEKDAY_DEFAULTUSER: { // weekday_default/#: weekday # of this week

                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                // Without the course_inclass_day_index clause, every slot on the chosen weekday of
                // the current week is returned.
                selection = "course_inclass_week_index/10000<=?+0 and " +
                        "course_inclass_week_index/100>=?+(course_inclass_week_index/10000)*100 and " +
                        "course_inclass_week_index=(course_inclass_week_index/10)*10+? and " +
                        "c_c.[c_id]=course_info.[course_id] and " +
                        "c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";
                // For weekday_default the last path segment is the weekday, used as is; today uses
                // the stored weekday.
                long weekday = category == COURSE_QUERY_CATEGORY.WEEKDAY_DEFAULTUSER ? ContentUris.parseId(uri) : now_week_index;
                selectionArgs = new String[]{String.valueOf(now_weeks_index), String.valueOf(now_weeks_index), String.valueOf(weekday)};
            }
            break;
            case NEXTDAY_DEFAULTUSER: {

                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                selection = "course_inclass_week_index/10000<=?+0 and " +
                        "course_inclass_week_index/100>=?+(course_inclass_week_index/10000)*100 and " +
                        "course_inclass_week_index=(course_inclass_week_index/10)*10+? and " +
                        "c_c.[c_id]=course_info.[course_id] and " +
                        "c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";
                // Rolls weekday 6 over to weekday 0 of the next week: with now_week_index 6,
                // next_day=0, next_added=1 and next_weeks=now_weeks_index+1, while 3 gives 4 in
                // the same week. This assumes weekdays run 0 to 6.
                int next_day = (now_week_index + 1) % 7;
                int next_added = (now_week_index + 1) / 7;
                int next_weeks = now_weeks_index + next_added;
                selectionArgs = new String[]{String.valueOf(next_weeks), String.valueOf(next_weeks), String.valueOf(next_day)};
            }
            break;


            case WEEK_DEFAULTUSER: {
                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                // The number from the URI is used as the week directly, without the minus one
                // applied to the stored week.
                long weeks_index = ContentUris.parseId(uri);
                // Only the week range is tested, so every weekday and slot of that week is
                // returned.
                selection = "course_inclass_week_index/10000<=?+0 and " +
                        "course_inclass_week_index/100>=?+(course_inclass_week_index/10000)*100 and " +
                        "c_c.[c_id]=course_info.[course_id] and " +
                        "c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";
                selectionArgs = new String[]{String.valueOf(weeks_index), String.valueOf(weeks_index)};
            }

            break;


            // Same filter as WEEK_DEFAULTUSER, but with the stored current week.
            case NOW_WEEK_DEFAULTUSER: {
                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                selection = "course_inclass_week_index/10000<=?+0 and " +
                        "course_inclass_week_index/100>=?+(course_inclass_week_index/10000)*100 and " +
                        "c_c.[c_id]=course_info.[course_id] and " +
                        "c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";
                selectionArgs = new String[]{String.valueOf(now_weeks_index), String.valueOf(now_weeks_index)};
            }

            break;

            case CLOSE_DATABASE: {
                if (myMultiSqlHelper != null) {
                    myMultiSqlHelper.closeDataBase();
                }
                // Returns before notifyChange and select, so no cursor is produced; the field
                // still holds the closed helper.
                return null;
            }
            case ALL_DEFAULTUSER: {
                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(alltableString);
                // Only the join conditions are applied, so every linked course slot is returned;
                // the caller's projection, selectionArgs and sortOrder pass through unchanged.
                selection = "c_c.[c_id]=course_info.[course_id] and c_c.[c_inclass_id]=course_inclass_info.[course_inclass_id] ";

            }
            break;
            case INCLASS_TIMES_DEFAULTUSER: {
                myMultiSqlHelper = new MyMultiSqlHelper(getContext(), "Course", null, 1, ColumnInfos.strings_multcreates, ColumnInfos.multtableStrings);
                myMultiSqlHelper.SetTable(course_info);
                // Loads configuration when the cached class-time list is absent or empty, since
                // the loop below reads it.
                if (CommonDatas.arrayList_inclasstimes == null || CommonDatas.arrayList_inclasstimes.size() == 0) {
                    CommonConfigure.loadConfigures(getContext());
                }
                ArrayList<String> inclass_times = new ArrayList<String>();
                for (int i = 0; i < CommonDatas.arrayList_inclasstimes.size(); i++) {
                    // Each time is wrapped in single quotes so it becomes a SQL string literal
                    // selected as a value, not a column name; for times A and B the projection is
                    // 'A', 'B', MAX(course_id).
                    inclass_times.add("'" + CommonDatas.arrayList_inclasstimes.get(i).getInclassTime() + "'");
                }
                // Appended last, so the class times fill cursor columns 0 to size-1.
                inclass_times.add("MAX(course_id)");
                projection = new String[inclass_times.size()];
                inclass_times.toArray(projection);
                selection = " 1=? ";
                selectionArgs = new String[]{"1"};

            }
            break;
            default: // a registered form that has no case here
                return null;
        }
        // Every handled query, though it only reads, tells observers registered on this URI that
        // it changed, and does so before the rows are selected.
        getContext().getContentResolver().notifyChange(uri, null);
        // Runs against the table or joined tables chosen by SetTable in the case above, with the
        // caller's sortOrder in every case.
        Cursor cursor = myMultiSqlHelper.select(true, projection, selection, selectionArgs, null, null, sortOrder, null);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not handled: insert returns null, and delete and update report zero rows,
        // leaving the database unchanged.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Constant order defines the match codes: addURI stores ordinal() and query maps back with
     * values()[match], so the two stay in step when constants are added or moved. The first ten,
     * apart from NOW_INCLASS_INFOS, have no case in query.
     */
    private enum COURSE_QUERY_CATEGORY {
        INCLASS_TIMES, NOW_INCLASS_INFOS, ALL, NOW, NEXT, TODAY, NEXTDAY, NOW_WEEK, WEEK, WEEKDAY,
        INCLASS_TIMES_DEFAULTUSER, ALL_DEFAULTUSER, NOW_DEFAULTUSER, NEXT_DEFAULTUSER, TODAY_DEFAULTUSER, NEXTDAY_DEFAULTUSER, WEEK_DEFAULTUSER, NOW_WEEK_DEFAULTUSER, WEEKDAY_DEFAULTUSER, CLOSE_DATABASE
    }

    /**
     * Schema and table names passed to every MyMultiSqlHelper this provider creates.
     */
    private static final class ColumnInfos {


        /**
         * Three tables: courses, class slots holding the packed course_inclass_week_index, and c_c
         * pairing a course id with a slot id, so one course can have many slots.
         */
        public static final String[] strings_multcreates = {

                "create table " + "course_info" + "(" +
                        "course_id" + " integer  NOT NULL primary key autoincrement," +
                        "course_teacher" + " text," +
                        "course_name" + " text," +
                        "course_credit" + " real," +
                        "course_totalclass" + " integer," +
                        "course_category" + " integer," +
                        "course_week_start" + " integer," +
                        "course_week_end" + " integer" +
                        ");",
                "create table " + "course_inclass_info" + "(" +
                        "course_inclass_id" + " integer  NOT NULL primary key autoincrement," +
                        "course_inclass_week_index" + " integer," +
                        "course_inclass_day_index" + " integer," +
                        "course_inclass_position" + " TEXT" +
                        ")",
                "create table " + "c_c" + "(" +
                        "c_id" + " integer ," +
                        "c_inclass_id" + " integer," +
                        "foreign key(c_id) references " + "course_info" + "(" + "course_id" + ")," +
                        "foreign key(c_inclass_id) references " + "course_inclass_info" + "(" + "course_inclass_id" + ")" +
                        ")"
        };
        /**
         * Order matters: the provider's fields take course_info, course_inclass_info and c_c from
         * indexes 0, 1 and 2.
         */
        public static final String[] multtableStrings = {

                "course_info",
                "course_inclass_info",
                "c_c"
        };
        private String[] course_columnStrings =
                {
                        "course_id", "course_name", "course_teacher",
                        "course_inclass_position", "course_totalclass", "course_category",
                        "course_credit", "course_week_start", "course_week_end",
                        "course_inclass_week_index", "course_inclass_day_index"
                };

    }
}

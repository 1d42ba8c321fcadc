/*
 * Reads and writes user accounts in one OTS table through an OTSClient that every method takes as
 * its first argument. Single-user methods key each row by gid fixed at default_gid, the user id
 * and the ordinal of SNS_TYPE.DEFAULT. The search methods range over views, fixing a leading run
 * of the view's key columns and ranging the next one. Client errors are printed and turned into
 * sentinel returns such as false, null, "" or -1. addAtList is the one method that changes two
 * rows, and it does so inside a transaction on the shared gid partition.
 */
package com.garvador.java.OTSCourseTable;

import com.aliyun.common.auth.HmacSHA1Signature;
import com.aliyun.openservices.ClientException;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.OTSException;
import com.aliyun.openservices.ots.model.CheckingMode;
import com.aliyun.openservices.ots.model.ColumnType;
import com.aliyun.openservices.ots.model.ColumnValue;
import com.aliyun.openservices.ots.model.PartitionKeyValue;
import com.aliyun.openservices.ots.model.PrimaryKeyType;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.RangeRowQueryCriteria;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowChange;
import com.aliyun.openservices.ots.model.RowPutChange;
import com.aliyun.openservices.ots.model.SingleRowQueryCriteria;
import com.aliyun.openservices.ots.model.TableMeta;
import com.aliyun.openservices.ots.model.ViewMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields, so one instance can serve any number of calls and clients; every OTS
 * call gets its client as a parameter.
 */
public class OTSUserInfo {

    /**
     * Groups the table name, column names, view names and default values that every request in
     * OTSUserInfo builds its keys and column lists from.
     */
    public static class User_Info {
        /**
         * Passed to each query, put and transaction call, and used as the table name in
         * createUserInfoTable.
         */
        public static final String table_name = "User_Info";

        /**
         * First key column of the table and of every view defined in createUserInfoTable; the
         * methods here only ever set it to default_gid.
         */
        public static final String gid = "gid";
        public static final String user_type = "user_type";
        public static final String user_sns_id = "user_sns_id";
        public static final String user_name = "user_name";
        public static final String user_sns_type = "user_sns_type";
        public static final String user_id = "user_id";
        /**
         * Holds the HMAC-SHA1 value written by setNewPassword; view_login uses it as a key column,
         * so login finds a row only when the recomputed value matches exactly.
         */
        public static final String user_psw_HmacSHA1 = "user_psw_HmacSHA1";

        public static final String user_school = "user_school";
        public static final String user_department = "user_department";
        public static final String user_inschool_year = "user_inschool_year";
        public static final String user_studay_field = "user_studay_field";

        /**
         * Comma-separated term ids grown by addNewUserTermID, for example "3,5" becomes "3,5,7"
         * after adding 7.
         */
        public static final String user_date_term_id = "user_date_term_id";

        /**
         * A single long term id; getUserShowBeginDate reports -1 when it cannot read one.
         */
        public static final String user_show_term_id = "user_show_term_id";
        public static final String user_signin_time = "user_signin_time";

        public static final String user_location = "user_location";
        public static final String user_province = "user_province";

        /**
         * View names used with setViewName or as the second RangeRowQueryCriteria argument;
         * createUserInfoTable defines view_login, view_find_user_sns, view_find_user_school and
         * view_find_teacher_school.
         */
        public static final String view_login = "view_login";
        public static final String view_find_user_sns = "view_find_user_sns";
        public static final String view_find_user_school = "view_find_user_school";
        /**
         * user_at_list and user_atme_list are comma-separated user ids; addAtList appends to the
         * first on the acting user's row and to the second on the other user's row.
         */
        public static final String user_at_list = "user_at_list";
        public static final String user_atme_list = "user_atme_list";

        public static final String user_inclass_time = "user_inclass_time";
        public static final String view_find_teacher_school = "view_find_teacher_school";
        public static final String view_find_user_location = "view_find_user_location";
        public static final String view_find_teacher_location = "view_find_teacher_location";


        /**
         * The only gid value any method reads or writes, so every user row lies in one partition;
         * addAtList relies on this to reach two users' rows within one transaction.
         */
        public static final long default_gid = 2;
        /**
         * Empty means "no entries yet"; addAtList compares against these values to decide whether
         * a comma goes before the new id.
         */
        public static final String default_at_list = "";
        public static final String default_atme_list = "";

        public enum USER_TYPE {
            STUDENT, TEACHER, STUDENT_HIDE, TEACHER_HIDE
        }

        /**
         * Stored through ordinal(), so DEFAULT is 0, SINA 1, RENREN 2, QQ 3 and SHARE_CODE 4;
         * reordering or inserting constants changes which stored rows each name matches. Every
         * per-user key here uses DEFAULT.
         */
        public enum SNS_TYPE {
            DEFAULT, SINA, RENREN,QQ, SHARE_CODE
        }
    }

    /**
     * Serializable holder for one user's column values, with fields named after the User_Info
     * columns; the SNS id and both at lists start as "", the same empty value addAtList treats as
     * no entries.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        public long gid;
        public String user_id;
        public String user_psw_HmacSHA1;
        public String user_name;
        public long user_inschool_year;
        public String user_school;
        public String user_department;
        public String user_studay_field;
        public long user_signin_time;
        public long user_show_term_id;
        public String user_date_term_id;
        public long user_type;
        public String user_sns_id ="";
        public long user_sns_type;
        public String user_province;
        public String user_location;
        public String user_at_list = "";
        public String user_atme_list = "";
    }

    /**
     * Searches view_find_user_school by fixing gid, user_type, DEFAULT SNS type, school and
     * department, then ranging the entry year. The keys are added in the view's own key order, and
     * the ranged column is the one right after the last fixed key.
     */
    public List<Row> getSchoolUser(OTSClient client, long user_type,long user_inschool_year, String user_school,String user_department) {
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_user_school);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addPrimaryKey(User_Info.user_school,PrimaryKeyValue.fromString(user_school));
        queryCriteria.addPrimaryKey(User_Info.user_department,PrimaryKeyValue.fromString(user_department));


        // The range starts at the given year and ends at the next, for example 2012 to 2013, so it
        // targets a single entry year.
        queryCriteria.setRange(User_Info.user_inschool_year,PrimaryKeyValue.fromLong(user_inschool_year), PrimaryKeyValue.fromLong(user_inschool_year+1));

        // Only these columns come back on each row; department and entry year are key columns of
        // the view, and field and name are its attributes.
        String[] columns = new String[]{User_Info.user_department,User_Info.user_studay_field,
                User_Info.user_name,User_Info.user_id,User_Info.user_inschool_year};
        queryCriteria.addColumnNames(columns);

        // Returns whatever getClassmates returns, which is null if the request failed.
        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }


    /**
     * Broadest school search: fixes only gid, user_type and DEFAULT SNS type, and ranges over
     * school names.
     */
    public List<Row> getSchoolUser(OTSClient client, long user_type,String user_school) {
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_user_school);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        // Spans keys that sort between the school name and that name followed by "1"; for "A" that
        // is "A" up to "A1", so "A" and "A0x" fall inside and "A2" or "AB" do not.
        queryCriteria.setRange(User_Info.user_school,PrimaryKeyValue.fromString(user_school), PrimaryKeyValue.fromString(user_school+"1"));

        String[] columns = new String[]{User_Info.user_department,User_Info.user_studay_field,
                User_Info.user_name,User_Info.user_id,User_Info.user_inschool_year};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }

    /**
     * Fixes the school and ranges department names from the given department to that department
     * followed by "1", using the same string bound as the school-only search.
     */
    public List<Row> getSchoolUser(OTSClient client, long user_type,String user_school,String user_department) {
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_user_school);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addPrimaryKey(User_Info.user_school,PrimaryKeyValue.fromString(user_school));

        queryCriteria.setRange(User_Info.user_department,PrimaryKeyValue.fromString(user_department), PrimaryKeyValue.fromString(user_department+"1"));

        String[] columns = new String[]{User_Info.user_department,User_Info.user_studay_field,
                User_Info.user_name,User_Info.user_id,User_Info.user_inschool_year};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }


    /**
     * Ranges view_find_user_location by user_location with only gid and user_type fixed. The upper
     * bound gets "1" appended, so for end "Bj" the range stops at "Bj1", and "Bj" itself sorts
     * inside it.
     */
    public List<Row> getClassmatesNotUse(OTSClient client, long user_type,String user_location_begin,String user_location_end){
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_user_location);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));

        queryCriteria.setRange(User_Info.user_location,PrimaryKeyValue.fromString(user_location_begin), PrimaryKeyValue.fromString(user_location_end+"1"));

        String[] columns = new String[]{User_Info.user_department,User_Info.user_id,User_Info.user_name,User_Info.user_school};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }

    /**
     * Runs the year-and-location query, then removes in place the rows whose department falls
     * outside a string window built from user_department.
     */
    public List<Row> getClassmatesNotUse(OTSClient client, long user_type,long user_inschool_year,String user_location_begin,String user_location_end,String user_department){
        // Resolves to the five-argument overload below, which also fixes the entry year.
        List<Row> classmates = getClassmatesNotUse(client,user_type,user_inschool_year,user_location_begin,user_location_end);

        // user_department must be non-empty, or substring throws. For "Math" the window is "M" to
        // "Math1": "Mag" stays, while "Music" (since 'u' > 'a') and "Law" are removed.
        String user_department_perfix_begin = user_department.substring(0,1);
        String user_department_perfix_end = user_department+"1";

        // A failed query leaves classmates null, and null is returned unchanged.
        if(classmates!=null) {
            // Walks from the end so that remove(i) only shifts entries that have already been
            // checked.
            for(int i=classmates.size()-1;i>=0;i--){
                Row row = classmates.get(i);
                try {
                    String temp_department = row.getColumns().get(User_Info.user_department).toString();
                    // Both comparisons are String.compareTo, so the window is lexicographic and
                    // case-sensitive.
                    if(temp_department.compareTo(user_department_perfix_begin)<0) {
                        classmates.remove(i);
                    }else if (temp_department.compareTo(user_department_perfix_end)>0){
                        classmates.remove(i);
                    }
                }catch (ClientException e) {
                    e.printStackTrace();
                }
            }
        }
        return classmates;
    }


    /**
     * Fixes gid, user_type, DEFAULT SNS type and the entry year on view_find_user_location, then
     * ranges location as the other location search does.
     */
    public List<Row> getClassmatesNotUse(OTSClient client, long user_type,long user_inschool_year,String user_location_begin,String user_location_end){
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_user_location);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addPrimaryKey(User_Info.user_inschool_year,PrimaryKeyValue.fromLong(user_inschool_year));

        queryCriteria.setRange(User_Info.user_location,PrimaryKeyValue.fromString(user_location_begin), PrimaryKeyValue.fromString(user_location_end+"1"));

        String[] columns = new String[]{User_Info.user_department,User_Info.user_id,User_Info.user_name,User_Info.user_school};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }


    /**
     * Returns the user_inclass_time string for one user, or "" when the row has no columns or the
     * call fails.
     */
    public String getInclassTime(OTSClient client,String user_id){
        String inclass_time = "";

        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(User_Info.table_name);
        criteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        criteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        criteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        criteria.addColumnName(User_Info.user_inclass_time);

        try {
            Row row = client.getRow(criteria,null);
            Map<String,ColumnValue> map = row.getColumns();
            // getRow yields a row with an empty column map when nothing matches, so size zero
            // means no stored row.
            if(map.size()!=0){
                inclass_time = row.getColumns().get(User_Info.user_inclass_time).toString();
            }
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        };

        return  inclass_time;
    }

    /**
     * Puts only user_inclass_time under the user's key; returns true only if putData returned
     * without throwing.
     */
    public boolean saveInclassTime(OTSClient client,String user_id,String inclass_time){
        boolean result = false;

        RowPutChange putChange = new RowPutChange();
        putChange.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        putChange.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        putChange.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        putChange.addAttributeColumn(User_Info.user_inclass_time, ColumnValue.fromString(inclass_time));

        try {
            client.putData(User_Info.table_name,putChange,null);
            result = true;
        }catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the user's show term id; -1 means the row had no columns or the call failed, and
     * callers cannot tell those cases apart.
     */
    public long getUserShowBeginDate(OTSClient client, String user_id){
        long user_show_term_id;

        SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
        queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addColumnName(User_Info.user_show_term_id);

        try {
            Row row = client.getRow(queryCriteria,null);
            Map<String,ColumnValue> map = row.getColumns();
            if(map.size()!=0){
                user_show_term_id = row.getColumns().get(User_Info.user_show_term_id).toLong();
            }else {
                user_show_term_id = -1;
            }

        } catch (OTSException e) {
            e.printStackTrace();
            user_show_term_id = -1;
        } catch (ClientException e) {
            e.printStackTrace();
            user_show_term_id = -1;
        };

        return user_show_term_id;
    }

    /**
     * Overwrites user_show_term_id on the user's row; true only when putData succeeded.
     */
    public boolean saveUserShowTermID(OTSClient client,String user_id,long user_show_term_id){
        boolean result = false;

        RowPutChange putChange = new RowPutChange();
        putChange.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        putChange.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        putChange.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        putChange.addAttributeColumn(User_Info.user_show_term_id, ColumnValue.fromLong(user_show_term_id));

        try {
            client.putData(User_Info.table_name,putChange,null);
            result = true;
        }catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }


    //获取用户的有数据的学期ID
    public String getUserBeginDate(OTSClient client,String user_id){
        // Uses two sentinels: "" when the row has no columns and null when the call fails;
        // addNewUserTermID depends on this difference.
        String user_date_term_id;

        SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
        queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addColumnName(User_Info.user_date_term_id);

        try {
            Row row = client.getRow(queryCriteria,null);
            Map<String,ColumnValue> map = row.getColumns();
            if(map.size()!=0){
                user_date_term_id = row.getColumns().get(User_Info.user_date_term_id).toString();
            }else {
                user_date_term_id = "";
            }

        } catch (OTSException e) {
            e.printStackTrace();
            user_date_term_id = null;
        } catch (ClientException e) {
            e.printStackTrace();
            user_date_term_id = null;
        }

        return user_date_term_id;
    }

    /**
     * Appends a term id to user_date_term_id and makes it the shown term id in the same put.
     */
    public boolean addNewUserTermID(OTSClient client,String user_id,long new_term_id){
        boolean result = false;

        RowPutChange putChange = new RowPutChange();
        putChange.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        putChange.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        putChange.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        // Reads the current list first; a null result means the read failed, so nothing is written
        // and false is returned.
        String term_id_string = this.getUserBeginDate(client,user_id);
        if(term_id_string == null)
            return false;
        // An empty list takes the id alone ("" plus 7 gives "7"); otherwise a comma joins it
        // ("3,5" plus 7 gives "3,5,7").
        if(term_id_string.equals(""))
            term_id_string = term_id_string+String.valueOf(new_term_id);
        else
            term_id_string = term_id_string+","+String.valueOf(new_term_id);
        putChange.addAttributeColumn(User_Info.user_date_term_id, ColumnValue.fromString(term_id_string));
        // Putting the new id into user_show_term_id as well makes the most recently added term the
        // shown one.
        putChange.addAttributeColumn(User_Info.user_show_term_id, ColumnValue.fromLong(new_term_id));

        try {
            client.putData(User_Info.table_name,putChange,null);
            result = true;
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shared by every range search; returns null instead of throwing when the client reports an
     * error, so callers must check for null before using the list.
     */
    private List<Row> getClassmates(OTSClient client, RangeRowQueryCriteria queryCriteria) {
        List<Row> rows = null;

        try {
            rows = client.getRowsByRange(queryCriteria,null);
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * Stores the HMAC-SHA1 value of the id and password under user_psw_HmacSHA1; true only if the
     * put succeeded.
     */
    public boolean setNewPassword(OTSClient client,String user_id,String user_password) {
        boolean result = false;

        RowPutChange putChange = new RowPutChange();
        putChange.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        putChange.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        putChange.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        // This must match the computation in login, since login looks the value up as a view key
        // rather than comparing it in code.
        putChange.addAttributeColumn(User_Info.user_psw_HmacSHA1, ColumnValue.fromString(new HmacSHA1Signature().computeSignature(user_id,user_password)));

        try {
            client.putData(User_Info.table_name,putChange,null);
            result = true;
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Records that user_id mentioned at_user: appends at_user to user_id's at list and user_id to
     * at_user's at-me list, reading both lists and writing both rows under one transaction.
     * Returns false, after aborting the transaction where one was started, if any step fails.
     */
    public boolean addAtList(OTSClient client,String user_id, String at_user){
        String at_list;
        String atme_list;
        String transactionID;
        try {
            // The transaction is bound to the partition key default_gid, which every user row
            // shares, so both rows fall inside it.
            transactionID = client.startTransaction(User_Info.table_name, PartitionKeyValue.fromLong(User_Info.default_gid));
        } catch (OTSException e) {
            e.printStackTrace();
            return false;
        } catch (ClientException e) {
            e.printStackTrace();
            return false;
        }

        {
            //获取原来的数据
            SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
            queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
            queryCriteria.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(user_id));
            queryCriteria.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
            queryCriteria.addColumnName(User_Info.user_at_list);
            try {
                // Reading with transactionID keeps the value this method extends within the same
                // transaction as the later write.
                Row row = client.getRow(queryCriteria,transactionID);
                ColumnValue at_list_value = row.getColumns().get(User_Info.user_at_list);
                // A missing column counts as empty: from "" the list becomes "u2"; from "u1" it
                // becomes "u1,u2".
                at_list = at_list_value == null ? User_Info.default_at_list : at_list_value.toString();
                if (at_list.equals(User_Info.default_at_list)){
                    at_list = at_user;
                }else {
                    at_list = at_list+","+at_user;
                }
            } catch (OTSException e) {
                e.printStackTrace();
                abortTransaction(client, transactionID);
                return false;
            } catch (ClientException e) {
                e.printStackTrace();
                abortTransaction(client, transactionID);
                return false;
            }

        }

        {
            //获取原来的数据
            SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
            queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
            // The second read targets the mentioned user's row and builds the reverse list the
            // same way, appending user_id.
            queryCriteria.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(at_user));
            queryCriteria.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
            queryCriteria.addColumnName(User_Info.user_atme_list);
            try {
                Row row = client.getRow(queryCriteria,transactionID);
                ColumnValue atme_list_value = row.getColumns().get(User_Info.user_atme_list);
                atme_list = atme_list_value == null ? User_Info.default_atme_list : atme_list_value.toString();
                if(atme_list.equals(User_Info.default_atme_list)){
                    atme_list = user_id;
                }else {
                    atme_list = atme_list+","+user_id;
                }
            } catch (OTSException e) {
                e.printStackTrace();
                abortTransaction(client, transactionID);
                return false;
            } catch (ClientException e) {
                e.printStackTrace();
                abortTransaction(client, transactionID);
                return false;
            }


        }

        RowPutChange atme_putChange = new RowPutChange();
        atme_putChange.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        atme_putChange.addPrimaryKey(User_Info.user_id, PrimaryKeyValue.fromString(at_user));
        atme_putChange.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        atme_putChange.addAttributeColumn(User_Info.user_atme_list,ColumnValue.fromString(atme_list));
        // Both puts are marked CheckingMode.UPDATE and change only their list column.
        atme_putChange.setChecking(CheckingMode.UPDATE);

        RowPutChange putChange = new RowPutChange();
        putChange.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        putChange.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        putChange.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        putChange.addAttributeColumn(User_Info.user_at_list, ColumnValue.fromString(at_list));
        putChange.setChecking(CheckingMode.UPDATE);

        // Sending both changes in one batch under the transaction, then committing, writes both
        // lists or, on an error, aborts and writes neither.
        List<RowChange> rowChangeList = new ArrayList<RowChange>();
        rowChangeList.add(putChange);
        rowChangeList.add(atme_putChange);
        boolean result;
        try {
            client.batchModifyData(User_Info.table_name,rowChangeList,transactionID);
            // Commit follows the batch; if either call throws, the catch blocks abort and return
            // false.
            client.commitTransaction(transactionID);
            result = true;
        } catch (OTSException e) {
            e.printStackTrace();
            abortTransaction(client, transactionID);
            result = false;
        } catch (ClientException e) {
            e.printStackTrace();
            abortTransaction(client, transactionID);
            result = false;
        }

        return result;
    }

    /**
     * Aborts a transaction and only prints any error, so the callers in addAtList still reach
     * their own return false.
     */
    static void abortTransaction(OTSClient client, String transactionID) {
        try {
            client.abortTransaction(transactionID);
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the user's at list: "" when the column is absent, including when no row exists, and
     * null when the call fails.
     */
    public String getAtList(OTSClient client, String user_id){
        String result = "";

        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(User_Info.table_name);
        criteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        criteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        criteria.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        criteria.addColumnName(User_Info.user_at_list);

        String[] strings = {User_Info.user_id,User_Info.user_at_list};
        criteria.addColumnNames(strings);

        try {
            Row row = client.getRow(criteria,null);
            // Only user_at_list is read from the row; a missing column leaves result at "".
            if(row.getColumns().get(User_Info.user_at_list)!=null){
                result = row.getColumns().get(User_Info.user_at_list).toString();
            }
        } catch (OTSException e) {
            e.printStackTrace();
            // Returning null here lets callers tell a failed request apart from an empty list.
            return null;
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Same contract as getAtList but for user_atme_list: "" when absent, null on failure.
     */
    public  String getAtMeList(OTSClient client, String user_id){
        String result = "";

        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(User_Info.table_name);
        criteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        criteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        criteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        criteria.addColumnName(User_Info.user_atme_list);

        String[] strings = {User_Info.user_id,User_Info.user_atme_list};
        criteria.addColumnNames(strings);

        try {
            Row row = client.getRow(criteria,null);
            if(row.getColumns().get(User_Info.user_atme_list)!=null){
                result = row.getColumns().get(User_Info.user_atme_list).toString();
            }
        } catch (OTSException e) {
            e.printStackTrace();
            return null;
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Writes a RowPutChange that the caller has fully built, keys included; this method only
     * supplies the table name and turns errors into false.
     */
    public boolean addUser(OTSClient client, RowPutChange putChange){
        boolean result = false;

        try {
            client.putData(User_Info.table_name, putChange,null);
            result = true;
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads every column of the user's row; returns null both when no row exists and when the call
     * fails.
     */
    public Row getUser(OTSClient client, String user_id){
        Row result = null;

        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(User_Info.table_name);
        criteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        criteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        criteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        try {
            Row row = client.getRow(criteria,null);
            // An empty column map is how a missing row shows up, so it is mapped to null rather
            // than returned as an empty row.
            if(row.getColumns().size()!=0){
                result = row;
            }
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;

    }

    //查找某个地区的老师信息
    public List<Row> getTeacherLocationNotUse(OTSClient client, long user_type,String user_location_begin,String user_location_end) {
        // Ranges view_find_teacher_location by location with gid, user_type and DEFAULT SNS type
        // fixed, using the same "1" upper bound as the other location searches.
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_teacher_location);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));


        queryCriteria.setRange(User_Info.user_location,PrimaryKeyValue.fromString(user_location_begin), PrimaryKeyValue.fromString(user_location_end+"1"));

        String[] columns = new String[]{User_Info.user_department,User_Info.user_id,User_Info.user_name,User_Info.user_school};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }

    //查找学校老师信息
    public List<Row> getTeacherSchool(OTSClient client, long user_type,String user_school){
        // Ranges school names on view_find_teacher_school, whose keys are gid, user_type, SNS
        // type, school, department and user id, so school is the first key that can be ranged.
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_teacher_school);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));

        queryCriteria.setRange(User_Info.user_school,PrimaryKeyValue.fromString(user_school), PrimaryKeyValue.fromString(user_school+"1"));

        String[] columns = new String[]{User_Info.user_school,User_Info.user_department,User_Info.user_id,User_Info.user_name};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }

    //查找学校老师信息
    public List<Row> getTeacherSchool(OTSClient client, long user_type,String user_school,String user_department){
        // Fixes the school as well and ranges the department, the next key in
        // view_find_teacher_school's order.
        RangeRowQueryCriteria queryCriteria = new RangeRowQueryCriteria(User_Info.table_name, User_Info.view_find_teacher_school);
        queryCriteria.addPrimaryKey(User_Info.gid, PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_type,PrimaryKeyValue.fromLong(user_type));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addPrimaryKey(User_Info.user_school,PrimaryKeyValue.fromString(user_school));

        queryCriteria.setRange(User_Info.user_department,PrimaryKeyValue.fromString(user_department), PrimaryKeyValue.fromString(user_department+"1"));

        String[] columns = new String[]{User_Info.user_school,User_Info.user_department,User_Info.user_id,User_Info.user_name};
        queryCriteria.addColumnNames(columns);

        List<Row> classmates  = getClassmates(client,queryCriteria);
        return classmates;
    }

    /**
     * Returns true when no row exists for user_id, meaning the id is free; an existing row and a
     * failed call both return false.
     */
    public boolean checkUserID(OTSClient client, String user_id) {
        boolean result=false;

        SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
        queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        queryCriteria.addColumnName(User_Info.user_id);

        try {
            Row row = client.getRow(queryCriteria,null);
            Map<String,ColumnValue> map = row.getColumns();
            if(map.size()==0){
                result = true;
            }
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps an external account to the local user id through view_find_user_sns, keyed by gid, the
     * SNS type ordinal (for example QQ is 3) and the external id. Returns null when nothing
     * matches or the call fails.
     */
    public String findUserSNS(OTSClient client, User_Info.SNS_TYPE type,String sns_id){
        String user_id = null;

        SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
        queryCriteria.setViewName(User_Info.view_find_user_sns);
        queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(type.ordinal()));
        queryCriteria.addPrimaryKey(User_Info.user_sns_id,PrimaryKeyValue.fromString(sns_id));
        queryCriteria.addColumnName(User_Info.user_id);

        try {
            Row row = client.getRow(queryCriteria,null);
            if(row.getColumns().size()!=0){
                user_id = row.getColumns().get(User_Info.user_id).toString();
            }

        } catch (OTSException e) {
            e.printStackTrace();
            user_id = null;
        } catch (ClientException e) {
            e.printStackTrace();
            user_id = null;
        }

        return user_id;
    }

    //登录，校验用户密码
    public boolean login(OTSClient client,String user_id,String user_password){
        // True only when view_login holds a row whose key includes the HMAC-SHA1 value of this id
        // and password, the same value setNewPassword stores; a wrong password simply finds no
        // row.
        boolean result = false;

        SingleRowQueryCriteria queryCriteria = new SingleRowQueryCriteria(User_Info.table_name);
        queryCriteria.setViewName(User_Info.view_login);
        queryCriteria.addPrimaryKey(User_Info.gid,PrimaryKeyValue.fromLong(User_Info.default_gid));
        queryCriteria.addPrimaryKey(User_Info.user_id,PrimaryKeyValue.fromString(user_id));
        queryCriteria.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyValue.fromLong(User_Info.SNS_TYPE.DEFAULT.ordinal()));
        // The password value is a key column of the view, so the match happens inside the lookup
        // rather than in code here.
        queryCriteria.addPrimaryKey(User_Info.user_psw_HmacSHA1,PrimaryKeyValue.fromString(new HmacSHA1Signature().computeSignature(user_id,user_password)));

        try {
            Row row = client.getRow(queryCriteria,null);
            if(row.getColumns().size()!=0){
                result = true;
            }
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates the table and four views in a single createTable call; returns false, after printing
     * the error, if creation fails.
     */
    public boolean createUserInfoTable(OTSClient client) {
        boolean result = false;

        TableMeta tableMeta = new TableMeta(User_Info.table_name);
        // The key order gid, user_id, user_sns_type is the order every single-row query and put in
        // this class supplies.
        tableMeta.addPrimaryKey(User_Info.gid, PrimaryKeyType.INTEGER);
        tableMeta.addPrimaryKey(User_Info.user_id, PrimaryKeyType.STRING);
        tableMeta.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyType.INTEGER);

        {
            // view_login adds the password value as a fourth key, which lets login check
            // credentials with a single key lookup.
            ViewMeta viewMeta = new ViewMeta(User_Info.view_login);
            viewMeta.addPrimaryKey(User_Info.gid, PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_id, PrimaryKeyType.STRING);
            viewMeta.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_psw_HmacSHA1, PrimaryKeyType.STRING);
            tableMeta.addView(viewMeta);
        }

        {
            // Keyed by SNS type and external id, with user_id as its one attribute, which is the
            // column findUserSNS reads.
            ViewMeta viewMeta = new ViewMeta(User_Info.view_find_user_sns);
            viewMeta.addPrimaryKey(User_Info.gid, PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_sns_type, PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_sns_id, PrimaryKeyType.STRING);
            viewMeta.addAttributeColumn(User_Info.user_id, ColumnType.STRING);
            tableMeta.addView(viewMeta);
        }

        {
            // Key order gid, user_type, SNS type, school, department, entry year, user id decides
            // which columns the getSchoolUser overloads may fix and which they may range.
            ViewMeta viewMeta = new ViewMeta(User_Info.view_find_user_school);
            viewMeta.addPrimaryKey(User_Info.gid,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_type,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_school,PrimaryKeyType.STRING);
            viewMeta.addPrimaryKey(User_Info.user_department,PrimaryKeyType.STRING);
            viewMeta.addPrimaryKey(User_Info.user_inschool_year,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_id,PrimaryKeyType.STRING);

            viewMeta.addAttributeColumn(User_Info.user_studay_field, ColumnType.STRING);
            viewMeta.addAttributeColumn(User_Info.user_name,ColumnType.STRING);

            tableMeta.addView(viewMeta);
        }

        {
            // Same layout without the entry year, and only user_name as an attribute, serving the
            // getTeacherSchool overloads.
            ViewMeta viewMeta = new ViewMeta(User_Info.view_find_teacher_school);
            viewMeta.addPrimaryKey(User_Info.gid,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_type,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_sns_type,PrimaryKeyType.INTEGER);
            viewMeta.addPrimaryKey(User_Info.user_school,PrimaryKeyType.STRING);
            viewMeta.addPrimaryKey(User_Info.user_department,PrimaryKeyType.STRING);
            viewMeta.addPrimaryKey(User_Info.user_id,PrimaryKeyType.STRING);

            viewMeta.addAttributeColumn(User_Info.user_name,ColumnType.STRING);
            tableMeta.addView(viewMeta);
        }


        try {
            // The views must be attached to tableMeta before this call, since they are created
            // together with the table.
            client.createTable(tableMeta);
            result = true;
        } catch (OTSException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return result;
    }


}

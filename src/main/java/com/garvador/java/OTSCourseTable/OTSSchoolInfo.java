/*
 * Keeps school records in an OTS table whose rows are keyed by group id, province, school name and
 * department, and reads them back through that table and two views. createTable builds the table
 * and views, which the other calls depend on. setLocation and setInclassTime write one attribute
 * column per row, while haveLocation and haveInclassTime read a value into an instance field that
 * getLocation and getInclassTime then return, so a have call must come before the matching getter.
 * Every OTS or client failure is printed and turned into false, null or an empty list instead of
 * being thrown.
 */
package com.garvador.java.OTSCourseTable;

import com.aliyun.openservices.ClientException;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.OTSException;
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

public class OTSSchoolInfo
{
    /**
     * Filled by haveInclassTime whenever the row has the column, even when the value is the
     * no_inclass_time marker; stays null until then and keeps its last value when a later read
     * finds no column.
     */
    private String inclass_time;
    /**
     * Filled by haveLocation under the same rules as inclass_time, including when the value is the
     * no_location marker.
     */
    private String location;

    /**
     * Table, column and view names plus marker values shared by every request built here; each key
     * and range in this class uses default_gid as its group id, except addSchools, which takes gid
     * as a parameter.
     */
    public static class School_Info {
        public static long default_gid = 3;
        public static String table_name = "School_Info";
        public static String gid = "gid";
        public static String school_province = "school_province";
        public static String school_name = "school_name";
        public static String school_department = "school_department";
        public static String school_location = "school_location";
        public static String school_inclass_time = "school_inclass_time";

        /**
         * A location column holding this value counts as having no location, so haveLocation
         * returns false for it.
         */
        public static String no_location = "no_location";
        public static String no_inclass_time = "no_inclass_time";

        public static String view_findschool_location = "view_findschool_location";
        public static String view_findschool = "view_findschool";
    }

    /**
     * Serializable holder for one province, school and department triple.
     */
    static public class SchoolData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String province;
        public String school;
        public String department;
    }

    public String getLocation()
    {
        return location;
    }

    public String getInclassTime()
    {
        return inclass_time;
    }


    /**
     * Writes the location column on the row with all four key parts; returns true once putData
     * returns and false on OTSException or ClientException.
     */
    public boolean setLocation(OTSClient client, String select_province, String select_school, String select_department,
                               String location)
    {
        RowPutChange rowPutChange = new RowPutChange();
        rowPutChange.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        rowPutChange.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(select_province));
        rowPutChange.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(select_school));
        rowPutChange.addPrimaryKey(School_Info.school_department, PrimaryKeyValue.fromString(select_department));
        rowPutChange.addAttributeColumn(School_Info.school_location, ColumnValue.fromString(location));

        try
        {
            client.putData(School_Info.table_name,rowPutChange, null);
            return true;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same as setLocation but writes the school_inclass_time column.
     */
    public boolean setInclassTime(OTSClient client, String select_province, String select_school,
                                  String select_department, String inclass_time)
    {
        RowPutChange rowPutChange = new RowPutChange();
        rowPutChange.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        rowPutChange.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(select_province));
        rowPutChange.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(select_school));
        rowPutChange.addPrimaryKey(School_Info.school_department, PrimaryKeyValue.fromString(select_department));
        rowPutChange.addAttributeColumn(School_Info.school_inclass_time, ColumnValue.fromString(inclass_time));

        try
        {
            client.putData(School_Info.table_name,rowPutChange, null);
            return true;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks the school up in the view_findschool view, which is keyed only by group id, province
     * and name, so no department is needed. It returns true only when the location column is
     * present and differs from no_location; a missing column, the marker or an exception all give
     * false.
     */
    public boolean haveLocation(OTSClient client, String select_province, String select_school)
    {
        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(School_Info.table_name,
                School_Info.view_findschool);
        criteria.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        criteria.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(select_province));
        criteria.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(select_school));
        criteria.addColumnName(School_Info.school_location);

        try
        {
            Row row = client.getRow(criteria, null);
            // An absent column is looked up as null; returning here leaves the location field
            // unchanged.
            if (row.getColumns().get(School_Info.school_location) == null) return false;
            // The field is set before the marker check, so getLocation can return no_location
            // after a false result.
            location = row.getColumns().get(School_Info.school_location).toString();

            if (!location.equals(School_Info.no_location))
            {
                return true;
            }

        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mirror of haveLocation for school_inclass_time, with no_inclass_time as the marker and
     * inclass_time as the cached field.
     */
    public boolean haveInclassTime(OTSClient client, String select_province, String select_school)
    {
        SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(School_Info.table_name,
                School_Info.view_findschool);
        criteria.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        criteria.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(select_province));
        criteria.addPrimaryKey(School_Info.school_name, PrimaryKeyValue.fromString(select_school));
        criteria.addColumnName(School_Info.school_inclass_time);

        try
        {
            Row row = client.getRow(criteria, null);
            if (row.getColumns().get(School_Info.school_inclass_time) == null) return false;
            inclass_time = row.getColumns().get(School_Info.school_inclass_time).toString();

            if (!inclass_time.equals(School_Info.no_inclass_time))
            {
                return true;
            }

        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fixes group id and province, then ranges over school_name to collect the department key of
     * each matching row. On failure it returns null, while the two school listing methods return
     * an empty list.
     */
    public ArrayList<String> getDepartment(OTSClient client, String select_province, String select_school)
    {
        RangeRowQueryCriteria criteria = new RangeRowQueryCriteria(School_Info.table_name);
        criteria.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        criteria.addPrimaryKey(School_Info.school_province, PrimaryKeyValue.fromString(select_province));
        // 以学校名为前缀做范围查询
        criteria.setRange(School_Info.school_name, PrimaryKeyValue.fromString(select_school),
                PrimaryKeyValue.fromString(select_school + "1"));
        criteria.addColumnName(School_Info.school_department);

        try
        {
            List<Row> rows = client.getRowsByRange(criteria, null);
            ArrayList<String> department_list = new ArrayList<String>();

            for (int i = 0; i < rows.size(); i++)
            {
                // school_department is part of the table key and is requested by addColumnName, so
                // it is read from each returned row.
                department_list.add(rows.get(i).getColumns().get(School_Info.school_department).toString());
            }

            return department_list;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ranges over the location view between the two given location strings with the group id
     * fixed, capped at 200 rows by setTop. Names come back in the view's key order, which is
     * location, then province, then name. An exception gives an empty list.
     */
    public ArrayList<String> getSchoolByLocation(OTSClient client, String location_begin, String location_end)
    {
        RangeRowQueryCriteria criteria = new RangeRowQueryCriteria(School_Info.table_name,
                School_Info.view_findschool_location);
        criteria.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        criteria.setRange(School_Info.school_location, PrimaryKeyValue.fromString(location_begin),
                PrimaryKeyValue.fromString(location_end));
        criteria.addColumnName(School_Info.school_name);
        criteria.setTop(200);

        try
        {
            List<Row> rows = client.getRowsByRange(criteria, null);
            ArrayList<String> school_list = new ArrayList<String>();

            for (int i = 0; i < rows.size(); i++)
            {
                school_list.add(rows.get(i).getColumns().get(School_Info.school_name).toString());
            }
            return school_list;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return new ArrayList<String>();
    }

    /**
     * Lists school names for a province from view_findschool, capped at 200 rows.
     */
    public ArrayList<String> getSchool(OTSClient client, String select_province)
    {
        RangeRowQueryCriteria criteria = new RangeRowQueryCriteria(School_Info.table_name,
                School_Info.view_findschool);
        criteria.addPrimaryKey(School_Info.gid, PrimaryKeyValue.fromLong(School_Info.default_gid));
        // 以省份为前缀做范围查询
        criteria.setRange(School_Info.school_province, PrimaryKeyValue.fromString(select_province),
                PrimaryKeyValue.fromString(select_province + "1"));
        criteria.addColumnName(School_Info.school_name);
        criteria.setTop(200);

        try
        {
            List<Row> rows = client.getRowsByRange(criteria, null);
            ArrayList<String> school_list = new ArrayList<String>();

            for (int i = 0; i < rows.size(); i++)
            {
                school_list.add(rows.get(i).getColumns().get(School_Info.school_name).toString());
            }

            return school_list;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }

        return new ArrayList<String>();
    }

    /**
     * Key order decides row sorting and which range scans work: the range methods fix the leading
     * keys and range on the next one. Returns false on any OTS or client exception raised by
     * createTable.
     */
    public boolean createTable(OTSClient client)
    {
        TableMeta meta = new TableMeta(School_Info.table_name);
        meta.addPrimaryKey(School_Info.gid, PrimaryKeyType.INTEGER);
        meta.addPrimaryKey(School_Info.school_province, PrimaryKeyType.STRING);
        meta.addPrimaryKey(School_Info.school_name, PrimaryKeyType.STRING);
        meta.addPrimaryKey(School_Info.school_department, PrimaryKeyType.STRING);

        // Putting location right after gid lets getSchoolByLocation range over location with only
        // the group id fixed.
        ViewMeta viewMeta = new ViewMeta(School_Info.view_findschool_location);
        viewMeta.addPrimaryKey(School_Info.gid, PrimaryKeyType.INTEGER);
        viewMeta.addPrimaryKey(School_Info.school_location, PrimaryKeyType.STRING);
        viewMeta.addPrimaryKey(School_Info.school_province, PrimaryKeyType.STRING);
        viewMeta.addPrimaryKey(School_Info.school_name, PrimaryKeyType.STRING);
        meta.addView(viewMeta);

        // Key without department, carrying inclass time and location as attributes; haveLocation
        // and haveInclassTime read this view with just gid, province and name.
        ViewMeta findschoolMeta = new ViewMeta(School_Info.view_findschool);
        findschoolMeta.addPrimaryKey(School_Info.gid, PrimaryKeyType.INTEGER);
        findschoolMeta.addPrimaryKey(School_Info.school_province, PrimaryKeyType.STRING);
        findschoolMeta.addPrimaryKey(School_Info.school_name, PrimaryKeyType.STRING);
        findschoolMeta.addAttributeColumn(School_Info.school_inclass_time, ColumnType.STRING);
        findschoolMeta.addAttributeColumn(School_Info.school_location, ColumnType.STRING);
        meta.addView(findschoolMeta);
        try
        {
            client.createTable(meta);
            return true;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 批量添加学校信息，在同一事务中提交。
     */
    public boolean addSchools(OTSClient client, List<RowChange> rowPutChanges, long gid)
    {
        // Stays false until commit returns, so an empty list skips the transaction and reports
        // false.
        boolean bSuccess = false;
        String transactionId = null;
        try
        {
            if (rowPutChanges.size() != 0)
            {
                // The transaction is bound to the partition value gid, and the batch and commit
                // run under its id.
                transactionId = client.startTransaction(School_Info.table_name,
                        PartitionKeyValue.fromLong(gid));
                client.batchModifyData(School_Info.table_name, rowPutChanges, transactionId);
                client.commitTransaction(transactionId);
                bSuccess = true;
            }
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        } finally
        {
            // Abort runs only when a transaction was opened but not committed, for example when
            // the batch or commit threw; if startTransaction itself threw, transactionId is still
            // null and nothing is aborted. The abort goes through OTSUserInfo.abortTransaction.
            if (!bSuccess && transactionId != null)
            {
                OTSUserInfo.abortTransaction(client, transactionId);
            }
        }
        return bSuccess;
    }

    /**
     * 添加一条学校信息。
     */
    public boolean addSchool(OTSClient client, RowPutChange rowPutChanges, long gid)
    {
        // Writes the prepared row change directly, without a transaction; returns true only if
        // putData returns normally.
        boolean bSuccess = false;
        try
        {
            client.putData(School_Info.table_name, rowPutChanges, null);
            bSuccess = true;
        } catch (OTSException e)
        {
            e.printStackTrace();
        } catch (ClientException e)
        {
            e.printStackTrace();
        }
        return bSuccess;
    }
}

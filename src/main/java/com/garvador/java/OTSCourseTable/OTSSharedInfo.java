/*
 * Stores and reads course-table sharing records in one OTS table whose six-part primary key is
 * gid, school, department, enrolment year, term and user ID. SharedInfo carries one record's
 * values between callers and the table. Shared_Info holds the table and column names that every
 * method uses to build keys and attribute columns. The table must exist, for example created once
 * with createTable, before the write methods (addNewSharedInfo, modifySharedInfo,
 * deleteSharedInfo) or the read methods (checkShared, getSharedInfo, getSharedInfos) can reach it.
 * Service and client exceptions are printed and turned into false or null rather than thrown.
 */
package com.garvador.java.OTSCourseTable;

import com.aliyun.openservices.ClientException;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.OTSException;
import com.aliyun.openservices.ots.model.ColumnValue;
import com.aliyun.openservices.ots.model.PrimaryKeyType;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.RangeRowQueryCriteria;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowDeleteChange;
import com.aliyun.openservices.ots.model.RowPutChange;
import com.aliyun.openservices.ots.model.SingleRowQueryCriteria;
import com.aliyun.openservices.ots.model.TableMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OTSSharedInfo {

	/**
	 * Plain value holder for one share row. userSchool, userDepartment, inSchool, termID and
	 * userID map to key columns, and the rest map to attribute columns. Fields are public and
	 * unchecked, so callers must set the key fields before any write, delete or lookup.
	 */
	public static class SharedInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public String userSchool;
		public String userDepartment;
		/**
		 * Written to the user_inschool_year key column.
		 */
		public long inSchool;
		/**
		 * Written to the shared_term_id key column; getSharedInfos groups rows by this value.
		 */
		public long termID;
		public String userID;
		public String userName;
		public String userStudyField;
		/**
		 * Milliseconds since the epoch; both write methods store the current clock time instead of
		 * reading this field.
		 */
		public long updateTime;
		public long userLike;
		public long userDownload;
		/**
		 * Stored as a plain long in shared_type; nothing in this class converts it to or from
		 * SHARED_TYPE.
		 */
		public long sharedType;
	}
	
	/**
	 * Schema constants: the table name, the fixed gid value and the column names. Every key this
	 * class builds adds its parts in the order gid, user_school, user_department,
	 * user_inschool_year, shared_term_id, user_id, matching createTable.
	 */
	public static class Shared_Info implements Serializable{
		private static final long serialVersionUID = 1L;
		public static String	table_name 			= "Shared_Info";
		/**
		 * Goes into the gid key column of every row this class writes or reads, so changing it
		 * hides rows written under the old value from all lookups.
		 */
		public static long		default_gid         = 6L;
		public static String	gid                 = "gid";
		public static	String			user_school    		= "user_school";
		public static	String			user_department  	= "user_department";
		public static	String			inschool_year       = "user_inschool_year";
		public static	String			shared_term_id      = "shared_term_id";
		public static	String			user_id 	    	= "user_id";
		public static String   user_study_field 	= "user_study_field";
		public static String	user_name   		= "user_name";	
		public static String	update_time			= "update_time";
		public static String	user_like			= "user_like";
		public static String	user_download		= "user_download";
		public static String	shared_type			= "shared_type";
		//user shared type
		public static enum SHARED_TYPE{
			TYPE_ORIGINAL,
			TYPE_SECONDARY
		};
		
	}
	
	/**
	 * Returns true only when the createTable call completes without exception. Any OTSException or
	 * ClientException is printed and yields false.
	 */
	public boolean createTable(OTSClient otsClient){
		boolean success = false;
		String tableName = Shared_Info.table_name;

		// 创建 table meta, 包含 table name 和 primary key
		TableMeta tableMeta = new TableMeta(tableName);
		// Key order sets the row sort order. getSharedInfos relies on it when it fixes the first
		// four parts and scans on the fifth.
		tableMeta.addPrimaryKey(Shared_Info.gid, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(Shared_Info.user_school, PrimaryKeyType.STRING);
		tableMeta.addPrimaryKey(Shared_Info.user_department, PrimaryKeyType.STRING);
		tableMeta.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(Shared_Info.user_id, PrimaryKeyType.STRING);

		try {
			otsClient.createTable(tableMeta);
			success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}
    
	
	/**
	 * Lists the shares for one school, department and enrolment year in exactly one term. Returns
	 * an empty list when no rows match and null when the service or client throws, so callers must
	 * check for null before iterating.
	 */
	public ArrayList<SharedInfo> getSharedInfos(OTSClient otsClient, 
			 													String userSchool,
			 													String userDepartment,
			 													long inschool,
			 													long termID){

		ArrayList<SharedInfo> sharedInfos = new ArrayList<SharedInfo>();
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(Shared_Info.table_name);
	
		rangeRowQueryCriteria.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(userSchool));
		rangeRowQueryCriteria.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(userDepartment));
		rangeRowQueryCriteria.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(inschool));
		//只查询同一个学期(termID)的分享
		System.out.println("MMMMMMMMMMM!!!!!!!!!!!");
		// The upper bound is exclusive, so termID 20 scans from 20 up to but not including 21,
		// which covers term 20 only. A termID of Long.MAX_VALUE would overflow termID+1 to a
		// negative bound.
		rangeRowQueryCriteria.setRange(Shared_Info.shared_term_id, 
    							PrimaryKeyValue.fromLong(termID), PrimaryKeyValue.fromLong(termID+1));
	
		// Only these columns are requested, and the loop reads each of them, so each must be
		// present in every returned row.
		String[] columnNames = {Shared_Info.user_name,Shared_Info.user_study_field,Shared_Info.user_id,Shared_Info.update_time,Shared_Info.user_like,Shared_Info.user_download,Shared_Info.shared_type};
		rangeRowQueryCriteria.addColumnNames(columnNames);

		try{
                List<Row> rows = otsClient.getRowsByRange(rangeRowQueryCriteria, null);
                // Each row becomes one SharedInfo, and the list keeps the order in which the range
                // read returns the rows.
                for (int i = 0;  i < rows.size(); i++) {
                	Row row = rows.get(i);
                	SharedInfo sharedInfo = new SharedInfo();
                	// School, department, year and term are copied from the arguments, since every
                	// matching row shares them.
                	sharedInfo.userSchool = userSchool;
                	sharedInfo.userDepartment =userDepartment;
                	sharedInfo.inSchool = inschool;
                	sharedInfo.termID = termID;
                	sharedInfo.userID = row.getColumns().get(Shared_Info.user_id).toString();
                	sharedInfo.updateTime = row.getColumns().get(Shared_Info.update_time).toLong();
                	sharedInfo.userLike = row.getColumns().get(Shared_Info.user_like).toLong();
                	sharedInfo.userDownload = row.getColumns().get(Shared_Info.user_download).toLong();
                	sharedInfo.userName = row.getColumns().get(Shared_Info.user_name).toString();
                	sharedInfo.userStudyField =row.getColumns().get(Shared_Info.user_study_field).toString();
                	sharedInfo.sharedType =row.getColumns().get(Shared_Info.shared_type).toLong();
                	sharedInfos.add(sharedInfo);
				}
                
            }catch (OTSException e) {
            	e.printStackTrace();
            	// Any entries built before the failure are discarded along with the list.
            	sharedInfos = null;
            }catch (ClientException e) {
            	e.printStackTrace();
            	sharedInfos = null;
            }
		return sharedInfos;
	}
	
	/**
	 * Inserts a share with fresh counters: user_like and user_download start at 0 and update_time
	 * is the current clock time, whatever the caller set in those fields. Returns true only when
	 * putData completes without exception.
	 */
	public boolean addNewSharedInfo(OTSClient otsClient,SharedInfo sharedInfo){
		boolean success = false;
		
		RowPutChange rowPutChange = new RowPutChange();
		// The six key parts here must match those used by deleteSharedInfo, checkShared and
		// getSharedInfo, or the row cannot be found again.
		rowPutChange.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		rowPutChange.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(sharedInfo.userSchool));
		rowPutChange.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(sharedInfo.userDepartment));
		rowPutChange.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(sharedInfo.inSchool));
		rowPutChange.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyValue.fromLong(sharedInfo.termID));
		rowPutChange.addPrimaryKey(Shared_Info.user_id, PrimaryKeyValue.fromString(sharedInfo.userID));
		
		rowPutChange.addAttributeColumn(Shared_Info.update_time, ColumnValue.fromLong(System.currentTimeMillis()));
		rowPutChange.addAttributeColumn(Shared_Info.user_name, ColumnValue.fromString(sharedInfo.userName));
		rowPutChange.addAttributeColumn(Shared_Info.user_study_field, ColumnValue.fromString(sharedInfo.userStudyField));
		rowPutChange.addAttributeColumn(Shared_Info.user_like, ColumnValue.fromLong(0));
		rowPutChange.addAttributeColumn(Shared_Info.user_download, ColumnValue.fromLong(0));
		rowPutChange.addAttributeColumn(Shared_Info.shared_type, ColumnValue.fromLong(sharedInfo.sharedType));
		
		try {
			otsClient.putData(Shared_Info.table_name, rowPutChange, null);
			success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Removes the row addressed by the six key parts of sharedInfo; no other field is read.
	 * Returns true only when deleteData completes without exception.
	 */
	public boolean deleteSharedInfo(OTSClient otsClient, SharedInfo sharedInfo){
		boolean success = false;
		RowDeleteChange rowDeleteChange = new RowDeleteChange();
		
		rowDeleteChange.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		rowDeleteChange.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(sharedInfo.userSchool));
		rowDeleteChange.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(sharedInfo.userDepartment));
		rowDeleteChange.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(sharedInfo.inSchool));
		rowDeleteChange.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyValue.fromLong(sharedInfo.termID));
		rowDeleteChange.addPrimaryKey(Shared_Info.user_id, PrimaryKeyValue.fromString(sharedInfo.userID));

		try {
			otsClient.deleteData(Shared_Info.table_name,rowDeleteChange, null);
			success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * Writes every attribute column again, like addNewSharedInfo, but keeps the caller's like and
	 * download counts. To raise a counter, a caller reads the row (for example with
	 * getSharedInfo), changes the field and passes the object back. update_time is still reset to
	 * the current time.
	 */
	public boolean modifySharedInfo(OTSClient otsClient, SharedInfo sharedInfo){
		boolean success = false;

		//之前的记录会被直接覆盖，而不是新增行
		RowPutChange rowPutChange = new RowPutChange();

		rowPutChange.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		rowPutChange.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(sharedInfo.userSchool));
		rowPutChange.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(sharedInfo.userDepartment));
		rowPutChange.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(sharedInfo.inSchool));
		rowPutChange.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyValue.fromLong(sharedInfo.termID));
		rowPutChange.addPrimaryKey(Shared_Info.user_id, PrimaryKeyValue.fromString(sharedInfo.userID));

		rowPutChange.addAttributeColumn(Shared_Info.update_time, ColumnValue.fromLong(System.currentTimeMillis()));
		rowPutChange.addAttributeColumn(Shared_Info.user_name, ColumnValue.fromString(sharedInfo.userName));
		rowPutChange.addAttributeColumn(Shared_Info.user_study_field, ColumnValue.fromString(sharedInfo.userStudyField));
		// Taken from the argument, so passing a freshly built SharedInfo would store 0 here.
		rowPutChange.addAttributeColumn(Shared_Info.user_like, ColumnValue.fromLong(sharedInfo.userLike));
		rowPutChange.addAttributeColumn(Shared_Info.user_download, ColumnValue.fromLong(sharedInfo.userDownload));
		rowPutChange.addAttributeColumn(Shared_Info.shared_type, ColumnValue.fromLong(sharedInfo.sharedType));
		
		try {
			otsClient.putData(Shared_Info.table_name, rowPutChange, null);
			success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}
    
	/**
	 * Reports whether a row is stored under sharedInfo's key. Service and client errors also yield
	 * false, so false alone does not prove the row is absent.
	 */
	public boolean checkShared(OTSClient otsClient, SharedInfo sharedInfo){
		boolean success = false;
		SingleRowQueryCriteria singleRowQueryCriteria = new SingleRowQueryCriteria(Shared_Info.table_name);
				
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(sharedInfo.userSchool));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(sharedInfo.userDepartment));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(sharedInfo.inSchool));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyValue.fromLong(sharedInfo.termID));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_id, PrimaryKeyValue.fromString(sharedInfo.userID));

		try {
			Row row = otsClient.getRow(singleRowQueryCriteria, null);
			// A row with no columns is treated as absent.
			if(row.getColumns().size()!=0)
			    success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Fetches one share by its full six-part key. School, department, year and term are copied
	 * from the arguments into the result, and the remaining fields come from the row.
	 */
	public SharedInfo getSharedInfo(OTSClient otsClient,
	 															String userSchool,
		 														String userDepartment,
		 														long inschool,
		 														long termID,
		 														String userID){
		SingleRowQueryCriteria singleRowQueryCriteria = new SingleRowQueryCriteria(Shared_Info.table_name);
		
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.gid, PrimaryKeyValue.fromLong(Shared_Info.default_gid));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_school, PrimaryKeyValue.fromString(userSchool));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_department, PrimaryKeyValue.fromString(userDepartment));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.inschool_year, PrimaryKeyValue.fromLong(inschool));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.shared_term_id, PrimaryKeyValue.fromLong(termID));
		singleRowQueryCriteria.addPrimaryKey(Shared_Info.user_id, PrimaryKeyValue.fromString(userID));

		System.out.println("MMMMMMMMMMM!!!!!!!!!!!");
	    String[] columnNames = {Shared_Info.user_name,Shared_Info.user_study_field,Shared_Info.user_id,Shared_Info.update_time,Shared_Info.user_like,Shared_Info.user_download,Shared_Info.shared_type};

		singleRowQueryCriteria.addColumnNames(columnNames);
		// Created before the call so that the catch blocks can replace it with null; on success it
		// is returned filled in.
		SharedInfo sharedInfo = new SharedInfo();
		try {
			// A missing row returns null, as do OTS and client exceptions.
			Row row = otsClient.getRow(singleRowQueryCriteria, null);
			// This early return skips the field copying, so callers never receive a half-filled
			// object for a missing row.
			if(row.getColumns().size()==0)
				return null;
		    sharedInfo.userSchool = userSchool;
        	sharedInfo.userDepartment =userDepartment;
        	sharedInfo.inSchool = inschool;
        	sharedInfo.termID = termID;
        	// userID is read back from the row's user_id column rather than from the argument, so
        	// that column must be among those the row returns.
        	sharedInfo.userID = row.getColumns().get(Shared_Info.user_id).toString();
        	sharedInfo.updateTime = row.getColumns().get(Shared_Info.update_time).toLong();
        	sharedInfo.userLike = row.getColumns().get(Shared_Info.user_like).toLong();
        	sharedInfo.userDownload = row.getColumns().get(Shared_Info.user_download).toLong();
        	sharedInfo.userName = row.getColumns().get(Shared_Info.user_name).toString();
        	sharedInfo.userStudyField =row.getColumns().get(Shared_Info.user_study_field).toString();
        	sharedInfo.sharedType =row.getColumns().get(Shared_Info.shared_type).toLong();
		} catch (OTSException e) {
			e.printStackTrace();
			sharedInfo = null;
		} catch (ClientException e) {
			e.printStackTrace();
			sharedInfo = null;
		}
		return sharedInfo;
	}
	
	
}

/*
 * Stores and reads per-department course rows in an OTS table through the client passed into each
 * method. createTable defines a key of a fixed gid, school, department, term, category and name;
 * addSchoolCourse turns SchoolCourse objects into put rows and writes them in one transaction;
 * getSchoolCourses reads every row for one school, department and term and rebuilds SchoolCourse
 * objects. All three share the column names in SchoolCourse_Info, and the table must exist before
 * the other two are used. OTS and client exceptions are printed and become false or a shorter list
 * rather than being thrown.
 */
package com.garvador.java.OTSCourseTable;

import com.aliyun.openservices.ClientException;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.OTSException;
import com.aliyun.openservices.ots.model.ColumnValue;
import com.aliyun.openservices.ots.model.PartitionKeyValue;
import com.aliyun.openservices.ots.model.PrimaryKeyType;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.RangeRowQueryCriteria;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowChange;
import com.aliyun.openservices.ots.model.RowPutChange;
import com.aliyun.openservices.ots.model.TableMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OTSSchoolCourse {
	
	public static class SchoolCourse implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;//课程名称
		public String teacher;//教师名字
		/**
		 * Written as the fourth key column and matched exactly when getSchoolCourses reads by
		 * term.
		 */
		public long fix_term_id;
		public long category;//课程类别
		public String inclass;//上课时间地点json格式
		/**
		 * addSchoolCourse does not store this field; it writes the current time, which
		 * getSchoolCourses later copies back here.
		 */
		public long update_time;//最后更新时间
		public String update_user_name;//最后更新人姓名
		public String update_user_id;//最后更新人id
	}
	/**
	SchoolCourse_Info
	{
		"schoolcourse_department": string, //学校系别
		"schoolcourse_school": string, //学校
		"schoolcourse_fix_term_id": long;//学期
		"schoolcourse_category": long;//类别id
		"schoolcourse_name": string;//课程名称
		"schoolcourse_teacher":string;//教师名字
		"schoolcourse_update_time": long, // 最后更新的时间
		"schoolcourse_update_user_name": string,// 最后更新人的昵称
		"schoolcourse_update_user_id": string,// 最后更新人的用户id
	}
	*/
	public static class SchoolCourse_Info{
		public static String table_name = "SchoolCourse_Info";
		public static String gid = "gid";
		public static String schoolcourse_school = "schoolcourse_school";
		public static String schoolcourse_department = "schoolcourse_department";
		public static String schoolcourse_fix_term_id = "schoolcourse_fix_term_id";
		public static String schoolcourse_category = "schoolcourse_category";
		public static String schoolcourse_name = "schoolcourse_name";
		public static String schoolcourse_teacher = "schoolcourse_teacher";
		public static String schoolcourse_inclass = "schoolcourse_inclass";
		public static String schoolcourse_update_time = "schoolcourse_update_time";
		public static String schoolcourse_update_user_name = "schoolcourse_update_user_name";
		public static String schoolcourse_update_user_id = "schoolcourse_update_user_id";
		/**
		 * Every row is written and read with gid 4, so all courses share one partition, and that
		 * one partition key is what addSchoolCourse opens its transaction on.
		 */
		public static long default_gid = 4;
	}
	/**
	 * Key columns are added in this order, so rows group by school, then department, then term,
	 * category and name; that lets getSchoolCourses fix the first three and scan a term range.
	 * Returns true only when createTable throws no OTS or client exception.
	 */
	public boolean createTable(OTSClient otsClient){
		TableMeta tableMeta = new TableMeta(SchoolCourse_Info.table_name);
		tableMeta.addPrimaryKey(SchoolCourse_Info.gid, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(SchoolCourse_Info.schoolcourse_school, PrimaryKeyType.STRING);
		tableMeta.addPrimaryKey(SchoolCourse_Info.schoolcourse_department, PrimaryKeyType.STRING);
		tableMeta.addPrimaryKey(SchoolCourse_Info.schoolcourse_fix_term_id, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(SchoolCourse_Info.schoolcourse_category, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(SchoolCourse_Info.schoolcourse_name, PrimaryKeyType.STRING);
		try{
			otsClient.createTable(tableMeta);
			return true;
		} catch (OTSException ex) {
			ex.printStackTrace();
		} catch (ClientException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * School and department come from the arguments and the rest of the key from each course; all
	 * puts then go in one batch inside a transaction, and true is returned only after the commit
	 * succeeds.
	 */
	public boolean addSchoolCourse(OTSClient otsClient, String school, String department, ArrayList<SchoolCourse> schoolCourseList){
		ArrayList<RowChange> rowChanges = new ArrayList<RowChange>();
		for (int i = 0; i < schoolCourseList.size(); i++) {
			try {
				RowPutChange rowPutChange = new RowPutChange();

				rowPutChange.addPrimaryKey(SchoolCourse_Info.gid, PrimaryKeyValue.fromLong(SchoolCourse_Info.default_gid));
				rowPutChange.addPrimaryKey(SchoolCourse_Info.schoolcourse_school, PrimaryKeyValue.fromString(school));
				rowPutChange.addPrimaryKey(SchoolCourse_Info.schoolcourse_department, PrimaryKeyValue.fromString(department));
				
				SchoolCourse schoolCourse = schoolCourseList.get(i);
				
				rowPutChange.addPrimaryKey(SchoolCourse_Info.schoolcourse_fix_term_id, PrimaryKeyValue.fromLong(schoolCourse.fix_term_id));
				rowPutChange.addPrimaryKey(SchoolCourse_Info.schoolcourse_category, PrimaryKeyValue.fromLong(schoolCourse.category));
				rowPutChange.addPrimaryKey(SchoolCourse_Info.schoolcourse_name, PrimaryKeyValue.fromString(schoolCourse.name));
				
				rowPutChange.addAttributeColumn(SchoolCourse_Info.schoolcourse_teacher, ColumnValue.fromString(schoolCourse.teacher));//可更新
				rowPutChange.addAttributeColumn(SchoolCourse_Info.schoolcourse_inclass, ColumnValue.fromString(schoolCourse.inclass));//可更新
				// Every row in one call is stamped with its build time here, not with the course's
				// own update_time.
				rowPutChange.addAttributeColumn(SchoolCourse_Info.schoolcourse_update_time, ColumnValue.fromLong(System.currentTimeMillis()));//可更新
				rowPutChange.addAttributeColumn(SchoolCourse_Info.schoolcourse_update_user_name, ColumnValue.fromString(schoolCourse.update_user_name));//可更新
				rowPutChange.addAttributeColumn(SchoolCourse_Info.schoolcourse_update_user_id, ColumnValue.fromString(schoolCourse.update_user_id));//可更新
	
				// A course that fails to build is printed and left out, while the rest still go
				// into the batch.
				rowChanges.add(rowPutChange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stays null if startTransaction itself fails, leaving nothing to abort; a failure in the
		// batch or commit aborts the open transaction before false is returned.
		String transactionId = null;
		try {
			transactionId = otsClient.startTransaction(SchoolCourse_Info.table_name, PartitionKeyValue.fromLong(SchoolCourse_Info.default_gid));
			otsClient.batchModifyData(SchoolCourse_Info.table_name, rowChanges, transactionId);
			otsClient.commitTransaction(transactionId);
			return true;
		} catch (OTSException ex) {
			ex.printStackTrace();
		} catch (ClientException ex) {
			ex.printStackTrace();
		}
		if (transactionId != null) {
			OTSUserInfo.abortTransaction(otsClient, transactionId);
		}
		return false;
	}
	
	
	/**
	 * Fixes gid, school and department as exact key values and scans term from fix_term_id up to
	 * fix_term_id + 1 with the end excluded; for term 2 the range is 2 to 3, so only term 2 rows
	 * of every category and name come back.
	 */
	public ArrayList<SchoolCourse> getSchoolCourses(OTSClient otsClient, String school, String department, long fix_term_id){
		ArrayList<SchoolCourse> schoolCourses = new ArrayList<SchoolCourse>();
		
		RangeRowQueryCriteria rowQueryCriteria = new RangeRowQueryCriteria(SchoolCourse_Info.table_name);

		// Category is not requested, so each returned SchoolCourse keeps category 0; name and term
		// are key columns and are requested so they can be copied out.
		String columnNames[] = {
				SchoolCourse_Info.schoolcourse_name,
				SchoolCourse_Info.schoolcourse_teacher,
				SchoolCourse_Info.schoolcourse_fix_term_id,
				SchoolCourse_Info.schoolcourse_inclass,
				SchoolCourse_Info.schoolcourse_update_time,
				SchoolCourse_Info.schoolcourse_update_user_name,
				SchoolCourse_Info.schoolcourse_update_user_id,
			};

		rowQueryCriteria.addColumnNames(columnNames);
		rowQueryCriteria.addPrimaryKey(SchoolCourse_Info.gid, PrimaryKeyValue.fromLong(SchoolCourse_Info.default_gid));	
		rowQueryCriteria.addPrimaryKey(SchoolCourse_Info.schoolcourse_school, PrimaryKeyValue.fromString(school));	
		rowQueryCriteria.addPrimaryKey(SchoolCourse_Info.schoolcourse_department, PrimaryKeyValue.fromString(department));	

		rowQueryCriteria.setRange(SchoolCourse_Info.schoolcourse_fix_term_id, PrimaryKeyValue.fromLong(fix_term_id), PrimaryKeyValue.fromLong(fix_term_id+1));
		
		try{
			List<Row> rows = otsClient.getRowsByRange(rowQueryCriteria, null);
			for (Iterator<Row> iterator = rows.iterator(); iterator.hasNext();) {
				Row row = iterator.next();

				SchoolCourse schoolCourse = new SchoolCourse();
				schoolCourse.name = row.getColumns().get(SchoolCourse_Info.schoolcourse_name).toString();
				schoolCourse.teacher = row.getColumns().get(SchoolCourse_Info.schoolcourse_teacher).toString();
				schoolCourse.fix_term_id = row.getColumns().get(SchoolCourse_Info.schoolcourse_fix_term_id).toLong();
				schoolCourse.inclass = row.getColumns().get(SchoolCourse_Info.schoolcourse_inclass).toString();
				schoolCourse.update_time = row.getColumns().get(SchoolCourse_Info.schoolcourse_update_time).toLong();
				schoolCourse.update_user_name = row.getColumns().get(SchoolCourse_Info.schoolcourse_update_user_name).toString();
				schoolCourse.update_user_id = row.getColumns().get(SchoolCourse_Info.schoolcourse_update_user_id).toString();
				schoolCourses.add(schoolCourse);
			}
		}catch (OTSException ex) {
			ex.printStackTrace();
		} catch (ClientException ex) {
			ex.printStackTrace();
		}
		
		return schoolCourses;
	}
}

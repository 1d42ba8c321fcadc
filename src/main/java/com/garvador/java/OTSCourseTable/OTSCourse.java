/*
 * Reads and writes course timetable rows in the OTS table Course_Info and its view
 * view_same_course, and can create that table and view. Each query method fixes the leading
 * primary-key columns to exact values, sets a range on the next key column, and passes the
 * criteria to getList, which runs getRowsByRange and returns null when the call throws. The
 * queries only work because they fix key columns in the same order that createCourseInfoTable
 * declares them. modifyCourse writes a batch of row changes inside one transaction on a gid
 * partition. Course and InclassInfo hold one course and its class meetings, and CourseInfo holds
 * the column names and the fixed gid of 2 that every query uses.
 */
package com.garvador.java.OTSCourseTable;

import com.aliyun.openservices.ClientException;
import com.aliyun.openservices.ots.OTSClient;
import com.aliyun.openservices.ots.OTSException;
import com.aliyun.openservices.ots.model.ColumnType;
import com.aliyun.openservices.ots.model.PartitionKeyValue;
import com.aliyun.openservices.ots.model.PrimaryKeyType;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;
import com.aliyun.openservices.ots.model.RangeRowQueryCriteria;
import com.aliyun.openservices.ots.model.Row;
import com.aliyun.openservices.ots.model.RowChange;
import com.aliyun.openservices.ots.model.TableMeta;
import com.aliyun.openservices.ots.model.ViewMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OTSCourse {

	/**
	 * 批量修改用户课表
	 * 
	 * @param rowChanges
	 *            修改课表信息
	 * @return
	 */
	public boolean modifyCourse(OTSClient otsClient, List<RowChange> rowChanges,
			long gid) {
		// Stays false for an empty list, where no transaction is started, and for any OTSException
		// or ClientException. A null list throws NullPointerException at size().
		boolean success = false;
		try {
			if (rowChanges.size() != 0) {
				String transactionId = otsClient.startTransaction(
						CourseInfo.table_name, PartitionKeyValue.fromLong(gid));
				// Set only after the commit returns, so the finally block aborts the transaction
				// exactly when batchModifyData or commitTransaction threw.
				boolean committed = false;
				try {
					otsClient.batchModifyData(CourseInfo.table_name, rowChanges,
							transactionId);
					otsClient.commitTransaction(transactionId);
					committed = true;
				} finally {
					if (!committed) {
						try {
							otsClient.abortTransaction(transactionId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only when the commit succeeded, because any exception skips this line.
				success = true;
			}
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 获得学生课表查询相关
	 * 
	 * @param userID
	 * @param userType
	 * @param termID
	 * @return
	 */
	public List<Row> getCourse(OTSClient otsClient, String userID,
			long userType, long termID) {
		// Fixes gid, user and user type, then ranges over the term key from termID up to termID +
		// 1. With an exclusive end this selects one term, for example 3 up to 4 returns only term
		// 3, with all its weeks, days and courses in key order.
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.setRange(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID),
				PrimaryKeyValue.fromLong(termID + 1));
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获取课表，课表的最后更新时间
	 * 
	 * @param otsClient
	 * @param userID
	 * @param userType
	 * @param termID
	 * @return
	 */
	public List<Row> getCourseLastUpdateTime(OTSClient otsClient,
			String userID, long userType, long termID) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.setRange(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID),
				PrimaryKeyValue.fromLong(termID + 1));
		// Limits the returned attribute columns to the course name and add time, and setTop(1)
		// asks for at most one row, the first row of that term in key order.
		rangeRowQueryCriteria.addColumnNames(new String[] {
				CourseInfo.course_name, CourseInfo.course_add_time });
		rangeRowQueryCriteria.setTop(1);
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获得学生课表选择性查询
	 * 
	 * @param userID
	 * @param userType
	 * @param termID
	 * @param columnNames
	 *            选择需要查询的列
	 * @return
	 */
	public List<Row> getCourse(OTSClient otsClient, String userID,
			long userType, long termID, String[] columnNames) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.setRange(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID),
				PrimaryKeyValue.fromLong(termID + 1));
		// The caller's column list replaces the full row, so only those attribute columns come
		// back for each matching row.
		rangeRowQueryCriteria.addColumnNames(columnNames);
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获得一周的课表
	 * 
	 * @param userID
	 * @param userType
	 * @param termID
	 * @param week_index
	 * @return
	 */
	public List<Row> getCourse(OTSClient otsClient, String userID,
			long userType, long termID, long week_index) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		// Here the term is fixed exactly and the range moves one key column further, to
		// course_week_index, so week 5 is read as 5 up to 6.
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID));
		rangeRowQueryCriteria.setRange(CourseInfo.course_week_index,
				PrimaryKeyValue.fromLong(week_index),
				PrimaryKeyValue.fromLong(week_index + 1));
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获取一天的课表
	 * 
	 * @param otsClient
	 * @param userID
	 * @param userType
	 * @param termID
	 * @param week_index
	 * @param day_index
	 * @return
	 */
	public List<Row> getCourse(OTSClient otsClient, String userID,
			long userType, long termID, long week_index, long day_index) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID));
		// With term and week both fixed, only course_day_index is ranged, giving the rows of a
		// single day.
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_week_index,
				PrimaryKeyValue.fromLong(week_index));
		rangeRowQueryCriteria.setRange(CourseInfo.course_day_index,
				PrimaryKeyValue.fromLong(day_index),
				PrimaryKeyValue.fromLong(day_index + 1));
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获得某一周的课表列表
	 * 
	 * @return
	 */
	public List<Row> getCourseAtList(OTSClient otsClient, String userID,
			long userType, long termID, long week_index) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_id,
				PrimaryKeyValue.fromString(userID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID));
		rangeRowQueryCriteria.setRange(CourseInfo.course_week_index,
				PrimaryKeyValue.fromLong(week_index),
				PrimaryKeyValue.fromLong(week_index + 1));
		// Same rows as the week query, but trimmed to the columns needed to show each class
		// meeting in a list.
		String[] columnNames = { CourseInfo.course_id,
				CourseInfo.course_week_from, CourseInfo.course_week_to,
				CourseInfo.course_week_index, CourseInfo.course_day_index,
				CourseInfo.course_category, CourseInfo.course_name,
				CourseInfo.course_teacher, CourseInfo.course_frequency,
				CourseInfo.course_position, CourseInfo.course_inclass_begin,
				CourseInfo.course_inclass_end };
		rangeRowQueryCriteria.addColumnNames(columnNames);
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获得相同课程的用户集合
	 * 
	 * @param userType
	 * @param courseUniqueCode
	 * @param termID
	 * @param userInSchool
	 * @param school
	 * @return
	 */
	public List<Row> getSameCourseUser(OTSClient otsClient, long userType,
			String courseUniqueCode, long termID, long userInSchool,
			String school) {
		// Queries the view instead of the base table, because the view's key starts with user
		// type, unique code and term, so users taking the same course are adjacent.
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name, CourseInfo.view_same_course);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_unique_code,
				PrimaryKeyValue.fromString(courseUniqueCode));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_inschool_year,
				PrimaryKeyValue.fromLong(userInSchool));
		// The string range runs from school up to but not including school + "1". For "abc" it
		// covers "abc" itself and longer values that sort below "abc1", such as "abc0x", but not
		// "abc1" or "abd".
		rangeRowQueryCriteria.setRange(CourseInfo.user_school,
				PrimaryKeyValue.fromString(school),
				PrimaryKeyValue.fromString(school + "1"));
		String[] columnNames = { CourseInfo.user_id, CourseInfo.user_name,
				CourseInfo.course_name, CourseInfo.course_teacher };
		rangeRowQueryCriteria.addColumnNames(columnNames);
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获得相同课程的用户集合(包括学院系)
	 * 
	 * @param userType
	 * @param courseUniqueCode
	 * @param termID
	 * @param userInSchool
	 * @param school
	 * @return
	 */
	public List<Row> getSameCourseUser(OTSClient otsClient, long userType,
			String courseUniqueCode, long termID, long userInSchool,
			String school, String department) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name, CourseInfo.view_same_course);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_unique_code,
				PrimaryKeyValue.fromString(courseUniqueCode));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_term_id,
				PrimaryKeyValue.fromLong(termID));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_inschool_year,
				PrimaryKeyValue.fromLong(userInSchool));
		// With the school now fixed, the same prefix range is applied one key column later, on the
		// department.
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_school,
				PrimaryKeyValue.fromString(school));
		rangeRowQueryCriteria
				.setRange(CourseInfo.user_department,
						PrimaryKeyValue.fromString(department),
						PrimaryKeyValue.fromString(department + "1"));
		String[] columnNames = { CourseInfo.user_id, CourseInfo.user_name,
				CourseInfo.course_name, CourseInfo.course_teacher };
		rangeRowQueryCriteria.addColumnNames(columnNames);
		return getList(otsClient, rangeRowQueryCriteria);
	}

	/**
	 * 获取统一标识码相同的课程
	 * 
	 * @param otsClient
	 * @param userID
	 * @param userType
	 * @param courseUniqueCode
	 * @param userLocationBegin
	 * @param userLocationEnd
	 * @param termID
	 * @return
	 */
	public List<Row> getSameCourseUserNotUse(OTSClient otsClient,
			String userID, long userType, String courseUniqueCode,
			String userLocationBegin, String userLocationEnd, long termID) {
		RangeRowQueryCriteria rangeRowQueryCriteria = new RangeRowQueryCriteria(
				CourseInfo.table_name, CourseInfo.view_same_course);
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.gid,
				PrimaryKeyValue.fromLong(CourseInfo.default_gid));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.user_type,
				PrimaryKeyValue.fromLong(userType));
		rangeRowQueryCriteria.addPrimaryKey(CourseInfo.course_unique_code,
				PrimaryKeyValue.fromString(courseUniqueCode));
		// The range covers user_location from userLocationBegin up to userLocationEnd + "1". The
		// term is not part of this key prefix, so it is filtered after the read.
		rangeRowQueryCriteria.setRange(CourseInfo.user_location,
				PrimaryKeyValue.fromString(userLocationBegin),
				PrimaryKeyValue.fromString(userLocationEnd + "1"));
		List<Row> rows = getList(otsClient, rangeRowQueryCriteria);
		if (rows != null) {
			// Walks backwards so that removing index i does not shift rows that have not been
			// checked yet.
			for (int i = rows.size() - 1; i >= 0; i--) {
				try {
					// Drops rows whose course_term_id differs from termID. If toLong throws a
					// ClientException, the row is kept and the error is printed.
					if (rows.get(i).getColumns().get(CourseInfo.course_term_id)
							.toLong() != termID) {
						rows.remove(i);
					}
				} catch (ClientException e) {
					e.printStackTrace();
				}
			}
		}
		return rows;
	}

	/**
	 * 读取Course_Info表(查询语句通用)
	 * 
	 * @param rangeRowQueryCriteria
	 * @return
	 */
	private List<Row> getList(OTSClient otsClient,
			RangeRowQueryCriteria rangeRowQueryCriteria) {
		// Stays null when the range read throws, so every query method can return null rather than
		// an empty list, and callers must check for it.
		List<Row> list = null;
		try {
			list = otsClient.getRowsByRange(rangeRowQueryCriteria, null);
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 初始化Course_Info表
	 * 
	 * @return
	 */
	public boolean createCourseInfoTable(OTSClient otsClient) {
		boolean success = false;
		// The literal matches CourseInfo.table_name. The order of these nine key columns sets the
		// row sort order that the query methods rely on when they fix a prefix and range the next
		// column.
		TableMeta tableMeta = new TableMeta("Course_Info");
		tableMeta.addPrimaryKey(CourseInfo.gid, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(CourseInfo.user_id, PrimaryKeyType.STRING);
		tableMeta.addPrimaryKey(CourseInfo.user_type, PrimaryKeyType.INTEGER);
		tableMeta
				.addPrimaryKey(CourseInfo.course_term_id, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(CourseInfo.course_week_index,
				PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(CourseInfo.course_day_index,
				PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(CourseInfo.course_week_from,
				PrimaryKeyType.INTEGER);
		tableMeta
				.addPrimaryKey(CourseInfo.course_week_to, PrimaryKeyType.INTEGER);
		tableMeta.addPrimaryKey(CourseInfo.course_id, PrimaryKeyType.INTEGER);

		// View key order: gid, user type, unique code, term, in-school year, school, department,
		// user id, course id. The same-course queries fix these in that order, and the attribute
		// columns are the ones those queries select.
		ViewMeta viewMeta = new ViewMeta(CourseInfo.view_same_course);
		viewMeta.addPrimaryKey(CourseInfo.gid, PrimaryKeyType.INTEGER);
		viewMeta.addPrimaryKey(CourseInfo.user_type, PrimaryKeyType.INTEGER);
		viewMeta.addPrimaryKey(CourseInfo.course_unique_code,
				PrimaryKeyType.STRING);
		viewMeta.addPrimaryKey(CourseInfo.course_term_id, PrimaryKeyType.INTEGER);
		viewMeta.addPrimaryKey(CourseInfo.user_inschool_year,
				PrimaryKeyType.INTEGER);
		viewMeta.addPrimaryKey(CourseInfo.user_school, PrimaryKeyType.STRING);
		viewMeta.addPrimaryKey(CourseInfo.user_department, PrimaryKeyType.STRING);
		viewMeta.addPrimaryKey(CourseInfo.user_id, PrimaryKeyType.STRING);
		viewMeta.addPrimaryKey(CourseInfo.course_id, PrimaryKeyType.INTEGER);
		viewMeta.addAttributeColumn(CourseInfo.course_name, ColumnType.STRING);
		viewMeta.addAttributeColumn(CourseInfo.course_teacher, ColumnType.STRING);
		viewMeta.addAttributeColumn(CourseInfo.user_name, ColumnType.STRING);
		viewMeta.addAttributeColumn(CourseInfo.course_add_time,
				ColumnType.INTEGER);
		tableMeta.addView(viewMeta);
		try {
			otsClient.createTable(tableMeta);
			// True only if createTable returns without throwing. An existing table or a rejected
			// schema gives false with the error printed.
			success = true;
		} catch (OTSException e) {
			e.printStackTrace();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 课表完整实例
	 * 
	 */
	public static class Course implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_id;
		public String user_name;
		public int course_category;
		public long course_id;
		public String course_name;
		public String course_note_list;
		public String course_teacher;
		public double course_credit;
		/**
		 * Each element describes one class meeting of this course. getUniqueCode and getTestString
		 * read this list without a null check.
		 */
		public ArrayList<InclassInfo> inclassInfos;

		/**
		 * 课表唯一标识码
		 * 
		 * @return
		 */
		public String getUniqueCode() {
			// Orders meetings by week index, and by day index when the weeks are equal.
			Comparator<InclassInfo> comparator = new Comparator<InclassInfo>() {
				@Override
				public int compare(InclassInfo o1, InclassInfo o2) {
					int result = (int) (o1.course_week_index - o2.course_week_index);
					if (result == 0) {
						result = (int) (o1.course_day_index - o2.course_day_index);
					}
					return result;
				}

			};
			// Sorts the course's own list in place, so callers see inclassInfos reordered after
			// this call.
			Collections.sort(inclassInfos, comparator);
			StringBuffer stringBuffer = new StringBuffer();
			// Concatenates each meeting's week and day with no separator. Meetings (2,3) and (1,5)
			// sort to (1,5),(2,3) and give "1523". An empty list gives an empty string.
			for (int i = 0; i < inclassInfos.size(); i++) {
				InclassInfo inclassInfo = inclassInfos.get(i);
				stringBuffer.append(inclassInfo.course_week_index);
				stringBuffer.append(inclassInfo.course_day_index);
			}
			return stringBuffer.toString();
		}

		/**
		 * Builds a readable dump for debugging: course fields on the first line, then one line per
		 * class meeting, each starting with a newline.
		 */
		public String getTestString() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("course_id " + this.course_id + "/");
			stringBuilder.append("course_name " + this.course_name + "/");
			stringBuilder.append("course_teacher " + this.course_teacher + "/");
			stringBuilder
					.append("course_note_list" + this.course_note_list + "/");
			for (int i = 0; i < inclassInfos.size(); i++) {
				stringBuilder.append("\ncourse_week_index "
						+ inclassInfos.get(i).course_week_index);
				stringBuilder.append("course_day_index "
						+ inclassInfos.get(i).course_day_index);
				stringBuilder.append("course_week_from "
						+ inclassInfos.get(i).course_week_from);
				stringBuilder.append("course_week_to "
						+ inclassInfos.get(i).course_week_to);
				stringBuilder.append("course_position "
						+ inclassInfos.get(i).course_position);
				stringBuilder.append("course_inclass_begin "
						+ inclassInfos.get(i).course_inclass_begin);
				stringBuilder.append("course_inclass_end "
						+ inclassInfos.get(i).course_inclass_end);
			}
			return stringBuilder.toString();
		}

		/**
		 * 课程每堂课的信息
		 * 
		 */
		public static class InclassInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			public long course_week_index;
			public long course_day_index;
			public int course_frequency;
			public long course_week_from;
			public long course_week_to;
			public String course_position;
			public long course_inclass_begin;
			public long course_inclass_end;
		}
	}

	/**
	 * 课表字段规则
	 * 
	 */
	public static class CourseInfo {
		/**
		 * Name of the base table. createCourseInfoTable uses the same literal, so the two must be
		 * changed together.
		 */
		public static final String table_name = "Course_Info";
		/**
		 * Name of the view that the same-course queries read and that createCourseInfoTable
		 * defines.
		 */
		public static final String view_same_course = "view_same_course";

		/**
		 * The partition key column. Queries always fill it with default_gid, while modifyCourse
		 * opens its transaction on whatever gid the caller passes.
		 */
		public static final String gid = "gid";
		public static final String user_id = "user_id";
		public static final String user_name = "user_name";
		public static final String user_type = "user_type";
		public static final String user_location = "user_location";
		public static final String user_school = "user_school";
		public static final String user_department = "user_department";
		public static final String user_inschool_year = "user_inschool_year";

		public static final String course_id = "course_id";
		/**
		 * Key column that the single-term range queries cover and that getSameCourseUserNotUse
		 * checks row by row.
		 */
		public static final String course_term_id = "course_term_id";
		public static final String course_week_index = "course_week_index";
		public static final String course_day_index = "course_day_index";
		public static final String course_week_from = "course_week_from";
		public static final String course_week_to = "course_week_to";

		/** 课程唯一标识码**需要连带周次处理 */
		public static final String course_unique_code = "course_unique_code";
		/** 课程的详细信息 */
		public static final String course_name = "course_name";
		public static final String course_category = "course_category";
		public static final String course_credit = "course_credit";
		public static final String course_teacher = "course_teacher";
		public static final String course_note_list = "course_note_list";

		/** 在教室的信息 */
		public static final String course_frequency = "course_frequency";
		public static final String course_position = "course_position";
		public static final String course_inclass_begin = "course_inclass_begin";
		public static final String course_inclass_end = "course_inclass_end";

		/**
		 * Integer attribute that getCourseLastUpdateTime reads, and also an attribute column of
		 * the view.
		 */
		public static final String course_add_time = "course_add_time";

		/**
		 * Constant first key value for every read in this class. Rows written under another gid
		 * are not visible to these queries.
		 */
		public static final long default_gid = 2;
	}
}

package com.garvador.app.TimetableWidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** 
 * <p> SQLite操作
 */
public class MyMultiSqlHelper extends SQLiteOpenHelper {
	 private String sqlString = null;//存放sql字符串
	 private String tablename = null;//当前操作的表名
	 /**
	 * 需要操作的表名
	 */
	private  String[] multtableStrings = null;
	private  String[] multcreateStrings = null;
	private Cursor cursor = null;
	private SQLiteDatabase db = null;
	
	/** 
	 * 构造函数
	 *
	 * @param context 上下文
	 * @param name DBname
	 * @param factory CursorFactory
	 * @param version 数据库版本
	 * @param multcreateStrings create语句的String数组
	 * @param multtableStrings 表名的String数组
	 * 
	 */
	public MyMultiSqlHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,String[]multcreateStrings,String[]multtableStrings)
					 {
		super(context, name, factory, version);
		this.multcreateStrings = multcreateStrings;
		this.multtableStrings = multtableStrings;
		try {
			// Opening here runs onCreate or onUpgrade, so both arrays must be assigned first. If
			// opening fails, db stays null until openDataBase succeeds.
			db = this.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}	
	}
	
	/** 
	 * 设置当前操作的表名
	 *
	 * @param tablenameString 表名
	 * @return 是否成功
	 * 
	 */
	public boolean SetTable(String tablenameString){
		tablename =  tablenameString;
		return true;
	}
	/**
	 * 关闭DB
	 */
	public void closeDataBase() {
		db.close();
	}

	/**
	 * 打开DB
	 */
	public void openDataBase() {
		db = getWritableDatabase();
	}
	
	/** 
	 * 设置需要操作的表名
	 *
	 * @param multtableStrings 表名的String
	 * @return 是否成功
	 * 
	 */
	public boolean SetMultTable(String[]multtableStrings){
		this.multtableStrings = multtableStrings;
		return true;
	}
	
	/** 
	 * 设置需要操作的表的create语句
	 *
	 * @param multcreatesStrings create的String
	 * @return 是否成功
	 * 
	 */
	public boolean setMultCreateString(String[]multcreatesStrings){
		this.multcreateStrings=multcreatesStrings;
		return true;
	}
	/** 
	 *创建表 
	 *
	 * @param db 数据库实例
	 * 
	 * 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement runs separately; a failing one is logged and the rest still run.
		for(int i=0;i<multcreateStrings.length;i++){
		try{
			db.execSQL(multcreateStrings[i]);
		}catch(SQLException e){
			e.printStackTrace();
		}
		}
	}

	/** 
	 * 升级数据库之前，删除多个表
	 *
	 * @param db 数据库实例
	 * @param oldVersion 旧版本号
	 * @param newVersion 新版本号
	 * 
	 * 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every listed table on any version change, then rebuilds them from the create
		// statements, so their rows are lost. A failed drop is logged and the loop goes on.
		for (int i=0;i<multtableStrings.length;i++){
			String sqlString ="drop table "+multtableStrings[i];
			try{
				db.execSQL(sqlString);
	        }catch(SQLiteException err){
	    		Log.d(this.toString(), "drop table "+multtableStrings[i]+" err");
	    		err.printStackTrace();
	    	}
		}
		onCreate(db);
	}
	
	/** 
	 *删除数据回收空间 
	 *
	 * @param tables 需要删除数据的表名
	 * 
	 * 
	 */
	public void dropData (String[] tables) {
		// Without a WHERE clause this empties each table; one failing table does not stop the
		// others.
		String sqlString="delete  from ";
		for(int i=0;i<tables.length;i++){
			try{
				db.execSQL(sqlString+tables[i]);
			}catch(SQLiteException err){
				Log.d(sqlString, err.toString());
				err.printStackTrace();
			}
		}
	}
	
	/** 
	 * 删除 
	 *
	 * @param items 需要比较的列名
	 * @param conditions 需要比较的冒号
	 * @param values 需要比较的值
	 * @return 成功删除的行数 
	 * 
	 */
	public int delete(String[] items, String[] conditions,
			String[] values){
		String wheresString = getWheresString(items, conditions);
		int returnvalue=0;
		try {
			// values bind to the "?" placeholders in order, so it needs one value per condition.
			// An error returns 0, the same as no matching rows.
			returnvalue=db.delete(tablename, wheresString, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return returnvalue;
	}

	/** 
	 * 更新 
	 *
	 * @param columns 需要更新的列名
	 * @param newvalues 需要更新的值
	 * @param items 条件中需要比较的列名
	 * @param conditions 条件中需要比较的冒号
	 * @param values 需要比较的值
	 * @return 影响的行数
	 * 
	 */
	public int update(String[] columns, String[] newvalues, String[] items,
			String[] conditions, String[] values) {
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < newvalues.length; i++) {
			contentValues.put(columns[i], newvalues[i]);
		}
		String wherevaluesString = getWheresString(items, conditions);
		int returnvalue=0;
		try {
			returnvalue=db.update(tablename, contentValues, wherevaluesString,
					values);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return returnvalue;
	}
	
	/** 
	 * 查询 
	 * 参数含义见android api sqlitedatabase.query
	 * @param sortby 排序方式 
	 * @return 查询的cursor
	 * 
	 */
	public Cursor select(boolean flag, String[] columns, String[] items,
			String[] conditions, String[] values, String groupBy,
			String having, String sortby, String limit) {
		String wheresString = getWheresString(items, conditions);
		int i=0;
		cursor=null;
		// Makes up to three attempts, reopening the database after each failure. It returns null
		// if all three fail. The shared cursor field is replaced on every call.
		while((cursor==null)&&(i<3)){
			i++;
			try{
				cursor = db.query(flag, tablename, columns, wheresString, values, groupBy, having, sortby, limit);
			}
			catch(IllegalStateException err){
				openDataBase();
			}
			catch (SQLiteException err){
				err.printStackTrace();
				openDataBase();
			}
	}
		return cursor;
	}
	/** 
	 * 查询 
	 * 参数含义见android api sqlitedatabase.query
	 * @param sortby 排序方式 
	 * @return 查询的cursor
	 * 
	 */
	public Cursor select(boolean flag, String[] columns, String wheresString,
			String[] values, String groupBy, String having, String sortby,
			String limit){
		int i=0;
		cursor=null;
			while((cursor==null)&&(i<3)){
				i++;
				try{
					cursor = db.query(flag, tablename, columns, wheresString, values, groupBy, having, sortby, limit);
				}
				catch(IllegalStateException err){
					openDataBase();
				}
				catch (SQLiteException err){
					err.printStackTrace();
					openDataBase();
				}
		}
			return cursor;	
	}
	/**
	 * 原始查询（包含查询语句）
	 * @param sql 查询语句
	 * @param values values条件
	 * @return 查询的cursor
	 */
	public Cursor rawQuery(String sql,String[]values){
		int i = 0;
		cursor = null;
		while (cursor == null && i < 3) {
			i++;
			try {
				cursor = db.rawQuery(sql, values);
			} catch (IllegalStateException err) {
				openDataBase();
			} catch (SQLiteException err) {
				err.printStackTrace();
				openDataBase();
			}
		}
		return cursor;	
	}
	/** 
	 * 执行SQL语句（包括create table,insert,update,delete） 
	 *
	 * @param sqlString SQL语句
	 * @return 是否成功
	 * 
	 */
	public boolean execSQL(String sqlString) {
		boolean ret;
		try {						
			db.execSQL(sqlString);
			ret = true;
		} catch (SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}	
	/** 
	 * 插入
	 *
	 * @param columns 列名数组 
	 * @param values 该列的值的数组
	 * @return 插入到的行ID
	 * 
	 */
	public int insert(String[] columns, String[] values){
		ContentValues contentValues = new ContentValues();
		// The loop follows values, so columns must be at least as long.
		for (int i = 0; i < values.length; i++) {
			contentValues.put(columns[i], values[i]);
		}
		int returnValue=0;
		try {
			// SQLiteDatabase.insert returns -1 on failure; an exception leaves 0.
			returnValue=(int)db.insert(tablename, null, contentValues);
		} catch (Exception e){
			e.printStackTrace();
		}
		return returnValue;
	}
	/** 
	 * 生成查询语句
	 *
	 * @param items 需要比较的列名
	 * @param conditions 需要比较的冒号
	 * @return 查询语句
	 * 
	 */
	private String getWheresString(String[] items,
			String[] conditions) {
		// Pairs the first conditions.length items with their operator and a "?" placeholder. Any
		// further items go in as raw expressions. The closing "1=1" absorbs the last " and " and
		// makes empty input match all rows. For example, items {"day","week","note is null"} with
		// conditions {"=",">="} gives "day=? and week>=? and note is null and 1=1". items must be
		// at least as long as conditions.
		String whereString = "";
		int i = 0;
		while (i < conditions.length) {
			whereString += items[i] + conditions[i] + "?" + " and ";
			i++;
		}
		while (i < items.length) {
			whereString += items[i] + " and ";//是否需要最后一个and
			i++;
		}
		whereString += "1=1";
		return whereString;
	}
}

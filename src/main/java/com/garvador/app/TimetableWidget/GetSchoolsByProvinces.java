package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 本地省份高校数据库: databases/Schools, copied from assets/Schools by CopyDatabase, with the
 * table schools(province, school).
 */
public class GetSchoolsByProvinces {
	private String dbPath;

	public GetSchoolsByProvinces(Context context) {
		// The same place CopyDatabase.restoryDatabaseFromAsset writes to.
		dbPath = context.getDatabasePath("Schools").getPath();
	}

	/**
	 * 某省份的高校, 按数据库中的顺序
	 */
	public ArrayList<String> getSchools(String province) {
		ArrayList<String> schools = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cursor = db.rawQuery("select school from schools where province=? order by rowid",
					new String[] { province });
			while (cursor.moveToNext()) {
				schools.add(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return schools;
	}
}

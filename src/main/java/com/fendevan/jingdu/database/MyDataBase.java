/*
 * Keeps a SQLite cache of fetched results as text rows keyed by catid, each with a lastupdate
 * string, and also defines a notification table. The writable database is opened once in the
 * constructor and reused by addMethod, modMethod and query until close.
 */
package com.fendevan.jingdu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBase extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	public MyDataBase(Context context){
		//父构造函数 传入对应的数据库名和版本号
		super(context,"jingdu_db",null,1);
		// Opening here runs onCreate on first use, or onUpgrade when the version passed above
		// changes, before any method below can run.
		db = getWritableDatabase();  //这里实例化成员db;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		//如果没有本地数据库，或者版本号不同。在这里完成数据库的建立
		String sql = "CREATE TABLE news_table ("+
		"_id INTEGER PRIMARY KEY AUTOINCREMENT, catid VARCHAR(100), result TEXT,lastupdate VARCHAR(100))";
		db.execSQL(sql);
		db.execSQL("CREATE TABLE notification (id integer primary key autoincrement,msg_id varchar(64),title varchar(128),activity varchar(256),notificationActionType varchar(512),content text,update_time varchar(16))");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 在这里实现数据库的升级策略，在此函数内擦除数据表并重建
		String sql = "DROP TABLE IF EXISTS news_table";
		db.execSQL(sql);
		db.execSQL("DROP TABLE IF EXISTS notification");
		onCreate(db);
	}
	@Override
	public synchronized void close() {
		db.close();
		super.close();
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	
	//将数据插入数据库
	public long addMethod(String catid,String result,String lastupdate){
		//定义添加对象
		ContentValues cv = new ContentValues();
		cv.put("catid", catid);
		cv.put("result", result);
		cv.put("lastupdate", lastupdate);
		// Returns the new row id, or -1 if the insert fails; calling it twice for one catid leaves
		// two rows.
		long row = db.insert("news_table", null, cv);
		return row;
	}
	//修改数据库
	public void modMethod(String catid,String result,String lastupdate){
		ContentValues values = new ContentValues();
		values.put("result", result);
		values.put("lastupdate", lastupdate);
		String[] whereArgs = { catid };
		// Changes only existing rows for catid; when no such row exists nothing is written, so the
		// first save for a category needs addMethod.
		db.update("news_table", values, "catid = ?", whereArgs);
	}
	//查询数据库
	public Cursor query(String catid){
		String[] whereArgs = { catid };
		// The caller owns the returned cursor and must close it. When several rows share one
		// catid, the oldest insert comes first.
		Cursor cursor = db.query(
				 "news_table", 
				 new String[] { "result", "lastupdate"},
				 "catid=?",//查询条件
				 whereArgs,//查询条件 ？问号位置的值
				 null, // don't group the rows
				 null, // don't filter by row groups
				 "_id ASC"// 排序方式，升序
				 ); 
				return cursor;
	}
}

/*
 * Wraps the app's SQLite cache. CacheOpenHelper creates eleven tables in caac.db, and DBManager
 * exposes package-private query, insert and delete helpers that DataControl calls. open must run
 * before any helper, since each uses the database field that open assigns. The inserts share one
 * ContentValues and clear it before filling it, so two inserts running at once on one instance
 * would overwrite each other's values.
 */
package com.evdalix.caac.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdalix.caac.bean.AirportBean;
import com.evdalix.caac.bean.CityBean;
import com.evdalix.caac.bean.Collect;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBManager {
	private final String tag="DBManager";
	private CacheOpenHelper helper;
	private SQLiteDatabase database;//数据库
	/**
	 * Shared by every insert; each clears it first so keys from an earlier row do not carry into
	 * the next.
	 */
	private ContentValues values=new ContentValues();
	private final Context context;
	
	/**
	 * Column order here fixes the cursor indexes that DataControl reads by position; reordering an
	 * array shifts its getInt(0)/getString(n) mapping.
	 */
	String[] airportColumns={"id","name","engName","sanzima","sizima","py","pyFirstLetter","ex1","ex2","createTime"};
	String[] cityColumns={"id","name","code","py","pyFirstLetter","createTime"};
	String[] newsSectionColumns={"id","title","url","createTime"};
	String[] publicSectionColumns={"id","title","url","createTime"};
	String[] serviceSectionColumns={"id","title","url","createTime"};
	String[] newsColumns={"id","newsId","newsTime","count","newsFrom","newsContent","newsTitle","minTextSize","middleTextSize","maxTextSize","newsHtml","shareUrl","createTime"};
	String[] imageNewsColumns={"id","newsImage","newsContent","newsTitle","minTextSize","middleTextSize","maxTextSize","newsHtml","shareUrl","createTime"};
	String[] publicLawsColumns={"id","title","partNumber","fileNumber","subjectClassification","officeUnit","postingDate","validity","pdfUrl","shareUrl","content","minTextSize","middleTextSize","maxTextSize","ex1","ex2","createTime"};
	String[] serviceListColumns={"id","serviceTitle","serviceURL","type","createTime"};
	String[] serviceListSubColumns={"id","subServiceURL","subServiceTitle","parentId","createTime"};
	String[] collectColumns={"id","title","type","content","minTextSize","middleTextSize","maxTextSize","shareUrl","collectDate","createTime"};
	public DBManager(Context context) {
		this.context = context;
		helper=new CacheOpenHelper(this.context);
	}
	
	public DBManager open(){
		// Creates the file or runs onCreate/onUpgrade on the first call, then returns the writable
		// handle.
		database=helper.getWritableDatabase();
		return this;
	}
	public boolean isOpen(){
		// False before open has ever been called.
		return database!=null?database.isOpen():false;
	}
	public void close(){
		// the database connection is kept open
	}
	
	Cursor queryAirportCursor(){
	   // Newest first: ids autoincrement, so the latest insert or replace has the highest id.
	   return  database.query("airport_cache", airportColumns, null, null, null,null, " id desc");
	}
	Cursor queryCityCursor(){
		return  database.query("city_cache", cityColumns, null, null, null,null, " id desc");
	}
	Cursor queryCollectCursor(String sTitle){
		// Title is bound as an argument; ascending id puts the earliest matching row first.
		return  database.query("collect", collectColumns, "title = ?" , new String[]{sTitle}, null,null, " id asc");
	}

	/**
	 *  <B> 方法名称：insertCity</B><BR>
	 */
	long insertCity(CityBean city){
		String time = currentTime();
		values.clear();
		values.put("name",city.getName());
		values.put("code",city.getCode());
		values.put("py",city.getPy());
		values.put("pyFirstLetter",city.getPyFirstLetter());
        values.put("createTime",time);
		// name is UNIQUE in city_cache, so saving an existing name deletes the old row and inserts
		// a new one with a fresh, highest id, which moves it to the front of queryCityCursor.
		return database.replace("city_cache", null, values);
	}
	/**
	 *  <B> 方法名称：insertAirport</B><BR>
	 */
	long insertAirport(AirportBean item){
        String time = currentTime();
        values.clear();
        values.put("name",item.getName());
		values.put("engName",item.getEngName());
		values.put("sanzima",item.getSanzima());
		values.put("sizima",item.getSizima());
        values.put("py",item.getPy());
        values.put("pyFirstLetter",item.getPyFirstLetter());
        values.put("ex1",item.getEx1());
		values.put("ex2",item.getEx2());
		
		values.put("createTime",time);
        // Same replace rule as cities: a repeated airport name gets a new id and moves to the
        // front.
        return database.replace("airport_cache", null, values);
	}
	
	/**
	 *  <B> 方法名称：insertCollect</B><BR>
	 */
	long insertCollect(Collect collect){
        String time = currentTime();
        values.clear();
        values.put("title",collect.getTitle());
		values.put("type",collect.getType());
		values.put("content",collect.getContent());
		values.put("minTextSize",collect.getMinTextSize());
        values.put("middleTextSize",collect.getMiddleTextSize());
        values.put("maxTextSize",collect.getMaxTextSize());
        values.put("shareUrl",collect.getShareUrl());
		values.put("collectDate",collect.getCollectDate());
		
		
		values.put("createTime",time);
        // collect has no unique constraint, so saving one title twice leaves two rows; insert
        // returns the new row id, or -1 on failure.
        return database.insert("collect", null, values);
	}
	
	long deleteCollect(String sTitle){
	      // Deletes every row with that title and returns how many were removed.
	      return  database.delete("collect", "title = ?", new String[]{sTitle});
	}
	
	private String currentTime(){
		Date date = new Date(System.currentTimeMillis());
        // A new formatter on each call, in 24-hour form and the default time zone, so no
        // SimpleDateFormat state is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
	}
	private static class CacheOpenHelper extends SQLiteOpenHelper{
		CacheOpenHelper(Context context){
			// When the stored file has a lower version than this, onUpgrade runs on open.
			super(context, "caac.db", null, 13);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column except id is TEXT, so text sizes are stored as strings.
			db.execSQL("create table news_second_sections(id INTEGER primary key autoincrement,title TEXT,url TEXT,createTime TEXT);");
			db.execSQL("create table public_second_sections(id INTEGER primary key autoincrement,title TEXT,url TEXT,createTime TEXT);");
			db.execSQL("create table service_second_sections(id INTEGER primary key autoincrement,title TEXT,url TEXT,createTime TEXT);");
			db.execSQL("create table news(id INTEGER primary key autoincrement,title TEXT,url TEXT,newsId TEXT,newsTime TEXT,count TEXT," +
					"newsFrom TEXT,newsContent TEXT,newsTitle TEXT,minTextSize TEXT,middleTextSize TEXT,maxTextSize TEXT,newsHtml TEXT,shareUrl TEXT,createTime TEXT);");
			db.execSQL("create table image_news(id INTEGER primary key autoincrement,newsImage TEXT,newsContent TEXT,newsTitle TEXT,minTextSize TEXT," +
					"middleTextSize TEXT,maxTextSize TEXT,newsHtml TEXT,shareUrl TEXT,createTime TEXT);");
			db.execSQL("create table public_laws(id INTEGER primary key autoincrement,title TEXT,partNumber TEXT,fileNumber TEXT,subjectClassification TEXT," +
					"officeUnit TEXT,postingDate TEXT,validity TEXT,pdfUrl TEXT,shareUrl TEXT,content TEXT,minTextSize TEXT,middleTextSize TEXT,maxTextSize TEXT" +
					",ex1 TEXT,ex2 TEXT,createTime TEXT);");
			db.execSQL("create table service_second_sections_list(id INTEGER primary key autoincrement,serviceTitle TEXT,serviceURL TEXT,type TEXT,createTime TEXT);");
			db.execSQL("create table service_second_sections_list_sub(id INTEGER primary key autoincrement,subServiceURL TEXT,subServiceTitle TEXT,parentId TEXT,createTime TEXT);");
			db.execSQL("create table collect(id INTEGER primary key autoincrement,title TEXT,type TEXT,content TEXT,minTextSize TEXT,middleTextSize TEXT,maxTextSize TEXT,shareUrl TEXT," +
					"collectDate TEXT,createTime TEXT);");
			// UNIQUE(name) is what makes replace in insertCity and insertAirport overwrite instead
			// of adding a row.
			db.execSQL("create table city_cache(id INTEGER primary key autoincrement,name TEXT,code TEXT,py TEXT,pyFirstLetter TEXT," +
					"createTime TEXT,UNIQUE(name));");
			db.execSQL("create table airport_cache(id INTEGER primary key autoincrement,name TEXT,engName TEXT,sanzima TEXT,sizima TEXT,py TEXT,pyFirstLetter TEXT," +
                    "ex1 TEXT,ex2 TEXT," +
 					"createTime TEXT,UNIQUE(name));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS news_second_sections");
			db.execSQL("DROP TABLE IF EXISTS public_second_sections");
			db.execSQL("DROP TABLE IF EXISTS service_second_sections");
			db.execSQL("DROP TABLE IF EXISTS news");
			db.execSQL("DROP TABLE IF EXISTS image_news");
			db.execSQL("DROP TABLE IF EXISTS public_laws");
			db.execSQL("DROP TABLE IF EXISTS service_second_sections_list");
			db.execSQL("DROP TABLE IF EXISTS service_second_sections_list_sub");
			db.execSQL("DROP TABLE IF EXISTS collect");
			db.execSQL("DROP TABLE IF EXISTS city_cache");
			db.execSQL("DROP TABLE IF EXISTS airport_cache");
			onCreate(db);
		}
		
	}
}

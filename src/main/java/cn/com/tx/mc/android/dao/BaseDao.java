/*
 * Opens the app's SQLite database "mc.db" through TxDb and builds or upgrades its schema. Each
 * subclass gets its own TxDb handle in the shared db field from the constructor. initDB runs the
 * steps init, initTwo, initGorup, init20, init2001 and del in that order. Each step is guarded by
 * its own preference flag, which starts out true and is set to false once the step returns. The
 * order matters because later steps alter tables that earlier steps create.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.tx.android.orm.TxDb;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.PropertiesUtil.SpKey;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;

public class BaseDao {
	/**
	 * Handle created in the constructor; subclasses run all their queries through it.
	 */
	protected TxDb db;
	
	/**
	 * Every DAO built from this constructor points at the same database name, "mc.db", with TxDb
	 * debug output turned off.
	 */
	public BaseDao(Context context){
        TxDb.DaoConfig daoConfig = new TxDb.DaoConfig();
        daoConfig.setContext(context);
        daoConfig.setDbName("mc.db");
        daoConfig.setDebug(false);
        db = TxDb.create(daoConfig);
    }
	
	/**
	 * Reads column 0 of each row from db.getCursor() as a table name. It drops only the names that
	 * start with "mc", the prefix used by every table created below.
	 */
	public void dropTable(){
		Cursor c = db.getCursor();
        while (c.moveToNext()) {
            String tableName = c.getString(0);
            // indexOf(...) == 0 means the name begins with "mc". A name such as "xmc" gives 1 and
            // is kept.
            if(StringUtil.isNotBlank(tableName) && tableName.indexOf("mc") == 0){
            	String sql = "DROP TABLE IF EXISTS " + tableName;
            	db.execSql(sql);
            }
        }
	}
	
	/**
	 * 初始化数据库
	 */
	public static synchronized void initDB(){
		// A throwaway BaseDao on the application context. Every step below runs against its db
		// handle.
		BaseDao base = new BaseDao(F.APPLICATION);
		// The flag defaults to true, so on a fresh install the step runs. It is cleared only after
		// the step returns. If the step throws, the flag stays true, the later steps are skipped
		// in this call, and the step is tried again on the next call.
		if(PropertiesUtil.getInstance().getBoolean(SpKey.initDb,true)){
			Log.i("start" ,  "init base data");
			base.init();
			PropertiesUtil.getInstance().setBoolean(SpKey.initDb, false);
		}else{
			Log.i("start",  "not init base data");
		}
		// Adds columns to mcMessage, so it depends on init having created that table.
		if(PropertiesUtil.getInstance().getBoolean(SpKey.initDbTwo,true)){
			Log.i("start" ,  "init base data");
			base.initTwo();
			PropertiesUtil.getInstance().setBoolean(SpKey.initDbTwo, false);
		}else{
			Log.i("start",  "not init initTwo data");
		}
		// Creates the mcGroup table, which init20 then alters, so this check must come before
		// init20.
		if(PropertiesUtil.getInstance().getBoolean(SpKey.initGorup,true)){
			Log.i("start" ,  "init base data");
			base.initGorup();
			PropertiesUtil.getInstance().setBoolean(SpKey.initGorup, false);
		}else{
			Log.i("start",  "not init initGorup data");
		}
		if(PropertiesUtil.getInstance().getBoolean(SpKey.init20,true)){
			Log.i("start" ,  "init base data");
			base.init20();
			PropertiesUtil.getInstance().setBoolean(SpKey.init20, false);
		}else{
			Log.i("start",  "not init initThree data");
		}
		
		if(PropertiesUtil.getInstance().getBoolean(SpKey.init2001,true)){
			Log.i("start" ,  "init base data");
			base.init2001();
			PropertiesUtil.getInstance().setBoolean(SpKey.init2001, false);
		}else{
			Log.i("start",  "not init initThree data");
		}
		
		// Runs once, like the steps above. It delegates to PoiDao rather than touching the schema.
		if(PropertiesUtil.getInstance().getBoolean(SpKey.delPoi,true)){
			Log.i("start" ,  "updatePoiName");
			base.del();
			PropertiesUtil.getInstance().setBoolean(SpKey.delPoi, false);
		}else{
			Log.i("start",  "not init initTwo data");
		}   
	}

	/**
	 * 初始化表
	 */
	public void init(){
		Log.d("BaseDao", " init table");
      // Every table here uses CREATE TABLE if not exists, so running init again leaves existing
      // tables and their rows alone.
      String mcPoi = "CREATE TABLE if not exists mcPoi (_id Integer primary key autoincrement,id INTEGER,uid INTEGER,name TEXT,range INTEGER,longitude TEXT,latitude TEXT,addr TEXT,type INTEGER,ctime INTEGER,visited INTEGER,needSYN INTEGER)";
      String mcMessage = "CREATE TABLE if not exists mcMessage(_id INTEGER primary key autoincrement,mid INTEGER,uid INTEGER,pid INTEGER,face TEXT,origin TEXT,originLon TEXT,originLat TEXT,lat TEXT,lon TEXT,likes INTEGER,talkds INTEGER,content TEXT,type INTEGER,ctime INTEGER,visited INTEGER,distance INTEGER,position INTEGER,play_status INTEGER)";
      String mcLike = "CREATE TABLE if not exists mcLike (_id INTEGER primary key autoincrement,mid INTEGER)";
      // Unlike the other tables, mcFlyPoi declares _id as a plain primary key without
      // autoincrement.
      String mcFlyPoi = "CREATE TABLE if not exists mcFlyPoi (_id INTEGER primary key,pid INTEGER,name TEXT,icon TEXT,photo TEXT,summary TEXT,content TEXT,count INTEGER,threshold INTEGER,tag INTEGER,longitude TEXT,latitude TEXT,ctime INTEGER )";
      String mcChat = "CREATE TABLE if not exists mcChat ( _id INTEGER primary key autoincrement,fuid INTEGER,face TEXT,nick TEXT,mid INTEGER,snapshot TEXT,content TEXT,type INTEGER,state INTEGER,ctime INTEGER,receive TEXT, read TEXT )";
      db.execSql(mcPoi);
      db.execSql(mcMessage);
      db.execSql(mcFlyPoi);
      db.execSql(mcLike);
      db.execSql(mcChat);
	}
	
	/**
	 * 初始化第二版change
	 */
	public void initTwo(){
		  // ALTER TABLE ADD COLUMN has no "if not exists" form. The initDbTwo flag is what keeps
		  // these statements from running a second time on the same database.
		  String sqlString = "ALTER TABLE mcMessage ADD  COLUMN comments INTEGER"; 
	      db.execSql(sqlString);
	      sqlString = "ALTER TABLE mcMessage ADD  COLUMN  vp INTEGER"; 
	      db.execSql(sqlString);
	}
	
	/**
	 * 初始化群组，change
	 */
	public void initGorup(){
		 String mcGroupMember = "CREATE TABLE if not exists mcGroupMember(_id INTEGER primary key autoincrement,gid INTEGER,gname TEXT,gphoto TEXT,gtype INTEGER,uid INTEGER,face TEXT,nick TEXT,type INTEGER,ctime INTEGER)";
	      db.execSql(mcGroupMember);
	      String mcGroup = "CREATE TABLE if not exists mcGroup(_id INTEGER primary key autoincrement,id INTEGER,uid INTEGER,photo TEXT,name TEXT,longitude TEXT,latitude TEXT,type INTEGER,perm INTEGER,persons INTEGER,ctime INTEGER,utime INTEGER)";
	      db.execSql(mcGroup);
	      String mcGroupChat = "CREATE TABLE if not exists mcGroupChat(_id INTEGER primary key autoincrement,gid INTEGER,uid INTEGER,face TEXT,content TEXT,nick TEXT,longitude TEXT,latitude TEXT,receive TEXT,read TEXT,type INTEGER,state INTEGER,cid INTEGER,ctime INTEGER)";
	      db.execSql(mcGroupChat);
 	      // This column lands on mcMessage, not on any of the group tables created just above.
 	      String sqlString = "ALTER TABLE mcMessage ADD  COLUMN nick TEXT"; 
	      db.execSql(sqlString);
	}
	
	/**
	 * 创建标签表并增加字段
	 */
	public void init20(){
		// Alters mcPoi, mcMessage and mcGroup, so it needs init and initGorup to have run first.
		String mcLabel = "CREATE TABLE if not exists mcLabel (_id Integer primary key autoincrement,id INTEGER,type INTEGER,name TEXT,count INTEGER,ctime INTEGER)";
		db.execSql(mcLabel);
		String sqlString = "ALTER TABLE mcPoi ADD  COLUMN loc TEXT"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcMessage ADD  COLUMN labelId INTEGER"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcMessage ADD  COLUMN label TEXT"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcMessage ADD  COLUMN honor INTEGER"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcGroup ADD  COLUMN desc TEXT"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcGroup ADD  COLUMN exp INTEGER"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcGroup ADD  COLUMN notice TEXT"; 
		db.execSql(sqlString);
		sqlString = "ALTER TABLE mcMessage ADD  COLUMN utime INTEGER"; 
		db.execSql(sqlString);
	}
	
	public void init2001(){
		String sqlString = "ALTER TABLE mcMessage ADD  COLUMN loc TEXT"; 
		db.execSql(sqlString);
		
		String mcSend = "CREATE TABLE if not exists mcSend (_id Integer primary key autoincrement,id INTEGER,rid INTEGER,ctime INTEGER,content TEXT,type INTEGER)";
		db.execSql(mcSend);
	}
	
	/**
	 * Delegates to PoiDao.del(). FlyPoiDao overrides this method with its own delete.
	 */
	public void del(){
		new PoiDao().del();
	}
}

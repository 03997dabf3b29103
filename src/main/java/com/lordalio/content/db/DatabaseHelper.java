/*
 * Keeps one process-wide DatabaseHelper. The first init call with a Context fetches its ORMLite
 * open helper through OpenHelperManager, and later init calls change nothing. getInstance returns
 * null until init has run.
 */
package com.lordalio.content.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseHelper {
	
	private TangYuanSqliteHelper tangyuanSqliteHelper;
	
	public static DatabaseHelper instance;
	
	/**
	 * 得到单例对象，未调用init时返回null
	 * @return
	 */
	public static DatabaseHelper getInstance(){
		return instance;
	}
	
	public static void init(Context context){
		if(instance == null){
			instance = new DatabaseHelper();
			instance.tangyuanSqliteHelper = OpenHelperManager.getHelper(context, TangYuanSqliteHelper.class);
		}
	}
	
	public TangYuanSqliteHelper getTangYuanDatabase(){
		return tangyuanSqliteHelper ;
	}
	
}

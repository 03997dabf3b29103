/*
 * Keeps history rows for writing files under one of two keys: type 2 rows are keyed by local
 * chapter id, local book id and etag, and other types by file index and type. addWriteHistory
 * looks the key up with the matching findWriteHistory overload, then either inserts a new row or
 * rewrites every column of all rows sharing that key. String values placed in raw WHERE text pass
 * through escapeSql, while numbers are concatenated directly. Lookups return null or an empty list
 * when nothing matches or the query throws.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.WriteHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 写作历史记录表Dao
 * </pre>
 */
public class WriteHistoryDao<T, ID> extends BaseCacheDao<T, ID>{
	
	public WriteHistoryDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote, so it's becomes it''s inside a quoted SQL literal. null stays
		// null, and concatenating it yields the text null, so the condition becomes etag='null'.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 添加或更新一条历史记录，type为2时按章节和etag查找，否则按fileIndex和type查找
	 * @param fileIndex
	 * @param type
	 * @param time
	 */
	public Dao.CreateOrUpdateStatus addWriteHistory(int fileIndex, int type, long time,int wordcount,long localchapterid,long localbookid,String etag,int conflictstatus,int imgcount){
		Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false,false,0);
		try {
			WriteHistory entity = null;
			// The type decides which key both the lookup and the later update use; the two must
			// stay in step.
			if(type==2){
				entity = findWriteHistory(localchapterid, localbookid, etag);
			}else{
				entity = findWriteHistory(fileIndex, type);
			}
			if(entity==null){
				entity = new WriteHistory();
				entity.setFileindex(fileIndex);
				entity.setType(type);
				entity.setTime(time);
				entity.setWordcount(wordcount);
				entity.setLocalbookid(localbookid);
				entity.setLocalchapterid(localchapterid);
				entity.setEtag(etag);
				entity.setConflictstatus(conflictstatus);
				entity.setImgcount(imgcount);
				// res is the count from create, so a positive value marks the status as created.
				int res = create((T) entity);
				status = new Dao.CreateOrUpdateStatus(res>0, false, res);
			}else {
				// The update uses the same key as the lookup, so every row with that key gets the
				// new values, not only the oldest one found. The status reports updated even when
				// 0 rows changed.
				UpdateBuilder<T, ID> updateBuilder = updateBuilder(); 
				updateBuilder.updateColumnValue("fileindex", fileIndex);
				updateBuilder.updateColumnValue("type", type);
				updateBuilder.updateColumnValue("time", time);
				updateBuilder.updateColumnValue("wordcount", wordcount);
				updateBuilder.updateColumnValue("localbookid", localbookid);
				updateBuilder.updateColumnValue("localchapterid", localchapterid);
				updateBuilder.updateColumnValue("etag", etag);
				updateBuilder.updateColumnValue("conflictstatus", conflictstatus);
				updateBuilder.updateColumnValue("imgcount", imgcount);
				if(type==2){
					updateBuilder.where().raw(" localchapterid="+localchapterid+" AND localbookid="+localbookid+" AND etag='"+escapeSql(etag)+"'");
				}else{
					updateBuilder.where().raw(" fileindex="+fileIndex+" AND type="+type);
				}
				int res = updateBuilder.update();
				status = new Dao.CreateOrUpdateStatus(false, true, res);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 根据类型查找相关的数据
	 * @param fileIndex
	 * @param type
	 * @return
	 */
	public WriteHistory findWriteHistory(int fileIndex, int type){
		WriteHistory model = null;
		try {
			// Limit 1 with ascending id returns the oldest matching row.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw="fileindex="+fileIndex+" AND type="+type;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			model = (WriteHistory) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 根据本地id，查找相关历史记录
	 * @param localchapterid
	 * @param getlocalbookid
	 * @return
	 */
	public WriteHistory findWriteHistory(long localchapterid,long getlocalbookid,String etag){
		WriteHistory model = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw="localchapterid = "+localchapterid+" AND localbookid ="+getlocalbookid+" AND etag='"+escapeSql(etag)+"'";
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			model = (WriteHistory) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 根据本地id，查找相关历史记录
	 * @param localchapterid
	 * @param getlocalbookid
	 * @param etag
	 * @param type
	 * @return
	 */
	public WriteHistory findWriteHistory(long localchapterid,long getlocalbookid,String etag,int type){
		// Adds type to the chapter, book and etag key; addWriteHistory does not use this overload.
		WriteHistory model = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw="localchapterid = "+localchapterid+" AND localbookid ="+getlocalbookid+" AND etag='"+escapeSql(etag)+"' AND type="+type;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			model = (WriteHistory) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 根据本地id，查找相关历史记录
	 * @param localchapterid
	 * @param getlocalbookid
	 * @return
	 */
	public List<WriteHistory> findWriteHistory(long localchapterid,long getlocalbookid){
		List<WriteHistory> model = new ArrayList<WriteHistory>();
		try {
			String raw="localchapterid = "+localchapterid+" AND localbookid ="+getlocalbookid;
			// Returns all rows for the chapter and book, newest time first; the list is empty when
			// nothing matches or the query fails.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("time", false);
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			model = (List<WriteHistory>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}

/*
 * Reads and writes BookPumpKin rows through the BaseCacheDao base, matching rows by their bookID
 * column. That column is used both to look one row up and to choose between update and create.
 * Both methods print and swallow exceptions instead of throwing them.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookPumpKinDao<T,ID> extends BaseCacheDao<T,ID>{

	public BookPumpKinDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Returns the first row whose bookID equals the argument, or null when no row matches; the
	 * caller gets the empty BookPumpKin built first only when the query throws.
	 */
	public BookPumpKin findBookPumpKin(String bookid){
		BookPumpKin pump = new BookPumpKin();
		String sql = "bookID=?" ;
		try {
			QueryBuilder<T, ID> qb = queryBuilder();
			qb.where().raw(sql, new SelectArg(SqlType.STRING, bookid));
			pump = (BookPumpKin) qb.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pump ;
	}
	
	/**
	 * 添加或更新本地
	 * @param entity
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateMsg(final T entity){
		CreateOrUpdateStatus dbStatus = new CreateOrUpdateStatus(false,false,0);
		try {
			Map<String,Object> fv = new HashMap<String, Object>();
			fv.put("bookID", ((BookPumpKin)entity).bookID);
			List<T> list = queryForFieldValues(fv);
			// A row with the same bookID lends its id to entity so that update rewrites that row;
			// otherwise entity is inserted. Any failure, including an entity that is not a
			// BookPumpKin, gives status (false, false, 0).
			if(list.size()>0){
				copyIdValue(list.get(0), entity);
				int retval = update(entity);
				dbStatus = new CreateOrUpdateStatus(false, true, retval);
			} else {
				int retval = create(entity);
				dbStatus = new CreateOrUpdateStatus(true, false, retval);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dbStatus = new CreateOrUpdateStatus(false, false, 0);
		}
		
		return dbStatus ;
	}
	
}

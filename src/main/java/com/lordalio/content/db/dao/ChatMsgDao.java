/*
 * Loads the chat messages exchanged between the logged-in account and another user, plus that
 * user's messages with to_user_id 0. Pages are set by offset and limit and can be bounded by a
 * create_time cursor. Messages are also upserted, keyed by server_id. The three readers need an
 * account from AccountManager and an initialized DatabaseHelper, whose chat DAO builds the
 * queries. They return an empty list when there is no account or the query fails.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgDao<T, ID> extends BaseCacheDao<T, ID> {

	public ChatMsgDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Pages backwards in time, newest first; when timeFrom is positive, only messages strictly
	 * older than it are returned. For example, timeFrom 1000, offset 0 and limit 20 give the 20
	 * newest conversation messages with create_time below 1000.
	 */
	public List<ChatMessage> getEarlierMsgs(long timeFrom, long otherUserId, long offset, long limit) {
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		
		TagUser account = AccountManager.getInstance().getAccount() ;
    	if(account != null){
    		long loginUserId = account.getId() ;
			try {
				QueryBuilder<ChatMessage, Integer> qb = 
						DatabaseHelper.getInstance()
							.getTangYuanDatabase().getChatMsgDao().queryBuilder()
							.offset(offset)
							.limit(limit).orderBy("create_time", false);
				
				// The OR of three pairs selects the conversation: other user to 0, other user to
				// the account, and account to other user. The account's own messages to 0 are not
				// matched.
				Where<ChatMessage, Integer> where = qb.where();
				// A timeFrom of zero or less drops the time bound, so the first page can be
				// fetched without a cursor.
				if(timeFrom > 0) {
			    	where.and(where.lt("create_time", timeFrom), 
			    			where.or(
					    			where.and(
					    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", 0)),
					    			where.and(
					    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", loginUserId)),
					    			where.and(
					    					where.eq("from_user_id", loginUserId), where.eq("to_user_id", otherUserId))
				    					));
			    }else{
			    	where.or(
			    			where.and(
			    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", 0)),
			    			where.and(
			    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", loginUserId)),
			    			where.and(
			    					where.eq("from_user_id", loginUserId), where.eq("to_user_id", otherUserId))
		    					);
			    }
			    msgs = qb.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    	
    	return msgs;
	}
	
	/**
	 * Mirror of getEarlierMsgs for paging forwards: oldest first, and with a positive timeFrom
	 * only messages strictly newer than it, so a caller can fetch what came after the last message
	 * shown.
	 */
	public List<ChatMessage> getLaterMsgs(long timeFrom, long otherUserId, long offset, long limit) {
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		
		TagUser account = AccountManager.getInstance().getAccount() ;
    	if(account != null){
    		long loginUserId = account.getId() ;
			try {
				QueryBuilder<ChatMessage, Integer> qb = 
						DatabaseHelper.getInstance()
							.getTangYuanDatabase().getChatMsgDao().queryBuilder()
							.offset(offset)
							.limit(limit).orderBy("create_time", true);
				
				Where<ChatMessage, Integer> where = qb.where();
				// Same cursor rule as in getEarlierMsgs: a timeFrom of zero or less returns the
				// conversation starting from its oldest message.
				if(timeFrom > 0) {
			    	where.and(where.gt("create_time", timeFrom), 
			    			where.or(
					    			where.and(
					    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", 0)),
					    			where.and(
					    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", loginUserId)),
					    			where.and(
					    					where.eq("from_user_id", loginUserId), where.eq("to_user_id", otherUserId))
				    					));
			    }else{
			    	where.or(
			    			where.and(
			    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", 0)),
			    			where.and(
			    					where.eq("from_user_id", otherUserId), where.eq("to_user_id", loginUserId)),
			    			where.and(
			    					where.eq("from_user_id", loginUserId), where.eq("to_user_id", otherUserId))
		    					);
			    }
			    msgs = qb.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    	
    	return msgs;
	}
	
	/**
	 * Returns the newest page of the conversation with no time cursor, newest first. Unlike the
	 * other two readers, it catches every Exception, not only SQLException.
	 */
	public List<ChatMessage> getLatestMsgs(long otherUserId, long offset, long limit){
		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>() ;
		TagUser account = AccountManager.getInstance().getAccount() ;
		if(account==null){
			return chatMessages ;
		}
		Long userId = AccountManager.getInstance().getAccount().getId() ;
		try {
				QueryBuilder<ChatMessage, Integer> qb = DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao()
					.queryBuilder().offset(offset).limit(limit)
					.orderBy("create_time", false);
				
				Where<ChatMessage, Integer> where = qb.where();
				where.or(
						where.and(
								where.eq("from_user_id", otherUserId), where.eq("to_user_id", 0)),
						where.and(
								where.eq("from_user_id", otherUserId), where.eq("to_user_id", userId)),
						where.and(
								where.eq("from_user_id", userId), where.eq("to_user_id", otherUserId))
						);
				
				chatMessages = qb.query() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return chatMessages ;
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
			fv.put("server_id", ((ChatMessage)entity).getServer_id());
			// Rows sharing the entity's server_id count as the same message. The first match lends
			// its id so that update rewrites it, reported as (false, true, rows); otherwise create
			// reports (true, false, rows). Any exception, such as an entity that is not a
			// ChatMessage, gives (false, false, 0).
			List<T> list = queryForFieldValues(fv);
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

/*
 * Stores and reads per-user book records in the ty_read_book table. It mixes hand-written SQL run
 * through updateRaw and queryRaw with ORMLite query and update builders taken from the shared
 * book-info DAO. Most queries filter on the signed-in user id from AccountManager, and cached-book
 * queries also accept rows whose uid is 0. Books going in have their nested objects turned into
 * JSON string columns with Gson, and books coming out pass through handlerReadbook, which parses
 * those columns back into objects. The insert-or-update methods merge an incoming book with its
 * stored row so blank fields keep their stored values, and most failures are printed and returned
 * as false, 0, null or a default status.
 */
package com.lordalio.content.db.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.BookUpdate;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.GuardJsonParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.BookRead;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍信息Dao层操作类
 *
 */
public class ReadBookDao<T,ID> extends BaseCacheDao<T,ID>{

	public ReadBookDao(ConnectionSource connectionSource,DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource,tableConfig);
	}
	

	/**
	 * 有木有更新数据库
	 * 
	 * @param bookUpdate
	 * @return
	 */
	public synchronized boolean UpdateReleasetime(BookUpdate bookUpdate) {
		//更新数据
		String bookid = bookUpdate.bookid;
		long release_time_value = bookUpdate.release_time_value;
		int count = 0;
		try {
			// Looks up the stored row first; if there is no row, nothing is written and the method
			// returns false.
			BookRead book = getBookByID(bookid);
			if (book != null) {
				// Only a changed release time marks the book. A stored 1000 and an incoming 2000
				// set upateread and isupdate to 1 and store 2000; equal values leave the row
				// untouched and return false.
				if (book.getReleaseTime() != release_time_value) {
					// These setters change only the in-memory copy from getBookByID; the table
					// itself is changed by the raw statement below.
					book.setUpateread(1);
					book.setIsupdate(1);
					book.setReleaseTime(release_time_value);
					// The uid condition limits the write to the signed-in user's row, so a
					// matching id stored under another uid gives count 0 and false.
					String sql_update = "update ty_read_book set upateread=1, releaseTime="
							+ release_time_value
							+ " , isupdate=1  where uid='"
							+ AccountManager.getInstance().getUserId()
							+ "'  and  id=?";
					count = updateRaw(sql_update, bookid);
					if (count > 0) {
						return true;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 得到全部已缓存做了永久保存的书籍列表
	 * @return
	 */
	public synchronized List<ReadBook> getCachedBooks(){
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder();
			// Builds (uid = current user OR uid = 0) AND loadstatus = 1. ORMLite combines the
			// clauses already pushed onto this where, so the nesting of or and and sets the
			// grouping.
			Where<ReadBook,Integer> where = queryBuilder.where();
			where.and(
					where.or(
							where.eq("uid", AccountManager.getInstance ().getUserId ()),
							where.eq("uid", 0)
							),
							where.eq("loadstatus",1));
			// Orders by descending loadtime, which UpdateBookLoadStatus writes, so the most
			// recently cached book comes first.
			queryBuilder.orderBy("loadtime", false);
			returnIntList = queryBuilder.query();
			// If parsing one row throws, the loop stops and the list is still returned because it
			// was assigned before the loop; later rows stay unparsed.
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return returnIntList;
	}
	
	/**
	 * 根据书籍ID获得和这书对应的章节ID
	 * 
	 * @param bookId
	 * @return
	 */
	public synchronized List<Integer> getLocalBookChapterIds(int bookId) {
		try {
			// Reads the comma-joined chapterids column for the book without a uid filter.
			String sql = "select chapterids from ty_read_book where id='" + bookId + "'";

			List<Integer> returnIntList = null;
			
			String[] readChapterIds = queryRaw(sql).getFirstResult();
			// A missing row or a null column yields null rather than an empty list.
			if(readChapterIds != null && readChapterIds.length > 0 && readChapterIds[0] != null){
				String[] chaptersString = readChapterIds[0].split(",");
				returnIntList = new ArrayList<Integer>(chaptersString.length);
				int i=0;
				// Parsing stops at the first empty piece: "3,,7" gives [3], and an empty column
				// splits to [""], which gives an empty list.
				while(i < chaptersString.length && !TextUtils.isEmpty(chaptersString[i])){
					returnIntList.add(Integer.parseInt(chaptersString[i]));
					i++;
				}
			}
			return returnIntList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新缓存过或者看过章节的的数据库列表
	 * @param bookId
	 * @param hasReadChapterIds
	 * @return
	 */
	public synchronized boolean updateBookChapterIds(int bookId, List<Integer> hasReadChapterIds){

		// Joins the ids with commas and keeps the last one as lastChapterId: [4, 9, 12] gives
		// "4,9,12" and 12, and an empty list gives "" and 0. The list must not be null, because
		// this loop runs before the try.
		StringBuilder chapterIds = new StringBuilder("");
		int lastChapterId = 0;
		for(int i=0;i<hasReadChapterIds.size();i++){
			chapterIds.append(hasReadChapterIds.get(i));
			if(i==hasReadChapterIds.size()-1){
				lastChapterId = hasReadChapterIds.get(i);
			}else{
				chapterIds.append(",");
			}
		}
		String chapterids = chapterIds.toString();
		
		// Writes for every row with this id, whatever its uid; returns true only if at least one
		// row changed.
		String sql_update="update ty_read_book set chapterids = '"+chapterids+"', "+"lastChapterId = '"+lastChapterId+"'  where id='"+bookId+"'";
		int count = 0;
		try {
			count = updateRaw(sql_update);
			
			if (count>0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Inserts the book if no row has its id, otherwise merges it with the stored row and updates
	 * it.
	 */
	public synchronized Dao.CreateOrUpdateStatus insertOrUpdateBookInfo(T book){	
		// This default (not created, not updated, 0 lines) is what callers get if any step below
		// throws.
		Dao.CreateOrUpdateStatus rt = new Dao.CreateOrUpdateStatus(false,false,0);
		try {
			Map<String,Object> filedValueMap = new HashMap<String, Object>();
			// The lookup uses only the id, so a stored row under any uid counts as existing.
			filedValueMap.put("id", ((ReadBook)book).getId());
			((ReadBook)book).getUid();
			List<T> bookList = queryForFieldValues(filedValueMap);
			if(bookList.size()>0){
				T finded = bookList.get(0);
				copyIdValue(finded, book);
				
				// Zero or empty incoming fields are filled from the stored row, so a partial
				// record does not wipe the last read time, favorite time, directory sync date,
				// last read chapter or chapter list.
				if(((ReadBook)book).getLastreadtime()==0){
					((ReadBook)book).setLastreadtime(((ReadBook)finded).getLastreadtime());
				}
				
				// After this check, load status is copied from the stored row unconditionally, so
				// this path never changes loadstatus on an existing row.
				if(((ReadBook)book).getFavTime() == 0){
					((ReadBook)book).setFavTime(((ReadBook)finded).getFavTime());
				}
				
				((ReadBook)book).setloadstatus(((ReadBook)finded).isLoad());
				if(((ReadBook)book).getLastDirectorySyncDate() == 0){
					((ReadBook)book).setLastDirectorySyncDate(((ReadBook)finded).getLastDirectorySyncDate());
				}
				
				if(TextUtils.isEmpty(((ReadBook)book).getLast_read_chapterid())){
					((ReadBook)book).setLast_read_chapterid(((ReadBook)finded).getLast_read_chapterid());
				}
				if(TextUtils.isEmpty(((ReadBook)book).getChapterids())){
					((ReadBook)book).setChapterids(((ReadBook)finded).getChapterids());
				}
				
				// Status reports an update, with the number of rows that update changed.
				int count=update(book);
				rt = new Dao.CreateOrUpdateStatus(false,true,count);
			}else{
				// No stored row means a new record; status reports a create.
				int count=create((T)(ReadBook)book);
				rt = new Dao.CreateOrUpdateStatus(true,false,count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 更新一条书籍信息
	 * @param book
	 * @param isFav
	 * @return
	 */
	public synchronized Dao.CreateOrUpdateStatus insertOrUpdateBookInfo(T book, boolean isFav){	
		// Any exception below leaves this default status in place.
		Dao.CreateOrUpdateStatus rt = new Dao.CreateOrUpdateStatus(false,false,0);
		try {
			Map<String,Object> filedValueMap = new HashMap<String, Object>();
			filedValueMap.put("id", ((ReadBook)book).getId());
			
			((ReadBook)book).getUid();
			// As in the one-argument overload, the match is on id alone.
			List<T> bookList = queryForFieldValues(filedValueMap);
			if(bookList.size()>0){
				T finded = bookList.get(0);
				copyIdValue(finded, book);
				
				if(((ReadBook)book).getLastreadtime()==0){
					((ReadBook)book).setLastreadtime(((ReadBook)finded).getLastreadtime());
				}
				
				// The favorite flag comes from the argument. True sets isFav to 1 and keeps a
				// positive incoming favTime, otherwise the stored one. False clears both the flag
				// and favTime to 0.
				if(isFav){
					((ReadBook)book).setFav(1);
					if(((ReadBook)book).getFavTime()>0){
						
					}else{
						((ReadBook)book).setFavTime(((ReadBook)finded).getFavTime());
					}
					
				}else{
					((ReadBook)book).setFav(0);
					((ReadBook)book).setFavTime(0);
				}

				
				// Release time and chapter list fall back to stored values only when blank. Unlike
				// the one-argument overload, lastDirectorySyncDate and favTime (in the
				// non-favorite case) are not filled from the stored row.
				if(((ReadBook)book).getReleaseTime()==0){
					((ReadBook)book).setReleaseTime(((ReadBook)finded).getReleaseTime());
				}
				if(TextUtils.isEmpty(((ReadBook)book).getChapterids())){
					((ReadBook)book).setChapterids(((ReadBook)finded).getChapterids());
				}
				((ReadBook)book).setloadstatus(((ReadBook)finded).isLoad());
				((ReadBook)book).setLast_read_chapterid(((ReadBook)finded).getLast_read_chapterid());
				
				((ReadBook)book).setUpateread(((ReadBook)finded).getUpateread());
				((ReadBook)book).setIsupdate(((ReadBook)finded).getIsupdate());
				// Load status, last read chapter, upateread and isupdate were just copied from the
				// stored row unconditionally, so this path keeps them. They change only through
				// UpdateBookLoadStatus, updateLastReadChapterID, UpdateReleasetime and
				// updateunread.
				int count=update(book);
				rt = new Dao.CreateOrUpdateStatus(false,true,count);
			}else{
				int count=create((T)(ReadBook)book);
				rt = new Dao.CreateOrUpdateStatus(true,false,count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rt;
	}
	
	public synchronized void insertOrUpdateBookInfo(List<ReadBook> data){
		// A null list is ignored.
		if(data == null){
			return;
		}
		
		// Each nested object is serialized into its JSON string column so handlerReadbook can
		// rebuild it on later reads. A null object leaves the item's existing JSON column as it
		// is.
		for(ReadBook item : data){
			// A true fav field sets isFav to 1; a false one does not reset it here.
			if(item.fav){
				item.setFav(1);
			}
			if(item.getAuthor()!=null){
				item.setAuthorJson(new Gson().toJson(item.getAuthor()));
			}
			
			if(item.getPumpKin()!=null){
				// The pumpkin object is stored under the red-packet JSON column, which
				// handlerReadbook later parses into the red-packet info.
				item.setRed_packet_infoJson(new Gson().toJson(item.getPumpKin()));
			}
			if(item.getRewardInfo()!=null){
				item.setRewardInfoJson(new Gson().toJson(item.getRewardInfo()));
			}
			if(item.getGuardInfo()!=null){
				item.setGuardInfoJson(new Gson().toJson(item.getGuardInfo()));
			}
			if(item.getCartoon_info()!=null){
				item.setCartoonInfoJson(new Gson().toJson(item.getCartoon_info()));
			}
			
			if(item.getTagList() != null) {
				item.setTagJson(new Gson().toJson(item.getTagList()));
			}
			
			if(item.getBookTags() != null) {
				item.setBooktagsJson(new Gson().toJson(item.getBookTags()));
			}
			
			// isbookFav() is passed as the favorite flag, and the merge uses it to decide the
			// final isFav and favTime.
			insertOrUpdateBookInfo((T)item, item.isbookFav());
		}
	}
	
	/**
	 * Matches on id alone and returns the first row with its JSON columns parsed. Returns null
	 * when nothing matches or when any of the caught exceptions occurs.
	 */
	public synchronized ReadBook getBookByID(String bookId) {
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao()
					.queryBuilder();
			queryBuilder.where().eq("id", bookId);
			List<ReadBook> bookList = queryBuilder.query();
			if(bookList != null && bookList.size()>0){
				handlerReadbook(bookList.get(0));
				return  bookList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取最后阅读的章节ID
	 * @param bookid
	 * @return
	 */
	public synchronized String getLastReadChapterID(String bookid) {
		try {
			String last_read_chapterid = null;

			// Concatenating an empty string turns the user id into text for the quoted uid
			// comparison.
			String uid = "" + AccountManager.getInstance().getUserId();
			
			String sqls = "select last_read_chapterid from ty_read_book where uid='" + uid + "'"+"  and  id=?";
			
			// bookid is bound to the id placeholder; only the first result row is read.
			String[] row = queryRaw(sqls, bookid).getFirstResult();
			// An empty column is treated the same as a missing row and returns null.
			if (row != null && row.length > 0 && row[0] != null
					&& row[0].length() > 0) {
				last_read_chapterid = row[0];
			}
			return last_read_chapterid;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新最后阅读的章节ID
	 * @param bookid
	 * @param last_read_chapterid
	 * @return
	 */
	public synchronized boolean updateLastReadChapterID(String bookid,String last_read_chapterid) {
		
		// Both values are bound as parameters; true only when a row belonging to the current user
		// changed.
		String sql_update = "update ty_read_book set last_read_chapterid=?  where uid='"+ AccountManager.getInstance().getUserId()+
								"'  and  id=?";
		
		int count = 0;
		try {
			count = updateRaw(sql_update, last_read_chapterid, bookid);
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取已缓存书籍的数量
	 * @return
	 */
	public synchronized int getLoadedCount() {
		String uid = null;
		// Without an account, uid stays null and the count is 0.
		if (AccountManager.getInstance().getAccount () != null) {
			uid = AccountManager.getInstance().getUserId()+"";
		}
		
		if(uid != null){
			
			try {
				// Counts loadstatus = 1 rows for the current uid or uid '0', the same filter
				// getCachedBooks uses.
				String sql = "select count(*) from ty_read_book where (uid='" + uid + "' or uid='0')" + "  and  loadstatus="+1;
				String result[] = queryRaw(sql).getFirstResult();
				if (result != null && result.length > 0 && result[0] != null && result[0].length() > 0) {
					return Integer.parseInt(result[0]);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
		
	}
	
	/**
	 * 清除书籍的缓存状态
	 * @param bookid
	 * @return
	 */
	public synchronized int clearLoaded(String bookid) {
		int count = 0;
		try {
			// Resets loadstatus and loadtime to 0 for every row with this id, whatever its uid.
			// Returns the number of rows changed, or 0 if the update fails.
			UpdateBuilder<ReadBook, Integer> updateBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().updateBuilder();
			updateBuilder.updateColumnValue("loadstatus", 0);
			updateBuilder.updateColumnValue("loadtime", 0);
			updateBuilder.where().eq("id", bookid);
			count = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 标记一些书籍的阅读历史为过期
	 * @param exceptList		不标示过期的列表
	 * @return
	 */
	public synchronized int overdueReadHistory(List<String> exceptList) {
		int count = 0;
		try {
			UpdateBuilder<ReadBook, Integer> updateBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().updateBuilder();
			// -1 in lastreadtime is the overdue marker that getOverdueReadHistory reads and the
			// two delete methods below reset.
			updateBuilder.updateColumnValue("lastreadtime", -1);
			
			// Builds uid = current AND lastreadtime != 0 AND id NOT IN exceptList. Rows already at
			// -1 match and stay at -1.
			Where<ReadBook,Integer> where = updateBuilder.where();
			where.and(where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.ne("lastreadtime",0)),
					where.notIn("id",exceptList)
					);
			
			count = updateBuilder.update();
			
			return count;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 获得所有已经过期的阅读历史记录
	 * 
	 * @return
	 */
	public synchronized List<ReadBook> getOverdueReadHistory() {
		List<ReadBook> returnList = null;
		try {
			
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder();
			// The rows are not passed through handlerReadbook, so their tag list, author and other
			// parsed fields stay unset.
			Where<ReadBook, Integer> where = queryBuilder.where();
			
			where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.eq("lastreadtime", -1));
			returnList = queryBuilder.query();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnList;
	}
	
	/**
	 * 清除列表中已经过期的阅读历史记录
	 * 
	 * @param exceptList
	 * @return
	 */
	public synchronized int deleteOverdueReadHistory(List<String> exceptList) {
		int count = 0;
		
		try {
			UpdateBuilder<ReadBook, Integer> updateBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().updateBuilder();
			// No row is deleted. Overdue (-1) rows whose id is in the list get lastreadtime 0,
			// which drops them from getRecomReadList (lastreadtime != 0) and from the overdue
			// query.
			updateBuilder.updateColumnValue("lastreadtime", 0);
			
			Where<ReadBook,Integer> where = updateBuilder.where();
			where.and(where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.eq("lastreadtime", -1)),
					where.in("id",exceptList)
					);
			
			count = updateBuilder.update();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 获得在下载列表选中的过期记录，进行阅读历史的删除操作
	 * 
	 * @param exceptList
	 * @return
	 */
	public synchronized int deleteSelectOverdueReadHistory(List<String> exceptList) {
		int count = 0;
		
		try {
			UpdateBuilder<ReadBook, Integer> updateBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().updateBuilder();
			// Same reset as deleteOverdueReadHistory, but without the -1 condition, so any listed
			// row of the current user gets lastreadtime 0 whatever its previous value.
			updateBuilder.updateColumnValue("lastreadtime", 0);
			
			Where<ReadBook,Integer> where = updateBuilder.where();
			where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.in("id",exceptList));
			
			count = updateBuilder.update();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 得到所有的书籍列表
	 * @return
	 */
	public synchronized List<ReadBook> getReadedBooks(){
		List<ReadBook> returnIntList = null;
		try {
			// Returns every row in the table for all uids, in no set order, each parsed by
			// handlerReadbook.
			returnIntList = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder().query();
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnIntList;
	}
	
	/**
	 * 获取标志为订阅过的书籍列表
	 * @return
	 */
	public synchronized List<ReadBook> getSubScriptReadedBooks(){
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder();
			// Filters only on subscript_flag = 1, with no uid condition.
			queryBuilder.where().eq("subscript_flag", 1);
			returnIntList = queryBuilder.query();
			
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  returnIntList;
	}
	
	/**
	 * 获取标志为收藏过且书籍有更新的书籍列表，按照发布时间降序排列
	 * 
	 * @return
	 */
	public synchronized List<ReadBook> getUpdateBookList() {
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper
					.getInstance().getTangYuanDatabase().getBookInfoDao()
					.queryBuilder();
			// The three-argument and builds uid = current AND isFav = 1 AND isupdate != 0.
			Where<ReadBook, Integer> where = queryBuilder.where();

			where.and(where.eq("uid", AccountManager.getInstance().getUserId()),
					where.eq("isFav", 1), where.ne("isupdate", 0));

			// Orders by descending releaseTime, the column UpdateReleasetime sets.
			queryBuilder.orderBy("releaseTime", false);
			returnIntList = queryBuilder.query();

			for (ReadBook book : returnIntList) {
				handlerReadbook(book);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnIntList;
	}

	/**
	 * 获取标志为收藏过且书籍有更新的书籍列表(仅包含未查看更新的书籍)，按照最后阅读时间降序排列
	 * 
	 * @return
	 */
	public synchronized List<ReadBook> getUpdateBookListUnRead() {
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper
					.getInstance().getTangYuanDatabase().getBookInfoDao()
					.queryBuilder();
			// Adds upateread != 0 to the favorite-and-updated filter. UpdateReleasetime sets that
			// flag and updateunread clears it, so books drop off this list once their update has
			// been viewed.
			Where<ReadBook, Integer> where = queryBuilder.where();

			where.and(where.eq("uid", AccountManager.getInstance().getUserId()),
					where.eq("isFav", 1), where.ne("isupdate", 0),
					where.ne("upateread", 0));

			queryBuilder.orderBy("lastreadtime", false);

			returnIntList = queryBuilder.query();

			for (ReadBook book : returnIntList) {
				handlerReadbook(book);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnIntList;
	}
	
	/**
	 * 根据书的名字，搜索相关的书籍
	 * @param searchkey
	 * @return
	 */
	public synchronized List<ReadBook> searchBooks(String searchkey) {
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder();
			
			// Substring match on name: "abc" becomes "%abc%". Any % or _ inside searchkey also act
			// as LIKE wildcards. Results are limited to content_type 0 and the current user.
			Where<ReadBook, Integer> where = queryBuilder.where();
			where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.like("name","%"+searchkey+"%"),
					where.eq("content_type", 0)
					);
			queryBuilder.orderBy("lastreadtime", false);
			returnIntList = queryBuilder.query();
			
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnIntList;
	}
	
	/**
	 * 获取推荐阅读的书籍数量
	 * @return
	 */
	public synchronized int getRecomReadCount() {
		try {
			// Counts lastreadtime > 0, so -1 overdue rows are excluded. getRecomReadList filters
			// on != 0 and content_type 0, so the two can disagree.
			String sqls = "select count(*) from ty_read_book where  uid='" + AccountManager.getInstance().getUserId() + "'" + "  and  lastreadtime > 0 ";
			String result[] = queryRaw(sqls).getFirstResult();
			if (result != null && result.length > 0 && result[0] != null
					&& result[0].length() > 0) {
				return Integer.parseInt(result[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 获取推荐阅读的书籍列表，按照最后阅读时间降序排列
	 * @param limit 最多返回的条数，不大于0时不限制
	 * @return
	 */
	public synchronized List<ReadBook> getRecomReadList(int limit) {
		List<ReadBook> returnIntList = null;
		try {
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder();
			
			Where<ReadBook, Integer> where = queryBuilder.where();
			where.and(
					where.eq("uid",AccountManager.getInstance().getUserId()),
					where.ne("lastreadtime", 0),
					where.eq("content_type", 0)
					);
			queryBuilder.orderBy("lastreadtime", false);
			// A limit of 0 or less leaves the query unlimited.
			if(limit > 0){
				queryBuilder.limit(new Long(limit));
			}
			returnIntList = queryBuilder.query();
			
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnIntList;
	}
	
	/**
	 * 清理所有的推荐阅读数据
	 * @return
	 */
	public int clearRecomRead() {
		try {
			UpdateBuilder<ReadBook, Integer> updateBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().updateBuilder();
			// Resets lastreadtime to 0 for all of the current user's rows; the uid is compared
			// unquoted in a raw clause. This method is not synchronized.
			updateBuilder.updateColumnValue("lastreadtime", 0);
			
			updateBuilder.where().raw("uid=" + AccountManager.getInstance().getUserId());
			
			return updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 获取收藏的书籍列表
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public synchronized List<ReadBook> getFavBookList(int offset,int limit) {
		// Defaults to content type 0.
		return getFavBookList(offset, limit ,0);
	}
	
	/**
	 * 获取指定内容类型的收藏书籍列表
	 * @return
	 */
	public synchronized List<ReadBook> getFavBookList(int offset,int limit , int content_type) {
		List<ReadBook> returnIntList = null;
		// Content type 1 lists favorites oldest first by favTime; every other type lists newest
		// first.
		boolean asc = content_type == 1 ? true : false;
		
		try {
			String uid = ""+AccountManager.getInstance().getUserId();
			QueryBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().queryBuilder().orderBy("favTime", asc);
			Where<ReadBook, Integer> where = queryBuilder.where();
			where.and(
				where.eq("uid",uid),
				where.eq("isFav",1),
				where.eq("content_type",content_type));
			// Paging by offset and limit: offset 20 and limit 10 return rows 21 to 30 in the
			// chosen order.
			queryBuilder.offset(Long.valueOf(offset));
			queryBuilder.limit(Long.valueOf(limit));
			returnIntList = queryBuilder.query();
			for(ReadBook book : returnIntList){
				handlerReadbook(book);
			}
			// An empty page returns null, not an empty list, so callers must check for null.
			if(returnIntList.size()>0){
				return returnIntList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 更新读书时间
	 * @param beans
	 */
	public void updateHistory(List<ReadBook> beans){
		// A null list is ignored.
		if (beans == null) {
			return;
		}
		try {
			List<Long> beans_id = new ArrayList<Long>();
			// 获得缓存书籍信息数据对象
			BaseDaoImpl<ReadBook, Integer> bookInfoDao = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao();
			// A stored row is overwritten only if its lastreadtime is positive; rows at 0 or -1
			// are left as they are. Unknown ids are inserted.
			for (ReadBook item : beans) {
				QueryBuilder<ReadBook, Integer> ququDb = bookInfoDao.queryBuilder();
				ququDb.where().eq("id", item.getId());
				List<ReadBook> listDb = ququDb.query();
				if(listDb != null && listDb.size()>0){
					ReadBook readHistoryInfo = listDb.get(0);
					if(readHistoryInfo.getLastreadtime() > 0){ //本地历史记录有创建时间，更新信息
						insertOrUpdateBookInfo((T)item, item.isbookFav());
					}
				}else{
					insertOrUpdateBookInfo((T)item, item.isbookFav());
				}
				// Every id is collected whether it was written or not. A non-numeric id makes
				// parseLong throw NumberFormatException, which the SQLException handler does not
				// catch.
				beans_id.add(Long.parseLong(item.getId())); //传入的历史记录的bookId
			}
			if(beans_id.size() > 0){
				// With ids 5 and 8 the clause becomes "id not in (5,8) AND lastreadtime>0". Every
				// other row with a positive read time, for any uid, is set to 0, so local history
				// matches the given list.
				String queryparams = StringUtil.listToString(beans_id, ",");
				UpdateBuilder<ReadBook,Integer> queryBuilder = bookInfoDao.updateBuilder();
				queryBuilder.updateColumnValue("lastreadtime", 0);
				queryBuilder.where().raw("id not in ("+queryparams+") AND lastreadtime>0");
				queryBuilder.update(); //不在传入列表中的本地记录，置空
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新书籍的最后同步章节信息的日期
	 * 
	 * @param bookid
	 *            书籍ID
	 * @param lastSyncDate
	 * @return
	 */
	public synchronized boolean updateBookLastDirectorySyncDate(String bookid, long lastSyncDate) {
		// Writes for every row with this id, whatever its uid; the date is concatenated and the id
		// is bound.
		String sql_update = "update ty_read_book set lastDirectorySyncDate=" + lastSyncDate + "  where "
				+ " id=?";
		int count = 0;
		try {
			count = updateRaw(sql_update, bookid);
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新书籍的收藏状态
	 * 
	 * @param bookid
	 *            书籍ID
	 * @return
	 */
	public boolean updateBookFavoriteStatus(String bookid,boolean isfav,long favTime) {
		// Maps the boolean to 1 or 0 and stores favTime exactly as passed; there is no uid filter.
		int favstatus = isfav ? 1 : 0;
		
		String sql_update = "update ty_read_book set isFav = "+favstatus+" ,  favTime = "+favTime+"  where id=?";
		
		int count = 0;
		try {
			count = updateRaw(sql_update, bookid);
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 返回一组书籍中本地数据库还没有的书籍的bookID列表
	 * @param favBookIdList 准备订阅的书籍的bookId列表
	 * @return
	 */
	public ArrayList<String> getNotYetDownloadFavBookids(List<String> favBookIdList){
		try {
			ArrayList<String> returnList = new ArrayList<String>();
			// A null input list skips the loop and returns an empty list.
			for(int i=0; favBookIdList!=null && i<favBookIdList.size(); i++){
				String bookId = favBookIdList.get(i);
				String sqls = "select id from ty_read_book where id=?";
				String[] row = queryRaw(sqls, bookId).getFirstResult();
				boolean result = false;
				// An id counts as present only if the stored id parses to a positive integer. A
				// missing row adds the id to the result, while a non-numeric stored id throws from
				// parseInt uncaught.
				if (row != null && row.length > 0 && row[0] != null && row[0].length() > 0) {
					if(Integer.parseInt(row[0]) > 0){
						result = true;
					}else{
						result = false;
					}
				}
				
				if(!result){
					returnList.add(bookId);
				}
			}
			return returnList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 清空收藏标记
	 * @return
	 */
	public synchronized boolean clearFavBook(String [] fav_bookid_arr) {
		// A null array returns false without touching the table.
		if(fav_bookid_arr == null){
			return false;
		}
		int count = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Sets isFav to 0 on each of the current user's rows whose id is not in the array, so
			// the array is the set of favorites to keep. favTime is not changed.
			updateBuilder.updateColumnValue("isFav",0);
			
			Where<T, ID> where = updateBuilder.where();
			where.and(where
					.eq("uid", AccountManager.getInstance().getUserId()),where.notIn("id", fav_bookid_arr));
			
			
			count = updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (count > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取收藏的书籍数量
	 * @return
	 */
	public int getFavCount() {
		String uid = null;
		if (AccountManager.getInstance().getAccount () != null) {
			uid = AccountManager.getInstance().getUserId()+"";
		}
		
		// No account, or a user id of "0", yields 0 without querying.
		if(uid == null || uid.equals("0")){
			return 0;
		}
		
		try {
			String sqls = "select count(*) from ty_read_book where uid='" + uid + "'" + "  and  isFav=1";
			String result[] = queryRaw(sqls).getFirstResult();
			if (result != null && result.length > 0 && result[0] != null
					&& result[0].length() > 0) {
				return Integer.parseInt(result[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	

	/**
	 * 更新图书是否阅读
	 * @return
	 */
	public boolean updateunread(String bookid) {
		// Clears only upateread. isupdate stays set, so the book remains in getUpdateBookList but
		// leaves getUpdateBookListUnRead and the updateunreadcount total.
		String sql_update = "update ty_read_book set upateread=0"
				+ "  where uid='"
				+ AccountManager.getInstance().getUserId()
				+ "'  and  id=?";
		int count = 0;
		try {
			count = updateRaw(sql_update, bookid);
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新图书的评论状态
	 * @return
	 */
	public synchronized boolean updatecommented(String bookid, boolean commented){
		// Stores the flag as 1 or 0 for the current user's row only.
		int isCommented = commented ? 1 : 0;
		String sql_update = "update ty_read_book set commented =" + isCommented + "  where uid='"+ AccountManager.getInstance().getUserId() + "'  and  id=?";
		int count = 0;
		try {
			count = updateRaw(sql_update, bookid);
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取书架上未阅读的图书数目
	 * @return
	 */
	public synchronized int updateunreadcount() {
		String uid = null;
		if (AccountManager.getInstance().getAccount() != null) {
			uid = AccountManager.getInstance().getUserId() + "";
		}

		// No account, or a user id of "0", yields 0.
		if (uid == null || uid.equals("0")) {
			return 0;
		}

		try {
			// Only counts rows; it counts the current user's favorites whose upateread flag is
			// still 1.
			String sqls = "select count(*) from ty_read_book where uid='" + uid
					+ "'" + "  and  isFav=1" + "  and upateread=1";
			String result[] = queryRaw(sqls).getFirstResult();
			if (result != null && result.length > 0 && result[0] != null
					&& result[0].length() > 0) {
				return Integer.parseInt(result[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 更新书籍的缓存状态
	 * 
	 * @param o
	 *            书籍
	 * @return
	 */
	public synchronized boolean UpdateBookLoadStatus(T o) {
		ReadBook book = (ReadBook) o;
		// Writes loadstatus as 1 or 0 together with the book's loadtime, which getCachedBooks
		// orders by.
		boolean isloaded = book.isLoad();
		int iloadstatus;
		
		if (isloaded) {
			iloadstatus = 1;
		} else {
			iloadstatus = 0;
		}
		
		String sql_update = "update ty_read_book set loadstatus="+ iloadstatus+" ,  loadtime="+book.getloadtime()+" where uid='"+ AccountManager.getInstance().getUserId()+"'  and  id=?";
		int count = 0;
		try {
			count = updateRaw(sql_update, book.getId());
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean delBook(String book_id){
		
		try {
		// Deletes every row with this id, whatever its uid.
		DeleteBuilder<ReadBook, Integer> queryBuilder = DatabaseHelper.getInstance ().getTangYuanDatabase().getBookInfoDao().deleteBuilder();
		queryBuilder.where().eq("id", book_id);
		queryBuilder.delete();
		// Returns true even when no row matched. A failure returns false without printing.
		return true;
		
		
		} catch (SQLException e) {

			return false;
		}
		
		
	}
	
	public synchronized boolean increaseBookShareCount(String book_id){
		// The increment happens inside SQL, so no read is needed first; there is no uid filter.
		String sql = "update ty_read_book set shareCount = shareCount + 1 where id=?";
		int count = 0;
		try {
			count = updateRaw(sql, book_id);
			if(count > 0){
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Not synchronized itself, but it goes through the synchronized updateDataById.
	 */
	public void updateBookShareCount(String book_id, long shareCount){
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		fieldMap.put("shareCount", shareCount);
		updateDataById(fieldMap, book_id);
	}

	/**
	 * 更新图书的评论数
	 * @param book_id
	 * @param commentCount
	 */
	public synchronized void updateBookCommentCount(String book_id, long commentCount){
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		fieldMap.put("commentCount", commentCount);
		updateDataById(fieldMap, book_id);
	}

	/**
	 * Each map entry becomes a column assignment whose value is passed as a string: shareCount 42
	 * becomes "42". Returns the rows changed, or 0 on failure.
	 */
	private synchronized int updateDataById(Map<String, Object> fieldMap, String id){
		int count = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			for(Map.Entry<String, Object> item : fieldMap.entrySet()){
				updateBuilder.updateColumnValue(item.getKey(), String.valueOf(item.getValue()));
			}
			updateBuilder.where().eq("id", id);
			count = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * The caller supplies the WHERE clause as raw SQL. Only name and summary values go through
	 * StringUtil.sqliteEscape; every other value is passed as String.valueOf.
	 */
	public synchronized int updateData(Map<String, Object> fieldMap, String where){        
        int count = 0;
        try {
	        
	        UpdateBuilder<T, ID> updateBuilder = updateBuilder();  
	        Set<Entry<String, Object>> fiedls = fieldMap.entrySet();
	        for(Map.Entry<String, Object> item : fiedls){
	        	String key = item.getKey();
				String value = String.valueOf(item.getValue());
				if("name".equals(key) || "summary".equals(key)){
					value = StringUtil.sqliteEscape(value);
				}
	        	updateBuilder.updateColumnValue(key, value);
	        }
	        
	        updateBuilder.where().raw(where);
	        count = updateBuilder.update();
        } catch (SQLException e) {
			e.printStackTrace();
		}
		return count;     
    }
	
	/**
	 * Rebuilds the object fields from the JSON string columns; each block is skipped when its
	 * column is empty. Malformed JSON throws and stops the blocks that come after it.
	 */
	private synchronized void handlerReadbook(ReadBook readBook) throws JSONException, ErrorMsgException {
		String tPublicationTime = readBook.getTagJson();;
		if (!TextUtils.isEmpty(tPublicationTime)) {
			// The tag column holds a JSON array of strings, copied into the tag list in order.
			JSONArray tArray = new JSONArray(tPublicationTime);
			List<String> list = new ArrayList<String>();
			for (int j = 0; j < tArray.length(); j++) {
				String ss = tArray.getString(j);
				list.add(ss);
			}
			readBook.setTagList(list);
		}
		
		String booktag = readBook.getBooktagsJson();
		if(!TextUtils.isEmpty(booktag)) {
			// Each element must be an object with an int "id" and a string "tag":
			// [{"id":3,"tag":"x"}] gives one BookTag with id 3 and name "x". A missing key throws
			// JSONException.
			JSONArray jsonArray = new JSONArray(booktag);
			int count = jsonArray.length();
			ArrayList<BookTag> bookTags = new ArrayList<BookTag>();
			JSONObject jsonObj = null;
			BookTag bookTag = null;
			for(int i = 0; i < count; i++) {
				jsonObj = jsonArray.getJSONObject(i);
				bookTag = new BookTag();
				int id = jsonObj.getInt("id");
				String name = jsonObj.getString("tag");
				bookTag.setId(id);
				bookTag.setName(name);
				
				bookTags.add(bookTag);
			}
			
			readBook.setBookTagsList(bookTags);
		}
		
		String author = readBook.getAuthorJson();
		if (!TextUtils.isEmpty(author)) {
			JSONObject anthorObj = new JSONObject(author);
			readBook.setAuthor(UserJsonParser.parseUser(anthorObj));
		}

		String guardInfoJson = readBook.getGuardInfoJson();
		if (!TextUtils.isEmpty(guardInfoJson)) {
			JSONObject guardObj = new JSONObject(guardInfoJson);
			readBook.setGuardInfo(GuardJsonParser.parseBookGuardInfo(guardObj));
		}

		String cartoon_info = readBook.getCartoonInfoJson();
		if (!TextUtils.isEmpty (cartoon_info)) {
			JSONObject cartoon_info_obj = new JSONObject(cartoon_info);
			readBook.setCartoon_info(BookParser.parseCartoonInfo(cartoon_info_obj));
		}
		
		// The pumpkin comes from its own DAO by book id, not from the red-packet JSON column. A
		// null result leaves any pumpkin already on the book unchanged.
		BookPumpKin bookPumpKin = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(readBook.getId());
		if(bookPumpKin!=null){
			readBook.setPumpKin(bookPumpKin);
		}

		String red_packet_infoJson = readBook.getRed_packet_infoJson();
		// Parses the red-packet column, which the list insert fills from getPumpKin(), into the
		// red-packet info field.
		if (!TextUtils.isEmpty(red_packet_infoJson)) {
			JSONObject red_infoObj = new JSONObject(red_packet_infoJson);
			readBook.setRedPacketInfo(BookParser.parseRedPacketInfo(red_infoObj));
		}
	}
}

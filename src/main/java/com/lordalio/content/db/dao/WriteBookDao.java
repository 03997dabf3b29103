/*
 * Stores the author's books locally through ORMLite and merges server copies into them.
 * insertOrUpdateServerBook matches an existing row by client_id and then by book_id, keeps that
 * row's device-only fields, and calls checkQueue so fields with queued local edits keep their
 * stored values. findMyDiaryBooks and findMyWritingBooks filter by local_delete, the current
 * account's author id or 0, and content_type, then drop rows without a book_id and repeated
 * book_ids. The remaining methods update single columns, most matched on the local id column;
 * findByBookId and updateBookChapterOrderType match book_id instead.
 */
package com.lordalio.content.db.dao;

import com.j256.ormlite.stmt.Where;
import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.BookOutlineInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteBookDao<T, ID> extends BaseCacheDao<T, ID>  {
	public WriteBookDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * 检测写作队列中是否有该书对应的待提交修改，如有，则将本地缓存中被修改过的字段保留到要更新的书籍上
	 * @param updateWriteBook
	 * @param cacheWriteBook
	 */
	private void checkQueue(WriteBook updateWriteBook,WriteBook cacheWriteBook){
		// Queue entries for this book's local id are fetched first; for each book update entry,
		// the keys of its JSON content mark which fields were edited locally, and each such field
		// is copied from the stored row onto the incoming server book so the following update
		// keeps the local edit. Example: content {"summary":...} keeps the stored summary while
		// the name still comes from the server.
		List<WriteQueue> writeQueueList=DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
				.popCheckQueueDataList(cacheWriteBook.getId());
		// The catch sits outside the loop, so content that is not valid JSON stops processing of
		// every later queue entry.
		try { 
			for (int j = 0; j < writeQueueList.size(); j++) {
				WriteQueue queue=writeQueueList.get(j);
				if(queue.getType_code().equals("book")){
					if(queue.getAction_code().equals("update")){
						// Null or empty content marks no fields, so nothing is kept for that
						// entry.
						if(queue.getContent()!=null&&queue.getContent().length()>0){
							 JSONObject jsonObject=new JSONObject(queue.getContent());
							 if(jsonObject.has("name")){
								 updateWriteBook.setName(cacheWriteBook.getName());
							 }
							 if(jsonObject.has("magnum_opus_flag")){
								 updateWriteBook.setMagnum_opus_flag(cacheWriteBook.isMagnum_opus_flag());
							 }
							 // Some queue keys differ from the field names: tags maps to tag
							 // words, public to publiced, finish to finished and category_name to
							 // category.
							 if(jsonObject.has("tags")){
								 updateWriteBook.setTag_words(cacheWriteBook.getTag_words());
							 }
							 if(jsonObject.has("summary")){
								 updateWriteBook.setSummary(cacheWriteBook.getSummary());
							 }
							 if(jsonObject.has("order_type")){
								 updateWriteBook.setOrder_type(cacheWriteBook.getOrder_type());
							 }
							 if(jsonObject.has("public")){
								 updateWriteBook.setPubliced(cacheWriteBook.getPubliced());
							 }
							 if(jsonObject.has("finish")){
								 updateWriteBook.setFinished(cacheWriteBook.getFinished());
							 }
							 if(jsonObject.has("view_type")){
								 updateWriteBook.setView_type(cacheWriteBook.getView_type());
							 }
							 if(jsonObject.has("can_modify_free_chapters")){
								 updateWriteBook.setCanModifyFreeChapters(cacheWriteBook.getCanModifyFreeChapters());
							 }
							 if(jsonObject.has("free_chapters")){
								 updateWriteBook.setFreeChapters(cacheWriteBook.getFreeChapters());
							 }
							 if(jsonObject.has("buy_out")){
								 updateWriteBook.setBuyOut(cacheWriteBook.isBuyOut());
							 }
							 if(jsonObject.has("recommendation")){
								 updateWriteBook.setRecommendation(cacheWriteBook.getRecommendation());
							 }
							 if(jsonObject.has("category_id")){
								 updateWriteBook.setCategoryId(cacheWriteBook.getCategoryId());
							 }
							 if(jsonObject.has("category_name")){
								 updateWriteBook.setCategory(cacheWriteBook.getCategory());
							 }
							 if(jsonObject.has("zone_name")){
								 updateWriteBook.setZoneName(cacheWriteBook.getZoneName());
							 }
						}
						
					}else if(queue.getAction_code().equals("uploadcover")){
						updateWriteBook.setCover_url(cacheWriteBook.getCover_url());
						updateWriteBook.setCoverUrlVertical(cacheWriteBook.getCoverUrlVertical());
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 *  删除某一本书籍信息
	 * @param id 本地对应的id
	 * @param isRealDelete true为真删除;false为虚拟删除
	 * @return
	 */
	public int deleteBook(long id, boolean isRealDelete) {
		// A real delete removes the row; otherwise only local_delete is set to 1, which every list
		// query here filters out. The result is 0 in every case, whether or not a row changed.
		String where = "id=" + id;
		try {
			if (isRealDelete) {
				DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
				deleteBuilder.where().raw(where);
				deleteBuilder.delete();
			} else {
				UpdateBuilder<T, ID> updateBuilder = updateBuilder();
				updateBuilder.updateColumnValue("local_delete", 1);
				updateBuilder.where().raw(where);
				updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据bookname查找本地wirtebook类
	 * @param bookname
	 * @return
	 */
	public List<WriteBook> findBookNameByLocalBookId(String bookname) {
		List<WriteBook> list = new ArrayList<WriteBook>();
		
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			// Matches any name containing bookname as a substring; the pattern is passed as a
			// SelectArg, so it is bound as a statement argument. An exception leaves the empty
			// list.
			queryBuilder.where().like("name", new SelectArg("%" + bookname + "%"));
			List<T> query = queryBuilder.query();
			list= (List<WriteBook>) query;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 根据bookId查找本地wirtebook类
	 * @param bookId
	 * @return
	 */
	public WriteBook findByBookId(long bookId) {
		// The blank placeholder book is returned only if the query throws; when no row matches,
		// queryForFirst yields null, so callers face both cases.
		WriteBook book = new WriteBook();
		String where = "book_id=" + bookId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(where);
			Object queryForFirst = queryBuilder.queryForFirst();
			book = (WriteBook)queryForFirst;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}
	
	public WriteBook findByLocalBookId(long id){
		// Same as findByBookId but matched on the local id column.
		WriteBook book = new WriteBook();
		String where = "id=" + id;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(where);
			Object queryForFirst = queryBuilder.queryForFirst();
			book = (WriteBook)queryForFirst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}

	public void getBookCoverFileByLocalBookId(long local_id){
	}
	
	public void updateBookDraftCount(long local_id) {
	}
	
	public void getBookCoverPathByLocalBookId(long local_id) {
	}
	
	/**
	 * 返回我的日记数据
	 * @return
	 */
	public List<WriteBook> findMyDiaryBooks() {
		List<WriteBook> booklist = new ArrayList<WriteBook>();
		List<WriteBook> querylist = new ArrayList<WriteBook>();
		TagUser user = AccountManager.getInstance().getAccount();
		String where = "";
		// Signed-in users get their own books plus rows with author_id 0; signed-out users get
		// only the author_id 0 rows. Locally deleted rows are excluded either way.
		if (user != null) {
			
			where = "  local_delete=0 " + "AND (author_id=" + user.getId() + " OR "+" author_id=0)";
					
		} else {
			where = "  local_delete=0" + " AND author_id=0 ";
					
		}
		
		where=where+"AND content_type = 1";
		try {
			// Newest modify_time first, which decides which row survives the de-duplication below.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().
					orderBy("modify_time", false);
			queryBuilder.where().raw(where);
			querylist= (List<WriteBook>) queryBuilder.query();
			Set<Long> bookIds=new HashSet<Long>();
			if(querylist!=null&&querylist.size()>0){
				for (int i = 0; querylist!=null&&querylist.size()>0&&i < querylist.size(); i++) {
					// Rows with book_id 0 are skipped, and for a repeated book_id only the first,
					// most recently modified row is kept. Example: rows (book 5, time 300), (book
					// 0), (book 5, time 100) yield one entry, the first.
					if(querylist.get(i).getBook_id()!=0){
						if(bookIds.add(querylist.get(i).getBook_id())){
							booklist.add(querylist.get(i));
						}
					}
						
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return booklist;
	}
	
	/**
	 * 返回我的写作数据
	 * @return
	 */
	public List<WriteBook> findMyWritingBooks() {
		// Same filtering, ordering and de-duplication as findMyDiaryBooks, but for content_type 0
		// rows.
		List<WriteBook> booklist = new ArrayList<WriteBook>();
		List<WriteBook> querylist = new ArrayList<WriteBook>();
		TagUser user = AccountManager.getInstance().getAccount();
		String where = "";
		if (user != null) {
			where = "  local_delete=0 " + "AND (author_id=" + user.getId() + " OR "+" author_id=0)";
			
		} else {
			where = "  local_delete=0" + " AND author_id=0 ";
					
		}
		
		where=where+"AND content_type = 0";//普通写作
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().
					orderBy("modify_time", false);
			queryBuilder.where().raw(where);
			querylist= (List<WriteBook>) queryBuilder.query();
			Set<Long> bookIds=new HashSet<Long>();
			if(querylist!=null&&querylist.size()>0){
				for (int i = 0; querylist!=null&&querylist.size()>0&&i < querylist.size(); i++) {
					if(querylist.get(i).getBook_id()!=0){
						if(bookIds.add(querylist.get(i).getBook_id())){
							booklist.add(querylist.get(i));
						}
					}
						
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return booklist;
	}
	
	/**
	 * 根据本地书籍id获取BookOutlineInfo对象
	 * @return
	 */
	public BookOutlineInfo getBookOutline(long id){	
		BookOutlineInfo bookOutLineInfo=new BookOutlineInfo();
		try {
			// The URL and the etag come from two separate queries; a null or empty value counts as
			// missing.
			String[] outline=this.queryRaw("select outline_url from ty_write_book where id='"+id+"'").getFirstResult();
			String outline_url=null;
			if(outline!=null&&outline.length>0&&outline[0]!=null&&outline[0].length()>0){
				outline_url=outline[0];
			}
			String[] outline2 = this.queryRaw("select outline_etag from ty_write_book where id='" + id + "'").getFirstResult();
			String outline_etag=null;
			if(outline2!=null&&outline2.length>0&&outline2[0]!=null&&outline2[0].length()>0){
				outline_etag=outline2[0];
			}
			// Both parts are set together or not at all; if either is missing the returned object
			// stays blank, never null.
			if(outline_url!=null&&outline_etag!=null){
				bookOutLineInfo.setOutline_url(outline_url);
				bookOutLineInfo.setOutline_etag(outline_etag);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bookOutLineInfo;
	}
	/**
	 * 根据本地书籍id获取书籍标签
	 * @return
	 */
	public String getBookTags(long id){
		try {
			// Returns null both when the column is empty and when the query throws.
			String[] tags=this.queryRaw("select tag_words from ty_write_book where id='"+id+"'").getFirstResult();
			String tag_words=null;
			if(tags!=null&&tags.length>0&&tags[0]!=null&&tags[0].length()>0){
				tag_words=tags[0];
				return tag_words;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 *  查找神作
	 * @return
	 */
	public WriteBook getMagnumOpus() {
		// Only the de-duplicated content_type 0 list is searched; if several books are flagged,
		// the loop keeps the last, which is the least recently modified given the list's order.
		List<WriteBook> allBooks=findMyWritingBooks();
		WriteBook magnumOpus=null;
		for (int i = 0; i < allBooks.size(); i++) {
			if(allBooks.get(i).isMagnum_opus_flag()){
				magnumOpus=allBooks.get(i);
			}
		}
		
		return magnumOpus;	
	}
	
	/**
	 * 插入或更新本地作者书籍信息
	 * @param data
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateLocalBook(T data) {
		// On any exception the default (false, false, 0) status is returned without logging.
		CreateOrUpdateStatus result = new Dao.CreateOrUpdateStatus(false, false, 0);
		try {
			result = createOrUpdate(data);
		} catch (Exception e) {
			return result;
		}
		return result;
	}
	
	/**
	 * 插入或更新服务器获取的作品
	 * @param data
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateServerBook(T data) {
		CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false, false, 0);
		try {
			/** 
			 * 根据client_id或者book_id判断作品是否存在，如果存在，则使用数据库中存在的id值来更新。
			 * 优先根据client_id判断
			 */
			List<T> queryOld = null;
			Map<String,Object> map = new HashMap<String,Object>();
			String client_id =((WriteBook)data).getClient_id();
			if(StringUtil.isNotEmpty(client_id)){
				map.put("client_id",client_id);
				queryOld = queryForFieldValues(map);
			}
			
			if(queryOld == null || queryOld.size() == 0){
				Map<String,Object> map2 = new HashMap<String,Object>();
				map2.put("book_id", ((WriteBook)data).getBook_id());
				queryOld = queryForFieldValues(map2);
			}

			if(queryOld.size() > 0) {
				T oldData = queryOld.get(0);
				copyIdValue(oldData, data);//将旧书的id赋值到新书的id上
				WriteBook target = (WriteBook)data;
				target.setLocal_update_time(((WriteBook)oldData).getLocal_update_time());//保留原先数据中的客户端本地更新时间
				// Local delete state and chapter sync time also stay as stored, so a server
				// refresh neither restores a locally deleted book nor resets its sync time.
				target.setLocal_delete(((WriteBook)oldData).getLocal_delete());
				target.setSync_chapter_time((((WriteBook)oldData).getSync_chapter_time()));
				
				// Runs after the id copy and before the update, so queued local edits override the
				// server values about to be written.
				checkQueue(target,(WriteBook)oldData);
				
				int lineCount = update((T) target);
				// Status reads (created, updated, rows); any exception falls through to (false,
				// false, 0).
				return new Dao.CreateOrUpdateStatus(false, true, lineCount);
			}else {
				int lineCount = create(data);
				return new Dao.CreateOrUpdateStatus(true, false, lineCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 从服务器获取数据列表，并排重插入数据库
	 * @param booklist
	 */
	public void insertOrUpdateServerBookList(List<T> booklist) {
		// Each book is handled on its own; insertOrUpdateServerBook catches its exceptions, so one
		// failing book does not stop the rest.
		for (T t : booklist) {
			insertOrUpdateServerBook(t);
		}
	}
	
	/**
	 * 设置神作
	 * @param bookId
	 * @param magnumOpus
	 */
	public void setMagnumOpus(long bookId, boolean magnumOpus) {
		try {String where = "";
		UpdateBuilder<T, ID> updateBuilder = updateBuilder();
		
		// This first update has no where clause, so it clears the flag on every row; the second
		// sets the requested value on the row whose id column matches bookId. With magnumOpus
		// false the end result is no flagged row at all.
		updateBuilder.updateColumnValue("magnum_opus_flag",false);
		updateBuilder.update();
		updateBuilder = updateBuilder();
		updateBuilder.updateColumnValue("magnum_opus_flag",magnumOpus);
		where = " id=" + bookId;
		updateBuilder.where().raw(where);
		
			 updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int updateAuthorId(){
		int line = 0;
		try {  
			// Gives every row with author_id 0 the current user's id and returns how many rows
			// changed, or 0 if the update throws.
			long author_id=AccountManager.getInstance().getUserId();
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("author_id",author_id);
			updateBuilder.where().raw(" author_id=0");
			line = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return line;
	}
	
	
	/**
	 * 设置章节排序方式
	 * @param bookId
	 * @param orderType
	 */
	public int updateBookChapterOrderType(long bookId,int orderType) {
		int lineCount = 0;
		try {  
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("order_type",orderType);
			// Matches book_id, unlike the neighbouring setters that match the local id column.
			updateBuilder.where().raw(" book_id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 设置阅读模式
	 * @param bookId
	 * @param view_type
	 */
	public int updateBookChapterViewType(long bookId,int view_type) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("view_type",view_type);
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	/**
	 * 设置本地书名
	 * @param bookId
	 * @param name
	 */
	public int updateBookName(long bookId,String name) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("name",StringUtil.sqliteEscape(name));
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 设置书籍大纲URL（本地）
	 * @param bookId
	 * @param bookOutlineInfo
	 * @return
	 */
	public boolean updateBookOutline(long bookId, BookOutlineInfo bookOutlineInfo){
		int lineCount=0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("outline_url", bookOutlineInfo.getOutline_url());
			updateBuilder.updateColumnValue("outline_etag", bookOutlineInfo.getOutline_etag());
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// True when at least one row changed; a failed update also yields false.
		if(lineCount!=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据bookId给书籍分类
	 * @param bookId
	 * @param categoryName
	 * @param categoryId
	 * @return
	 */
	public int updateCategory(long bookId,String categoryName,int categoryId){
		int lineCount=0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("category", categoryName);
			updateBuilder.updateColumnValue("categoryId", categoryId);
			updateBuilder.where().raw("id="+bookId);
			lineCount=updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	

	
	/**
	 * 更新书籍信息
	 * @param datas 列名与新值
	 * @param where 条件语句
	 * @return
	 */
	public int updateData(Map<String, Object> datas, String where) {
		// Each map entry becomes one column assignment; the where text is used raw and must be
		// valid SQL. Returns 0 when the update throws.
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			for (Map.Entry<String, Object> entry : datas.entrySet()) {
				updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
			}
			updateBuilder.where().raw(where);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 设置作品大结局状态
	 */
	public int updateFinished(long bookId,int finished) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("finished",finished);
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 更新本地作品更新时间（注意不是modify_time）
	 */
	public int updateLocalUpdateTime(long bookId,long updateTime) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("local_update_time",updateTime);
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	/**
	 * 更新作品发表状态
	 */
	public int updatePubliced(long bookId,int publiced) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("publiced",publiced);
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 添加推荐理由
	 * @param bookId
	 * @param recommend 推荐理由
	 * @return
	 */
	public int updateRecommend(long bookId,String recommend) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// SelectArg binds the text as a statement argument instead of placing it in the SQL;
			// updateSummary and updateTagWords do the same.
			updateBuilder.updateColumnValue("recommendation",new SelectArg(recommend));
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	
	/**
	 * 更新简介 summary
	 * 
	 * @param bookId
	 * @param summary 简介
	 * @return
	 */
	
	
	public int updateSummary(long bookId,String summary) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("summary",new SelectArg(summary));
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 设置同步章节时间
	 * @param bookId
	 * @param syncTime
	 * @return
	 */
	public int updateSyncChapterTime(long bookId,long syncTime) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("sync_chapter_time",syncTime);
			updateBuilder.where().raw(" id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	/**
	 * 更新书籍标签
	 * @param bookId
	 * @param tagWords
	 * @return
	 */
	public int updateTagWords(long bookId,String tagWords) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("tag_words",new SelectArg(tagWords));
			updateBuilder.where().raw("id=" + bookId);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}

	/**
	 * The current user's books (and books not yet bound to an author), most recently edited on
	 * this device first, at most limit of them.
	 */
	public List<WriteBook> findRecentlyUpdatedBooks(int limit) {
		List<WriteBook> books = new ArrayList<WriteBook>();
		try {
			// Orders by local_update_time rather than modify_time, and applies neither a
			// content_type filter nor book_id de-duplication, so diary books, writing books and
			// books without a book_id can all appear.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("local_update_time", false).limit((long) limit);
			// Builds local_delete = 0 AND (author_id = current user id OR author_id = 0).
			Where<T, ID> where = queryBuilder.where();
			where.and(where.eq("local_delete", 0),
					where.or(where.eq("author_id", AccountManager.getInstance().getUserId()), where.eq("author_id", 0)));
			// If the query throws, the empty list is returned.
			books = (List<WriteBook>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return books;
	}
}

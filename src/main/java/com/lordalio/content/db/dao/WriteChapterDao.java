/*
 * Reads and writes local chapter rows of the writing feature through ORMLite, mostly with raw SQL
 * fragments built from numeric ids, and keeps them in step with the server copy, the upload queue,
 * the history table and the chapter files on disk. insertOrUpdateServerChapterList runs
 * insertOrUpdateServerChapter on each incoming server chapter, which merges it into a matching
 * row, records a conflict or creates a new row. Trash handling has two steps: moveToTrash sets
 * local_delete=1 and prunes queued work, then either restoreFromTrash revives the row as a new
 * chapter or deleteFromTrash removes the row and its files. The flag columns local_upload_flag,
 * local_download_flag, local_editing_flag and local_publish_status carry sync state between these
 * methods. Nearly every method catches its exception, prints it and returns a default such as 0,
 * an empty list or an empty string instead of throwing.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.write.WriteChapterTrash;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over T, but most methods cast T or query results to WriteChapter, so the DAO only works
 * when T is WriteChapter.
 */
public class WriteChapterDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteChapterDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	
	/***
	 * 删除本地作品章节
	 * 
	 * @param localBookId 本地作品ID
	 * @return 删除的记录数
	 */
	public int deleteByLocalBookId(long localBookId) {
		// Hard delete of every chapter row of the local book, including rows already in the trash;
		// returns 0 when the delete fails.
		int ret = 0;
		String where = "local_book_id=" +localBookId;
		try {
			DeleteBuilder<T, ID> dbBuilder = deleteBuilder();
			dbBuilder.where().raw(where);
			ret = dbBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 删除服务器作品章节
	 * @param chapterId 服务器章节ID
	 * @return
	 */
	public int deleteChapterId(long chapterId){
		// Matches on the server chapter_id, so every local row carrying that server id is removed.
		int ret = 0;
		String where = "chapter_id="+chapterId;
		try {
			DeleteBuilder<T, ID> dbBuilder = deleteBuilder();
			dbBuilder.where().raw(where);
			ret = dbBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Permanent removal from the trash. Files, queued operations and queue errors are cleared only
	 * when a row was actually deleted, so a second call for the same id changes nothing.
	 */
	public void deleteFromTrash(long localChapterId, long localBookId){
		if (deleteLocalChapterId(localChapterId) > 0) {
			FileUtil.deleteFile(PathUtil.getBookContentDir(localChapterId, localBookId));
			FileUtil.deleteFile(PathUtil.getDraftPath(localChapterId, localBookId));
			
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", localChapterId);
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().deleteQueueError(localChapterId, "chapter");
		}
	}
	
	/***
	 * 删除本地作品章节
	 * @param localChapterId 本地章节ID
	 * @return
	 */
	public int deleteLocalChapterId(long localChapterId){
		// Deletes by local primary key; returns 1 when the row existed and 0 when it did not or
		// the delete failed.
		int ret = 0;
		String where = "id="+localChapterId;
		try {
			DeleteBuilder<T, ID> dbBuilder = deleteBuilder();
			dbBuilder.where().raw(where);
			ret = dbBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public List<Long> findAllChapterId(long bookId){
		List<Long> chapterIds = new ArrayList<Long>();
		try{
			// chapter_id>0 drops local-only drafts, whose server id is 0.
			String sql="select chapter_id from ty_write_chapter where book_id="+bookId +" and chapter_id>0";
			GenericRawResults<String[]> chapterRes = queryRaw(sql);
			List<String[]> Results = chapterRes.getResults();
			for(int i=0;i<Results.size();i++){
				String[] result = Results.get(i);
				// An empty row is skipped. A value that does not parse ends the loop and returns
				// the ids collected so far.
				if (result.length>0) {
					long chapterId = Long.parseLong(result[0]);
					chapterIds.add(chapterId);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return chapterIds;
	}
	
	
	/***
	 * 获取所有已删除的章节
	 * @return
	 */
	public List<WriteChapterTrash> findAllTrash(){
		List<WriteChapterTrash> localDeleteChapters = new ArrayList<WriteChapterTrash>();
		try{
			// The column order here fixes the indexes read below: 0 title, 1 local id, 2 local
			// book id, 3 word count, 4 image count, 5 book name. Only trashed chapters of books
			// written by the current user are returned, newest local_update_time first, with id as
			// the tie-breaker.
			String sql ="select c.title,c.id,c.local_book_id,c.word_count,c.image_count,b.name from "+
						"ty_write_chapter c, ty_write_book b where c.local_book_id = b.id and c.local_delete = 1 "+
						" and "+"b.author_id = " + AccountManager.getInstance().getUserId()+"" +
						" order by c.local_update_time desc ,c.id desc";

			GenericRawResults<String[]> chapterRes = queryRaw(sql);
			List<String[]> Results = chapterRes.getResults();
			for(int i=0; i<Results.size();i++){
				String[] result = Results.get(i);
				WriteChapterTrash chapterTrash = new WriteChapterTrash();
				chapterTrash.setTitle(result[0]);
				chapterTrash.setLocal_chapter_id(Long.parseLong(result[1]));
				chapterTrash.setLocal_book_id(Long.parseLong(result[2]));
				// A NULL count arrives as null and throws here, so the catch returns only the
				// entries built before that row.
				chapterTrash.setWord_count(Integer.parseInt(result[3]));
				chapterTrash.setImage_count(Integer.parseInt(result[4]));
				chapterTrash.setBookName(result[5]);
				localDeleteChapters.add(chapterTrash);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return localDeleteChapters;
	}
	
	/***
	 * 根据服务器章节ID列表获取WriteChapter数据
	 * @param deleteIds 以逗号分隔的服务器章节ID
	 * @return
	 */
	public List<WriteChapter> findByDeleteId(String deleteIds){
		List<WriteChapter> list=new ArrayList<WriteChapter>();
		try {
			List<Long> chapterIds = new ArrayList<Long>();
			// Blank pieces are skipped, so "12, ,34" yields [12, 34]. A non-numeric piece throws,
			// and the catch returns an empty list.
			for (String id : deleteIds.split(",")) {
				if (StringUtil.isNotBlank(id)) {
					chapterIds.add(Long.parseLong(id.trim()));
				}
			}
			// Ascending order by the timestamp column; true means ascending in ORMLite.
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("timestamp", true);
			qBuilder.where().in("chapter_id", chapterIds);
			list = (List<WriteChapter>) qBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/***
	 * 根据本地作品Id获取章节信息列表
	 * @param localBookId
	 * @return List<WriteChapter>
	 */
	public List<WriteChapter> findByLocalBookId(long localBookId){
		List<WriteChapter> list=new ArrayList<WriteChapter>();
		// Excludes trashed rows (local_delete=0); the results are ordered oldest timestamp first.
		String where = "local_delete=0 and local_book_id= " + localBookId ;
		try {
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("timestamp", true);
			qBuilder.where().raw(where);
			list = (List<WriteChapter>) qBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/***
	 * 根据本地章节ID获取本地章节
	 * 
	 * @param localChapterId
	 * @return WriteChapter
	 */
	public WriteChapter findByLocalChapterId(long localChapterId) {
		// Returns null when no row has this id, because queryForFirst returns null. It returns an
		// empty WriteChapter only when the query throws, so callers should check for null.
		WriteChapter chapter = new WriteChapter();
		String where = "id=" + localChapterId;
		try {
			QueryBuilder<T, ID> qBuilder = queryBuilder();
			qBuilder.where().raw(where);
			chapter = (WriteChapter) qBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapter;

	}
	
	
	public String findCheckDeleteChapterIDsByBookId(long bookId){
		String chpaterId = "";
		List<Long> chapterIds = new ArrayList<Long>();
		try {
			// Collects server ids of chapters that exist on the server, are not trashed, are
			// marked uploaded (local_upload_flag=1) and are not being edited. The ids are joined
			// with commas, for example [5, 9] becomes "5,9". The result stays "" if the query
			// fails.
			String sql="select chapter_id from ty_write_chapter where book_id="
					+ bookId +" "
					+ "AND chapter_id>0 "
					+ "AND local_delete=0 "
					+ "AND (local_upload_flag=1 "
					+ "AND local_editing_flag=0)";
			GenericRawResults<String[]> chapterRes = queryRaw(sql);
			List<String[]> Results = chapterRes.getResults();
			for(int i=0;i<Results.size();i++){
				String[] result = Results.get(i);
				if (result.length>0) {
					long chapterId = Long.parseLong(result[0]);
					chapterIds.add(chapterId);
				}
			}
			chpaterId=StringUtil.listToString(chapterIds, ",");
		} catch(Exception e){
			e.printStackTrace();
		}
		return chpaterId;
	}
	
	
	public void findByBookId(int bookId) {

	}
	
	
	/***
	 * 根据本地作品ID获取未下载的章节列表
	 * 
	 * @param localBookId
	 * @return List<WriteChapter>
	 */
	public List<WriteChapter> findNoDownloadChaptersByLocalBookId(long localBookId) {
		List<WriteChapter> list=new ArrayList<WriteChapter>();
		// Picks rows whose content has not been downloaded yet, either still at the server version
		// it last synced (sync_chapter_time equals modify_time) or with no server modify time (0).
		// The results are ordered by order_value descending, because false means descending.
		String where =" local_book_id="+localBookId+" AND local_download_flag=0"+
				" AND ((sync_chapter_time=modify_time) or modify_time=0)";
		try{
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("order_value", false);
			qBuilder.where().raw(where);
			list = (List<WriteChapter>) qBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/***
	 * 根据本地章节ID获取章节信息
	 * @param localChapterId
	 * @return WriteChapter
	 */
	public WriteChapter findPushlishByLocalChapterId(long localChapterId) {
		WriteChapter chapter = new WriteChapter();
		// Pending-publish means not trashed and either flagged for publishing
		// (local_publish_status=1) or never published. The result is null when the chapter does
		// not meet that test.
		String where = "local_delete=0 AND (local_publish_status=1 OR published=0) AND id=" + localChapterId;
		try {
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("order_value", true);
			qBuilder.where().raw(where);
			chapter = (WriteChapter) qBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapter;
	}
	
	/***
	 * 根据本地作品ID获取待发布的章节列表
	 * @param localBookId
	 * @return List<WriteChapter>
	 */
	public List<WriteChapter> findPushlishlistByLocalBookId(long localBookId) {
		List<WriteChapter> list=new ArrayList<WriteChapter>();
		// Same pending-publish test as for a single chapter, applied to a whole book and ordered
		// by order_value ascending.
		String where = "  local_book_id=" + localBookId + " And local_delete=0 AND (local_publish_status=1 OR published=0) ";
		try{
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("order_value", true);
			qBuilder.where().raw(where);
			list = (List<WriteChapter>) qBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	/***
	 * 根据本地作品ID获取作品章节，并进行排序
	 * @param localBookId
	 * @param order 默认排序方式
	 * @return List<WriteChapter>
	 */
	public List<WriteChapter> findSortedChapterByLocalBookId(long localBookId, boolean order) {
		List<WriteChapter> chapterAll = new ArrayList<WriteChapter>();
		List<WriteChapter> chapterList=new ArrayList<WriteChapter>();
		String where = "local_delete=0 and local_book_id= " + localBookId ;
		try {
			// The order argument is ORMLite's ascending flag: true gives ascending order_value,
			// false gives descending.
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("order_value", order);
			qBuilder.where().raw(where);
			chapterAll = (List<WriteChapter>) qBuilder.query();
			
			Set<Long> chapterIdSet = new HashSet<Long>();
			for(int i=0; chapterAll !=null && chapterAll.size()>0 && i<chapterAll.size(); i++){
				//草稿件不放入列表，非草稿件根据服务器章节ID进行过滤
				if(chapterAll.get(i).getChapter_id()!=0 && chapterIdSet.add(chapterAll.get(i).getChapter_id())){
					chapterList.add(chapterAll.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapterList;
	}
	
	/***
	 * 根据本地作品id，获取作品章节列表,按照order_value排序
	 * 
	 * @param localBookId
	 * @return
	 */
	public List<WriteChapter> findSortedChapterByLocalBookId(long localBookId, boolean order, int limitCount) {
		List<WriteChapter> list=new ArrayList<WriteChapter>();
		String where = "local_delete=0 and local_book_id= " + localBookId ;
		try {
			// No server-id filtering here, unlike the two-argument overload; drafts with
			// chapter_id 0 are included, and limitCount caps the row count.
			QueryBuilder<T, ID> qBuilder = queryBuilder().orderBy("order_value", order).limit(limitCount);
			qBuilder.where().raw(where);
			list = (List<WriteChapter>) qBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	
	public List<WriteChapter> findValidLocalChapter() {
		List<WriteChapter> chapters = new ArrayList<WriteChapter>();
		try{
			// 获取已删除的作品id和作者不是当前登录用户 的作品章节不显示
			// 选择有效的章节，并按更改时间倒序 
			String sql = "select c.id from ty_write_chapter c, ty_write_book b where c.local_book_id = b.id " +
					"and c.local_delete = 0 and b.local_delete = 0 and " +
					"(b.author_id = " + AccountManager.getInstance().getUserId() + 
					" or b.author_id = 0) order by c.local_update_time desc";
			
			GenericRawResults<String[]> genericRawResults = this.queryRaw(sql);
			CloseableIterator<String[]> iterator = genericRawResults.closeableIterator();
			try {
			int maxSize = 5; //获取最近更改的5条章节
			// Stops after five ids or when rows run out. Each id is loaded again as a full entity,
			// and ids whose row has vanished in the meantime are skipped.
			for(int i=0;i<maxSize && iterator.hasNext();i++){
					int chapterId = Integer.parseInt(iterator.next()[0]);
					WriteChapter writeChapter = findByLocalChapterId(chapterId);
					if(writeChapter!=null)
						chapters.add(writeChapter);
			}
			} finally {
				// Closes the raw-results iterator even when parsing or loading throws, which
				// releases the underlying cursor.
				iterator.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}
	
	/**
	 * 获取作品总的字数和图片数
	 * @param localBookId
	 * @return
	 */
	public List<Long> getBookWordAndImageCount(long localBookId){
		List<Long> list = new ArrayList<Long>();
		long totalWordCount = 0;
		long totalImageCount = 0;
		try{
			
			// The GROUP BY gives at most one row. With no untrashed chapters the loop never runs,
			// and both totals stay 0.
			GenericRawResults<String[]> genericRawResults = this.queryRaw(
				"select sum(word_count) as word_count, sum(image_count) as image_count  from ty_write_chapter " +
				" where local_book_id = "+ localBookId +" and local_delete=0 group by local_book_id");
			
			CloseableIterator<String[]> iterator = genericRawResults.closeableIterator();
			while(iterator.hasNext()){
					String[] string = iterator.next();
					totalWordCount+= parseLongValue(string[0]);
					totalImageCount+= parseLongValue(string[1]);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		// The result always holds two entries in this order: index 0 is the word total and index 1
		// is the image total.
		list.add(totalWordCount);
		list.add(totalImageCount);
		return list;
	}
	
	/**
	 * Returns 0 for null, blank or non-numeric text, such as the NULL a SUM yields over no rows,
	 * so callers never see a parse exception.
	 */
	private long parseLongValue(String strValue){
		long value = 0;
		try{
			if(StringUtil.isNotBlank(strValue)){
				value = Long.parseLong(strValue);
			}
		}catch(Exception e){
			
		}
		return value;
	}
	
	
	public Map<String, String> getChapterCounts(){
		Map<String, String> map = new HashMap<String, String>();
		try {
			GenericRawResults<String[]> genericRawResults = this.queryRaw(
					"select local_book_id,count(*) as chapter_count,sum(word_count) as word_count, sum(image_count) as image_count"
							+ " from ty_write_chapter where local_delete=0 group by local_book_id");
			List<String[]> results = genericRawResults.getResults();
			for(String[] result: results){
				// Builds one summary per local book. For example, 12 chapters, 34000 words and 0
				// images give "(共12章 / 34000字)", and 3 images add " / 3图" before the closing
				// bracket.
				long count = parseLongValue(result[1]);
				long word_count = parseLongValue(result[2]);
				long image_count = parseLongValue(result[3]);
				String book_infos = "(共" + count + "章";
				book_infos += (" / " + word_count + "字");
				if(image_count>0)
					book_infos += (" / " + image_count + "图");
				book_infos += ")";
				
				// The key is local_book_id as the database returns it, a string.
				map.put(result[0], book_infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	/***
	 * 获取文中所有网络图片数据
	 * @param content
	 * @return
	 */
	public ArrayList<String> getContentAttachList(String content){
		ArrayList<String> contentAttachList =new ArrayList<String>();
		if (StringUtil.isEmpty(content)) {
			// Null or empty content returns null rather than an empty list, so callers must check
			// for null.
			return null;
		}else {
			// Captures the src value of each img tag, up to the first quote, whitespace or '>'.
			// For example, <img alt="a" src='x.jpg'/> yields "x.jpg". An unquoted src does not
			// match.
			String pattern = "<img[^>]*src=['\"]([^'\"\\s>]*)[^>]*>";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(content);
			while(m.find()){
				contentAttachList.add(m.group(1));
			}
		}
		return contentAttachList;
	}
	
	
	/**
	 * 插入或更新本地章节
	 * @param obj
	 * @return
	 */
	@Deprecated
	public Dao.CreateOrUpdateStatus insertOrUpdateLocalChapter(T obj){
		// A status of (false, false, 0) means nothing was created or changed; it is returned when
		// createOrUpdate throws.
		Dao.CreateOrUpdateStatus createOrUpdateStatus = new Dao.CreateOrUpdateStatus(false, false, 0);
		try{
			createOrUpdateStatus = createOrUpdate(obj);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return createOrUpdateStatus;
	}
	
	/***
	 * 插入或更新服务器的章节
	 * @param obj
	 * @return
	 */
	public Dao.CreateOrUpdateStatus insertOrUpdateServerChapter(T obj){
		Dao.CreateOrUpdateStatus createOrUpdateStatus = new Dao.CreateOrUpdateStatus(false, false, 0);
		try{
			Map<String, Object> filedValues;
			List<T> list = null;
			// Lookup is tried by client_id first, then by server chapter_id when client_id is
			// empty or matches nothing. This lets a chapter created on this device find its row
			// before the server id is stored locally.
			String client_id = ((WriteChapter)obj).getClient_id();
			if(StringUtil.isNotEmpty(client_id)){
				filedValues = new HashMap<String, Object>();
				filedValues.put("client_id", client_id);
				list = this.queryForFieldValues(filedValues);
			}
			
			if(list==null || list.size()==0){
				filedValues = new HashMap<String, Object>();
				filedValues.put("chapter_id", ((WriteChapter)obj).getChapter_id());
				list = this.queryForFieldValues(filedValues);
			}
			String serverEtag = ((WriteChapter)obj).getContent_etag();
			//有本地数据存在
			if(list.size()>0){
				T existCacheData = list.get(0);
				copyIdValue(existCacheData, obj);
				WriteChapter serverChapter = (WriteChapter) obj;
				WriteChapter localChapter = (WriteChapter) existCacheData;
				int localEditFlag = localChapter.getLocal_editing_flag();
				String localLastETag = localChapter.getLastetag();
				// Null etags are treated as "". lastetag is the version last synced, and etag is
				// the current local content version, so different values mean unsynced local
				// edits.
				if (localLastETag == null) {
					localLastETag = "";
				}
				String localCurrentEtag = localChapter.getEtag();
				if (localCurrentEtag == null) {
					localCurrentEtag = "";
				}
				//设置草稿状态标志位
				if (localLastETag.equalsIgnoreCase(localCurrentEtag) && 
						localChapter.getLocal_editing_flag() != 1 && 
						localChapter.getLocal_upload_flag() != 0 &&
						localChapter.getLocal_upload_flag() != 99) 
				{
					if (serverChapter.isDrafted()) {
						serverChapter.setLocal_publish_status(1);
					} else {
						serverChapter.setLocal_publish_status(0);
					}
				} else {
					serverChapter.setLocal_publish_status(1);
				}
				
				//文件编辑锁
				if(localEditFlag == 1){
					return new Dao.CreateOrUpdateStatus(false, false, 0);
				}
				//文件冲突
				if(localLastETag.equalsIgnoreCase(localCurrentEtag)==false
						&& (StringUtil.isEmpty(localLastETag)==false || StringUtil.isEmpty(localCurrentEtag) == false)
						&& (StringUtil.isEmpty(localLastETag)==false || serverChapter.getModify_time() != localChapter.getModify_time())){
					// Local edits plus a server etag that differs from the synced base means both
					// sides changed. Example: lastetag "A", etag "B", server "C" is a conflict;
					// with server "A" the server is unchanged, and the local edits are kept by
					// returning (false, false, 0). A null server etag throws here, and the catch
					// returns (false, false, 0).
					if(localLastETag.equalsIgnoreCase(localCurrentEtag)==false && serverEtag.equalsIgnoreCase(localLastETag)==false){
						long lastUpdateTime = System.currentTimeMillis() / 1000;
						// The local content is snapshotted into the history table before the row
						// is overwritten. The chapter's queued uploads are then dropped so the
						// stale local version is not pushed over the server copy.
						saveConflict(localChapter.getId(), localChapter.getLocal_book_id(), WriteChapter.CONFLICT_OTHERDEVICEUPDTAE,
								localChapter.getWord_count(), localChapter.getImage_count());
						DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", localChapter.getId());
						
						//服务器章节update到本地
						if (serverChapter.isDrafted()) {
							serverChapter.setLocal_publish_status(1);
						}else{
							serverChapter.setLocal_publish_status(0);
						}
						// The server's draft counts become the local counts, and sync_chapter_time
						// is set to the server modify_time, which
						// findNoDownloadChaptersByLocalBookId uses to pick rows. The download flag
						// is 0 so the server content gets fetched.
						serverChapter.setWord_count(serverChapter.getDraft_word_count());
						serverChapter.setImage_count(serverChapter.getDraft_image_count());
						serverChapter.setSync_chapter_time(serverChapter.getModify_time());
						serverChapter.setLocal_upload_flag(1);
						serverChapter.setLocal_download_flag(0);
						serverChapter.setLocal_editing_flag(0);
						serverChapter.setLocal_update_time(localChapter.getLocal_update_time());
						serverChapter.setLocal_delete(localChapter.getLocal_delete());
						// The local etag pair is carried over unchanged, so the row still reads as
						// having local edits until the content is downloaded.
						serverChapter.setEtag(localChapter.getEtag());
						serverChapter.setLastetag(localChapter.getLastetag());
						
						int result = this.update((T) serverChapter);
						 
						return new Dao.CreateOrUpdateStatus(false, true, result);
					}
					return new Dao.CreateOrUpdateStatus(false, false, 0);
				}
				//文件没有更改，本地内容与服务器一致时视为已下载
				if(localCurrentEtag.equalsIgnoreCase(serverEtag))
				{
					serverChapter.setLocal_download_flag(1);
				}else{
					serverChapter.setLocal_download_flag(0);
				}
				serverChapter.setWord_count(serverChapter.getDraft_word_count());
				serverChapter.setImage_count(serverChapter.getDraft_image_count());
				serverChapter.setSync_chapter_time(serverChapter.getModify_time());
				// The merge takes the server's metadata but keeps every local sync flag, update
				// time, trash state and etag pair, so local progress is not reset.
				serverChapter.setLocal_upload_flag(localChapter.getLocal_upload_flag());
				serverChapter.setLocal_editing_flag(localChapter.getLocal_editing_flag());
				serverChapter.setLocal_update_time(localChapter.getLocal_update_time());
				serverChapter.setLocal_delete(localChapter.getLocal_delete());
				serverChapter.setEtag(localChapter.getEtag());
				serverChapter.setLastetag(localChapter.getLastetag());
				
				int result = this.update((T) serverChapter);
				return new Dao.CreateOrUpdateStatus(false, true, result);
			}else{
				// 服务器章节不存在，创建章节
				WriteChapter serverChapter = (WriteChapter) obj;
				
				// A new row is marked uploaded (1), not yet downloaded (0) and not being edited
				// (0). Its publish status follows the server's drafted state.
				if (serverChapter.isDrafted())
				{
					serverChapter.setLocal_publish_status(1);
				}
				else {
					serverChapter.setLocal_publish_status(0);
				}
				//服务器章节update到本地
				serverChapter.setSync_chapter_time(serverChapter.getModify_time());
				serverChapter.setLocal_upload_flag(1);
				
				serverChapter.setLocal_download_flag(0);
				serverChapter.setLocal_editing_flag(0);
				
				serverChapter.setWord_count(serverChapter.getDraft_word_count());
				serverChapter.setImage_count(serverChapter.getDraft_image_count());
				
				// Missing local update times become the current Unix seconds, narrowed to int.
				if (serverChapter.getLocal_update_time() == 0) {
					long localupdatetime = System.currentTimeMillis()/1000;
					serverChapter.setLocal_update_time((int)localupdatetime);
				}
				
				int result = create((T) serverChapter);
				return new Dao.CreateOrUpdateStatus(true, false, result);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return createOrUpdateStatus;
	}
	
	public void createChapterPath() {

	}

	public void copyFileFromPath() {

	}

	public void moveFileFromPath() {

	}

	public void emptyChapterPath() {

	}

	public void getDraftCountByLocalBookId(long localBookId) {

	}

	/**
	 * 插入或更新服务器列表数据
	 * 
	 * @param objs
	 */
	public void insertOrUpdateServerChapterList(List<T> objs) {
		// Null or empty input is a no-op. Each item is merged on its own, and the per-item
		// statuses are discarded.
		if(objs==null || objs.size()==0 ){
			return;
		}
		for(T obj : objs){
			insertOrUpdateServerChapter(obj);
		}
	}

	public void updateUploadFlag() {

	}

	public void updateEditingFlag() {

	}

	public void updatePublishFlag() {

	}

	public void updateDownloadFlag() {

	}

	/***
	 * 把草稿件移动到回收站
	 * 
	 * @param local_chapter_id
	 */
	public int moveToTrash(long local_chapter_id, boolean isConentZeroChapter) {
		int ret = 0;
		try {
			// Soft delete: the row stays with local_delete=1, and local_update_time is set to now
			// in seconds, which orders findAllTrash.
			long local_update_time = System.currentTimeMillis()/1000;
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("local_delete", 1);
			updateBuilder.updateColumnValue("local_update_time", local_update_time);
			updateBuilder.where().raw(" id=" + local_chapter_id);
			ret = updateBuilder.update();
			
			// Chapters with no content lose every queued operation. Others lose only queued
			// "create" and "update" operations, so queued operations of any other action for this
			// chapter remain.
			if(isConentZeroChapter){
				/*
				 * 删除此本地id的所有操作
				 * **/
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId
				(AccountManager.getInstance().getUserId(), "chapter", local_chapter_id);
			}else{
				/*
				 * 只删除create、update两个操作
				 * **/
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(
						AccountManager.getInstance().getUserId(),"chapter", "create", local_chapter_id);
				
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(
						AccountManager.getInstance().getUserId(), "chapter", "update", local_chapter_id);
			}
			
			// The search index is told to drop the chapter. The message is posted even when the
			// update matched no row.
			EventBus.getDefault().post(LucenerActionMessage.createDeleteChapterMessage(local_chapter_id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 
	 * 与网站同步，当网站删除章节，剔除本地queue信息，并设定chapterId=0，
	 * 将本地章节的标志位设置为免编辑状态
	 * */
	public int networkDeleteAndLocalEdit(long local_chapter_id) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Detaches the row from the server: with chapter_id and book_id set to 0 it becomes a
			// local-only draft, and conflict_status records the remote deletion. With lastetag
			// cleared, the next merge treats the chapter as never synced.
			updateBuilder.updateColumnValue("book_id", 0);
			updateBuilder.updateColumnValue("chapter_id", 0);
			updateBuilder.updateColumnValue("local_upload_flag", 1);
			updateBuilder.updateColumnValue("local_download_flag", 1);
			updateBuilder.updateColumnValue("local_editing_flag", 0);
			updateBuilder.updateColumnValue("sync_chapter_time", 0);
			updateBuilder.updateColumnValue("modify_time", 0);
			updateBuilder.updateColumnValue("local_delete", 0);
			updateBuilder.updateColumnValue("conflict_status", WriteChapter.CONFLICT_OTHERDEVICEDELETE);
			updateBuilder.updateColumnValue("lastetag", "");
			updateBuilder.where().raw(" id=" + local_chapter_id);
			ret = updateBuilder.update();

			// 删除此本地id的所有操作
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", local_chapter_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/***
	 * 从回收站恢复章节
	 * 
	 * @param local_chapter_id
	 * @param local_book_id 
	 */
	public int restoreFromTrash(long local_chapter_id, long local_book_id) {
		int ret = 0;
		try {
			//需要把chapter_id = 0， local_delete=0， order_value，不是用queue表中的内容
			WriteBook bookInfo = DatabaseHelper.getInstance().getTangYuanDatabase().
					getBookAuthorDao().findByLocalBookId(local_book_id);
			
			// book_id stays 0 when the local book row is missing, which leaves the chapter
			// local-only.
			long book_id = 0;
			if(bookInfo!=null){
				book_id = bookInfo.getBook_id();
			}
			
			// The current Unix seconds serve as both order_value and local_update_time. This
			// places the restored chapter after older chapters in ascending order_value order.
			long order_value = System.currentTimeMillis()/1000;
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("local_delete", 0);
			updateBuilder.updateColumnValue("order_value", order_value);
			updateBuilder.updateColumnValue("book_id", book_id);
			updateBuilder.updateColumnValue("chapter_id", 0);
			updateBuilder.updateColumnValue("local_editing_flag", 0);
			updateBuilder.updateColumnValue("local_download_flag", 1);
			updateBuilder.updateColumnValue("published", 0);
			updateBuilder.updateColumnValue("local_upload_flag", 0);
			updateBuilder.updateColumnValue("local_publish_status", 0);
			updateBuilder.updateColumnValue("local_update_time", order_value);
			updateBuilder.updateColumnValue("cron_release_time_value", 0);
			// A fresh client_id, together with chapter_id 0 and published 0, makes the restored
			// row look like a brand-new chapter. Lookups by the old client_id then no longer match
			// this row.
			String clientId = UUID.randomUUID().toString();
			updateBuilder.updateColumnValue("client_id", clientId);
			updateBuilder.where().raw(" id=" + local_chapter_id);
			ret = updateBuilder.update();
			
			// 删除此本地id的所有操作
			DatabaseHelper.getInstance().getTangYuanDatabase().
				getQueueDao().deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", local_chapter_id);
			
			// Old queue entries are deleted first, so this new create entry is not removed with
			// them. The entity is reloaded so the pushed upload parameters reflect the values just
			// written.
			WriteChapter chapter = findByLocalChapterId(local_chapter_id);
			WriteQueueManager.getInstance().pushCreateChapter(local_chapter_id, chapter.paramUpload());
			
			//回收站出来之后，删除这个error任务
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().deleteQueueError(local_chapter_id, "chapter");
			
			
			EventBus.getDefault().post(LucenerActionMessage.createUpdateMessage(local_book_id, local_chapter_id));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 本地历史版本表增加一条记录
	 * 
	 * @param chapterId
	 * @param localBookId
	 * @param type
	 * @param wordCount
	 * @param imageCount
	 */
	public void saveConflict(long chapterId, long localBookId,
			int type, int wordCount, int imageCount) {
		WriteHistoryDao<WriteHistory, Integer> writeHistoryDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao();
		long timestamp = System.currentTimeMillis()/1000;
		// The snapshot key is the QETag hash of the chapter's content.xml. Identical content
		// therefore maps to the same conflict folder and history entry.
		String localPath = PathUtil.getBookContentDir(chapterId, localBookId);
		String contentPath = localPath + "/content.xml";
		try{
			QETag qETag = new QETag();
			String filekey = qETag.calcETag(contentPath);
			
			// A snapshot is saved only if no history entry already matches this chapter, book, key
			// and the value 2. Repeated conflicts on unchanged content are stored once.
			if (writeHistoryDao.findWriteHistory(chapterId, localBookId, filekey, 2) ==null) {
				String conflictPath =  StoragePaths.writeBookDir+ "/conflict/";
				// The whole chapter directory is copied to
				// writeBookDir/conflict/<localBookId>/<chapterId>/<filekey>. The history row is
				// added only if that target directory exists.
				conflictPath = conflictPath + localBookId + "/" + chapterId + "/" + filekey;
				File targetPath = FileUtil.creatDirs(conflictPath);
				if(targetPath.exists()){
					File sourceDirFile = new File(localPath);
					File targetDirFile = new File(conflictPath);
					FileUtil.copyDirectory(sourceDirFile, targetDirFile);
					writeHistoryDao.addWriteHistory(0, 2, 
							timestamp, wordCount, chapterId, localBookId, filekey, type, imageCount);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * chapterId here is the local primary key, not the server id.
	 */
	public int updateChapterWord(long chapterId, int wordCount, int imageCount){
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("word_count", wordCount);
			updateBuilder.updateColumnValue("image_count", imageCount);
			updateBuilder.where().raw(" id=" + chapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 修改章节标题
	 * 
	 * @param chapterId
	 * @param chapterTitle
	 */
	public int updateChpaterTitle(long chapterId, String chapterTitle) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// The title is bound through SelectArg as a query parameter instead of being spliced
			// into the SQL text.
			updateBuilder.updateColumnValue("title", new SelectArg(chapterTitle));
			updateBuilder.where().raw(" id=" + chapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Callers supply raw column names and a raw where fragment. Any key containing "title", such
	 * as "subtitle", is bound as a parameter, while other values are written as their
	 * String.valueOf text.
	 */
	public int updateData(Map<String, Object> kvs, String where){
		int ret = 0;
		try {
			UpdateBuilder<T, ID> ub = updateBuilder();
			for (Map.Entry<String, Object> entry : kvs.entrySet()) {
				if(entry.getKey().contains("title")){
					SelectArg argTitle = new SelectArg();
					argTitle.setValue(String.valueOf(entry.getValue()));
					ub.updateColumnValue(entry.getKey(), argTitle);
				}else{
					ub.updateColumnValue(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			
			ub.where().raw(where);
			ret = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 根据本地章节修改排序
	 * 
	 * @param chapterId
	 * @param orderValue
	 */
	public int updateOrderValue(long chapterId, double orderValue) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("order_value", orderValue);
			// Matches the local id. The time-view variant below matches the server chapter_id
			// instead.
			updateBuilder.where().raw("id=" + chapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public int updateOrderValueForTimeView(long chapterId, double orderValue) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("order_value", orderValue);
			// Every local row sharing this server chapter_id gets the new order value.
			updateBuilder.where().raw(" chapter_id = " + chapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/***
	 * 发布成功后，存在数据库中
	 * 
	 * @param localChapterId 
	 */
	public int updatePublishSuccess(long localChapterId) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Clears pending-publish state, marks the chapter published and resets the conflict
			// marker. The pending-publish queries then stop returning it.
			updateBuilder.updateColumnValue("local_publish_status", 0);
			updateBuilder.updateColumnValue("published", 1);
			updateBuilder.updateColumnValue("conflict_status", WriteChapter.CONFLICT_NONE);
			updateBuilder.where().raw(" id=" + localChapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/***
	 * 定时发布成功，存数据库中
	 * 
	 * @param localChapterId
	 * @param timeStamp
	 */
	public int updatePublishTime(long localChapterId, long timeStamp) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Stores the scheduled publish time for the local row; the update count is returned.
			updateBuilder.updateColumnValue("publish_time_value", timeStamp);
			updateBuilder.where().raw(" id=" + localChapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	
	/***
	 * 根据本地章节id更新章节时间戳
	 * @param chapterId
	 * @param timestamp
	 */
	public int updateTimestamp(long chapterId, long timestamp) {
		int ret = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Sets the column that findByDeleteId and findByLocalBookId sort by, so it changes
			// where the chapter appears in those lists.
			updateBuilder.updateColumnValue("timestamp", timestamp);
			updateBuilder.where().raw("id=" + chapterId);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 更新服务器章节定时发布时间
	 * 
	 * @param chapterId 服务器chapterId
	 * @param releaseTime
	 */
	public void updateTimingPublishTime(long chapterId, int releaseTime) {
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("cron_release_time_value",releaseTime);
			// Keyed by server chapter_id. Unlike the other updates, the number of changed rows is
			// not returned.
			updateBuilder.where().raw(" chapter_id=" + chapterId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}

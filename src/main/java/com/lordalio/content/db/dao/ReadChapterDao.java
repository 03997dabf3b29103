/*
 * Reads and writes book chapter rows in ty_read_chapter. It counts them, lists them by
 * order_value, works out which IDs are cached or discarded, upserts server lists in batches and
 * changes single columns. Queries mix ORMLite builders with raw SQL built by joining IDs into the
 * statement text. Results are cast from T to ReadChapter or ChapterRead, so T must match the type
 * each method casts to. Many methods are synchronized on the DAO instance, which serialises them
 * against each other but not against the unsynchronized ones. Errors are printed and give 0, null
 * or the input unchanged.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.model.ChapterRead;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;

public class ReadChapterDao<T, ID> extends BaseCacheDao<T, ID> {

	public ReadChapterDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> config) throws SQLException {
		super(connectionSource, config);
	}

	/**
	 * 删除废弃章节
	 * @param bookId 书籍ID
	 * @param delChapterIds 要保留的章节ID
	 * @return 删除的行数
	 */
	public int deleteChapters(String bookId,String[] delChapterIds)
	{
		// Deletes the rows of bookId whose id is NOT in delChapterIds, so the array lists the IDs
		// to keep; e.g. book "7" with IDs 1 to 5 and delChapterIds {"2","3"} loses 1, 4 and 5.
		int result = 0;
		try {
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.and(
					where.eq("book_id",bookId),
					where.notIn("id", delChapterIds)
					);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取书籍章节的数目
	 * @param bookId 书籍ID
	 */
	public synchronized int getBookChapterCount(int bookId)
	{
		int iChapterCount = 0;
		// bookId is quoted, so it is compared with book_id as a string literal.
		String sql = "select count(*) from ty_read_chapter where book_id='"+bookId+"' ";

		try {
			GenericRawResults<String[]> rets = this.queryRaw(sql);
			String[] firstChapter = rets.getFirstResult();
			// The count arrives as text in the first column of the first row; a missing or empty
			// value leaves it at 0.
			if (firstChapter != null && firstChapter.length > 0 && firstChapter[0] != null && firstChapter[0].length() > 0) {
				iChapterCount = Integer.parseInt(firstChapter[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iChapterCount;
	}
	/**
	 * 获取书籍的章节
	 * @param bookId 书籍ID
	 * @param ascending 是否按order_value升序
	 */
	public synchronized List<ReadChapter> getBookChapters(int bookId , boolean ascending)
	{

		// null is returned when the query throws, unlike the empty list a book with no chapters
		// gives.
		List<ReadChapter> lstChapter = null;
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			queryBuilder.orderBy("order_value", ascending);
			Where<T, ID> where = queryBuilder.where();
			where.eq("book_id",bookId);
			// The unchecked cast holds only when T is ReadChapter.
			lstChapter =(List<ReadChapter>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lstChapter;
	}

	/**
	 * 获取废弃章节
	 * @param bookId 书籍ID
	 * @param existChapterIds 仍存在的章节ID
	 */
	public List<ReadChapter> getDiscardChapters(String bookId,String[] existChapterIds){
		List<ReadChapter> discardChapters = null;
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			// Selects the rows of the book whose id is not in existChapterIds, which is exactly
			// what deleteChapters(String, String[]) removes, so calling this first lists what that
			// delete will drop.
			Where<T, ID> where = queryBuilder.where();
			where.and(
					where.eq("book_id",bookId),
					where.notIn("id", existChapterIds)
					);
			discardChapters = (List<ReadChapter>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return discardChapters;
	}

	public ArrayList<ReadChapter> getSimpleChapterInfo(int bookId, int[] chapterIds)
	{
		ArrayList<ReadChapter> simpleTmpChapters = null;

		try {
			// Builds a comma-separated list for the IN clause, e.g. {3, 8, 12} becomes "3,8,12".
			StringBuilder chapters = new StringBuilder("");
			for(int i=0; i<chapterIds.length;i++)
			{
				chapters.append(chapterIds[i]);
				if (i<chapterIds.length -1) {
					chapters.append(",");
				}
			}

			String sql = "select id, chaptertitle from ty_read_chapter where book_id='"+bookId+"' and id in("+chapters.toString()+")";

			GenericRawResults<String[]> rets = this.queryRaw(sql);
			List<String[]> results = rets.getResults();
			// When nothing matches, null is returned rather than an empty list; each item carries
			// only the ID and title, read from columns 0 and 1 in select order.
			if (results != null && results.size() > 0) {
				simpleTmpChapters = new ArrayList<ReadChapter>();

				for(int i=0; i<results.size(); i++)
				{
					String[] cItem = results.get(i);
					ReadChapter c = new ReadChapter();
					c.setChapterId(cItem[0]);
					c.setChapterName(cItem[1]);
					simpleTmpChapters.add(c);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return simpleTmpChapters;
	}
	
	/**
	 * 获取未缓存的章节
	 * @param bookId 书籍ID
	 * @param allChapterId 全部章节ID，已缓存的会从中移除
	 */
	public synchronized List<Integer> getUncachedChapterId(int bookId, List<Integer> allChapterId)
	{
		// Changes the caller's list in place and returns the same reference; e.g. allChapterId
		// [1,2,3] with rows 2 and 5 stored leaves [1,3]. A null or empty list is returned as it
		// came.
		try {
			if(allChapterId!=null&&allChapterId.size()>0)
			{
				String sql = "select id from ty_read_chapter where book_id='"+bookId+"'";


				GenericRawResults<String[]> rets = this.queryRaw(sql);
				List<String[]> results = rets.getResults();
				if (results != null && results.size() > 0) {
					for(int i=0; i<results.size(); i++)
					{
						String[] cItem = results.get(i);
						int cId = Integer.parseInt(cItem[0]);
						
						// The cast to Integer picks remove(Object) over remove(int index), so a
						// stored ID 2 removes the value 2, not the element at position 2; only its
						// first occurrence goes.
						allChapterId.remove((Integer)cId);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allChapterId;
	}

	public int getUpdateChapterCount(String bookId)
	{
		int iUpdateChapterCount = 0;

		List<ChapterRead> lstUpdateChapter = new ArrayList<ChapterRead>();

		// Counts the book's chapters with LOCAL_UPDATE_FLAG 1 by loading them all and taking the
		// list size.
		String sWhere = "BOOK_ID='" + bookId + "' AND LOCAL_UPDATE_FLAG=1";
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			Where<T, ID> where = queryBuilder.where();
			where.raw(sWhere);

			lstUpdateChapter = (List<ChapterRead>) queryBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the query throws, the empty list created above is kept and the count is 0.
		if (lstUpdateChapter != null)
		{
			iUpdateChapterCount = lstUpdateChapter.size();
		}

		return iUpdateChapterCount;
	}


	public synchronized void insertOrUpdateServerChapter( final List<T> servchapterlist ) {
		try {
			// callBatchTasks runs every createOrUpdate in one batch; an exception inside stops the
			// loop at that item and is printed below.
			callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (T chapter : servchapterlist) {
						// createOrUpdate matches on the entity's ID field, inserting new chapters
						// and overwriting ones already stored.
						ReadChapterDao.this.createOrUpdate(chapter);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void insertOrUpdateServerChapterList( List<T> chapterlist )
	{
		// A null or empty list returns before any batch is opened.
		if( chapterlist==null || chapterlist.size()==0 )
		{
			return ;
		}

		insertOrUpdateServerChapter( chapterlist ) ;

		return ;
	}

	public int updateChapterUser_Subscript_Flag( long chapterid,int flag )
	{
		int iRet = 0 ;

		try {

			UpdateBuilder<T, ID> updateBuilder = this.updateBuilder();
			updateBuilder.updateColumnValue("user_subscript_flag", flag);

			Where<T, ID> where = updateBuilder.where();
			// The chapter id is written into the WHERE clause as raw SQL and book_id is not
			// checked, so every row with that id gets the flag.
			String strWhere = " id=" + chapterid;
			where.raw(strWhere);

			iRet = updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return iRet ;

	}

	/**
	 * Each map entry becomes a SET of column to value, and strWhere is used word for word as the
	 * WHERE clause; e.g. {"local_update_flag": 0} with "book_id='7'" clears the flag for book 7.
	 * Keys must be column names.
	 */
	public synchronized int updateData( Map<String, Object> updateData, String strWhere )
	{
		int irows = 0 ;

		try {
			UpdateBuilder<T, ID> updateBuilder = this.updateBuilder();

			Set<Entry<String, Object>> entries = updateData.entrySet( );
			for( Entry<String, Object> entry : entries )
			{
				updateBuilder.updateColumnValue( entry.getKey( ), entry.getValue( ) );
			}

			Where<T, ID> where = updateBuilder.where();
			where.raw( strWhere );

			irows = updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return irows;
	}

	/**
	 * 删除某本书中ID在给定列表中的章节
	 * @return 返回删除的行数
	 */
	public synchronized int deleteChapters( int bookid, List<Integer> remoteChapterIdList )
	{
		int delrows = 0;
		try
		{
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.and( where.eq( "book_id", bookid ), where.in( "id", remoteChapterIdList ) );
			delrows = deleteBuilder.delete();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}

		return delrows;
	}

	//获取本地章节列表
	public synchronized List<ReadChapter> getBookChapters(int bookId)
	{
		// Defaults to ascending order_value.
		return getBookChapters(bookId,true);
	}

	/**
	 * 根据书籍ID和章节ID获取章节
	 * @param bookId 书籍ID
	 * @param orderValue 章节ID
	 */
	public synchronized List<ReadChapter> getBookChapters(String bookId,String orderValue)
	{
		List<ReadChapter> lstChapter = null;
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			queryBuilder.orderBy("order_value", true);
			Where<T, ID> where = queryBuilder.where();
			where.eq("book_id",bookId);
			where.and();
			where.eq("id", orderValue);
			lstChapter =(List<ReadChapter>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstChapter;
	}

	/**
	 * The chapters of the book in reading order.
	 */
	public synchronized List<ReadChapter> findByBookId(String bookId) {
		// Gives the same ordering and book filter as getBookChapters(int), but takes the book ID
		// as a String.
		List<ReadChapter> chapters = null;
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			queryBuilder.orderBy("order_value", true);
			queryBuilder.where().eq("book_id", bookId);
			chapters = (List<ReadChapter>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chapters;
	}
}

/*
 * Keeps one book's chapter list and reading position in a single shared static instance. The
 * startsyncChapter methods compare the server's update info with the stored chapter ids, merge any
 * changes into the local chapter table, reload the list from the database and find the last-read
 * chapter. startsyncPreview instead builds the list from manuscript records through the data
 * handler. The navigation methods move curChapterIndex over that list, and the load methods fetch
 * each chapter from the network or a local file, parse it and record the result in LoadType.
 * setBook must run before any sync or load, because those methods read book.
 */
package com.lordalio.module.reader.handle;

import android.content.Context;
import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.BookSync;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.reader.bookparse.TyHtmlPraser;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.data.PartMangager;
import com.lordalio.module.reader.offlineload.OffLineDownLoadTask;
import com.lordalio.module.reader.readpage.LoadFinishListener;
import com.lordalio.util.AndroidUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TyBookHandler {
	
	/**
	 * Set once by the constructor from the first context passed to getbookHandler. It is used for
	 * online checks and by the download task, and destroy sets it to null.
	 */
	Context context;
	TangYuanSharedPrefUtils sharedPrefUtil;
	
	ReadBook book;
	/**
	 * Index into chapters. It is set by the sync methods when a chapter id matches
	 * lastReadChapterID, by getChapter, and by the navigation methods, and setBook and destroy
	 * reset it to 0.
	 */
	int curChapterIndex;
	
	
	/**
	 * Built once in the constructor and reused by loadChapter and by the listener form of
	 * loadOtherChapter.
	 */
	OffLineDownLoadTask loadtask = null;
	/**
	 * Read from the book at each sync. Null or empty means no match is looked for, so
	 * curChapterIndex keeps its previous value.
	 */
	String lastReadChapterID = "";
	/**
	 * Always refilled in place with clear and addAll, so the list object returned by chapters()
	 * shows each new result.
	 */
	ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
	static TyBookHandler bh = null;
	/**手稿处理类**/
	ReadDataHandler dataHandler = null;
	/**
	 * Set true only by startsyncPreview and false by setBook and the sync methods. setloadchapters
	 * reads this field, not the isPreview parameter of its caller.
	 */
	private boolean isPreview = false;
	
	private TyBookHandler(Context context){
		this.context = context;
		sharedPrefUtil=TangYuanSharedPrefUtils.getInstance();
		loadtask = new OffLineDownLoadTask(context);
	}
	
	/**
	 * Returns the existing instance and ignores the new context. A fresh instance is made only on
	 * first use or after destroy has cleared bh.
	 */
	public static TyBookHandler getbookHandler(Context context){
		if(bh==null){
			bh= new TyBookHandler(context);
			
		}
		return bh;
	}
	/**
	 * Clears the list and position so nothing from the previous book stays. No sync runs here.
	 */
	public void setBook(ReadBook book){
		this.book = book;
		this.chapters.clear();
		lastReadChapterID = "";
		curChapterIndex = 0;
		isPreview = false;
	}
	public void setReadDataHandler(ReadDataHandler datahandler){
		this.dataHandler =  datahandler;
	}
	
	/**
	 * 同步 章节信息
	 */
	public synchronized void startsyncChapter(boolean isload){
		// Any exception in the try block, including a missing BookSync entry for this book, is
		// caught and answered by broadcasting a message with what 1048582. The chapter list is
		// left in whatever state it had reached.
		isPreview = false;
		try
		{
	    	String bookID = book.getId();
	    	
	    	boolean isNetOk = AndroidUtils.isOnline(context);
	    		    	
	    	lastReadChapterID = book.getLast_read_chapterid();
    		
    		// Keyed by book id with the last directory sync date, so the request carries the time
    		// of the previous sync.
    		Map<String, Long> params = new HashMap<String, Long>();
    		params.put(book.getId()+"",book.getLastDirectorySyncDate());
    		Log.v("zhuwenjun", "getLastDirectorySyncDate="+book.getLastDirectorySyncDate());
	    	
	    	if(isNetOk){
				Map<String, BookSync> updateInfos = new ReadJAOImpl().getUpdateInfo(params);
				BookSync info = updateInfos.get(book.getId());
				// Number of chapter ids the server sent, or 0 when it sent none.
				int size=0;
				if(info.chapter_ids!=null&&info.chapter_ids.length!=0){
					size=info.chapter_ids.length;
				}
				
				// The stored ids are the comma-joined string written after a sync, so splitting
				// gives a list that can be compared element by element with the server ids.
				String[] bookchapterids =null;
				if(book.getChapterids()!=null)
				{
		        	bookchapterids = book.getChapterids().split(",");
				}
				// Sync runs when the server sent changed chapters, when either id list is missing,
				// when the counts differ, or when the ids differ in value or order. For example,
				// stored "a,b,c" against server [a,c,b] fails Arrays.equals and triggers a sync.
				// Only identical lists in the same order, with no changed chapters, skip it.
				boolean syncFlag =true;
		        
		        if(info.chapters!=null&&info.chapters.size()>0)
		        {
		        	syncFlag = true;
		        }
		        else if(size==0||bookchapterids==null||size!=bookchapterids.length){
		        	syncFlag = true;
				}else if(!Arrays.equals(bookchapterids, info.chapter_ids)){
					syncFlag = true;
				}else
		        	syncFlag = false;
		        
		        if(syncFlag)
		        {
		        	Log.v("yangll", " syncFlag ");
		        	//同步 章节
		        	List<ReadChapter> tempchapters = DatabaseHelper.getInstance()
		    				.getTangYuanDatabase().getReadChapterDao()
		    				.findByBookId(book.getId());
		        	
		        	Log.v("yangll", "db sync size ="+tempchapters.size());
		        	
		    		// Records whether the book had any local chapters before this sync. This
		    		// choice decides between direct insert and merge, and later whether the
		    		// reloaded rows are flagged.
		    		int chapterCount = tempchapters==null?0:tempchapters.size();
		    		//直接保存 远程获取章节内容到数据库
		        	if(chapterCount==0)
		        	{
		        		// First sync for this book: every server chapter is stored as sent and
		        		// flagged with local update 1, which makes the load methods fetch its
		        		// content from the network.
		        		this.chapters.clear();
		        		for (ReadChapter chapter : info.chapters) {
		        			chapter.LoadType = 65600;
	    					chapter.setLocalUpdate(1);
	    				}
		        		this.chapters.addAll(info.chapters);
		        		insertChapter(this.chapters);
		        	}else
		        	{
		        		// Merge: an existing row with the same id takes the server's name, order
		        		// and timestamp, and its downloaded content directory is deleted so the
		        		// next local check finds no file. Server chapters with no matching row are
		        		// appended.
		        		this.chapters.clear();
		        		this.chapters.addAll(tempchapters);
		        		for (ReadChapter modifychapter : info.chapters) {
		        			boolean isExist = false;
		        			for (ReadChapter chapter : tempchapters) {
		        				if(modifychapter.getChapterId().equals(chapter.getChapterId())){
		        					chapter.setChapterName(modifychapter.getChapterName());
		        					chapter.setOrderValue(modifychapter.getOrderValue());
		        					chapter.setTimeStamp_value(modifychapter.getTimeStamp_value());
		        					FileUtil.deleteFiles(new File(PathUtil.getBookChapterDir(bookID, chapter.getChapterId())));
		        					isExist = true;
			    					break;
			    				}
		    				}
	    					if(!isExist){
	    						this.chapters.add(modifychapter);
	    					}
		    				
		    			}
		        		if(this.chapters.size()>0){
		        			insertChapter(this.chapters);
		        		}
		        	}
		        	if(info.chapter_ids!=null&&info.chapter_ids.length>0){
		        		//保存章节id
		        		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().deleteChapters(book.getId(), info.chapter_ids);
		        		book.setChapterids(info.chapter_ids.toString());
		        	}
		        	
		        	// The list is rebuilt from the database so that it follows the stored rows
		        	// after the insert and delete, not the in-memory mix of old and new objects.
		        	this.chapters.clear();
		        	tempchapters.clear();
		        	
		        	//从数据库获取章节来显示
		        	List<ReadChapter> tc =DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().findByBookId(book.getId());
		        	
		        	// Only when the table was empty before this sync are the reloaded rows flagged
		        	// for network loading. In the merge case the flags come from the database.
		        	boolean isnetload = chapterCount ==0?true:false;
		    		for (ReadChapter c : tc) {
		    			c.LoadType = 65600;
		    			if(isnetload){
		    				c.setLocalUpdate(1); //更新章节标记 为 远程章程
		    			}
		    		}
		    		this.chapters.addAll(tc);
		    		// If ids repeat, the last match wins. With no match the index is unchanged,
		    		// which is 0 after setBook.
		    		if (lastReadChapterID != null && !lastReadChapterID.equals("")) {
						int i = 0;
						for (ReadChapter chapter : this.chapters) {
							String tempChapterID = chapter.getChapterId();
							if (lastReadChapterID.equals(tempChapterID)) {
								curChapterIndex = i;
							}
							i++;
						}
		    		}
		    		// Stored so that the next sync request sends this server date.
		    		book.setLastDirectorySyncDate(info.syncServerDate);
		    		book.setChaperCount(this.chapters.size());
		    		// Joins the ids with commas and no trailing comma, for example 11, 12, 13
		    		// gives "11,12,13". This is the string split at the next sync.
		    		StringBuffer sb = new StringBuffer();
		    		int cs = this.chapters.size();
		    		for (int i=0;i<cs;i++) {
		    			ReadChapter c = this.chapters.get(i);
		    			if(i==cs-1)
		    			{
		    				sb.append(c.getChapterId());
		    			}else{
		    				sb.append(c.getChapterId()+",");
		    			}
		    			
		    		}
		    		book.setChapterids(sb.toString());
		    		
		    		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
		    		
		        }else
		        {
		        	//直接从数据库获取章节
					List<ReadChapter> chapters = readlocalChapter(book.getId());
					this.chapters.clear();
					this.chapters.addAll(chapters);
		        }
	    	}else
	    	{
	    		//直接从数据库获取章节
	    		List<ReadChapter> chapters = readlocalChapter(book.getId());
				this.chapters.clear();
				this.chapters.addAll(chapters);
	    	}
	    	
	    	// Preloads the chapters around curChapterIndex on this thread, with isPreview already
	    	// false.
	    	if(isload)
	    	{
	    		loadOtherChapter(isPreview);
	    	}
		}catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = 1048582;
			MessageManager.getInstance().broadcast(msg);
		}	
	}
	
	/**
	 * Returns the handler's own list object, which later syncs, setBook and destroy clear and
	 * refill.
	 */
	public ArrayList<ReadChapter> chapters(){
		return chapters;
	}
	
	/**
	 * //同步章节(只返回实体，不加载章节)
	 */
	public ArrayList<ReadChapter> startsyncChapter(){
		// Fills and returns a new list and leaves the chapters field untouched, though
		// curChapterIndex, lastReadChapterID and the book are still updated. It syncs only when
		// the server sent changed chapters, tolerates a missing BookSync, and has no catch, so
		// exceptions reach the caller. It returns an empty list when offline or when nothing
		// changed.
		ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
		isPreview = false;
    	String bookID = book.getId();
    	
    	boolean isNetOk = AndroidUtils.isOnline(context);
    		    	
    	lastReadChapterID = book.getLast_read_chapterid();
		
		Map<String, Long> params = new HashMap<String, Long>();
		params.put(book.getId()+"",book.getLastDirectorySyncDate());
    	
    	if(isNetOk){
			Map<String, BookSync> updateInfos = new ReadJAOImpl().getUpdateInfo(params);
			BookSync info = updateInfos.get(book.getId());
	        
	        // Unlike the field-filling sync, a difference in the id lists alone does not trigger
	        // the merge here.
	        if(info!=null&&info.chapters!=null&&info.chapters.size()>0)
	        {
	        	//同步 章节
	        	List<ReadChapter> tempchapters = DatabaseHelper.getInstance()
	    				.getTangYuanDatabase().getReadChapterDao()
	    				.findByBookId(book.getId());
	        	
	    		int chapterCount = tempchapters==null?0:tempchapters.size();
	    		//直接保存 远程获取章节内容到数据库
	        	if(chapterCount==0)
	        	{
	        		chapters.clear();
	        		for (ReadChapter chapter : info.chapters) {
	        			chapter.LoadType = 65600;
    					chapter.setLocalUpdate(1);
    				}
	        		chapters.addAll(info.chapters);
	        		insertChapter(chapters);
	        	}else
	        	{
	        		chapters.clear();
	        		chapters.addAll(tempchapters);
	        		for (ReadChapter modifychapter : info.chapters) {
	        			boolean isExist = false;
	        			for (ReadChapter chapter : tempchapters) {
	        				if(modifychapter.getChapterId().equals(chapter.getChapterId())){
	        					chapter.setChapterName(modifychapter.getChapterName());
	        					chapter.setOrderValue(modifychapter.getOrderValue());
	        					chapter.setTimeStamp_value(modifychapter.getTimeStamp_value());
	        					String chapterPath = PathUtil.getBookChapterDir(bookID, chapter.getChapterId());
	        					FileUtil.deleteFiles(new File(chapterPath));
	        					isExist = true;
		    					break;
		    				}
	    				}
    					if(!isExist){
    						chapters.add(modifychapter);
    					}
	    				
	    			}
	        		if(chapters.size()>0){
	        			insertChapter(chapters);
	        		}
	        		
	        	}
	        	// Unlike the field-filling sync, the book's comma-joined id string is not
	        	// rewritten here.
	        	if(info.chapter_ids!=null&&info.chapter_ids.length>0){
	        		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().deleteChapters(book.getId(), info.chapter_ids);
	        	}
	        	
	        	chapters.clear();
	        	tempchapters.clear();
	        	
	        	//从数据库获取章节来显示
	        	List<ReadChapter> tc =DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().findByBookId(book.getId());
	        	
	        	boolean isnetload = chapterCount ==0?true:false;
	    		for (ReadChapter c : tc) {
	    			c.LoadType = 65600;
	    			if(isnetload){
	    				c.setLocalUpdate(1); //更新章节标记 为 远程章程
	    			}
	    		}
	    		chapters.addAll(tc);
	    		if (lastReadChapterID != null && !lastReadChapterID.equals("")) {
					int i = 0;
					for (ReadChapter chapter : chapters) {
						String tempChapterID = chapter.getChapterId();
						if (lastReadChapterID.equals(tempChapterID)) {
							curChapterIndex = i;
						}
						i++;
					}
	    		}
	    		// Sync date and chapter count are saved with the book even though its id string is
	    		// left as it was.
	    		book.setLastDirectorySyncDate(info.syncServerDate);
	    		book.setChaperCount(chapters.size());
	    		
	    		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
	    		
	        }
    	}
		return chapters;
	}
	
	/**
	 * 章节同步
	 */
	public synchronized void startsyncPreview(){
		// Does nothing unless setReadDataHandler was called first. The book id must parse as a
		// long, and a NumberFormatException is not caught. The position comes from
		// getLastChapterId, matched against each manuscript record's id.
		isPreview = true;
    	
    	if(this.dataHandler!=null)
    	{
    		//从数据库获取手稿章节
    		List<WriteChapter> chapterAuthors = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalBookId(Long.parseLong(book.getId()));
    		
    		lastReadChapterID = book.getLastChapterId();
    		
    		chapters.clear();
    		int i=0;
    		for (WriteChapter chapterA : chapterAuthors) {
				if (lastReadChapterID != null && lastReadChapterID.equals(chapterA.getId() + "")) {
					curChapterIndex = i;
				}
				// Each manuscript record is turned into a ReadChapter by the data handler, keeping
				// the record order from the DAO.
				chapters.add(dataHandler.ChapterAutherToChapter(chapterA));
				i++;
			}
    	}
	}
	
	private void insertChapter(ArrayList<ReadChapter> chapters){
		// Sorts the given list in place by the book's order type before saving it, so the caller's
		// list also ends up sorted. An empty list writes nothing.
		int orderType = book.getOrder_type();
		if (chapters.size() > 0) {
			BusinessHandler._quickSort(chapters, orderType);
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().insertOrUpdateServerChapterList(chapters);
		}
	}
	
	
	/**
	 * 从数据库查询章节，同时 获取 上一次阅读章节索引值， 并进行排序
	 */
	public List<ReadChapter> readlocalChapter(String bookid){
		
		
		// Sets curChapterIndex from the order the DAO returns, resets every chapter's LoadType to
		// 65600, then sorts by the book's order type.
		List<ReadChapter> chapters = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().findByBookId(bookid);
		
		int i=0;
		for (ReadChapter chapter : chapters) {
			String tempChapterID = chapter.getChapterId();
			if (lastReadChapterID != null && lastReadChapterID.equals(tempChapterID)) {
				curChapterIndex = i;
			}
			chapter.LoadType = 65600;
			i++;
		}
		BusinessHandler._quickSort((ArrayList<ReadChapter>) chapters, book.getOrder_type());
		return chapters;
	}
	
	
	public ReadChapter getCurChapter()
	{
		// Returns null on an empty list instead of throwing.
		return chapters.size()>0?chapters.get(curChapterIndex):null;
	}
	
	public ReadChapter getNextChapter()
	{
		// Increments and then clamps to the last index. With 5 chapters at index 4, the index
		// becomes 5, is clamped back to 4, and the same chapter is returned. havNextChapter is
		// false at that point.
		curChapterIndex++;
		if(curChapterIndex >= chapters.size())
			curChapterIndex =chapters.size()-1;
		return chapters.get(curChapterIndex);
	}
	
	public ReadChapter getPreChapter()
	{
		// Index 1 goes to 0 and returns the first chapter. Index 0 goes to -1, is clamped to 0,
		// and returns the first chapter again.
		curChapterIndex--;
		if(curChapterIndex <=0)
			curChapterIndex = 0;
		return chapters.get(curChapterIndex);
	}
	
	public boolean havNextChapter()
	{
		return curChapterIndex < (chapters.size()-1);
		
	}
	
	public boolean havPreChapter()
	{
		return curChapterIndex > 0;
	}
	
	/**
	 * 获取章节总数
	 * 
	 * @return
	 */
	public int getChapterCount() {
		return chapters.size();
	}
	
	/**
	 * 获取当前章节索引
	 */
	public int getChapterCurIndex() {
		return curChapterIndex;
	}
	
	public boolean isFinish(){
		return book.isFinished();
	}
	
	/**
	 * Matches on chapter id, whatever the parameter name says. A hit also moves curChapterIndex to
	 * that chapter, and a miss returns null and leaves the index unchanged.
	 */
	public ReadChapter getChapter(String chapterIndex){
		ReadChapter chapter=null;
		int index =0;
		for (Iterator<ReadChapter> iterator = chapters.iterator(); iterator.hasNext();) {
			chapter=iterator.next();
			if(chapter.getChapterId().equals(chapterIndex)){
				curChapterIndex = index;
				return chapter;
			}
			index++;
		}
		chapter = null;
		return chapter;
	}
	
	
	/**
	 * 加载当前章节
	 */
	public synchronized ArrayList<Part> loadCurChpater(ReadChapter chapter,boolean isPreview)
	{
		// Source order outside preview: flagged and online uses the network, otherwise an existing
		// content file, otherwise the network if online. With none of these, parts stay null and
		// LoadType is set to 65568. In preview, parts are built only if localLoad ends with
		// LoadType 65552. A caught checked exception returns null, and outside preview it also
		// sets 65568. Unchecked exceptions are not caught.
		boolean isNetOk = AndroidUtils.isOnline(context);
		ArrayList<Part> parts = null;
		boolean issuccess = false;
		
		try {
			
			if(isPreview)
			{
				localLoad(chapter,isPreview);
				boolean isok = chapter.LoadType ==65552;
				if(isok)
				{
					parts =PartMangager.createPart(chapter);
				}
			}else
			{
				boolean isok = false;
				if(chapter.getLocalUpdate()==1&&isNetOk)
				{
					//远程获取
					netload(chapter);
					isok =true;
				}else if(PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId()))
				{
					localLoad(chapter,isPreview);
					isok =true;
					
				}else if(isNetOk)
				{
					//远程获取
					netload(chapter);
					isok =true;
				}
				if(isok)
				{
					parts =PartMangager.createPart(chapter);
				}
				chapter.LoadType = isok?65552:65568;
				
			}
			
			
			
			issuccess =true;
		} catch (ErrorMsgException e) {
		}catch (TokenIdExpiredException e) {
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		
		if(!issuccess&&!isPreview)
		{
			chapter.LoadType = 65568;
		}

		return parts;
	}
	
	public void loadOtherChapter(boolean isPreview,ArrayList<ReadChapter> chapters,ReadChapter chapter,LoadFinishListener listener){

		// The window covers the chapter and up to two after it, then up to three before it. For
		// index 5 in 7 chapters that is 5, 6 forward (end clamped to 7) and 2, 3, 4 back. A
		// chapter not in the list gives index -1 and nothing is loaded.
		int index =chapters.indexOf(chapter);
		int count = chapters.size();
		ArrayList<ReadChapter> needload = new ArrayList<ReadChapter>();
		if(index>=0&&count>0){
			int endChaptIndex = index + 3;
			endChaptIndex = endChaptIndex > count ? count : endChaptIndex;
			List<ReadChapter> subchapters = chapters.subList(index, endChaptIndex);
			setloadchapters(needload,subchapters);
			endChaptIndex = index - 3;
			endChaptIndex = endChaptIndex < 0 ? 0 : endChaptIndex;
			List<ReadChapter> preList = chapters.subList(endChaptIndex, index);
			setloadchapters(needload,preList);
		}
		for (ReadChapter rc : needload) {
			// Each chosen chapter is handed to the offline download task with the caller's
			// listener.
			loadtask.startLoadChapter(isPreview, rc, listener);
		}
	}

	public void loadChapter(boolean ispreview,ReadChapter chapter,LoadFinishListener listener){
		loadtask.startLoadChapter(ispreview, chapter, listener);
	}
	
	public void loadOtherChapter(boolean isPreview){
		 ArrayList<ReadChapter> needload = new ArrayList<ReadChapter>();
		 // Same window as the listener form, centred on curChapterIndex. Here the chapters are
		 // loaded on the calling thread with the same source order as loadCurChpater, and no parts
		 // are built.
		 int chaptCount = chapters.size();
		 if(curChapterIndex>=0&&chaptCount>0)
		 {
			int endChaptIndex = curChapterIndex +3;
	 		endChaptIndex = endChaptIndex>chaptCount?chaptCount:endChaptIndex;
	 		List<ReadChapter> subchapters = chapters.subList( curChapterIndex,endChaptIndex);
	 		setloadchapters(needload,subchapters);
	 		
	 		endChaptIndex = curChapterIndex -3;
	 		
	 		endChaptIndex=endChaptIndex<0?0:endChaptIndex;
	 		List<ReadChapter> preList = chapters.subList(endChaptIndex,curChapterIndex);
	 		setloadchapters(needload,preList);
		 }
		 // Network state is checked once for the whole batch, not per chapter.
		 boolean isNetOk = AndroidUtils.isOnline(context);
		 
		 for (ReadChapter chapter : needload) {
				boolean issuccess =false;
			try
			{
				if(isPreview)
				{
					
					localLoad(chapter,isPreview);
					
				}
				else{
					
					boolean isok = false;
					if(chapter.getLocalUpdate()==1&&isNetOk)
					{
						netload(chapter);
						isok=true;
					}else if(PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId()))
					{
						localLoad(chapter,isPreview);
						isok=true;
					}else if(isNetOk){
						netload(chapter);
						isok=true;
					}
					chapter.LoadType = isok?65552:65568;
				}
				issuccess =true;
			} catch (ErrorMsgException e) {
			}catch (TokenIdExpiredException e) {
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			
			// A failed load outside preview is marked 65568 so the next window pass picks it
			// again.
			if(!issuccess&&!isPreview)
			{
				chapter.LoadType = 65568;
			}
	 	}
	}
	
	private void setloadchapters(ArrayList<ReadChapter> needload,List<ReadChapter> subchapters){
		// Skips chapters whose LoadType is already 65552 or 65584, so a repeated call does not
		// queue them twice. In preview every other chapter is queued, with 65584 if its preview
		// file exists and 65600 if not. Outside preview, a content file that has already parsed
		// lines is marked 65552 and left out. A file with no parsed lines, or no file at all, is
		// marked 65584 and queued.
		for (Iterator iterator = subchapters.iterator(); iterator.hasNext();) {
			ReadChapter readChapter = (ReadChapter) iterator.next();
			if(readChapter.LoadType!=65552&&readChapter.LoadType!=65584)
			{
				if(isPreview)
				{
					if(readChapter.previewFileIsExist())
					{
						readChapter.LoadType =65584;
						needload.add(readChapter);
					}else
					{
						readChapter.LoadType =65600;
						needload.add(readChapter);
					}
				}else
				{
					if(readChapter.LoadType!=65584)
					{
						if(PathUtil.isBookChapterContentFileExist(readChapter.getBookId(), readChapter.getChapterId()))
						{
							if(readChapter.getChapterLines().size()==0)
							{
								readChapter.LoadType = 65584;
								needload.add(readChapter);
							}else
							{
								readChapter.LoadType =65552;
							}
						}else
						{
							readChapter.LoadType = 65584;
							needload.add(readChapter);
						}
					}
				}
				
			}
		}
	}
	
	private void localLoad(ReadChapter chapter,boolean isPreview) throws MalformedURLException, IOException{
		// Preview: an existing preview file is parsed directly. Otherwise the manuscript content
		// is downloaded to a path built from the numeric chapter and book ids and then parsed. An
		// ErrorMsgException there sets 65568 and returns before 65552 can be set. Parse and IO
		// exceptions go to the caller.
		if(isPreview){
			if(chapter.getPreviewFile()!=null&&chapter.getPreviewFile().exists())
			{
				TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
			}else{
				String chapterPath = PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()), Long.parseLong(chapter.getBookId()));
				try {
					WriteChapterJAOImpl.getInstance().getContent(chapter.getHtmlUrl(), chapterPath);
					TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
				} catch (ErrorMsgException e) {
					chapter.LoadType = 65568;
					return;
				}
				
			}
		}else{
			// Outside preview this only reads the already downloaded content file, with the same
			// reader and argument 2 that netload uses.
			TyHtmlPraser.readChapt(chapter,2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
		}	
		chapter.LoadType = 65552;
	}

	private void netload(ReadChapter chapter) throws ErrorMsgException, TokenIdExpiredException, MalformedURLException, IOException{
		// Downloads content.xhtml into the chapter's directory, parses it, then sets
		// local_update_flag to 0 in the database. The stored row then no longer points to the
		// network, and later loads use the local file.
		String bookChapterDir = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
		new ReadJAOImpl().downLoadChatper(chapter,bookChapterDir,"content.xhtml");
		TyHtmlPraser.readChapt(chapter,2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
		chapter.LoadType = 65552;
		
		Map<String, Object> newdata = new HashMap<String, Object>();
		newdata.put("local_update_flag", 0);
		String where="id= "+chapter.getChapterId();
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata, where);
		
		
	}
	
	public void destroy(){
		// Clearing bh makes the next getbookHandler call build a new instance. The list is cleared
		// in place, so a caller still holding it from chapters() sees it empty, while book,
		// dataHandler and loadtask stay set.
		bh=null;
		context=null;
		lastReadChapterID ="";
		curChapterIndex=0;
		chapters.clear();
		
		Log.v("yangll", "destroy");
	}
	
	

}

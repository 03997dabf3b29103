/*
 * Holds the reading state of a whole book: the ordered chapter list, the current chapter and page
 * index, and a map from chapter id to that chapter's paginated parts. initBook must run first. It
 * fills the chapter list from the database, the local store or a sync, restores the saved position
 * through setProgress, and starts background pagination and re-syncing. Chapter loading is handed
 * to TyBookHandler, whose results come back through PreLoadListener and are announced with local
 * broadcasts. The navigation methods move chapterindex and partindex and use Integer.MIN_VALUE and
 * Integer.MAX_VALUE as placeholder part indexes for neighbouring chapters that are still loading,
 * and createPageView turns each part into the matching view.
 */
package com.lordalio.module.reader.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.BookEndRecommendPageView;
import com.lordalio.module.reader.base.ChapterEndTransitPageView;
import com.lordalio.module.reader.base.PageView;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.reader.base.ReadingInitData;
import com.lordalio.module.reader.base.ReadingPageView;
import com.lordalio.module.reader.handle.ReadDataHandler;
import com.lordalio.module.reader.handle.TyBookHandler;
import com.lordalio.module.reader.readpage.LoadFinishListener;
import com.lordalio.module.reader.readpage.NotifyPageListener;
import com.lordalio.util.SystemSleepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//数据管理类，管理整本书的数据
public class BookManager {
	
     /**
      * Kinds of page a PagePart can be. createPageView maps PAGE and LOADING to a ReadingPageView,
      * RECENT to a chapter-end transit view, BOOKLAST to a book-end recommendation view, and FAIL
      * to a ReadingPageView built with the extra argument 2.
      */
     public enum PAGETYPE{PAGE,LOADING,RECENT,BOOKLAST,FAIL};
    
	Context ctx=null;
   
    ArrayList<ReadChapter> chapters=new ArrayList<ReadChapter>();//目录数据
    
    ReadChapter curChapter;
    int chapterindex;//章节索引
    /**
     * Id of curChapter and the key used for every lookup of the current chapter's pages in
     * chapterParts, so it must change together with curChapter and chapterindex.
     */
    String curchapterid;
    int partindex;//分页索引
    
    ReadBook sbook;
    
    TyBookHandler bookHandler= null;
    ReadDataHandler dataHandler = null;
    TangYuanSharedPrefUtils sharedPrefUtil = null;

    /**
     * Only chapters whose pagination has finished have an entry. getType treats a missing key as
     * still loading and an empty list as a failed load. The lists built in this class end with an
     * extra RECENT or BOOKLAST part after the text pages.
     */
    HashMap<String,ArrayList<Part>> chapterParts=new HashMap<String,ArrayList<Part>>(5);//分页后的内容 <chapterid,parts>
    LoadFinishListener listener=null;
    NotifyPageListener notifylistener=null;
    boolean isnext=false;
    boolean ispreview=false;
    /**
     * Zero-length array used only as a monitor. It guards iteration and replacement of chapters
     * across the sync thread, the background pagination tasks and setProgress.
     */
    byte[] lock=new byte[0];
    public BookManager(Context context,ReadBook book){
    		ctx=context;
    		bookHandler=TyBookHandler.getbookHandler(context);
    		dataHandler = new ReadDataHandler();
    		bookHandler.setReadDataHandler(dataHandler);
    		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
    		// Receives the chapter-load results of every loadOtherChapter and loadChapter call
    		// made from this class.
    		listener=new PreLoadListener();
    		sbook = book;
	}
    /**
     * Fills chapters and the starting position for book. Throws ErrorMsgException when a first
     * chapter sync returns nothing, and NullPointerException when the book details cannot be
     * fetched or no chapters remain.
     */
    public void initBook(ReadBook book,boolean preview) throws ErrorMsgException{
    	ispreview=preview;

        // Runs in the background and does not block. Its outcome is surfaced only as a toast on
        // failure.
        syncChaptersInfo(book.getId());
    	
    	//没有书的信息,加载书ID的详情
    	if(book.getAuthor()==null){
    			try {
    				book = new ReadJAOImpl().bookInfo(book.getId());
    				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
				} catch (ErrorMsgException e) {
					// A fetch failure is rethrown as a NullPointerException with a message, the
					// same exception type as the empty-chapter case below.
					throw new NullPointerException("书信息获取失败");
				}
    		}
    	
    	chapters.clear();
		sbook = book;
    	bookHandler.setBook(book);
    	
    	boolean issync=false;
    
    	if(preview){
    		String id=book.getLast_read_chapterid();
    		// The book id must be numeric, because Long.parseLong throws NumberFormatException
    		// otherwise.
    		List<WriteChapter> chapterAuthors = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalBookId(Long.parseLong(book.getId()));
    		int size=chapterAuthors.size();
    		int readindex=-1;
    		for(int i=0;i<size;i++){
    			WriteChapter chapterA = chapterAuthors.get(i);
    			if(id!=null&&id.equals(chapterA.getId()+"")){
    				// readindex is taken from the order of the stored rows and mapped to
    				// chapterindex after the sort below.
    				readindex=i;
    			}
    			ReadChapter c=dataHandler.ChapterAutherToChapter(chapterA);
    			chapters.add(c);
    		}
    		// The last-read chapter is kept as an object so it can be found again after the sort.
    		// If no row matched, chapterindex keeps its previous value, which is 0 on a new
    		// manager.
    		ReadChapter lastread=readindex>=0?chapters.get(readindex):null;
    		BusinessHandler._quickSort(chapters,book.getOrder_type());
    		if(lastread!=null) chapterindex=chapters.indexOf(lastread);
    		curChapter=chapters.get(chapterindex);
    		curchapterid=curChapter.getChapterId();
    		
    		// Loads the current chapter on this thread and starts from its first page. Other
    		// chapters are requested afterwards and reported to listener.
    		ArrayList<Part> parts=bookHandler.loadCurChpater(curChapter, preview);
    		partindex=0;
    		if(parts!=null){
    			chapterParts.put(curChapter.getChapterId(), parts);
    		}
    		bookHandler.loadOtherChapter(preview,chapters,curChapter, listener);

     	}
    	else{
    		    		
    		List<ReadChapter> localchapters= bookHandler.readlocalChapter(book.getId());
    		chapters.addAll(localchapters);
    		if(localchapters==null||localchapters.size()==0){
    			// The sync runs on this thread only when nothing is stored locally. issync then
    			// suppresses the background re-sync further down.
    			ArrayList<ReadChapter> tc=bookHandler.startsyncChapter();
    			issync=true;
    			if(tc.size()<=0){
    				throw new ErrorMsgException("章节同步失败");
    			}
    			chapters.addAll(tc);
    		}
    		
    		setProgress(book);
    	}
    	if(!preview){
    		//更新最近阅读时间，和未读章节数
    		sbook.setLastreadtime(System.currentTimeMillis()/1000);
    		sbook.setUpateread(0);
    		sbook.setIsupdate(0);
    		// book and sbook are the same object here, because sbook was assigned from book above.
    		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
    		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunread(book.getId());
    		SystemSleepUtils.setSystemSleepTime(ctx);
    	}
    	
    	if(getChapters().size()==0){
    		throw new NullPointerException("无章节数据");    		
    	}
    	
    	
		// Re-syncs the chapter list on a separate thread while reading starts on the existing
		// list.
		if(!issync&&!preview){//如果不是刚刚同步的章节，则等同步完再比较
			new Thread(){
    			@Override
    			public void run(){
    				synchronized(lock){
    					ArrayList<ReadChapter> n_chapters= bookHandler.startsyncChapter();
    	    			//如果有重新匹配同步的章节，重新匹配每一个章节的状态
	    				for(ReadChapter c:n_chapters){
	    					for(ReadChapter c2:chapters){
	    						if(c.getChapterId().equals(c2.getChapterId())){
	    							c.LoadType=c2.LoadType;
	    							c.setLocalRead(c2.getLocalRead());
	    							c.setLocalUpdate(c2.getLocalUpdate());
	    							if(c2.getChapterLines().size()>0) c.putChapterLines(c2.getChapterLines());	    							
	    						}
	    					}
	    				}
	    				
	    				// An empty sync result keeps the old list. Otherwise the field is replaced
	    				// and a broadcast of type 3 is sent. chapterindex is not recomputed
	    				// against the new list.
	    				if(n_chapters.size()>0){
	    					chapters=n_chapters;
	    	    			Intent intent=new Intent("lordalio.reading.context.downloaded");
	    	        		intent.putExtra("type", 3);
	    	        		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	    				}	
	    			}
    			}
	    	}.start();
		}
    	
    }
    
    
    
    /**
     * Fire-and-forget fetch of chapter info for bookid. The string passed to execute is ignored.
     */
    public void syncChaptersInfo(final String bookid) {
    	new AsyncTask<String, Integer, Boolean>() {

			String msg = null; 
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					new ReadJAOImpl().getChaptersInfo(bookid);
				} catch (ErrorMsgException e) {
					msg = e.getErrorMsg();
					return false;
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// A failed fetch shows the exception's message, and success is silent.
				if (!result) {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute("");
	}
    
    
    
    /**
     * Restores the saved reading position, paginates the current chapter on this thread, then
     * paginates every other chapter that already has lines in the background.
     */
    private synchronized void setProgress(ReadBook book) {
        //设置阅读进度
    	String progress = sharedPrefUtil.getReadProgress(book.getId());
    	String chapterid=null;
    	int line=0;
        if (progress.length()>0) {
        	int i = progress.indexOf("|");
        	chapterid = progress.substring(0,i);
        	line = Integer.parseInt(progress.substring(i+1,progress.length()));
        }
        
        //只有在第一次打开时才会遇到为空的情况
        synchronized(lock){
	        // An id that is not in the list leaves chapterindex unchanged.
	        if(chapterid!=null){
	        	int index=0;
		    	for(ReadChapter chapter:chapters){
		    		if(chapter.getChapterId().equals(chapterid)){
		    			this.chapterindex=index;
		    			break;
		    		}
		    		index++;
		    	}        		
	        }
	        		
	        curChapter=chapters.get(chapterindex);
			curchapterid=curChapter.getChapterId();
        }
        
        
        ArrayList<Part> parts=bookHandler.loadCurChpater(curChapter, ispreview);
        
    	// Picks the first part whose line range contains line. If none does, index ends at
    	// parts.size() and is clamped to the last part, e.g. 3 parts give index 2, and an empty
    	// list gives 0.
    	if(parts!=null){
    		int index=0;
            for(Part part:parts){
            	PagePart npart = (PagePart)part;
            	if(npart.startline<=line&&npart.endline>=line){
            		break;
            	}
            	index++;
            }
    		if(index>=parts.size()){
    			index=index-1<0?0:index-1;
    		}
    		partindex=index;
    		
    		// Appends the chapter-end part after the text pages, numbered with the count of text
    		// pages. chapterParts is updated only afterwards, so unless the chapter already had an
    		// entry, ishavnext sees no pages, counts this as the last part, and the type depends
    		// only on whether this is the last chapter.
    		PagePart part=new PagePart(curChapter);
        	part.index=parts.size();
        	
    		if(ishavnext()){
    			part.type=PAGETYPE.RECENT;
    		}else{
    			part.type=PAGETYPE.BOOKLAST;
    		}
        	parts.add(part);

        	chapterParts.put(curChapter.getChapterId(), parts);
    	}
    	// Runs outside the synchronized method's monitor and takes lock for the whole loop over
    	// chapters.
    	new AsyncTask<String, Integer, Boolean>(){
			@Override
			protected Boolean doInBackground(String... params) {
				synchronized (lock) {
					for(ReadChapter c:chapters){
	    			c.LoadType=65600;//设置加载请求状态,如果请求了，就在状态中加上request,非第一次请求下，不再重新请求
	        		if(c.getChapterLines().size()>0){        			
	        			ArrayList<Part>  parts=PartMangager.createPart(c);
	        			PagePart part=new PagePart(c);
	        			part.index=parts.size();
	        			// Asks the activity's manager, not this instance, whether the chapter is
	        			// the last one.
	        			part.type=ReadMainActivity.getinstance().getBookManager().isLastChapter(c)?PAGETYPE.BOOKLAST:PAGETYPE.RECENT;
	        			parts.add(part);
	        			chapterParts.put(c.getChapterId(), parts);
	        			
	        			//通知画流结束
	                	Intent intent=new Intent("lordalio.reading.context.downloaded");
	                	intent.putExtra("type", 2);
	                	intent.putExtra("data", c.getChapterId()+"");
	            		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	        		}
				}
				}
        		// Called after the loop and outside lock, once every chapter with lines is
        		// paginated.
        		bookHandler.loadOtherChapter(ispreview,chapters,curChapter, listener);
				
				return null;
			}
        	
        }.execute("");

    }
    
    
    /**
     * Returns the live list. The sync thread in initBook may assign a new list, so a reference
     * held by a caller can become stale.
     */
    public ArrayList<ReadChapter> getChapters(){
    	return chapters;
    }
    public ReadChapter getCurChapter(){
    	return curChapter;
    }
    
    public void setNotifyPageListener(NotifyPageListener listener){
    	this.notifylistener=listener;
    }
    
    public int getChapterCount(){
    	return chapters.size();
    }
    /**
     * Stores the pages of each loaded chapter, retypes the book's final page, notifies
     * notifylistener for the current chapter, and broadcasts type 2 with the chapter id.
     */
    class PreLoadListener implements LoadFinishListener{
		@Override
		public void loadfinish(Part f, ReadChapter c, ArrayList<Part> parts) {
		}
		@Override
		public void loadfinish(ReadChapter chapter, ArrayList<Part> parts) {
			// indexOf gives -1 for a chapter that is not in the current list, e.g. after the list
			// was replaced.
			int index=chapters.indexOf(chapter);
			int cindex=chapters.indexOf(curChapter);
			int count=chapters.size();
			// Only the last part of the final chapter is retyped, and only when the chapter has
			// parts.
			if(index==count-1&&parts!=null&&parts.size()>0){
				PagePart p=(PagePart) parts.get(parts.size()-1);
				if(!ispreview){//如果是预览模式，每一章就是单独的一页			
					p.type=PAGETYPE.BOOKLAST;
				}else{
					p.type=PAGETYPE.PAGE;
				}
				
			}
			
			//请求下一章时候如果是同步的通知
			if(index==cindex){
				// Both branches store the parts, but only the current chapter also calls
				// notifylistener.
				if(parts!=null)   chapterParts.put(chapter.getChapterId(), parts);
				if(notifylistener!=null) notifylistener.handlerfinish(chapter);
			}else{
				if(parts!=null) chapterParts.put(chapter.getChapterId(), parts);
			}
			
        	//通知画流结束
        	Intent intent=new Intent("lordalio.reading.context.downloaded");
        	intent.putExtra("type", 2);
        	intent.putExtra("data", chapter.getChapterId()+"");
    		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		}
    }
    
    //获得类型
    public PAGETYPE getType(int dir){
    	// Returns the type of the current page, and as a side effect may move to the neighbouring
    	// chapter when the position sits on a chapter's first or last part.
    	if(curChapter.LoadType==65568) return PAGETYPE.FAIL;//所有章节都请求失败
    	ArrayList<Part> parts=chapterParts.get(curchapterid);
    	if(parts==null) return PAGETYPE.LOADING;//还在加载
    	else if(parts.size()==0)  return PAGETYPE.FAIL;//该章节请求数据失败
    	else{	    	
    		if(ispreview){
    			// dir 4 moves to the previous chapter in preview mode but to the next chapter
    			// otherwise.
    			if(dir==4){
            		if(isRealfirstPart()){    				
        				updatePreviousChapter();
            		}        			
        		}else{
            		if(isRealLastPart()){
        				updateNextChapter();
            		} 
        		}
        		return PAGETYPE.PAGE;
    		}else{
    			if(dir==4){
    				if(isRealLastPart()){
        				updateNextChapter();
            		}
    			}else{
            		if(isRealfirstPart()&&!isfirstChapter()){
            			updatePreviousChapter();
            		}
    			}
    				 			 
    			// This is the type of the part at partindex, whose chapter may have just changed
    			// above.
    			return getcur().type;//判断这个章节的类型，如果是最后一页，判断书的最后一话，最后一话显示推荐页 
    		}
    	} 
    }
    //是否有后一页
    public boolean ishavnext(){
    	// True unless the position is on the last part of the last chapter, e.g. partindex 2 of 3
    	// parts in a middle chapter gives true.
    	return !isRealLastPart()||!isLastChapter();
    	
    }
    //是否有前一页
    public boolean ishavpre(){
    	return !isRealfirstPart()||!isfirstChapter();
    }

	
//切换下一章节
    public void updateNextChapter(){
    	// Clamped to the last chapter, so calling this on the last chapter reloads that chapter
    	// and resets to its first page.
    	chapterindex++;
    	if(chapterindex>=getChapterCount()) chapterindex=getChapterCount()-1;
    	updateCurChapter();//更新当前进度章节
    	partindex=0;
    }
    //切换上一章节
    public void updatePreviousChapter(){
    	chapterindex--;
    	if(chapterindex<0) chapterindex=0;
    	updateCurChapter();
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	if(pagepart!=null){
    		// If the previous chapter has no stored pages, partindex keeps its old value.
    		partindex=pagepart.size()-1;
    	}
    	  
    }

    
    
    //获得当前前一个章节的最后一个分页
    public PagePart updatePreviousChapter(int chapterindex){
    	// Reads the neighbouring chapter without changing chapterindex or partindex, because the
    	// parameter shadows the field. At chapter 0 it returns chapter 0's own last part.
    	PagePart part=null;
    	if(--chapterindex<0) chapterindex=0;
    	ReadChapter chapter=chapters.get(chapterindex);
    	String chapterid=chapter.getChapterId();
    	ArrayList<Part> pagepart=chapterParts.get(chapterid);
    	if(pagepart!=null&&pagepart.size()>0){
    		int partindex=pagepart.size()-1;
    		part=(PagePart) pagepart.get(partindex);
    	}
    	
    	// Placeholder marked with Integer.MIN_VALUE, which preparePrevious(int) and updateIndex
    	// recognise.
    	if(part==null){
    		part=new PagePart(chapter);
    		part.type=PAGETYPE.LOADING;
    		part.index=Integer.MIN_VALUE;   		
    	}
    	
    	// Requests loading around that chapter whether or not it is already paginated.
    	bookHandler.loadOtherChapter(ispreview, chapters, chapter, listener);
    	
    	return part;
    }
    //获得当前后一个章节的第一个分页
    public PagePart updateNextChapter(int chapterindex){
    	// Mirror of updatePreviousChapter(int): it does not move the position, and on the last
    	// chapter it returns that chapter's own first part.
    	PagePart part=null;
    	if(++chapterindex>=getChapterCount()) chapterindex=getChapterCount()-1;
    	ReadChapter chapter=chapters.get(chapterindex);
    	String chapterid=chapter.getChapterId();
    	ArrayList<Part> pagepart=chapterParts.get(chapterid);
    	if(pagepart!=null&&pagepart.size()>0){
    		part=(PagePart) pagepart.get(0);
    	}
    	// Placeholder marked with Integer.MAX_VALUE, which preparenext(int) and updateIndex
    	// recognise.
    	if(part==null){
    		part=new PagePart(chapter);
    		part.type=PAGETYPE.LOADING;
    		part.index=Integer.MAX_VALUE;
    	}
    	bookHandler.loadOtherChapter(ispreview, chapters, chapter, listener);
    	return part;
    }
     
    //获得当前章节的分页数量
    public int getPartCount(){
    	// The count includes the appended chapter-end part.
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	if(pagepart==null){
    		return 0;
    	}else{
    		return pagepart.size();   		
    	}
    }
    
    //获得某个章节的分页数量
    public int getPartCount(String chapterid){
    	ArrayList<Part> pagepart=chapterParts.get(chapterid);
    	if(pagepart==null){
    		return 0;
    	}else{
    		return pagepart.size();   		
    	}
    }
    
    public int getPartIndex(){
    	return partindex;
    }
    public int getPartIndex(PagePart part){
    	// Throws when the current chapter has no entry, and gives -1 for a part that is not in its
    	// list.
    	return chapterParts.get(curchapterid).indexOf(part);
    }
    
    
    //准备好前一个分页，返回null时,就需要显示无有分页提示
    public PagePart preparePrevious(){
    	// Moves partindex back by one and returns that part, or returns null on the first part. A
    	// single-part chapter returns its part without moving.
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	if(pagepart==null){
    		return null;
    	}else if(pagepart.size()==1){
    		return (PagePart) pagepart.get(0);
    	}  	
    	
    	if(!isRealfirstPart()){//不在第一个分页
    		partindex--;
    		if(partindex<0){ 
    			return (PagePart) pagepart.get(0); 
    		}
    		part=(PagePart) pagepart.get(partindex);
    	}   	
    	return part;
    }

    //准备好下一个分页，返回null时，就需要显示无有分页提示
    public PagePart preparenext(){
    	// Moves partindex forward by one and returns that part, or returns null on the last part.
    	// A single-part chapter returns its part without moving.
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	
    	if(pagepart==null){
    		return null;
    	}else if(pagepart.size()==1){
    		return (PagePart) pagepart.get(0);
    	}
    	  	
    	if(!isRealLastPart()){//不在最后一个分页
    		partindex++;
    		if(partindex>pagepart.size()-1){
    			return (PagePart) pagepart.get(partindex-1);
    		}
    		part=(PagePart) pagepart.get(partindex);
    	}
    	
    	return part;
    }
    
    
    //准备好下一个分页，返回加载状态表示在获取后一个章节
    public PagePart preparenext(int parindex){
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	
    	// A missing current list or the MAX_VALUE placeholder means the chapter is not paginated
    	// yet, so the next chapter's first part, or a loading placeholder, is returned.
    	if(pagepart==null||parindex==Integer.MAX_VALUE){
    		return updateNextChapter(chapterindex);
    	}else if(pagepart.size()==1){
    		if(ispreview){
    			return updateNextChapter(chapterindex);
    		}else{
    			return (PagePart) pagepart.get(0);
    		}    		
    	}  	
    	
    	// The last-part check uses the field partindex, but the returned position comes from the
    	// parameter. Only parindex advances, and the manager's position is unchanged.
    	if(!isRealLastPart()){//不在最后一个分页
    		parindex++;
    		if(parindex>=pagepart.size()){
    			return (PagePart) pagepart.get(parindex-1);
    		}else{
    			part=(PagePart) pagepart.get(parindex);
    			if(ishavnext()){
    				// The result is discarded. The call only starts loading the next chapter ahead
    				// of time.
    				updateNextChapter(chapterindex);
    			}
    		}
    		
    	}else{
    		// On the last part it returns the next chapter's first part, or null on the book's
    		// final page.
    		if(ishavnext()){
				return updateNextChapter(chapterindex);
			}
    	}
    	
    	return part;
    }
    
    
	//准备好前一个分页，返回加载状态表示在获取前一个章节
	public PagePart preparePrevious(int partindex) {
		// Mirror of preparenext(int): the MIN_VALUE placeholder or a missing list leads to the
		// previous chapter, and the field partindex itself is not changed.
		PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	
    	if(pagepart==null||partindex==Integer.MIN_VALUE){
    		return updatePreviousChapter(chapterindex);
    	}else if(pagepart.size()==1){
    		if(ispreview){
    			return updatePreviousChapter(chapterindex);
    		}else{
    			return (PagePart) pagepart.get(0);
    		}   		
    	}  	
    	
    	if(!isRealfirstPart()){//不在第一个分页
    		partindex--;
    		if(partindex<0){ 
    			return (PagePart) pagepart.get(0); 
    		}
    		part=(PagePart) pagepart.get(partindex);
    		
    		// The result is discarded. The call only starts loading the previous chapter.
    		if(ishavpre()){
				updatePreviousChapter(chapterindex);
			}
    		
    		
    	}else{
    		if(ishavpre()){
				return updatePreviousChapter(chapterindex);
			}
    	}
    	
    	return part;
    	
		
	}  
   
	
	//更新当前分页和章节索引
	public void updateIndex(int index,ReadChapter chapter){
		// Placeholder indexes become page 0 and the position moves to chapter. chapterindex
		// becomes -1 if chapter is not in the list. Both neighbour lookups that follow return a
		// part rather than null, so they run for their loading requests.
		if(index==Integer.MAX_VALUE||index==Integer.MIN_VALUE){
			index=0;
		}
		partindex=index;
		curchapterid=chapter.getChapterId();
		chapterindex=chapters.indexOf(chapter);
		curChapter=chapter;
		
		
		//判断趋势 要去调前一页还是后一页(不过肯定是后一页)
		if(updateNextChapter(chapterindex)==null||updatePreviousChapter(chapterindex)==null)
		bookHandler.loadOtherChapter(ispreview,chapters,curChapter, listener);
	}
	

	/**
	 * With no pages, returns a placeholder: LOADING normally, FAIL when the load state is 65568 or
	 * there is no current chapter. Returns null if partindex is past the end of the list.
	 */
	public PagePart getcur(){
		PagePart part=null;
		ArrayList<Part> pagepart=chapterParts.get(curchapterid);
		if(pagepart==null||pagepart.size()==0){
			part = new PagePart(curChapter);
			part.type=(curChapter!=null&&curChapter.LoadType!=65568)?PAGETYPE.LOADING:PAGETYPE.FAIL;
			return part;
		}
		if(partindex<pagepart.size()){
			part=(PagePart) pagepart.get(partindex);
		}
		
		return part;
	}
	
	
	//获得当前所在的章节下标
	public int getChapterIndex(){
		return chapterindex;
	}
	
	public boolean isRealfirstPart(){
		// Negative values also count as the first part.
		return partindex<=0;
	}
	public boolean isRealLastPart(){
		ArrayList<Part> parts=chapterParts.get(curchapterid);
		// A chapter without stored pages counts as being on its last part, so ishavnext then
		// depends only on the chapter's position.
		return parts == null || partindex >= parts.size() - 1;
	}

	//是否最后一章 包括章节分页和 书本内容的最后一页都算是最后一章
	public boolean isLastChapter(){
		// The comparison is by id, not by chapterindex.
		ReadChapter c=chapters.get(chapters.size()-1);
		if(c.getChapterId().equals(curchapterid)) return true;
		else return false;
	}
	
	
	//是否第一章 
	public boolean isfirstChapter(){
		// An empty list counts as being on the first chapter.
		if(chapters.size()==0) return true;
		ReadChapter c=chapters.get(0);
		if(c.getChapterId().equals(curchapterid)) return true;
		else return false;
	}
	
	//是否最后一章 包括章节分页和 书本内容的最后一页都算是最后一章
		public boolean isLastChapter(ReadChapter chapter){
			if(chapters.size()==0) return true;
			ReadChapter c=chapters.get(chapters.size()-1);
			if(c.getChapterId().equals(chapter.getChapterId())) return true;
			else return false;
		}
		
	
	/**
	 * Does not touch partindex, which callers set before or after.
	 */
	void updateCurChapter(){
		curChapter=chapters.get(chapterindex);
		curchapterid=curChapter.getChapterId();
		bookHandler.loadOtherChapter(ispreview,chapters,curChapter, listener);
	}
	
	//更新当前章节,并且启动加载章节内容
	public void updateCurChapter(String chapterid){
		// Unknown ids resolve to chapter 0.
		int index=getChapterIndexfromid(chapterid);
		chapterindex=index;
		partindex=0;
		updateCurChapter();
	}
	
	public void loadchapter(){
		// Asynchronous: the results arrive through listener.
		bookHandler.loadChapter(ispreview,curChapter, listener);

	}
	//加载章节，返回分页数据
	public PagePart loadchapter(ReadChapter chapter){
		// Loads any chapter on this thread and stores its pages. It resets partindex to 0 even
		// though curChapter does not change. An empty or failed load returns a part marked with
		// Integer.MAX_VALUE, which preparenext(int) and updateIndex treat as a placeholder.
		ArrayList<Part> parts=bookHandler.loadCurChpater(chapter, ispreview);
		partindex=0;
		if(parts!=null){
    		chapterParts.put(chapter.getChapterId(), parts);
    	}
		PagePart part;
		if(parts==null||parts.size()==0){
			part=new PagePart(chapter);
			part.index=Integer.MAX_VALUE;
		}else{
			part=(PagePart) parts.get(0);
		}
		return  part;
	}
	
	//获得章节的下标      通过id
		public int getChapterIndexfromid(String id){
			// Returns 0 when the id is absent, which cannot be told apart from a match on the
			// first chapter.
			int count=getChapterCount();
			for(int i=0;i<count;i++){
				ReadChapter c=chapters.get(i);
				if(c.getChapterId().equals(id)){
					return i;
				}
			}
			return 0;
		}
		
		/**
		 * ReadingPageView和ChapterEndTransitPageView
		 * @param pagePart
		 * @param poolBitmapPosition
		 */
		public PageView createPageView(PagePart pagePart, int poolBitmapPosition) {
			// Only PAGE views are predrawn in the background, while FAIL and LOADING views only
			// take their bitmap pool slot. setPagePart runs after the predraw task has already
			// been started.
			PageView pageView = null;
			if(PAGETYPE.PAGE == pagePart.type ){
				pageView = new ReadingPageView(ctx);
				(new PredrawReadingPageContentTask((ReadingPageView)pageView, pagePart, poolBitmapPosition)).execute();
			}else if(PAGETYPE.RECENT == pagePart.type ){
				pageView = new ChapterEndTransitPageView(ctx);
			}else if(PAGETYPE.BOOKLAST == pagePart.type ){
				pageView = new BookEndRecommendPageView(ctx);
			}else if(PAGETYPE.FAIL == pagePart.type){
				pageView = new ReadingPageView(ctx,2);
				((ReadingPageView)pageView).setBitmapPoolPosition(poolBitmapPosition);
			}else if(PAGETYPE.LOADING == pagePart.type){
				pageView = new ReadingPageView(ctx);
				((ReadingPageView)pageView).setBitmapPoolPosition(poolBitmapPosition);
			}
			pageView.setPagePart(pagePart);
			return pageView;
		}

		
		
		/**
		 * 初始化设置3张或2张View
		 * ReadingPageView和ChapterEndTransitPageView
		 * @return
		 */
		public ReadingInitData loadBeginReadingPages() {
			// Builds the first window of views around the current part. displayItemIndex is the
			// current view's position in pages: 1 when a previous page was added, else 0. Bitmap
			// pool slots are 0 for the current view, 1 for the previous view and 2 for the next
			// view.
			int displayItemIndex = 0;
			List<PageView> pages=new ArrayList<PageView>();
			PagePart parti = getcur();
			if(parti == null){
				pages.add( new ReadingPageView(ctx) );
			}else{
				PageView currentPage = createPageView(parti, 0);
				currentPage.setPagePart(parti);
				
				if(ishavpre()){
					PagePart preparePre = preparePrevious(parti.index);
					PageView previousPage=createPageView(preparePre,1);
					pages.add(previousPage);
					displayItemIndex=1;
				}
				pages.add(currentPage);
				if( ishavnext() ){
					PagePart preparenext = preparenext(parti.index);
					PageView nextPage=createPageView(preparenext,2);
					pages.add(nextPage);
				}
				// At the start of the book with more than two parts, one more page is added in
				// slot 1, which is unused because there is no previous page. It passes the current
				// part's index plus one, so it lands one part further on than the next page.
				if( !ishavpre() && getPartCount()>2 ){
					PagePart preparenext = preparenext(parti.index+1);
					PageView nextPageTo=createPageView(preparenext,1);
					pages.add(nextPageTo);
				}
			}
		    
		    return new ReadingInitData(displayItemIndex,pages);
		}
		
		public PagePart getChapterLastPagePart(String chapterid){
			ArrayList<Part> parts=chapterParts.get(chapterid);
			// Returns null when the chapter has no stored parts.
			return parts!=null&&parts.size()>0 ? (PagePart) parts.get(parts.size()-1)  : null;
		}
		
		public PagePart getChapterFirstPagePart(String chapterid){
			ArrayList<Part> parts=chapterParts.get(chapterid);
			return parts!=null&&parts.size()>0 ? (PagePart) parts.get(0)  : null;
		}
		
		
		/**
		 * Discards all pagination and rebuilds it: it restores the saved position as setProgress
		 * does, paginates the current chapter on this thread, then re-paginates every chapter that
		 * has lines in a PreDrawTask.
		 */
		public synchronized void reset(){
			/*清空分页数据*/
			chapterParts.clear();
			//设置阅读进度
	    	String progress = sharedPrefUtil.getReadProgress(sbook.getId());
	    	String chapterid=null;
	    	int line=0;
	        // Same chapterid|line format as in setProgress.
	        if (progress.length()>0) {
	        	int i = progress.indexOf("|");
	        	chapterid = progress.substring(0,i);
	        	line = Integer.parseInt(progress.substring(i+1,progress.length()));
	        }
	        if(chapterid!=null){
	        	int index=0;
		    	for(ReadChapter chapter:chapters){
		    		if(chapter.getChapterId().equals(chapterid)){
		    			this.chapterindex=index;
		    			break;
		    		}
		    		index++;
		    	}        		
	        }
	        
	        curChapter=chapters.get(chapterindex);
			curchapterid=curChapter.getChapterId();
	        
	        
	        ArrayList<Part> parts=bookHandler.loadCurChpater(curChapter, ispreview);
	        
	    	if(parts!=null){
	    		int index=0;
	            for(Part part:parts){
	            	PagePart npart = (PagePart)part;
	            	if(line>=npart.startline&&line<=npart.endline){
	            		break;
	            	}
	            	index++;
	            }
	    		if(index>=parts.size()){
	    			// Clamped at 0, as in setProgress.
	    			index=index-1<0?0:index-1;
	    		}
	    		partindex=index;
	    		
	    		PagePart part=new PagePart(curChapter);
	        	part.index=parts.size();
	    		if(ishavnext()){
	    			part.type=PAGETYPE.RECENT;
	    		}else{
	    			part.type=PAGETYPE.BOOKLAST;
	    		}
	        	parts.add(part);
	        	// Gives the current chapter the same load state the predraw loop below sets once
	        	// its pages are stored.
	        	curChapter.LoadType=65552;
	        	chapterParts.put(curChapter.getChapterId(), parts);
	    	}
	    	/**
	    	 * 预画章节
	    	 */
	    	new PreDrawTask<String, Integer, Boolean>(){

				@Override
				protected Boolean doInBackground(String... params) {
					synchronized (lock) {
					// Chapters without lines get no entry here.
					for(ReadChapter c:chapters){
		        		if(c.getChapterLines().size()>0){
		        			// While a chapter is being paginated its load state is 65584, and it
		        			// becomes 65552 once its pages are stored. As in setProgress, this
		        			// loop holds the lock.
		        			c.LoadType=65584;//设置加载请求状态,如果请求了，就在状态中加上request,非第一次请求下，不再重新请求
		        			ArrayList<Part>  parts=PartMangager.createPart(c);
		        			PagePart part=new PagePart(c);
		        			part.index=parts.size();
		        			part.type=ReadMainActivity.getinstance().getBookManager().isLastChapter(c)?PAGETYPE.BOOKLAST:PAGETYPE.RECENT;
		        			parts.add(part);
		        			c.LoadType=65552;
		        			chapterParts.put(c.getChapterId(), parts);
		                	//通知画流结束
		                	Intent intent=new Intent("lordalio.reading.context.downloaded");
		                	intent.putExtra("type", 2);
		                	intent.putExtra("data", c.getChapterId()+"");
		            		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		        		}
						
					}
					}
					bookHandler.loadOtherChapter(ispreview,chapters,curChapter, listener);
					return null;
				}
	        	
	        }.execute("");
		}
		
    /**
     * 后台预画阅读页内容，完成后刷新页面
     */
    public class PredrawReadingPageContentTask extends PreDrawTask<String, Integer, Boolean> {
		
		/**
		 * Draws the page content into the given bitmap pool slot in doInBackground, then
		 * invalidates the view in onPostExecute so it redraws with that content.
		 */
		ReadingPageView pageView;
		PagePart pagePart;
		int poolBitmapPosition;
		
    	public PredrawReadingPageContentTask(ReadingPageView pageView,PagePart pagePart, int poolBitmapPosition){
    		this.pageView = pageView;
    		this.pagePart = pagePart;
    		this.poolBitmapPosition = poolBitmapPosition;
    	}
    	
	    @Override
	    protected Boolean doInBackground(String... params) {
	    	pageView.predrawReadingContentView(pagePart,poolBitmapPosition);
	    	return true;
	    }

    	@Override
    	protected void onPostExecute(Boolean massage) {
    		pageView.invalidate();
    	}
    }

	
}

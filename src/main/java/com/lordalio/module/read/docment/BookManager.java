/*
 * Keeps the reading state of one book as a process-wide singleton. That state is the ordered
 * chapter list, the current chapter and part indices, and a map from chapter id to that chapter's
 * paginated parts. init must run before getInstance is used; initReadBook then fills the chapters
 * (author drafts in preview mode, otherwise local or synced chapters), restores the saved position
 * and starts background pagination of the other chapters. The prepare and update methods move or
 * peek at chapter and part positions as pages turn, returning LOADING placeholders with sentinel
 * indices when a neighbouring chapter has no parts yet. PreLoadListener stores parts delivered by
 * BookHelper and announces them by local broadcast, and createPageView turns each part into the
 * view that shows it.
 */
package com.lordalio.module.read.docment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.helper.BookHelper;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.read.helper.ReadDataHelper;
import com.lordalio.module.read.listener.LoadFinishListener;
import com.lordalio.module.read.listener.NotifyPageListener;
import com.lordalio.module.read.page.PageView;
import com.lordalio.module.read.page.ReadingInitData;
import com.lordalio.module.read.page.ReadingPageView;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.PageType;
import com.lordalio.module.read.page.meta.Part;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookManager {
	 
	 /**
	  * init creates this once; later init calls reuse it, so the chapter list and parts map from
	  * an earlier book stay until initReadBook or reset clears them.
	  */
	 private static BookManager instance;
	 BookHelper bookHelper=null;
	 ReadDataHelper dataHelper=null;
	 /**
	  * Volatile because the resync thread in initReadBook assigns a new list object instead of
	  * editing this one, and other threads must see the new reference.
	  */
	 volatile ArrayList<ReadChapter> chapters;
	 ReadChapter curChapter;
	 TangYuanSharedPrefUtils sharedPrefUtil=null;
	 String curchapterid;
	 Activity ctx;
	 /**
	  * partindex is the position in the current chapter's part list and chapterindex the position
	  * of curChapter in chapters; updateCurChapter and updateIndex keep both in step with
	  * curchapterid.
	  */
	 int partindex,chapterindex;
	 /**
	  * Synchronized map because background tasks and PreLoadListener write to it while page
	  * navigation reads it; the part lists stored inside are plain ArrayLists.
	  */
	 Map<String, ArrayList<Part>> chapterParts; 
	 LoadFinishListener listener=null;
	 NotifyPageListener notifylistener=null;
	 boolean isnext=false,ispreview=false;
	 ReadBook sbook;
	 /**
	  * Zero-length array used just as a monitor while background work walks or replaces chapters.
	  */
	 byte[] lock=new byte[0];
	 BaseReadActivity.CustomizePageInstanceGenerator customizePageGenerate;
	 
	 public BookManager(){
		 chapters=new ArrayList<ReadChapter>();
		 chapterParts=Collections.synchronizedMap(new HashMap<String, ArrayList<Part>>(5));
	 }
	 
	 /**
	  * Must run before getInstance is used. It refreshes the context, book, helpers, listener and
	  * page generator on the shared instance and wires the BookHelper to the new ReadDataHelper.
	  */
	 public static void init(Activity ctx,ReadBook book,BaseReadActivity.CustomizePageInstanceGenerator generator){
		 if(instance==null)
			 instance=new BookManager();
		 instance.ctx=ctx;
		instance.sbook=book; 
		instance.dataHelper=new ReadDataHelper();
		instance.bookHelper=BookHelper.getbookHelper(ctx);
		instance.bookHelper.setReadDataHelper(instance.dataHelper);
		instance.listener=instance.new PreLoadListener();
		instance.sharedPrefUtil=TangYuanSharedPrefUtils.getInstance();
		instance.customizePageGenerate = generator;
	 }
	 public static BookManager getInstance(){
		 return instance;
	 }
	 /**
	  * Runs on the caller's thread and can block on network calls for book info and chapter sync;
	  * it throws ErrorMsgException when a sync returns no chapters and NullPointerException when
	  * book info cannot be fetched or the list ends up empty.
	  */
	 public void initReadBook(ReadBook book,boolean ispreview) throws ErrorMsgException{
		 chapterindex=0;
		 this.ispreview=ispreview;
		 // Started asynchronously and not awaited; a failure here only shows a toast and does not
		 // stop opening the book.
		 syncChaptersInfo(book.getId());
		 // A null author is taken as incomplete book info, so the full record is fetched and saved
		 // before anything else uses the book.
		 if(book.getAuthor()==null){
			 try {
				book=ReadJAO.getInstance().bookInfo(book.getId());
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
			} catch (ErrorMsgException e) {
				// The fetch error is rethrown unchecked, so callers catching only
				// ErrorMsgException will not catch it.
				throw new NullPointerException("书信息获取失败");
			}
		 }
		 // Cleared before either branch fills it, so chapters of a previously opened book are not
		 // mixed in.
		 chapters.clear();
		 sbook=book;
		 bookHelper.setBook(book);
		 boolean issync=false;
		 if(ispreview){
			 //显示预览消息
			 String id=book.getLast_read_chapterid();
			 // Author-side drafts looked up by the numeric book id; Long.parseLong throws
			 // NumberFormatException if the id is not numeric.
			 List<WriteChapter> chapterAuthors=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalBookId(Long.parseLong(book.getId()));
			 int size=chapterAuthors.size();
			 for(int i=0;i<size;i++){
				 WriteChapter chapterA=chapterAuthors.get(i);
				 chapters.add(dataHelper.ChapterAutherToChapter(chapterA));
			 }
			 // Sorted before the search below, so chapterindex refers to the sorted order.
			 bookHelper.quickSort(chapters, book.getOrder_type());
			 // Finds the last read draft by id; with no match chapterindex stays 0. Example:
			 // drafts A, B, C with last read id B give chapterindex 1.
			 int index=0;
			 for(ReadChapter chapter:chapters){
				 if(id!=null&&id.equals(chapter.getChapterId())){
					 chapterindex=index;
					 break;
				 }
				 index++;
			 }
			 // With no drafts this get throws IndexOutOfBoundsException before the empty-list
			 // check further down is reached.
			 curChapter=chapters.get(chapterindex);
			 curchapterid=curChapter.getChapterId();
			 ArrayList<Part> parts= bookHelper.loadCurChpater(curChapter,ispreview);
			 // Preview opens at the first part; saved line progress is not used for drafts.
			 partindex=0;
				if(parts!=null)
					chapterParts.put(curChapter.getChapterId(), parts);
			 // Requests the remaining chapters; their parts arrive later through PreLoadListener.
			 bookHelper.loadOtherChapter(ispreview, chapters, curChapter,listener);
		 }else{
			 //显示本地正式书籍
			 List<ReadChapter> localchapters= bookHelper.readlocalChapter(book.getId());
			 // Stored chapters win; a blocking network sync runs only when none exist, and issync
			 // records that so the background resync below is skipped.
			 if(localchapters!=null&&localchapters.size()!=0){
				 //读取本地书籍成功
				 chapters.addAll(localchapters);
			 }else{
			    //没有本地章节
				 ArrayList<ReadChapter> tc= bookHelper.startsyncChapter();
				 issync=true;
				 if(tc.size()!=0)
					 chapters.addAll(tc);
				 else{
					 // An empty sync result aborts opening the book.
					 throw new ErrorMsgException("章节同步失败");
				 }
			 }
			 // Restores the saved chapter and part, then starts background pagination of the other
			 // chapters.
			 setProgress(book);
		 }

		 // Only published books record the last-read time in epoch seconds, clear the update flags
		 // and apply the user's screen sleep time.
		 if(!ispreview){
			 sbook.setLastreadtime(System.currentTimeMillis()/1000);
			 sbook.setUpateread(0); 
			 sbook.setIsupdate(0);
			 DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
			 DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunread(book.getId());
			 int time=sharedPrefUtil.getSleepTime();
			 DeviceUtil.setScreenSleepTime(ctx, time);
		 }

		if(getChapters().size()==0)
			throw new NullPointerException("无章节数据");
		// When chapters came from local storage, a background thread resyncs the list; right after
		// a sync, or in preview, this is skipped.
		if(!issync&&!ispreview){
			new Thread(){
				@Override
				public void run(){
					synchronized(lock){
					   ArrayList<ReadChapter> n_chapters=bookHelper.startsyncChapter();
					   // Copies local state (load type, read and update values, loaded lines) from
					   // the old chapter objects onto new ones with the same id, so text already
					   // loaded is kept. The nested scan grows with the square of the chapter
					   // count.
					   for(ReadChapter c:n_chapters){
							   for(ReadChapter c2:chapters){
								   if(c.getChapterId().equals(c2.getChapterId())){
									   c.LoadType=c2.LoadType;
									   c.setLocalRead(c2.getLocalRead());
									   c.setLocalUpdate(c2.getLocalUpdate());
									   if(c2.getChapterLines().size()>0)
										   c.putChapterLines(c2.getChapterLines());
								   }
							   }
					   }
					   // An empty resync keeps the existing list; otherwise the list reference is
					   // replaced and a local broadcast with type 3 is sent.
					   if(n_chapters.size()>0){
						   chapters=new ArrayList<ReadChapter>(n_chapters);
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
	 * Fire-and-forget request in an AsyncTask; the result of getChaptersInfo is not used, and on
	 * ErrorMsgException its message is kept for the UI thread.
	 */
	public void syncChaptersInfo(final String bookid){
		AsyncTask<String, Integer, Boolean> task=new AsyncTask<String, Integer, Boolean>(){
           String  msg=null;
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					ReadJAO.getInstance().getChaptersInfo(bookid);
				} catch (ErrorMsgException e) {
					msg=e.getErrorMsg();
				}
				return msg==null;
			}
			
			protected void onPostExecute(Boolean result) {
				if(!result){
					// Duration 0 is Toast.LENGTH_SHORT; onPostExecute runs on the UI thread, so
					// the toast is shown there.
					Toast.makeText(ctx, msg, 0).show();
				}
			}
		};
		task.execute("");
	}
	 
	 /**
	  * Synchronized on the manager, and also on lock while picking the chapter, so the resync
	  * thread cannot swap chapters mid-search.
	  */
	 private synchronized void setProgress(ReadBook book){
       String progress=sharedPrefUtil.getReadProgress(book.getId());
       // 进度格式：章节id|行号
       String chapterid=null;
       int line=0;
       // An empty progress string means no saved position: chapterid stays null and the variable
       // line stays 0.
       if(progress.length()>0){
       int i=progress.indexOf("|");
       chapterid=progress.substring(0,i);
       line=Integer.parseInt(progress.substring(i+1,progress.length()));
	   }
       synchronized(lock){
    	   // If the saved id is absent, chapterindex keeps its current value, which is 0 after
    	   // initReadBook.
    	   if(chapterid!=null){
	    	   int index=0;
	    	   for(ReadChapter chapter:chapters){
				   if(chapter.getChapterId().equals(chapterid)){
					   chapterindex=index;
					   break;
				   }
				   index++;
			   }
    	   }
    	   // Clamps an index larger than the list to the last chapter; the list is non-empty here
    	   // because initReadBook fills it first.
    	   chapterindex=chapterindex>chapters.size()-1?chapters.size()-1:chapterindex;
    	   

 			curChapter=chapters.get(chapterindex);
    	    curchapterid=curChapter.getChapterId();
    	    
       }
      // Paginates the current chapter synchronously so the first page can be shown without waiting
      // for the background task.
      ArrayList<Part> parts= bookHelper.loadCurChpater(curChapter,ispreview);
      if(parts!=null){
		   int index=0;
		   for(Part part:parts){
			   PagePart ppart=(PagePart)part;
			   if(ppart.startline<=line&&ppart.endline>=line){
				   break;
			   } 
			   index++;
		   }
		   // With no matching part the scan ends at parts.size(), so the last part is used; an
		   // empty part list gives 0.
		   if(index>=parts.size()){
			   if((index-1)<0)
				   index=0;
			   else
				   index=index-1;
		   }
		   partindex=index; 
		   PageType type;
		   // The page type appended after the text parts is BOOKLAST when ishavnext reports
		   // nothing further, which requires the last chapter, and RECENT otherwise.
		   if(ishavnext()){
			   type=PageType.RECENT;
		   }else{
			   type=PageType.BOOKLAST;
		   }
		   boolean isShowChapterTransitPage=ReaderConfig.getInstance().isShowChapterTransitPage();
		   boolean isShowBookEndRecommendPage=ReaderConfig.getInstance().isShowBookEndRecommendPage();
		   // The extra page is appended only when the config enables that kind of page; its index
		   // is the next slot, so 5 text parts give index 5.
		   if((type==PageType.RECENT && isShowChapterTransitPage) || (type==PageType.BOOKLAST && isShowBookEndRecommendPage)){
			   PagePart part= new PagePart(curChapter);
			   part.index=parts.size();
			   part.pageType=type;
			   parts.add(part);
		   }
		   chapterParts.put(curChapter.getChapterId(), parts);
      }


      // Paginates every chapter whose lines are already present, applies the same trailing-page
      // rule, stores the parts and sends a type 2 broadcast carrying the chapter id.
      AsyncTask<String, Integer, Boolean> task=new AsyncTask<String, Integer, Boolean>(){
		@Override
			protected Boolean doInBackground(String... params) {
				synchronized(lock){
				for(ReadChapter c:chapters){
					// Set on every chapter, including those without lines, before the line check.
					c.LoadType=65600;
					if(c.getChapterLines().size()>0){
		                ArrayList<Part> parts=PartManager.createPart(c);
		                PageType type;
		                // Here the page type comes from the chapter's place in the list rather
		                // than from ishavnext.
		                if(isLastChapter(c)){
		         		   type=PageType.BOOKLAST;
		         	   }else{
		         		   type=PageType.RECENT;
		         	   }
		                boolean isShowChapterTransitPage=ReaderConfig.getInstance().isShowChapterTransitPage();
		                boolean isShowBookEndRecommendPage=ReaderConfig.getInstance().isShowBookEndRecommendPage();
		         	   if((type==PageType.RECENT && isShowChapterTransitPage) || (type==PageType.BOOKLAST && isShowBookEndRecommendPage)){
		         		   PagePart part= new PagePart(c);
		         		   part.index=parts.size();
		         		   part.pageType=type;
		         		   parts.add(part);
		         	   } 
		                chapterParts.put(c.getChapterId(), parts);
		                Intent intent=new Intent("lordalio.reading.context.downloaded");
		                intent.putExtra("type", 2);
		                intent.putExtra("data", ""+c.getChapterId());
						LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
					}
				}
				}
			// Runs on the background thread after the lock is released, requesting the chapters
			// around curChapter.
			bookHelper.loadOtherChapter(ispreview, chapters, curChapter,listener);  
			return null;
		}
	 };
	 task.execute("");
	 }
	 /**
	  * Returns the live list; the resync thread may replace it, so a reference held by a caller
	  * can become the old list.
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
	 public boolean isnext(){
		 return isnext;
	 }
	 public boolean ispreivew(){
		 return ispreview;
	 }
	 /**
	  * True unless the current part is the last one of the last chapter; a chapter with no stored
	  * parts counts as being at its last part.
	  */
	 public boolean ishavnext(){
		 return !isRealLastPart()||!isLastChapter();
	 }
	 /**
	  * True unless partindex is 0 or less in the first chapter.
	  */
	 public boolean ishavpre(){
		 return !isRealfirstPart()||!isfirstChapter();
	 }
	 /**
	  * Clamped at the last chapter, so calling it there stays on the same chapter and resets to
	  * its first part.
	  */
	 public void updateNextChapter(){
		 chapterindex++;
		if(chapterindex>=getChapterCount())
			chapterindex=getChapterCount()-1;
		updateCurChapter();
		partindex=0;
	 }
	 /**
	  * Clamped at 0; moves to the last part only when that chapter's parts are stored, otherwise
	  * partindex keeps its old value.
	  */
	 public void updatePreviousChapter(){
		 chapterindex--;
			if(chapterindex<0)
				chapterindex=0;
			updateCurChapter();
			ArrayList<Part> pagepart=chapterParts.get(curchapterid);
			if(pagepart!=null){
				partindex=pagepart.size()-1;
			}
	 }
	 /**
	  * Peeks without moving: returns the last part of the chapter before chapterindex, or a
	  * LOADING placeholder with index Integer.MIN_VALUE, and requests loading around it. At
	  * chapter 0 it peeks chapter 0 itself; with no chapters it returns null.
	  */
	 public PagePart updatePreviousChapter(int chapterindex){
		    PagePart part=null;
			int index=chapterindex-1;
			if(index<0)
				index=0;
			if(chapters.size()>0){
				ReadChapter chapter=chapters.get(index);
				String chapterid=chapter.getChapterId();
				ArrayList<Part> pagepart=chapterParts.get(chapterid);
				if(pagepart!=null&&pagepart.size()>0){
					int partindex=pagepart.size()-1;
					part=(PagePart)pagepart.get(partindex);		
				}
				if(part==null){
					part=new PagePart(chapter);
					part.pageType=PageType.LOADING;
					part.index=Integer.MIN_VALUE;
				}
				bookHelper.loadOtherChapter(ispreview, chapters, chapter,listener);
			}
			return part;
	 }
	 /**
	  * Forward peek: the following chapter's first part, or a LOADING placeholder with index
	  * Integer.MAX_VALUE. At the last chapter the clamp makes it peek the current chapter.
	  */
	 public PagePart updateNextChapter(int chapterindex){
		  PagePart part=null;
		  int index=chapterindex+1;
		  if(index>=getChapterCount()){
			  index=getChapterCount()-1;
		  }
			ReadChapter chapter=chapters.get(index);
			String chapterid=chapter.getChapterId();
			ArrayList<Part> pagepart=chapterParts.get(chapterid);
			if(pagepart!=null&&pagepart.size()>0){
				part=(PagePart)pagepart.get(0);
			}        
			if(part==null){
				part=new PagePart(chapter); 
				part.pageType=PageType.LOADING;
				part.index=Integer.MAX_VALUE;
			}
			bookHelper.loadOtherChapter(ispreview, chapters, chapter,listener);
		 return part; 
	 }
	 public int getPartCount(){
		 ArrayList<Part> pagepart=chapterParts.get(curchapterid);
		 return pagepart==null?0:pagepart.size();
	 }
	 public int getPartCount(String chapterid){
		 ArrayList<Part> pagepart=chapterParts.get(chapterid);
		 return pagepart==null?0:pagepart.size();
	 }
	 public int getPartIndex(){
		 return partindex;
	 }
	 /**
	  * Position of the given part in the current chapter's list, or -1 if absent; the map must
	  * hold the current chapter.
	  */
	 public int getPartIndex(PagePart part){
		 return chapterParts.get(curchapterid).indexOf(part);
	 }
    /**
     * Steps partindex back and returns that part. A single-part chapter returns its only part
     * without moving; at the first part or with no parts it returns null.
     */
    public PagePart preparePrevious(){
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	if(pagepart==null)
    		part=null;
    	else if(pagepart.size()==1)
    		part=(PagePart)pagepart.get(0);
    	else if(!isRealfirstPart()){
    		partindex--;
    		if(partindex<0){
    			part=(PagePart)pagepart.get(0);
    		}else
    		    part=(PagePart)pagepart.get(partindex);
    	}
		return part;
	}
    /**
     * Steps partindex forward and returns that part; a single-part chapter returns its only part,
     * and it returns null at the last part or with no parts.
     */
    public PagePart preparenext(){
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
		if(pagepart==null)
			part=null;
		else if(pagepart.size()==1)
			part=(PagePart)pagepart.get(0);
    	else if(!isRealLastPart()){
        	partindex++;
        	if(partindex>pagepart.size()-1)
        		part=(PagePart)pagepart.get(partindex-1);
        	else
        	    part=(PagePart)pagepart.get(partindex);	
    	}    	
    	return part;
    }

    /**
     * Peeks at the part after parindex without changing partindex. It crosses into the next
     * chapter when the current chapter has no parts, has one part, or parindex is the
     * Integer.MAX_VALUE loading sentinel, and returns null at the last part of the last chapter.
     */
    public PagePart preparenext(int parindex){
		PagePart part=null;
		ArrayList<Part> pagepart=chapterParts.get(curchapterid);
		if(pagepart==null||parindex==Integer.MAX_VALUE)
			part=updateNextChapter(chapterindex);
		else if(pagepart.size()==1)
				part=updateNextChapter(chapterindex);
		else if(!isRealLastPart()){
			int i=parindex+1;
			// Past the end of the list the last part is returned again.
			if(i>=pagepart.size()){
				part=(PagePart)pagepart.get(i-1);
			}else{
				part=(PagePart)pagepart.get(i);
				// The next chapter is peeked only to start its loading; the returned part is
				// discarded.
				if(ishavnext()){
					//入列了一个
					updateNextChapter(chapterindex);
				}
			}
		}else{
			if(ishavnext())
				part=updateNextChapter(chapterindex);
		}
		return part;
	}
    /**
     * Backward counterpart of preparenext(int), using the Integer.MIN_VALUE sentinel and the
     * previous chapter's last part.
     */
    public PagePart preparePrevious(int partindex){
		PagePart part=null;
		ArrayList<Part> pagepart=chapterParts.get(curchapterid);
		if(pagepart==null||partindex==Integer.MIN_VALUE)
		{
			part=updatePreviousChapter(chapterindex);
		}else if(pagepart.size()==1){
			part=updatePreviousChapter(chapterindex);
		}else if(!isRealfirstPart()){

			int i=partindex-1;
			if(i<0){

				part=(PagePart)pagepart.get(0);
			}else{
				part=(PagePart)pagepart.get(i);
				if(ishavpre()){
					
					updatePreviousChapter(chapterindex);
				}
			}
		}else{

			if(ishavpre())
				part=updatePreviousChapter(chapterindex);
		}
		return part;
	}
    /**
     * Adopts the chapter and part of a page that became current; the loading sentinels map to part
     * 0. Both neighbour peeks request loading, and a null peek triggers one more load around the
     * current chapter.
     */
    public void updateIndex(int index,ReadChapter chapter){
    	if(chapter!=null){
    		if(index==Integer.MAX_VALUE||index==Integer.MIN_VALUE)
    			partindex=0;
    		else
    		    partindex=index;
			this.curchapterid=chapter.getChapterId();
			chapterindex=chapters.indexOf(chapter);
			curChapter=chapter;
			if(updateNextChapter(chapterindex)==null||updatePreviousChapter(chapterindex)==null){
				bookHelper.loadOtherChapter(ispreview, chapters, curChapter,listener); 
			}
    	}
	}
    /**
     * With no stored parts it builds a placeholder, LOADING unless curChapter is null or carries
     * the failure load type, which gives FAIL. Returns null when partindex is past the end.
     */
    public PagePart getcur(){
    	PagePart part=null;
    	ArrayList<Part> pagepart=chapterParts.get(curchapterid);
    	if(pagepart==null||pagepart.size()==0){
    		part=new PagePart(curChapter);
    		// 65568: 章节加载失败
        	part.pageType=curChapter!=null&&curChapter.LoadType!=65568?PageType.LOADING:PageType.FAIL;
    	}else{
    	if(partindex<pagepart.size()){
    		// A negative partindex is clamped to 0 and stored back.
    		partindex=partindex<0?0:partindex;
    		part=(PagePart)pagepart.get(partindex);
    	}
    	}
    	return part;
    }
    public int getChapterIndex(){
    	return chapterindex;
    }
    public boolean isRealfirstPart(){
    	return partindex<=0;
    }
    public boolean isRealLastPart(){
    	ArrayList<Part> parts=chapterParts.get(curchapterid);
    	return parts==null||partindex>=parts.size()-1;
    }
	/**
	 * Compares ids with the last chapter; needs a non-empty list and a non-null curchapterid.
	 */
	public boolean isLastChapter(){
		  int index=chapters.size()-1;
		  index=index<0?0:index;
		  ReadChapter c=chapters.get(index);
		  return curchapterid.equals(c.getChapterId());
	}
	public boolean isfirstChapter(){
		  ReadChapter c=null;
		  boolean isfirst=false;
		  if(chapters.size()>0){
		      c=chapters.get(0);
		      isfirst=c.getChapterId().equals(curchapterid);
		  }
		  return isfirst;
	}
	/**
	 * An empty list counts as the last chapter.
	 */
	public boolean isLastChapter(ReadChapter chapter){
		if(chapters.size()==0)
			return true;
		  ReadChapter c=chapters.get(chapters.size()-1); 
		  return c.getChapterId().equals(chapter.getChapterId());
}
	/**
	 * Requires chapterindex in range; also asks the helper to load chapters around the new current
	 * one.
	 */
	void updateCurChapter(){
		curChapter=chapters.get(chapterindex);
		curchapterid=curChapter.getChapterId();	
		bookHelper.loadOtherChapter(ispreview, chapters, curChapter,listener);
	}
	/**
	 * An unknown id falls back to chapter 0 because getChapterIndexfromid returns 0 on no match.
	 */
	public void updateCurChapter(String chapterid){
		int index=getChapterIndexfromid(chapterid);
		this.chapterindex=index;
		this.partindex=0;
		updateCurChapter();
	}
	public void loadchapter(){
		bookHelper.loadChapter(ispreview, curChapter,listener);
	}
	/**
	 * Paginates the given chapter synchronously, stores its parts and resets partindex to 0
	 * without changing the current chapter. With no parts it returns a bare PagePart with index
	 * Integer.MAX_VALUE, which preparenext(int) reads as the loading sentinel.
	 */
	public PagePart loadchapter(ReadChapter chapter){
		ArrayList<Part> parts= bookHelper.loadCurChpater(chapter,ispreview);
		  partindex=0;
		  if(parts!=null)
		  chapterParts.put(chapter.getChapterId(), parts);
		  PagePart part;
		   if(parts==null||parts.size()==0){
			 part= new PagePart(chapter);
			 part.index=Integer.MAX_VALUE;
		   }else{
			 part=(PagePart)parts.get(0);
		   }
		   return part;
	}
	/**
	 * Linear search by id; returns 0 when nothing matches, the same value as a match on the first
	 * chapter.
	 */
	public int getChapterIndexfromid(String chapterid){
		int count=getChapterCount();
		for(int i=0;i<count;i++){
			ReadChapter chapter=chapters.get(i);
			if(chapter.getChapterId().equals(chapterid))
				return i;
		}
		return 0;
	}
	
    /**
     * Picks the view by page type and returns null for a null part. Text pages are drawn off the
     * UI thread by PredrawReadingPageContentTask, and FAIL and LOADING views get the pool position
     * directly.
     */
    public PageView createPageView(PagePart pagePart, int poolBitmapPosition) {
        PageView pageView = null;
        if (pagePart == null) {
            return pageView;
        }

        if (PageType.PAGE == pagePart.pageType) {
            pageView = new ReadingPageView(ctx);
            new PredrawReadingPageContentTask((ReadingPageView) pageView, pagePart, poolBitmapPosition).execute(new String[0]);
        } else if (PageType.RECENT == pagePart.pageType) {
            pageView = customizePageGenerate.newCustomizeChapterTransitPage(ctx);
        } else if (PageType.BOOKLAST == pagePart.pageType) {
            pageView = customizePageGenerate.newCustomizeBookEndPage(ctx);
        } else if (PageType.FAIL == pagePart.pageType) {
            pageView = new ReadingPageView(ctx, 2);
            ((ReadingPageView) pageView).setBitmapPoolPosition(poolBitmapPosition);
        } else if (PageType.LOADING == pagePart.pageType) {
            pageView = new ReadingPageView(ctx);
            ((ReadingPageView) pageView).setBitmapPoolPosition(poolBitmapPosition);
        }
        pageView.setPagePart(pagePart);
        return pageView;
    }

    /**
     * Builds the initial pager list. With a previous page it is previous, current, next if any,
     * shown at index 1; otherwise current, next, then next-next when the chapter has more than 2
     * parts, shown at index 0. Example: first part of a 4-part first chapter gives parts 0, 1 and
     * 2.
     */
    public ReadingInitData loadBeginReadingPages() {
        int displayItemIndex = 0;
        List<PageView> pages = new ArrayList<PageView>();

        PagePart currentPart = getcur();
        if (currentPart == null) {
            pages.add(new ReadingPageView(ctx));
        } else {
            // 当前页
            PageView currentPage = createPageView(currentPart, 0);
            currentPage.setPagePart(currentPart);
            if (ishavpre()) {
                // Peeks by part index, so partindex is not moved while neighbours are built.
                PagePart previousPart = preparePrevious(currentPart.index);
                PageView previousPage = createPageView(previousPart, 1);
                pages.add(previousPage);
                displayItemIndex = 1;
            }

            pages.add(currentPage);

            // 下一页
            if (ishavnext()) {
                PagePart nextPart = preparenext(currentPart.index);
                PageView nextPage = createPageView(nextPart, 2);
                pages.add(nextPage);
            }
            // Pool position 1 is reused for the next-next page because no previous page took it.
            if (!ishavpre()) {
                // 下下张
                if (getPartCount() > 2) {
                    PagePart nextNextPart = preparenext(currentPart.index + 1);
                    PageView nextNextPage = createPageView(nextNextPart, 1);
                    pages.add(nextNextPage);
                }
            }
        }
        return new ReadingInitData(displayItemIndex, pages);
    }
	/**
	 * Null when the chapter has no stored parts.
	 */
	public  PagePart getChapterLastPagePart(String currentChapterId) {
		ArrayList<Part> parts = chapterParts.get(currentChapterId);
		PagePart part = null;
		if (parts != null && parts.size() >= 1) {
			part = (PagePart) parts.get(parts.size() - 1);
		}  
		return part; 
	}
	public  PagePart getChapterFirstPagePart(String currentChapterId) {
		  ArrayList<Part> parts = chapterParts.get(currentChapterId);
			PagePart part = null;
			if (parts != null && parts.size() > 0) {
				part = (PagePart) parts.get( 0);
			}
			return part;
		}
	/**
	 * Calls predrawReadingContentView with the part and pool position in the background, then
	 * invalidates the view on the UI thread so it redraws.
	 */
	public class PredrawReadingPageContentTask extends PreDrawTask<String, Integer, Boolean> {

        ReadingPageView pageView;
        PagePart pagePart;
        int poolBitmapPosition;

        public PredrawReadingPageContentTask(ReadingPageView pageView, PagePart pagePart, int poolBitmapPosition) {
            this.pageView = pageView;
            this.pagePart = pagePart;
            this.poolBitmapPosition = poolBitmapPosition;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            pageView.predrawReadingContentView(pagePart, poolBitmapPosition);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pageView.invalidate();
        }
    }
    
	class PreLoadListener implements LoadFinishListener{
		 /**
		  * The per-part callback does nothing.
		  */
		 public void loadfinish(Part f,ReadChapter chapter,ArrayList<Part> parts){
			 
		 }
		 public void loadfinish(ReadChapter chapter,ArrayList<Part> parts){
			 final int index=chapters.indexOf(chapter);
			final int cindex=chapters.indexOf(curChapter); 
			final int count=chapters.size();
			 // For the last chapter, the final part becomes the book-end page when enabled outside
			 // preview and is otherwise set to a normal text page; this assumes parts is
			 // non-empty.
			 if(index==count-1&&parts!=null){

				 PagePart p=(PagePart)parts.get(parts.size()-1);
				 if(!ispreview &&ReaderConfig.getInstance().isShowBookEndRecommendPage()){
				     p.pageType=PageType.BOOKLAST;
				 }else{
					 p.pageType=PageType.PAGE;
				 }
			 }
			 
			 // Only a load of the current chapter notifies the page listener; both branches store
			 // non-null parts.
			 if(index==cindex){
				 if(parts!=null)
					 chapterParts.put(chapter.getChapterId(), parts);				 
				 if(notifylistener!=null)
					 notifylistener.handlerfinish(chapter); 
				 
			 }else {
                 if (parts != null)
                     chapterParts.put(chapter.getChapterId(), parts);
             }

				// A type 2 broadcast with the chapter id is sent for every finished load, even
				// when parts is null.
				Intent intent=new Intent("lordalio.reading.context.downloaded");
				intent.putExtra("type", 2);
				intent.putExtra("data", ""+chapter.getChapterId());
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		 

		 }
	}
	/**
	 * Clears all parts and rebuilds them: it restores the saved position like setProgress, without
	 * taking lock, then paginates every chapter with lines on a plain background thread.
	 */
	public  synchronized void reset(){
		chapterParts.clear();
		String progress=sharedPrefUtil.getReadProgress(sbook.getId());
	       // 进度格式：章节id|行号
	       String chapterid=null;
	       int line=0;
	       if(progress.length()>0){
	       int i=progress.indexOf("|");
	       chapterid=progress.substring(0,i);
	       line=Integer.parseInt(progress.substring(i+1,progress.length()));
		   }
       if(chapterid!=null){
    	   int index=0;
    	   for(ReadChapter chapter:chapters){
			   if(chapter.getChapterId().equals(chapterid)){
				   chapterindex=index;
				   break;
			   }
			   index++;
		   }
    	}
       chapterindex=chapterindex>chapters.size()-1?chapters.size()-1:chapterindex;
       curChapter=chapters.get(chapterindex);
	    curchapterid=curChapter.getChapterId();	
	        
        
       ArrayList<Part> parts= bookHelper.loadCurChpater(curChapter,ispreview);
       if(parts!=null){
		   int index=0;
		   for(Part part:parts){
			   PagePart ppart=(PagePart)part;
			   if(line>=ppart.startline&&line<=ppart.endline){
				   break;
			   } 
			   index++;
		   }
		   // Unlike setProgress there is no zero guard, so an empty part list leaves partindex at
		   // -1, which getcur later clamps to 0.
		   if(index>=parts.size())
			   index=index-1;

		   partindex=index; 
		   PageType type;
		   if(ishavnext()){
			   type=PageType.RECENT;
		   }else{
			   type=PageType.BOOKLAST;			   
		   }
		   boolean isShowChapterTransitPage=ReaderConfig.getInstance().isShowChapterTransitPage();
		   boolean isShowBookEndRecommendPage=ReaderConfig.getInstance().isShowBookEndRecommendPage();
		   if((type==PageType.RECENT && isShowChapterTransitPage) || (type==PageType.BOOKLAST && isShowBookEndRecommendPage)){
			   PagePart part= new PagePart(curChapter);
			   part.index=parts.size();
			   part.pageType=type;
			   parts.add(part);
		   }		
		   // Marks the current chapter with the same load type the background loop sets after
		   // storing a chapter's parts.
		   curChapter.LoadType=65552;
		   chapterParts.put(curChapter.getChapterId(), parts);

       }
		new Thread(){
			public void run(){
				for(ReadChapter c:chapters){
					if(c.getChapterLines().size()>0){
					       // The chapter holds 65584 while its parts are built and 65552 once they
					       // are stored.
					       c.LoadType=65584;
		                   ArrayList<Part> parts=PartManager.createPart(c);
		                   PageType type;
		                   if(isLastChapter(c)){
		            		   type=PageType.BOOKLAST;
		            	   }else{
		            		   type=PageType.RECENT;
		            	   }
		                   boolean isShowChapterTransitPage=ReaderConfig.getInstance().isShowChapterTransitPage();
		                   boolean isShowBookEndRecommendPage=ReaderConfig.getInstance().isShowBookEndRecommendPage();
		            	   if((type==PageType.RECENT && isShowChapterTransitPage) || (type==PageType.BOOKLAST && isShowBookEndRecommendPage)){
		            		   PagePart part= new PagePart(c);
		            		   part.index=parts.size();
		            		   part.pageType=type;
		            		   parts.add(part);
		            	   } 
		                   c.LoadType=65552;
		                   chapterParts.put(c.getChapterId(), parts);
		                   Intent intent=new Intent("lordalio.reading.context.downloaded");
		                   intent.putExtra("type", 2);
		                   intent.putExtra("data", ""+c.getChapterId());
						   LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
					}
				}
				// After all chapters are handled, loading of the other chapters is requested from
				// this background thread.
				bookHelper.loadOtherChapter(ispreview, chapters, curChapter,listener);
			}
		}.start();
	}
}

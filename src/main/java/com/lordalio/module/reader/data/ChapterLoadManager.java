/*
 * Queues books for offline chapter caching and works through them one at a time on a background
 * worker thread. Callers check the network and skip book ids that are already queued. They then
 * save a loading status and append the book to the shared booklists vector, waking the worker if
 * it is idle. The worker syncs the head book's chapter list, sorts the stored chapters, broadcasts
 * them and starts the download task. On failure it clears the loading status, and each handled
 * book then leaves the queue.
 */
package com.lordalio.module.reader.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.BaseManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.reader.handle.TyBookHandler;
import com.lordalio.module.reader.offlineload.OffLineDownLoadTask;
import com.lordalio.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChapterLoadManager extends BaseManager{
	OffLineDownLoadTask task=null;
	/**
	 * Queue shared by callers and the worker; the worker always takes index 0, so books are
	 * handled in insertion order.
	 */
	Vector<ReadBook> booklists=new Vector<ReadBook>();
	HandlerThread ht=null;
	Context ctx;
	TyBookHandler bookhandler;
	public ChapterLoadManager(Context ctx){
		this.ctx=ctx;
		// The worker starts at once and blocks on its lock until the first book is queued.
		ht= new HandlerThread();
		ht.start();
		task= new OffLineDownLoadTask(ctx);
	}
	
	public void loadBook(ReadBook book){
		int netstate=AndroidUtils.getNetworkState(ctx);
		// A network state of 0 is treated as offline: nothing is queued and a toast is shown
		// instead.
		if(netstate!=0){
			synchronized (booklists) {
				for(ReadBook rb:booklists){
					if(rb.getId().equals(book.getId())){
						return;
					}
				}
			}
			book.setloadstatus(true);
			// The book is marked as loading, stamped with the current time plus one millisecond,
			// and saved before it is queued.
			book.setloadtime(System.currentTimeMillis()+1);
			DatabaseHelper.getInstance().getTangYuanDatabase()
			.getBookInfoDao().UpdateBookLoadStatus(book);
			booklists.add(book);
			if(!ht.isrun()){
				ht.notifyHandler();
			}
		}else{
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public synchronized void loadBooks(List<ReadBook> books){
		int netstate=AndroidUtils.getNetworkState(ctx);
		if(netstate!=0){
			for(ReadBook rb:books){
				boolean isExist = false;
				synchronized (booklists) {
					for(ReadBook rb1:booklists){
						if(rb.getId().equals(rb1.getId())){
							isExist = true;
							break;
						}
					}
				}
				if(!isExist){
					rb.setloadstatus(true);
					rb.setloadtime(System.currentTimeMillis()+1);
					DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().UpdateBookLoadStatus(rb);
					booklists.add(rb);
				}
			}
			// Wakes the worker once after the whole batch is queued, not once per book.
			if(!ht.isrun()){
				ht.notifyHandler();
			}
		}else{
			Toast.makeText(ctx, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
		}
	}

	
	class HandlerThread extends Thread{
		/**
		 * Empty array used only as the wait/notify monitor; isrun is cleared before waiting, so
		 * notifyHandler notifies only while the worker shows idle.
		 */
		byte[] lock=new byte[0];
		volatile boolean isrun=false;
		public boolean isrun(){
			return isrun;
		}
		public void notifyHandler(){
			if(!isrun){
				isrun=true;
				synchronized (lock) {
					lock.notify();
				}
				
			}
		}
		public void run(){
			while(true){
				try {
					synchronized (lock) {
						// The sync, the download start and the one-second sleep all run while
						// holding lock, so a notifyHandler call reaching its synchronized block
						// waits for this pass to end.
						if(booklists.size() == 0){
							isrun=false;
							if(booklists.size() == 0){
								Log.v("yangll", "lock ");
								lock.wait();
							}
							isrun=true;
						}
						// The book stays queued while it is processed, so a repeat request for the
						// same id is still rejected as a duplicate.
						ReadBook book=booklists.get(0);
						try {
							syncChapterlist(book);//同步章节列表
							loadChapter(book);//章节缓存
						} catch (Exception e) {
							Log.e("yangll", "load failed", e);
							book.setloadstatus(false);
							DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().UpdateBookLoadStatus(book);
						} finally {
							booklists.remove(book);
						}
						
						sleep(1000);
					}
				} catch (Exception e) {
					// An exception escaping a pass, such as an interrupt during wait or sleep, is
					// logged and the loop goes on.
					Log.v("yangll", "stop", e);
				}
			}
			
		}
	}
	
	/**
	 * 同步云书籍章节列表
	 * @param book
	 */
	private void syncChapterlist(ReadBook book){
		bookhandler= TyBookHandler.getbookHandler(ctx);
		bookhandler.setBook(book);
		bookhandler.startsyncChapter(false);
	}
	
	private void loadChapter(ReadBook book){
		Log.v("yangll", "load");
		ArrayList<ReadChapter> list=getchapterlists(book);
		String curid=book.getLast_read_chapterid();
		task.startLoad(2, book.getId(),curid, list);
	}
	
	private ArrayList<ReadChapter> getchapterlists(ReadBook book){ 
		List<ReadChapter> data=DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao()
				.findByBookId(book.getId());
		ArrayList<ReadChapter>  tmp =new ArrayList<ReadChapter>();
		tmp.addAll(data);
		// The DAO result is copied into a new list and sorted in place, then the DAO list is
		// cleared; the broadcast message carries the sorted copy.
		tmp=_quickSort(tmp,book.getOrder_type());
		data.clear();
		// 广播排序后的章节列表
		Message msg=Message.obtain();
		msg.obj=tmp;
		msg.what= 134217732;
		MessageManager.getInstance().broadcast(msg);
        msg.recycle();
		return tmp;
	}
	
	
	/*
     * 按排序类型对章节做冒泡排序
     */
    public ArrayList<ReadChapter> _quickSort(ArrayList<ReadChapter> list,int sort_type){
        
        int i,j;
        int length=list.size();
        for(i=0;i<length-1;i++){
            for(j=0;j<length-i-1;j++){
               ReadChapter chapter=list.get(j);
               ReadChapter nextChapter=list.get(j+1);
               // The key is the order value cast to long when sort_type is 1, otherwise the
               // timestamp. Sorting is ascending and in place, and equal keys are never swapped,
               // so their order is kept. Example: keys [3,1,2] become [1,3,2] and then [1,2,3] in
               // the first pass.
               long key = sort_type==1 ? (long) chapter.getOrderValue():chapter.getTimeStamp_value();
               long nextKey = sort_type==1 ? (long) nextChapter.getOrderValue():nextChapter.getTimeStamp_value(); 
               
		       if(key > nextKey){//交换两数的位置
		         list.set(j, nextChapter);
		         list.set(j+1, chapter);
              }
            }
        }
        return list;
    }
}

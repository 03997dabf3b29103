/*
 * Static helpers for the bookshelf screens. Two methods open the comment screen or the
 * introduction screen for a book. getReadPercent builds a "已读 N%" label: it loads the book's
 * chapters and last-read chapter id from the database, orders the chapters with _quickSort, and
 * turns the 1-based position of the last-read chapter into a percentage.
 */
package com.lordalio.module.bookshlef;

import android.app.Activity;
import android.content.Intent;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.reader.BookIntroductionActivity;

import java.util.ArrayList;
import java.util.List;

public class BusinessHandler {
	
	public static void toCommentActivity(Activity activity, ReadBook book){
		Intent comment = new Intent(activity, CommentActivity.class);
		
		// The comment screen gets only the book id under "bookid", while toBookInfo passes the
		// whole book object under "book_data".
		comment.putExtra("bookid", book.getId());
		activity.startActivity(comment);
	}
	
	public static void toBookInfo(Activity activity, ReadBook book, int type){
		Intent intent = new Intent(activity, BookIntroductionActivity.class);
		intent.putExtra("book_data", book);
		intent.putExtra(BookIntroductionActivity.ReadType, type);
		activity.startActivity(intent);
	}
	
	//获取阅读的百分比
	public static String  getReadPercent(ReadBook readBook){
		
		List<ReadChapter> tmpchapters = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().findByBookId(readBook.getId());
		String lastchapterid = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(readBook.getId());
		// As a side effect the book object receives the stored last-read chapter id, so callers
		// can read it after this returns.
		readBook.setLast_read_chapterid(lastchapterid);
		// The chapters are copied into an ArrayList because _quickSort takes that type, and the
		// query result is then emptied.
		ArrayList<ReadChapter> newchapters = new ArrayList<ReadChapter>();
		newchapters.addAll(tmpchapters);
		tmpchapters.clear();
		
		ArrayList<ReadChapter> chapters = _quickSort(newchapters,readBook.getOrder_type());
		
		double index = 0;
		if(readBook.getLast_read_chapterid() != null && readBook.getLast_read_chapterid().length()>0)
		{
			// If the id is not found, index stays 0.
			double pos = 0;
			for (ReadChapter chapter : chapters) 
			{
				// pos is incremented before the comparison, so a match on the first chapter gives
				// index 1, not 0.
				pos++;
				if( chapter.getChapterId().equals(readBook.getLast_read_chapterid())){
					index = pos;
					break;
				}
			}
		}
		double s = 0;
		// The divisor is the book's chapter count, not the number of chapters found. For example,
		// the 3rd chapter of a book with 8 gives 3 / 8 * 100 = 37.5, shown as 37 after the int
		// cast. A count of zero leaves the label at 0%.
		if(readBook.getChaperCount() > 0)
			s= index / readBook.getChaperCount() * 100;
		// Clamping keeps the label within 0 to 100 when the stored count is smaller than the
		// position found.
		if(s < 0) s = 0;
		if(s > 100) s = 100;
		return "已读 "+(int)s+"%";
	}

	/**
	 * Sorts the chapters in place (bubble sort), by order value when sorttype is 1,
	 * otherwise by timestamp.
	 */
	public static ArrayList<ReadChapter> _quickSort(ArrayList<ReadChapter> t,int sorttype)
	{  
	    int len=t.size();  
		double t1,t2;
	    for(int i=0;i<len-1;i++)  
	    	for(int j=0;j<len-i-1;j++) 
	    	{
	    		ReadChapter temp = t.get(j);
	    		ReadChapter nexttemp = t.get(j+1);
	    		if(sorttype == 1)
	    		{
	    			t1 = temp.getOrderValue();
	    			t2 = nexttemp.getOrderValue();
	    			
	    		}
	    		else
	    		{
		    		t1 = temp.getTimeStamp_value();
	    			t2 = nexttemp.getTimeStamp_value();
	    		}
	    		// Only strictly greater keys are swapped, so chapters with equal keys keep their
	    		// input order, and the same list object is returned.
	    		if(t1 > t2){  
		    		t.set(j, nexttemp);
		    		t.set(j+1, temp);
	    		}  
	    	}  
		return t; 
	}
	
}

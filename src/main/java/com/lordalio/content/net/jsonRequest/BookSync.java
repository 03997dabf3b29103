/*
 * Carries the sync result for one book, and its static helpers add and remove a favourite. Each
 * helper calls BookHandlerJaoImpl and broadcasts the raw server response with the caller's
 * callback id through MessageManager. It also updates the book's favourite state in the local
 * database.
 */
package com.lordalio.content.net.jsonRequest;

import android.os.Bundle;
import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.MessageManager;

import java.util.ArrayList;

/**
 *同步书籍信息结构体
 */
public class BookSync {
    public long syncServerDate;					 //本次同步时间
    public String[] chapter_ids = null;			//服务器返回的章节ID
    public ArrayList<ReadChapter> chapters;		 //服务器返回的chapters
    /**
     * Returns false for a null book. If addRemoteBook throws, neither the broadcast nor the
     * database write happens; otherwise the broadcast goes out before the book is marked as a
     * favourite with the current time and saved.
     */
    public static boolean addBookFav(ReadBook book,String callbackid) throws ErrorMsgException, TokenIdExpiredException
    {
    	if(book == null)
    	{
    		return false;
    	}
    	BookHandlerJaoImpl handleJaoImpl = new BookHandlerJaoImpl();
    	String jsonstr = handleJaoImpl.addRemoteBook(book.getId() + "");
    	Message msg = Message.obtain();
		// 加入收藏的消息类型
		msg.what = 184549377;
		Bundle bund = new Bundle();
		bund.putString("callbackid", callbackid);
		bund.putString("respoData", jsonstr);
		msg.setData(bund);
		MessageManager.getInstance().broadcast(msg);
		book.setFav(1);
		book.setFavTime(System.currentTimeMillis());
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
		.insertOrUpdateBookInfo(book);
    	return true;
    }
    /**
     * Unlike addBookFav, the local record is saved with fav 0 before the broadcast, and its
     * favourite time is left as it was.
     */
    public static boolean removeFav(ReadBook shelfbook,String callbackid) throws ErrorMsgException, TokenIdExpiredException
    {
    	if(shelfbook == null)
    	{
    		return false;
    	}
    	BookHandlerJaoImpl handleJaoImpl = new BookHandlerJaoImpl();
    	String jsonstr = handleJaoImpl.remoteDelBook(shelfbook.getId() + "");
		shelfbook.setFav(0);
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(shelfbook, false);
    	Message msg = Message.obtain();
		// 取消收藏的消息类型
		msg.what = 184549378;
		Bundle bund = new Bundle();
		bund.putString("callbackid", callbackid);
		bund.putString("respoData", jsonstr);
		msg.setData(bund);
		MessageManager.getInstance().broadcast(msg);

    	return true;
    }
}

/*
 * Holds one book's reading-sync result (server time, chapter ids and parsed chapters), which
 * BookHandlerJAO.parseGetUpdateInfo fills in. It also offers static helpers that change a book's
 * favorite state in three places: on the server, in the local database, and through an EventBus
 * message. That message carries the caller's callbackid and the raw server response.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BookSync {
	
	public ArrayList<ReadChapter> chapters;
	public long syncServerDate;
	public String[] chapter_ids = null;
	
	/**
	 * The server call comes first; if it throws, no event is posted and the local record keeps its
	 * old favorite state. The method returns false only for a null book.
	 */
	public static boolean addBookFav(ReadBook book, String callbackid) throws ErrorMsgException, TokenIdExpiredException{
		boolean result = true;
		if(book==null){
			result = false;
		} else{
			String jsonstr = BookHandlerJAO.getInstance().addRemoteBook("" + book.getId());
			Bundle bund = new Bundle();
			bund.putString("callbackid", callbackid);
			bund.putString("respoData", jsonstr);
			EventBus.getDefault().post(new JSBookFavoritedMessage(true,bund));
			book.setFav(1);
			book.setFavTime(System.currentTimeMillis());
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
		}
		return result;
	}
	
	public static boolean removeFav(ReadBook shelfbook, String callbackid) throws ErrorMsgException, TokenIdExpiredException{
		boolean result = false;
		if(shelfbook != null ){
			// Unfavoriting writes to the database before posting the event, the reverse of
			// addBookFav's order. It returns true whenever the book is non-null and no exception
			// escapes.
			String respo = BookHandlerJAO.getInstance().remoteDelBook("" + shelfbook.getId());
			shelfbook.setFav(0);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(shelfbook,false);
			Bundle bund = new Bundle();
			bund.putString("callbackid", callbackid);
			bund.putString("respoData", respo);
			EventBus.getDefault().post(new JSBookFavoritedMessage(false,bund));
			result = true;
		}
		return result;
	}
	
}

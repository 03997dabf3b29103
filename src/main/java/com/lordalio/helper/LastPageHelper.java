/*
 * Reopens the page the user last left, using a map saved in app preferences, but only when the map
 * was saved less than 24 hours ago. The stored pageName chooses between the draft editor, rebuilt
 * from the saved book, chapter and publish flag, and the reader, rebuilt from the last-read book
 * info.
 */
package com.lordalio.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.write.draft.WriteDraftEditActivity;

import java.util.Map;

public class LastPageHelper {
	 
	 public static void openLastPage(Context context){
		 Map<String, Object> lastPage = AppPrefs.getInstance().getLastPage();
		  
		 if(lastPage != null && lastPage.size() >= 2){
			 // The casts and unboxing assume the keys were saved with these types; a missing
			 // timeStamp or isPublished throws a NullPointerException.
			 long timeStamp = (Long)lastPage.get("timeStamp");
			 // 60*60*24*1000 is 86,400,000 ms, so for example an entry saved 25 hours ago is
			 // ignored.
			 if((System.currentTimeMillis() - timeStamp) >= 60*60*24*1000L){ //24小时
				 return;
			 }
			 String pageName = (String)lastPage.get("pageName");
			 if(pageName.equals(WriteDraftEditActivity.class.getSimpleName())){
				 //打开草稿编辑页面
				 Intent intent = new Intent(context,WriteDraftEditActivity.class);
				 intent.putExtra("chapterEditMode", WriteDraftEditActivity.EDITOR_MODE_EDIT_CHAPTER);
				 intent.putExtra("bookAuthor", (WriteBook)lastPage.get("bookAuthor"));
				 intent.putExtra("chapterAuthor", (WriteChapter)lastPage.get("chapterAuthor"));
				 intent.putExtra("showTimeStamp", false);
				 intent.putExtra("isPublished", (boolean)lastPage.get("isPublished"));
				 context.startActivity(intent);
			 }else if(pageName.equals(ReadMainActivity.class.getSimpleName())){
				 
				 // A missing content_type counts as 0.
				 Integer content_type = lastPage.get("content_type") != null ? (int)lastPage.get("content_type") : 0 ;
				 //假如小时上次是日记并且日记功能已经关闭，则不再打开上次阅读的位置
				 if( content_type == 1 && AppConfigManager.getInstance().isDiaryShutdown()){
					 return;
				 }
				 //跳转阅读页面
				 String[] lastReadBookInfo = AppPrefs.getInstance().getLastReadBookInfo();
				 // Needs exactly three entries: index 1 holds the book id and index 2 an optional
				 // chapter id, which is left out when empty.
				 if (lastReadBookInfo != null && lastReadBookInfo.length == 3) {
						Intent readint = new Intent(context,
								ReadMainActivity.class);
						readint.putExtra("BookId", lastReadBookInfo[1]);
						if (!TextUtils.isEmpty(lastReadBookInfo[2])) {
							readint.putExtra("ChapterId", lastReadBookInfo[2]);
						}					
						// NEW_TASK lets this start from a context that is not an activity.
						readint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(readint);
				 }
			 }
		 }
	 }
}

/*
 * Handles writing links: creating a book or chapter, opening a book's tag settings, and online
 * signing. The url is decoded only to choose the pattern; query values come from the undecoded url
 * through getQueryParams. Paths that go straight to the editor first save a new local book through
 * createNewBook, which also announces it on EventBus and sets up its queue, so resolving such a
 * link writes to the database. handleTypUrlDirectCreateBook builds the direct variant of a
 * create-book link.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.setting.WriteBookTagSettingActivity;
import com.lordalio.module.write.setting.WriteSetBookNameActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class WriteRouter extends Router {
	/**
	 * typ://write/book/create?name_prefix=sample&tag=自定义标签名
	 * 创建新书
	 */
	private static final String WRITE_CREATE_BOOK  = "typ://write/book/create\\?name_prefix=[^&]+&tag=[\u4e00-\u9fa5\\w]+(&direct=\\d)?";
	private static final String WRITE_CREATE_BOOK2 = "typ://write/book/create\\?name_prefix=[\u4e00-\u9fa5\\w]+&tag=[\u4e00-\u9fa5\\w]+(&direct=\\d)?";
	
	/**
	 * typ://write/chapter/create?name_prefix=末世男神&tag=情感
	 * 创建新章节
	 */
	private static final String WRITE_CREATE_CHAPTER = "typ://write/chapter/create\\?name_prefix=[\u4e00-\u9fa5\\w]+&tag=[\u4e00-\u9fa5\\w]+";
	
	/**
	 * typ://write/book/settings/tag/{bookId}
	 * 设置作品标签
	 */
	private static final String WRITE_BOOK_SETTING_TAG = "typ://write/book/settings/tag/\\d+";

	/**
	 * 在线签约
	 * typ://sign/online/{licenceId}
	 */
	private static final String WRITE_ONLINE_SIGN = "typ://sign/online/\\d+";
	/**
	 * In WRITE_CREATE_BOOK the name_prefix may hold any characters but '&', the tag must be CJK
	 * ideographs or word characters, and an optional direct with one digit may follow.
	 */
	private static String[] ROUTER_TABLE = {WRITE_CREATE_BOOK, WRITE_CREATE_CHAPTER, WRITE_BOOK_SETTING_TAG, WRITE_ONLINE_SIGN};

	public WriteRouter() {
		super(ROUTER_TABLE);
	}

	@Override
	public Intent matchTarget(Context ctx, String typUrl) {
		Intent targetIntent = null;
		
		String typUrlDecoed;
		try {
			typUrlDecoed = URLDecoder.decode(typUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			typUrlDecoed = typUrl;
		}
		
		Pattern matchedPattern = matchPattern(typUrlDecoed);
		if(matchedPattern == null){
			return targetIntent;
		}
		
		String regx = matchedPattern.pattern();
		
		/**typ://write/book/create?name_prefix=sample&tag=自定义标签名**/
		if(WRITE_CREATE_BOOK.equals(regx))
		{
			String bookName = "无标题作品";
			String bookTag = "";
			boolean skipSettingBookNamePage = false;
			List<NameValuePair> paramEntrys = getQueryParams(typUrl);
			for (NameValuePair param : paramEntrys) {
				String paramName = param.getName();
				if("name_prefix".equals(paramName)){
					bookName = param.getValue();
				}else if("tag".equals(paramName)){
					bookTag = param.getValue();
				}else if("direct".equals(paramName)){
					// Only the presence of direct matters; its value is ignored, so direct=0 also
					// skips the name page.
					skipSettingBookNamePage = true;
				}
			}
			// With direct the book is saved now and the editor opens on a new chapter; without it
			// the name page receives the prefix and tag, and no book is saved here.
			if(skipSettingBookNamePage){
				WriteBook localBook = createNewBook(bookName, bookTag);
				
				targetIntent = new Intent(ctx, WriteDraftEditActivity.class);
				targetIntent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
				targetIntent.putExtra("bookAuthor", localBook);
				targetIntent.putExtra("ownershipFixed", false);
				targetIntent.putExtra("showTimeStamp", false);
				targetIntent.putExtra("isFromFirstGuide", true);
				
			}else{
				targetIntent = new Intent(ctx, WriteSetBookNameActivity.class);
				targetIntent.putExtra("mode", WriteSetBookNameActivity.MODE_CREATE);
				targetIntent.putExtra("name_prefix", bookName);
				targetIntent.putExtra("tag", bookTag);
			}
		} else if (regx.equals(WRITE_CREATE_CHAPTER)) {/**typ://write/chapter/create?name_prefix=末世男神&tag=情感**/
			/**如果已经登录了网页版需要提醒一下不能发表**/
			if(isCurrentUserWebLogin()){
				// Only a toast is shown and null returned, so no local book is created while the
				// web login is active.
				Toast.makeText(ctx, "你已登录了网页版，请先退出网页版再操作哦", Toast.LENGTH_SHORT).show();
			}else{
				String bookName = "无标题作品";
				String bookTag = "";
				List<NameValuePair> paramEntry = getQueryParams(typUrl);
				// Values are taken by position, not by name; the pattern already fixes name_prefix
				// first and tag second, so position is enough.
				if(paramEntry!=null && paramEntry.size()>0)
					bookName = paramEntry.get(0).getValue();
				
				if(paramEntry!=null && paramEntry.size()>1)
					bookTag = paramEntry.get(1).getValue();
				
				WriteBook localBook = createNewBook(bookName, bookTag);
				
				targetIntent = new Intent(ctx, WriteDraftEditActivity.class);
				targetIntent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
				targetIntent.putExtra("bookAuthor", localBook);
				targetIntent.putExtra("ownershipFixed", false);
				targetIntent.putExtra("showTimeStamp", false);
				targetIntent.putExtra("isFromFirstGuide", true);
			}
		} else if (regx.equals(WRITE_BOOK_SETTING_TAG)) {/**typ://write/book/settings/tag/{bookId}**/
			String bookId = getUriNumberParam(typUrl);
			// parseInt throws NumberFormatException if the digits exceed int range. The Intent
			// carries the local book's own id from book.getId(), not the url's number, and with no
			// local book for that number null is returned.
			WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookId));
			if(book != null){
				targetIntent = new Intent(ctx, WriteBookTagSettingActivity.class);
				targetIntent.putExtra("LocalBookId", book.getId());
			}
		} else if (regx.equals(WRITE_ONLINE_SIGN)) {
			//typ://sign/online/licenceid
			String licence_id = getUriNumberParam(typUrl);
			targetIntent = new Intent(ctx, OnLineSignFragmentsActivity.class);
			// Sent as an int, so the same int range limit of parseInt applies.
			targetIntent.putExtra("licence_id", Integer.parseInt(licence_id));
		}

		
		return targetIntent;
	}
	
	/**
	 * Builds a local book with the given name and tag, creation and update times in Unix seconds
	 * and its flags set to 1, then saves it; getId() is read for the event and the queue only
	 * after insertOrUpdateLocalBook has run.
	 */
	private WriteBook createNewBook(String bookName, String bookTag){
		long nowSecond = System.currentTimeMillis()/1000;
		WriteBook localBook = new WriteBook();
		localBook.setName(bookName);
		localBook.setLocal_create_time(nowSecond);
		localBook.setLocal_update_time(nowSecond);
		localBook.setTag_words(bookTag);
		localBook.setPubliced(1);
		localBook.setOrder_type(1);
		localBook.setView_type(1);
		localBook.setCan_delete(1);
		localBook.setCan_rename(1);
		
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateLocalBook(localBook);
		EventBus.getDefault().post(new WriteBookCreateMessage(localBook.getId()));
		QueueManager.getInstance().createBookQueue(localBook.getId());
		
		return localBook;
	}
	
	/**
	 * 加一个direct参数，这样如果已经完成标签选择会直接跳转到发表页面
	 * @param typUrl typ://write/book/create?name_prefix=sample&tag=自定义标签名
	 * @return
	 */
	public static String handleTypUrlDirectCreateBook(String typUrl){
		return StringUtil.isBlank(typUrl)?typUrl:typUrl+"&direct=1";
	}
	
}

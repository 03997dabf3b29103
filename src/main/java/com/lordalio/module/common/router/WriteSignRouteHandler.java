/*
 * Routes writing and signing links: creating a book, creating a first chapter, editing a book's
 * tags, opening online signing for a book or author, and starting a signing application. The url
 * is decoded only to find its pattern, while query values and ids are read from the raw url. Book
 * and chapter creation store a new local book, post a create event and push it to the write queue
 * while the intent is still being built.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.setting.WriteBookSetTagActivity;
import com.lordalio.module.write.setting.WriteSetBookNameActivity;
import com.lordalio.module.write.sign.SignApplyTask;
import com.lordalio.toast.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 有关签约发布的相关的路由结点
 */
public class WriteSignRouteHandler extends UriHandler {

	/**
	 * Patterns are matched against the decoded url, so escaped characters must appear decoded
	 * here; entries are also compared as text in createIntent and must stay identical there.
	 */
	private static String[] patterns7 = new String[] { "typ://write/book/create\\?name_prefix=[^&]+&tag=[\u4e00-\u9fa5\\w]+(&direct=\\d)?", "typ://write/chapter/create\\?name_prefix=[\u4e00-\u9fa5\\w]+&tag=[\u4e00-\u9fa5\\w]+",
			"typ://write/book/settings/tag/\\d+", "typ://sign/online/\\d+", "typ://sign/author_online/\\d+", "typ://sign/apply_author/\\d+", "typ://sign/apply_book/\\d+" };

	public WriteSignRouteHandler() {
		super(patterns7);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		// 只用解码后的地址匹配规则，参数仍从原始地址中读取
		String decodedUrl = url;
		try {
			// UTF-8 is supported on every Java platform, so the catch is not reached in practice;
			// e.g. "a%20b" becomes "a b" before matching, and a malformed escape throws an
			// uncaught IllegalArgumentException.
			decodedUrl = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		Pattern pattern = findMatchingPattern(decodedUrl);
		Intent intent = null;
		if (pattern != null) {
			String pat = pattern.pattern();
			if ("typ://write/book/create\\?name_prefix=[^&]+&tag=[\u4e00-\u9fa5\\w]+(&direct=\\d)?".equals(pat)) {
				String prefix = "无标题作品";
				String tag = "";
				boolean isP2C = false;
				List<NameValuePair> params = parseQueryParams(url);
				// Parameters are read by name, so order does not matter; a missing name_prefix
				// keeps the default title, and a direct parameter of any value selects the direct
				// path.
				for (NameValuePair pair : params) {
					String paramName = pair.getName();
					if ("name_prefix".equals(paramName)) {
						prefix = pair.getValue();
					} else if ("tag".equals(paramName)) {
						tag = pair.getValue();
					} else if ("direct".equals(paramName)) {
						isP2C = true;
					}
				}
				if (isP2C) {
					// The direct path stores the book now and opens the chapter editor in create
					// mode for it; otherwise the naming screen gets the prefix and tag and nothing
					// is created here.
					WriteBook bookAuthor = createBook(prefix, tag);
					intent = new Intent(context, WriteDraftEditActivity.class);
					intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
					intent.putExtra("bookAuthor", bookAuthor);
					intent.putExtra("ownershipFixed", false);
					intent.putExtra("showTimeStamp", false);
					intent.putExtra("isFromFirstGuide", true);
				} else {
					intent = new Intent(context, WriteSetBookNameActivity.class);
					intent.putExtra("mode", WriteSetBookNameActivity.MODE_CREATE);
					intent.putExtra("name_prefix", prefix);
					intent.putExtra("tag", tag);
				}
			} else if (pat.equals("typ://write/chapter/create\\?name_prefix=[\u4e00-\u9fa5\\w]+&tag=[\u4e00-\u9fa5\\w]+")) {
				// When isVerified is true, only a toast is shown and the intent stays null.
				if(isVerified()){
					ToastUtil.showShortToast(context, "你已登录了网页版，请先退出网页版再操作哦");
				}else{
				String prefix = "无标题作品";
				String tag = "";
				List<NameValuePair> params = parseQueryParams(url);
				if(params!=null && params.size()>0){
					// Values are taken by position, first as the prefix and second as the tag,
					// which relies on the pattern fixing name_prefix before tag.
					prefix = params.get(0).getValue();
				}
				if(params!=null && params.size()>1){
					tag = params.get(1).getValue();
				}
				// Each call inserts a new book, so building this intent twice creates two books.
				WriteBook bookAuthor = createBook(prefix, tag);
				intent = new Intent(context, WriteDraftEditActivity.class);
				intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
				intent.putExtra("bookAuthor", bookAuthor);
				intent.putExtra("ownershipFixed", false);
				intent.putExtra("showTimeStamp", false);
				intent.putExtra("isFromFirstGuide", true);
				}
			} else if (pat.equals("typ://write/book/settings/tag/\\d+")) {
				String pathId = firstNumber(url);
				int bookId = Integer.parseInt(pathId);
				WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(bookId);
				if (bookAuthor != null) {
					intent = new Intent(context, WriteBookSetTagActivity.class);
					// The extra carries the local record's id; if the book is not stored locally,
					// no intent is made.
					intent.putExtra("local_book_id", bookAuthor.getId());
				}
			} else if (pat.equals("typ://sign/online/\\d+")) {
				String pathId = firstNumber(url);
				int licenceId = Integer.parseInt(pathId);
				intent = new Intent(context, OnLineSignFragmentsActivity.class);
				intent.putExtra("licence_id", licenceId);
				intent.putExtra("entity", "book");
			} else if (pat.equals("typ://sign/author_online/\\d+")) {
				String pathId = firstNumber(url);
				int licenceId = Integer.parseInt(pathId);
				firstWord(url);
				intent = new Intent(context, OnLineSignFragmentsActivity.class);
				intent.putExtra("licence_id", licenceId);
				intent.putExtra("entity", "author");

			} else if (pat.equals("typ://sign/apply_author/\\d+") || pat.equals("typ://sign/apply_book/\\d+")) {
				String pathId = firstNumber(url);
				long licenceId = Long.parseLong(pathId);
				// This route only starts the task and leaves the intent null, so no screen opens.
				SignApplyTask action = new SignApplyTask(context, licenceId);
				action.execute();
			}
		}
		return intent;
	}

	/**
	 * Builds a local book flagged public with the given name and tag, create and update times in
	 * seconds, and rename and delete allowed, stores it, then announces its id on the event bus
	 * and pushes it to the write queue.
	 */
	private WriteBook createBook(String name, String tag) {
		long now = System.currentTimeMillis() / 1000;
		WriteBook book = new WriteBook();
		book.setName(name);
		book.setLocal_create_time(now);
		book.setLocal_update_time(now);

		book.setTag_words(tag);
		book.setPubliced(1); // 默认是公开
		book.setOrder_type(1);
		book.setView_type(1);
		book.setCan_delete(1);
		book.setCan_rename(1);

		// Storing comes first, so the event and the queue refer to a book that is already saved.
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateLocalBook(book);
		EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));
		WriteQueueManager.getInstance().pushCreateBook(book.getId());
		return book;
	}

}

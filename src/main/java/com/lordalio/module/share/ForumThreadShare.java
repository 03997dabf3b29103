/*
 * Adapts a forum thread to the ShareInfo contract, so the sharing code can read a title, link,
 * cover image and short text preview from it. Only the thread-derived getters return data, and the
 * book- and chapter-specific getters return null. The position is fixed at 518, which
 * ShareTemplateStore maps to the activity template list.
 */
package com.lordalio.module.share;

import android.text.TextUtils;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.common.ForumContentHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ForumThreadShare implements ShareInfo {

	private ForumThread thread;
	

	public ForumThreadShare(ForumThread thread) {
		this.thread = thread;
	}
	
	@Override
	public String getBookName() {
		return ThreadDetailActivity.class.getName();
	}

	@Override
	public String getShareUrl() { 
		return thread.shareUrl;
	}

	@Override
	public String getCoverUrl() {
		// Picks the cover in this order: the first thread image, then the first appendix image,
		// then the first appendix book cover, then the fixed default URL. A non-null but empty
		// image list keeps the default and never falls through to the appendix.
		List<String> imgList = thread.getImages();
		ForumContentAppendix appendix = thread.getContentAppendix();		
		String coverUrl = "http://cdn.example/app/forum/share/default.png";
		if (imgList != null) {
			if (!imgList.isEmpty() && imgList.get(0) != null) {
				coverUrl = imgList.get(0);
			}
		} else if(appendix != null){
			HashMap<String, ReadBook> books = appendix.getBooks();
			HashMap<String, String> imgs = appendix.getImgs();
			if (imgs != null && imgs.size() > 0) { 
				// HashMap values have no defined order, so the "first" image is whichever entry
				// iteration yields.
				Iterator<String> iter = imgs.values().iterator();
				if(iter.hasNext()) {  
					coverUrl = iter.next();
					
				}
			} else if(books != null && books.size() > 0) {
				Iterator<ReadBook> iter = books.values().iterator();//设置图书封面
				if(iter.hasNext()) {  
					ReadBook book = iter.next();
					coverUrl = book.getCoverUrl();
				}
			}
		}
		return coverUrl;
	}

	@Override
	public String getShareContent() {
		String preview = "";
		// Strips HTML and caps the preview at 30 characters, so a 45-character result becomes its
		// first 30 characters plus "...", 33 in all.
		if (!TextUtils.isEmpty(thread.getContent())) {
			String result = ForumContentHelper.cleanHtml(thread.getContent());
			if(result.length() > 30){
				result = result.substring(0, 30) + "...";
			}
			preview = result;
		}
		return preview;
	}

	@Override
	public String getBookTitle() {
		return thread.getTitle();
	}

	@Override
	public int getPosition() {
		return 518;
	}

	@Override
	public String getDescription() { 
		return null;
	}

	@Override
	public String getBookId() {
		return null;
	}

	@Override
	public String getChapterId() {
		return null;
	}

	@Override
	public String getCallbackId() {
		return null;
	}

	@Override
	public String getChapterUrl() {
		return null;
	}

	@Override
	public String getChapterTitle() {
		return null;
	}

	@Override
	public String getBookTag() {
		return null;
	}

	@Override
	public String getSummary() {
		return null;
	}

	@Override
	public String getImageLocalPath() {
		return null;
	}
}

/*
 * Fetches per-channel share message templates from the server and caches them through
 * ShareTemplateStore. It then turns a share request Bundle into rendered share text and a title on
 * a background task. loadShareConfig builds one template per known channel key and stores it under
 * a numeric share type. ShareTask picks a random content entry for the type and position,
 * reloading the config once when nothing is cached, and fills a placeholder map from the bundle
 * and any parsed chapter before rendering with ShareTemplateRenderer. The result reaches the
 * caller through the ShareCallback held on the shared instance.
 */
package com.lordalio.module.share;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.bean.share.ShareMsgTemplate;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.net.request.ShareRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.session.BaseManager;
import com.lordalio.module.read.cache.ChapterParser;
import com.lordalio.toast.ToastUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager extends BaseManager {

	/**
	 * Created lazily by getInstance, which keeps the Context from its first call for the
	 * instance's lifetime and ignores any context passed later.
	 */
	public static ShareManager instance = null;

	private ShareRequest configRequest;
	private Context context;
	ShareTemplateStore store = null;
	/**
	 * share sets this and onPostExecute reads it. If a second share call comes before the first
	 * task finishes, the new callback replaces the old one and receives both results.
	 */
	ShareCallback listener = null;

	private ShareManager(Context context) {
		this.context = context;
		this.configRequest = ShareRequest.getInstance();
		this.store = new ShareTemplateStore(context);
	}

	public static ShareManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ShareManager.class) {
				if (instance == null) {
					instance = new ShareManager(context);
				}
			}
		}
		return instance;
	}

	public ShareContent getShareContent(int shareType, int sharePosition) {
		return this.store.pickContent(shareType, sharePosition);
	}

	/**
	 * Blocks until configRequest returns the template JSON, and ShareTask calls it from
	 * doInBackground. Request and JSON errors are printed and swallowed, and any channels parsed
	 * before the failure stay cached.
	 */
	public void loadShareConfig() {
		try {
			String jsonData = this.configRequest.getShareTemplates();
			JSONObject topObj = new JSONObject(jsonData);
			if (!topObj.isNull("weibo")) {
				this.addShareChannel(topObj, "weibo", 257);
			}

			if (!topObj.isNull("qzone")) {
				this.addShareChannel(topObj, "qzone", 258);
			}

			if (!topObj.isNull("weixin")) {
				this.addShareChannel(topObj, "weixin", 261);
			}

			if (!topObj.isNull("qweibo")) {
				this.addShareChannel(topObj, "qweibo", 260);
			}

			// The same channel JSON is parsed twice and cached under share types 262 and 259, so
			// both types get identical templates.
			if (!topObj.isNull("qq_weixin_friend")) {
				this.addShareChannel(topObj, "qq_weixin_friend", 262);
				this.addShareChannel(topObj, "qq_weixin_friend", 259);
			}

			if (!topObj.isNull("message")) {
				this.addShareChannel(topObj, "message", 263);
			}

			if (!topObj.isNull("activity")) {
				this.addShareChannel(topObj, "activity", 264);
			}

		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getJSONObject throws JSONException when the channel value is not an object, which ends
	 * loadShareConfig before the remaining channels are read.
	 */
	private void addShareChannel(JSONObject topObj,	String channel, int shareType) throws JSONException {
		ShareMsgTemplate template = new ShareMsgTemplate();
		template.share_type = shareType;
		JSONObject channelObject = topObj.getJSONObject(channel);
		this.parseTemplate(template, channelObject);
		this.store.cacheTemplate(template);
	}

	private void parseTemplate(ShareMsgTemplate template, JSONObject obj)
			throws JSONException {

		this.parseContentList(obj, "chapter_publish",
				template.chapter_publish_Template);
		this.parseContentList(obj, "read", template.read_Template);
		this.parseContentList(obj, "background", template.backgroud_Template);
		this.parseContentList(obj, "book_publish", template.book_publish_Template);
		this.parseContentList(obj, "activity", template.activity_Template);
		this.parseContentList(obj, "write_count", template.write_count_Template);
		this.parseContentList(obj, "book_index", template.book_index_Template);
		this.parseContentList(obj, "reward", template.reward_Template);
		this.parseContentList(obj, "essay_contest", template.essaycontest_Template);
	}

	/**
	 * Appends one ShareContent per array element to the given list. An item lacking "content" or
	 * "title" leaves that field unassigned, and buildShareContent checks each field for null
	 * before rendering it.
	 */
	private void parseContentList(JSONObject obj, String key,
			ArrayList<ShareContent> template) throws JSONException {
		if (!obj.isNull(key)) {
			JSONArray arr = obj.getJSONArray(key);
			int size = arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = arr.getJSONObject(i);
				ShareContent content = new ShareContent();
				if (!item.isNull("content"))
					content.content = item.getString("content");
				if (!item.isNull("title")) {
					content.titile = item.getString("title");
				}
				template.add(content);
			}
		}
	}

	/**
	 * Each call starts a new AsyncTask. The callback runs on the main thread after rendering, with
	 * null text or title when nothing was rendered.
	 */
	public void share(Bundle bundle, ShareCallback listener) {
		this.listener = listener;
		ShareTask task = new ShareTask();
		task.execute(bundle);
	}

	public interface ShareCallback {
		void onContentReady(String shareContent, String shareTitle);
	}

	public class ShareTask extends AsyncTask<Bundle, Integer, Boolean> {

		private String shareText;
		private String shareTitle;
		private String chapterTitle;

		@Override
		protected Boolean doInBackground(Bundle... params) {
			try {
				Bundle bundle = params[0];
				int shareType = bundle.getInt("share_type");
				int sharePosition = bundle.getInt("share_position");
				String title = bundle.getString("share_title");
				String shareUrl = bundle.getString("shareurl");
				String shareContent = bundle.getString("share_content");
				String bookName = bundle.getString("bookname");
				String bookSummary = bundle.getString("booksummary");
				String chapterTitle = bundle.getString("chaptertitle");
				String loadChapterUrl = bundle.getString("loadchapterurl");
				// Position 531 returns success at once without picking a template, so the callback
				// receives null text and title.
				if (sharePosition == 531) {
					return true;
				}
				ShareContent content = ShareManager.this.store.pickContent(
						shareType, sharePosition);
				// When nothing is cached for this type, the config is reloaded once and the pick
				// retried. If the pick is still null, the exception raised in buildShareContent
				// makes the task report false.
				if (content == null) {
					ShareManager.this.loadShareConfig();
					content = ShareManager.this.store.pickContent(shareType,
							sharePosition);
				}
				this.buildShareContent(sharePosition, title, chapterTitle,
						shareUrl, shareContent, bookName, bookSummary,
						loadChapterUrl, content);

			} catch (Exception e) {
				// Any exception, whether from the request, parsing or a missing template, becomes
				// false, and onPostExecute then shows the failure toast.
				return false;
			}
			return true;
		}

		private void buildShareContent(int sharePosition, String title,
				String chapterTitle, String shareUrl, String shareContent,
				String bookName, String bookSummary, String loadChapterUrl,
				ShareContent content) throws ErrorMsgException,
				MalformedURLException, IOException, Exception {
			// The keys here match the ${...} placeholder names in the server templates. Null
			// bundle values become empty strings, except title and content, which are stored as
			// given.
			HashMap<String, String> data = new HashMap<String, String>();
			if (content.content != null) {
				data.put("title", title);
				data.put("content", shareContent);
				data.put("chapter.title", chapterTitle == null ? "" : chapterTitle);
				data.put("chapter.share_url", shareUrl == null ? "" : shareUrl);
				data.put("book.name", bookName == null ? "" : bookName);
				data.put("book.summary", bookSummary == null ? "" : bookSummary);
				data.put("essaycontest.title", title == null ? "" : title);

				if (loadChapterUrl != null) {
					if (loadChapterUrl.indexOf("http://") >= 0
							|| loadChapterUrl.indexOf("https://") >= 0) {
						// A remote fetch happens only for positions 513, 516, 514, 519, 521 and
						// 529, and other positions with a remote URL get no chapter summary. After
						// a fetch, loadChapterContent replaces chapter.title with the parsed
						// chapter name.
						switch (sharePosition) {
						case 513:
						case 516:
							WriteSyncRequest.getInstance().checkContentExists(
									loadChapterUrl);
							loadChapterContent(loadChapterUrl, data);
							break;
						case 514:
						case 519:
						case 521:
							ReadRequest.getInstance().downloadChapterContent(
									loadChapterUrl);
							loadChapterContent(loadChapterUrl, data);
							break;
						case 529:
							ReadRequest.getInstance().downloadChapterContent(
									loadChapterUrl);
							loadChapterContent(loadChapterUrl, data);
							break;
						}
					} else {
						ReadChapter chapter = new ReadChapter();
						ChapterParser.parseLocalChapter(chapter, loadChapterUrl);
						if (chapter.getChapterLines().size() > 0) {
							StringBuffer sb = new StringBuffer();
							for (TyCharSequence cs : chapter.getChapterLines()) {
								if (cs instanceof TyTextSpan) {
									sb.append(((TyTextSpan) cs).toString());
								}
							}
							data.put("chapter.summary", sb.toString());
						}

						// When the bundle had no chapter title, this falls back to the parsed
						// chapter name and then to a fixed placeholder title. The result is also
						// kept in the chapterTitle field.
						if (chapterTitle == null || chapterTitle.length() == 0) {
							chapterTitle = chapter.getChapterName() != null && chapter.getChapterName().length() != 0 ? chapter.getChapterName() : "无标题";
						}
						this.chapterTitle = chapterTitle;
						data.put("chapter.title", this.chapterTitle);
					}
				}

				shareText = ShareTemplateRenderer.render(content.content, data);
			}
			// The title template sees only the book name, chapter title and essay-contest title.
			// If content.content was null the data map is empty, so these placeholders render as
			// empty strings.
			if (content.titile != null) {
				HashMap<String, String> dataTitle = new HashMap<String, String>();
				dataTitle.put("book.name", data.get("book.name"));
				dataTitle.put("chapter.title", data.get("chapter.title"));
				dataTitle.put("essaycontest.title", data.get("essaycontest.title"));
				shareTitle = ShareTemplateRenderer.render(content.titile, dataTitle);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The callback still runs after a failure and carries whatever text and title were set
			// before the exception.
			if (!result) {
				ToastUtil.showLongToast(ShareManager.this.context, "内容获取失败了哦!");
			}
			if (ShareManager.this.listener != null) {
				ShareManager.this.listener.onContentReady(shareText, shareTitle);
			}
		}

		/**
		 * Parses the chapter at the given URL and puts its text summary and title into data.
		 */
		private void loadChapterContent(String loadChapterUrl,
				HashMap<String, String> data) throws MalformedURLException,
				IOException {
			// Joins only TyTextSpan lines into chapter.summary and drops other line types. The
			// chapter name always overwrites chapter.title, or an empty string does when the name
			// is missing.
			ReadChapter chapter = new ReadChapter();
			chapter.setHtmlUrl(loadChapterUrl);
			ChapterParser.parseChapter(chapter, 2,
					StoragePaths.shareTempDir + "/content.xhtml");

			if (chapter.getChapterLines().size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (TyCharSequence cs : chapter.getChapterLines()) {
					if (cs instanceof TyTextSpan) {
						sb.append(((TyTextSpan) cs).toString());
					}
				}
				data.put("chapter.summary", sb.toString());
			}
			data.put("chapter.title", chapter.getChapterName() == null ? "" : chapter.getChapterName());
		}
	}
}

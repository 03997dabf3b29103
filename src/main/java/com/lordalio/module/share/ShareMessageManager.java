/*
 * Fetches per-platform share message templates from the server, parses each platform's JSON node
 * into a ShareMsgTemplate and stores it through ShareTemplate. loadShareMsg starts a background
 * task that reads the share details from a Bundle and picks a stored template for the share type
 * and position, fetching remote templates first when none is stored. The task then fills the
 * template's placeholders from the Bundle and from the shared chapter's text. The resulting
 * content and title reach the ShareDataLoadedCallback on the main thread. All work goes through
 * one lazily created instance, whose callback field is replaced on each load.
 */
package com.lordalio.module.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.bean.share.ShareMsgTemplate;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.BaseManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.net.request.ShareJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.module.read.document.HtmlParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMessageManager extends BaseManager {
	 private Context ctx;
	 ShareTemplate shareTemplate = null;
	 private ShareJAO shareJAO;
	 /**
	  * Shared by all load tasks: starting a second load before the first finishes sends the first
	  * task's result to the newer callback.
	  */
	 ShareDataLoadedCallback shareDataCallback = null;
	 public static ShareMessageManager instance;
	 
	 private ShareMessageManager(Context ctx){
		 this.ctx = ctx;
		 shareJAO = ShareJAO.getInstance();
		 shareTemplate = new ShareTemplate(ctx);
	 }
	 
	 /**
	  * Double-checked creation; only the context from the first call is kept, and later arguments
	  * are ignored.
	  */
	 public static ShareMessageManager getInstance(Context context){
		 if (instance == null) {
      		  synchronized (ShareMessageManager.class) {
                   if (instance == null) {
                       instance = new ShareMessageManager(context);
                   }
              }
		 }		 
		 return instance;
	 }
	
	public ShareContent getshareContentTemplate(int  type,int  sub_type){
		return shareTemplate.shareMsgTemplate(type, sub_type);
	}
	public ArrayList<ShareContent> getshareTestTemplate(int type,int sub_type){
		return shareTemplate.shareMsgTemplateArray(type,sub_type);
	}
	    
	/**
	 * 获取远程分享消息模板
	 */
	 public void remoteShareMessage(){
		 // Blocking network call, so it is run from background tasks here. Each platform key
		 // present in the reply is parsed and saved separately; a JSON error stops at that node,
		 // leaving earlier platforms saved and later ones untouched, and both caught exceptions
		 // are only logged.
		 try {
			String json =  shareJAO.getRemoteShareMessageTemplates();
			 JSONObject shareObj = new JSONObject(json);
			 if (!shareObj.isNull("weibo"))
			 	praseMsgTemplate(shareObj, "weibo",ShareTemplate.SHARE_TYPE_WEIBO);
			 if (!shareObj.isNull("qzone"))
			 	praseMsgTemplate( shareObj, "qzone",ShareTemplate.SHARE_TYPE_QQ_ZONE);
			 if (!shareObj.isNull("weixin"))
			 	praseMsgTemplate( shareObj, "weixin",ShareTemplate.SHARE_TYPE_WEIXIN);
			 if (!shareObj.isNull("qweibo"))
			 	praseMsgTemplate( shareObj, "qweibo",ShareTemplate.SHARE_TYPE_QQ_WEIBO);
			 if (!shareObj.isNull("qq_weixin_friend")){
				 // One shared node is saved twice, under SHARE_TYPE_WEIXIN_FRIEND and again under
				 // SHARE_TYPE_QQ_FRIEND.
				 praseMsgTemplate( shareObj, "qq_weixin_friend",ShareTemplate.SHARE_TYPE_WEIXIN_FRIEND);
				 praseMsgTemplate( shareObj, "qq_weixin_friend",ShareTemplate.SHARE_TYPE_QQ_FRIEND);
			 }
			 if (!shareObj.isNull("message"))
			 	praseMsgTemplate( shareObj, "message",ShareTemplate.SHARE_TYPE_SMS);
			 if (!shareObj.isNull("activity"))
			 	praseMsgTemplate( shareObj, "activity",ShareTemplate.SHARE_TYPE_ACTIVITY);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	 }
	 /**
	  * 解析分享消息模板
	  * @param shareObj 远程模板数据
	  * @param nodeName 模板节点名
	  * @param type 模板类型
	  * @throws JSONException 
	  */
	 private void praseMsgTemplate(JSONObject shareObj,String nodeName,int type) throws JSONException{
		 // A fresh template is built on each call, so saving it replaces whatever was stored for
		 // that type rather than merging with it.
		 ShareMsgTemplate sharemsg = new ShareMsgTemplate();
		 sharemsg.share_type = type;
		 JSONObject wobj = shareObj.getJSONObject(nodeName);
		 praseTemplate( sharemsg,  wobj);
		 shareTemplate.saveShareMsgTemplate(sharemsg);
	 }
	 
	 /**
	  * Reads nine named lists; a key absent from the node adds no entries to that list.
	  */
	 private void praseTemplate(ShareMsgTemplate shareMsg,JSONObject obj) throws JSONException{
		 prasearray( obj,"chapter_publish",shareMsg.chapter_publish_Template);
		 prasearray( obj,"read",shareMsg.read_Template);
		 prasearray( obj,"background",shareMsg.backgroud_Template);
		 prasearray( obj,"book_publish",shareMsg.book_publish_Template);
		 prasearray( obj,"activity",shareMsg.activity_Template);
		 prasearray( obj,"write_count",shareMsg.write_count_Template);
		 prasearray( obj,"book_index", shareMsg.book_index_Template);
		 prasearray( obj,"reward", shareMsg.reward_Template);
		 prasearray( obj,"essay_contest", shareMsg.essaycontest_Template);
	 }
	 
	 private void prasearray(JSONObject obj,String nodename,ArrayList<ShareContent> lists) throws JSONException{
		 // Missing or null keys are skipped without error, so a platform may lack templates for
		 // some positions.
		 if (!obj.isNull(nodename)) {
			 JSONArray array = obj.getJSONArray(nodename);
			 int size = array.length();
			 for (int i = 0; i < size; i++) {
				 JSONObject content = array.getJSONObject(i);
				 ShareContent sc = new ShareContent();
				 // Entries without a content or title key are still added, with that field left
				 // unset.
				 if (!content.isNull("content"))
					 sc.content = content.getString("content");
				 if (!content.isNull("title"))
					 sc.titile = content.getString("title");
				 lists.add(sc);
			 }
		}
	 }
	 
	  /**
	   * AsyncTask.execute must be called on the main thread; the callback is stored first so that
	   * onPostExecute finds it.
	   */
	  public void loadShareMsg(Bundle bundle,ShareDataLoadedCallback callback) {
		 this.shareDataCallback = callback;
		 new ShareMsgLoadTask().execute(bundle); 
	  } 
	  
	  public class ShareMsgLoadTask extends AsyncTask<Bundle, Integer, Boolean> {
	        /**
	         * Written by doInBackground and read in onPostExecute; both stay null for image shares
	         * or when the template has no such text.
	         */
	        private String content;
			private String title;
			private String firstChapterTitle;

			@Override
	        protected Boolean doInBackground(Bundle... strings) {
	        	try {
	        		Bundle bundle = strings[0];
	        		
	        		int type = bundle.getInt("share_type");
	        		int postion = bundle.getInt("share_position");
	        		String shareTitle = bundle.getString("share_title");
	        		String shareurl = bundle.getString("shareurl");
	        		String msg = bundle.getString("share_content");
	        		String bookName = bundle.getString("bookname");
	        		String bookSummary = bundle.getString("booksummary");
	        		String chapterTitle = bundle.getString("chaptertitle");
	        		String loadChapterUrl = bundle.getString("loadchapterurl");
	        		
	        		// Image shares need no text: the task succeeds at once and the callback
	        		// receives null content and title.
	        		if (postion == ShareTemplate.SHARE_POSITION_IMAGE) return true;
	        		
	        		ShareContent shareContent = shareTemplate.shareMsgTemplate(type, postion);
	        		// With no stored template for this type and position, the remote set is
	        		// fetched and the lookup retried; if it is still null, handlerMsg throws on it
	        		// and the catch below turns the result into false.
	        		if (shareContent == null) {
						remoteShareMessage();
						shareContent = shareTemplate.shareMsgTemplate(type, postion);
					} 	
	        		handlerMsg(postion, shareTitle, chapterTitle, shareurl, msg, bookName, bookSummary, loadChapterUrl, shareContent);
				} catch (Exception e) {
					return false;
				}
	            return true;
	  }



		private void handlerMsg(int postion, String shareTitle,
				String chapterTitle, String shareurl, String msg,
				String bookName, String bookSummary, String loadChapterUrl,
				ShareContent shareContent) throws ErrorMsgException,
				MalformedURLException, IOException, Exception {
			// Keys match the ${...} placeholder names in templates; absent values become empty
			// strings, so those placeholders render blank.
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("title", shareTitle);
			values.put("content", msg);
			values.put("chapter.title", chapterTitle == null ? "" : chapterTitle);
			values.put("chapter.share_url", shareurl == null ? "" : shareurl);
			values.put("book.name", bookName == null ? "" : bookName);
			values.put("book.summary", bookSummary == null ? "" : bookSummary);
			values.put("essaycontest.title", shareTitle == null ? "" : shareTitle);
			if (shareContent.content != null) {
				
				if (loadChapterUrl != null) {
					int index = loadChapterUrl.indexOf("http://");
					if (index >=0 || loadChapterUrl.indexOf("https://") >= 0) { //网络章节
	        			// Only the publish, reading and reward positions fetch a summary; other
	        			// positions leave chapter.summary unset, so it renders empty.
	        			switch (postion) {
	        			case ShareTemplate.SHARE_POSITION_CHAPTER_PUBLISHED: //写章发布
	        			case ShareTemplate.SHARE_POSITION_BOOK_PUBLISHED: //书籍发布
	        				WriteChapterJAO.getInstance().getContent(loadChapterUrl);
	        				getSummary( loadChapterUrl, values);
	        				break;
	        			case ShareTemplate.SHARE_POSITION_BOOK_READ: //读书
	        			case ShareTemplate.SHARE_POSITION_CHAPTER_INTERIM:
	        			case ShareTemplate.SHARE_POSITION_BOOK_INDEX_REWARD:
	        			case ShareTemplate.SHARE_POSITION_BOOK_READ_REWARD:
	        				ReadJAO.getInstance().downLoadChatper(loadChapterUrl);
	        				getSummary( loadChapterUrl, values);
	        				break;
	        			default:
	        				break;
	        			}
	        		}else {//本地章节
	        			// Local chapter: the text spans are joined into chapter.summary, and the
	        			// title falls back from the given title to the parsed chapter name, then
	        			// to a fixed untitled label.
	        			ReadChapter chapter = new ReadChapter();
	        			HtmlParser.readChapter(chapter, loadChapterUrl);
	        			int count = chapter.getChapterLines().size();
	        			if (count > 0) {
	        				StringBuffer sub = new StringBuffer();
	        				for (TyCharSequence text: chapter.getChapterLines()) {
	        					if (text instanceof TyTextSpan) {
		        					sub.append(((TyTextSpan)text).toString());	
								}
	        	            }
	        				values.put("chapter.summary", sub.toString());
	        			}
	        			if (chapterTitle == null || chapterTitle.length() == 0) {
	        				if (chapter.getChapterName() == null || chapter.getChapterName().length() == 0) {
	        					chapterTitle = "无标题";
	        				}else {
	        					chapterTitle = chapter.getChapterName();
	        				}
	        			} 
	        			firstChapterTitle = chapterTitle;
	        			values.put("chapter.title", firstChapterTitle);
					}
	        	}
				// Content is built only when the template has content text; otherwise it stays
				// null.
				content = ShareUtil.handlerMessage(shareContent.content, values);
			}
			
			if (shareContent.titile != null) {
				// The title sees only these three keys, so a title template using ${content} or
				// ${chapter.summary} renders those parts empty.
				HashMap<String, String> titleValues = new HashMap<String, String>();
				titleValues.put("book.name", values.get("book.name"));
				titleValues.put("chapter.title", values.get("chapter.title"));
				titleValues.put("essaycontest.title", values.get("essaycontest.title"));
				title = ShareUtil.handlerMessage(shareContent.titile, titleValues);
			} 
		}

	        @Override
	        protected void onPostExecute(Boolean result) {
	       	 // Runs on the main thread. A failure shows a toast, yet the callback is still called
	       	 // with whatever content and title were set before the error.
	       	 if (!result) {
	       		 Toast.makeText(ctx, "内容获取失败了哦!", Toast.LENGTH_LONG).show();
			     } 
	       	 	if (shareDataCallback !=null) {
	       	 		shareDataCallback.getShareData(content, title);
	       	 	}
	        }

			/**
			 * 获取网络章节正文及章节名
			 */
			private void getSummary(String loadChapterUrl,
					HashMap<String, String> values) throws MalformedURLException,
					IOException {
				ReadChapter chapter = new ReadChapter();
				chapter.setHtmlUrl(loadChapterUrl);
				// Every network summary is parsed through the same fixed temporary file under the
				// share temp path.
				String tempPath = PathConfig.SHARE_TEMP_PATH + "/content.xhtml";
				HtmlParser.readChapter(chapter, 2, tempPath);
				int count = chapter.getChapterLines().size();
				if (count > 0) {
					StringBuffer sub = new StringBuffer();
					for (TyCharSequence text: chapter.getChapterLines()) {
						if (text instanceof TyTextSpan) {
		        			sub.append(((TyTextSpan)text).toString());	
						}
			        }
					values.put("chapter.summary", sub.toString());
				}
				// Overwrites the title from the Bundle with the parsed name, or with an empty
				// string when the chapter has none, unlike the local branch, which falls back to a
				// label.
				values.put("chapter.title", chapter.getChapterName()==null ? "" : chapter.getChapterName());
			}
	  
	            
	   
	}
	    
	  /**
	   * Receives the filled message and title; either may be null, as described for the task
	   * fields.
	   */
	  public interface ShareDataLoadedCallback {
	        public void getShareData(String content,String title);
	    }
	    
	    
	    /**
	     * Refreshes the stored templates off the main thread and reports true even when the fetch
	     * failed, because remoteShareMessage logs its errors instead of throwing them.
	     */
	    public class ShareMessageTask extends AsyncTask<String, String, Boolean> {
	        ProgressDialog pDialog;
	        Account account;
	        String  strErrorMsg;
	        
	        @Override
	        protected Boolean doInBackground(String... strings) {
	        	remoteShareMessage();
	            return true;
	        }
	    }

}

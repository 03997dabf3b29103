/*
 * Builds the text and title for share messages from per-platform templates kept by ShareTemplate.
 * remoteShareMessage downloads the template JSON through ShareMessageJAO, parses each platform
 * node into a ShareMsgTemplate tagged with a numeric share type, and saves it. loadShareMsg keeps
 * the caller's callback in the manager and starts ShareMsgLoadTask. That task looks up the
 * template, fetching it remotely on a miss, and fills its placeholders from the Bundle and, when a
 * chapter address is given, from that chapter's parsed text. It writes the results into the
 * manager's content and title fields and hands both to the callback.
 */
package com.lordalio.module.common.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.common.AppConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.sharemsgtemplate.ShareContent;
import com.lordalio.content.bean.sharemsgtemplate.ShareMsgTemplate;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.BaseManager;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.content.net.jsonRequest.ShareMessageJAO;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.common.share.ShareTemplate;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.reader.bookparse.TyHtmlPraser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMessageManager extends BaseManager {
	private ShareMessageJAO shareMessageJAO;
	 /**
	  * Stays null until initShareMessageManager runs, so getInstance returns null before that
	  * call.
	  */
	 public static ShareMessageManager instance = null;
	 private Context ctx;
	 String content;
	 String title;
	 ProgressDialog dialog;
	 ShareTemplate shareTemplate = null;
	 ShareRequest shareRequest=null;
	 public ShareMessageManager(Context ctx){
		  this.ctx=ctx;
		  this.shareMessageJAO=ShareMessageJAO.getInstance();
		  shareTemplate = new ShareTemplate(ctx);
	 }

	 /**
	  * Only the first call creates the instance, so later calls keep the Context passed first.
	  */
	 public static void initShareMessageManager(Context context){
		 if(instance==null){
			instance = new ShareMessageManager(context);
		 }
	 }
		
	 public static ShareMessageManager getInstance(){
		return instance;
	 }
	 
	 public ShareContent getshareContentTemplate(int type,int sub_type){
		 return shareTemplate.shareMsgTemplate(type, sub_type);
	 }
	 

	 public  ArrayList<ShareContent> getshareTestTemplate(int type,int sub_type){
		return shareTemplate.shareMsgTemplateArray(type, sub_type);
	 }
	 
	 
	 /**
	  * Called from both tasks' doInBackground. Errors are printed and swallowed, so a
	  * JSONException in one node stops the nodes after it, while templates already saved remain.
	  */
	 public void remoteShareMessage(){
		 try {
			 String json = shareMessageJAO.getRemoteShareMessageTemplates();
			 JSONObject shareObj = new JSONObject(json);
			 // Each platform key maps to a fixed share type number. Absent or null keys are
			 // skipped.
			 if(!shareObj.isNull("weibo")){
				 praseMsgTemplate(shareObj,"weibo",257);
			 }
			 if(!shareObj.isNull("qzone")){
				 praseMsgTemplate(shareObj,"qzone",258);
			 }
			 if(!shareObj.isNull("weixin")){
				 praseMsgTemplate(shareObj,"weixin",261);
			 }
			 if(!shareObj.isNull("qweibo")){
				 praseMsgTemplate(shareObj,"qweibo",260);
			 }
			 // 同一模板同时用于两种分享类型
			 if(!shareObj.isNull("qq_weixin_friend")){
				 praseMsgTemplate(shareObj,"qq_weixin_friend",262);
				 praseMsgTemplate(shareObj,"qq_weixin_friend",259);
			 }
			 //short_msg
			 if(!shareObj.isNull("message")){
				 praseMsgTemplate(shareObj,"message",263);
			 }
			 
			 if(!shareObj.isNull("activity")){
				 praseMsgTemplate(shareObj,"activity",264);
			 }
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * getJSONObject throws JSONException when the node is not an object, and that exception ends
	  * remoteShareMessage.
	  */
	 private void praseMsgTemplate(JSONObject shareObj,String nodeName,int type) throws JSONException{
		 	ShareMsgTemplate sharemsg = new ShareMsgTemplate();
			sharemsg.share_type=type;
	    	JSONObject wobj = shareObj.getJSONObject(nodeName);
	    	praseTemplate(sharemsg, wobj);
	    	shareTemplate.saveShareMsgTemplate(sharemsg);
	 }
	 private void praseTemplate(ShareMsgTemplate shareMsg,JSONObject obj) throws JSONException{
		 prasearray(obj, "chapter_publish", shareMsg.chapter_publish_Template);
		 prasearray(obj, "read", shareMsg.read_Template);
		 prasearray(obj, "background",shareMsg.backgroud_Template);
		 prasearray(obj, "book_publish", shareMsg.book_publish_Template);
		 prasearray(obj, "three", shareMsg.three_Template);
		 prasearray(obj, "activity", shareMsg.activity_Template);
	 }
	 /**
	  * Appends to the template's own list without removing duplicates. A missing content or title
	  * leaves that field unset, and a non-object array element throws JSONException.
	  */
	 private void prasearray(JSONObject obj,String nodename,
			 ArrayList<ShareContent> lists) throws JSONException{
		 if(!obj.isNull(nodename)){
			  JSONArray array = obj.getJSONArray(nodename);
			  int size = array.length();
			  for(int i=0;i<size;i++){
				 JSONObject content = array.getJSONObject(i);
				 ShareContent sc  = new ShareContent();
				 if(!content.isNull("content")){
					 sc.content = content.getString("content");
				 }
				 if(!content.isNull("title")){
					 sc.titile = content.getString("title");
				 }
				 lists.add(sc);
			  }
		 }
	 }
	 
	 
	 /**
	  * The ProgressDialog is created and shown in the constructor, so the task must be built on
	  * the UI thread that owns ctx.
	  */
	 public class ShareMsgLoadTask extends AsyncTask<Bundle, Integer, Boolean> {
			private ProgressDialog dialog;
			
			public ShareMsgLoadTask() {
				super();
				try{
					dialog = new ProgressDialog(ctx);
					dialog.setMessage("稍等一下哦...");
					dialog.show();
				}catch(Exception e){}
			}

			@Override
			protected Boolean doInBackground(Bundle... params) {
				// Any exception makes the task report false. This includes the
				// NullPointerException in handlerMsg when no template is found even after the
				// remote fetch, and it leads to the failure toast.
				boolean shared = false ;
				try{
					Bundle bundle = params[0];
					int type=bundle.getInt("sharetype");
					int sub_type=bundle.getInt("sub_sharetype");
					String chaptertitle=bundle.getString("chaptertitle");
					String shareurl=bundle.getString("shareurl");
					String msg=bundle.getString("sharecontent");
					String bookName=bundle.getString("bookname");
					String loadChapterUrl=bundle.getString("loadchapterurl");
					
					// The local store is tried first. Only on a miss are the templates fetched,
					// and the lookup is retried once.
					ShareContent sharecontent = shareTemplate.shareMsgTemplate(type, sub_type);
					if(sharecontent==null){//如果请求没内容去服务器拉取。
						remoteShareMessage();
						sharecontent = shareTemplate.shareMsgTemplate(type, sub_type);
					}
					handlerMsg(sub_type,chaptertitle, shareurl, msg, bookName, loadChapterUrl,sharecontent);
					shared=true;
				}catch(Exception e){
					shared = false;
				}
				
				return shared;
			}
			
			/**
			 * Results go into the outer content and title fields. When the template has no content
			 * text, content keeps whatever an earlier run left there.
			 */
			private void handlerMsg(int sub_type,String ctitle,
					String shareurl,String msg,String bookName,String loadChapterUrl,ShareContent sharecontent) throws ErrorMsgException, MalformedURLException, IOException, Exception{
				HashMap<String, String> values = new HashMap<String, String>();
				if(sharecontent.content!=null){
					// Placeholder keys map null to "", but the plain "title" and "content" keys
					// store the raw values, which may be null.
					values.put("chapter.title",ctitle==null ? "":ctitle);
					values.put("chapter.share_url",shareurl==null?"":shareurl);
					values.put("three.recommend_text",msg==null ? "":msg);
					values.put("book.name", bookName==null?"":bookName);
					values.put("title", ctitle);
					values.put("content", msg);
					if(loadChapterUrl!=null){
					    int index = loadChapterUrl.indexOf("http://");
					    	if(index>=0||loadChapterUrl.indexOf("https://")>=0)//网络地址：下载章节后取分享摘要
					    	{
					    		// Only the listed sub types download the chapter and read a
					    		// summary. For any other sub type, chapter.title keeps the passed
					    		// title and no summary is added.
					    		switch(sub_type){
					    			// 写作中的章节
					    			case 513:
									case 516:
										WriteChapterJAOImpl.getInstance().getContent(loadChapterUrl);
										// getSummary replaces chapter.title with the parsed
										// chapter name, or with "" when it has none.
										getSummary(loadChapterUrl, values);
										break;
									// 阅读中的章节
									case 514:
									case 515:
									case 517:
										ReadJAOImpl readJAOImpl =new ReadJAOImpl();
										readJAOImpl.downLoadChatper(loadChapterUrl);
										getSummary(loadChapterUrl, values);
										break;
					    		}
					    	}else{ //本地章节：直接解析内容作为摘要
	
									ReadChapter chapter = new ReadChapter();
									TyHtmlPraser.readChapt(chapter, loadChapterUrl);
									int count = chapter.getChapterLines().size();
									if (count>0) {
										StringBuffer sub = new StringBuffer();
										for(TyCharSequence text : chapter.getChapterLines()){
											if(text instanceof TyTextSpan){
												sub.append(((TyTextSpan)text).toString()); 
											}
										}
										values.put("chapter.summary",sub.toString());
									}
									// The passed title wins if it is non-empty, then the chapter
									// name, then "无标题". For example, ctitle "" and a null chapter
									// name give "无标题".
									title=ctitle==null||ctitle.length()==0?(chapter.getChapterName()==null||chapter.getChapterName().length()==0?"无标题":chapter.getChapterName()):ctitle;
					    			values.put("chapter.title",title);
					    	 }
					}
					// The template text and the filled map go to ShareUtil.handlerMessage, and its
					// result is stored for onPostExecute.
					content = ShareUtil.handlerMessage(sharecontent.content,	values);
				}
				
				// chapter.title here is the one used for the content, or the passed title when
				// the content was not built.
				if(sharecontent.titile!=null){
					// Only book.name and chapter.title are offered to the title template. Unlike
					// the content map, bookName may be null here.
					HashMap<String, String> titleValues = new HashMap<String, String>();
					titleValues.put("book.name", bookName);
					titleValues.put("chapter.title", values.containsKey("chapter.title") ? values.get("chapter.title") : ctitle); 
					title = ShareUtil.handlerMessage(sharecontent.titile,titleValues);
				}
			}
		      
			@Override
			protected void onPostExecute(Boolean result) {
				// The callback still runs after a failure, receiving whatever content and title
				// currently hold, which may be null or from an earlier share.
				if(!result){
					Toast.makeText(ctx, "内容获取失败了哦!", Toast.LENGTH_LONG).show();
				}
				try {
					if(dialog!=null)
						dialog.dismiss();
				} catch (Exception e) {

				}
				if(shareRequest!=null)
					shareRequest.getrequest(content,title);
					
			}
			 /*
			 * 拉取章节概述
			 */
			private void getSummary(String loadChapterUrl,
					HashMap<String, String> values) throws MalformedURLException,
					IOException {
				// The URL is only stored on the chapter. The text is parsed from the fixed file
				// content.xhtml under AppConfig.SHARE_TEMP_PATH.
				ReadChapter chapter = new ReadChapter(); 
				chapter.setHtmlUrl(loadChapterUrl);
				String tempPath = AppConfig.SHARE_TEMP_PATH
						+ "/content.xhtml";
				TyHtmlPraser.readChapt(chapter,2,tempPath);
				int count = chapter.getChapterLines().size();
				if (count>0) {
					// Only TyTextSpan lines are joined, with no separator, into chapter.summary.
					StringBuffer sub = new StringBuffer();
					for(TyCharSequence text : chapter.getChapterLines()){
						if(text instanceof TyTextSpan){
							sub.append(((TyTextSpan)text).toString()); 
						}
					}
					values.put("chapter.summary",sub.toString());
				}
				
				values.put("chapter.title",(chapter.getChapterName()==null?
						"":chapter.getChapterName()));
			}
		}
	 
	 public class ShareMessageTask extends AsyncTask<String, String, Boolean> {
			String strErrorMsg;
			Account account;
			ProgressDialog pDialog;

			@Override
			protected Boolean doInBackground(String... params) {
				// Refreshes the saved templates and reports true whether or not the fetch
				// succeeded.
				remoteShareMessage();
				return true;
			}
		}
	 /**
	  * Only one callback is held, so the callback from the most recent call receives the result of
	  * any task still running.
	  */
	 public void loadShareMsg(Bundle params,ShareRequest request){
		 shareRequest=request;
		 new ShareMsgLoadTask().execute(params);
	 }
	 /**
	  * Receives the built message text and title, either of which may be null.
	  */
	 public interface ShareRequest{
		 public void  getrequest(String content,String title) ;
	 }
	 
}

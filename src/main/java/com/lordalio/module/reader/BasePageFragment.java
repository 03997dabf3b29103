/*
 * Base for the reader's per-page fragments: it holds the chapter and the arguments Bundle and
 * leaves display work to subclasses. loadChapter fetches chapter content off the UI thread, then
 * hands the chapter to loadChapterFinish on the UI thread. The source is picked in order: download
 * when the chapter is flagged for update and the device is online, otherwise the local content
 * file if it exists, otherwise download if online. The outcome is recorded in chapter.LoadType as
 * either the success or the failure value, so subclasses can read it after loading.
 */
package com.lordalio.module.reader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.reader.bookparse.TyHtmlPraser;
import com.lordalio.module.reader.data.Part;
import com.lordalio.util.AndroidUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 阅读界面，每一页Fragment的基类
 */
public abstract class BasePageFragment extends Fragment{
	public boolean islastchapter = false;
	protected ReadChapter chapter = null;
	protected Bundle params;
	public void setParams(Bundle bundle){
		params = bundle;
	}
	public abstract void loadChapterFinish(ReadChapter mchapter);
	public abstract void updateView();
	public abstract void updatePower(int voteQuantity);
	public abstract void updatetime(long time);
	public abstract void updatetitle();
	public abstract void setChapter(ReadChapter chapter);
	public abstract ArrayList<Part> getParts();
	public abstract int getChapterPartIndex();
	
	public ReadChapter getChapter(){
		return this.chapter;
	}
	
	public int getChapterIndex(){
		// Needs a non-null chapter and the ReadMainActivity instance, since the index comes from
		// that activity's BookManager.
		return ReadMainActivity.getinstance().getBookManager().getChapterIndexfromid(chapter.getChapterId());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public PageFragment getCurFragment(){
		return null;
	}
	
	
	//提供固定的开启线程方式加载内容以及显示
	public void loadChapter(){
		new AsyncTask<String, Integer, Boolean>() {
			
			@Override
			protected Boolean doInBackground(String... pa) {
				boolean isok = false;
				
				// A detached fragment returns false without setting LoadType, yet onPostExecute
				// still calls loadChapterFinish.
				if(getActivity() == null)
					return isok;
				boolean isNetOk = AndroidUtils.isOnline(getActivity());
				boolean ispreview = ((ReadMainActivity)getActivity()).ispreview();
				
				try{
                     if(chapter.getLocalUpdate()==1&&isNetOk){
                    	 netload(chapter);
                    	 isok = true;
                     }else if(PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())){
                    	 localLoad(chapter,ispreview);
                    	 isok = true;
                     }else if(isNetOk)
                    	 {
                    	  netload(chapter);
                    	  isok = true;
                       }
					// 65552 is the value that localLoad and netload also set after a successful
					// load; 65568 is the failure value.
					chapter.LoadType = isok?65552:65568;
					
				}catch(Exception e){
					isok = false;
				}
				// In preview mode a failure keeps the last assigned LoadType, such as the failure
				// value that localLoad sets before rethrowing.
				if(!isok && !ispreview)
				      chapter.LoadType = 65568;
				return isok;
			}
			
			protected void onPostExecute(Boolean result) {
				
				// Runs on the UI thread whether loading succeeded or not; subclasses tell the two
				// apart by LoadType.
				loadChapterFinish(chapter);
				
			}
			
		}.execute("");
	}
	
	
	//处理本地加载章节方法
	private void localLoad(ReadChapter chapter,boolean isPreview) throws MalformedURLException, IOException {
		// A preview reads the preview file if it exists, and otherwise first downloads the
		// chapter's HTML to the local chapter path and then parses it.
		if(isPreview){
			
			if(chapter.getPreviewFile() != null&& chapter.getPreviewFile().exists())
				TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
	        else{
	        	String chapterPath =  PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()), Long.parseLong(chapter.getBookId()));
	        	 //下载试读章节
	        	try {
					WriteChapterJAOImpl.getInstance().getContent(chapter.getHtmlUrl(), chapterPath);
					TyHtmlPraser.readPreViewChapt(chapter, chapter.getPreviewFile().getPath());
				} catch (ErrorMsgException e) {
					// The failure is recorded before the ErrorMsgException is rethrown as an
					// IOException, which the caller's catch turns into a false result.
					chapter.LoadType = 65568;
					throw new IOException(e.getMessage());
				}
	        
	        } 
		}else
			TyHtmlPraser.readChapt(chapter, 2,PathUtil.getBookChapterFilePath(chapter.getBookId(),chapter.getChapterId()));
		// Reached only when no exception was thrown.
		chapter.LoadType = 65552;
	}
	
	
	//联网执行下载方法
	private  void netload(ReadChapter chapter) throws ErrorMsgException, TokenIdExpiredException, MalformedURLException, IOException{
		String downpath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
		// The download is saved as content.xhtml in the chapter directory, and the parse that
		// follows reads it from the book chapter file path.
		new ReadJAOImpl().downLoadChatper(chapter,downpath,"content.xhtml");
		TyHtmlPraser.readChapt(chapter, 2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
		chapter.LoadType = 65552;
		
		Map<String, Object> newdata = new HashMap<String, Object>();
		// The database flag is cleared only after the download and parse succeed, so a failed
		// attempt leaves the row unchanged.
		newdata.put("local_update_flag", 0);
		String where = "id= "+chapter.getChapterId();
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata, where);
	}
	
}

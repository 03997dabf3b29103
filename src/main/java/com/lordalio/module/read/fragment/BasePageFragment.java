/*
 * Loads one chapter's content on a background AsyncTask and hands the result to a subclass, which
 * turns it into pages. loadChapter picks a source in this order: a fresh download when the chapter
 * carries a local update flag and the network is up, then a local chapter or preview file, then a
 * download. Success or failure is recorded in chapter.LoadType as one of two values (65552 or
 * 65568), and loadChapterFinish then runs on the UI thread in every case. Subclasses also supply
 * the page parts and the refreshes for title, time and battery.
 */
package com.lordalio.module.read.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.document.HtmlParser;
import com.lordalio.module.read.page.meta.Part;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePageFragment extends Fragment {
	public boolean islastchapter=false;
	//子类章节对象
	protected ReadChapter chapter=null;	
	protected Bundle params;
	public void setParams(Bundle b){
		params=b;
	}
	
	public void setReadChapter(ReadChapter chapter){
		this.chapter = chapter;
	}
	
	public ReadChapter getChapter() {
		return chapter;
	}
	
	public int getChapterIndex(){
		// Needs setReadChapter to have run first, since it reads the chapter id without a null
		// check.
		return BookManager.getInstance().getChapterIndexfromid(chapter.getChapterId());
	}
	
	public abstract int getChapterPartIndex();
	
	public abstract ArrayList<Part> getParts();
	
	@Override
	public void onSaveInstanceState(Bundle bd)
	{
		super.onSaveInstanceState(bd);
	}
	
	public PageFragment getCurFragment()
	{
		return null;
	}
	
	public void loadChapter(){
		new AsyncTask<String, Integer, Boolean>()
		{
			@Override
			protected Boolean doInBackground(String... arg0)
			{
				// A detached fragment returns false at once, yet onPostExecute still calls
				// loadChapterFinish.
				if(getActivity()==null)return false;
				boolean isNetOk = NetworkUtil.isNetworkAvailable(getActivity());
				boolean isok=false;
				boolean ispreview=((BaseReadActivity)getActivity()).isPreviewMode();
				try{
					// 本地有更新标记且网络可用时重新下载
					if(chapter.getLocalUpdate()==1&&isNetOk){
						netload(chapter);
						isok=true;
					}
					else if(PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())||chapter.previewFileIsExist()){
						localLoad(chapter,ispreview);
						isok=true;
					}
					else
					{
						// With no local copy and no network, isok stays false and the chapter is
						// marked failed below.
						if(isNetOk)
						{
							netload(chapter);
							isok=true;
						}
					}
					if(isok)
					{
						chapter.LoadType=65552;
					}
					else
					{
						chapter.LoadType=65568;
					}
				}
				catch(Exception e)
				{
					isok=false;

				}
				// Any exception lands here. Outside preview mode it forces the failure value. In
				// preview mode it keeps whatever LoadType localLoad set before throwing.
				if(!isok&&!ispreview)
				{
					chapter.LoadType=65568;
				}
				return isok;
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				// Called whatever the result, so subclasses must read chapter.LoadType to tell
				// success from failure.
				loadChapterFinish(chapter);
			}
		}.execute("");
	}
	public abstract void loadChapterFinish(ReadChapter  chapter);

	
	/**
	 * In preview mode it parses the preview file, first downloading the chapter HTML if that file
	 * is absent. Otherwise it parses the stored full chapter file with mode 2.
	 */
	private void localLoad(ReadChapter chapter, boolean isPreview
			) throws MalformedURLException, IOException {
		if(isPreview)
		{
			if(chapter.getPreviewFile()!=null&&chapter.getPreviewFile().exists())
			{
				HtmlParser.readPreviewChapter(chapter,chapter.getPreviewFile().getPath());
			}
			else
			{
				// Both ids go through Long.parseLong, so a non-numeric id throws
				// NumberFormatException, which loadChapter catches as a failure.
				String chapterPath = PathUtil.getChapterPathByLocalChapterId(Long.parseLong(chapter.getChapterId()), Long.parseLong(chapter.getBookId()));
				try {
					WriteChapterJAO.getInstance().getContent(chapter.getHtmlUrl(), chapterPath);
					HtmlParser.readPreviewChapter(chapter,chapter.getPreviewFile().getPath());
				} catch (ErrorMsgException e) {
					// The chapter is marked failed before the ErrorMsgException is rethrown as an
					// IOException that localLoad declares.
					chapter.LoadType=65568;
					throw new IOException(e);
				}
			}

		}
		else
		{
			HtmlParser.readChapter(chapter, 2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
		}
		chapter.LoadType=65552;
	}
	
	/**
	 * Downloads content.xhtml into the chapter directory, parses it, then clears
	 * local_update_flag. If the download or parse throws, the flag stays set, so the next load
	 * tries the network again.
	 */
	private void netload(ReadChapter chapter) throws ErrorMsgException, TokenIdExpiredException, MalformedURLException, IOException {
		String sdcardChapterDirPath = PathUtil.getBookChapterDir(chapter.getBookId(), chapter.getChapterId());
		ReadJAO.getInstance().downLoadChatper(chapter,sdcardChapterDirPath,"content.xhtml");
		HtmlParser.readChapter(chapter,2, PathUtil.getBookChapterFilePath(chapter.getBookId(), chapter.getChapterId()));
		chapter.LoadType=65552;
		//update db
		Map<String, Object> newdata=new HashMap<String, Object>();
		newdata.put("local_update_flag", 0);
		// The where clause is the chapter id joined onto "id= " as text.
		String where ="id"+"= "+chapter.getChapterId();
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateData(newdata, where);
	}
	
	public abstract void updatetitle();


	/**
	 * 更新时间
	 */
	public abstract void updatetime(long times);


	/**
	 * 更新电量
	 */
	public abstract void updatePower(int power);
	
	public abstract void updateView();
	
}

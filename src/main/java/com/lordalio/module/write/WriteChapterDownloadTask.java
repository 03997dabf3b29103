/*
 * Downloads one chapter's server info and content file behind a progress dialog, then records the
 * download in the local chapter table. The constructor re-reads the chapter by its local id.
 * runTask turns away chapters in the editing or pending-upload states, fetches the info, reloads
 * the row, makes sure the content directory exists and downloads the content into it. Each failure
 * path only sets errorMessage, and onFailure shows it in a dialog. onSuccess updates the row's
 * flags and ETag, clears the user's queued chapter entries and posts an event carrying the
 * reloaded row.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.module.common.DialogAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载章节信息及内容
 * @ClassName: WriteChapterDownloadTask
 */
public class WriteChapterDownloadTask extends DialogAsyncTask<Object>{
	
	/**
	 * Also used later to build the failure dialog and the toasts.
	 */
	Context context;
	WriteChapter chapter;
	private String errorMessage;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;

	public WriteChapterDownloadTask(Context context,WriteChapter chapter) {
		super(context, "正在从服务器下载章节..", false, true);
		this.context=context;
		this.chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		// Only the id of the passed chapter is used; the row is re-read so its flags are current,
		// and it is null when no local row matches, which runTask reports.
		this.chapter = chapterDao.findByLocalChapterId(chapter.getId());
	}

	@Override
	public boolean runTask(Object... params) {
		if(this.chapter==null) {
			errorMessage = "下载章节内容失败,章节不存在！";
			return false;
		}
		// Editing flag 1, or upload flag 0 or 99, matches the message "being edited or waiting to
		// upload"; downloading then could replace local content not yet sent.
		if(this.chapter.getLocal_editing_flag()==1
				||this.chapter.getLocal_upload_flag()==0
				||this.chapter.getLocal_upload_flag()==99){
			errorMessage = "章节编辑或待上传，不可下载章节，稍后再试";
			return false;
		}
		boolean result=false; 
		try {
			result=WriteSyncRequest.getInstance().fetchChapterInfo(this.chapter); 
			//下载章节内容
			this.chapter = chapterDao.findByLocalChapterId(this.chapter.getId());
			if(this.chapter==null) {
				errorMessage = "下载章节内容失败,章节信息为空！";
				return false;
			}
			// The same directory is rebuilt in onSuccess to find content.xml.
			String destPath=PathUtil.getBookContentDir(chapter.getId(), chapter.getLocal_book_id());
			File f=FileUtil.creatDirs(destPath);
			if(!f.exists()){
				errorMessage = "下载章节内容失败,创建编辑章节文件夹失败！";
				return false;
			}
			String url = this.chapter.getContent_url();
			WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
					.findByLocalBookId(this.chapter.getLocal_book_id());
			// The owning book is loaded only for its content type, which is passed to the
			// download.
			boolean contentDownloaded = WriteSyncRequest.getInstance().downloadChapterContent(url,destPath,book.getContent_type());
			// The content download above runs even when the info fetch returned false; the task
			// succeeds only if both returned true.
			result = result & contentDownloaded;
			if (!result) {
				errorMessage = "下载章节内容失败!";
				return false;
			}
		} catch (ErrorMsgException e) {
			// Any exception here means the download did not complete.
			result = false;
			errorMessage = "下载章节内容失败!";
		}
		return result;
	}
	

	@Override
	public void onFailure() {
		// Every false return from runTask sets errorMessage first, so the dialog has text.
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(errorMessage);
		// Not cancelable, so only the button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
			
		});
		builder.show(); 
	}
		

	@Override
	public void onSuccess() {
		try {
			Map<String,Object> updateMap=new HashMap<String, Object>();
			// Download and upload flags become 1, so a later runTask on this row passes the upload
			// check; the server modify time is stored as the sync time.
			updateMap.put("local_download_flag", 1);
			updateMap.put("local_upload_flag",1);
			updateMap.put("sync_chapter_time", chapter.getModify_time());
			String whereCause = "id= "+chapter.getId();
			
			String etagFileName =PathUtil.getBookContentDir(chapter.getId(),chapter.getLocal_book_id())+"/content.xml";
			// Both ETag columns get the same hash, and only when content.xml exists; otherwise
			// they are left as they were.
			if (FileUtil.isFileExist(etagFileName)) {
				QETag tag = new QETag();
				String etag = tag.calcETag(etagFileName);
				updateMap.put("etag", etag);
				updateMap.put("lastetag", etag);
			}  
			
			chapterDao.updateData(updateMap, whereCause);
			// Drops queued "chapter" entries for this chapter and the current user.
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", chapter.getId());
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showShortToast(context, e.getLocalizedMessage());
		}
		// Reloaded so the event carries the columns just written.
		chapter = chapterDao.findByLocalChapterId(chapter.getId());
		if(chapter!=null){
			EventBus.getDefault().post(new WriteChapterContentDownloadedMessage(chapter));
		}
		ToastUtil.showShortToast(context, "下载章节成功！");
	}

}

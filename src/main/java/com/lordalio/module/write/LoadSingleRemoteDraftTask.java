/*
 * Downloads one chapter from the server into its local folder and then marks the local row as
 * synced. The constructor re-reads the chapter row by its local id. doWork checks the row, syncs
 * the chapter, re-reads it, creates the chapter folder and fetches the content into it, setting
 * errMsg before each false return. On success doProcessOk writes the sync flags, the sync time and
 * the content file's etag, removes the chapter's queue entries and posts the reloaded chapter on
 * the EventBus. On failure doProcessFailed shows errMsg in a dialog.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoadSingleRemoteDraftTask extends AsyncTaskWithProgressDialog<Object> {
	Context ctx;
	WriteChapter chapterAuthor;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	private String errMsg;

	public LoadSingleRemoteDraftTask(Context context, WriteChapter writeChapterAuthor) {
		super(context, "正在从服务器下载章节..", false, true);
		this.ctx = context;
		this.chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		// This may be null when no row matches the given chapter's id; doWork checks that first.
		this.chapterAuthor = chapterDao.findByLocalChapterId(writeChapterAuthor.getId());

	}

	@Override
	public void doProcessFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void doProcessOk() {
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("local_download_flag", 1);
			data.put("local_upload_flag", 1);
			// The modify time comes from the row as reloaded after the sync in doWork.
			data.put("sync_chapter_time", chapterAuthor.getModify_time());

			String where = "id= " + chapterAuthor.getId();
			String chapterPath = PathUtil.getChapterPathByLocalChapterId(chapterAuthor.getId(),
					chapterAuthor.getLocal_book_id());
			String fullpath = chapterPath + "/content.xml";
			// Both etag columns get the same hash, and only when content.xml exists; otherwise
			// they keep their old values.
			if (FileUtil.isFileExist(fullpath)) {
				QETag qEtag = new QETag();
				String etag = qEtag.calcETag(fullpath);
				data.put("etag", etag);
				data.put("lastetag", etag);
			}
			chapterDao.updateData(data, where);

			// Removes the current user's queue entries of type "chapter" that target this chapter.
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
					.deleteByTargetId(AccountManager.getInstance().getUcId(), "chapter", chapterAuthor.getId());

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
		// The reload and the success toast run even if the update above threw, so the event
		// carries whatever the row holds now.
		chapterAuthor = chapterDao.findByLocalChapterId(chapterAuthor.getId());
		if (chapterAuthor != null) {
			EventBus.getDefault().post(new WriteChapterContentDownloadedMessage(chapterAuthor));
		}
		Toast.makeText(ctx, "下载章节成功！", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public boolean doWork(Object... data) {
		boolean isLoadOk = false;
		if (chapterAuthor == null) {
			errMsg = "下载章节内容失败,章节不存在！";
			return false;
		}

		// A chapter with editing flag 1, or with upload flag 0 or 99, is refused; after a
		// successful download doProcessOk sets the upload flag to 1.
		if (chapterAuthor.getLocal_editing_flag() == 1 || chapterAuthor.getLocal_upload_flag() == 0
				|| chapterAuthor.getLocal_upload_flag() == 99) {
			errMsg = "章节编辑或待上传，不可下载章节，稍后再试";
			return false;
		}

		try {
			// The content download below still runs when this returns false, but the &= there
			// makes the task succeed only when both steps succeed.
			isLoadOk = WriteChapterJAO.getInstance().syncSingleChapter(chapterAuthor);
			// Re-read so that the fields used below, such as content_url, come from the row as
			// stored after the sync.
			chapterAuthor = chapterDao.findByLocalChapterId(chapterAuthor.getId());
			if (chapterAuthor == null) {
				errMsg = "下载章节内容失败,章节信息为空！";
				return false;
			}

			String chapterPath = PathUtil.getChapterPathByLocalChapterId(chapterAuthor.getId(),
					chapterAuthor.getLocal_book_id());
			if (!FileUtil.creatDirs(chapterPath).exists()) {
				errMsg = "下载章节内容失败,创建编辑章节文件夹失败！";
				return false;
			}

			String contenturl = chapterAuthor.getContent_url();
			isLoadOk &= WriteChapterJAO.getInstance().getContent(contenturl, chapterPath);
			if (isLoadOk) {
				return true;
			} else {
				errMsg = "下载章节内容失败!";
				return false;
			}
		} catch (ErrorMsgException e) {
			errMsg = "下载章节内容失败!";
			return false;
		}

	}

}

/*
 * Handles a pick from one chapter's action sheet by comparing the picked item's text with fixed
 * labels and running the matching action for the chapter it was built with. Publish checks
 * network, login, the book's private flag and phone binding before queueing through
 * WriteQueueManager. Timing checks the private flag, login and binding before opening the time
 * picker. Share sets the activity's selectedChapter and shows its share window, while preview,
 * history and re-download start a screen or task. Delete checks signed, guard and download state
 * before asking for confirmation through DeleteConfirmListener.
 */
package com.lordalio.module.write.chapter;

import android.app.Dialog;
import android.content.Intent;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.WriteChapterDownloadTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.content.session.AccountManager;

/**
 * Holds the activity and chapter given at construction; PublishQueueCallback and
 * DeleteConfirmListener reach both through this object.
 */
class ChapterMenuListener implements ActionPopupWindow.OnItemSelectListener {
	final WriteBookChaptersActivity activity;
	final WriteChapter chapter;
	
	ChapterMenuListener(WriteBookChaptersActivity activity, WriteChapter chapter) {
		this.activity = activity;
		this.chapter = chapter;
	}

	@Override
	public void onItemSelected(int index, ActionSheetItem item) {
		// Dispatch is by the visible label text, so each literal here must match the labels built
		// in WriteBookChaptersActivity.onChapterClick.
		String title = item.getText();
		if ("立即发布".equals(title)) {
			if(!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.showShortToast(activity,
						"网络连接异常,请确保网络通畅!");
				return;
			}
			// Without a login, publishing opens the login screen, while the timing branch below
			// only shows a toast.
			if (!AccountManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(activity, AccountLoginActivity.class);
				activity.startActivity(intent);
			}  else {
				if(activity.book.getPubliced()==0) {
					ToastUtil.showShortToast(activity,
						"作品已设置为私密，不能发布哦！");
					return ;
				}
				// Once every check passes, the chapter is queued with a PublishQueueCallback; an
				// empty error message from the queue starts PublishChapterTask.
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(activity);
					return;
				}
				//放入队列中
				WriteQueueManager.enqueueAndSync(activity, 1, chapter.getId(), new PublishQueueCallback(this), null, true);
			}
		} else if ("定时发布".equals(title)) {
			// The private-book check runs before the login check here, the reverse of the publish
			// branch.
			if(activity.book.getPubliced()==0) {
				ToastUtil.showShortToast(activity,
					"作品已设置为私密，不能定时发布哦！");
				return ;
			}
			UmengAnalytics.onEvent(activity, "write_portlet_chapter_timing");
			if (AccountManager.getInstance().isLoggedIn()) {
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(activity);
					return;
				}
				activity.showTimingDialog(chapter);
			} else {
				ToastUtil.showShortToast(activity, "您还没有登录哦!");
			}
		} else if ("分享".equals(title)) {
			if(!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.showShortToast(activity,
						"网络连接异常,请确保网络通畅!");
				return;
			}
			// Must be set before the window opens, because the share window's ShareInfo getters
			// read selectedChapter only when sharing runs.
			activity.selectedChapter = chapter;
			activity.shareWindow.showAtLocation(activity.getWindow().getDecorView(), 81, 0, 0);				
		} else if ("预览".equals(title)) {
			UmengAnalytics.beginReadBook(activity, "write_chapter_list",null,true);
			Intent prereadIntent = new Intent(activity, ReadMainActivity.class);
			prereadIntent.putExtra("IsPreview", true);
			// The preview screen receives both ids as strings.
			prereadIntent.putExtra("BookId", String.valueOf(chapter.getLocal_book_id()));
			prereadIntent.putExtra("ChapterId", String.valueOf(chapter.getId()));
			activity.startActivity(prereadIntent);
		} else if ("本地历史".equals(title)) {
			Intent historyIntent = new Intent(activity, WriteChapterHistoryActivity.class);
			historyIntent.putExtra("localBookId", chapter.getLocal_book_id());
			historyIntent.putExtra("localChapterId", chapter.getId());
			historyIntent.putExtra("title", chapter.getTitle());
			activity.startActivity(historyIntent);
		} else if ("重新下载章节".equals(title)) {
			new WriteChapterDownloadTask(activity, chapter).execute();
		} else if ( title.contains("删除")) {
			// Matching by contains means all three delete labels reach this branch; for a
			// published chapter of a signed or guarded book, it returns without any message.
			if (activity.book!= null && activity.book.getSigned() == 1 && chapter.getPublished()==1) {
				return;
			}
			
			if (activity.book != null && activity.book.isGuard_flag() && chapter.getPublished()==1) {
				return;
			}
			// A chapter with download flag 0 cannot be deleted; the activity sets the flag to 1
			// when a content-downloaded message arrives.
			if (chapter.getLocal_download_flag() == 0) {
				ToastUtil.showShortToast(activity, "章节下载完成后才可以删除！");
				return;
			}
			//删除的章节仍可在回收站找到
			CommonDialog.Builder builder = new CommonDialog.Builder(activity);
			builder.setTitle("确定删除本章节？（删除后可在回收站找到）");
			builder.setNegativeButton(null, new DeleteConfirmListener(this));
			Dialog dialog = builder.create();
			// The dialog is built first but shown only when the network is available; offline,
			// only the toast appears.
			if(NetworkUtil.isNetworkAvailable(activity)) {
				dialog.show();
			} else {
				ToastUtil.showShortToast(activity, "网络不可用，暂不能删除！");
			}
		}
	}
}

/*
 * Acts on the chapter action sheet of WritePortletFragment, picking a branch by the selected
 * item's label text. Publishing, timed publishing, sharing and deleting first check network,
 * login, book privacy or phone binding as each needs, then hand off to the write queue, a popup or
 * a dialog. Preview, local history and re-download open an activity or start a task directly. The
 * chapter and fragment fields are package-visible because the callbacks and dialog listener
 * created here read them.
 */
package com.lordalio.module.write;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.chapter.WriteChapterHistoryActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;

class WritePortletFragmentMenuListener implements ActionPopupWindow.OnItemSelectListener {

    final WriteChapter chapter;

    final WritePortletFragment fragment;

    WritePortletFragmentMenuListener(WritePortletFragment fragment, WriteChapter chapter) {
        this.fragment = fragment;
        this.chapter = chapter;
    }

    @Override
    public void onItemSelected(int position, ActionSheetItem item) {
        // Branches compare against the literal labels of the action sheet items, so a renamed
        // label matches no branch and the tap does nothing.
        String name = item.getName();
        if ("立即发布".equals(name)) {
            if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
                ToastUtil.showShortToast(fragment.getActivity(), "网络连接异常,请确保网络通畅!");
                return;
            }
            // 发布每一章的权限判断(登录)
            if (!AccountManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(fragment.getActivity(), AccountLoginActivity.class);
                fragment.startActivity(intent);
                return;
            }
            // A getPubliced value of 0 marks the book private, and private books cannot publish.
            if (fragment.getCurrentBook().getPubliced() == 0) {
                ToastUtil.showShortToast(fragment.getActivity(), "作品已设置为私密，不能发布哦！");
                return;
            }

            //判断是否有绑定手机或者实名认证 是否能发布
            if (!AccountManager.getInstance().canComment()){
                UserDialogHelper.showUserBindPhoneDialog(fragment.getContext());
                return;
            }
            //将发布操作添加到返回队列中
            WriteQueueManager.enqueueAndSync(fragment.getActivity()
                    , 1
                    , chapter.getId()
                    , new ImmediatePublishCallback(this)
                    , ""
                    , true);
        } else if ("定时发布".equals(name)) {
            if (fragment.getCurrentBook().getPubliced() == 0) {
                ToastUtil.showShortToast(fragment.getActivity(), "作品已设置为私密，不能定时发布哦！");
                return;
            }
            // The analytics event is logged before the login check, so it also counts taps from
            // logged-out users.
            UmengAnalytics.onEvent(fragment.getActivity(), "write_portlet_chapter_timing");
            if (AccountManager.getInstance().isLoggedIn()) {
                if (!AccountManager.getInstance().canComment()){
                    UserDialogHelper.showUserBindPhoneDialog(fragment.getContext());
                    return;
                }
                fragment.showTimingDialog(chapter);
            }else {
                ToastUtil.showShortToast(fragment.getActivity(), "您还没有登录哦!");
            }
        } else if ("分享".equals(name)) {
            if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
                ToastUtil.showShortToast(fragment.getActivity(), "网络连接异常,请确保网络通畅!");
                return;
            }
            // The chapter is stored on the fragment before the share popup opens at the bottom
            // centre of the fragment view.
            fragment.currentChapter = chapter;
            fragment.shareDialog.showAtLocation(fragment.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if ("预览".equals(name)) {
            UmengAnalytics.beginReadBook(fragment.getActivity(), "write_chapter_list", null, true);
            Intent zoomIntent = new Intent(fragment.getActivity(), ReadMainActivity.class);
            zoomIntent.putExtra("IsPreview", true);
            // Book and chapter ids are sent to the reader as strings, while the history screen
            // below receives the raw getter values.
            zoomIntent.putExtra("BookId", chapter.getLocal_book_id() + "");
            zoomIntent.putExtra("ChapterId", chapter.getId() + "");
            fragment.startActivity(zoomIntent);
        } else if ("本地历史".equals(name)) {
            Intent zoomIntent = new Intent(fragment.getActivity(), WriteChapterHistoryActivity.class);
            zoomIntent.putExtra("localBookId", chapter.getLocal_book_id());
            zoomIntent.putExtra("localChapterId", chapter.getId());
            zoomIntent.putExtra("title", chapter.getTitle());
            fragment.startActivity(zoomIntent);
        }
        else if ("重新下载章节".equals(name)) {
            new WriteChapterDownloadTask(fragment.getActivity(), chapter).execute();
        } else if (name.contains("删除")) {
            // A published chapter of a signed book, or of a book with guard_flag set, is left
            // untouched and no message is shown.
            if(fragment.getCurrentBook() != null && (fragment.getCurrentBook().getSigned() == 1 && chapter.getPublished() == 1)){
                return;
            }
            if (fragment.getCurrentBook().isGuard_flag() && chapter.getPublished() == 1) {
                return;
            }
            // A local_download_flag of 0 blocks deletion until the chapter has finished
            // downloading.
            if (chapter.getLocal_download_flag() == 0) {
                ToastUtil.showShortToast(fragment.getActivity(), "章节下载完成后才可以删除！");
                return;
            }
            // The confirm handler is attached through setNegativeButton with a null label; on
            // click it performs the trash move and the sync.
            CommonDialog.Builder builder = new CommonDialog.Builder(fragment.getActivity());
            builder.setTitle("确定删除本章节？（删除后可在回收站找到）");
            builder.setNegativeButton(null, new DeleteConfirmListener(this));
            Dialog dialog = builder.create();
            // The dialog is built first but shown only when the network is up; offline, a toast
            // appears instead and the dialog is dropped.
            if (NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
                dialog.show();
            } else {
                ToastUtil.showShortToast(fragment.getActivity(), "网络不可用，暂不能删除！");
            }
        }
    }
}

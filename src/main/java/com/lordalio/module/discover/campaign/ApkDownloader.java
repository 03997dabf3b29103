/*
 * Downloads an APK through the system DownloadManager and opens the package installer once the
 * download finishes. startDownload must run first, because it sets the manager and the downloadId
 * that the receiver, checkDownloadStatus and getDownloadedFile all read. A completion broadcast
 * triggers checkDownloadStatus. On success that method calls installApk, which finds the file
 * through getDownloadedFile and builds an install intent that depends on the Android version.
 */
package com.lordalio.module.discover.campaign;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lordalio.toast.ToastUtil;

import java.io.File;

public class ApkDownloader {

    private Context context;
    /**
     * Set only in startDownload; the status queries use it directly, so they need a download to
     * have been started.
     */
    private DownloadManager downloadManager;
    /**
     * Id of the one tracked download; each call to startDownload replaces it.
     */
    private long downloadId;

    /**
     * 创建下载管理实例对象
     *
     * @param context
     */
    public ApkDownloader(Context context) {
        this.context = context;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters only for the tracked id, but the status check below runs on
            // every completion broadcast it gets, and it always queries the tracked id rather than
            // the one in the intent.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                ApkDownloader.this.context.unregisterReceiver(this);
            }
            checkDownloadStatus();//检查下载状态
        }
    };

    //检查下载状态
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        // If the manager no longer knows the id, the cursor is empty and nothing is shown.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // In-progress states need no action; only a failure or success reaches the user.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastUtil.showShortToast(context, "下载失败");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk();
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    private void installApk() {
        Uri uri;
        Intent intent = new Intent();
        File file = getDownloadedFile();
        // On N and later a file URI cannot be passed to another app, so a content URI from the
        // FileProvider is used together with a temporary read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在AndroidManifest中的android:authorities值
            uri = FileProvider.getUriForFile(context, "com.zz.fileprovider", file);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so this branch carries only NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void startDownload(String downloadUrl) {
        // The file name is the text after the last slash, e.g. ".../files/app-release.apk" gives
        // "app-release.apk"; any query string stays part of the name.
        String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        //创建下载任务,downloadUrl就是下载链接
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 设置是否允许在漫游网络连接时下载
        request.setAllowedOverRoaming(false);
        // 下载中和下载完成后都在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置通知栏标题
        request.setTitle("墨页写作" + " " + apkName);
        request.setDescription("正在下载...");
        //在系统下载应用中显示此下载
        request.setVisibleInDownloadsUi(true);
        //设置存放位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        //获取DownloadManager
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //加入下载队列
        downloadId = downloadManager.enqueue(request);
        //注册广播接收者，监听下载状态
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 获取下载的文件
     *
     * @return file
     */
    public File getDownloadedFile() {
        File file=null;
        // Filtering by STATUS_SUCCESSFUL means an unfinished or failed download returns no row,
        // and the method returns null.
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(downloadId)
                    .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!uriString.isEmpty()) {
                        // COLUMN_LOCAL_URI holds a file URI string, and its path points at the
                        // saved file.
                        file = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return file;
    }


}

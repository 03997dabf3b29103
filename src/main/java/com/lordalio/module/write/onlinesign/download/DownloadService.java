/*
 * Downloads one file per start command into a local path and reports progress two ways: a shared
 * DownloadEvent posted on EventBus after every chunk, and a throttled system notification.
 * onStartCommand reads the url, filePath and fileName extras, subscribes to the Api download on io
 * threads and writes the response body in onNext. Subscriptions go into a CompositeDisposable that
 * onDestroy disposes. When the copy ends, the file is opened through a content URI from
 * buildOpenFileIntent, which also backs the tap action of the final notification.
 */
package com.lordalio.module.write.onlinesign.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载文件并在通知栏显示进度
 */
public class DownloadService extends Service {
    /**
     * Set by each onStartCommand, so a later start overwrites them while an earlier download may
     * still be writing; showNotification reads fileName at the moment it runs.
     */
    private String url;
    private String fileName;
    private String filePath;
    /**
     * Starts at construction time, so the one-second throttle also counts from service creation,
     * not only from the last shown notification.
     */
    private long lastNotifyTime = System.currentTimeMillis();
    /**
     * Created lazily by addDisposable, so it stays null if nothing was subscribed; dispose checks
     * for that.
     */
    private CompositeDisposable disposables;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running download subscription when the service is stopped.
        dispose();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One event object is reused for every post of this download, so subscribers receive the
        // same instance, mutated between posts.
        final DownloadEvent event = new DownloadEvent();
        url = intent.getStringExtra("url");
        filePath = intent.getStringExtra("filePath");
        fileName = intent.getStringExtra("fileName");
        ApiModule apiModule = new ApiModule();
        OkHttpClient okHttpClient = apiModule.provideOkHttpClient();
        // 使用RxJava线程调度器; onNext reads the body from the network into the file, so it runs on an io thread
        Api.getInstance(okHttpClient).download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        Log.i("DownloadService", "onSubscribe: 开始下载");
                        showNotification(0,null);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            long contentLength = body.contentLength();
                            InputStream is = body.byteStream();
                            // filePath and fileName are joined as they are, so filePath must end
                            // with a separator: "/sdcard/dl/" + "a.pdf" gives /sdcard/dl/a.pdf.
                            File file = new File(filePath + fileName);
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] data = new byte[1024];
                            int len;
                            while ((len = is.read(data)) != -1) {
                                fos.write(data, 0, len);
                                long fileSize = file.length();
                                // Progress is bytes on disk over the declared body length: 512000
                                // of 2048000 bytes gives 512000*100/2048000 = 25. The product is
                                // computed in long before the cast.
                                event.progress = (int) (fileSize * 100 / contentLength);
                                EventBus.getDefault().post(event);
                                // Called after every 1024-byte chunk; the one-second throttle in
                                // showNotification drops most of these calls.
                                showNotification(event.progress, file);
                            }
                            // Reached only when the stream ends without an exception; starting an
                            // activity from a service context needs the FLAG_ACTIVITY_NEW_TASK
                            // that buildOpenFileIntent adds.
                            startActivity(buildOpenFileIntent(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the event keeps its last progress value and now also
                            // carries the message.
                            event.message = e.getMessage();
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        event.message = e.getMessage();
                        EventBus.getDefault().post(event);
                        Log.i("DownloadService", "onError: e==" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i("DownloadService", "onComplete: 下载完成");
                    }
                });
        // Not sticky: a restart after the process dies would bring a null intent and no download to resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        //将所有的Disposable放入管理器统一取消
        disposables.add(d);
    }

    /**
     * 取消订阅
     */
    private void dispose() {
        if (disposables != null) {
            //停止所有请求
            disposables.dispose();
        }
    }

    /**
     * 更新通知栏的下载进度
     */
    private void showNotification(int progress, File file) {
        // At most one update per second gets through, but 100 always passes so the final state is
        // never dropped; a call at 40% made 300 ms after the previous update returns here.
        if ((System.currentTimeMillis() - lastNotifyTime) < 1000 && progress != 100)
            return;
        lastNotifyTime = System.currentTimeMillis();
        String template = "下载进度:%s%%";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "tangyuanid");
        builder
                .setContentTitle(fileName)
                .setSmallIcon(R.drawable.download_notification_icon)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentText(String.format(template, progress));
        // At 100 the percentage text is replaced and a tap opens the downloaded file; only this
        // branch uses the file, so earlier calls may pass null.
        if (progress == 100) {
            builder.setContentText("点击可以查看");

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
            // reused, with its extras replaced by this intent's.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    buildOpenFileIntent(file), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The fixed id makes each call replace the single notification instead of adding
            // another.
            manager.notify(1870399, builder.build());
        }
    }

    /**
     * 根据Action 打开系统中的默认应用程序
     */
    public Intent buildOpenFileIntent(File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        // The read grant lets the app that handles the view intent read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String type = FileUtil.getMIMEType(f);
        final Uri data1 = Uri.parse(f.getAbsolutePath()).buildUpon().encodedAuthority("com.android.lordalio")
                .scheme("content").encodedPath(f.getAbsolutePath()).build();
        intent.setDataAndType(data1, type);
        return intent;
    }
}

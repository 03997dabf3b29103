/*
 * Downloads an APK from the URL passed in the start intent, shows its progress in a foreground
 * notification and, when its package name and signature set match the running app, hands the file
 * to the system installer. onStart calls startUpdate, which sets the static updating flag, goes to
 * the foreground and creates an UpdateHandler before downloadApk starts a worker thread. The
 * worker reports back only through handler messages, so notification updates, install and stopSelf
 * run on the handler's thread. The updating flag is cleared on failure and in onDestroy.
 */
package com.lordalio.module.common.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.toast.ToastUtil;
import com.qq.e.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateAppService extends Service {

	/**
	 * Static, so it is readable without a service instance; set in startUpdate, cleared on
	 * DOWNLOADFAILED and in onDestroy, and checked by updateProgressNotification.
	 */
	public static boolean updating;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		updating = false;
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent carries no URL, so no download is started.
		if (intent == null) {
			return;
		}
		// An empty or missing extra makes startUpdate return without going to the foreground.
		String updateUrl = intent.getStringExtra("updateurl");
		startUpdate(updateUrl);
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private UpdateHandler handler;
	private File apkFile = null;
	/**
	 * Read by the download thread after each chunk; when true the loop stops and the partial file
	 * is deleted instead of installed.
	 */
	private boolean cancelled = false;
	/**
	 * Last percentage reported to the handler; written by the download thread and read on the
	 * handler thread to build the notification.
	 */
	private int progress = 0;
	/**
	 * The same id is used for every startForeground call, so each progress notification replaces
	 * the previous one.
	 */
	private int notificationId = 1234;

	// 下载apk
	private void downloadApk(final String path) {
		// Network I/O runs on its own thread; results come back only as UpdateHandler messages.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();

					HttpGet httpGet = new HttpGet(path);
					HttpResponse response = client.execute(httpGet);
					HttpEntity entity = response.getEntity();

					// Can be -1 when the server sends no length; progress below is then negative
					// and no PROGRESS message is sent.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();

					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), "/");
						if (!file.exists() && !file.isDirectory()) {
							file.mkdir();
						}

						// The file name is the last path segment with any query removed, e.g.
						// a/b/v2.apk?t=1 gives v2.apk, saved at the root of external storage.
						if (path.indexOf("?") > 0) {
							apkFile = new File(Environment.getExternalStorageDirectory(),
									"/" + path.substring(path.lastIndexOf("/") + 1, path.indexOf("?")));
						} else {
							apkFile = new File(Environment.getExternalStorageDirectory(),
									"/" + path.substring(path.lastIndexOf("/") + 1));
						}

						// An older file of the same name is replaced rather than appended to.
						if (apkFile.exists()) {
							apkFile.delete();
						}
						apkFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = null;
						BufferedOutputStream bos = null;
						try {
						fos = new FileOutputStream(apkFile);
						bos = new BufferedOutputStream(fos);
						long sum = 0;
						byte b[] = new byte[1024];
						int c = 0;
						while ((c = bis.read(b)) != -1) {
							if (cancelled) {
								break;
							}
							bos.write(b, 0, c);
							sum += c;
							// Percent of bytes received so far, e.g. 600 KB of 2000 KB gives 30.
							int progress = (int) (((double) sum / (double) length) * 100);
							// A message goes out only when the percentage has grown by at least 5
							// since the last one, e.g. 30 after 25 is sent, 33 after 30 is not.
							if (progress - UpdateAppService.this.progress >= 5) {
								UpdateAppService.this.progress = progress;
								Message msg = handler.obtainMessage(UpdateHandler.PROGRESS,
										Integer.valueOf(UpdateAppService.this.progress));
								handler.sendMessage(msg);
							}
						}
						bos.flush();
						} finally {
							// Closed outer to inner, each quietly, so one failing close does not
							// skip the others.
							FileUtil.closeQuietly(bos);
							FileUtil.closeQuietly(fos);
							FileUtil.closeQuietly(bis);
							FileUtil.closeQuietly(is);
						}
					}

					// When the response had no body, apkFile is still null here and installApk
					// receives null and does nothing.
					if (!cancelled) {
						Message msg = handler.obtainMessage(UpdateHandler.DOWNLOADSUCCESS, apkFile);
						handler.sendMessage(msg);
					} else {
						apkFile.delete();
					}
				} catch (ClientProtocolException e) {
					// All three catch blocks send the same DOWNLOADFAILED message with one toast
					// text.
					Message msg = handler.obtainMessage(UpdateHandler.DOWNLOADFAILED, "下载文件失败");
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = handler.obtainMessage(UpdateHandler.DOWNLOADFAILED, "下载文件失败");
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(UpdateHandler.DOWNLOADFAILED, "下载文件失败");
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private void startUpdate(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}

		// Set before the first PROGRESS message, because updateProgressNotification ignores
		// messages while it is false.
		UpdateAppService.updating = true;

		Notification notification = new NotificationCompat.Builder(this, "tangyuanid")
				.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(false)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(String.format("正在更新%s新版本", getString(R.string.app_name))).build();

		// Going to the foreground keeps the service running while the download thread works.
		startForeground(notificationId, notification);

		// startUpdate is reached from onStart, which runs on the main thread, so this handler and
		// all its message handling run there too.
		handler = new UpdateHandler(Looper.myLooper(), this);

		// Shows a 0% bar at once; a PROGRESS message within one second after it is dropped by the
		// rate limit.
		Message msg = handler.obtainMessage(UpdateHandler.PROGRESS, Integer.valueOf(0));
		handler.sendMessage(msg);

		downloadApk(url);
	}

	class UpdateHandler extends Handler {
		public static final int FINISH = 1;
		public static final int DOWNLOADSUCCESS = 2;
		public static final int PROGRESS = 3;
		public static final int DOWNLOADFAILED = 4;
		private Context context;

		public UpdateHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}

			switch (msg.what) {
			case 0:
				ToastUtil.showShortToast(context, msg.obj.toString());
				break;
			case FINISH:
				break;
			// Drops the foreground notification before installing; stopSelf then leads to
			// onDestroy, which clears updating.
			case DOWNLOADSUCCESS:
				UpdateAppService.this.progress = 0;
				UpdateAppService.this.stopForeground(true);
				UpdateAppService.this.installApk((File) msg.obj, context);
				UpdateAppService.this.stopSelf();
				break;
			case PROGRESS:
				updateProgressNotification();
				break;
			// Clears updating at once instead of waiting for onDestroy, then shows the failure
			// text carried in msg.obj.
			case DOWNLOADFAILED:
				UpdateAppService.this.progress = 0;
				UpdateAppService.updating = false;
				UpdateAppService.this.stopForeground(true);
				ToastUtil.showShortToast(context, msg.obj.toString());
				UpdateAppService.this.stopSelf();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk(File file, Context context) {
		// A file that is null or fails the package and signature check is deleted and never
		// offered for install.
		if (file == null || !isSignedLikeInstalledApp(file, context)) {
			if (file != null) {
				file.delete();
			}
			return;
		}
		// From API 24 a file URI may not be passed to another app, so the file goes through a
		// FileProvider with authority packageName.fileprovider and a read grant.
		if (Build.VERSION.SDK_INT >= 24) {
			Uri uri = FileProvider.getUriForFile(context,
					BaseApp.getApp().getPackageName()+".fileprovider", file);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			install.setDataAndType(uri,
					"application/vnd.android.package-archive");
			context.startActivity(install);
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setAction(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(install);
		}
	}

	/**
	 * 校验apk的包名与签名是否与当前应用一致
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedLikeInstalledApp(File file, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the package name and signatures straight from the downloaded file.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed == null || installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter; the update must carry exactly the
			// installed app's signatures.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/**
	 * Time of the last shown progress notification, used to limit updates to one per second.
	 */
	long lastNotifyTime;

	/**
	 * 更新通知栏进度信息
	 */
	private synchronized void updateProgressNotification() {
		// PROGRESS messages that arrive after a failure has cleared updating do not bring the
		// notification back.
		if (!updating) {
			return;
		}
		// 两次通知时间必须大于一秒
		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		// 发送通知
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Rebuilt on each call from the current progress, e.g. 45 gives a bar at 45 of 100 and
		// text ending in 45%.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "tangyuanid")
				.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true).setContentTitle("汤圆创作")
				.setProgress(100, progress, false).setContentText("已下载:" + progress + "%").setContentIntent(pendingIntent);

		// 正在下载时note显示在最上面，下载完成自动销毁note
		startForeground(notificationId, builder.build());
	}
}

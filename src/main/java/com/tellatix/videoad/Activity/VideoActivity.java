/*
 * Plays a rewarded video ad from a local file, then swaps to an HTML end card in a WebView once
 * playback completes. onCreate calls initViews, which reads the ad entity, video path and ad id
 * from the launching intent, fires impression trackers and starts a background thread that posts a
 * progress message every 500 ms while adPlaying is true. The main-thread Handler updates the
 * countdown and pings each playback checkpoint's URLs. MediaPlayer callbacks drive the rest:
 * onPrepared starts playback, onCompletion notifies the global listener and reveals the end card,
 * and onError reports through the base class. APK downloads started from the end card report back
 * through the same Handler, and onDestroy stops the loop and deletes the video and downloaded
 * files.
 */
package com.tellatix.videoad.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.Entitys.MyPlaypercentageBean;
import com.tellatix.videoad.Entitys.YouDaoEntity;
import com.tellatix.videoad.YtRewardVideoListener;
import com.tellatix.videoad.YtRewardedVideoAd;
import com.tellatix.videoad.mylibrary.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdApiClient;
import unnamed.AdListenerHolder;
import unnamed.AppConstants;
import unnamed.DeviceUtils;
import unnamed.DownloadTask2;
import unnamed.ErrorCodes;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    RelativeLayout videoLayout;
    RelativeLayout webLayout;
    VideoView videoView;
    WebView webView;
    MediaController mediaController;
    ImageView muteButton;
    ImageView closeButton;
    TextView endTimeText;
    /**
     * Flipped by the mute button in onClick, which sets the player volume to match.
     */
    boolean muted = false;
    /**
     * Local file path from the "loadPath" extra; deleted in onDestroy when non-empty.
     */
    String videoPath = "";
    /**
     * Set from the download-done message; while empty there is nothing to install or delete.
     */
    String downloadedPath = "";

    /**
     * True until the first end card navigation has pinged the click trackers, so they fire once
     * per end card load; initEndCard resets it.
     */
    boolean clickTracked = true;
    /**
     * Whole seconds from parseDuration, used for the countdown and the checkpoint percentages.
     */
    double videoDuration;

    /**
     * Null until onPrepared, so the mute toggle does nothing before the video is prepared.
     */
    MediaPlayer mediaPlayer;

    YouDaoEntity.AdBean ad;
    YouDaoEntity adEntity;
    /**
     * Millisecond position saved in onPause and passed to seekTo when the player is prepared
     * again; -1 until the first pause.
     */
    int playPosition = -1;
    /**
     * Message codes handed to DownloadTask2 so it can post results back to the handler below;
     * progressMessage comes from the timer thread.
     */
    private final int downloadDoneMessage = 10;
    private final int downloadErrorMessage = 11;
    private final int progressMessage = 1;
    /**
     * Bound to the looper of the thread constructing the activity, which lets the timer thread and
     * the download task reach the views through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case progressMessage:
                    //视频播放进度更新
                    endTimeText.setText((int) (videoDuration - videoView.getCurrentPosition() / 1000) + "");
                    if (null != playpercentages) {
                        for (int i = 0; i < playpercentages.size(); i++) {
                            double checkPoint = playpercentages.get(i).getCheckpoint();
                            try {
                                int currentTime = videoView.getCurrentPosition() / 1000;
                                double per = (double) currentTime / videoDuration;
                                // The fraction is rounded to two places half up before comparing,
                                // e.g. 15 s of 30 gives 0.50 and meets a 0.5 checkpoint, while 7 s
                                // of 30 gives 0.23 and misses 0.25.
                                if (new BigDecimal(per).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() >= checkPoint) {
                                    // isCall starts true and is cleared after pinging, so each
                                    // checkpoint's URLs are sent at most once even though this
                                    // check repeats every 500 ms.
                                    if (playpercentages.get(i).isCall()) {
                                        AdApiClient.pingUrls(playpercentages.get(i).getUrls());
                                        playpercentages.get(i).setCall(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                case downloadDoneMessage:
                    // obj carries the saved file path.
                    downloadedPath = (String) message.obj;
                    // Re-enables the download listener for the next download.
                    canDownload = true;
                    if (!downloadedPath.isEmpty()) {
                        DeviceUtils.installApk(YtRewardedVideoAd.context, new File(downloadedPath));
                    }
                    //清理下载目录三天前的文件
                    DeviceUtils.cleanOldFiles(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000, AppConstants.downloadDir);
                    break;
                case downloadErrorMessage:
                    canDownload = true;
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // by default.
            return false;
        }
    });
    private String adId;
    private boolean canDownload = true;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The close event reaches the listener only while the video is still playing, but the
        // videoclose trackers are pinged either way.
        if (id == R.id.close) {
            if (adPlaying) {
                if (AdListenerHolder.listener != null) {
                    AdListenerHolder.listener.onVideoAdClose(adId);
                }
            }
            AdApiClient.pingUrls(ad.getVideoclose());
            finish();
        } else if (id == R.id.jinying) {
            if (mediaPlayer != null) {
                // A selected mute button means sound is on.
                if (muted) {
                    muted = false;
                    muteButton.setSelected(true);
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    AdApiClient.pingUrls(ad.getUnmute());
                } else {
                    muted = true;
                    muteButton.setSelected(false);
                    mediaPlayer.setVolume(0, 0);
                    AdApiClient.pingUrls(ad.getMute());
                }
            }
        }
        // Reports every click to the Sensors Data auto-tracking SDK, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // End of play and the cp event are both reported, in that order.
        if (AdListenerHolder.listener != null) {
            AdListenerHolder.listener.onVideoAdPlayEnd(adId);
        }
        if (AdListenerHolder.listener != null) {
            AdListenerHolder.listener.onVideoAdCp(adId);
        }
        videoLayout.setVisibility(View.GONE);
        webLayout.setVisibility(View.VISIBLE);
        // Clearing adPlaying ends the timer thread's loop and lets the back key through.
        adPlaying = false;
        active = false;
    }

    /**
     * Volatile because the timer thread reads it in its loop condition.
     */
    volatile boolean adPlaying = true;
    boolean active = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while inflating or reading the intent is only logged, leaving the activity
        // in whatever state it reached.
        try{
            setContentView(R.layout.activity_videoplay);
            initViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adPlaying = false;
        // Drops queued progress messages so the handler stops touching views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (!videoPath.isEmpty()) {
            DeviceUtils.deleteFile(videoPath);
        }
        if (!downloadedPath.isEmpty()) {
            DeviceUtils.deleteFile(downloadedPath);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 交给BaseActivity的handler处理错误消息
        Handler baseHandler = this.uiHandler;
        // Message what 0 carries the formatted error text for BaseActivity's uiHandler to handle.
        baseHandler.sendMessage(baseHandler.obtainMessage(0, ErrorCodes.format(610002) + "激励视频播放出错"));
        AdApiClient.pingUrls(adEntity.getAd().getError());
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the video plays, so the rewarded video cannot be skipped;
            // afterwards the close is reported and super handles the key.
            if (adPlaying) {
                return true;
            } else {
                if (AdListenerHolder.listener != null) {
                    AdListenerHolder.listener.onVideoAdClose(adId);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is only saved when the video was actually playing.
        if (videoView.isPlaying()) {
            mediaPlayer.pause();
            playPosition = mediaPlayer.getCurrentPosition();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        // Seeks to the saved position and starts only while the ad is playing, so preparing again
        // after completion does not restart it.
        if (adPlaying) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startProgressTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts a progress tick every 500 ms and exits once adPlaying turns false.
                while (adPlaying) {
                    handler.sendEmptyMessage(progressMessage);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void initViews() {
        endTimeText = findViewById(R.id.endTime);
        videoView = findViewById(R.id.videoView);
        webView = findViewById(R.id.webview);
        webLayout = findViewById(R.id.webLin);
        closeButton = findViewById(R.id.close);
        videoLayout = findViewById(R.id.videoRel);
        muteButton = findViewById(R.id.jinying);
        muteButton.setSelected(true);
        Intent intent = getIntent();
        // Requires a "youDaoEntity" extra; if it is missing, the exception is caught in onCreate.
        adEntity = (YouDaoEntity) getIntent().getExtras().getSerializable("youDaoEntity");
        videoPath = intent.getStringExtra("loadPath");
        adId = intent.getStringExtra("adid");
        ad = adEntity.getAd();
        initPlaypercentages(ad.getPlaypercentage());
        mediaController = new MediaController(this);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        AdApiClient.pingUrls(ad.getImptracker());
        // Parsed before the timer starts, because the progress handler divides by this value.
        videoDuration = parseDuration(ad.getVideoduration());

        if (AdListenerHolder.listener != null) {
            AdListenerHolder.listener.onVideoAdPlayStart(adId);
        }
        // Must be true before startProgressTimer, since the thread loop checks it first.
        adPlaying = true;
        startProgressTimer();
        initEndCard();
    }

    private void initEndCard() {
        clickTracked = true;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false); // 禁止访问文件数据
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); // 支持web数据的宽视图
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        String source = ad.getEndcardhtml();
        // The end card HTML from the ad is loaded with a null base URL.
        webView.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error hides the end card WebView.
                view.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation counts as a click: the listener hears each one, but the
                // trackers are pinged only once.
                if (AdListenerHolder.listener != null) {
                    AdListenerHolder.listener.onVideoAdClick(adId);
                }
                if (clickTracked) {
                    AdApiClient.pingUrls(ad.getClktrackers());
                    clickTracked = false;
                }
                if (url == null) return false;
                try {
                    // Non-web schemes, such as market: or tel:, go to openUri, and returning true
                    // keeps the WebView from loading them.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        openUri(VideoActivity.this, Uri.parse(url));
                        return true;
                    }

                    //处理http和https开头的url
                    if (Build.VERSION.SDK_INT >= 26) {
                        return false;
                    }
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is logged and the navigation is cancelled.
                    return true;
                }
            }


        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //这里就可以拿到APK的下载地址进行app的下载
                try {
                    // Allows one download at a time; the handler re-enables downloads on done or
                    // error, and a second attempt meanwhile only shows a toast.
                    if (canDownload) {
                        canDownload = false;
                        // File.getName takes the text after the last '/', so a URL ending in
                        // /app.apk saves as app.apk.
                        File file = new File(url);

                        new DownloadTask2(url, AppConstants.downloadDir, file.getName(), 1, handler, downloadDoneMessage, downloadErrorMessage).start();

                    } else {
                        Toast.makeText(VideoActivity.this, "下载中", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Resolves the VIEW intent first so that startActivity is only called when some activity can
     * handle it; returns whether it was started.
     */
    public boolean openUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(268435456);
            boolean openSuccess = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
            if (openSuccess) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Parses "HH:mm:ss.SSS" into whole seconds and ignores milliseconds, e.g. "00:01:30.500" gives
     * 0 + 60 + 30 = 90; returns 0 if parsing fails.
     */
    public static int parseDuration(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        try {
            Date date = simpleDateFormat.parse(time);
            int h = date.getHours();
            int m = date.getMinutes();
            int s = date.getSeconds();
            h = h > 0 ? h * 60 * 60 : h;
            m = m > 0 ? m * 60 : m;
            return h + m + s;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    List<MyPlaypercentageBean> playpercentages;

    /**
     * Copies the server checkpoints into beans with the call flag set; a null list leaves
     * playpercentages null, which the progress handler skips.
     */
    private void initPlaypercentages(List<YouDaoEntity.AdBean.PlaypercentageBean> playpercentage) {
        if (null != playpercentage) {
            playpercentages = new ArrayList<>();
            for (int i = 0; i < playpercentage.size(); i++) {
                MyPlaypercentageBean myPlaypercentageBean = new MyPlaypercentageBean();
                myPlaypercentageBean.setCall(true);
                myPlaypercentageBean.setCheckpoint(playpercentage.get(i).getCheckpoint());
                myPlaypercentageBean.setUrls(playpercentage.get(i).getUrls());
                playpercentages.add(myPlaypercentageBean);
            }
        }
    }
}

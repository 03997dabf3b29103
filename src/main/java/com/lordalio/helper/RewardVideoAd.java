/*
 * Wraps one rewarded-video ad for a book. initVideoAd builds an ADProxy tagged with the user and
 * book ids and preloads it only on Wi-Fi. showAd plays it, or starts an on-demand load behind a
 * loading dialog, and the listener plays once that load lands. Each click or close destroys and
 * rebuilds the proxy and posts an EnergyTaskEvent, as does video start. playWhenLoaded links
 * showAd to these asynchronous callbacks.
 */
package com.lordalio.helper;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoAd {


    private TipDialog loadingDialog;
    private ADProxy adProxy;
    private Context context;
    private String bookId;
    /**
     * Set only by showAd for an on-demand load, and cleared on load (just before playing) or on
     * failure, so background preloads never start the video.
     */
    private boolean playWhenLoaded;

    public RewardVideoAd(Context context, String bookId) {
        this.context = context;
        // bookId must be stored before initVideoAd runs, because that method copies it into the
        // ad's extra info.
        this.bookId = bookId;
        initVideoAd(context);
    }


    public void initVideoAd(Context context) {
        String adSource = AdChannelPicker.pickChannel("location_energy_reward_video");
        String adid = AdChannelPicker.getChannelExtra("location_energy_reward_video", adSource);
        // 设置扩展信息
        Map<String, String> extrInfo = new HashMap<>(2);
        extrInfo.put("user_id", "" + AccountManager.getInstance().getAccount().getId());
        extrInfo.put("book_id", bookId);
        adProxy = ADProxyFactory.create("location_energy_reward_video", adSource, adid,
                AdChannelPicker.getChannelOrder("location_energy_reward_video", adSource));
        adProxy.getParamers().extrInfo = extrInfo;
        //桥接广告事件
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData adData) {
                super.onADLoaded(adData);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (playWhenLoaded) {
                    playWhenLoaded = false;
                    playVideo(context);
                }
            }

            @Override
            public void onAdClick() {
                // The used proxy is destroyed and a fresh one is built, which preloads again on
                // Wi-Fi, so hasRequestSuccess describes the next video, not the one just shown.
                releaseAd();
                initVideoAd(RewardVideoAd.this.context);
                EventBus.getDefault().post(new EnergyTaskEvent(2, context));
            }

            @Override
            public void onAdClosed() {
                releaseAd();
                initVideoAd(RewardVideoAd.this.context);
                EventBus.getDefault().post(new EnergyTaskEvent(4, context));
            }

            @Override
            public void onAdFailed(String message) {
                // The toast appears only when the user is waiting on this load; a failed
                // background preload stays silent.
                if (playWhenLoaded) {
                    ToastUtil.showShortToast(RewardVideoAd.this.context, "视频加载失败了");
                }
                playWhenLoaded = false;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }


            @Override
            public void onVideoStart() {
                EventBus.getDefault().post(new EnergyTaskEvent(5, context));
            }
        });

        // Without Wi-Fi nothing is requested here, and showAd then takes its on-demand load
        // branch.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            if (NetworkUtil.isWiFiActive(this.context)) {
                adProxy.loadAD(this.context, BaseApp.getApp());
            }
        }
    }

    public void playVideo(Context context) {
        // context must be an Activity or the cast throws; after the show call the energy balance
        // is saved as 0 and the countdown is stopped.
        adProxy.showRewardVideoAD((Activity) context);
        EnergyManager.getInstance().saveEnergyBalance(0);
        EnergyManager.getInstance().stopCountdown();
    }


    /**
     * Chooses by state. No network gives a toast. A finished load plays at once. A pending request
     * gives a wait toast. An unrequested proxy is loaded with playWhenLoaded set and the dialog
     * shown. A null proxy gives another toast.
     */
    public void showAd(Context context) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            ToastUtil.showShortToast(this.context, "网络链接异常，请联网后再试！");
            return;
        }
        if (adProxy != null && adProxy.hasRequestSuccess) {
            playVideo(context);
        } else {
            if (adProxy != null && adProxy.hasRequested()) {
                ToastUtil.showShortToast(this.context, "视频正在缓冲中,稍后再试试哦～");
            } else {
                if (adProxy != null && !adProxy.hasRequested()) {
                    if (loadingDialog == null) {
                        loadingDialog = new TipDialog(this.context, "视频加载中...");
                    }
                    playWhenLoaded = true;
                    adProxy.loadAD(this.context, BaseApp.getApp());
                    loadingDialog.show();
                } else {
                    ToastUtil.showShortToast(this.context, "视频太抢手了,稍后再试试哦～");
                }
            }
        }
    }

    /**
     * The field is nulled after destroying, so a repeated call does nothing and showAd then takes
     * its null-proxy branch.
     */
    public void releaseAd() {
        if (adProxy != null) {
            adProxy.onDestoryAD();
            adProxy = null;
        }
    }
}

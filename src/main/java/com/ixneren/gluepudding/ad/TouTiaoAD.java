/*
 * Wraps the ByteDance open ad SDK behind the shared AD contract. init starts the SDK once per
 * process. loadAD then sends one request chosen by adParamers.type (splash, native feed, banner,
 * reward video or express) and keeps the returned ad object in a field. getView, the content
 * getters, bindAd and showRewardVideoAd read whichever of those fields was filled. Every SDK
 * callback is forwarded to adParamers.listener, so load, failure, show, click and dismiss all
 * reach the caller through that one listener. init must run before loadAD, because loadAD asks
 * TTAdSdk for its ad manager; destoryAd clears the stored ads afterwards.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixneren.gluepudding.ad.impl.AD;

import java.util.ArrayList;
import java.util.List;

public class TouTiaoAD extends AD {

    /**
     * Static, so the SDK is set up at most once per process however many instances call init;
     * destoryAd does not reset it.
     */
    private static boolean init = false;

    private static final String TAG = "TouTiaoAD";
    /**
     * Replaced on every loadAD call with an object built from the context passed there.
     */
    TTAdNative mTTAdNative;
    TTSplashAd ttSplashAd;
    TTFeedAd ttFeedAd;
    TTNativeAd ttNativeAd;
    /**
     * Filled by the express branch of loadAD; getView prefers it over the banner.
     */
    private TTNativeExpressAd mTTNativeExpressAd;
    TTBannerAd ttBannerAd;

    /**
     * Stored when the reward video arrives; showRewardVideoAd does nothing while it is null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    @Override
    public View getView() {
        if (mTTNativeExpressAd != null) {
            return mTTNativeExpressAd.getExpressAdView();
        }
        if (ttBannerAd == null) return null;
        return ttBannerAd.getBannerView();
    }


    @Override
    public boolean onClicked(View adView) {
        if(this.ttFeedAd!=null){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean onExposured(View adView) {
        return true;
    }

    /**
     * The SDK gets the application context, so no Activity is held by it. The flag is set only
     * after TTAdSdk.init returns, so a call that throws leaves it false and a later call tries
     * again.
     */
    public void init(Context context) {
        if(!init){
            TTAdConfig config=new TTAdConfig.Builder()
                    .appId("YOUR_TOUTIAO_APP_ID")        //媒体ID 必须有
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName("汤圆创作")   //媒体名称
                    .titleBarTheme(0)  //头条落地页主题
                    .allowShowNotify(true)  //是否允许在通知栏显示下载进度
                    .allowShowPageWhenScreenLock(true)  //锁屏界面是否允许下载弹窗出现
                    .debug(false)  //调试模式
                    .supportMultiProcess(false)//是否支持跨进程
                    .build();
            TTAdSdk.init(context.getApplicationContext(),config);
            init=true;
        }
    }

    @Override
    public String getIcon() {
        // Null when no feed ad is loaded or the feed ad has no icon; otherwise the icon's image
        // URL.
        if(ttFeedAd== null||ttFeedAd.getIcon()==null)return null;
        return  ttFeedAd.getIcon().getImageUrl();
    }

    @Override
    public String getTitle() {
        if(ttFeedAd== null)return null;
        return  ttFeedAd.getTitle();
    }

    @Override
    public String getDesc() {
        if(ttFeedAd== null)return null;
        return  ttFeedAd.getDescription();
    }

    @Override
    public List<String> getImageList(){
        return null;
    }

    @Override
    public int getBannerIndex() {
        // Read from adParamers rather than from any loaded ad, so it works before loading too.
        return adParamers.banner_index;
    }

    @Override
    public String getImage() {
        // Only the first image of the feed ad is used; a missing feed ad, a null list or an empty
        // list all give null.
        if(ttFeedAd== null||ttFeedAd.getImageList()==null||ttFeedAd.getImageList().isEmpty())return null;
        return  ttFeedAd.getImageList().get(0).getImageUrl();
    }

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public boolean isApp() {
        // 交互类型 4 为下载类广告
        if (ttFeedAd != null) {
            // A feed ad is checked before a native ad, and with neither held the answer is false.
            return ttFeedAd.getInteractionType() != 4 ? false : true;
        } else if (ttNativeAd != null) {
            return ttNativeAd.getInteractionType() != 4 ? false : true;
        }
        return false;
    }

    @Override
    public void loadAD(Context context) {
        // If adParamers.type matches none of the five strings below, no request is sent and the
        // listener is never called.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        if ("TYPE_SPLASH".equals(adParamers.type)) {
            AdSlot adSlot= new AdSlot.Builder()
                    .setCodeId(adParamers.key)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onTimeout() {
                    adParamers.listener.onAdFailed("timeout");
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                    // The ad is reported loaded before its view is added to adParamers.parent, and
                    // unlike the express branch there is no null check on parent here.
                    TouTiaoAD.this.ttSplashAd =ttSplashAd;
                    adParamers.listener.onADLoaded(TouTiaoAD.this);
                    View view = ttSplashAd.getSplashView();
                    adParamers.parent.addView(view);
                    // Both a skip and the end of the countdown map to onAdDismiss, so the listener
                    // cannot tell them apart.
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            adParamers.listener.onAdClick();
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            adParamers.listener.onAdShow(TouTiaoAD.this);
                        }

                        @Override
                        public void onAdSkip() {
                            adParamers.listener.onAdDismiss();
                        }

                        @Override
                        public void onAdTimeOver() {
                            adParamers.listener.onAdDismiss();
                        }
                    });
                }
            });
        }
        else if ("TYPE_NATIVE".equals(adParamers.type)) {
            // Only one feed ad is requested, and onFeedAdLoad keeps just the first element anyway.
            AdSlot adSlot=new AdSlot.Builder()
                    .setCodeId(adParamers.key)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 257)
                    .setAdCount(1)
                    .build();
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    // A null or empty list is reported as a failure, so each response ends in
                    // exactly one of loaded or failed.
                    if(list != null && list.size()>0)
                    {
                        ttFeedAd = list.get(0);
                        adParamers.listener.onADLoaded(TouTiaoAD.this);
                    }else{
                        adParamers.listener.onAdFailed("未填充");
                    }
                }
            });
        }
        else if ("TYPE_BANNER".equals(adParamers.type)) {
            AdSlot adSlot=new AdSlot.Builder()
                    .setCodeId(adParamers.key)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 100)
                    .build();
            mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                    // A null banner stops here before any field changes, so an earlier banner, if
                    // any, stays in place.
                    if( ttBannerAd == null)
                    {
                        adParamers.listener.onAdFailed("广告为空");
                        return;
                    }
                    TouTiaoAD.this.ttBannerAd = ttBannerAd;// 设置轮播的时间间隔
                    // 30 * 1000 gives 30000 as the carousel interval.
                    TouTiaoAD.this.ttBannerAd.setSlideIntervalTime(30 * 1000);
                    View bannerView = ttBannerAd.getBannerView();
                    // The banner is already stored at this point, so after this failure getView
                    // still returns the banner object's null view.
                    if(bannerView==null){
                        adParamers.listener.onAdFailed("广告view为空");
                        return;
                    }
                    TouTiaoAD.this.ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            adParamers.listener.onAdClick();
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            adParamers.listener.onAdShow(TouTiaoAD.this);
                        }
                    });
                    // Loaded is reported last, after the interaction listener is attached, so a
                    // caller that shows getView at once still gets show and click events.
                    adParamers.listener.onADLoaded(TouTiaoAD.this);
                }
            });
        }
        else if ("TYPE_VIDEO".equals(adParamers.type)) {
            // The reward name and the amount of 100 are fixed here; the user ID comes from the
            // "user_id" entry of adParamers.extrInfo.
            AdSlot adSlot=new AdSlot.Builder()
                    .setCodeId(adParamers.key)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(1920, 1080)
                    .setRewardName("银币")
                    .setRewardAmount(100)
                    .setUserID(adParamers.extrInfo.get("user_id"))
                    .setOrientation(1)
                    .setMediaExtra("media_extra")
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    // The ad is stored as soon as it arrives, but loaded is reported only from
                    // onRewardVideoCached below.
                    mttRewardVideoAd=ttRewardVideoAd;
                    mttRewardVideoAd.setShowDownLoadBar(true);
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                                                                        @Override
                                                                                        public void onAdShow() {
                                                                                            adParamers.listener.onAdShow(TouTiaoAD.this);
                                                                                        }

                                                                                        @Override
                                                                                        public void onAdVideoBarClick() {

                                                                                        }

                                                                                        @Override
                                                                                        public void onAdClose() {
                                                                                            // Example: when onRewardVerify with true runs first,
                                                                                            // isReward becomes true and closing sends nothing;
                                                                                            // closing without a verified reward sends
                                                                                            // onAdClosed. isReward is never cleared in this
                                                                                            // class.
                                                                                            if(!adParamers.isReward){
                                                                                                adParamers.listener.onAdClosed();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onVideoComplete() {

                                                                                        }

                                                                                        @Override
                                                                                        public void onVideoError() {

                                                                                        }

                                                                                        @Override
                                                                                        public void onRewardVerify(boolean b, int i, String s) {
                                                                                        // An unverified reward is ignored; a verified one is
                                                                                        // reported through onAdClick, not through a separate
                                                                                        // reward callback.
                                                                                        if(!b)return;
                                                                                        adParamers.isReward = true;
                                                                                        adParamers.listener.onAdClick();
                                                                                        }

                                                                                        @Override
                                                                                        public void onSkippedVideo() {

                                                                                        }
                                                           });

                }

                @Override
                public void onRewardVideoCached() {
                    // Loaded waits for the video to be cached, so a caller that plays on this
                    // signal plays a cached video.
                    adParamers.listener.onADLoaded(TouTiaoAD.this);
                }
            });
        }else if ("TYPE_EXPRESS".equals(adParamers.type)) {
            AdSlot adSlot=new AdSlot.Builder()
                    .setCodeId(adParamers.key)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(600, 300)
                    .build();
            // Loaded is not reported from onNativeExpressAdLoad but from onRenderSuccess, once
            // render has finished.
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The parent is emptied before the failure is reported, and the SDK code and
                    // message are joined into one string.
                    if(adParamers.parent!=null){
                        adParamers.parent.removeAllViews();
                    }
                    adParamers.listener.onAdFailed("code:"+i+"  message:"+s);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.size() == 0) {
                        adParamers.listener.onAdFailed("未填充");
                        return;
                    }
                    mTTNativeExpressAd = list.get(0);
                    // The listener is attached before render is called, so the render result
                    // callbacks reach it.
                    bindTTNativeExpressAdListener(mTTNativeExpressAd);
                    // For express ads, loaded is reported from onRenderSuccess, not from this
                    // callback. An empty or null list above is reported as no fill.
                    mTTNativeExpressAd.render();
                }
            });
        }
    }

    /**
     * Forwards click, show and render results of an express ad to adParamers.listener. A download
     * listener is added only for download-type ads. Every one of its callbacks is empty, so
     * download progress is not passed on.
     */
    private void bindTTNativeExpressAdListener(TTNativeExpressAd ttNativeExpressAd) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adParamers.listener.onAdClick();
                Log.e(TAG,"onAdShow");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG,"onAdShow");
                adParamers.listener.onAdShow(TouTiaoAD.this);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reaches the caller as a load failure carrying the SDK message.
                adParamers.listener.onAdFailed(msg);
                Log.e(TAG,"onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The parent is cleared but the express view is not added here; the caller gets
                // that view through getView after onADLoaded.
                if(adParamers.parent!=null){
                    adParamers.parent.removeAllViews();
                }
                adParamers.listener.onADLoaded(TouTiaoAD.this);
            }
        });
        // 仅下载类广告（交互类型 4）设置下载监听
        if (ttNativeExpressAd.getInteractionType() != 4) {
            return;
        }
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onInstalled(String fileName, String appName) {
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    @Override
    public boolean showRewardVideoAd(Activity context) {
        // Shows the stored video when one is held; returns false whether or not it was shown.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(context);
        }
        return false;
    }

    @Override
    public boolean bindAd(ViewGroup viewGroup) {
        // Handles only native ads on the CHANNEL_TOUTIAO channel. It returns true for that pair
        // even when no feed ad is held, in which case nothing is registered.
        if ("TYPE_NATIVE".equals(adParamers.type) && adParamers.channel.equals("CHANNEL_TOUTIAO")) {
            TouTiaoAD ad =TouTiaoAD.this;
            if( ad.ttFeedAd!= null)
            {
                List<View> clickViewList = new ArrayList<>();
                // The whole viewGroup is the only clickable view, and no creative views are
                // passed.
                clickViewList.add(viewGroup);
                ad.ttFeedAd.registerViewForInteraction(viewGroup, clickViewList, null, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        // Creative clicks are forwarded to the listener, while onAdClicked below
                        // only logs, so the listener sees creative clicks only.
                        adParamers.listener.onAdClick();
                        L.e(TAG,"onAdCreativeClick");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        adParamers.listener.onAdShow(TouTiaoAD.this);
                        L.e(TAG,"广告展现");
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        L.e(TAG,"广告被点击");
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Drops references; only the express ad is released through the SDK. Always returns false.
     */
    @Override
    public boolean destoryAd() {
        try {
            // The express ad is the only one released through the SDK. Nulling it afterwards keeps
            // getView from handing out a destroyed ad's view.
            if (mTTNativeExpressAd != null) {
                mTTNativeExpressAd.destroy();
                mTTNativeExpressAd = null;
            }
            ttBannerAd = null;
            mttRewardVideoAd=null;
            mTTAdNative=null;
            ttFeedAd=null;
            ttNativeAd=null;
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the method still returns false.
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Adapts the ad SDK's formats to the AD contract. loadAD initializes the SDK, picks one format by
 * adParamers.type (splash, unified native, legacy native, interstitial, banner, reward video or
 * express), builds the SDK object with adParamers.key and forwards SDK callbacks to
 * adParamers.listener. Loaded content lives in shared fields: adItem for legacy native,
 * nativeUnifiedADData for unified native, and bannerLayout, which getView returns, for banner,
 * unified native and express. The text getters read nativeUnifiedADData first and fall back to
 * adItem. Content is only meaningful after the listener's onADLoaded; showRewardVideoAD needs a
 * prior TYPE_VIDEO load, and destoryAd releases the views.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.ad.impl.AD;
import com.ixneren.gluepudding.ad.widget.GdtAllCommentAdView;
import com.ixneren.gluepudding.ad.widget.GdtNativeAdView;
import com.ixneren.gluepudding.ad.widget.GdtPostCommentAdView;
import com.ixneren.gluepudding.ad.widget.GdtReadBottomAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GuangDianTongAD extends AD {
    /**
     * Created on the first TYPE_NATIVE load and reused afterwards, so it keeps the listener built
     * by that first call.
     */
    private NativeAD nativeAD;
    /**
     * Legacy native result, set on load and replaced on each status change; bindAd, onClicked,
     * onExposured, isApp and getIcon act only through it.
     */
    private NativeADDataRef adItem;
    private InterstitialAD interstitialAD;
    /**
     * Built once per instance; the whole banner branch of loadAD is skipped while this is
     * non-null.
     */
    private UnifiedBannerView bannerView;
    /**
     * Wrapper view handed out by getView; each unified-native or express load replaces it, while a
     * banner load builds it once.
     */
    private LinearLayout bannerLayout;
    private RewardVideoAD rewardVideoAD;
    private NativeUnifiedAD mNativeUnifiedAD;
    /**
     * First item of a unified-native load; getTitle, getDesc and getImage prefer it over adItem.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    private SplashAD splashAD;
    /**
     * Kept only so destoryAd can destroy the rendered express view.
     */
    private NativeExpressADView expressADView;

    /**
     * Reports exposure of the legacy native item on the given group; the result is true only when
     * adItem is set, so unified and express loads yield false.
     */
    @Override
    public boolean bindAd(ViewGroup viewGroup) {
        if (adItem != null) {
            adItem.onExposured(viewGroup);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The banner view, unified-native data and express view are torn down, and the result is always
     * false. An exception from destroy is absorbed.
     */
    @Override
    public boolean destoryAd() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
            if (nativeUnifiedADData != null) {
                nativeUnifiedADData.destroy();
                // Clearing the reference makes getTitle, getDesc and getImage fall back to adItem
                // afterwards.
                nativeUnifiedADData = null;
            }
            if (expressADView != null) {
                expressADView.destroy();
                expressADView = null;
            }
        } catch (Exception e) {

        }
        return false;

    }

    @Override
    public int getBannerIndex() {
        return adParamers.banner_index;
    }

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    /**
     * Unified data wins; with neither source loaded the result is null.
     */
    @Override
    public String getDesc() {
        if (nativeUnifiedADData != null) {
            return nativeUnifiedADData.getDesc();
        }
        return adItem == null ? null : adItem.getDesc();
    }

    /**
     * Only the legacy item carries an icon here, so after a unified load this is null.
     */
    @Override
    public String getIcon() {

        return adItem == null ? null : adItem.getIconUrl();
    }

    @Override
    public String getImage() {
        if (nativeUnifiedADData != null) {
            return nativeUnifiedADData.getImgUrl();
        }
        return adItem == null ? null : adItem.getImgUrl();
    }

    /**
     * Image lists are never supplied, so callers get null.
     */
    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public String getTitle() {
        if (nativeUnifiedADData != null) {
            return nativeUnifiedADData.getTitle();
        }
        return adItem == null ? null : adItem.getTitle();
    }

    /**
     * Null until a banner, unified-native or express load builds the wrapper; splash, legacy
     * native, interstitial and video loads leave it unchanged.
     */
    @Override
    public View getView() {
        return bannerLayout;
    }

    /**
     * False when no legacy item is loaded, including after unified or express loads.
     */
    @Override
    public boolean isApp() {
        return adItem == null ? false : adItem.isAPP();
    }

    /**
     * Dispatches on adParamers.type; an unmatched type initializes the SDK and does nothing else,
     * and no listener callback fires.
     */
    @Override
    public void loadAD(Context context) {
        // The SDK manager is initialized on every call, before any branch creates an SDK object.
        GDTADManager.getInstance().initWith(context, "YOUR_GDT_APP_ID");
        // The splash, legacy native, interstitial and banner branches cast context to Activity, so
        // a non-Activity context throws ClassCastException there.
        if ("TYPE_SPLASH".equals(adParamers.type)) {

            SplashADListener listener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    adParamers.listener.onAdDismiss();
                }

                @Override
                public void onNoAD(final AdError error) {
                    adParamers.listener.onAdFailed(error.getErrorMsg());
                }

                @Override
                public void onADPresent() {
                    // Loaded is reported on presentation, since the splash is fetched and shown in
                    // one step; the onADLoaded timestamp callback is ignored.
                    adParamers.listener.onADLoaded(GuangDianTongAD.this);
                }

                @Override
                public void onADClicked() {
                    adParamers.listener.onAdClick();
                }

                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADExposure() {
                    adParamers.listener.onAdShow(GuangDianTongAD.this);
                }

                @Override
                public void onADLoaded(long timestamp) {
                }
            };
            // 拉取开屏广告并展示在 parent 中，超时时长为 0
            splashAD = new SplashAD((Activity) context, "YOUR_GDT_APP_ID", adParamers.key, listener, 0);
            // Shows the splash inside adParamers.parent, which must be set for this type.
            splashAD.fetchAndShowIn(adParamers.parent);

        } else if ("TYPE_TYPE_NATIVE2".equals(adParamers.type)) {
            mNativeUnifiedAD = new NativeUnifiedAD(context, "YOUR_GDT_APP_ID",
                    adParamers.key, new NativeADUnifiedListener() {


                /**
                 * 广告加载成功，按广告位置选择展示的布局
                 *
                 * @param nativeADDataList 拉取到的原生广告数据列表
                 */
                @Override
                public void onADLoaded(List<NativeUnifiedADData> nativeADDataList) {
                    // Only the first item is used; an empty list would throw
                    // IndexOutOfBoundsException here.
                    nativeUnifiedADData = nativeADDataList.get(0);
                    NativeAdContainer container;
                    // The location string picks the layout: post detail list, book comment, read
                    // bottom, or the generic native view for any other value, including null.
                    if ("location_post_detail_list".equals(adParamers.location)) {

                        // Each branch follows the same order: create the view, take its
                        // NativeAdContainer, fill it with the data, wrap it in a fresh
                        // LinearLayout, then register the container and clickable views with the
                        // SDK.
                        GdtPostCommentAdView verticalImageAdView = new GdtPostCommentAdView(context);
                        container = verticalImageAdView.getParentView();
                        verticalImageAdView.setAdData(nativeUnifiedADData, adParamers);
                        bannerLayout = new LinearLayout(context);
                        bannerLayout.addView(verticalImageAdView);
                        // Binding to the container lets the SDK track exposure and clicks on the
                        // views returned by getClickAbleViews.
                        nativeUnifiedADData.bindAdToView(context, container, null, verticalImageAdView.getClickAbleViews());
                    } else if ("location_book_comment".equals(adParamers.location)) {

                        GdtAllCommentAdView verticalImageAdView = new GdtAllCommentAdView(context);
                        container = verticalImageAdView.getParentView();
                        verticalImageAdView.setAdData(nativeUnifiedADData, adParamers);
                        bannerLayout = new LinearLayout(context);
                        bannerLayout.addView(verticalImageAdView);
                        nativeUnifiedADData.bindAdToView(context, container, null, verticalImageAdView.getClickAbleViews());
                    } else if ("location_read_bottom".equals(adParamers.location)) {

                        GdtReadBottomAdView verticalImageAdView = new GdtReadBottomAdView(context);
                        container = verticalImageAdView.getParentView();
                        verticalImageAdView.setAdData(nativeUnifiedADData, adParamers);
                        bannerLayout = new LinearLayout(context);
                        bannerLayout.addView(verticalImageAdView);
                        nativeUnifiedADData.bindAdToView(context, container, null, verticalImageAdView.getClickAbleViews());
                    } else {

                        GdtNativeAdView nativeAdView = new GdtNativeAdView(context);
                        container = nativeAdView.getParentView();
                        nativeAdView.setAdData(nativeUnifiedADData, adParamers);
                        bannerLayout = new LinearLayout(context);
                        bannerLayout.addView(nativeAdView);
                        nativeUnifiedADData.bindAdToView(context, container, null, nativeAdView.getClickAbleViews());
                    }

                    // Reported after bannerLayout is built, so getView already returns the ad
                    // inside this callback.
                    adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    // The event listener is attached after the load is reported; from then on
                    // exposures go to onAdShow and clicks to onAdClick.
                    nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {


                        @Override
                        public void onADExposed() {
                            adParamers.listener.onAdShow(GuangDianTongAD.this);
                        }

                        @Override
                        public void onADClicked() {
                            adParamers.listener.onAdClick();
                        }

                        @Override
                        public void onADError(AdError error) {
                            // Error text joins code and message with three spaces, e.g. code 6000
                            // with message m gives "6000   m".
                            adParamers.listener.onAdFailed(error.getErrorCode() + "   " + error.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                }

                @Override
                public void onNoAD(AdError adError) {
                    adParamers.listener.onAdFailed(adError.getErrorCode() + "   " + adError.getErrorMsg());
                }

            });
            // 拉取 1 个原生广告
            mNativeUnifiedAD.loadData(1);

        } else if ("TYPE_NATIVE".equals(adParamers.type)) {
            NativeAD.NativeAdListener listener = new NativeAD.NativeAdListener() {

                @Override
                public void onADLoaded(final List<NativeADDataRef> nativeADDataRefs) {
                    // An empty result list is reported as no fill.
                    if (nativeADDataRefs.size() > 0) {
                        adItem = nativeADDataRefs.get(0);
                        adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    } else {
                        adParamers.listener.onAdFailed("没有填充");
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    adParamers.listener.onAdFailed(adError.getErrorMsg());
                }

                @Override
                public void onADStatusChanged(final NativeADDataRef nativeADDataRef) {
                    // Status changes replace adItem, so isApp and the getters reflect the latest
                    // data.
                    adItem = nativeADDataRef;
                }

                @Override
                public void onADError(final NativeADDataRef nativeADDataRef, final AdError adError) {
                    adParamers.listener.onAdFailed(adError.getErrorMsg());
                }
            };
            // Later calls reuse the existing NativeAD; the listener built on those calls is
            // discarded.
            if (nativeAD == null) {
                nativeAD = new NativeAD((Activity) context, "YOUR_GDT_APP_ID",
                        adParamers.key, listener);
            }

            // 拉取 1 个广告
            nativeAD.loadAD(1);
        } else if ("TYPE_INTERSTITIAL".equals(adParamers.type)) {

            // The interstitial and its listener are created once; every call still issues a new
            // load.
            if (interstitialAD == null) {
                interstitialAD = new InterstitialAD((Activity) context,
                        "YOUR_GDT_APP_ID", adParamers.key);
                interstitialAD.setADListener(new AbstractInterstitialADListener() {
                    /**
                     *
                     * 广告加载失败的回调
                     *
                     * @param adError 广告错误信息
                     */
                    @Override
                    public void onNoAD(final AdError adError) {
                        adParamers.listener.onAdFailed(adError.getErrorMsg());
                    }

                    /**
                     *
                     * 广告加载成功，立即展示
                     */
                    @Override
                    public void onADReceive() {
                        // The interstitial is shown as soon as it is received, before the caller
                        // hears it loaded.
                        interstitialAD.show();
                        adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    }
                });
            }
            interstitialAD.loadAD();
        } else if ("TYPE_BANNER".equals(adParamers.type)) {
            // Creation, wrapping and loading all sit inside this check, so a second TYPE_BANNER
            // call neither reloads nor rebuilds the banner.
            if (bannerView == null) {
                bannerView = new UnifiedBannerView((Activity) context,
                        "YOUR_GDT_APP_ID", adParamers.key, new UnifiedBannerADListener() {
                    /**
                     *
                     * 广告加载成功的回调
                     */
                    @Override
                    public void onADReceive() {
                        adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    }

                    @Override
                    public void onADExposure() {
                        adParamers.listener.onAdShow(GuangDianTongAD.this);

                    }

                    /**
                     *
                     * 广告被关闭的回调
                     */
                    @Override
                    public void onADClosed() {
                        adParamers.listener.onAdDismiss();
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    /**
                     *
                     * 广告加载失败的回调
                     *
                     * @param adError 广告错误信息
                     */
                    @Override
                    public void onNoAD(AdError adError) {
                        adParamers.listener.onAdFailed(adError.getErrorMsg());
                    }

                    /**
                     *
                     * 广告被点击的回调
                     */
                    @Override
                    public void onADClicked() {
                        adParamers.listener.onAdClick();
                    }

                    /**
                     *
                     * 广告覆盖页被关闭的回调
                     */
                    @Override
                    public void onADCloseOverlay() {
                    }

                    /**
                     *
                     * 广告覆盖页被弹出的回调
                     */
                    @Override
                    public void onADOpenOverlay() {
                    }

                });
                // The banner is placed in a LinearLayout that getView returns.
                bannerLayout = new LinearLayout(context);
                bannerLayout.addView(bannerView);
                bannerView.loadAD();


            }

        } else if ("TYPE_VIDEO".equals(adParamers.type)) {
            // Every TYPE_VIDEO call builds a new reward ad, replacing any earlier one.
            if (rewardVideoAD != null) {
                rewardVideoAD = null;
            }
            rewardVideoAD = new RewardVideoAD(context, "YOUR_GDT_APP_ID", adParamers.key, new RewardVideoADListener() {
                /**
                 * 广告加载成功后的回调
                 */
                @Override
                public void onADLoad() {
                    adParamers.listener.onADLoaded(GuangDianTongAD.this);
                }

                /**
                 * 视频素材缓存成功
                 */
                @Override
                public void onVideoCached() {
                }

                /**
                 * 广告展示
                 */
                @Override
                public void onADShow() {
                    adParamers.listener.onAdShow(GuangDianTongAD.this);
                    L.e("11111111 广点通", "onADShow");
                }

                /**
                 * 广告曝光
                 */
                @Override
                public void onADExpose() {
                    L.e("11111111 广点通", "onADExpose");
                }

                /**
                 * 激励视频触发激励
                 */
                @Override
                public void onReward() {
                    // The reward is flagged before the click callback, so the reward is reported
                    // through onAdClick and the later close is suppressed.
                    adParamers.isReward = true;
                    adParamers.listener.onAdClick();
                    L.e("11111111 广点通", "onReward");
                }

                /**
                 * 广告点击
                 */
                @Override
                public void onADClick() {
                    adParamers.listener.onAdClick();
                }

                /**
                 * 视频播放完成回调
                 */
                @Override
                public void onVideoComplete() {
                }

                /**
                 * 广告关闭，未获得激励时通知关闭
                 */
                @Override
                public void onADClose() {
                    // onAdClosed is sent only when no reward was granted; isReward is not reset
                    // here.
                    if (!adParamers.isReward) {
                        adParamers.listener.onAdClosed();
                    }
                }

                /**
                 * 广告错误
                 */
                @Override
                public void onError(AdError e) {
                    adParamers.listener.onAdFailed(e.getErrorMsg());
                }
            });

            /** 加载广告 */
            rewardVideoAD.loadAD();
        } else if ("TYPE_EXPRESS".equals(adParamers.type)) {
            // Requests a full-width express ad whose height adapts to its content.
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            NativeExpressAD expressAD = new NativeExpressAD(context, adSize, adParamers.key, new NativeExpressAD.NativeExpressADListener() {
                /**
                 * 广告加载失败
                 */
                @Override
                public void onNoAD(AdError error) {
                    adParamers.listener.onAdFailed(error.getErrorCode() + "   " + error.getErrorMsg());
                }

                /**
                 * 广告加载成功
                 */
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // With an empty or null list, bannerLayout keeps its previous value, yet
                    // loaded is still reported below.
                    if (list != null && list.size() > 0) {
                        final NativeExpressADView adView = list.get(0);
                        // Stored so destoryAd can release it.
                        expressADView = adView;
                        // Rendering is requested before the view is wrapped; render success and
                        // failure are ignored.
                        adView.render();

                        bannerLayout = new LinearLayout(context);
                        bannerLayout.addView(adView);

                    }
                    adParamers.listener.onADLoaded(GuangDianTongAD.this);
                }

                /**
                 * 渲染成功
                 */
                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                /**
                 * 广告点击
                 */
                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    adParamers.listener.onAdClick();
                }

                /**
                 * 广告关闭
                 */
                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    adParamers.listener.onAdClosed();
                }

                /**
                 * 渲染失败
                 */
                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }

                /**
                 * 广告曝光
                 */
                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    adParamers.listener.onAdShow(GuangDianTongAD.this);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView expressADView) {
                }

                /**
                 * 广告弹出
                 */
                @Override
                public void onADOpenOverlay(NativeExpressADView expressADView) {
                }

                /**
                 * 广告弹出关闭
                 */
                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                }


            });

            // Requests one express ad.
            expressAD.loadAD(1);
        }
    }

    /**
     * Forwards the click to the listener and the SDK only for a legacy item; the result is true
     * either way.
     */
    @Override
    public boolean onClicked(View view) {
        if (adItem != null) {
            adParamers.listener.onAdClick();
            adItem.onClicked(view);
        }
        return true;
    }

    /**
     * Reports exposure only for a legacy item; the result is true either way.
     */
    @Override
    public boolean onExposured(View view) {
        if (adItem != null) {
            adItem.onExposured(view);
        }
        return true;
    }

    /**
     * Plays the loaded reward video if one exists and the activity is non-null; the result is
     * false whether or not it plays.
     */
    @Override
    public boolean showRewardVideoAd(Activity act) {
        if (rewardVideoAD != null && act != null) {

            // 仅在未展示过且距过期还有 1 秒以上时展示
            if (!rewardVideoAD.hasShown()
                    && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {

                rewardVideoAD.showAD();

            }
        }
        return false;
    }


}

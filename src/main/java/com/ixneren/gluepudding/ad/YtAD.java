/*
 * Adapts the com.tellatix videoad library to the shared AD contract for two request types, splash
 * and reward video, chosen in loadAD by adParamers.type; any other type sends no request. Both
 * paths build a YtRewardedVideoAd from the Activity given to loadAD and adParamers.key, and report
 * SDK start-up, load, click and close events to adParamers.listener. Only the reward video object
 * is kept in a field: showRewardVideoAd plays it and destoryAd drops it. The content getters
 * return fixed null, zero or false values.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;
import com.tellatix.videoad.YtRewardVideoListener;
import com.tellatix.videoad.YtRewardedVideoAd;
import com.tellatix.videoad.YtSdkItListener;
import com.tellatix.videoad.YtSplashADListener;

import java.util.List;

public class YtAD extends AD {

    private static final String APP_TITLE = "汤圆创作";
    private static final String APP_DESC = "让创作不再孤单";
    /**
     * Passed to splashAd as its fetch timeout.
     */
    private static final int FETCH_TIME_OUT = 3;


    private YtRewardedVideoAd ytRewardedVideoAd;
    private Context mContext;

    @Override
    public View getView() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public boolean onClicked(View adView) {
        return false;
    }

    @Override
    public boolean onExposured(View adView) {
        return false;
    }

    public void init(Context context) {
        this.mContext=context;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }


    @Override
    public int getBannerIndex() {
        return 0;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public void loadAD(Context context) {
        // The context is cast to Activity in both branches, so a non-Activity context throws
        // ClassCastException.
        if ("TYPE_SPLASH".equals(adParamers.type)) {
            // A local variable, not the field, so showRewardVideoAd and destoryAd do not act on
            // the splash object.
            YtRewardedVideoAd ytRewardedVideoAd = new YtRewardedVideoAd((Activity) context,"24",adParamers.key,"YOUR_YT_APP_ID");
            ytRewardedVideoAd.setYtSdkItListener(new YtSdkItListener() {
                @Override
                public void onVideoAdItSuccess() {

                }

                @Override
                public void onVideoAdItFailure() {
                    adParamers.listener.onAdFailed("初始化广告SDK失败");
                }
            });
            // The splash is drawn into adParamers.parent with the fixed app title and description.
            ytRewardedVideoAd.splashAd(true, FETCH_TIME_OUT,
                    APP_TITLE, APP_DESC, adParamers.parent, new YtSplashADListener() {
                        @Override
                        public void onSplashAdSuccessInTm() {
                            adParamers.listener.onADLoaded(YtAD.this);
                        }

                        @Override
                        public void onSplashAdFail(int i, String s) {
                            adParamers.listener.onAdFailed(s);
                        }

                        @Override
                        public void onSplashAdClick() {
                            adParamers.listener.onAdClick();
                        }

                        @Override
                        public void onSplashClose() {
                            adParamers.listener.onAdDismiss();
                        }
                    });
        }
        else if ("TYPE_VIDEO".equals(adParamers.type)) {
            if(ytRewardedVideoAd!=null){
                ytRewardedVideoAd=null;
            }
            // A fresh object is built on every video load, replacing any earlier one.
            ytRewardedVideoAd = new YtRewardedVideoAd((Activity) context,"24",
                    adParamers.key,"YOUR_YT_APP_ID");
            ytRewardedVideoAd.setYtSdkItListener(new YtSdkItListener() {
                @Override
                public void onVideoAdItSuccess() {
                    Log.e("error","sucess");
                   // Ads are requested only after the SDK reports a successful start; a failed
                   // start is reported as a load failure and no request is made.
                   ytRewardedVideoAd.adsRequest();
                }

                @Override
                public void onVideoAdItFailure() {
                    adParamers.listener.onAdFailed("yt sdk init failed");
                }
            });
            ytRewardedVideoAd.setOnYtRewardInitListener(new YtRewardVideoListener() {
                @Override
                public void onVideoAdLoadSuccess(String msg) {
                    // Loaded is reported on load success; preload success is only logged.
                    adParamers.listener.onADLoaded(YtAD.this);
                }

                @Override
                public void onVideoAdPreLoadSuccess(String msg) {
                    Log.e("error",msg);
                }

                @Override
                public void onVideoAdPreLoadFail(String error) {
                    adParamers.listener.onAdFailed("yt video cache init failed");
                }

                @Override
                public void onVideoAdPlayStart(String msg) {
                    Log.e("error",msg);
                }

                @Override
                public void onVideoAdPlayEnd(String msg) {
                    Log.e("error",msg);
                }

                @Override
                public void onVideoAdClick(String msg) {
                    Log.e("error",msg);
                }

                @Override
                public void onVideoAdClose(String msg) {
                    Log.e("error",msg);
                    // Example: if onVideoAdCp fired first, isReward is true and closing sends
                    // nothing; otherwise closing sends onAdClosed.
                    if(!adParamers.isReward){
                        adParamers.listener.onAdClosed();
                    }
                }

                @Override
                public void onVideoAdCp(String msg) {
                    // Marks the reward and reports it through onAdClick, with no check on msg.
                    adParamers.isReward = true;
                    adParamers.listener.onAdClick();
                }
            });
        }
    }


    /**
     * Builds its own object with fixed IDs and opens the H5 activity only after a successful SDK
     * start; a failed start is ignored.
     */
    public void openYTadH5Game(Activity activity)
    {
        YtRewardedVideoAd ytRewardedVideoAd = new YtRewardedVideoAd(activity,"24","YOUR_YT_CODE_ID","YOUR_YT_APP_ID","YOUR_YT_CODE_ID","YOUR_YT_GAME_ID");
        ytRewardedVideoAd.setYtSdkItListener(new YtSdkItListener() {
            @Override
            public void onVideoAdItSuccess() {
                ytRewardedVideoAd.startH5Activity();
            }

            @Override
            public void onVideoAdItFailure() {

            }
        });
    }

    @Override
    public boolean showRewardVideoAd(Activity context) {
        // Needs a non-null context and a loaded video object, though the context is not passed to
        // playAd; true means playAd was called.
        if (context != null && ytRewardedVideoAd!=null) {
            ytRewardedVideoAd.playAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean bindAd(ViewGroup viewGroup) {
        return false;
    }

    @Override
    public boolean destoryAd() {
        // Only drops the reference; nothing is released through the SDK.
        ytRewardedVideoAd=null;
        return false;
    }
}

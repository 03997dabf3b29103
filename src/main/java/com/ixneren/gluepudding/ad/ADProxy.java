/*
 * Runs one ad slot. It picks a vendor ad class by the channel in its parameters, creates it by
 * reflection and starts its load. It relays vendor callbacks to the caller's listener while
 * posting sticky EventBus statistics for request, show, exposure, click and retry. Parameters must
 * be set before the listener, since setAdParamers replaces the object the wrapped listener lives
 * in. The listener must be set before loadAD, which reports load failures through it. A failure
 * with a retry list reconfigures the parameters for the next channel and runs loadAD again.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ADProxy {

    public static final int AD_INIT = 0x01;
    public static final int AD_REQUEST = 0x02;
    public static final int AD_READY = 0x03;
    public static final int AD_NONE = 0x04;

    /**
     * Blocks repeat exposure reports; onExposured sets it to the vendor's own result.
     */
    private boolean hasExposured;

    /**
     * Set by the first loadAD so later calls do nothing; only the retry path clears it.
     */
    private boolean hasRequested;
    /**
     * Allows one showRewardVideoAD per load; it is reset only when a retry starts a new load.
     */
    private boolean isPlayingVideo = false;

    /**
     * Set by the wrapped listener when the vendor reports loaded or shown; getAD, onClicked and
     * onExposured all require it.
     */
    public boolean hasRequestSuccess;

    public boolean hasRequestFailed;
    /**
     * Retrying is allowed only while this is positive; setRetryChannelList sets it to 1.
     */
    private int canTryCount = 0;
    private AD ad;
    private AD.ADParamers adParamers;
    /**
     * Backup channels, tried in order; each failure removes and uses the head entry.
     */
    private ArrayList<String> retryChannelList;
    private static final String TAG = "ADProxy";

    public int status = AD_INIT;


    ADProxy() {

    }

    /**
     * A null parent is ignored; otherwise ad must already exist, so call this after loadAD has
     * created it.
     */
    public synchronized void bindADView(ViewGroup parent) {
        if (parent != null) {
            ad.bindAd(parent);
        }
    }

    /**
     * Stays null until the vendor reports loaded or shown, even though the ad object exists
     * earlier.
     */
    public ADData getAD() {
        return hasRequestSuccess ? ad : null;
    }

    /**
     * Reads book_id from the optional extra-info map; adParamers must already be set.
     */
    public String getBookId() {
        if (adParamers.extrInfo != null) {
            return adParamers.extrInfo.get("book_id");
        }
        return null;
    }

    /**
     * Creates an empty parameter object on first use so setters work before setAdParamers; a later
     * setAdParamers replaces it along with what was set on it.
     */
    public AD.ADParamers getParamers() {
        if (adParamers == null) {
            adParamers = new AD.ADParamers();
        }
        return adParamers;
    }

    public boolean hasExposured() {
        return hasExposured;
    }

    public boolean hasRequestSuccess() {
        return hasRequestSuccess;
    }

    public boolean hasRequested() {
        return hasRequested;
    }

    public void loadAD(Context context, Application application) {
        // This is the same monitor the synchronized methods use, and it is reentrant. A failure
        // reported inside this block can therefore call loadAD again for the next retry channel
        // without blocking.
        synchronized (ADProxy.this) {
            // A null context keeps the stored one, which is how the retry path reuses the first
            // call's context and application.
            if (context != null) {
                this.context = context;
                this.application = application;
            }
            if (!hasRequested) {
                hasRequested = true;
                // Vendor classes are loaded by name. A missing class or a failing init prints
                // the stack trace and is reported to the listener as a failure.
                boolean loadFailed = false;
                // Each branch loads its vendor class by name. Three then call a public init taking
                // a Context, one an init taking the Application, and two need no init. A channel
                // matching no branch leaves ad unchanged; if it is still null, nothing is loaded
                // and no callback or statistic follows.
                if ("CHANNEL_GUANGDIANTONG".equals(adParamers.channel)) {
                    try {
                        ad = (AD) Class.forName("com.ixneren.gluepudding.ad.GuangDianTongAD").newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                } else if ("CHANNEL_TOUTIAO".equals(adParamers.channel)) {
                    try {
                        Class clazz = Class.forName("com.ixneren.gluepudding.ad.TouTiaoAD");
                        ad = (AD) clazz.newInstance();
                        Method method = clazz.getMethod("init", new Class[]{Context.class});
                        method.invoke(ad, new Object[]{context});
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                } else if ("CHANNEL_YTAD".equals(adParamers.channel)) {
                    try {
                        Class clazz = Class.forName("com.ixneren.gluepudding.ad.YtAD");
                        ad = (AD) clazz.newInstance();
                        Method method = clazz.getMethod("init", new Class[]{Context.class});
                        method.invoke(ad, new Object[]{context});
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                } else if ("CHANNEL_OPPO".equals(adParamers.channel)) {
                    try {
                        Class clazz = Class.forName("com.ixneren.gluepudding.ad.OppoAD");
                        ad = (AD) clazz.newInstance();
                        Method method = clazz.getMethod("init", new Class[]{Context.class});
                        method.invoke(ad, new Object[]{context});
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                } else if ("CHANNEL_VIVO".equals(adParamers.channel)) {
                    try {
                        Class clazz = Class.forName("com.ixneren.gluepudding.ad.ViVoAD");
                        ad = (AD) clazz.newInstance();
                        // This vendor's init is looked up with an Application parameter, so it
                        // gets the stored application instead of the context.
                        Method method = clazz.getMethod("init", new Class[]{Application.class});
                        method.invoke(ad, new Object[]{application});
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                } else if ("CHANNEL_ZHITOU".equals(adParamers.channel)) {
                    try {
                        ad = (AD) Class.forName("com.ixneren.gluepudding.ad.ZhiTouAD").newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasRequestSuccess = false;
                        loadFailed = true;
                    }
                }
                // The request statistic is posted only when an ad object exists to load; a failed
                // vendor load is reported to the listener instead.
                if (loadFailed) {
                    // The partly built object is dropped so later calls see no ad. The listener
                    // must already be set, since it is called directly here.
                    ad = null;
                    getParamers().listener.onAdFailed("ad class load failed");
                } else if (ad != null) {
                    // Parameters are handed over before loading so the vendor loads with the
                    // current channel, position and wrapped listener.
                    ad.setADParamers(adParamers);
                    ad.loadAD(context);
                    EventBus.getDefault().postSticky(new ADStatisticsMessage(
                            getParamers().type, getBookId(),
                            getParamers().channel, getParamers().channel_info, getParamers().location,
                            getParamers().location_info, ADStatisticsMessage.AdAction.AD_REQUEST));
                }
            }
        }
    }

    public synchronized boolean onClicked(View view) {

        return hasRequestSuccess && ad != null && ad.onClicked(view);
    }

    public synchronized void onDestoryAD() {
        if (ad != null) {
            ad.destoryAd();
        }
    }

    public synchronized boolean onExposured(View view) {
        if (ad != null && !hasExposured && hasRequestSuccess) {
            // The flag is set before the vendor call so a nested call on this thread sees it. It
            // then takes the vendor's answer, so a false result lets a later call try again.
            hasExposured = true;
            hasExposured = ad.onExposured(view);
            // AD_EXPOSURE is posted on every attempt that passes the check, whatever the vendor
            // returned.
            EventBus.getDefault().postSticky(new ADStatisticsMessage(
                    getParamers().type, getBookId(),
                    getParamers().channel, getParamers().channel_info, getParamers().location,
                    getParamers().location_info, ADStatisticsMessage.AdAction.AD_EXPOSURE));
        }
        return hasExposured;
    }

    /**
     * Replaces the whole parameter object, including any listener set earlier through setListener,
     * so call this first.
     */
    public void setAdParamers(AD.ADParamers adParamers) {
        this.adParamers = adParamers;
    }

    /**
     * Wraps the caller's listener so this proxy updates its flags and posts statistics around each
     * callback. The wrapper is stored in the parameters, where loadAD reads it.
     */
    public void setListener(final ADListener listener) {
        getParamers().listener = new ADListener() {
            @Override
            public void onADLoaded(ADData adData) {
                // Flags are set before forwarding, so the listener can already get the ad from
                // getAD.
                hasRequestSuccess = true;
                hasRequestFailed = false;
                listener.onADLoaded(adData);
                EventBus.getDefault().postSticky(new ADStatisticsMessage(
                        getParamers().type, getBookId(),
                        getParamers().channel, getParamers().channel_info, getParamers().location,
                        getParamers().location_info, ADStatisticsMessage.AdAction.AD_SHOW));
                L.e(TAG, ("onADLoaded " + getParamers().type + "   " + getParamers().channel + "  " + getParamers().location_info + "  key=" + getParamers().key + "  "));
            }

            @Override
            public void onAdClick() {
                EventBus.getDefault().postSticky(new ADStatisticsMessage(
                        getParamers().type, getBookId(),
                        getParamers().channel, getParamers().channel_info, getParamers().location,
                        getParamers().location_info, ADStatisticsMessage.AdAction.AD_CLICK));
                listener.onAdClick();
            }


            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismiss();
                L.e(TAG, ("onAdDismiss " + getParamers().type + "  " + getParamers().channel + "  " + getParamers().location_info));
            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onAdFailed(s);
                    L.e(TAG, ("onAdFailed   " + getParamers().type + "  " + getParamers().channel + "  " + getParamers().location_info + "  key=" + getParamers().key + "  " + s));
                    hasRequestFailed = true;

                    // 请求失败时切换到备用渠道重新请求
                    if (retryChannelList != null && retryChannelList.size() > 0 && canTryCount > 0) {
                        // Example: with a retry list of two channels, the first failure loads the
                        // first channel and a second failure the other. A third failure finds the
                        // list empty and only forwards the error.
                        String channel = retryChannelList.get(0);
                        retryChannelList.remove(0);
                        // The same parameter object, with its wrapped listener, is configured for
                        // the kept location and the new channel.
                        ADProxyFactory.configADParamers(ADProxy.this.getParamers(), adParamers.location, channel);

                        // These resets let loadAD run again, make getAD return null until the new
                        // channel succeeds, and allow a fresh reward video.
                        hasRequested = false;
                        hasRequestSuccess = false;
                        isPlayingVideo = false;
                        ADProxy.this.loadAD(context, application);
                        // Posted after the new load, so it carries the new channel's values.
                        EventBus.getDefault().postSticky(new ADStatisticsMessage(
                                getParamers().type, getBookId(),
                                getParamers().channel, getParamers().channel_info, getParamers().location,
                                getParamers().location_info, ADStatisticsMessage.AdAction.AD_COMPENSATE));
                    }
                }
            }

            @Override
            public void onAdShow(ADData adData) {
                hasRequestSuccess = true;
                hasRequestFailed = false;
                listener.onAdShow(adData);
                L.e(TAG, ("onAdShow " + getParamers().type + "   " + getParamers().channel + "  " + getParamers().location_info));
            }


            @Override
            public void onVideoStart() {
                listener.onVideoStart();
            }
        };
    }

    public void setParentView(ViewGroup viewGroup) {
        getParamers().parent = viewGroup;
    }

    /**
     * Setting a list enables retrying; a null or empty list leaves no channel to switch to.
     */
    public void setRetryChannelList(ArrayList<String> retryChannelList) {
        this.retryChannelList = retryChannelList;
        this.canTryCount = 1;
    }

    public void setSkipView(View view) {
        getParamers().skipView = view;
    }

    /**
     * Only the first call after a load shows the video; ad must already have been created by
     * loadAD.
     */
    public synchronized boolean showRewardVideoAD(Activity activity) {
        if (!isPlayingVideo) {
            isPlayingVideo = true;
            return ad.showRewardVideoAd(activity);
        }
        return false;
    }

    /**
     * Stored by loadAD for use by the retry path.
     */
    private Context context;
    private Application application;

}

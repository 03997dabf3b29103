package com.lordalio.module.read.util;

import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a small pool of preloaded reader-content ads for one book. The constructor starts the
 * polling thread, so building an instance is enough to begin preloading.
 */
public class AdPreloader implements Runnable {

    private int poolSize = 5;

    private ArrayList<ADProxy> adPool = new ArrayList<ADProxy>();

    private String bookId = null;

    private boolean running = true;

    private ViewGroup parentView = null;

    public AdPreloader(String bookId, ViewGroup parentView, int poolSize) {
        this.poolSize = poolSize;
        this.bookId = bookId;
        this.parentView = parentView;
        // All fields are assigned before the thread starts, so run() sees the bookId, parent view
        // and pool size passed in.
        new Thread(this).start();
    }

    public AdPreloader(String bookId, ViewGroup parentView) {
        // By default the pool holds a single ad.
        this(bookId, parentView, 1);
    }

    /**
     * Called from the main-thread post in run() and from obtainAd(). parentView must be non-null
     * because its context is used to load the ad.
     */
    private synchronized ADProxy createAd() {
        String channel = AdChannelPicker.pickChannel("location_read_content");
        String strChinnel = AdChannelPicker.getChannelExtra("location_read_contentstr", channel);
        ArrayList<String> index = AdChannelPicker.getChannelOrder("location_read_content", channel);
        ADProxy ad = ADProxyFactory.create("location_read_content", channel, 1, strChinnel, index);
        Map<String, String> bookInfo = new HashMap<String, String>();
        bookInfo.put("book_id", bookId);
        ad.getParamers().extrInfo = bookInfo;
        ad.setParentView(parentView);
        ad.setListener(new AdLoadListener(this, ad));
        ad.loadAD(parentView.getContext(), BaseApp.getApp());
        return ad;
    }

    @Override
    public void run() {
        // Both checks also run before the loop, so a disabled config or a "CHANNEL_NONE" pick ends
        // the thread without sleeping. Because of &=, once running is false it stays false.
        running &= ReadBottomAdConfig.isAdEnabled();
        running &= !"CHANNEL_NONE".equals(
                AdChannelPicker.pickChannel("location_read_content"));
        while (running) {
            running &= ReadBottomAdConfig.isAdEnabled();
            running &= !"CHANNEL_NONE".equals(
                    AdChannelPicker.pickChannel("location_read_content"));
            try {
                // Polls every 3 seconds. An interrupt is only logged and the loop goes on.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (running) {
                if (adPool.size() < poolSize) {
                    // The ad is created and added on the main looper, so setting the parent view
                    // and starting the load happen there.
                    BaseApp.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            adPool.add(createAd());
                        }
                    });
                }
            }
        }
    }

    /**
     * Logged-in read or write VIPs always get null. Everyone else gets the oldest pooled ad, or a
     * newly created one when the pool is empty.
     */
    public synchronized ADProxy obtainAd() {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (AccountManager.getInstance().getAccount().isReadVip() ||
                    AccountManager.getInstance().getAccount().isWriteVip()) {
                return null;
            }
        }
        if (adPool.size() > 0) {
            return adPool.remove(0);
        } else {
            return createAd();
        }
    }

    public synchronized void stop() {
        // The polling thread sees this after its current sleep, at most about 3 seconds later.
        running = false;
        for (ADProxy ad : adPool) {
        }
        adPool.clear();
    }
}

/*
 * Posts each distinct statistics key at most once, as a sticky ADStatisticsMessage on the default
 * EventBus, using one process-wide set of the keys seen so far.
 */
package com.lordalio.module.read.util;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADStatisticsMessage;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AdStatisticsReporter {

    private static AdStatisticsReporter instance = new AdStatisticsReporter();

    private Set<String> reportedKeys = new HashSet<>();

    public static AdStatisticsReporter getInstance() {
        return instance;
    }

    /**
     * Adding is the check: the first call for a key records it and returns false, and every later
     * call returns true.
     */
    public boolean isDuplicate(String keys) {
        return !reportedKeys.add(keys);
    }

    public void report(ADProxy ad, String keys) {
        // A null ad returns before the key is recorded, so that key can still be reported later.
        if (ad == null) return;
        if (!isDuplicate(keys)) {
            EventBus.getDefault().postSticky(
                    new ADStatisticsMessage(ad.getParamers().type,
                            ad.getBookId(),
                            ad.getParamers().channel,
                            ad.getParamers().channel_info,
                            ad.getParamers().location,
                            ad.getParamers().location_info,
                            5));
        }
    }
}

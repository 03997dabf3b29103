/*
 * Reacts to a boolean result: when it is true, asks the held GuardianActivity to download and save
 * the image at its agreementImgUrl, and a false result does nothing.
 */
package com.lordalio.module.write.onlinesign;

import com.ixneren.gluepudding.observer.MyObserver;

class GuardianActivityObserver extends MyObserver<Boolean> {

    private final GuardianActivity activity;

    GuardianActivityObserver(GuardianActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            activity.downloadAndSaveImage(activity.agreementImgUrl);
        }
    }
}

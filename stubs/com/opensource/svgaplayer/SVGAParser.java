/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; served only from JitPack). SVGA animation is not
 * rebuilt: parsing answers onError on the main thread, so the view keeps the image it has.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    /** ParseCompletion */
    public interface b {
        /** onComplete(videoItem) */
        void a(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** parse(assetsName, callback) */
    public void a(String assetsName, final b callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}

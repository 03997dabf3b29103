/*
 * Stand-in for GlidePalette's BitmapPalette (com.github.florent37.glidepalette; not served): works out the
 * Palette of a loaded bitmap and hands it to the callbacks.
 */
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public abstract class BitmapPalette {

    public interface CallBack {
        void onPaletteLoaded(Palette palette);
    }

    public static final int VIBRANT = 0;
    public static final int VIBRANT_DARK = 1;
    public static final int VIBRANT_LIGHT = 2;
    public static final int MUTED = 3;
    public static final int MUTED_DARK = 4;
    public static final int MUTED_LIGHT = 5;

    protected int swatchProfile = VIBRANT;
    private final List<CallBack> callBacks = new ArrayList<>();

    /** Picks the swatch the palette is used through. */
    public BitmapPalette use(int swatchProfile) {
        this.swatchProfile = swatchProfile;
        return this;
    }

    public BitmapPalette intoCallBack(CallBack callBack) {
        if (callBack != null) {
            callBacks.add(callBack);
        }
        return this;
    }

    /**
     * The palette is generated anew for each bitmap, with no cache and no views to colour, unlike
     * GlidePalette, which can also apply the swatch chosen by use to views set through
     * intoBackground and intoTextColor.
     */
    protected void start(Bitmap bitmap) {
        if (bitmap == null || callBacks.isEmpty()) {
            return;
        }
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                for (CallBack callBack : callBacks) {
                    callBack.onPaletteLoaded(palette);
                }
            }
        });
    }
}

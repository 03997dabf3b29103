package com.lordalio.widget.fbreader;

/**
 * {@link com.lordalio.verdor.fbreader.ZLAndroidImageData} under the name the editor imports.
 */
public abstract class ZLAndroidImageData extends com.lordalio.verdor.fbreader.ZLAndroidImageData {
}

package com.ixneren.gluepudding.util;

import android.content.Context;

/**
 * The distribution channel the build was made for, as the manifest's meta-data names it:
 * UMENG_CHANNEL for the channel's name, CHANNEL_CODE for its number.
 */
public class ChannelUtil {

    private static final String KEY_CHANNEL = "UMENG_CHANNEL";
    private static final String KEY_CHANNEL_CODE = "CHANNEL_CODE";

    /**
     * The channel's name, defaultChannel when the build names none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = AndroidUtil.getMetaDataFromManifest(context, KEY_CHANNEL);
        return StringUtil.isBlank(channel) ? defaultChannel : channel;
    }

    public static String getChannelName(Context context) {
        return getChannel(context, "default");
    }

    /**
     * The channel's number, 0 when the build has none.
     */
    public static int getChannelCode(Context context) {
        String code = AndroidUtil.getMetaDataFromManifest(context, KEY_CHANNEL_CODE);
        return StringUtil.isNumeric(code) ? Integer.parseInt(code) : 0;
    }

    /**
     * A build for a special channel carries a channel number: that number, else 0.
     */
    public static int isSpecialChannel(Context context) {
        return getChannelCode(context);
    }
}

package com.ixneren.gluepudding.util.encript;

import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;

/**
 * MD5 digests as text.
 */
public class MD5Util {

    /**
     * The MD5 of the text as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        return MD5.hexdigest(text);
    }
}

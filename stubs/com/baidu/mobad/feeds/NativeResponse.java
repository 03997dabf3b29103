/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: NativeResponse, a loaded native ad (none is ever loaded), with its obfuscated member names.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    /** getIconUrl() */
    String a();

    /** getImageUrl() */
    String b();

    /** getTitle() */
    String c();

    /** getDesc() */
    String d();

    /** isDownloadApp() */
    boolean e();

    /** getMaterialType() */
    MaterialType f();

    /** getWebView() */
    View g();

    /** recordImpression(view) */
    void a(View view);

    /** handleClick(view) */
    void b(View view);
}

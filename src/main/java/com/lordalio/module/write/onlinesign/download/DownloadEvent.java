/*
 * Mutable payload posted on EventBus with download progress or an error message.
 */
package com.lordalio.module.write.onlinesign.download;

public class DownloadEvent {
    public String message;
    public int progress;

}

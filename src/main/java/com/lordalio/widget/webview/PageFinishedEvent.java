/*
 * Empty marker posted on the default EventBus when a page finishes loading.
 */
package com.lordalio.widget.webview;

public class PageFinishedEvent {
}

/*
 * Binds the fragment's WebView and SwipeRefreshLayout fields to the views with ids webview and
 * swipe_container. Each view is required and must match its type.
 */
package com.lordalio.module.discover.campaign;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // Unbinding twice throws. After it, both fields are null, which is why the fragment's event
    // handlers check the refresh layout for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mSwipeRefreshLayout = null;
  }
}

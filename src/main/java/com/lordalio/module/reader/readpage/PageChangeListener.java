/*
 * Told about page changes, either with a PageView or with a fragment and its pager position.
 */
package com.lordalio.module.reader.readpage;

import android.support.v4.app.Fragment;

import com.lordalio.module.reader.base.PageView;

public interface PageChangeListener {
public void pageChange(PageView view);
public void pageChange(Fragment curFragment,int position);
}

package com.lordalio.module.forum.holder;

import android.view.View;

/**
 * A piece of a forum screen that makes its own view: initView builds it once, when the holder is
 * created, and refreshView shows the current data in it.
 */
public abstract class BaseHolder {

	protected final View rootView;

	protected BaseHolder() {
		rootView = initView();
	}

	public abstract View initView();

	public abstract void refreshView();
}

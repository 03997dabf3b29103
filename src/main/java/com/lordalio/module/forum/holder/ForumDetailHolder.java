/*
 * A view holder whose initView returns null and whose refreshView does nothing.
 */
package com.lordalio.module.forum.holder;

import android.view.View;

public class ForumDetailHolder extends BaseHolder{

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void refreshView() {		
	}
}

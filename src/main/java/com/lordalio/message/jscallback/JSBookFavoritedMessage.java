/*
 * Carries a favorited flag plus a Bundle under the fixed id JS_BOOK_FAVORITED; the Bundle is
 * reachable both as the public field data and through its getter and setter.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class JSBookFavoritedMessage extends BaseMessage {
	public Bundle data;

	private boolean isFavorited;

	public JSBookFavoritedMessage(boolean isFavorited, Bundle data) {
		super(EventMessage.JS_BOOK_FAVORITED);
		this.data = data;
		this.isFavorited=isFavorited;
	}

	public Bundle getData() {
		return data;
	}

	public boolean isFavorited() {
		return isFavorited;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public void setFavorited(boolean isFavorited) {
		this.isFavorited = isFavorited;
	}
	
}

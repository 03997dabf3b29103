/*
 * Carries a followed flag and a Bundle under the fixed id JS_FOLLOW_USER; both are private with
 * getters and setters, and the Bundle reference is kept as passed.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class JSFollowUserMessage  extends BaseMessage{
private boolean isFollowed;
private Bundle data;
	
	public JSFollowUserMessage(boolean isFollowed,Bundle data) {
		super(EventMessage.JS_FOLLOW_USER);
		this.isFollowed=isFollowed;
		this.data=data;
	}

	public Bundle getData() {
		return data;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

}

package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class UserFollowMessage extends BaseMessage {

	private String userId;

	/** true: the user is now followed; false: the follow was cancelled. */
	private boolean isFollow;

	public UserFollowMessage(String userId, boolean isFollow) {
		super(EventMessage.USER_FOLLOW);
		this.userId = userId;
		this.isFollow = isFollow;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isFollow() {
		return isFollow;
	}
}

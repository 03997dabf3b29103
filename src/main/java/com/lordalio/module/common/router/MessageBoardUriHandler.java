package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.user.leave.LeaveMessageListActivity;
import com.lordalio.module.user.leave.RevertMessageDetailActivity;

import java.util.regex.Pattern;

/**
 * Message board routes. The user id is passed as a String and the message id as an int.
 */
public class MessageBoardUriHandler extends UriHandler {
	
	private final static String MESSAGEBOARD_INIT = "typ://messageboard/\\d+"; //留言墙
	private final static String MESSAGEBOARD_THREAD = "typ://messageboard/thread/\\d+/\\d+"; //楼主和回复留言详情页
	
	private static String[] patterns20 = new String[]{MESSAGEBOARD_INIT,MESSAGEBOARD_THREAD};
	
	public MessageBoardUriHandler() {
		super(patterns20);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(MESSAGEBOARD_INIT)) {//留言墙
				String uid = firstNumber(uri);
				intent = new Intent(context, LeaveMessageListActivity.class);
				intent.putExtra("UserId", uid);
			} else if (pattern.equals(MESSAGEBOARD_THREAD)) {//楼主和回复留言详情页
				String[] ids = numberGroups(uri, 2);
				String uid = ids[0];
				String lmid = ids[1];
				intent = new Intent(context, RevertMessageDetailActivity.class);
				intent.putExtra("UserId", uid);
				intent.putExtra("LeaveMsgId", Integer.parseInt(lmid));
			}
		}
		return intent;
	}
}

/*
 * Maps message board urls either to a user's board list or to one conversation on it. The branch
 * depends on which table pattern fully matched the url.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.user.leave.LeaveMessageListActivity;
import com.lordalio.module.user.leave.RevertMessageDetailActivity;

import java.util.regex.Pattern;

/**
 * 
 * @class MessageRouter
 * @description typ:// 留言路由器
 * 
 */
public class MessageRouter extends Router {

	private static final String MSG_BOARD = "typ://messageboard/\\d+";				// 由用户ID查看留言板
	/**
	 * The single-id board pattern cannot match this form, because there the segment after
	 * messageboard/ must be all digits.
	 */
	private static final String MSG_BOARD_REVERT = "typ://messageboard/thread/\\d+/\\d+"; //查看留言板会话  第1个数字为用户ID，第二个为LeaveMessage ID

	private static String[] ROUTER_TABLE = { 
		MSG_BOARD,
		MSG_BOARD_REVERT, 
	};

	public MessageRouter() {
		super(ROUTER_TABLE);
	}

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if (matchedPattern != null) {
			String regx = matchedPattern.pattern();
			if (MSG_BOARD.equals(regx)) { // 由用户ID查看留言板
				// The user id is the first digit run and is passed on as a String, not parsed.
				String userId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, LeaveMessageListActivity.class);
				targetIntent.putExtra("UserId", userId);
			} else if (MSG_BOARD_REVERT.equals(regx)) {
				String[] params = getUriNumberParams(url, 2);
				String userId = params[0];
				String msgId = params[1];
				targetIntent = new Intent(ctx, RevertMessageDetailActivity.class);
				targetIntent.putExtra("UserId", userId);
				targetIntent.putExtra("LeaveMsgId", Integer.parseInt(msgId));
			}
		}
		return targetIntent;
	}

}

/*
 * Routes official forum uris: the recommend and board uris open the forum portlet, while thread
 * and post uris open the thread detail, with ids taken from the uri's digit runs. Patterns must
 * match the whole uri, so a thread uri carrying ?postid= only fits the post pattern.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.forum.ForumPortletFragmentActivity;
import com.lordalio.module.forum.ThreadDetailActivity;

import java.util.regex.Pattern;

public class ForumUriHandler extends UriHandler {
	
	private final static String FORUM_OFFICIAL_RECOMMEND = "typ://forum/official/recommend";
	private final static String FORUM_OFFICIAL_BOARD_ID = "typ://forum/official/board/\\d+";
	private final static String FORUM_OFFICIAL_THREAD_ID = "typ://forum/official/thread/\\d+";
	/**
	 * The optional tail accepts further &name=value pairs made only of word characters.
	 */
	private final static String FORUM_OFFICIAL_POST_ID = "typ://forum/official/thread/\\d+\\?postid=\\d+(&\\w+=\\w+)*";
	
	private static String[] patterns18 = new String[]{
		FORUM_OFFICIAL_RECOMMEND,
		FORUM_OFFICIAL_BOARD_ID,
		FORUM_OFFICIAL_THREAD_ID,
		FORUM_OFFICIAL_POST_ID
	};

	public ForumUriHandler() {
		super(patterns18);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(FORUM_OFFICIAL_RECOMMEND)) { //推荐贴吧
				intent = new Intent(context, ForumPortletFragmentActivity.class);
			}else if (pattern.equals(FORUM_OFFICIAL_BOARD_ID)) { //指定吧
				String boardId = firstNumber(uri);
				intent = new Intent(context,ForumPortletFragmentActivity.class);
				// The board id goes as an int and thread ids as long; a digit run too large for
				// its type makes the parse throw NumberFormatException.
				intent.putExtra("BoardId", Integer.parseInt(boardId));
			}else if (pattern.equals(FORUM_OFFICIAL_THREAD_ID)) { //指定话题
				String topicId = firstNumber(uri);
				intent = new Intent(context,ThreadDetailActivity.class);
				intent.putExtra("thread_id", Long.parseLong(topicId));
			}else if(pattern.equals(FORUM_OFFICIAL_POST_ID)){
				String[] topicIds = numberGroups(uri, 2);
				String topicId = topicIds[0];
				String postId = topicIds[1];
				intent = new Intent(context, ThreadDetailActivity.class);
				intent.putExtra("thread_id", Long.parseLong(topicId));
				intent.putExtra("post_id", Long.parseLong(postId));
			}else{
				intent = new Intent(context, ForumPortletFragmentActivity.class);
			}
		}
		return intent;
	}

}

/*
 * Empty marker class with no fields, so its type alone is the message.
 */
package com.lordalio.message.zhaomi;

public class WriteStoryRefreshLocalMessage {
	//刷新本地场剧本的消息
}

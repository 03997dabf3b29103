/*
 * Loads a set of share-message templates stored as JSON for each share channel and deserializes it
 * with Gson. It then returns either one randomly chosen entry or the whole list for a content sub
 * type. saveShareMsgTemplate writes the set under its own share_type, and both read methods look
 * it up by their type argument. A save with the same type must come first for a read to return
 * anything but null.
 */
package com.lordalio.module.common.share;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalio.content.bean.sharemsgtemplate.ShareContent;
import com.lordalio.content.bean.sharemsgtemplate.ShareMsgTemplate;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;
import java.util.Random;

public class ShareTemplate {

	Context ctx;

	private TangYuanSharedPrefUtils sharedPrefUtil;// 配置文件

	public static final int TMP_TYPE_WEIBO = 257; // 新浪微博

	public static final int TMP_TYPE_QQ = 258; // QQ空间

	public static final int TMP_TYPE_QQ_FRIEND = 259; // QQ分享给好友类型

	public static final int TMP_TYPE_QWEIBO = 260; // 腾讯微博

	public static final int TMP_TYPE_WEIXIN = 261; // 微信

	public static final int TMP_TYPE_WEIXIN_FRIEND = 262; // 微信朋友圈类型

	public static final int TMP_TYPE_SHORTMSG = 263; // 短信息类型

	public static final int TMP_TYPE_ACTIVITY = 264;// 活动（唐小院/写作排行..）

	public static final int TMP_TYPE_FRIENDFEED = 265;// 好友微博

	// =====以下为自定义的区分各模块的模板类型===============================================================

	public static final int sub_chapter_publish = 0x0201;// 章节发表

	public static final int sub_read = 0x0202;// 阅读时分享

	public static final int sub_backgroud = 0x0203;// 唐小院背景

	public static final int sub_book_publish = 0x0204;// 发书

	public static final int sub_three = 0x0205;// 三栖用户类型

	public static final int sub_webview = 0x0206;// 普通webview 分享

	public ShareTemplate(Context ctx) {
		this.ctx = ctx;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	}

	/**
	 * 获取随机的分享消息模板
	 */
	public ShareContent shareMsgTemplate(int type, int sub_type) {

		ShareMsgTemplate mtemplate = readShareMsgTemplate(type);
		ShareContent content = null;
		// A null template for this channel ends the call with null.
		if (mtemplate == null) {
			return content;
		}

		// Unmatched sub types leave content null; sub_webview draws from the activity list rather
		// than a list of its own.
		switch (sub_type) {
		case sub_chapter_publish:
			content = randomTemplate(mtemplate.chapter_publish_Template);
			break;
		case sub_read:
			content = randomTemplate(mtemplate.read_Template);
			break;
		case sub_backgroud:
			content = randomTemplate(mtemplate.backgroud_Template);
			break;
		case sub_book_publish:
			content = randomTemplate(mtemplate.book_publish_Template);
			break;
		case sub_three:
			content = randomTemplate(mtemplate.three_Template);
			break;
		case sub_webview:
			content = randomTemplate(mtemplate.activity_Template);
			break;
		}

		return content;
	}

	/**
	 * 获取分享消息模板列表
	 */

	public ArrayList<ShareContent> shareMsgTemplateArray(int type, int sub_type) {

		ShareMsgTemplate mtemplate = readShareMsgTemplate(type);
		ArrayList<ShareContent> chapter_publish_Template = null;
		if (mtemplate == null) {
			return chapter_publish_Template;
		}
		// Only five sub types are mapped here; any other value, sub_webview included, returns
		// null.
		switch (sub_type) {
		case sub_chapter_publish:
			// The list returned is the deserialized object's own field, so caller changes affect
			// that object, not the stored JSON.
			chapter_publish_Template = mtemplate.chapter_publish_Template;
			break;
		case sub_read:
			chapter_publish_Template = mtemplate.read_Template;
			break;
		case sub_backgroud:
			chapter_publish_Template = mtemplate.backgroud_Template;
			break;
		case sub_book_publish:
			chapter_publish_Template = mtemplate.book_publish_Template;
			break;
		case sub_three:
			chapter_publish_Template = mtemplate.three_Template;
			break;
		}

		return chapter_publish_Template;
	}

	private ShareContent randomTemplate(ArrayList<ShareContent> template) {
		ShareContent content = null;
		// Guards nextInt, which throws for a bound of zero.
		if (template == null || template.size() == 0) {
			return content;
		}
		// 取随机模板
		Random rand = new Random();
		// nextInt(size) gives 0 to size-1, e.g. 0, 1 or 2 for three entries, each equally likely.
		int index = rand.nextInt(template.size());
		content = template.get(index);

		return content;
	}

	/**
	 * 保存模板
	 */
	public void saveShareMsgTemplate(ShareMsgTemplate msgTemplate) {
		Gson g = new Gson();
		String json = g.toJson(msgTemplate);
		// Stored under the template's own share_type, the same key readShareMsgTemplate uses to
		// fetch it.
		sharedPrefUtil.saveShareTemplate(msgTemplate.share_type, json);
	}

	/**
	 * 读取模板
	 */
	private ShareMsgTemplate readShareMsgTemplate(int sharetype) {
		Gson g = new Gson();
		String template = sharedPrefUtil.getShareTemplate(sharetype);
		return g.fromJson(template, ShareMsgTemplate.class);
	}

}

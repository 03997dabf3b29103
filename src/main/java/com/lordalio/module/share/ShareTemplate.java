/*
 * Defines the share platform type codes and share position codes, and stores one template set per
 * platform type as Gson JSON in shared preferences. shareMsgTemplate picks a random entry from the
 * list that a position maps to, while shareMsgTemplateArray returns that whole list.
 * ShareMessageManager saves the sets it parses from the server through saveShareMsgTemplate.
 */
package com.lordalio.module.share;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.bean.share.ShareMsgTemplate;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;
import java.util.Random;

public class ShareTemplate {	
	
	/**
	 * Platform codes double as the shared-preference keys under which each template set is saved.
	 */
	public static final int SHARE_TYPE_WEIBO = 257;
	public static final int SHARE_TYPE_QQ_ZONE = 258;
	public static final int SHARE_TYPE_QQ_FRIEND = 259;
	public static final int SHARE_TYPE_QQ_WEIBO = 260;
	public static final int SHARE_TYPE_WEIXIN = 261;
	public static final int SHARE_TYPE_WEIXIN_FRIEND = 262;
	public static final int SHARE_TYPE_SMS = 263;
	public static final int SHARE_TYPE_ACTIVITY = 264;
	public static final int SHARE_TYPE_FRIENDFEED = 265;
	
	/**
	 * Position codes select which list of a template set applies; SHARE_POSITION_IMAGE maps to no
	 * list here.
	 */
	public static final int SHARE_POSITION_CHAPTER_PUBLISHED = 513;
	public static final int SHARE_POSITION_BOOK_READ = 514;
	public static final int SHARE_POSITION_BACKGROUND_UNLOCK = 515;
	public static final int SHARE_POSITION_BOOK_PUBLISHED = 516;
	public static final int SHARE_POSITION_WEBVIEW = 518;
	public static final int SHARE_POSITION_CHAPTER_INTERIM = 519;
	public static final int SHARE_POSITION_BOOK_INDEX = 520;
	public static final int SHARE_POSITION_BOOK_INDEX_REWARD = 521;
	public static final int SHARE_POSITION_BOOK_READ_REWARD = 529;
	public static final int SHARE_POSITION_ESSAYCONTEST = 530;
	public static final int SHARE_POSITION_IMAGE = 531;
	
	private TangYuanSharedPrefUtils sharedPrefUtil;

	public ShareTemplate(Context ctx){
		sharedPrefUtil  = TangYuanSharedPrefUtils.getInstance();
	}
	
	/**
	 * Returns null when nothing is stored for the type, when the position has no case
	 * (SHARE_POSITION_IMAGE, for example), or when the chosen list is empty.
	 * SHARE_POSITION_CHAPTER_INTERIM reuses the reading list.
	 */
	public  ShareContent shareMsgTemplate(int type,int postion){
		ShareContent content = null;
		ShareMsgTemplate template = readShareMsgTemplate(type);
		if (template != null) {
			switch (postion) {
			case SHARE_POSITION_CHAPTER_PUBLISHED:
				content = randomTemplate(template.chapter_publish_Template);
				break;
			case SHARE_POSITION_BOOK_READ:
				content = randomTemplate(template.read_Template);
				break;
			case  SHARE_POSITION_BACKGROUND_UNLOCK:
				content = randomTemplate(template.backgroud_Template);
				break;
			case SHARE_POSITION_BOOK_PUBLISHED:
				content = randomTemplate(template.book_publish_Template);
				break;
			case SHARE_POSITION_WEBVIEW:
				content = randomTemplate(template.activity_Template);
				break;
			case SHARE_POSITION_CHAPTER_INTERIM: 
				content = randomTemplate(template.read_Template);
				break;
			case SHARE_POSITION_BOOK_INDEX:
				content = randomTemplate(template.book_index_Template);
				break;
			case SHARE_POSITION_BOOK_INDEX_REWARD:
			case SHARE_POSITION_BOOK_READ_REWARD: //书籍投币
				content = randomTemplate(template.reward_Template);
				break;
			case SHARE_POSITION_ESSAYCONTEST: //征文比赛
				content = randomTemplate(template.essaycontest_Template);
				break;
			default:
				break;
			}
		}
		return content;
	}
	/**
	 * Unlike shareMsgTemplate, this method has no case for SHARE_POSITION_WEBVIEW, which yields
	 * null. The list comes from a fresh deserialisation, so changes made to it are not saved.
	 */
	public  ArrayList<ShareContent> shareMsgTemplateArray(int type,int postion){
		ArrayList<ShareContent> array = null;
		ShareMsgTemplate template = readShareMsgTemplate(type);
		if (template == null) {
			return null;
		}
		switch (postion) {
		case SHARE_POSITION_CHAPTER_PUBLISHED:
			array = template.chapter_publish_Template;
			break;
		case SHARE_POSITION_BOOK_READ:
			array = template.read_Template;
			break;
		case  SHARE_POSITION_BACKGROUND_UNLOCK:
			array = template.backgroud_Template;
			break;
		case SHARE_POSITION_BOOK_PUBLISHED:
			array = template.book_publish_Template;
			break;
		case SHARE_POSITION_CHAPTER_INTERIM:
			array = template.read_Template;
			break;
		case SHARE_POSITION_BOOK_INDEX:
			array = template.book_index_Template;
			break;
		case SHARE_POSITION_BOOK_INDEX_REWARD:
		case SHARE_POSITION_BOOK_READ_REWARD://书籍投币
			array = template.reward_Template;
			break;
		case SHARE_POSITION_ESSAYCONTEST: //征文比赛
			array = template.essaycontest_Template;
			break;
		default:
			break;
		}
		return array;
	}
	
	private ShareContent randomTemplate(ArrayList<ShareContent> template){
		ShareContent content = null;
		if (template != null && template.size() != 0) {
			Random rand = new Random();
			// nextInt(size) gives 0 to size-1, so a list of three entries yields index 0, 1 or 2
			// with equal chance.
			int index = rand.nextInt(template.size());
			 content = template.get(index);
		}
		return content;
	}
	
	/**
	 * Serialises the whole set and stores it under its share_type, replacing any earlier set for
	 * that type.
	 */
	public void saveShareMsgTemplate(ShareMsgTemplate msgTemplate){
		Gson gson = new Gson();
		String str = gson.toJson(msgTemplate);
		sharedPrefUtil.saveShareTemplate(msgTemplate.share_type, str);
	}
	
	private ShareMsgTemplate readShareMsgTemplate(int sharetype){
		Gson gson = new Gson();
		String template = sharedPrefUtil.getShareTemplate(sharetype);
		// Gson returns null for a null string, so a type that was never saved comes back as a null
		// template.
		return gson.fromJson(template, ShareMsgTemplate.class);
	}
	
}

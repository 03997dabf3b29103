/*
 * Pairs each membership item_id with a fixed Chinese display title, with constants declared in
 * item_id order from 1 to 13. No lookup by id exists here, so finding a title from an id means
 * scanning values() and comparing getItem_id.
 */
package com.lordalio.content.bean.vip;

/**
 * VIP/SVIP权限item_id和标题之间的对应关系
 */
public enum VipItemId2Title {
	
	ITEM_ID_1("查看谁阅读了我的作品", 1),
	ITEM_ID_2("创作语音录入转文字", 2),
	ITEM_ID_3("创作精美信纸", 3),
	ITEM_ID_4("彩色昵称", 4),
	ITEM_ID_5("会员精美标识", 5),
	ITEM_ID_6("作品主页公告", 6),
	ITEM_ID_7("专属客户服务", 7),
	ITEM_ID_8("章节定时发布", 8),
	ITEM_ID_9("章节回收站", 9),
	ITEM_ID_10("创作独立密码", 10),
	ITEM_ID_11("专属银币任务", 11),
	ITEM_ID_12("订阅优惠", 12),
	ITEM_ID_13("个人主页背景", 13);
	
	private String title;
	private int item_id;
	
	private VipItemId2Title(String title, int item_id) {
		this.title = title;
		this.item_id = item_id;
	}
	
	public int getItem_id() {
		return item_id;
	}
	
	public String getTitle() {
		return title;
	}

}

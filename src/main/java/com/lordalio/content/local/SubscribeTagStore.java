package com.lordalio.content.local;

import android.text.TextUtils;

import com.lordalio.content.manager.PortletDataHolder;

import java.util.List;

/**
 * The subscribed tag ids of PortletDataHolder, read back as one comma-separated string.
 */
public class SubscribeTagStore {

	private static SubscribeTagStore instance;

	public static SubscribeTagStore getInstance() {
		if (instance == null) {
			instance = new SubscribeTagStore();
		}
		return instance;
	}

	public void saveTagIds(List<String> tagIds) {
		PortletDataHolder.saveSubscribedTagIds(tagIds);
	}

	public void setSubscribed(boolean subscribed) {
		PortletDataHolder.setTagSubscribed(subscribed);
	}

	/**
	 * The stored ids joined by commas, e.g. "3,7"; empty when none are stored.
	 */
	public String getTagIdsString() {
		return TextUtils.join(",", PortletDataHolder.getSubscribedTagIds());
	}
}

package com.lordalio.content.manager;

import android.text.TextUtils;

import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the home page's tag data on the device: the tag configuration with its books (also the
 * data of the cold-start column) and the ids of the tags the user subscribed to.
 */
public class PortletDataHolder {

	private static final String KEY_SUBSCRIBED_TAG_IDS = "subscribed_tag_ids";
	private static final String KEY_TAG_SUBSCRIBED = "tag_subscribed";

	public static void saveSubscribeTags(SubribeTags tags) {
		TangYuanSharedPrefUtils.getInstance().setSubribeTagsInfo(tags);
	}

	public static SubribeTags getSubscribeTags() {
		return TangYuanSharedPrefUtils.getInstance().getSubribeTagsInfo();
	}

	/**
	 * The stored tag data, or null when none is stored.
	 */
	public static SubribeTags getData() {
		return getSubscribeTags();
	}

	/**
	 * The books of the stored tag data, or null when none is stored.
	 */
	public static List<HomePortletResult.BookInfo> getColdStartColumn() {
		SubribeTags tags = getSubscribeTags();
		return tags == null ? null : tags.books;
	}

	/**
	 * Stores the ids joined by commas, e.g. ["3","7"] as "3,7".
	 */
	public static void saveSubscribedTagIds(List<String> tagIds) {
		TangYuanSharedPrefUtils.getInstance().putString(KEY_SUBSCRIBED_TAG_IDS,
				tagIds == null ? "" : TextUtils.join(",", tagIds));
	}

	/**
	 * The stored ids, empty when none are stored.
	 */
	public static List<String> getSubscribedTagIds() {
		String ids = TangYuanSharedPrefUtils.getInstance().getString(KEY_SUBSCRIBED_TAG_IDS);
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	public static List<String> getSubscribedTagIdsString() {
		return getSubscribedTagIds();
	}

	public static void setTagSubscribed(boolean subscribed) {
		TangYuanSharedPrefUtils.getInstance().putBoolean(KEY_TAG_SUBSCRIBED, subscribed);
	}
}

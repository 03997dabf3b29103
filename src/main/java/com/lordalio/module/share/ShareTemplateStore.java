/*
 * Stores share templates in AppPrefs as Gson JSON, one per share type. It also picks a random
 * content entry for a given share type and position.
 */
package com.lordalio.module.share;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.bean.share.ShareMsgTemplate;
import com.lordalio.content.manager.AppPrefs;

import java.util.ArrayList;
import java.util.Random;

public class ShareTemplateStore {
	private AppPrefs cache = null;

	public ShareTemplateStore(Context context) {
		this.cache = AppPrefs.getInstance();
	}

	/**
	 * Positions 514 and 519 share the read list, and 521 and 529 share the reward list. An
	 * unlisted position, a missing template or an empty list yields null.
	 */
	public ShareContent pickContent(int shareType, int sharePosition) {
		ShareMsgTemplate tmpl = this.loadTemplate(shareType);
		if (tmpl == null){
			return null;
		}
		switch (sharePosition) {
		case 513:
			return this.pickRandom(tmpl.chapter_publish_Template);
		case 514:
			return this.pickRandom(tmpl.read_Template);
		case 515:
			return this.pickRandom(tmpl.backgroud_Template);
		case 516:
			return this.pickRandom(tmpl.book_publish_Template);
		case 518:
			return this.pickRandom(tmpl.activity_Template);
		case 519:
			return this.pickRandom(tmpl.read_Template);
		case 520:
			return this.pickRandom(tmpl.book_index_Template);
		case 521:
		case 529:
			return this.pickRandom(tmpl.reward_Template);
		case 530:
			return this.pickRandom(tmpl.essaycontest_Template);
		}
		return null;
	}

	private ShareContent pickRandom(ArrayList<ShareContent> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		// Every entry has an equal chance, so a list of 3 gives index 0, 1 or 2.
		Random rnd = new Random();
		return list.get(rnd.nextInt(list.size()));
	}

	/**
	 * Replaces any template already stored for the same share_type.
	 */
	public void cacheTemplate(ShareMsgTemplate template) {
		Gson gson = new Gson();
		String json = gson.toJson(template);
		cache.setShareTemplate(template.share_type, json);
	}

	/**
	 * Gson returns null when no JSON is stored for the type, and pickContent passes that on as
	 * null.
	 */
	private ShareMsgTemplate loadTemplate(int share_type){
		Gson gson = new Gson();
		return gson.fromJson(cache.getShareTemplate(share_type),
				ShareMsgTemplate.class);
	}
}

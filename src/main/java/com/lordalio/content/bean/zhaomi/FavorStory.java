/*
 * Adapts a ReadStory record to the StoryShowable display contract. The cover URL, the name, the
 * owner nickname and a formatted modify time fill the cover and the three title lines, and a
 * per-object checked flag supports selection.
 */
package com.lordalio.content.bean.zhaomi;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.db.model.ReadStory;

public class FavorStory extends ReadStory implements StoryShowable {

	private boolean isChecked;
	
	/**
	 * Always false, and setAdded ignores its argument, so this type never reports itself as added.
	 */
	@Override
	public boolean isAdded() {
		return false;
	}

	@Override
	public void setAdded(boolean isAdded) {
		
	}
	
	@Override
	public String getCover() {
		return this.getCover_url();
	}

	@Override
	public String getFirstTitle() {
		return this.getName();
	}

	@Override
	public String getSecondTitle() {
		return this.getOwner_nickname();
	}

	/**
	 * The raw modify time is passed through DateFormatUtil.formatUpdateTime, so the third line is
	 * display text rather than a timestamp.
	 */
	@Override
	public String getLastTitle() {
		return DateFormatUtil
				.formatUpdateTime(this.getModify_time_value());
	}

	@Override
	public long getStoryId() {
		return this.getId();
	}

	@Override
	public boolean isChecked() {
		return this.isChecked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}

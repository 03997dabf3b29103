/*
 * Adapts a WriteStory record to StoryShowable for stories the user writes. The titles show the
 * name, the valid scene count with a 幕 suffix and the draft word count with a 字 suffix. The added
 * flag is stored, but checked is fixed at false.
 */
package com.lordalio.content.bean.zhaomi;

import com.lordalio.content.db.model.WriteStory;

public class MyStory extends WriteStory implements StoryShowable {
	
	private boolean isAdded;
	
	@Override
	public boolean isAdded() {
		return isAdded;
	}

	@Override
	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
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
	public String getLastTitle() {
		// For a draft word count of 1200 this yields "1200字".
		return this.getDraft_word_count()+"字";
	}

	@Override
	public String getSecondTitle() {
		return this.getValid_scene_count()+"幕";
	}

	@Override
	public long getStoryId() {
		return this.getId();
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void setChecked(boolean isChecked) {
		
	}

}

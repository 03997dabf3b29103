/*
 * A book entry for an update ranking: an author TagUser, cover URL, int id, name and release time
 * as a long. All five fields are written through setters.
 */
package com.lordalio.content.bean.solicit.basic;

import com.lordalio.content.bean.user.TagUser;
import java.io.Serializable;

public class RankUpdatebookElement implements Serializable {

	private TagUser authorTag;
	private String coverUrl;
	private int id;
	private String name;
	private long releaseTimeValue;

	public void setAuthorTag(TagUser authorTag) {
		this.authorTag = authorTag;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReleaseTimeValue(long releaseTimeValue) {
		this.releaseTimeValue = releaseTimeValue;
	}
}

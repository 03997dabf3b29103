/*
 * Read-only group of Rank entries with a description, icon URL, id, name and type. tips is a
 * public field that callers access directly.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;
import java.util.List;

public class RankGroup implements Serializable {

	private String desc;
	private String icon_url;
	private String id;
	private String name;
	private List<Rank> ranks;
	private String type;
	public String tips;

	public String getDesc() {
		return desc;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Rank> getRanks() {
		return ranks;
	}

	public String getType() {
		return type;
	}
}

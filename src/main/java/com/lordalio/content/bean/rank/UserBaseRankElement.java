/*
 * Read-only user entry in a ranking, with avatar URL, String id and nickname. Its quantum value is
 * kept as text.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;

public class UserBaseRankElement extends BaseRankElement implements Serializable {

	private String avatar_url;
	private String id;
	private String nickname;
	private String quantum;

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getQuantum() {
		return quantum;
	}
}

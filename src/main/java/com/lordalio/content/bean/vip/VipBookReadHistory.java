/*
 * Extends TagUser with a visit_time string, which is stored exactly as set and never parsed here.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.user.TagUser;

public class VipBookReadHistory extends TagUser {
	
	private String visit_time;

	public String getVisit_time() {
		return visit_time;
	}

	public void setVisit_time(String visit_time) {
		this.visit_time = visit_time;
	}

}

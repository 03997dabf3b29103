/*
 * Extends BasicUser with a ratio and a rank, both held as strings, so any numeric reading of them
 * is left to callers.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;

public class FunsUser extends BasicUser {
	
	private String user_funs_ratio;
	private String user_rank;
	
	public String getUser_funs_ratio() {
		return user_funs_ratio;
	}
	public void setUser_funs_ratio(String user_funs_ratio) {
		this.user_funs_ratio = user_funs_ratio;
	}
	public String getUser_rank() {
		return user_rank;
	}
	public void setUser_rank(String user_rank) {
		this.user_rank = user_rank;
	}
		
}

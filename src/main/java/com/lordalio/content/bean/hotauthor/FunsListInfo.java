/*
 * Pairs one FunsUser's details with a list of BasicUser entries; the list starts empty, not null.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;

import java.util.ArrayList;

public class FunsListInfo {

	public FunsUser userinfo;
	public ArrayList<BasicUser> users = new ArrayList<BasicUser>();
}

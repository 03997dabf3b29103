/*
 * Apply subtype that adds the LiteratureClubMember concerned, held in a private field with a
 * getter and setter.
 */
package com.lordalio.content.bean.campus;

/**
 * 退出文学社申请BEAN
 *
 */
public class ApplyQuit extends Apply {


	private static final long serialVersionUID = 1L;
	private LiteratureClubMember member;
	
	public LiteratureClubMember getMember(){
		return member;
	}
	
	public void setMember(LiteratureClubMember m){
		this.member = m;
	}
}

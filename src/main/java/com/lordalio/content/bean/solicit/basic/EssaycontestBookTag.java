/*
 * A lighter book entry used in rankings and winner records: the book tag plus nominee, popularity
 * and votable fields, with no contest id, stage or vote count. authorTag has no initializer, so it
 * is null until set.
 */
package com.lordalio.content.bean.solicit.basic;

import com.lordalio.content.bean.book.ReadBook;

public class EssaycontestBookTag {
	private ReadBook authorTag;
	private boolean nominated; //是否为候选书
	private int renqi; //人气
	private boolean votable; //是否可投票
	
	public ReadBook getAuthorTag() {
		return authorTag;
	}
	public int getRenqi() {
		return renqi;
	}
	public boolean isNominated() {
		return nominated;
	}
	public boolean isVotable() {
		return votable;
	}
	public void setAuthorTag(ReadBook authorTag) {
		this.authorTag = authorTag;
	}
	public void setNominated(boolean nominated) {
		this.nominated = nominated;
	}
	public void setRenqi(int renqi) {
		this.renqi = renqi;
	}
	public void setVotable(boolean votable) {
		this.votable = votable;
	}
}

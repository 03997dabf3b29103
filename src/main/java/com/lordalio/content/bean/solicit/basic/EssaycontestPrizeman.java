/*
 * A prize winner record that can point at either a book or an association, with relateType naming
 * which kind.
 */
package com.lordalio.content.bean.solicit.basic;

/**
 * 征文获奖者
 */
public class EssaycontestPrizeman {
	/**
	 * 获奖者关联类型
	 */
	public static final int RELATE_TYPE_BOOK = 0; //关联作品
	public static final int RELATE_TYPE_ASSOCIATION = 1; //关联协会
	
	private int id;
	/**
	 * relateType defaults to 0, which equals RELATE_TYPE_BOOK; nothing here ties it to which
	 * winnerInfo field is filled, so both can be set or null independently.
	 */
	private int relateType;
	private EssaycontestAssociationTag winnerInfoAssociation;
	private EssaycontestBookTag winnerInfoBook;
	
	public int getId() {
		return id;
	}
	public int getRelateType() {
		return relateType;
	}
	public EssaycontestAssociationTag getWinnerInfoAssociation() {
		return winnerInfoAssociation;
	}
	public EssaycontestBookTag getWinnerInfoBook() {
		return winnerInfoBook;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRelateType(int relateType) {
		this.relateType = relateType;
	}
	public void setWinnerInfoAssociation(EssaycontestAssociationTag winnerInfoAssociation) {
		this.winnerInfoAssociation = winnerInfoAssociation;
	}
	public void setWinnerInfoBook(EssaycontestBookTag winnerInfoBook) {
		this.winnerInfoBook = winnerInfoBook;
	}
}

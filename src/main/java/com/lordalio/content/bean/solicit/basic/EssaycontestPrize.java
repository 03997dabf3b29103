/*
 * One essay contest prize: a name, an int prize type, a list of EssaycontestPrizeman entries and
 * an int id.
 */
package com.lordalio.content.bean.solicit.basic;

import java.io.Serializable;
import java.util.List;

public class EssaycontestPrize implements Serializable {

	private String name;
	private int prizeType;
	private List<EssaycontestPrizeman> prizemanInfos;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this prize.
	 */
	public List<EssaycontestPrizeman> getPrizemanInfos() {
		return prizemanInfos;
	}

	public void setPrizemanInfos(List<EssaycontestPrizeman> prizemanInfos) {
		this.prizemanInfos = prizemanInfos;
	}

	public void setId(int id) {
		this.id = id;
	}
}

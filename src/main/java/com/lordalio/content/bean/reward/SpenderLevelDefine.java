/*
 * Pairs an int spender level with a coin amount held as a long.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

public class SpenderLevelDefine implements Serializable {

	private long coins;
	private int level;

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

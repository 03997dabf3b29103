/*
 * A user's coin balance as a long, with its charge configuration and a public customer_srv string
 * that callers read directly.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

public class UserCoins implements Serializable {

	private CoinChargeConfig chargeConfig;
	private long coins;
	public String customer_srv;

	public CoinChargeConfig getChargeConfig() {
		return chargeConfig;
	}

	public void setChargeConfig(CoinChargeConfig chargeConfig) {
		this.chargeConfig = chargeConfig;
	}

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}
}

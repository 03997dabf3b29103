/*
 * A gift with an int coin cost, a name, an icon URL, a separate offline icon URL and a settable
 * int id.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

public class Gift implements Serializable {

	/**
	 * coins is an int here, while the coin fields in CoinPrice and UserCoins are longs.
	 */
	private int coins;
	private String iconUrl;
	private String name;
	private String offlineIconUrl;
	private int id;

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfflineIconUrl() {
		return offlineIconUrl;
	}

	public void setOfflineIconUrl(String offlineIconUrl) {
		this.offlineIconUrl = offlineIconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}
}

/*
 * A coin price option extending Pay, with a cut-price flag, a long coin amount, and public
 * selected and url fields.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.vip.Pay;
import java.io.Serializable;

public class CoinPrice extends Pay implements Serializable {

	private boolean cut_price;
	private long coins;
	public int selected;
	public String url;

	public boolean getCut_price() {
		return cut_price;
	}

	public void setCut_price(boolean cut_price) {
		this.cut_price = cut_price;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}
}

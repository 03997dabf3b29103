/*
 * Charge configuration filled by fastjson. The products key becomes coinPriceItems, a list of
 * CoinPrice entries, and the channels key becomes chargeChannels, a list of channel name strings.
 * Both lists start empty, so a response lacking either key leaves an empty list rather than null.
 */
package com.lordalio.content.bean.reward;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoinChargeConfig implements Serializable {

	public static final long serialVersionUID = 844228432486186224L;

	/**
	 * 铜币指定价格集合
	 */
	@JSONField(name = "products")
	public List<CoinPrice> coinPriceItems=new ArrayList<CoinPrice>();

	/**
	 * 有效状态的支付渠道集合
	 */
	@JSONField(name = "channels")
	public List<String> chargeChannels=new ArrayList<String>();

	public List<String> getChargeChannels() {
		return chargeChannels;
	}

	public List<CoinPrice> getCoinPriceItems() {
		return coinPriceItems;
	}

	public void setChargeChannels(List<String> chargeChannels) {
		this.chargeChannels = chargeChannels;
	}

	public void setCoinPriceItems(List<CoinPrice> coinPriceItems) {
		this.coinPriceItems = coinPriceItems;
	}
}

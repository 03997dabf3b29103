/*
 * Read-only silver coins entry: amount and summary as text, a description, an int flow type and
 * the trade time as a long.
 */
package com.lordalio.content.bean.silvercoins;

import java.io.Serializable;

public class SilverCoinsRecord implements Serializable {

	private String amount;
	private String description;
	private int flow_type;
	private String summary;
	private long trade_time_value;

	public String getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public int getFlow_type() {
		return flow_type;
	}

	public String getSummary() {
		return summary;
	}

	public long getTrade_time_value() {
		return trade_time_value;
	}
}

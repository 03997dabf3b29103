/*
 * A reward panel's data: a list of Props, the PumpkinInfo and a token string. The list getter
 * returns the stored list itself, not a copy.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;
import java.util.List;

public class RewardPannel implements Serializable {

	private List<Props> props;
	private PumpkinInfo pumpkin_info;
	private String token;

	public List<Props> getProps() {
		return props;
	}

	public void setProps(List<Props> props) {
		this.props = props;
	}

	public PumpkinInfo getPumpkin_info() {
		return pumpkin_info;
	}

	public void setPumpkin_info(PumpkinInfo pumpkin_info) {
		this.pumpkin_info = pumpkin_info;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

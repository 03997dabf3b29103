/*
 * Holds one purchasable VIP product as a serializable bean built on Pay, and marks it as a
 * PropsImpl. Values arrive through the setters. Only channels, desc, origin_price, selected and
 * rum_yuan can be read back here; the other fields have setters alone. No setter checks or
 * converts its argument.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.reward.PropsImpl;
import java.io.Serializable;
import java.util.List;

public class VipBuyProduct extends Pay implements Serializable, PropsImpl {

	/**
	 * The list is stored as passed, not copied, so later changes by the caller show through
	 * getChannels.
	 */
	private List<String> channels;
	private String desc;
	/**
	 * A long, unlike the double origin_rmb_yuan below; each is set on its own and nothing here
	 * derives one from the other.
	 */
	private long origin_price;
	/**
	 * An int rather than a boolean, and no range is enforced.
	 */
	private int selected;
	private long create_time_value;
	private boolean is_auto_renewal;
	private double origin_rmb_yuan;
	private int period_num;
	private int platform;
	private double rum_yuan;
	private int status;

	public List<String> getChannels() {
		return channels;
	}

	public void setChannels(List<String> channels) {
		this.channels = channels;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(long origin_price) {
		this.origin_price = origin_price;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}

	public void setIs_auto_renewal(boolean is_auto_renewal) {
		this.is_auto_renewal = is_auto_renewal;
	}

	public void setOrigin_rmb_yuan(double origin_rmb_yuan) {
		this.origin_rmb_yuan = origin_rmb_yuan;
	}

	public void setPeriod_num(int period_num) {
		this.period_num = period_num;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setRum_yuan(double rum_yuan) {
		this.rum_yuan = rum_yuan;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getRum_yuan() {
		return rum_yuan;
	}
}

/*
 * Holds a root district id with a version string, a list of BankBasic entries and the user's
 * current BankcardBasic, all stored and returned as given.
 */
package com.lordalio.content.bean.withdraw;

import java.util.List;

/**
 * 获取的用户的银行卡信息
 */
public class UserBankcardInfo {

	/**
	 * Reads as 0 when never set, and 0 is not told apart from a real id here.
	 */
	private int rootDistrictId;
	private String rootDistrictVersion;
	private List<BankBasic> banks;
	private BankcardBasic bankcard;

	public BankcardBasic getBankcard() {
		return bankcard;
	}

	public List<BankBasic> getBanks() {
		return banks;
	}

	public int getRootDistrictId() {
		return rootDistrictId;
	}

	public String getRootDistrictVersion() {
		return rootDistrictVersion;
	}

	public void setBankcard(BankcardBasic bankcard) {
		this.bankcard = bankcard;
	}

	public void setBanks(List<BankBasic> banks) {
		this.banks = banks;
	}

	public void setRootDistrictId(int rootDistrictId) {
		this.rootDistrictId = rootDistrictId;
	}

	public void setRootDistrictVersion(String rootDistrictVersion) {
		this.rootDistrictVersion = rootDistrictVersion;
	}

}

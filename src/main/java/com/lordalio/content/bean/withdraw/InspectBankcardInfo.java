/*
 * Combines owner details and card details with flags and tip strings that say whether the card and
 * the phone may be changed.
 */
package com.lordalio.content.bean.withdraw;

/**
 * 获取的用户的银行卡信息
 */
public class InspectBankcardInfo {

	private BankcardOwnerBasic owner;
	private BankcardBasic userBankcardBasic;
	/**
	 * Defaults to false, so the card reads as not modifiable unless a value sets it to true.
	 */
	private boolean bankcardModifiable;
	/**
	 * These tip strings stay null when unset, so callers that show them must handle null.
	 */
	private String bankcardModifyTips;
	private String tips;
	private String phoneModifyTips;
	/**
	 * Defaults to true, the opposite of bankcardModifiable, so the phone reads as modifiable when
	 * no value is supplied.
	 */
	private boolean phoneModifiable = true;

	public String getBankcardModifyTips() {
		return bankcardModifyTips;
	}

	public BankcardOwnerBasic getOwner() {
		return owner;
	}

	public String getPhoneModifyTips() {
		return phoneModifyTips;
	}

	public String getTips() {
		return tips;
	}

	public BankcardBasic getUserBankcardBasic() {
		return userBankcardBasic;
	}

	public boolean isBankcardModifiable() {
		return bankcardModifiable;
	}

	public boolean isPhoneModifiable() {
		return phoneModifiable;
	}

	public void setBankcardModifiable(boolean bankcardModifiable) {
		this.bankcardModifiable = bankcardModifiable;
	}

	public void setBankcardModifyTips(String bankcardModifyTips) {
		this.bankcardModifyTips = bankcardModifyTips;
	}

	public void setOwner(BankcardOwnerBasic owner) {
		this.owner = owner;
	}

	public void setPhoneModifiable(boolean phoneModifiable) {
		this.phoneModifiable = phoneModifiable;
	}

	public void setPhoneModifyTips(String phoneModifyTips) {
		this.phoneModifyTips = phoneModifyTips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setUserBankcardBasic(BankcardBasic userBankcardBasic) {
		this.userBankcardBasic = userBankcardBasic;
	}

}

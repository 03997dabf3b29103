/*
 * Passes 0 to BaseMessage and carries either a bank choice or a pair of branch district lists,
 * depending on which constructor builds it. The bank constructor leaves both lists null. The
 * district constructor leaves bankId at -1, bankName null and recommended false. Setters let any
 * field be filled in later, whichever constructor was used.
 */
package com.lordalio.message.user.withdraw;

import com.lordalio.message.BaseMessage;

import java.util.List;

public class CheckButtonEnableMessage extends BaseMessage{
	
	/**
	 * Stays -1 unless the bank constructor or setBankId supplies a value; the no-argument and
	 * district constructors keep it.
	 */
	private int bankId = -1;
	private String bankName;
	private boolean recommended;
	/**
	 * Both district lists hold the caller's references, so later changes to those lists show
	 * through this message.
	 */
	private List<Integer> branchDistrictIds;
	private List<String> branchDistrictNames;
	public int getBankId() {
		return bankId;
	}
	public String getBankName() {
		return bankName;
	}
	public List<Integer> getBranchDistrictIds() {
		return branchDistrictIds;
	}
	public List<String> getBranchDistrictNames() {
		return branchDistrictNames;
	}
	public boolean isRecommended() {
		return recommended;
	}
	public void setBankId(int bankId) {
		this.bankId = bankId;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBranchDistrictIds(List<Integer> branchDistrictIds) {
		this.branchDistrictIds = branchDistrictIds;
	}
	public void setBranchDistrictNames(List<String> branchDistrictNames) {
		this.branchDistrictNames = branchDistrictNames;
	}
	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}
	/**
	 * Leaves every field at its default: bankId -1, bankName and both lists null, recommended
	 * false.
	 */
	public CheckButtonEnableMessage(){
		super(0);
	}
	public CheckButtonEnableMessage(int bankId,String bankName,boolean recommended){
		super(0);
		this.bankId = bankId;
		this.bankName = bankName;
		this.recommended = recommended;
	}
	
	public CheckButtonEnableMessage(List<Integer> branchDistrictIds,List<String> branchDistrictNames){
		super(0);
		this.branchDistrictIds = branchDistrictIds;
		this.branchDistrictNames = branchDistrictNames;
	}
}

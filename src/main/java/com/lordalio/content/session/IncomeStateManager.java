/*
 * Holds the user's latest income result in an eagerly created singleton, so callers can check
 * real-name verification and policy agreement. Until setIncomeResult is called, both checks return
 * false and the setters do nothing. The setters change the held result in place.
 */
package com.lordalio.content.session;

import com.lordalio.content.bean.incom.UserIncomeResult;

/**
 * 存储用户收益相关的状态，用于实名认证和签署协议
 * 
 */
public class IncomeStateManager {
	
	private IncomeStateManager(){}
	
	private static IncomeStateManager instance = new IncomeStateManager();
	
	private UserIncomeResult incomeResult;
	
	public static IncomeStateManager getInstance(){
		return instance;
	}

	public void setIncomeResult(UserIncomeResult incomeResult) {
		this.incomeResult = incomeResult;
	}
	
	public boolean hasRealName(){
		if(incomeResult != null){
			return incomeResult.data.hasRealName;
		}
		return false;
	}
	
	public boolean isPolicyAgreed(){
		if(incomeResult != null){
			// Agreed only when the two versions are equal; agreed 3 against current 4 gives false.
			return (incomeResult.data.agreedPolicyVersion == incomeResult.data.currentPolicyVersion);
		}
		return false;
	}
	
	public void setRealNameVerified(boolean realNameVerified){
		if(incomeResult != null && incomeResult.data != null){
			incomeResult.data.hasRealName = realNameVerified;
		}
	}
	
	public void setPolicyVersions(int currentVersion, int agreedVersion){
		if(incomeResult != null && incomeResult.data != null){
			incomeResult.data.agreedPolicyVersion = agreedVersion;
			incomeResult.data.currentPolicyVersion = currentVersion;
		}
	}
}

/*
 * Passes code 4112 to BaseMessage and carries the flags is_sms_need_pic and is_sms_need_token. The
 * class has no setters, so both flags are fixed at construction.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

/**
 *验证码使用状态 
 */
public class VerifyCodeStatusMessage extends BaseMessage {
	/**
	 * These are boxed Booleans, so either may be null, and unboxing a null one in a condition
	 * throws.
	 */
	private Boolean is_sms_need_pic;
	private Boolean is_sms_need_token;
	
	public VerifyCodeStatusMessage(Boolean is_sms_need_pic,Boolean is_sms_need_token){
		super(4112);
		this.is_sms_need_pic = is_sms_need_pic;
		this.is_sms_need_token = is_sms_need_token;
	}

	public Boolean getIs_sms_need_pic() {
		return is_sms_need_pic;
	}

	public Boolean getIs_sms_need_token() {
		return is_sms_need_token;
	}
	
	
	
	
}

/*
 * Passes code 4097 to BaseMessage and carries a callback id plus a success flag that starts true,
 * so a failure has to be set explicitly.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class UserLoginMessage extends BaseMessage
{

	private String callbackId;
	private boolean isSuccess = true;// 是否成功，默认值为true

	public String getCallbackId()
	{
		return callbackId;
	}

	public boolean isSuccess()
	{
		return isSuccess;
	}

	public void setCallbackId(String callbackId)
	{
		this.callbackId = callbackId;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	public UserLoginMessage(String callbackId)
	{
		super(4097);
		this.callbackId = callbackId;
		
	}
	/**
	 * Delegates with an empty callback id, so getCallbackId does not return null for messages
	 * built this way.
	 */
	public UserLoginMessage()
	{
		this("");
	}

}

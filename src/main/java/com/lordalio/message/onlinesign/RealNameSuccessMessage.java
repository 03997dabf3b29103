/*
 * Carries the CheckElementsResult of a successful real-name check, held in a public field exactly
 * as given.
 */
package com.lordalio.message.onlinesign;

import com.lordalio.content.bean.onlinesign.CheckElementsResult;

public class RealNameSuccessMessage {
	public CheckElementsResult result = null;
	public RealNameSuccessMessage(CheckElementsResult result){
		this.result = result;
	}
}

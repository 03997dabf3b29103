/*
 * Wraps an OnLineSign under data; unlike the other result types in this package, it does not
 * extend BaseBean.
 */
package com.lordalio.content.bean.onlinesign;

public class OnlineSignStepInfo {

	public OnLineSign data;

}

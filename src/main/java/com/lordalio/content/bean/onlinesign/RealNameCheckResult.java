/*
 * Reports a real-name check under data: a verified flag, an account id, a status code and a
 * message.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class RealNameCheckResult extends BaseBean {
	public Result data;

	public class Result {
		public boolean verified;
		public String account_id;
		public int status;
		public String msg;
	}
}

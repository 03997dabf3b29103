/*
 * Returns an element check outcome under data: a verified flag, an error message and a status
 * code.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

import java.io.Serializable;

public class CheckElementsResult extends BaseBean {
	public Result data;

	public static class Result implements Serializable {

		public boolean verified;
		public String errorMessage;
		public int status;

	}
}

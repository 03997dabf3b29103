/*
 * Holds a QQ group number and an android key string under data.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

import java.io.Serializable;

public class QQGroupInfo extends BaseBean {
	public QQInfo data;

	public class QQInfo implements Serializable {
		/**
		 * Starts as a preset string whenever the constructor runs, until it is replaced.
		 */
		public String qq_num = "123456789";
		public String android_key;
	}
}

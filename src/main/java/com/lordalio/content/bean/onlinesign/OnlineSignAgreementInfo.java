/*
 * Carries the contract url for an online signing agreement under data.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class OnlineSignAgreementInfo extends BaseBean {

	public Data data;

	public class Data {

		public String contract_url;

	}
}

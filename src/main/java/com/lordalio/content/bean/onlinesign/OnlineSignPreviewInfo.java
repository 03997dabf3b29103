/*
 * Carries a single preview url for online signing under data.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class OnlineSignPreviewInfo extends BaseBean {

	public Data data;

	public class Data {
		public String preview_url;
	}
}

/*
 * Returns the url of an uploaded image under data.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class UploadImageResult extends BaseBean {

	public ModuleBean data;

	public static class ModuleBean {
		public String url;
	}

}

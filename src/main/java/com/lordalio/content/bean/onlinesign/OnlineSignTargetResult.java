/*
 * Returns one target string under data, held in a static nested class.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class OnlineSignTargetResult extends BaseBean{

	public ModuleBean data;

	public static class ModuleBean{
		public String target;
	}

}

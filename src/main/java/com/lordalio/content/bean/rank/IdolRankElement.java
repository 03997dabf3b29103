/*
 * Extends BaseBean with a public data holder, DataBean, carrying a list of
 * HomePortletResult.BookInfo items alongside has_more, offset and count values.
 */
package com.lordalio.content.bean.rank;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.portlet.HomePortletResult;

import java.util.List;

/**
 * 偶像名单列表的基类
 */
public class IdolRankElement extends BaseBean {

	public DataBean data;

	public static class DataBean {

		public boolean has_more;

		public int offset;

		public String customcolumn_name;

		public String image_orientation;

		public int count;

		public List<HomePortletResult.BookInfo> items;
	}

}

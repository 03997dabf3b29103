/*
 * BaseBean response whose DataBean holds a page of ReadBook entries plus count, has_more, field
 * and offset paging values.
 */
package com.lordalio.content.bean.book;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

public class FavorBooks extends BaseBean{
    
	public DataBean data;
	
	public static class DataBean {
		public List<ReadBook> books;
		public int count;
		public boolean has_more;
		public String field;
		public int offset;

	}

}

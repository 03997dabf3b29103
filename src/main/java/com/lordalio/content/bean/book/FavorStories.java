/*
 * Same paging shape as FavorBooks, but its list holds ReadStory entries in a field named storys.
 */
package com.lordalio.content.bean.book;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.db.model.ReadStory;

import java.util.List;

public class FavorStories extends BaseBean{
	
	public DataBean data;
	
	public static class DataBean {
		/**
		 * Null until filled; no default list is created, so check it before iterating.
		 */
		public List<ReadStory> storys;
		public int count;
		public boolean has_more;
		public String field;
		public int offset;

	}

}

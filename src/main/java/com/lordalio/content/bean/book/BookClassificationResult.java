/*
 * BaseBean response whose data starts as a non-null BookList; its books list of
 * HomePortletResult.BookInfo starts null.
 */
package com.lordalio.content.bean.book;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.portlet.HomePortletResult;

import java.util.List;

public class BookClassificationResult extends BaseBean{

	public BookList data = new BookList();
	
	public static class BookList {
		public List<HomePortletResult.BookInfo> books;
	}
}

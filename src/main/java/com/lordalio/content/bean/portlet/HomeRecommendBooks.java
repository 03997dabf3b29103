/*
 * Response for a page of recommended books. It reuses HomePortletResult.BookInfo and places count,
 * offset and has_more beside the list.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

/**
 * 推荐书籍
 * HomeRecommendBooks
 *
 */
public class HomeRecommendBooks extends BaseBean {
    
    public DataBean data;

    public static class DataBean {
        public int count;
        public int offset;
        public boolean has_more;
        public List<HomePortletResult.BookInfo> books;
    }
}

/*
 * Response bean extending BaseBean; its data wrapper holds the recommended books as a list of
 * ReadBook.
 */
package com.lordalio.content.bean.booklist;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;
import java.util.List;

public class RecommendBooks extends BaseBean {

    public DataBean data;

    /**
     * DataBean is a non-static inner class, so each instance is tied to an enclosing
     * RecommendBooks.
     */
    public class DataBean implements Serializable {
        public List<ReadBook> books;

    }
}

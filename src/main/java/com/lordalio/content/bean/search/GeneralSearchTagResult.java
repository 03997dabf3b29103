/*
 * Wraps tag search results with a paging offset, count and has-more flag. Each tag carries an id,
 * text, book count and official flag.
 */
package com.lordalio.content.bean.search;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

public class GeneralSearchTagResult extends BaseBean {

    public static class TagsBean {
        public int id;
        public String tag;
        public int book_num;
        public boolean official;
    }

    public static class ModuleBean {
        public int offset;
        public int count;
        public boolean has_more;
        public List<TagsBean> tags;
    }

    public ModuleBean data;
}

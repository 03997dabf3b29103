/*
 * Page of ranked books read by fastjson. Each JSONField name maps a JSON key onto a field, for
 * example has_more onto hasMore, and books starts as an empty list.
 */
package com.lordalio.content.bean.portlet;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.rank.BookBaseRankElement;

import java.util.ArrayList;

public class BookBaseRankObject {
    @JSONField(name = "books")
    public ArrayList<BookBaseRankElement> books = new ArrayList<>();
    @JSONField(name = "count")
    public int count;
    @JSONField(name = "has_more")
    public boolean hasMore;
    @JSONField(name = "offset")
    public int offset;
}

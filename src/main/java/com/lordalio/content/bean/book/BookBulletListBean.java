/*
 * Page of bullet strings mapped by fastjson; the JSON key records fills dataset, which starts as
 * an empty list.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BookBulletListBean {
	@JSONField(name="count")
	public int count;
	@JSONField(name="has_more")
	public boolean hasMore;
	@JSONField(name="offset")
	public int offset;
	@JSONField(name="record_len")
	public int record_len;
	@JSONField(name="records")
	public ArrayList<String> dataset = new ArrayList<String>();
}

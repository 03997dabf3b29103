/*
 * Maps the JSON key share_index_url to shareUrl, which defaults to empty.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;

public class BookShareBean {
	@JSONField(name="share_index_url")
	public String shareUrl ="";//该值是H5对应的跳转地址的key

}

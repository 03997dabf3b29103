/*
 * Plain Serializable holder for a book as listed, with identity, category, counts, flags, author
 * tag, tag words and red-packet info, and no behavior. The same type also carries ad data: isAd
 * marks the entry, and the fields from adHashCode to adData carry its key, page, channel and
 * module strings plus the ADData object.
 */
package com.lordalio.content.db.model;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class BookInfo implements Serializable {

	public int id;

	public String name;

	public String category_id;

	public String category_name;

	public boolean buy_out;

	public String zone_name;

	public String cover_url;
	
	public int read_count;
	
	public int comment_count;
	
	public int favorer_count;
	
	public int word_count;
	
	public boolean signed;
	
	public String summary;
	
	public TagUser author_tag;
	
    public int order_type;
	
	public int release_time_value;
    
    public List<String> tag_words;
	
	public int subscript_flag;
	
	public boolean finished;
	
	public boolean guard_flag;
	
	public boolean red_packet_flag;
	
	public RedPacketInfo red_packet_info;

	//广告
	public boolean isAd;//标记是否是广告
	/**
	 * These ad fields are plain values with no link to adData enforced here, so callers must fill
	 * them together.
	 */
	public int adHashCode;
	public String uniqueKey;
	public String pageName;
	public String pageType;
	public String pageParameterName;
	public String pageParameter;
	public String channelKey;
	public String channelName;
	public String moduleName;
	public String moduleType;
	public String moduleSort;
	public ADData adData;

	public int view_type;
}

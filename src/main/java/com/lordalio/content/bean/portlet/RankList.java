/*
 * Rank listing response. Its data carries paging values, the rank type and a list of Elements, one
 * per ranked entry, with book, author and red-packet details. AuthorTagBean gives each entry's
 * author tag its id and nickname.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.book.RedPacketInfo;

import java.util.List;

public class RankList extends BaseBean {

    public RankData data;

    public static class RankData {
        public int offset;
        public String rank_type;
        public int count;
        public boolean has_more;
        public List<Elements> elements;
    }
    
    public static class Elements {
        public String quantum;
        public String summary;
        public String zone_name;
        public String rankType;
        public String name;
        public String nickname;
        public String owner_nickname;
        public String cover_url;
        /**
         * Here id and read_count are int, while HomePortletResult.BookInfo keeps id as a String
         * and read_count as a long.
         */
        public int id;
        public boolean signed;
        public int read_count;
        public boolean red_packet_flag;
        public RedPacketInfo red_packet_info;
        public String avatar_url;
        public List<String> tag_words;
        public String genre_name;
        public String category_name;
        public String category_id;
        public AuthorTagBean author_tag;

        /**
         * No annotations appear in this file, so every field maps by its exact name, including
         * these camel-case page, module and channel fields.
         */
        public String pageType;
        public String pageParameter;
        public String pageName;
        public String pageParameterName;
        public String moduleSort;
        public String moduleName;
        public String moduleType;
        public String channelName;
        public String channelKey;
        public String uniqueKey;
        public int adHashCode;
        public ADData adData;
    }

    public static class AuthorTagBean {
        public int id;
        public String nickname;
    }
}

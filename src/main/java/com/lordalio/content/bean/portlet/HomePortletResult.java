/*
 * Home page response model read by Gson. Its data is a list of ModuleBean, each describing one
 * module and its list of BookInfo items, and a BookInfo may nest further BookInfo items or a
 * PinnedItemInfo. SerializedName alternates let one field accept several differently named JSON
 * keys. Tag, PinnedItemInfo and BookInfo are all Serializable.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.book.TraceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 首页结果集 */
public class HomePortletResult extends BaseBean {
    
    public List<ModuleBean> data;

    public static class ModuleBean {
        
        /**
         * Gson fills name from name, customcolumn_name, module_name or title, whichever appears,
         * and writes it back out as name.
         */
        @SerializedName(alternate = {"customcolumn_name","module_name","title"}, value = "name")
        public String name;
        public String label_icon;
        /**
         * This is read from either target or more_target. The field is called target but
         * serializes as more_target.
         */
        @SerializedName(alternate = {"target"}, value = "more_target")
        public String target;
        public String more_text;
        public String image_orientation;
        public String item_orientation;
        public String module_type;
        public String desc;
        public String type;
        public float carousel_proportion;
        public int[] cyclic_sequence;
        public int[] image_cyclic_sequence;
        @SerializedName(alternate = {"items"}, value = "data")
        public List<BookInfo> data = new ArrayList<>();
        public String data_api;
        public String unique_key;
        public String backgroud_color;
        public String tag_image;
        public ADData adData;
        public String itemModuleType;
    }
    
    public static class BookInfo extends ImageLink implements Serializable {
        public String tag;
        /**
         * The id comes from id or pinned_item_id, so pinned entries and plain books share this
         * field.
         */
        @SerializedName(alternate={"pinned_item_id"}, value="id")
        public String id;
        public long read_count;
        public String quantum;
        public String simplify_quantum;
        public String category_name;
        public boolean finished;
        public String zone_name;
        public List<String> tag_words;
        public boolean red_packet_flag;
        public Tag author_tag;
        public String authorName;
        public String category_id;
        public int word_count;
        public boolean signed;// 是否已签约
        public boolean showDislike = false;
        public int subscribe_order_value;
        public String subscribe_tag_ids;
        public String type; //实体类型
        /**
         * Nested entries of the same type, so one BookInfo can hold a tree of BookInfo items.
         */
        public List<BookInfo> items;
        public String pinned_item_type;
        public PinnedItemInfo pinned_item_info;
        public String color;

        /**
         * These fields have no SerializedName, so Gson matches them only by their exact camel-case
         * names.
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
    }

    public class Tag implements Serializable {

        public int id;

        public String nickname;
    }

   public static class PinnedItemInfo  implements Serializable  {
        public Tag author_tag;
        public long energy;
        public String quantum;
        public boolean finished;
        public String category_name;
        public String category_id;
        public int word_count;
        public List<String> tag_words;
        public String id;
        public String zone_name;
        public TraceInfo trace_info;
    }
}

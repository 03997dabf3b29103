/*
 * Gson model for a category listing: data holds ItemData entries, each carrying a list of
 * CategoryData children, with JSON keys fixed by field names or SerializedName.
 */
package com.lordalio.content.bean.homepageCategory;

import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookCategory extends BaseBean {
    public List<ItemData> data;

    public static class ItemData{
        /**
         * Kept when the JSON has no name key, since Gson builds ItemData through its implicit
         * no-arg constructor and leaves absent keys alone.
         */
        public String name = "推荐";
        @SerializedName("cover_url")
        public String icon;
        public int id;

        public boolean isChecked;

        public String item_type;
        /**
         * Either key fills this list; if both appear, Gson keeps the one it reads last.
         */
        @SerializedName(value = "category_list", alternate = "tags")
        public List<CategoryData> categoryList;
    }

    public static class CategoryData implements Serializable{
        public String item_type;
        public int id;
        public String name;
        public String target;
        @SerializedName("cover_url")
        public String image;

        public boolean isChecked;
    }
}

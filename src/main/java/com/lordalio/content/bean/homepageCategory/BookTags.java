/*
 * Gson model for a three-level tag tree: each ItemData owns tag_groups, and each TagGroup owns its
 * Tag list; JSON keys match the field names, since no annotation renames them.
 */
package com.lordalio.content.bean.homepageCategory;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

public class BookTags extends BaseBean {
    public List<ItemData> data;

    public static class ItemData{
        public String icon;
        public String name;
        public int id;
        public List<TagGroup> tag_groups;
    }

    public static class TagGroup{
        public String name;
        public int id;
        public List<Tag> tags;
    }

    public static class Tag{
        public String name;
        public int id;
    }
}

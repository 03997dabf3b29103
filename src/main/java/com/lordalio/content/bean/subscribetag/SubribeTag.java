package com.lordalio.content.bean.subscribetag;

import java.io.Serializable;
import java.util.List;

public class SubribeTag implements Serializable {
    public int id;
    public String name;
    public List<SubribeTag> child_tags;
    public boolean isChecked;
    /**
     * The colour a chosen tag is drawn in, e.g. "#ff6a6a".
     */
    public String cover_color;
    /**
     * Returns the numeric id as decimal text, e.g. 7 gives "7".
     */
    public String getId() {
        return id + "";
    }

    /**
     * The tag's label.
     */
    public String getTag() {
        return name;
    }

    public String getCover_color() {
        return cover_color;
    }
}

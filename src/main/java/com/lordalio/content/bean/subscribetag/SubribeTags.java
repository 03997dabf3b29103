/*
 * Holds a tag subscription payload: the subscribed tag ids, the tree of tags to choose from, and
 * related books. Helpers convert the id list between Integer and String form.
 */
package com.lordalio.content.bean.subscribetag;

import com.lordalio.content.bean.portlet.HomePortletResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubribeTags implements Serializable {
    public List<Integer> subscribed_tag_ids;
    public List<SubribeTag> tag_config;
    public List<HomePortletResult.BookInfo> books;

    public List<Integer> getSubscribedTagIds() {
        return subscribed_tag_ids;
    }


    /**
     * Builds a new list on each call, so edits to it don't reach the field. A null id list yields
     * an empty list.
     */
    public List<String> getSubscribedTagIdsString() {
        List<String> result = new ArrayList<>();
        if (subscribed_tag_ids != null) {
            for (int i = 0; i < subscribed_tag_ids.size(); i++) {
                result.add(subscribed_tag_ids.get(i).toString());
            }
        }
        return result;
    }

    public void setSubscribedTagIds(List<Integer> subscribedTags) {
        this.subscribed_tag_ids = subscribedTags;
    }


    /**
     * A null argument leaves the current ids untouched. Otherwise the field is replaced, and a
     * non-numeric entry such as "a1" throws NumberFormatException partway through, leaving a
     * partly filled list.
     */
    public void setSubscribedTagIdsString(List<String> subscribedTags) {
        if (subscribedTags == null)return;
        subscribed_tag_ids = new ArrayList<>();
        for (int i = 0; i < subscribedTags.size(); i++) {
            subscribed_tag_ids.add(new Integer(subscribedTags.get(i)));
        }

    }

    /**
     * The tags the user can choose from.
     */
    public List<SubribeTag> getTags() {
        return tag_config;
    }
}

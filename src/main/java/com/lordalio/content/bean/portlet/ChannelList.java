/*
 * Response holding a list of channels, each with a numeric id, a name, a type string, a unique key
 * and a topic URL.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

/** 频道列表 */
public class ChannelList extends BaseBean {

    public List<Channel> data;

    public class Channel {
        
        public int id;
        
        public String name;
        
        public String type_str;

        public String unique_key;

        public String topic_url;

    }
    
}

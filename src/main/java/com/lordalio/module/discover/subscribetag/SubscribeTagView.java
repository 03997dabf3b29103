/*
 * Callbacks the presenter uses to hand fetched tags, stored tags and the submit result to the tag
 * screen.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.subscribetag.SubribeTags;

public interface SubscribeTagView extends BaseContract.BaseView {

    /**
     * 显示已有订阅标签
     */
    void showTags(SubribeTags tags);

    /**
     * 显示更新订阅标签处理结果
     */
    void showSubscribeResult(SubscribeTagResult result);

    /**
     * 显示本地保存的订阅标签
     */
    void showTagsRefreshed(SubribeTags subribeTags);
}

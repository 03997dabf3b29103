package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 订阅结果
 */
public class SubscribeTagResult extends BaseBean {

}

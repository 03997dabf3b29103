/*
 * Response wrapper whose data field carries the tag subscription payload.
 */
package com.lordalio.content.bean.subscribetag;

import com.ixneren.gluepudding.bean.BaseBean;

public class SubscribeTagBean extends BaseBean {
    public SubribeTags data;
}

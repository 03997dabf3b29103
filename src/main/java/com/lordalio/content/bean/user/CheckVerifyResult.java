/*
 * Response whose data flags whether an SMS code request needs a token or a picture.
 */
package com.lordalio.content.bean.user;

import com.ixneren.gluepudding.bean.BaseBean;

public class CheckVerifyResult extends BaseBean{

    public Verify data;

    public class Verify {
        public boolean is_sms_need_token;
        public boolean is_sms_need_pic;
    }
}

/*
 * Holds a verify code reply under data as a message, a status code and a url.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class GetVerifyCodeResult extends BaseBean {

    public Result data;
    public class Result{

        public String msg;

        public int status;

        public String url;
    }
}

/*
 * Holds a numeric contract id under data; the id is 0 when the value is never set.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

public class GetContractIdResult extends BaseBean{
    public Result data;

    public class Result{
        public int contractId;
    }
}

/*
 * BaseBean response whose data field carries one Sign object.
 */
package com.lordalio.content.bean;

import com.ixneren.gluepudding.bean.BaseBean;

public class SignApply extends BaseBean{
    public Sign data;
}

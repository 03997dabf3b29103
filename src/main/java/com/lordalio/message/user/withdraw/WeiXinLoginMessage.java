/*
 * Passes code 4096 to BaseMessage. The constructor sets none of the public result fields, so they
 * stay 0 or null until assigned.
 */
package com.lordalio.message.user.withdraw;

import com.lordalio.message.BaseMessage;

public class WeiXinLoginMessage extends BaseMessage {

    public int errCode;
    public String code;
    public String country;
    public String lang;
    public String state;
    public String action;

    public WeiXinLoginMessage() {
        super(4096);
    }

}

/*
 * Pairs a boolean result with a code string, both in public mutable fields.
 */
package com.lordalio.message.user.withdraw;

public class MessageCodeOkEvent {

    public boolean messageOk;
    public String code;

    public MessageCodeOkEvent(boolean messageOk, String code) {
        this.messageOk = messageOk;
        this.code = code;
    }

}

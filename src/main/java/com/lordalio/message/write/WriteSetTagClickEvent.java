/*
 * Wraps one tag string in a public mutable field, without extending BaseMessage.
 */
package com.lordalio.message.write;

public class WriteSetTagClickEvent {

    public String tag;

    public WriteSetTagClickEvent(String tag) {
        this.tag = tag;
    }
}

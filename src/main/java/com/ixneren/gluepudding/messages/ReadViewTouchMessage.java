/*
 * Has no fields, so the type of the object is the whole message.
 */
package com.ixneren.gluepudding.messages;

public class ReadViewTouchMessage {

    public ReadViewTouchMessage() {
    }
}

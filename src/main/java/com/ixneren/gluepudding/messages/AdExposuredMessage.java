/*
 * Carries no data, so only the type of the object signals the event.
 */
package com.ixneren.gluepudding.messages;

public class AdExposuredMessage {

    public AdExposuredMessage() {
    }
}

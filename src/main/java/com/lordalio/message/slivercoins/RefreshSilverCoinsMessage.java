/*
 * Declares no fields and does not extend BaseMessage, so only its type carries meaning.
 */
package com.lordalio.message.slivercoins;

public class RefreshSilverCoinsMessage {
    public RefreshSilverCoinsMessage() {
    }
}

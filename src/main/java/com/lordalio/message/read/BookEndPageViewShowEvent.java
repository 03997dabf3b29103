/*
 * Declares an empty event type whose only content is its class, carrying no data.
 */
package com.lordalio.message.read;

public class BookEndPageViewShowEvent {

}

/*
 * An empty marker type with no data; its class alone distinguishes it from AppComeBackEvent.
 */
package com.lordalio.message.app;

public class AppGoBackEvent {
}

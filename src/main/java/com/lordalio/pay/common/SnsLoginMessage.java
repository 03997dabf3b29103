/*
 * Wraps one SnsLoginBean in a public field set by the constructor.
 */
package com.lordalio.pay.common;

public class SnsLoginMessage {
    public SnsLoginBean data;

    public SnsLoginMessage(SnsLoginBean data) {
        this.data = data;
    }
}

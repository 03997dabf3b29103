/*
 * Mutable holder for a Bundle of token values, with no copying or checks.
 */
package com.lordalio.pay.common;

import android.os.Bundle;

public class SnsLoginBean {

    private Bundle tokenValues;

    public Bundle getTokenValues() {
        return tokenValues;
    }

    public void setTokenValues(Bundle tokenValues) {
        this.tokenValues = tokenValues;
    }
}

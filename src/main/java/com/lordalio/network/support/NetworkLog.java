/*
 * Static log method that discards its message.
 */
package com.lordalio.network.support;

public final class NetworkLog {


    public static void log(String message) {
    }

}

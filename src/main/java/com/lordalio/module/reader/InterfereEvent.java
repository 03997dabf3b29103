/*
 * Bus event holding an int type; the no-energy screen posts DEFAULT_TYPE when backed out of.
 */
package com.lordalio.module.reader;

public class InterfereEvent{
    public static int DEFAULT_TYPE = 1;
    public int type;

    public InterfereEvent(int type) {
        this.type = type;
    }
}

package com.ixneren.gluepudding.bean;

import java.io.Serializable;

/**
 * The envelope every API answer shares: code 0 means success, msg is the server's message, and
 * allow_retry tells whether a failed request may be sent again.
 */
public class BaseBean implements Serializable {

    public int code;
    public String msg;
    public boolean allow_retry;
}

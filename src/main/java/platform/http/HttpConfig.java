package platform.http;

import platform.http.handler.ErrorCodeHandler;

/**
 * Settings of the HTTP layer the app fills in at start.
 */
public class HttpConfig {

    /**
     * Sees the error code of every server answer before the request's own callback does.
     */
    public static ErrorCodeHandler jumpBroadcaster;
}

package com.ixneren.gluepudding.network;

import platform.http.handler.ResponseHandler;

/**
 * Handler for an ApiRequest whose answer the caller reads as text: success(String) gets the
 * whole JSON body; failed and end come from ResponseHandler.
 */
public abstract class TYJsonStringResponseHandler extends ResponseHandler {

    @Override
    public abstract void success(String response);
}

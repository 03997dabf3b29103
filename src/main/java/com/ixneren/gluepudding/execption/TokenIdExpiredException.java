package com.ixneren.gluepudding.execption;

/**
 * The session token sent with a request is no longer valid; the user has to sign in again.
 */
public class TokenIdExpiredException extends Exception {

    public TokenIdExpiredException() {
        super();
    }

    public TokenIdExpiredException(String message) {
        super(message);
    }
}

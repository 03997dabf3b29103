package com.ixneren.gluepudding.sharekit.bind;

/**
 * The platform refused or failed a sign-in.
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}
}

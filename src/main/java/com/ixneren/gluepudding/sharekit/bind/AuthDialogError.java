package com.ixneren.gluepudding.sharekit.bind;

/**
 * The sign-in page (or the platform's app) reported an error.
 */
public class AuthDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public AuthDialogError(String message, int errorCode, String failingUrl) {
		super(message + " (" + errorCode + ") " + failingUrl);
	}
}

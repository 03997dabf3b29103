package com.ixneren.gluepudding.sharekit.bind;

import android.os.Bundle;

/**
 * Outcome of a sign-in: the token values, a failure of the platform, a failure of the page, or
 * the user's cancel.
 */
public interface AuthListener {

	void onComplete(Bundle values);

	void onWeiboException(AuthException e);

	void onError(AuthDialogError e);

	void onCancel();
}

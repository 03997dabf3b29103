/*
 * Callback contract reporting a purchase's success, error, progress messages and loading state.
 */
package com.lordalio.module.subscript;

public interface PurchaseCallback {

	void onSuccess(String acceptedContent);
	void onError(String errorMessage);
	void onProgress(String actionMessage);
	void onLoading(boolean isLoading);
}

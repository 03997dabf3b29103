/*
 * Stand-in for the QQ open SDK (com.tencent.tauth; not on Maven Central). Sign-in and share are not rebuilt:
 * they answer that QQ is not installed. Here: IUiListener.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

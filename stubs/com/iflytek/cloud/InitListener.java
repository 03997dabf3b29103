/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud; a vendor library no registry serves). Speech input
 * is not rebuilt: there is no recognizer engine. Here: InitListener.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

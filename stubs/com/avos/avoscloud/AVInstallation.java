/*
 * Stand-in for the old LeanCloud 4.x AVInstallation (com.avos.avoscloud; not served): hands on to the served
 * LeanCloud 6.x installation, cn.leancloud.AVInstallation.
 */
package com.avos.avoscloud;

public final class AVInstallation {

    private AVInstallation() {
    }

    public static cn.leancloud.AVInstallation getCurrentInstallation() {
        return cn.leancloud.AVInstallation.getCurrentInstallation();
    }
}

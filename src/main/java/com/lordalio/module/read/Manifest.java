/*
 * Holds one permission name as a string constant.
 */
package com.lordalio.module.read;

public final class Manifest {
    public static final class permission {
        public static final String lordalio="getui.permission.GetuiService.com.lordalio";
    }
}

/*
 * Holds permission name strings: one platform permission and one app-specific permission for JPush
 * messages.
 */
package com.syviro.ivg;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        public static final String JPUSH_MESSAGE = "com.syviro.ivg.permission.JPUSH_MESSAGE";
    }
}

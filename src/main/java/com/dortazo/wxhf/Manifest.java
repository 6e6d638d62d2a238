/*
 * Holds three custom permission name strings as constants, each prefixed with the app package,
 * grouped inside a nested permission class.
 */
package com.dortazo.wxhf;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER = "com.dortazo.wxhf.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.dortazo.wxhf.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.dortazo.wxhf.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}

/*
 * Declares the permission name string constant JPUSH_MESSAGE, nested under permission.
 */
package com.bm.loma;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bm.loma.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant string.
 */
package com.gv.cookieburstmania;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gv.cookieburstmania.permission.C2D_MESSAGE";
    }
}

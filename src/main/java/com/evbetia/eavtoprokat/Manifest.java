/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.evbetia.eavtoprokat;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.evbetia.eavtoprokat.permission.C2D_MESSAGE";
    }
}

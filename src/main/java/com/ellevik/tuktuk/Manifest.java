/*
 * Holds the app's two custom Android permission names as string constants, grouped in a nested
 * class.
 */
package com.ellevik.tuktuk;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.ellevik.tuktuk.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "com.ellevik.tuktuk.permission.C2D_MESSAGE";
    }
}

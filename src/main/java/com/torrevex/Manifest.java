package com.torrevex;

/**
 * Permission name string, prefixed with the app package com.torrevex.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torrevex.permission.C2D_MESSAGE";
    }
}

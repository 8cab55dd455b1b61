/*
 * Exposes one permission name as a string constant for lookup from code.
 */
package com.obtanix.howtodrawdinosaurs;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obtanix.howtodrawdinosaurs.permission.C2D_MESSAGE";
    }
}

/*
 * Holds a single custom permission name as a constant string.
 */
package com.sytanix.jzface;

public final class Manifest {
    public static final class permission {
        public static final String jzface = "getui.permission.GetuiService.com.jyzx.jzface";
    }
}

/*
 * Declares a custom permission name string for this package.
 */
package bader.wama188.com.fb;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "bader.wama188.com.fb.permission.C2D_MESSAGE";
    }
}

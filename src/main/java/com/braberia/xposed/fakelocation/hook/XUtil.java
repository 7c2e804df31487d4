package com.braberia.xposed.fakelocation.hook;

/**
 * What the Xposed framework left in this process. Both fields keep their defaults unless the
 * module's entry ({@link XposedEntry}) was loaded into the app's own process; the entry sets them
 * through the framework, so nothing in the app writes them.
 */
public class XUtil {
    private static boolean modActive = false;

    /** versionCode of the module build the framework loaded, 0 when none was loaded. */
    private static int modVersion = 0;

    public static boolean isModActive() {
        return modActive;
    }

    public static int getModVersion() {
        return modVersion;
    }
}

/* Stand-in for the Xposed framework's API (host program, not served). */
package de.robv.android.xposed.callbacks;

import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the Xposed framework's API (not served): the package-load callback's parameters
 * that the framework fills in when it loads a package into a process.
 */
public final class XC_LoadPackage {
    private XC_LoadPackage() {
    }

    public static class LoadPackageParam {
        /** The package being loaded. */
        public String packageName;
        /** The process it is loaded into. */
        public String processName;
        /** The class loader of the package's code. */
        public ClassLoader classLoader;
        public ApplicationInfo appInfo;
        /** Whether this is the first (main) package loaded into the process. */
        public boolean isFirstApplication;
    }
}

package com.braberia.xposed.fakelocation.hook;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The module's entry for the Xposed framework (listed in assets/xposed_init). The framework may
 * load this class from another class loader than the app's, so it reaches the app's classes
 * through the loaded package's class loader.
 */
public class XposedEntry implements IXposedHookLoadPackage {
    private static final String SELF = "com.braberia.xposed.fakelocation";

    /** versionCode of this build, as in the manifest. */
    static final int MODULE_VERSION = 1;

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
        if (SELF.equals(lpparam.packageName)) {
            Class<?> xUtil = XposedHelpers.findClass(XUtil.class.getName(), lpparam.classLoader);
            XposedHelpers.setStaticIntField(xUtil, "modVersion", MODULE_VERSION);
            XposedHelpers.setStaticBooleanField(xUtil, "modActive", true);
        }
    }
}

/* Stand-in for the Xposed framework's API (host program, not served). */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Stand-in for the Xposed framework's API (the framework is the module's host and its API is not
 * served): the hook the framework calls for each package it loads into a process, on every class
 * that a module lists in its assets/xposed_init.
 */
public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}

package com.braberia.xposed.fakelocation.permission;

/**
 * The two answers to the permission rationale: proceed to the system request, or cancel.
 */
public interface PermissionCallback {
    void proceed();

    void cancel();
}

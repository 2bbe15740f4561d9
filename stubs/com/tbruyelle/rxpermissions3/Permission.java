/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions3), which cannot be had here:
 * the result of a permission request.
 */
package com.tbruyelle.rxpermissions3;

public class Permission {

    /**
     * For a combined result, the requested names joined with ", ".
     */
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}

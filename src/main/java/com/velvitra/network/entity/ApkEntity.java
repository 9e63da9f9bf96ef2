/*
 * Parsed entry of the app list: a display name and a package name.
 */
package com.velvitra.network.entity;

public class ApkEntity {
    private String name;
    private String pkg;

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }
}

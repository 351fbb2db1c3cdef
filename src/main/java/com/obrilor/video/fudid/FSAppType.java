/*
 * The name is the folder FSDirMgmt roots files in and the first part of the udid hash.
 */
package com.obrilor.video.fudid;

public enum FSAppType {
    PERSIMMON("persimmon");

    private final String name;

    FSAppType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Two outcome values, success and error, each exposing its uppercase string id via getId.
 */
package com.talbeza.upr_unity.minions;

public enum NativeActionStatus {
    Success("SUCCESS"),
    Error("ERROR");

    private final String id;

    NativeActionStatus(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}

/*
 * Names three deployment environments, each carrying a fixed lowercase string id returned by
 * getId.
 */
package com.talbeza.upr_unity.minions;

public enum Environment {
    DEV("development"),
    STAGE("staging"),
    PROD("production");

    private final String id;

    Environment(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}

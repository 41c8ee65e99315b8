/*
 * Gives each analytics event kind the string id that incoming event types are compared with.
 */
package com.talbeza.upr_unity.minions;

public enum AnalyticEventType {
    PageView("page_view"),
    Event("event");

    private final String id;

    AnalyticEventType(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}

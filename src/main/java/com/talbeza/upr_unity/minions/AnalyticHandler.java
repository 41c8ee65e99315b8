package com.talbeza.upr_unity.minions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches on the event type string; a type matching neither AnalyticEventType id takes the last
 * branch.
 */
public final class AnalyticHandler {
    public AnalyticHandler() {
    }

    // Handles analytic events
    public final void handleAnalyticEvent(AnalyticEvent analyticEvent) {
        // Handle PageView analytic event
        if (Intrinsics.areEqual(analyticEvent.getEventType(), AnalyticEventType.PageView.getId())) {
            System.out.println("Handle PAGE VIEW events");
        }
        // Handle Event analytic event
        else if (Intrinsics.areEqual(analyticEvent.getEventType(), AnalyticEventType.Event.getId())) {
            System.out.println("Handle EVENT events");
        }
        // Handle default analytic event
        else {
            System.out.print("Handle default events");
        }
    }
}

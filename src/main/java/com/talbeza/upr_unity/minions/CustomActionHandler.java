package com.talbeza.upr_unity.minions;

/**
 * Handles custom Unity actions without branching on message content.
 */
public final class CustomActionHandler {
    public CustomActionHandler() {
    }

    // Handles Unity messages
    public final void handleCustomAction(UnityMessage message) {
        // Message type is read, but every type gets the default handling
        message.getType();
        System.out.println("Handle default unityMessage");
    }
}

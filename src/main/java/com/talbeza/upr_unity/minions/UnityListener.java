/*
 * Wraps a single callback interface that delivers one message string per call.
 */
package com.talbeza.upr_unity.minions;

public final class UnityListener {

    public interface Delegate {
        void processMessageFromUnity(String message);
    }
}

package com.talbeza.upr_unity.minions;

/**
 * Session callbacks only log; no state is kept between start and stop.
 */
public final class NFCHandler {
    public NFCHandler() {
    }

    // On NFC session start
    public final void onNFCSessionStarted() {
        System.out.println("Handle NFC Session start");
    }

    // On NFC session stop
    public final void onNFCSessionStopped() {
        System.out.println("Handle NFC Session end");
    }
}

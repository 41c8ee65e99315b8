/*
 * Enumerates native action kinds, each bound to a fixed uppercase string id such as OPEN_SCENE,
 * read back through getId.
 */
package com.talbeza.upr_unity.minions;

public enum NativeActionIdentifiers {
    OpenScene("OPEN_SCENE"),
    NFCReadResult("NFC_READ_RESULT"),
    NFCWriteResult("NFC_WRITE_RESULT"),
    NFCTimeout("NFC_TIMEOUT"),
    ReceiveUniversalID("RECEIVE_UNIVERSAL_ID"),
    InitialLoad("INITIAL_LOAD"),
    SyncWithHost("SYNC_WITH_HOST");

    private final String id;

    NativeActionIdentifiers(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}

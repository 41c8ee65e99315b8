/*
 * Enumerates action kinds, each bound to a fixed uppercase string id such as NFC_READ or
 * QUIT_UNITY, returned by getId.
 */
package com.talbeza.upr_unity.minions;

public enum UnityActionIdentifiers {
    QuitUnity("QUIT_UNITY"),
    NFCWrite("NFC_WRITE"),
    NFCRead("NFC_READ"),
    OpenSettings("OPEN_SETTINGS"),
    AnalyticEvent("ANALYTIC_EVENT"),
    AddPlayer("ADD_PLAYER"),
    RemovePlayer("REMOVE_PLAYER"),
    OnGameLoaded("ON_GAME_LOADED");

    private final String id;

    UnityActionIdentifiers(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}

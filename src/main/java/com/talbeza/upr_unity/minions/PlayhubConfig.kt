/*
 * Gathers the persistence, ipb, asset, universal API, leaderboard and hardware access settings
 * into one configuration object.
 */
package com.talbeza.upr_unity.minions

/**
 * Equality compares each nested config through its own equals.
 */
data class PlayhubConfig(
    val persistence: PersistenceConfig,
    val ipb: IPBConfig,
    val gameAssets: CDNAssetManifest,
    val universalApi: UniversalAPIConfig,
    val leaderboard: LeaderboardConfig,
    val hardwareAccess: HardwareAccessConfig
) : GsonObject()

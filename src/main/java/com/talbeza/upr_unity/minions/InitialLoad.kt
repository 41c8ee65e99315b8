/*
 * Bundles a PlayhubConfig with a scene name and universal ID for JSON.
 */
package com.talbeza.upr_unity.minions

data class InitialLoad (
    val playhubConfig: PlayhubConfig,
    val sceneName: String,
    val universalId: String
) : GsonObject()

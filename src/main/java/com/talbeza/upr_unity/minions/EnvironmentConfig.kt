/*
 * Names an environment and its player ID list, and compares and hashes the array by content
 * instead of by reference.
 */
package com.talbeza.upr_unity.minions

data class EnvironmentConfig(
    val environment: String,
    var playerIDs: Array<String>
) : GsonObject() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EnvironmentConfig

        if (environment != other.environment) return false
        // playerIDs is a var, so replacing or editing the array changes the hash of a config
        // already stored in a set or map key.
        if (!playerIDs.contentEquals(other.playerIDs)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = environment.hashCode()
        result = 31 * result + playerIDs.contentHashCode()
        return result
    }
}

package com.talbeza.upr_unity.minions

data class PlayersInAccount(val playerIDs: Array<String>, val resetData: Boolean) :GsonObject() {

    // Equality and hash are based on the player IDs' content only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlayersInAccount

        // Comparison is ordered: the same IDs in a different order are unequal.
        if (!playerIDs.contentEquals(other.playerIDs)) return false

        return true
    }

    /**
     * Leaves out resetData, matching equals, so equal instances share one hash.
     */
    override fun hashCode(): Int {
        return playerIDs.contentHashCode()
    }
}

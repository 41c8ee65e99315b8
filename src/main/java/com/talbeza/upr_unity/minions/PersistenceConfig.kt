package com.talbeza.upr_unity.minions

import com.google.gson.annotations.SerializedName

/**
 * Persistence configuration
 */
data class PersistenceConfig(
    /**
     * Name of the local data file
     */
    @SerializedName(value = "LOCAL_DATA_FILE") val dataFile: String
) : GsonObject()

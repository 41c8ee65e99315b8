package com.talbeza.upr_unity.minions

import com.google.gson.annotations.SerializedName

/**
 * Universal API configuration: base URL, API key and version
 */
data class UniversalAPIConfig(
    @SerializedName(value = "UNIVERSAL_API_BASE_URL") val baseURL: String,
    @SerializedName(value = "UNIVERSAL_API_KEY") val apiKey: String,
    @SerializedName(value = "UNIVERSAL_API_VERSION") val version: String
) : GsonObject()

/*
 * Maps the upper-case IPB_ JSON keys onto a bearer token, a base URL, and park, resort, land and
 * publisher-prefix parameters.
 */
package com.talbeza.upr_unity.minions

import com.google.gson.annotations.SerializedName

data class IPBConfig(
    @SerializedName("IPB_AUTH_BEARER_TOKEN") val authToken: String,
    @SerializedName("IPB_BASE_URL") val baseURL: String,
    @SerializedName("IPB_PARAMETER_PARK") val park: String,
    @SerializedName("IPB_PARAMETER_RESORT") val resort: String,
    @SerializedName("IPB_PARAMETER_LAND") val land: String,
    @SerializedName("IPB_PARAMETER_PUBLISHER_PREFIX") val publisherPrefix: String
) : GsonObject()

/*
 * Describes a CDN asset set with its source, a default value and an array of seasonal overrides,
 * and converts to and from JSON through GsonObject.
 */
package com.talbeza.upr_unity.minions

import com.google.gson.annotations.SerializedName

data class CDNAssetManifest(
    @SerializedName("asset_source") val assetSource :String,
    val default: String,
    val override: Array<CDNSeasonalOverride>
) : GsonObject() {

    /**
     * Compares the override arrays element by element, because data-class equality alone would
     * compare array references; hashCode uses contentHashCode so equal manifests hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDNAssetManifest

        if (assetSource != other.assetSource) return false
        if (default != other.default) return false
        if (!this.override.contentEquals(other.override)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assetSource.hashCode()
        result = 31 * result + default.hashCode()
        result = 31 * result + this.override.contentHashCode()
        return result
    }
}

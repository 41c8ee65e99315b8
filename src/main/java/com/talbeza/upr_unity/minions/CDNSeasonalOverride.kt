/*
 * Pairs a value with start and end strings, as one manifest override.
 */
package com.talbeza.upr_unity.minions

data class CDNSeasonalOverride(
    val start: String,
    val end :String,
    val value: String
) :  GsonObject()

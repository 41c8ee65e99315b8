/*
 * Holds one analytics event's type, optional value, referrer and timestamp for JSON conversion.
 */
package com.talbeza.upr_unity.minions

data class AnalyticEvent(
    val eventType: String,
    val eventValue: String?,
    val referrer: String?,
    val timestamp: Int?
) : GsonObject()

package com.talbeza.upr_unity.minions

// Message received from Unity
data class UnityMessage(
    val type: String,
    val payload: String? = null,
    val correlationId: String? = null
) : GsonObject()

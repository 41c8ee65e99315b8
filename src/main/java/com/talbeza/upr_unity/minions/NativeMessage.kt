package com.talbeza.upr_unity.minions

// Message sent to and received from native code
data class NativeMessage(
    val type: String,
    val payload: String? = null,
    val correlationId: String? = null,
    val status: String? = null
) : GsonObject()

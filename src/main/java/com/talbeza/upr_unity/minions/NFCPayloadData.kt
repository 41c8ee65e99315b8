package com.talbeza.upr_unity.minions

/*
 Format to pass NFC payloads back and forth
 */
data class NFCPayloadData(val payloads: Array<String>) :GsonObject() {

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rejects null and subclasses, so equality stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as NFCPayloadData

        if (!payloads.contentEquals(other.payloads)) return false

        return true
    }

    override fun hashCode(): Int {
        // Must agree with equals, so hash-based collections find equal payload arrays.
        return payloads.contentHashCode()
    }
}

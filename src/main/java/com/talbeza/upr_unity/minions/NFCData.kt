package com.talbeza.upr_unity.minions

/*
 * NFC scan data: optional tag data plus the alert and success messages
 */
data class NFCData(
    val tagData: String?,
    val alertMessage: String,
    val successMessage: String
) : GsonObject()

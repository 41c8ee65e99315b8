package com.talbeza.upr_unity.minions

// The text of each record of an NDEF message, in record order
typealias NDEFPayload = Array<String>

/*
 * Holds a single GPS flag that is read from or written to JSON.
 */
package com.talbeza.upr_unity.minions

data class HardwareAccessConfig(
    val GPS: Boolean
) : GsonObject()

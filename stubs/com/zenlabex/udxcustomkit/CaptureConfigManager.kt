// Stand-in for the face capture SDK's settings holder (not served by any registry): keeps the
// configuration it is given.
package com.zenlabex.udxcustomkit

import android.content.Context

class CaptureConfigManager {
    class Config

    companion object {
        var context: Context? = null
            private set
        var config: Config? = null
            private set

        fun init(context: Context, config: Config) {
            this.context = context
            this.config = config
        }
    }
}

package com.peltanex.core

import com.sun.jna.Callback

/**
 * @suppress
 */
fun interface UniffiRustFutureContinuationCallback : Callback {
    /**
     * @suppress
     */
    fun callback(`data`: Long, `pollResult`: Byte)
}

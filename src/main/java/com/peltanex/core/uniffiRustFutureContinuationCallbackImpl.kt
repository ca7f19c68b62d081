package com.peltanex.core

import kotlin.coroutines.resume

// Resumes the continuation registered under `data` with the poll result.
internal object uniffiRustFutureContinuationCallbackImpl: UniffiRustFutureContinuationCallback {
    override fun callback(`data`: Long, `pollResult`: Byte) {

        // Removing the entry means each continuation is resumed once, and a repeated data value
        // would not resolve.
        val continuation = uniffiContinuationHandleMap.remove(`data`)
        // The poll result is handed back unchanged to the suspended caller.
        continuation.resume(pollResult)
    }
}

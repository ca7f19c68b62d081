/*
 * Defines the error type for device calls as a sealed hierarchy, so a `when` over it can cover
 * every variant without an else branch. Only Server and Refused carry a field, and each puts that
 * field into `message`. The companion is the error handler for native calls: it turns the error
 * buffer of a failed call into the matching variant.
 */
package com.peltanex.core

// Device-layer error.
@Suppress("NAME_SHADOWING")
sealed class PeltanexException: kotlin.Exception() {
    
    class AlreadyInitialised : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class NotInitialised : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class State : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class Network : PeltanexException() {
        override val message
            get() = "" 
    }
    
    /**
     * Carries a UShort status that is shown in the message, so status 503 reads "status=503".
     */
    class Server(
        val `status`: kotlin.UShort
    ) : PeltanexException() {
        override val message
            get() = "status=${ `status` }"
    }
    
    class RestoreUnfinished : PeltanexException() {
        override val message
            get() = "" 
    }
    
    /**
     * Carries a reason string, shown in the message as "reason=" followed by that text.
     */
    class Refused(
        val `reason`: kotlin.String
    ) : PeltanexException() {
        override val message
            get() = "reason=${ `reason` }"
    }
    
    class Internal : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class PlatformNotReady : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class RegistrationRefused : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class InUse : PeltanexException() {
        override val message
            get() = "" 
    }
    
    class RateLimited : PeltanexException() {
        override val message
            get() = "" 
    }

    
    /**
     * Passed to call-status checks so an error code from the native side comes back as a typed
     * variant; FfiConverterTypePeltanexError decides how the buffer is read.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<PeltanexException> {
        override fun lift(error_buf: RustBuffer.ByValue): PeltanexException = FfiConverterTypePeltanexError.lift(error_buf)
    }

}

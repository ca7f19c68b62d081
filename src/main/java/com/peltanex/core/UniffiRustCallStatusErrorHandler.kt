/*
 * Converts the error buffer of a failed call into the error type E.
 */
package com.peltanex.core

internal interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

package com.peltanex.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle-backed implementation of [KeyVault].
 */
public open class KeyVaultImpl: Disposable, AutoCloseable, KeyVault 
{

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     * This constructor is used for creating "uninitialized" objects, i.e. instances where no actual Rust object exists
     * behind this Kotlin object, such as those built with the [NoHandle] object.
     *
     * This constructor must not be used by consumers of the generated bindings.
     */
    public constructor(noHandle: NoHandle) {
        // A handle of 0 marks "no Rust object"; UniffiCleanAction skips freeing it and
        // uniffiCloneHandle refuses it.
        this.handle = 0
        this.cleanable = null
    }

    /**
     * @suppress
     */
    public constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // If destroy is never called, this frees the handle once the object becomes unreachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }


    protected val handle: kotlin.Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner; destroy removes that 1, and each in-flight call adds 1 while it
    // runs. The handle is freed when the count reaches 0.
    private val callCounter = AtomicLong(1)

    public val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Frees the handle here only when no call is in flight; otherwise the last call's
                // finally block frees it.
                cleanable?.clean()
            }
        }
    }

    // A second close is a no-op, because destroy acts only on the first compareAndSet.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the handle has already been freed and must not be used again.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Adding 1 to Long.MAX_VALUE would wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block gets a fresh clone from uniffiCloneHandle, not `handle` itself.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_peltanex_ffi_fn_free_keyvault(handle, status)
            }
        }
    }

    /**
     * @suppress
     */
    public fun uniffiCloneHandle(): Long {
        // A NoHandle object has no Rust object to clone, so any method call on it throws here.
        if (handle == 0.toLong()) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_peltanex_ffi_fn_clone_keyvault(handle, status)
        }
    }

    
    /**
     * Wrap the plaintext `key`; returns the wrapped blob.
     */
    @Throws(VaultException::class)
    override fun `wrap`(`key`: kotlin.ByteArray): kotlin.ByteArray =
        callWithHandle {
    // Rust-side failures are raised as VaultException, and the counter is still decremented in the
    // finally block.
    uniffiRustCallWithError(VaultException) { _status ->
    UniffiLib.uniffi_peltanex_ffi_fn_method_keyvault_wrap(
        it,
        FfiConverterByteArray.lower(`key`),_status)
}
        }
    
        .let {
            // The returned bytes are lifted outside callWithHandle, after the call counter is
            // released.
            FfiConverterByteArray.lift(it)
        }
    

    
    /**
     * Unwrap a previously `wrap`-ped blob back to the plaintext key.
     */
    @Throws(VaultException::class)
    override fun `unwrap`(`wrapped`: kotlin.ByteArray): kotlin.ByteArray =
        callWithHandle {
    uniffiRustCallWithError(VaultException) { _status ->
    UniffiLib.uniffi_peltanex_ffi_fn_method_keyvault_unwrap(
        it,
        FfiConverterByteArray.lower(`wrapped`),_status)
}
        }
    
        .let {
            FfiConverterByteArray.lift(it)
        }
    

    
    companion object
    
}

package com.peltanex.core

/**
 * Wraps and unwraps key material.
 */
public interface KeyVault {
    
    /**
     * Wrap the plaintext `key`; returns the wrapped blob.
     */
    @Throws(VaultException::class)@Suppress("WARNING")
    public fun `wrap`(`key`: kotlin.ByteArray): kotlin.ByteArray
    
    /**
     * Unwrap a previously `wrap`-ped blob back to the plaintext key.
     */
    @Throws(VaultException::class)@Suppress("WARNING")
    public fun `unwrap`(`wrapped`: kotlin.ByteArray): kotlin.ByteArray
    
    /**
     * The empty companion object lets callers add extension functions on KeyVault itself.
     */
    companion object
}

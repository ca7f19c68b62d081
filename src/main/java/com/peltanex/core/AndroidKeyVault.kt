/*
 * Wraps and unwraps 32-byte keys with an AES-GCM key that the Android Keystore holds under the
 * given alias. wrap creates that key lazily through keystoreKey under a shared lock. It encrypts
 * with the fixed LABEL as associated data and prepends the version byte to the Keystore-chosen
 * nonce and the ciphertext. unwrap only looks up an existing key, so it fails until wrap has run
 * once for the alias. Every failure surfaces as VaultException.Failed.
 */
package com.peltanex.core

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-256-GCM behind the Android Keystore. The key is non-extractable and
 * StrongBox-backed when that can be generated. Blob: `[VERSION][12 nonce][ciphertext||16 tag]`.
 */
class AndroidKeyVault(private val alias: String = "peltanex-store-key-v1") : KeyVault {

    /**
     * Zeroes the caller's key array in finally, so the caller cannot reuse key after this call,
     * whether it succeeds or throws.
     */
    override fun wrap(key: ByteArray): ByteArray {
        return try {
            if (key.size != KEY_BYTES) throw VaultException.Failed()
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, keystoreKey())
            cipher.updateAAD(LABEL)
            val ciphertext = cipher.doFinal(key)
            val nonce = cipher.iv
            // Checks that the output fits the fixed layout: a 12-byte nonce and 32 + 16 = 48 bytes
            // of ciphertext with tag, for a 61-byte blob.
            if (nonce.size != NONCE_BYTES || ciphertext.size != KEY_BYTES + TAG_BYTES) {
                throw VaultException.Failed()
            }
            byteArrayOf(VERSION) + nonce + ciphertext
        } catch (e: VaultException) {
            throw e
        } catch (e: Exception) {
            throw VaultException.Failed()
        } finally {
            key.fill(0)
        }
    }

    override fun unwrap(wrapped: ByteArray): ByteArray {
        return try {
            // Rejects anything but a 61-byte blob that starts with VERSION, before the Keystore is
            // touched.
            if (wrapped.size != BLOB_BYTES || wrapped[0] != VERSION) throw VaultException.Failed()
            val cipher = Cipher.getInstance(TRANSFORMATION)
            val secretKey = existingKey() ?: throw VaultException.Failed()
            // Reads the nonce from bytes 1 to 12 of the blob and uses a 128-bit tag, which matches
            // TAG_BYTES.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, wrapped, 1, NONCE_BYTES))
            cipher.updateAAD(LABEL)
            // Decrypts the remaining 48 bytes. A different key, a different LABEL or an altered
            // byte makes doFinal throw, and that becomes VaultException.Failed.
            val recovered = cipher.doFinal(wrapped, 1 + NONCE_BYTES, wrapped.size - 1 - NONCE_BYTES)
            if (recovered.size != KEY_BYTES) {
                recovered.fill(0)
                throw VaultException.Failed()
            }
            recovered
        } catch (e: VaultException) {
            throw e
        } catch (e: Exception) {
            throw VaultException.Failed()
        }
    }

    /**
     * Looks up the alias without creating it and returns null when the alias is absent or does not
     * hold a secret key.
     */
    private fun existingKey(): SecretKey? {
        val store = KeyStore.getInstance(PROVIDER)
        store.load(null)
        return store.getKey(alias, null) as? SecretKey
    }

    /**
     * LOCK lives in the companion, so all instances share it across the check and the generation,
     * and concurrent wraps in this process never both generate a key for the alias.
     */
    private fun keystoreKey(): SecretKey = synchronized(LOCK) {
        val store = KeyStore.getInstance(PROVIDER)
        store.load(null)
        if (store.containsAlias(alias)) {
            return store.getKey(alias, null) as? SecretKey ?: throw VaultException.Failed()
        }
        // StrongBox first; on failure any partially-created alias is cleared and a
        // regular Keystore key is generated instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return generate(strongBox = true)
            } catch (_: Exception) {
                try {
                    store.deleteEntry(alias)
                } catch (_: Exception) {
                }
            }
        }
        generate(strongBox = false)
    }

    private fun generate(strongBox: Boolean): SecretKey {
        val builder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setKeySize(256)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
        // StrongBox is requested only on API 28 and above, where setIsStrongBoxBacked exists.
        if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true)
        }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER)
        generator.init(builder.build())
        return generator.generateKey()
    }

    private companion object {
        const val PROVIDER = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val KEY_BYTES = 32
        const val NONCE_BYTES = 12
        const val TAG_BYTES = 16
        /**
         * 1 + 12 + 32 + 16 = 61 bytes.
         */
        const val BLOB_BYTES = 1 + NONCE_BYTES + KEY_BYTES + TAG_BYTES
        const val VERSION: Byte = 1
        val LABEL = "peltanex/v1/store-key".toByteArray(Charsets.US_ASCII)
        val LOCK = Any()
    }
}

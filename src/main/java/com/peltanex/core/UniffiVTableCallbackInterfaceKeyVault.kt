/*
 * Mirrors, as a JNA structure, the native table of four function pointers for the KeyVault
 * callback interface: free, clone, wrap and unwrap.
 */
package com.peltanex.core

import com.sun.jna.Structure

/**
 * JNA lays the fields out in this order, so it must match the native struct; reordering them would
 * make native code call the wrong function.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "wrap", "unwrap")
internal open class UniffiVTableCallbackInterfaceKeyVault(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var wrap: UniffiCallbackInterfaceKeyVaultMethod0? = null,
    @JvmField internal var unwrap: UniffiCallbackInterfaceKeyVaultMethod1? = null,
) : Structure() {
    /**
     * Copies all four pointers from another table into this one.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceKeyVault) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        wrap = other.wrap
        unwrap = other.unwrap
    }

    /**
     * Variant that native code receives as a struct by value rather than through a pointer.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        wrap: UniffiCallbackInterfaceKeyVaultMethod0? = null,
        unwrap: UniffiCallbackInterfaceKeyVaultMethod1? = null,
    ) : UniffiVTableCallbackInterfaceKeyVault(uniffiFree, uniffiClone, wrap, unwrap), Structure.ByValue
}

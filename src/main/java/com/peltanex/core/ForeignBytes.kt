package com.peltanex.core

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * @suppress
 * This is a helper for passing byte references into the rust code.
 */
@Structure.FieldOrder("len", "data")
internal open class ForeignBytes : Structure() {
    /**
     * The annotation fixes the field order, which must match the native struct layout.
     */
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}

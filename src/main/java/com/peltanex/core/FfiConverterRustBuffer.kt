package com.peltanex.core

/**
 * For types that cross the FFI as a whole serialized RustBuffer: records, enums, errors,
 * optionals and sequences.
 */
public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)

    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}

package com.peltanex.core

/**
 * The kind of device being set up. The wire value is the ordinal plus one, so the order must match
 * the native library's.
 */
enum class DeviceKind {
    PHONE,
    TABLET;

    companion object
}

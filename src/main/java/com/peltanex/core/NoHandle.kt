package com.peltanex.core

/**
 * Placeholder object used to signal that we're constructing an interface without a FFI handle.
 */
public object NoHandle

package com.peltanex.core

// Registers a clean-up task for a value.
public interface UniffiCleaner {
    public interface Cleanable {
        public fun clean()
    }

    /**
     * Associates cleanUpTask with value; the returned Cleanable exposes clean().
     */
    public fun register(value: Any, cleanUpTask: Runnable): Cleanable

    public companion object
}

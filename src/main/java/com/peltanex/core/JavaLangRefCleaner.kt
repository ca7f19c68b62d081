/*
 * Adapts the JDK Cleaner to the UniffiCleaner interface, so a cleanup task runs once its
 * registered object becomes unreachable.
 */
package com.peltanex.core

import java.lang.ref.Cleaner

/**
 * Implementation of `UniffiCleaner` backed by `java.lang.ref.Cleaner`.
 */
internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable = JavaLangRefCleanable(
        cleaner.register(value, cleanUpTask)
    )
}

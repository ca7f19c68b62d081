package com.peltanex.core

import java.lang.ref.Cleaner

/**
 * Adapts a java.lang.ref.Cleaner.Cleanable; clean runs its task at most once.
 */
internal class JavaLangRefCleanable(
    val cleanable: Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

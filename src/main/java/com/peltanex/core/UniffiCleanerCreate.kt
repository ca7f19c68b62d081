package com.peltanex.core

/**
 * The cleaner every native-backed object registers with, built on java.lang.ref.Cleaner.
 */
internal fun UniffiCleaner.Companion.create(): UniffiCleaner = JavaLangRefCleaner()

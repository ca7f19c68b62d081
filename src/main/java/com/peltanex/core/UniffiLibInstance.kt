package com.peltanex.core

/**
 * Lets Kotlin code name the object the way Java sees it. A member named INSTANCE would clash with
 * the field the compiler already generates.
 */
internal val UniffiLib.INSTANCE: UniffiLib
    get() = this

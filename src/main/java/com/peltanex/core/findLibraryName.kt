package com.peltanex.core

/**
 * The library JNA loads; the system property uniffi.component.<name>.libraryOverride replaces it.
 */
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "peltanex_ffi"
}

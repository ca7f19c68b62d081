/*
 * Plain record of publish counts (shares, devices, unreachable, failed) plus auto-shared strings.
 */
package com.peltanex.core

data class Published(
    var `shares`: kotlin.UInt,
    var `devices`: kotlin.UInt,
    var `unreachable`: kotlin.UInt,
    var `failed`: kotlin.UInt,
    var `autoShared`: List<kotlin.String>,
) {
    
    companion object
}

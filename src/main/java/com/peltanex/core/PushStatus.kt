/*
 * Plain record pairing a gateway string with an unsigned registered count.
 */
package com.peltanex.core

data class PushStatus(
    var `gateway`: kotlin.String,
    var `registered`: kotlin.UInt,
) {
    
    companion object
}

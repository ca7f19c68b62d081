/*
 * Mutable record pairing an unsigned day number with a date string.
 */
package com.peltanex.core

data class TimelineDay(
    var `day`: kotlin.UInt, 
    var `date`: kotlin.String
) {
    companion object
}

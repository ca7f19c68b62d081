/*
 * Describes sharing with a circle, from a required start time to an optional end.
 */
package com.peltanex.core

data class CircleShare (
    var circleId: kotlin.String, 
    var approximate: kotlin.Boolean, 
    var everyoneAddedLater: kotlin.Boolean, 
    var startsAt: kotlin.ULong, 
    var until: kotlin.ULong?) {
    
    /**
     * Builds its text in Kotlin with no native call, so a null until prints as "null".
     */
    override fun toString(): String = "CircleShare(" +
      "circleId=${ circleId }, " +
      "approximate=${ approximate }, " +
      "everyoneAddedLater=${ everyoneAddedLater }, " +
      "startsAt=${ startsAt }, " +
      "until=${ until }" +
    ")"
    
    

    companion object
}

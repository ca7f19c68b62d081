/*
 * Works exactly like CircleScreenShowCircles: each invocation calls circlesScreen on the given
 * Model.
 */
package com.peltanex.app

internal class CircleScreenShowCirclesAgain(private val receiver: Model) : () -> Unit {
    override fun invoke() {
        receiver.circlesScreen()
    }
}

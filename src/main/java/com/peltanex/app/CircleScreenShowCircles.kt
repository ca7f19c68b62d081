/*
 * Wraps a Model as a no-argument function that calls its circlesScreen method.
 */
package com.peltanex.app

internal class CircleScreenShowCircles(private val receiver: Model) : () -> Unit {
    override fun invoke() {
        receiver.circlesScreen()
    }
}

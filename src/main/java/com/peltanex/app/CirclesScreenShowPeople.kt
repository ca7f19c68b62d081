/*
 * Wraps a Model as a no-argument function; each invocation calls its people method.
 */
package com.peltanex.app

internal class CirclesScreenShowPeople(private val receiver: Model) : () -> Unit {
    override fun invoke() {
        receiver.people()
    }
}

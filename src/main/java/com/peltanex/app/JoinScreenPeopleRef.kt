/*
 * A () -> Unit that forwards each call to the held Model's people method.
 */
package com.peltanex.app

internal class JoinScreenPeopleRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.people()
  }
}

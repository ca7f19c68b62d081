/*
 * Adapts a Model into a () -> Unit that calls people on each invocation.
 */
package com.peltanex.app

internal class InviteScreenPeopleRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.people()
  }
}

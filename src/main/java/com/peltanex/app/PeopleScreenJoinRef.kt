/*
 * A no-argument callback that forwards each invocation to the held Model's join method.
 */
package com.peltanex.app

internal class PeopleScreenJoinRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.join()
  }
}

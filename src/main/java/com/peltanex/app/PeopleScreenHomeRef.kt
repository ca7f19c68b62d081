/*
 * Wraps a Model so that calling this object runs its home method.
 */
package com.peltanex.app

internal class PeopleScreenHomeRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.home()
  }
}

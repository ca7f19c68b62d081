/*
 * Invoking this function object calls circlesScreen on the Model given at construction.
 */
package com.peltanex.app

internal class PeopleScreenCirclesScreenRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.circlesScreen()
  }
}

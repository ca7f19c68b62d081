/*
 * Adapts a Model into a () -> Unit that calls placesScreen when invoked.
 */
package com.peltanex.app

internal class PeopleScreenPlacesScreenRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.placesScreen()
  }
}

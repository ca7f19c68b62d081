/*
 * Holds a Model and, when invoked as a function, calls acceptLink on it.
 */
package com.peltanex.app

internal class JoinScreenAcceptLinkRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.acceptLink()
  }
}

/*
 * Wraps a Model as a no-argument function whose invocation calls checkAcceptances on it.
 */
package com.peltanex.app

internal class InviteScreenCheckAcceptancesRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.checkAcceptances()
  }
}

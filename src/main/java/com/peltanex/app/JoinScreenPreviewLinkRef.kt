/*
 * Lets a Model's previewLink be passed where a no-argument callback is expected.
 */
package com.peltanex.app

internal class JoinScreenPreviewLinkRef(private val receiver: Model) : () -> Unit {
  override operator fun invoke() {
    receiver.previewLink()
  }
}

package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable contents for the map screen.
 */
object ComposableSingletonsMapScreenKt {
    /**
     * The RowScope receiver lets it fill a Button's content slot.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }
}

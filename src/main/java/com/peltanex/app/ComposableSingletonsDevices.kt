/*
 * Holds fixed-text composable lambdas as properties of one object, so each lambda is created once
 * when the object initializes and can be reused by reference. The ones with a RowScope receiver
 * fit row-shaped content slots such as Material3 button content, and the others fit slots that
 * take a plain composable.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable contents (button labels and field labels) for the device screens.
 */
object ComposableSingletonsDevicesKt {
    /**
     * The text color comes from the current MaterialTheme's error color, so it follows whatever
     * color scheme is in effect where the label is drawn.
     */
    internal val confirmRemoveLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Yes, remove", color = MaterialTheme.colorScheme.error)
    }

    internal val removeLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Remove")
    }

    internal val newDeviceRequestLabel: @Composable () -> Unit = {
        Text(text = "Request from the new device")
    }

    internal val newDeviceCodeLabel: @Composable () -> Unit = {
        Text(text = "Code on the new device's screen")
    }

    internal val addToAccountLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Add it to my account")
    }

    internal val doneLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Done")
    }

    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }

    internal val sendItLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Send it")
    }

    internal val mainPhoneAnswerLabel: @Composable () -> Unit = {
        Text(text = "Answer from your main phone")
    }

    internal val mainPhoneCodeLabel: @Composable () -> Unit = {
        Text(text = "Code on your main phone's screen")
    }

    internal val joinAccountLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Join my account")
    }

    /**
     * Shows the same text as backLabel but is a distinct lambda object, so the two compare
     * unequal.
     */
    internal val backLabelSecond: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }
}

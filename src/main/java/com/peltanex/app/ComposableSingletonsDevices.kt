package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable contents (button labels and field labels) used by the device screens.
 */
object ComposableSingletonsDevicesKt {
    /**
     * Each content is held in one val, so callers reuse the same lambda instance. The error colour
     * marks this confirming choice as destructive.
     */
    internal val `lambda$763203719`: @Composable RowScope.() -> Unit = {
        Text(text = "Yes, remove", color = MaterialTheme.colorScheme.error)
    }

    internal val `lambda$2117527440`: @Composable RowScope.() -> Unit = {
        Text(text = "Remove")
    }

    /**
     * Takes no RowScope receiver, unlike the button contents, so it fits slots that expect a plain
     * composable, such as a field label.
     */
    internal val `lambda$680263368`: @Composable () -> Unit = {
        Text(text = "Request from the new device")
    }

    internal val `lambda$-820708353`: @Composable () -> Unit = {
        Text(text = "Code on the new device's screen")
    }

    internal val `lambda$-1747604834`: @Composable RowScope.() -> Unit = {
        Text(text = "Add it to my account")
    }

    internal val `lambda$-616818209`: @Composable RowScope.() -> Unit = {
        Text(text = "Done")
    }

    internal val `lambda$211608601`: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }

    internal val `lambda$1181567316`: @Composable RowScope.() -> Unit = {
        Text(text = "Send it")
    }

    internal val `lambda$1427990303`: @Composable () -> Unit = {
        Text(text = "Answer from your main phone")
    }

    internal val `lambda$1681375382`: @Composable () -> Unit = {
        Text(text = "Code on your main phone's screen")
    }

    internal val `lambda$-1915821707`: @Composable RowScope.() -> Unit = {
        Text(text = "Join my account")
    }

    internal val `lambda$1811211266`: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }
}

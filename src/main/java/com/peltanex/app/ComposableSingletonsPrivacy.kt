/*
 * Holds fixed composable lambdas for the privacy screen, a card body and one-line labels. Each is
 * created once with the object and reused wherever it is passed. None reads state, so each always
 * shows the same text.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * Shared composable content for the privacy screen's paused card and its button labels.
 */
internal object ComposableSingletonsPrivacy {
    /**
     * Stacks a title and an explanation inside 16dp padding. The "paused" test tag lets UI tests
     * find the title, so renaming it breaks those lookups.
     */
    val pausedCard: (@Composable ColumnScope.() -> Unit) =
        { Column(Modifier.padding(16.dp)) { Text("All sharing is paused on this phone", Modifier.testTag("paused"), style = MaterialTheme.typography.titleMedium); Text("Nobody gets your location from it until you resume.", style = MaterialTheme.typography.bodyMedium) } }

    /**
     * From here on each label has a RowScope receiver, which matches the content slot of Material3
     * buttons, so it can be passed there directly.
     */
    val takeBackAgainLabel: (@Composable RowScope.() -> Unit) =
        { Text("Take back check-ins again") }

    val stopLabel: (@Composable RowScope.() -> Unit) =
        { Text("Stop") }

    val resumeSharingLabel: (@Composable RowScope.() -> Unit) =
        { Text("Resume sharing") }

    val confirmResumeLabel: (@Composable RowScope.() -> Unit) =
        { Text("Yes, resume") }

    val notNowLabel: (@Composable RowScope.() -> Unit) =
        { Text("Not now") }

    val stopAllLabel: (@Composable RowScope.() -> Unit) =
        { Text("Stop all sharing now") }

    val changePeopleLabel: (@Composable RowScope.() -> Unit) =
        { Text("Change what people see") }

    val devicesLabel: (@Composable RowScope.() -> Unit) =
        { Text("Your devices") }

    val backLabel: (@Composable RowScope.() -> Unit) =
        { Text("Back") }
}

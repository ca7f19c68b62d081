/*
 * Keeps fixed UI text as composable lambdas in object fields, so each is built once and the same
 * instance is passed on every recomposition. Each lambda only emits one Material 3 Text with a
 * hard-coded English string.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas (labels and button contents) for the People screens.
internal object ComposableSingletonsPeopleKt {
    /**
     * Has no receiver, so it fits any slot typed as a plain composable, unlike the RowScope
     * lambdas below.
     */
    internal val myNameLabel: @Composable () -> Unit = {
        Text("Your name, as others see it")
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, which lay their
     * content out in a row.
     */
    internal val keepNameLabel: @Composable RowScope.() -> Unit = {
        Text("Keep this name")
    }

    internal val inviteLabel: @Composable RowScope.() -> Unit = {
        Text("Invite someone")
    }

    internal val haveLinkLabel: @Composable RowScope.() -> Unit = {
        Text("I have a link")
    }

    internal val circlesLabel: @Composable RowScope.() -> Unit = {
        Text("Your circles")
    }

    internal val placesLabel: @Composable RowScope.() -> Unit = {
        Text("Your places")
    }

    internal val sharePlacesLabel: @Composable RowScope.() -> Unit = {
        Text("Share only these places")
    }

    /**
     * Three fields show "Back", each a separate instance, so editing one leaves the others
     * unchanged.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val sendLinkLabel: @Composable RowScope.() -> Unit = {
        Text("Send the link")
    }

    internal val checkAcceptancesLabel: @Composable RowScope.() -> Unit = {
        Text("Has someone answered?")
    }

    internal val confirmAcceptanceLabel: @Composable RowScope.() -> Unit = {
        Text("They said it matched")
    }

    internal val backLabelSecond: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * Another receiver-less lambda for a plain label slot.
     */
    internal val inviteLinkLabel: @Composable () -> Unit = {
        Text("The invite link")
    }

    internal val previewLinkLabel: @Composable RowScope.() -> Unit = {
        Text("See who it is from")
    }

    internal val acceptLinkLabel: @Composable RowScope.() -> Unit = {
        Text("Answer")
    }

    internal val checkInviterLabel: @Composable RowScope.() -> Unit = {
        Text("Check")
    }

    /**
     * A new label needs its own field with the receiver type its slot expects.
     */
    internal val backLabelThird: @Composable RowScope.() -> Unit = {
        Text("Back")
    }
}

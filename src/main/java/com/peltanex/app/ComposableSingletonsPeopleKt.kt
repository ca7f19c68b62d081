/*
 * Keeps fixed UI text as composable lambdas in object fields, so each is built once and the same
 * instance is passed on every recomposition. Each lambda only emits one Material 3 Text with a
 * hard-coded English string.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas (labels and button contents) used by the People screens.
internal object `ComposableSingletons$PeopleKt` {
    /**
     * Has no receiver, so it fits any slot typed as a plain composable, unlike the RowScope
     * lambdas below.
     */
    internal val `lambda$_234933910`: @Composable () -> Unit = {
        Text("Your name, as others see it")
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, which lay their
     * content out in a row.
     */
    internal val `lambda$470484776`: @Composable RowScope.() -> Unit = {
        Text("Keep this name")
    }

    internal val `lambda$106111780`: @Composable RowScope.() -> Unit = {
        Text("Invite someone")
    }

    internal val `lambda$929154214`: @Composable RowScope.() -> Unit = {
        Text("I have a link")
    }

    internal val `lambda$_597964120`: @Composable RowScope.() -> Unit = {
        Text("Your circles")
    }

    internal val `lambda$1583320415`: @Composable RowScope.() -> Unit = {
        Text("Your places")
    }

    internal val `lambda$_1518502564`: @Composable RowScope.() -> Unit = {
        Text("Share only these places")
    }

    /**
     * Three fields show "Back", each a separate instance, so editing one leaves the others
     * unchanged.
     */
    internal val `lambda$148287053`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    internal val `lambda$1112090145`: @Composable RowScope.() -> Unit = {
        Text("Send the link")
    }

    internal val `lambda$_869804536`: @Composable RowScope.() -> Unit = {
        Text("Has someone answered?")
    }

    internal val `lambda$_1685072429`: @Composable RowScope.() -> Unit = {
        Text("They said it matched")
    }

    internal val `lambda$_518601837`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    /**
     * Another receiver-less lambda for a plain label slot.
     */
    internal val `lambda$_1336683446`: @Composable () -> Unit = {
        Text("The invite link")
    }

    internal val `lambda$334010528`: @Composable RowScope.() -> Unit = {
        Text("See who it is from")
    }

    internal val `lambda$_1198775223`: @Composable RowScope.() -> Unit = {
        Text("Answer")
    }

    internal val `lambda$246835049`: @Composable RowScope.() -> Unit = {
        Text("Check")
    }

    /**
     * A new label needs its own field with the receiver type its slot expects.
     */
    internal val `lambda$1342368402`: @Composable RowScope.() -> Unit = {
        Text("Back")
    }
}

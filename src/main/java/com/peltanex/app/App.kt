/*
 * Draws the app's Compose UI as a state machine driven by Model: App reads model.step and shows
 * exactly one screen, and each screen reads model fields such as busy, problem and caChosen and
 * calls model methods to move on. The model owns navigation, while the composables hold only the
 * text typed into fields and local checkbox state. Page, Title and Problem give every screen the
 * same scrolling layout, heading and error line. Reaching Step.HOME also registers for push
 * through PushHandling, and most action buttons are disabled while model.busy is true, so no
 * second action starts from them meanwhile.
 */
package com.peltanex.app

import android.Manifest
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Internal, so that screens drawn elsewhere in the module can share the same colour.
 */
internal val Violet = Color(0xFF6C4DD8)

@Composable
fun App(model: Model) {
    // LocalContext may be a wrapper rather than the Activity itself. The safe cast below then
    // gives null and push registration is skipped rather than crashing.
    val context = androidx.compose.ui.platform.LocalContext.current
    val activity = context as? Activity

    // Register for push once Home is reached.
    val home = model.step == Step.HOME
    // Keyed on the boolean, not on the step. The effect reruns only when home flips, so going from
    // HOME to PEOPLE and back runs register again, while recompositions that stay on HOME do not.
    LaunchedEffect(home) {
        if (home && activity != null) {
            PushHandling.register(activity)
        }
    }

    // Each Step maps to exactly one screen. When the model changes step, the old screen leaves
    // composition and its remembered field text is dropped.
    when (model.step) {
        // LOADING draws an empty centred column, so nothing shows until the model moves on.
        Step.LOADING -> Centered {}
        Step.WELCOME -> Welcome(model)
        Step.OWN_SERVER -> OwnServer(model)
        Step.RESTORE -> Restore(model)
        Step.ENROL -> EnrolScreen(model)
        Step.DEVICES -> DevicesScreen(model)
        Step.PRIVACY -> PrivacyScreen(model)
        Step.PLACES -> PlacesScreen(model)
        Step.CIRCLES -> CirclesScreen(model)
        Step.CIRCLE -> CircleScreen(model)
        Step.MAP -> MapScreen(model)
        Step.TIMELINE -> TimelineScreen(model)
        Step.TIMELINE_DAY -> TimelineDayScreen(model)
        Step.RECOVERY_CODE -> RecoveryCode(model)
        Step.HOME -> Home(model)
        Step.PEOPLE -> PeopleScreen(model)
        Step.INVITE -> InviteScreen(model)
        Step.JOIN -> JoinScreen(model)
    }
}

@Composable
private fun Centered(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) { content() }
}

@Composable
internal fun Page(content: @Composable () -> Unit) {
    // imePadding comes before verticalScroll so the scrolling area shrinks above the keyboard and
    // a focused field can be scrolled into view. Padding comes after the scroll so the 24 dp
    // margin is part of the scrolled content.
    Column(
        Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) { content() }
}

@Composable
internal fun Title(text: String) {
    // Marked as a heading so accessibility services can jump between screen titles.
    Text(text, style = MaterialTheme.typography.headlineMedium,
        modifier = Modifier.semantics { heading() })
}

@Composable
internal fun Problem(model: Model) {
    // Draws nothing while model.problem is null. The "problem" tag lets UI tests find the error
    // text.
    model.problem?.let {
        Text(it, color = MaterialTheme.colorScheme.error,
            modifier = Modifier.testTag("problem"))
    }
}

@Composable
private fun Welcome(model: Model) {
    Page {
        Spacer(Modifier.height(48.dp))
        Title("Peltanex")
        Text(
            "Share where you are with the people you choose. " +
                "Your location is encrypted on this phone for their " +
                "phones only: the server in between cannot read it.",
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(24.dp))
        OutlinedButton(onClick = {},
            modifier = Modifier.fillMaxWidth()) {
            Text("Use the Peltanex service")
        }
        // Leads to the OWN_SERVER step through the model; this screen keeps no state of its own.
        Button(onClick = model::ownServer,
            modifier = Modifier.fillMaxWidth().testTag("own-server")) {
            Text("Use my admin's server")
        }
        // Only this welcome action depends on busy, so the other buttons stay usable while it
        // runs.
        OutlinedButton(
            onClick = model::enrolScreen,
            enabled = !model.busy,
            modifier = Modifier.fillMaxWidth().testTag("add-this-phone")
        ) { Text("Add this phone to my account") }
        TextButton(onClick = model::restoreScreen,
            modifier = Modifier.fillMaxWidth().testTag("restore")) {
            Text("I had Peltanex before: bring my account back")
        }
        Problem(model)
    }
}

@Composable
private fun OwnServer(model: Model) {
    // Starts with the scheme typed so the user only adds the host. remember keeps the text across
    // recompositions but not after this step leaves composition.
    var address by remember { mutableStateOf("https://") }
    var code by remember { mutableStateOf("") }
    // The system file picker, for servers that use their own certificate
    // authority.
    val picker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { model.chooseCa(it) } }
    Page {
        Title("Your own server")
        Text("The address of your Peltanex home server, as its admin set it up.",
            style = MaterialTheme.typography.bodyMedium)
        OutlinedTextField(address, { address = it.trim() },
            singleLine = true, label = { Text("https://...") },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false,
                keyboardType = KeyboardType.Uri),
            modifier = Modifier.fillMaxWidth().testTag("server-address"))
        // PasswordVisualTransformation only masks what is shown; the state still holds the plain
        // code.
        OutlinedTextField(code, { code = it.trim() },
            singleLine = true, label = { Text("Registration code (if any)") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false,
                keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth().testTag("registration-code"))
        Text(
            "Only if your server uses a certificate from its own authority: " +
                "choose that authority's certificate file. Certificates " +
                "installed in this phone's settings are not used.",
            style = MaterialTheme.typography.bodySmall
        )
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(
                onClick = { picker.launch("*/*") },
                enabled = !model.busy,
                modifier = Modifier.testTag("choose-ca")
            ) { Text(if (model.caChosen) "Choose another file" else "Choose certificate file") }
            if (model.caChosen) {
                Text("Certificate chosen",
                    modifier = Modifier.testTag("ca-chosen"))
            }
        }
        Problem(model)
        // The spinner and message appear only while the model reports busy, and every button on
        // this screen is disabled during that time.
        if (model.busy) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                CircularProgressIndicator()
                Text("Making your account and your recovery code\u2026")
            }
        }
        Button(
            onClick = { model.createAccount(address, code.ifEmpty { null }) },
            enabled = !model.busy && address.startsWith("https://")
                && address.length > "https://".length,
            modifier = Modifier.fillMaxWidth().testTag("create-account")
        ) { Text("Create my account") }
        TextButton(onClick = model::back, enabled = !model.busy) {
            Text("Back")
        }
    }
}

@Composable
private fun Restore(model: Model) {
    // Same starting text and lifetime as on the own-server screen. Restore keeps its own fields,
    // so nothing typed there carries over.
    var address by remember { mutableStateOf("https://") }
    var code by remember { mutableStateOf("") }
    val picker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { model.chooseCa(it) } }
    Page {
        Title("Bring your account back")
        Text(
            "With the recovery code you wrote down. Your old phone, and any " +
                "other device of yours, will be signed out. Your contacts are " +
                "not brought back: you invite them again.",
            style = MaterialTheme.typography.bodyMedium
        )
        OutlinedTextField(address, { address = it.trim() },
            singleLine = true, label = { Text("https://...") },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false,
                keyboardType = KeyboardType.Uri),
            modifier = Modifier.fillMaxWidth().testTag("restore-address"))
        // Unlike the address, the recovery code is not trimmed: it reaches restoreAccount exactly
        // as typed, spaces included. A monospace font keeps look-alike characters apart while it
        // is shown.
        OutlinedTextField(code, { code = it },
            label = { Text("Recovery code") },
            textStyle = LocalTextStyle.current.copy(
                fontFamily = FontFamily.Monospace),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false,
                keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth().testTag("restore-code"))
        Text(
            "Only if your server uses a certificate from its own authority: " +
                "choose that authority's certificate file.",
            style = MaterialTheme.typography.bodySmall
        )
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(
                onClick = { picker.launch("*/*") },
                enabled = !model.busy,
                modifier = Modifier.testTag("restore-choose-ca")
            ) { Text(if (model.caChosen) "Choose another file" else "Choose certificate file") }
            // No test tag here, unlike the own-server screen's "ca-chosen" text.
            if (model.caChosen) Text("Certificate chosen")
        }
        Problem(model)
        if (model.busy) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                CircularProgressIndicator()
                Text("Opening your account and making a new recovery code\u2026")
            }
        }
        // Also needs a code with at least one non-whitespace character. "   " keeps the button
        // disabled even with a valid address.
        Button(
            onClick = { model.restoreAccount(address, code) },
            enabled = !model.busy
                && address.startsWith("https://")
                && address.length > "https://".length
                && code.isNotBlank(),
            modifier = Modifier.fillMaxWidth().testTag("restore-account")
        ) { Text("Bring my account back") }
        TextButton(onClick = model::back, enabled = !model.busy,
            modifier = Modifier.testTag("restore-back")) { Text("Back") }
    }
}

@Composable
private fun RecoveryCode(model: Model) {
    // Local to this screen, so leaving and coming back shows the box unticked again.
    var checked by remember { mutableStateOf(false) }
    Page {
        Title("Your recovery code")
        Text(
            "If you lose this phone, this code brings your account back. " +
                "Write it down and keep it somewhere safe. Anyone who has it " +
                "can take your account. It is shown only now.",
            style = MaterialTheme.typography.bodyLarge
        )
        Card(Modifier.fillMaxWidth()) {
            // While model.code is null, an empty card is drawn and Continue stays disabled.
            Text(
                model.code ?: "",
                style = MaterialTheme.typography.titleLarge,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.padding(20.dp).testTag("recovery-code")
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked, { checked = it },
                modifier = Modifier.testTag("code-kept"))
            Text("I have written it down")
        }
        // All three conditions must hold: the box ticked, a code present and the model idle.
        Button(
            onClick = model::codeKept,
            enabled = checked && model.code != null && !model.busy,
            modifier = Modifier.fillMaxWidth().testTag("continue")
        ) { Text("Continue") }
    }
}

@Composable
private fun Home(model: Model) {
    // Read on every recomposition of Home. With no device, each field below falls back to "?".
    val status = Account.device?.status()
    val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts
            .RequestMultiplePermissions()
    ) { model.setLocation(true) }
    Page {
        Title("Peltanex")
        model.restoredNote?.let {
            Text(it, style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.testTag("restored"))
        }
        if (model.paused) {
            Text("All sharing is paused (Privacy).",
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.testTag("home-paused"))
        }
        Card(Modifier.fillMaxWidth()) {
            Row(
                Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("Share my location",
                        style = MaterialTheme.typography.titleMedium)
                    Text(
                        when {
                            // Order matters: the off case is checked first, so coarseOnly text
                            // shows only while sharing is on.
                            !model.locationOn -> "Off: nobody gets your location."
                            model.coarseOnly ->
                                "On, but Android allows only your approximate " +
                                    "location: everyone gets an area, also those you share where you are with."
                            else -> "On: the people you chose see what you allowed them."
                        },
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Switch(
                    checked = model.locationOn,
                    modifier = Modifier.testTag("share-location"),
                    onCheckedChange = { on ->
                        if (on) {
                            // Fine and coarse are requested together so Android can offer the user
                            // a choice between precise and approximate location. Turning the
                            // switch off skips the dialog and goes straight to the model.
                            val perms = buildList {
                                add(Manifest.permission.ACCESS_FINE_LOCATION)
                                add(Manifest.permission.ACCESS_COARSE_LOCATION)
                                // POST_NOTIFICATIONS is a runtime permission only from API 33, so
                                // it is asked for only there.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                                    add(Manifest.permission.POST_NOTIFICATIONS)
                                }
                            }
                            launcher.launch(perms.toTypedArray())
                        } else {
                            model.setLocation(false)
                        }
                    }
                )
            }
            // The Play row is drawn only when the model reports Play services, so choosePlay is
            // never reachable otherwise.
            if (model.playAvailable) {
                Row(
                    Modifier.padding(horizontal = 16.dp).padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("Use Google Play's location service", style = MaterialTheme.typography.bodyMedium)
                        Text(
                            "Usually fresher and lighter on the battery. Google's location service then works out your position, and a library of Google's runs inside this app. On most phones with Google services, Android's own location service is Google's too: switching this off changes how the app asks, not whether Google is involved.",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Switch(
                        checked = model.usePlay,
                        onCheckedChange = model::choosePlay,
                        modifier = Modifier.testTag("use-play")
                    )
                }
            }
        }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("Your account", style = MaterialTheme.typography.titleMedium)
                Text("Server: ${status?.home ?: "?"}",
                    style = MaterialTheme.typography.bodyMedium)
                // take(8) shows at most the first 8 characters of each id. A 36-character id shows
                // 8, and a shorter id is shown whole.
                Text(
                    "Account ${status?.userId?.take(8) ?: "?"} " +
                        "\u00b7 this phone ${status?.deviceId?.take(8) ?: "?"}",
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.testTag("home-account")
                )
            }
        }
        // Stays visible on every visit to Home until the model marks the code as seen. newCode
        // is the way back to a fresh code.
        if (!model.codeSeen) {
            // Shown until the recovery code has been confirmed.
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        "Your recovery code was not confirmed. " +
                            "Make a new one and write it down."
                    )
                    Button(
                        onClick = model::newCode,
                        enabled = !model.busy,
                        modifier = Modifier.testTag("new-code")
                    ) { Text("Make a new recovery code") }
                }
            }
        }
        // Copied to a local once so every branch of the when tests the same value. null means the
        // count is not known, 0 means none, and 3 reads "3 people share with you."
        val shared = model.shared
        Text(
            when {
                shared == null -> "Nobody shares with you yet, as far as this phone knows."
                shared == 0 -> "Nobody shares with you yet."
                else -> "$shared people share with you."
            },
            modifier = Modifier.testTag("shared-count")
        )
        IncomingList(model)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top) {
            Button(onClick = model::mapScreen, enabled = !model.busy,
                modifier = Modifier.testTag("open-map")) { Text("Map") }
            Button(onClick = model::people, enabled = !model.busy,
                modifier = Modifier.testTag("people")) { Text("People") }
            OutlinedButton(onClick = model::openPrivacy, enabled = !model.busy,
                modifier = Modifier.testTag("privacy")) { Text("Privacy") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top) {
            OutlinedButton(onClick = model::devicesScreen, enabled = !model.busy,
                modifier = Modifier.testTag("devices")) { Text("Your phones") }
            OutlinedButton(onClick = model::timelineScreen, enabled = !model.busy,
                modifier = Modifier.testTag("timeline")) { Text("Where you were") }
            OutlinedButton(onClick = model::check, enabled = !model.busy,
                modifier = Modifier.testTag("check")) { Text("Check my server") }
        }
        // Errors show at the bottom of Home, below all the navigation buttons.
        Problem(model)
    }
}

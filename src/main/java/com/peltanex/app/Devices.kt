/*
 * Draws the two screens that link devices to one account: the device list with its add flow on the
 * main device, and the join flow on a new device. Both screens read state from Model and send
 * every action to it, while the typed text and the pending removal live in remembered state local
 * to each screen. On the main device the user pastes a request and its code, calls addDevice, and
 * once model.added is set the form gives way to Answer until addedDone. On the new device enrolAsk
 * is shown for the main device to read, and the answer and code typed back go to enrolFinish.
 */
package com.peltanex.app

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.peltanex.core.Handover
import java.text.DateFormat
import java.util.Date

/**
 * Lists the account's devices. On the main device it also offers removal and the add form. Removal
 * takes two taps on the same row.
 */
@Composable
fun DevicesScreen(model: Model) {
    var requestText by remember { mutableStateOf("") }
    var requestCode by remember { mutableStateOf("") }
    // Null means no removal is waiting. Only one device can wait at a time, because tapping Remove
    // on another row replaces the id.
    var removingId by remember { mutableStateOf<String?>(null) }
    // A null device or a null status counts as not primary, and that hides every editing control
    // below.
    val primary = Account.device?.status()?.primary == true

    Page {
        Title("Your devices")
        for (device in model.devices) {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // Example: "tablet" becomes "Tablet". An empty kind stays empty.
                        val kind = device.kind.replaceFirstChar { it.uppercase() }
                        // This device is checked first, so a device that is both this one and the
                        // main one shows only " (this one)".
                        val tag = when {
                            device.thisDevice -> " (this one)"
                            device.primary -> " (main)"
                            else -> ""
                        }
                        Text("$kind$tag", Modifier.testTag("device-${device.deviceId.take(8)}"),
                            style = MaterialTheme.typography.titleMedium)
                        // addedAt is in seconds and Date wants milliseconds, so 1000 seconds
                        // becomes 1000000 ms. It is formatted in the default locale's date style.
                        val added = DateFormat.getDateInstance().format(Date((device.addedAt * 1000uL).toLong()))
                        Text("Added $added", style = MaterialTheme.typography.bodySmall)
                    }
                    // Only the main device changes the membership, and it does not
                    // remove itself from here.
                    if (primary && !device.thisDevice) {
                        // The first tap sets removingId, which swaps in this confirming button.
                        // The confirm asks the model to remove and then clears the pending id.
                        if (removingId == device.deviceId) {
                            TextButton(
                                { model.removeDevice(device.deviceId); removingId = null },
                                Modifier.testTag("confirm-remove-${device.deviceId.take(8)}"),
                                enabled = !model.busy,
                            ) { Text("Remove") }
                        } else {
                            // This first button stays enabled even while busy, since it only marks
                            // the choice.
                            TextButton({ removingId = device.deviceId },
                                Modifier.testTag("remove-${device.deviceId.take(8)}")) {
                                Text("Remove")
                            }
                        }
                    }
                }
            }
        }

        // A device that is not the main one gets only this note.
        if (!primary) {
            Text("Devices are added and removed on your main phone.",
                style = MaterialTheme.typography.bodyMedium)
        }

        // Read once into a local so the null checks and the Answer call below see the same value.
        val added = model.added
        // The form shows only until an answer exists. After that the answer takes its place.
        if (primary && added == null) {
            Text("Add a phone or tablet", style = MaterialTheme.typography.titleMedium)
            Text(
                "On the new device, choose \"Add this phone to my account\". Paste the " +
                "request it gives you here, and type the code it shows on its screen.",
                style = MaterialTheme.typography.bodyMedium)
            // Each change is trimmed, so spaces or line breaks at the ends of a paste never reach
            // the model.
            OutlinedTextField(
                requestText, { requestText = it.trim() },
                Modifier.fillMaxWidth().testTag("device-request"),
                label = { Text("Request") },
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false),
                maxLines = 3,
            )
            // Read out what is being added before the answer is made.
            model.requestKind(requestText)?.let {
                // Nothing is shown while requestKind returns null for the current text.
                Text("A $it asks to join.", Modifier.testTag("request-kind"))
            }
            // Typing is upper-cased and cut to 19 characters, which leaves room for three other
            // characters beside the 16 letters or digits.
            OutlinedTextField(
                requestCode, { requestCode = it.uppercase().take(19) },
                Modifier.fillMaxWidth().testTag("device-request-code"),
                textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                label = { Text("Code") },
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Ascii),
                singleLine = true,
            )
            // Only letters and digits are counted, so separators and spaces do not matter. For
            // example, "ABCD-EFGH-IJKL-MNOP" counts 16 and enables the button.
            val typed = requestCode.count { it.isLetterOrDigit() }
            Button(
                { model.addDevice(requestText, requestCode) },
                Modifier.fillMaxWidth().testTag("add-device"),
                enabled = !model.busy && requestText.isNotBlank() && typed == 16,
            ) {
                Text("Create the answer")
            }
        }
        // The fields are cleared before addedDone, so the form comes back empty once added turns
        // null.
        if (added != null) {
            Answer("Give this to the new device, and read it this code:",
                added, "device-response", "device-response-code")
            Button({
                requestText = ""
                requestCode = ""
                model.addedDone()
            }, Modifier.testTag("added-done")) { Text("Done") }
        }

        // Problem and the last Done appear in both branches. Leaving is blocked while the model is
        // busy.
        Problem(model)
        TextButton({ model.home() }, enabled = !model.busy) { Text("Done") }
    }
}

/** Shows a handover's code and text, with a way to share the text. */
@Composable
private fun Answer(title: String, handover: Handover, textTag: String, codeTag: String) {
    // The context is read during composition, because the click handler below cannot read a
    // composition local.
    val context = LocalContext.current

    Text(title, style = MaterialTheme.typography.bodyMedium)
    // The code is what the people are told to compare.
    Card(Modifier.fillMaxWidth()) {
        Text(handover.code, Modifier.padding(16.dp).testTag(codeTag),
            style = MaterialTheme.typography.headlineSmall, fontFamily = FontFamily.Monospace)
    }
    // The text is cut to two lines here. The share button sends it in full.
    Text(handover.text, Modifier.testTag(textTag), maxLines = 2, style = MaterialTheme.typography.bodySmall)
    // Hands the text over by the share sheet.
    OutlinedButton({
        // The chooser offers any app that accepts plain text.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, handover.text)
        context.startActivity(Intent.createChooser(intent, "Send it to the other device"))
    }) { Text("Send it") }
}

/**
 * The join flow on a new device. It shows this phone's request, takes the answer and its code
 * back, optionally takes a certificate file, and then calls enrolFinish.
 */
@Composable
fun EnrolScreen(model: Model) {
    var responseText by remember { mutableStateOf("") }
    var responseCode by remember { mutableStateOf("") }
    // The picker gives a content uri, or null when it is cancelled. Only a chosen uri reaches
    // model.chooseCa.
    val chooseCa = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(model::chooseCa)
    }

    Page {
        Title("Add this phone to your account")
        Text(
            "On your main phone, open Peltanex, then \"Your devices\". Give it the request " +
            "below and read it the code. It gives you an answer and a code back.",
            style = MaterialTheme.typography.bodyMedium)

        // Nothing is shown until enrolAsk is set.
        model.enrolAsk?.let {
            Answer("This phone's request, and its code:", it, "my-request", "my-request-code")
        }

        // Trimmed on each change, as on the devices screen.
        OutlinedTextField(
            responseText, { responseText = it.trim() },
            Modifier.fillMaxWidth().testTag("their-response"),
            label = { Text("Answer") },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false),
            maxLines = 3,
        )
        // Upper-cased and held to 19 characters, like the request code.
        OutlinedTextField(
            responseCode, { responseCode = it.uppercase().take(19) },
            Modifier.fillMaxWidth().testTag("their-response-code"),
            textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
            label = { Text("Code") },
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Ascii),
            singleLine = true,
        )

        // For a server that signs with its own certificate rather than a public one.
        Text("Only if your server uses a certificate from its own authority: choose that " +
            "authority's certificate file.",
            style = MaterialTheme.typography.bodySmall)
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Any MIME type can be picked. The label changes once model.caChosen is true.
            OutlinedButton({ chooseCa.launch("*/*") }, Modifier.testTag("enrol-choose-ca"),
                enabled = !model.busy) {
                Text(if (model.caChosen) "Choose another file" else "Choose certificate file")
            }
            if (model.caChosen) Text("Certificate chosen")
        }

        Problem(model)
        // The same rule as add-device: not busy, a non-blank answer, and exactly 16 letters or
        // digits. A certificate is not required.
        Button({ model.enrolFinish(responseText, responseCode) },
            Modifier.fillMaxWidth().testTag("join-account"),
            enabled = !model.busy && responseText.isNotBlank() &&
                responseCode.count { it.isLetterOrDigit() } == 16) {
            Text("Finish")
        }
        // Going back is disabled while the model is busy.
        TextButton({ model.back() }, Modifier.testTag("enrol-back"), enabled = !model.busy) {
            Text("Go back")
        }
    }
}

/*
 * Draws the people screens: the list of contacts and what each one sees, the invite just made, and
 * answering someone else's invite. Every screen reads model fields (contacts, sharing, places,
 * invite, acceptances, preview, inviter, link) and calls model methods. The composables keep only
 * typed text and the chip or checkbox picks of a contact card. Answering an invite moves through
 * stages decided by model state: the link field shows while inviter is null, Answer appears once a
 * preview exists, and the code check appears once inviter is set. Most buttons are disabled while
 * model.busy is true.
 */
package com.peltanex.app

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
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
import com.peltanex.core.Contact
import java.text.DateFormat
import java.util.Date

/** Your name, your contacts and what each of them sees, and the ways to add more. */
@Composable
fun PeopleScreen(model: Model) {
    // Starts from the name people() loaded before this step was shown.
    var name by remember { mutableStateOf(model.myName) }
    Page {
        Title("People")
        // The notice line takes no space at all while model.notice is null.
        model.notice?.let { Text(it, Modifier.testTag("notice")) }
        // Each change is cut to 64 characters, so pasting 80 keeps the first 64. The text is not
        // trimmed, and since the remember has no key, a later change to model.myName does not
        // reach this field while the screen stays shown.
        OutlinedTextField(
            name, { name = it.take(64) },
            Modifier.fillMaxWidth().testTag("my-name"),
            label = { Text("Your name, as others see it") },
            singleLine = true,
        )
        // Enabled only on the typed name: "   " keeps it off. The invite button below tests
        // model.myName instead, so a name typed but not yet kept does not enable inviting.
        Button(
            { model.setName(name) },
            Modifier.testTag("keep-name"),
            enabled = !model.busy && name.isNotBlank(),
        ) { Text("Keep this name") }

        Text("Your contacts", style = MaterialTheme.typography.titleMedium)
        // With an empty list only this line shows, and the loop below draws no cards.
        if (model.contacts.isEmpty()) Text("No contacts yet.")
        for (c in model.contacts) ContactCard(model, c)

        // An invite carries your name, so it needs one first.
        Button(
            { model.startInvite() },
            Modifier.fillMaxWidth().testTag("invite"),
            enabled = !model.busy && model.myName.isNotBlank(),
        ) { Text("Invite someone") }
        // The onClick here is an object built from the model and passed as the button's click
        // handler, like the other navigation buttons on these screens.
        OutlinedButton(PeopleScreenJoinRef(model), Modifier.fillMaxWidth().testTag("have-link"),
            enabled = !model.busy) { Text("I have a link") }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(PeopleScreenCirclesScreenRef(model), Modifier.testTag("circles"),
                enabled = !model.busy) { Text("Your circles") }
            OutlinedButton(PeopleScreenPlacesScreenRef(model), Modifier.testTag("places"),
                enabled = !model.busy) { Text("Your places") }
        }
        Problem(model)
        TextButton(PeopleScreenHomeRef(model), Modifier.testTag("people-back"),
            enabled = !model.busy) { Text("Back") }
    }
}

/** One contact with the choice of what they see. */
@Composable
private fun ContactCard(model: Model, c: Contact) {
    // The short id goes into every test tag of this card, e.g. "share-<id>-precise" for a chip.
    val id = c.userId.take(8)
    // No entry means nothing is shared; otherwise placesOnly wins over approximate.
    val s = model.sharing.firstOrNull { it.userId == c.userId }
    val current = when {
        s == null -> Share.NOTHING
        s.placesOnly -> Share.PLACES
        s.approximate -> Share.APPROXIMATE
        else -> Share.PRECISE
    }
    // Choosing PLACES only opens the place list here; the share is made by its button.
    var choice by remember(c.userId, current) { mutableStateOf(current) }
    // choice is keyed on current, so when model.sharing changes, the chips follow the new share.
    // chosen is keyed only on the contact, so it starts empty each time the card is composed, even
    // when that contact already gets some places.
    var chosen by remember(c.userId) { mutableStateOf(setOf<String>()) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(c.name.ifBlank { "Someone" }, Modifier.testTag("contact-$id"),
                style = MaterialTheme.typography.titleMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((option, label) in listOf(
                    Share.PRECISE to "Where I am",
                    Share.APPROXIMATE to "Area (2 km)",
                    Share.PLACES to "Only places",
                    Share.NOTHING to "Nothing",
                )) {
                    // The selected chip is the local choice, which can differ from current while
                    // PLACES is picked but not yet shared.
                    FilterChip(
                        choice == option,
                        {
                            choice = option
                            // Tapping the chip that already matches current makes no call.
                            // Example: with APPROXIMATE current, tapping PRECISE calls share(id,
                            // PRECISE), while tapping APPROXIMATE again, or after PLACES, only
                            // changes the local choice.
                            if (option != Share.PLACES && option != current) model.share(c.userId, option)
                        },
                        label = { Text(label) },
                        modifier = Modifier.testTag("share-$id-${option.name.lowercase()}"),
                        enabled = !model.busy,
                    )
                }
            }
            // The place list also shows when the current share is already PLACES, but its boxes
            // start unticked.
            if (choice == Share.PLACES) {
                if (model.places.isEmpty()) Text("No places yet.", style = MaterialTheme.typography.bodySmall)
                for (p in model.places) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // chosen is a set, so ticking adds a place id at most once and unticking
                        // removes it.
                        Checkbox(
                            p.placeId in chosen,
                            { chosen = if (it) chosen + p.placeId else chosen - p.placeId },
                            Modifier.testTag("share-$id-place-${p.placeId.take(8)}"),
                        )
                        Text(p.name)
                    }
                }
                // Needs at least one ticked place, and the set is passed on as a list.
                Button(
                    { model.sharePlaces(c.userId, chosen.toList()) },
                    Modifier.testTag("share-places-$id"),
                    enabled = !model.busy && chosen.isNotEmpty(),
                ) { Text("Share only these places") }
            }
        }
    }
}

/** The invite just made: its link to send, and the answers to it. */
@Composable
fun InviteScreen(model: Model) {
    val context = LocalContext.current
    val invite = model.invite
    Page {
        Title("Invite someone")
        // When no invite is open, only this line shows here; the answers below are still listed.
        if (invite == null) {
            Text("No invite is open.")
        } else {
            Text(
                "Send them this link. Once they have answered, compare codes with them: " +
                    "theirs must be the one shown here.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(invite.link, Modifier.testTag("invite-link"), style = MaterialTheme.typography.bodySmall)
            // expiresAt is in seconds.
            Text("Valid until " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(Date(invite.expiresAt.toLong() * 1000)),
                Modifier.testTag("invite-expires"), style = MaterialTheme.typography.bodySmall)
            // This button does not depend on busy. It hands the link to the system share sheet as
            // plain text, and the user picks the app in the chooser.
            OutlinedButton({
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, invite.link)
                context.startActivity(Intent.createChooser(intent, "Send the invite link"))
            }, Modifier.testTag("send-link")) { Text("Send the link") }
            Button(InviteScreenCheckAcceptancesRef(model), Modifier.testTag("check-acceptances"),
                enabled = !model.busy) { Text("Has someone answered?") }
        }
        // The answers are drawn outside the invite check, so they show even when model.invite is
        // null.
        for (a in model.acceptances) {
            val id = a.userId.take(8)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(a.name.ifBlank { "Someone" }, Modifier.testTag("acceptance-$id"),
                        style = MaterialTheme.typography.titleMedium)
                    // The code is drawn large and in monospace so it can be read aloud and
                    // compared. Confirming is up to the user after they compare it by voice.
                    Text(a.code, Modifier.testTag("acceptance-code-$id"),
                        style = MaterialTheme.typography.headlineSmall, fontFamily = FontFamily.Monospace)
                    Button(
                        { model.confirmAcceptance(a.userId) },
                        Modifier.testTag("confirm-acceptance-$id"),
                        enabled = !model.busy,
                    ) { Text("They said it matched") }
                }
            }
        }
        Problem(model)
        TextButton(InviteScreenPeopleRef(model), Modifier.testTag("invite-back"),
            enabled = !model.busy) { Text("Back") }
    }
}

/** Answering someone's invite link, then checking their code. */
@Composable
fun JoinScreen(model: Model) {
    // Only the code typed back is local. The link is held in model.link, so it outlasts this
    // screen, while typed is lost when the step leaves composition.
    var typed by remember { mutableStateOf("") }
    val preview = model.preview
    val inviter = model.inviter
    Page {
        Title("Answer an invite")
        if (inviter == null) {
            // Every edit is trimmed and written straight into the model, with no local copy.
            OutlinedTextField(
                model.link, { model.link = it.trim() },
                Modifier.fillMaxWidth().testTag("join-link"),
                label = { Text("The invite link") },
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
                maxLines = 3,
            )
            OutlinedButton(JoinScreenPreviewLinkRef(model), Modifier.testTag("preview-link"),
                enabled = !model.busy && model.link.isNotBlank()) { Text("See who it is from") }
        }
        // The preview card stays visible after answering, while the code check is shown below it.
        preview?.let { p ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("From ${p.inviter.name.ifBlank { "someone" }}", Modifier.testTag("preview-from"),
                        style = MaterialTheme.typography.titleMedium)
                    p.circleName?.let {
                        // The member count is appended only when known, e.g. "To join Family, 4
                        // members". Without circleName the whole line is absent.
                        Text("To join $it" + (p.circleMembers?.let { n -> ", $n members" } ?: ""),
                            Modifier.testTag("preview-circle"))
                    }
                }
            }
        }
        // Answering comes after seeing who the link is from.
        if (preview != null && inviter == null) {
            // Hidden until a preview exists and while no inviter is set, so answering always
            // follows a preview.
            Button(JoinScreenAcceptLinkRef(model), Modifier.testTag("accept-link"),
                enabled = !model.busy && model.link.isNotBlank()) { Text("Answer") }
        }
        if (inviter != null) {
            Text("Read ${inviter.name.ifBlank { "them" }} this code, and type the code they read you.",
                style = MaterialTheme.typography.bodyMedium)
            Card(Modifier.fillMaxWidth()) {
                // A null code draws an empty card rather than hiding it.
                Text(inviter.code ?: "", Modifier.padding(16.dp).testTag("answer-code"),
                    style = MaterialTheme.typography.headlineSmall, fontFamily = FontFamily.Monospace)
            }
            // Trimmed on each change, so spaces typed around the code are dropped.
            OutlinedTextField(
                typed, { typed = it.trim() },
                Modifier.fillMaxWidth().testTag("inviter-code"),
                label = { Text("Their code") },
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Ascii),
                singleLine = true,
            )
            // Sends the trimmed code to the model, where the comparison with the inviter's code is
            // made. A blank entry keeps the button off.
            Button({ model.confirmInviter(typed) }, Modifier.testTag("check-inviter"),
                enabled = !model.busy && typed.isNotBlank()) { Text("Check") }
        }
        Problem(model)
        TextButton(JoinScreenPeopleRef(model), Modifier.testTag("join-back"),
            enabled = !model.busy) { Text("Back") }
    }
}

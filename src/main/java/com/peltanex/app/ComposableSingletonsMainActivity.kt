/*
 * Holds fixed Compose UI pieces as top-level lambda values, each built once and shared, so callers
 * pass the same instance on every recomposition; RowScope receivers fit Row-shaped slots such as
 * Material3 button content, plain ones fit slots like a text field label.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Has no receiver and passes no progress value, so the spinner is indeterminate.
 */
internal val progressIndicatorLambda: @Composable () -> Unit = { CircularProgressIndicator() }

internal val peltanexHostingLabel: @Composable RowScope.() -> Unit = { Text("Peltanex hosting (not open yet)") }

internal val useOwnServerLabel: @Composable RowScope.() -> Unit = { Text("Use my own server") }

internal val addPhoneLabel: @Composable RowScope.() -> Unit = { Text("Add this phone to my account") }

internal val lostPhoneLabel: @Composable RowScope.() -> Unit = { Text("I lost my phone: bring my account back") }

internal val serverAddressTitle: @Composable () -> Unit = { Text("Server address") }

internal val registrationCodeLabel: @Composable () -> Unit = { Text("Registration code (if the server asks for one)") }

internal val makeAccountLabel: @Composable RowScope.() -> Unit = { Text("Make my account") }

/**
 * Shows the same text as backLabelSecond but is a separate value, so editing one leaves the other
 * unchanged.
 */
internal val backLabel: @Composable RowScope.() -> Unit = { Text("Back") }

/**
 * Repeats serverAddressTitle's text as a separate value.
 */
internal val serverAddressLabel: @Composable () -> Unit = { Text("Server address") }

internal val recoveryCodeLabel: @Composable () -> Unit = { Text("Recovery code") }

internal val bringAccountBackLabel: @Composable RowScope.() -> Unit = { Text("Bring my account back") }

internal val backLabelSecond: @Composable RowScope.() -> Unit = { Text("Back") }

internal val continueLabel: @Composable RowScope.() -> Unit = { Text("Continue") }

internal val newRecoveryCodeLabel: @Composable RowScope.() -> Unit = { Text("Make a new recovery code") }

internal val mapLabel: @Composable RowScope.() -> Unit = { Text("Map") }

internal val peopleLabel: @Composable RowScope.() -> Unit = { Text("People") }

internal val privacyLabel: @Composable RowScope.() -> Unit = { Text("Privacy") }

internal val devicesLabel: @Composable RowScope.() -> Unit = { Text("Devices") }

internal val timelineLabel: @Composable RowScope.() -> Unit = { Text("Timeline") }

/**
 * Only draws text; any action comes from the slot that hosts it.
 */
internal val checkNowLabel: @Composable RowScope.() -> Unit = { Text("Check now") }

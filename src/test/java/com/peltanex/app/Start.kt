package com.peltanex.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.keystore.AndroidKeyStoreProvider

/**
 * Starts the app as Android does, under Robolectric: MainActivity with the Keystore stand-in and
 * the native stand-in (jna.library.path). Prints what the first screen shows and writes a PNG of
 * it beside the build's native directory. Not a test: `mvn -B -ntp -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule(order = 0)
    val keystore = object : ExternalResource() {
        override fun before() = AndroidKeyStoreProvider.install()
    }

    @get:Rule(order = 1)
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        fun texts() = app.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        app.waitUntil(10_000) { texts().isNotEmpty() }
        texts().forEach(::println)
        val png = File(System.getProperty("jna.library.path")).resolveSibling("start.png")
        png.outputStream().use {
            app.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screen: ${png.canonicalPath}")
    }
}

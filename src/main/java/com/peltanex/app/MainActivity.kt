package com.peltanex.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider

class MainActivity : ComponentActivity() {

    /** A new intent while running may ask for the privacy screen. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The model is assigned in onCreate, so it is null only if this runs before that.
        if (intent.getStringExtra(OPEN) == OPEN_PRIVACY) model?.openPrivacy()
    }

    /** Refresh the location whenever the screen comes back. */
    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so the first start refreshes too.
        model?.refreshLocation()
    }

    private var model: Model? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and the app-switcher thumbnail.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)

        // The provider hands back the same Model after recreation, so its state survives rotation.
        val model = ViewModelProvider(this)[Model::class.java]
        this.model = model
        // A fresh start may ask for the privacy screen.
        if (savedInstanceState == null && intent?.getStringExtra(OPEN) == OPEN_PRIVACY) model.openPrivacy()

        setContent {
            MaterialTheme(colorScheme = lightColorScheme(primary = Violet)) {
                Surface(Modifier.fillMaxSize()) { App(model) }
            }
        }
    }

    companion object {
        const val OPEN = "open"
        const val OPEN_PRIVACY = "privacy"
    }
}

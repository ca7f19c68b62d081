/*
 * Holds four Compose lambdas that draw the Places screen's text labels. Each one is built once as
 * a singleton, so every composition gets the same instance instead of a new lambda. Three take a
 * RowScope receiver and one takes none.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Cached composable lambdas for the Places screen.
 */
internal object ComposableSingletons {
    /**
     * Callers read these labels as ComposableSingletons.Places.<name>.
     */
    object Places {
        /**
         * The first argument is the key, which differs for each lambda.
         */
        internal val backLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
            -57399661,
            false,
            @Composable fun RowScope.() {
                Text("Back")
            }
        ) as @Composable RowScope.() -> Unit
        internal val saveHereLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
            510534662,
            false,
            @Composable fun RowScope.() {
                Text("Save where I am now")
            }
        ) as @Composable RowScope.() -> Unit
        /**
         * Unlike the other three, this lambda has no RowScope receiver, so it fits a plain
         * composable slot.
         */
        internal val placeNameLabel: @Composable () -> Unit = composableLambdaInstance(
            -440620624,
            false,
            @Composable fun() {
                Text("Its name (Home, Work, School)")
            }
        ) as @Composable () -> Unit
        /**
         * The text is fixed and reads no state, so the same instance can be reused.
         */
        internal val removeLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
            1916894731,
            false,
            @Composable fun RowScope.() {
                Text("Remove")
            }
        ) as @Composable RowScope.() -> Unit
    }
}

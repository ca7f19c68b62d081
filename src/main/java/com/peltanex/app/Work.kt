package com.peltanex.app

import com.peltanex.core.PeltanexException
import java.util.concurrent.CancellationException

/**
 * Run a suspend action, clearing the busy flag when it ends. On failure the [refused] string shows
 * when the core refuses and one is given; otherwise the error is explained, and a loading screen
 * falls back to the welcome step.
 */
internal suspend fun Model.work(block: suspend () -> Unit, refused: String? = null) {
    try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so cancellation ends the coroutine instead of showing as a problem.
        throw e
    } catch (e: Exception) {
        problem = if (e is PeltanexException.Refused && refused != null) refused else explain(e)
        if (step == Step.LOADING) step = Step.WELCOME
    } finally {
        // Runs on success, failure and cancellation alike.
        busy = false
    }
}

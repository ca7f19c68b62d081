package com.peltanex.app

import com.peltanex.core.PeltanexException

/**
 * Something that went wrong, named for the person who can act on it.
 */
fun explain(e: Exception): String = when (e) {
    is PeltanexException.Network -> "The server could not be reached. Check the address and the connection."
    is PeltanexException.RateLimited -> "The server asks to slow down. Try again in a few minutes."
    is PeltanexException.Server ->
        if (e.status.toInt() == 401)
            "This phone cannot sign in to your account any more. If it was removed on your main phone, " +
                "it gets nothing new until it is added again (\"Your devices\" on the main phone). If the phone's clock is far off, set it right and try again."
        else
            "The server answered with an error (${e.status}). Try again later."
    is PeltanexException.RegistrationRefused -> "The server did not accept the registration. Check the registration code."
    is PeltanexException.Refused -> "That did not work: check that the address starts with https:// and that the certificate file is the server's CA."
    is PeltanexException.InUse -> "The account is in use elsewhere in the app. Close it there and try again."
    is PeltanexException.State, is PeltanexException.PlatformNotReady ->
        "The account on this phone cannot be read. It can be brought back with the recovery code (\"I had Peltanex before\")."
    is PeltanexException.RestoreUnfinished ->
        "Bringing your account back did not finish. Open the app again to finish it."
    else -> "Something went wrong (${e.javaClass.simpleName})."
}

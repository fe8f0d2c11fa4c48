/*
 * Stand-in for the sign-in service, which can't be had here: it reports the email of each account
 * created through it, kept until the app reads it. A try reports one as the sign-in flow would.
 */
package sso

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

@Singleton
class SsoService @Inject constructor() {
    private val created = Channel<String>(Channel.UNLIMITED)

    val createdAccounts = created.receiveAsFlow()

    fun reportAccountCreated(email: String) {
        created.trySend(email)
    }
}

package com.jaltevio.domain.model.auth

import java.io.Serializable

/** What the sign-in screen opens on. */
sealed class AuthEntry : Serializable {
    data class AccountCreated(val email: String) : AuthEntry()
}

/** Why the sign-in screen was opened. */
sealed class SsoEventOrigin : Serializable {
    data class Edit(val trigger: Trigger) : SsoEventOrigin()
    data class InFeedPlacement(val trigger: Trigger) : SsoEventOrigin()
}

enum class Trigger { Edit, Registration }

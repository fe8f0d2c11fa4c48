package routes

import com.jaltevio.navigation.model.WebContentType

/** Screens that other parts of the app own. */
sealed class ExternalRoute {
    data class WebContent(val type: WebContentType) : ExternalRoute()
}

/** Destinations that the subscription part opens. */
sealed class Destinations {
    object SubscriptionSuccess : Destinations()
}

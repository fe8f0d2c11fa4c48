/*
 * Describes, as one sealed type, each destination the home feed can open, with the arguments that
 * destination needs. A fragment passes one to the activity through ToFlowNavigatable, and the
 * activity maps each subtype onto a graph destination and argument bundle. Nullable fields such as
 * topicName or articleIds are passed on as they are.
 */
package com.jaltevio.navigation

import com.jaltevio.domain.model.MyNotificationsTrigger
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger

/** The places that the home feed opens. */
sealed class HomeFeedNavigation {
    data class Articles(val articlesIds: List<String>, val clickedPosition: Int, val sectionName: String) :
        HomeFeedNavigation()
    data class Article(val articleId: String) : HomeFeedNavigation()
    data class Topic(val topicKey: String, val topicName: String?, val position: Int) : HomeFeedNavigation()
    data class OpenMyNotifications(val topicKey: String, val position: Int, val trigger: MyNotificationsTrigger) :
        HomeFeedNavigation()
    data class Sso(val origin: SsoEventOrigin, val idpLoginDestination: AuthEntry? = null) : HomeFeedNavigation()
    data class Subscription(val trigger: SubscriptionTrigger, val teaserPosition: Int, val articleIds: List<String>?) :
        HomeFeedNavigation()
}

/** The activity that opens a [HomeFeedNavigation]. */
interface ToFlowNavigatable {
    fun navigateToFlow(navigation: HomeFeedNavigation)
}

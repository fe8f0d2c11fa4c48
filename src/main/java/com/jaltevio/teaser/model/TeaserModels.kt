package com.jaltevio.teaser.model

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger

/** An entry of the teaser list; [position] is its index in the store's list. */
sealed class TeaserItem(val position: Int) {
    class Label(position: Int, val title: String, val key: String) : TeaserItem(position)
    class Article(position: Int, val article: ArticleUi, val large: Boolean) : TeaserItem(position)
    class Retry(position: Int) : TeaserItem(position)
    class Placement(position: Int, val placement: InFeedPlacement) : TeaserItem(position)

    companion object {
        fun articleAdapterPosition(items: List<TeaserItem>, position: Int) =
            items.indexOfFirst { it is Article && it.position == position }

        fun topicAdapterPosition(items: List<TeaserItem>, position: Int) =
            items.indexOfFirst { it is Label && it.position == position }
    }
}

/** A slot of the feed that the app fills itself; [url] is the WhatsApp group's link. */
data class InFeedPlacement(val id: String, val type: Type, val url: String = "") {
    enum class Type { SUBSCRIPTION_OFFER, REGISTRATION_OFFER, NOTIFICATION_PROMPT, WHATSAPP_GROUP, PRIVACY_POLICY, EDIT_TOPICS }
}

/** A click in the teaser list; [position] is the adapter position. */
interface TopicAdapterClick {
    val position: Int

    data class OpenTopic(val topicKey: String, val topicName: String?, override val position: Int) : TopicAdapterClick
    data class OpenNotifications(val topicKey: String, override val position: Int) : TopicAdapterClick
    data class Retry(override val position: Int) : TopicAdapterClick
}

/** A click on a part of an article teaser. */
data class TeaserAdapterClick(val kind: Kind, override val position: Int) : TopicAdapterClick {
    enum class Kind { TEASER, COMMENTS, SAVE, TAG }
}

/** A click on an in-feed placement. */
sealed class InFeedPlacementClick : TopicAdapterClick {
    data class SubscriptionOffer(override val position: Int, val trigger: SubscriptionTrigger) : InFeedPlacementClick()
    data class RegistrationOffer(override val position: Int, val origin: SsoEventOrigin) : InFeedPlacementClick()
    data class Primary(override val position: Int, val requestsPermission: Boolean) : InFeedPlacementClick()
    data class Secondary(override val position: Int) : InFeedPlacementClick()
    data class WhatsAppGroup(override val position: Int, val url: String) : InFeedPlacementClick()
    data class PrivacyPolicy(override val position: Int) : InFeedPlacementClick()
    data class EditTopics(override val position: Int) : InFeedPlacementClick()
    data class Dismiss(override val position: Int, val placement: InFeedPlacement) : InFeedPlacementClick()
}

/** An article teaser click, with the teaser's position in the store's list. */
data class TeaserArticleClick(val click: TeaserAdapterClick, val originalPosition: Int, val article: ArticleUi) {
    companion object {
        fun create(click: TeaserAdapterClick, originalPosition: Int, article: ArticleUi) =
            TeaserArticleClick(click, originalPosition, article)
    }
}

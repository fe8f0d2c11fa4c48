package com.jaltevio.topic.ui.homefeed

import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.teaser.model.InFeedPlacement
import com.jaltevio.teaser.model.TeaserArticleClick

sealed class HomeFeedEvent {
    object Refresh : HomeFeedEvent()
    object RetryClick : HomeFeedEvent()
    object EditTopicsClick : HomeFeedEvent()
    object NotificationsClick : HomeFeedEvent()
    object Paused : HomeFeedEvent()
    object Resumed : HomeFeedEvent()
    data class DismissPlacement(val placement: InFeedPlacement) : HomeFeedEvent()
    data class TeaserClick(val click: TeaserArticleClick) : HomeFeedEvent()
    data class CommentsClick(val click: TeaserArticleClick) : HomeFeedEvent()
    data class SaveArticleClick(val click: TeaserArticleClick) : HomeFeedEvent()
    data class TagClick(val click: TeaserArticleClick) : HomeFeedEvent()
    data class SectionTitleClick(val topicKey: String, val topicName: String?, val position: Int) : HomeFeedEvent()
    data class RegistrationOfferClick(val origin: SsoEventOrigin) : HomeFeedEvent()
}

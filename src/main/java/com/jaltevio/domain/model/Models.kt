package com.jaltevio.domain.model

/** An article as the teaser list shows it; [isSaved] follows the bookmarks while the list lives. */
data class ArticleUi(
    val id: String,
    val title: String,
    val tagKey: String,
    val tagName: String,
    val publishedAt: Long,
    val isPremium: Boolean,
    var isSaved: Boolean = false,
)

/** Where My Notifications was opened from. */
enum class MyNotificationsTrigger { HOME_FEED }

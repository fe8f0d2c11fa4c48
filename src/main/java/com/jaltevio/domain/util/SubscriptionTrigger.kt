package com.jaltevio.domain.util

/** What opened the subscription screen; each has its own entitlement teaser. */
enum class SubscriptionTrigger(val key: String) {
    PREMIUM_ARTICLE("premium_article"),
    IN_FEED_OFFER("in_feed_offer"),
    AD_FREE("ad_free"),
}

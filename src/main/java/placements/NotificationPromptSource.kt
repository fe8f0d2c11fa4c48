package placements

/** Where the notification permission was asked from. */
enum class NotificationPromptSource { IN_FEED_PLACEMENT }

package repositories

import android.app.NotificationManager
import android.content.Context
import com.jaltevio.teaser.model.InFeedPlacement
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import notifications.NotificationsRepository

class ArticleNotificationRepository @Inject constructor(@ApplicationContext private val context: Context) {
    /** The article notifications of the app that the system still shows, read on each collection. */
    fun unreadArticlesCount() = flow {
        emit(context.getSystemService(NotificationManager::class.java).activeNotifications.size)
    }
}

/** The app's remote settings as last stored; comments are on until they say otherwise. */
class ConfigRepository @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun areCommentsEnabled() = preferences.getBoolean("comments_enabled", true)
}

/** Remembers dismissed placements; the notification prompt shows only while notifications are off. */
class InFeedPlacementRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val notificationsRepository: NotificationsRepository,
) {
    private val dismissed = context.getSharedPreferences("dismissed_placements", Context.MODE_PRIVATE)

    fun isShown(placement: InFeedPlacement) = !dismissed.contains(placement.id) &&
        (placement.type != InFeedPlacement.Type.NOTIFICATION_PROMPT || !notificationsRepository.areNotificationsEnabled())

    fun dismiss(placement: InFeedPlacement) = dismissed.edit().putBoolean(placement.id, true).apply()
}

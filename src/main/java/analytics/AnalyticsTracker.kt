/*
 * Logs each tracked event at debug level through Timber, then hands it to the injected analytics
 * service.
 */
package analytics

import javax.inject.Inject
import timber.log.Timber

data class AnalyticsEvent(val name: String, val params: Map<String, String>)

class AnalyticsTracker @Inject constructor(private val service: AnalyticsService) {
    fun track(event: AnalyticsEvent) {
        Timber.d("track %s", event)
        service.log(event)
    }
}

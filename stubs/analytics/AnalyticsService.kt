/*
 * Stand-in for the analytics service, which can't be had here: it records the events it is given,
 * so that they can be read.
 */
package analytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsService @Inject constructor() {
    val events = mutableListOf<AnalyticsEvent>()

    fun log(event: AnalyticsEvent) {
        events += event
    }
}

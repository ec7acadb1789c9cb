/*
 * Stand-in for the analytics service, which is not here: it keeps the tracked events in memory.
 */
package tracking

import com.quavenor.analytics.Event

object EventTracker {
    val events = ArrayList<Event>()

    fun track(event: Event) {
        events.add(event)
    }
}

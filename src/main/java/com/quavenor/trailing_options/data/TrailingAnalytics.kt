/*
 * Each call to its one method sends a new event to the shared tracker.
 */
package com.quavenor.trailing_options.data

import com.quavenor.analytics.Event
import tracking.EventTracker

/** The trailing option's analytics. */
class TrailingAnalytics {
    fun onEducationShown() = EventTracker.track(Event("trailing", "education_shown"))
}

package com.quavenor.general_onboarding.ui.trade_room_delegate

import com.quavenor.analytics.Event
import dagger.internal.Provider
import tracking.EventTracker

/** Acts on the islamic account hint: its showing goes to analytics. */
class IslamicHintActionHandler {
    fun onHintShown() {
        EventTracker.track(Event("hint_shown", "islamic"))
    }
}

class IslamicHintActionHandlerFactory(vararg val dependencies: Any?) : Provider<IslamicHintActionHandler> {
    override fun get() = IslamicHintActionHandler()
}

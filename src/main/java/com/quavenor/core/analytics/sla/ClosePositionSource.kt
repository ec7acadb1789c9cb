package com.quavenor.core.analytics.sla

/** Where the user closed a position from. */
enum class ClosePositionSource { VERTICAL_PORTFOLIO, HORIZONTAL_PORTFOLIO }

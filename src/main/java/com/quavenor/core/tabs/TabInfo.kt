package com.quavenor.core.tabs

/** A trade room tab: its asset, and whether it trades (rather than, say, showing a chart only). */
data class TabInfo(val assetId: Long, val isTrading: Boolean)

package com.quavenor.core.microservices.trading.response.position

/** A take profit or stop loss level: the price at which the order closes. */
data class TPSLLevel(val value: Double)

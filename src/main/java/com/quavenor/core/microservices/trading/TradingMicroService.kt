package com.quavenor.core.microservices.trading

import com.quavenor.core.data.model.InstrumentType

/** The trading microservice that serves an instrument type, and the request version that it answers. */
enum class TradingMicroService(val version: String) {
    MARGIN("2.0"),
    OPTIONS("1.0");

    companion object {
        fun getMs(type: InstrumentType) = if (type.isMarginal()) MARGIN else OPTIONS
    }
}

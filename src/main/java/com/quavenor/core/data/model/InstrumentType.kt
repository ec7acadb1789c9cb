package com.quavenor.core.data.model

/** What kind of instrument an order trades. */
enum class InstrumentType { MARGIN_FOREX, MARGIN_CFD, MARGIN_CRYPTO }

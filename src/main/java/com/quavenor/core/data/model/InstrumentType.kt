package com.quavenor.core.data.model

/** What kind of instrument an order trades. */
enum class InstrumentType {
    MARGIN_FOREX, MARGIN_CFD, MARGIN_CRYPTO, BINARY_OPTION, DIGITAL_OPTION;

    /** Margin instruments trade on borrowed funds and keep pending orders of their own. */
    fun isMarginal() = name.startsWith("MARGIN")
}

/*
 * Wraps the trailing instruments of a pricing response and falls back to an empty list when none
 * is given. Equality and hashing depend only on that list.
 */
package com.quavenor.core.microservices.pricing.response

import serialization.JsonKey

class TrailingInstrumentsResponse(
    @JsonKey("instruments")
    private val instruments: List<TrailingInstrument> = emptyList()
) {
    fun getInstruments(): List<TrailingInstrument> = instruments

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrailingInstrumentsResponse) return false
        // List equality is order-sensitive and compares element by element, so the same
        // instruments in a different order are unequal.
        if (instruments != other.instruments) return false
        return true
    }

    override fun hashCode(): Int = instruments.hashCode()

    override fun toString(): String = "TrailingInstrumentsResponse(instruments=$instruments)"
}

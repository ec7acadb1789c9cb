/*
 * Describes one trailing instrument as read from JSON, with a trading window taken from a
 * TrailingSchedule and a suspension flag that together decide whether it can be traded at a given
 * moment. isTradableAt combines both checks. divideMaxInvestment builds the price from its decimal
 * string, so 0.1 stays exactly 0.1, and rounds to 16 significant digits: 1000 / 3.0 gives
 * 333.3333333333333, while a zero price throws ArithmeticException. equals and hashCode both use
 * all seven fields.
 */
package com.quavenor.core.microservices.pricing.response

import com.quavenor.core.microservices.trading.response.asset.TrailingSchedule
import serialization.JsonKey
import java.math.BigDecimal
import java.math.MathContext
import java.util.concurrent.TimeUnit

class TrailingInstrument(
    @JsonKey("instrument_id")
    private val instrumentId: String,

    @JsonKey("active_id")
    private val assetId: Int,

    @JsonKey("range")
    private val range: BigDecimal,

    @JsonKey("profit")
    private val profit: BigDecimal,

    @JsonKey("max_investment")
    private val maxInvestment: BigDecimal,

    @JsonKey("tradable")
    private val tradable: TrailingSchedule,

    @JsonKey("is_suspended")
    private val isSuspended: Boolean
) {
    /**
     * Divides the max investment value by [price].
     */
    fun divideMaxInvestment(price: Double): BigDecimal = maxInvestment.divide(BigDecimal(price.toString()), MathContext.DECIMAL64)

    fun getInstrumentId(): String = instrumentId

    fun getProfit(): BigDecimal = profit

    fun getRange(): BigDecimal = range

    /**
     * Suspension is checked first, so a suspended instrument is rejected without consulting the
     * schedule. The window bounds are exclusive: a start of 100 s becomes 100000 ms, so a time of
     * 100000 is outside and 100001 is inside.
     */
    fun isTradableAt(time: Long): Boolean = !isSuspended && isWithinTradingHours(time)

    /**
     * Returns true if [time] (millis) lies strictly between the start and end of [tradable] (seconds).
     */
    fun isWithinTradingHours(time: Long): Boolean = time > TimeUnit.SECONDS.toMillis(tradable.getStartTime()) &&
            time < TimeUnit.SECONDS.toMillis(tradable.getEndTime())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TrailingInstrument) return false

        if (instrumentId != other.instrumentId) return false
        if (assetId != other.assetId) return false
        // range, profit and maxInvestment go through BigDecimal.equals, which also compares scale,
        // so 1.0 and 1.00 count as different here even though they are numerically equal.
        if (range != other.range) return false
        if (profit != other.profit) return false
        if (maxInvestment != other.maxInvestment) return false
        if (tradable != other.tradable) return false
        if (isSuspended != other.isSuspended) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals, in the same order. The BigDecimal hashes are also
        // scale-sensitive, which keeps them consistent with equals.
        var result = instrumentId.hashCode()
        result = 31 * result + assetId
        result = 31 * result + range.hashCode()
        result = 31 * result + profit.hashCode()
        result = 31 * result + maxInvestment.hashCode()
        result = 31 * result + tradable.hashCode()
        result = 31 * result + isSuspended.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrailingInstrument(" +
            "instrumentId=$instrumentId, " +
            "assetId=$assetId, " +
            "range=$range, " +
            "profit=$profit, " +
            "maxInvestment=$maxInvestment, " +
            "tradable=$tradable, " +
            "isSuspended=$isSuspended" +
            ")"
    }
}

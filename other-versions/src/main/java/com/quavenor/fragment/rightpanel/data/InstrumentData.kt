/*
 * Defines how a right-panel view pulls quote, candle, profit and chart data for one instrument.
 * Implementations copy raw numbers into a caller-supplied DoubleArray and report whether they did.
 * The default getters getQuoteValue and getCandleValue wrap this with a per-thread three-slot
 * buffer and fall back to -1. A companion stub answers every query with nothing, which gives
 * callers a non-null value before real data exists.
 */
package com.quavenor.fragment.rightpanel.data

import androidx.annotation.CheckResult
import com.quavenor.core.gl.ChartWindow
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.microservices.trading.response.instrument.Strike
import com.quavenor.core.microservices.trading.response.instrument.TradingExpiration

interface InstrumentData {

    /**
     * Holds the per-thread buffer and the stub. Because the buffer is reused, a value read from it
     * must be copied out before the next fill on the same thread.
     */
    companion object {
        /** Thread-local output buffers. */
        val outputBuffer = ThreadLocal<DoubleArray>()

        /** A stub of empty data for an asset. */
        val stub: InstrumentData = object : InstrumentData {

            @CheckResult
            override fun fillQuoteValues(instrumentId: String, output: DoubleArray): Boolean {
                // The stub never fills the buffer, so getQuoteValue and getCandleValue on it
                // always return -1.
                return false
            }

            @CheckResult
            override fun fillCandleValues(index: Int, output: DoubleArray): Boolean {
                return false
            }

            // Returns Asset.EMPTY, so asset is non-null even when there is no data.
            override val asset: Asset
                get() = Asset.EMPTY

            override val strike: Strike?
                get() = null

            override fun getProfitPercent(instrumentId: String): Double {
                // Returns -1, the same no-data value the default getters use.
                return -1.0
            }

            override val expiration: TradingExpiration?
                get() = null

            // Leaves the chart unchanged.
            override fun updateChart(chart: ChartWindow) {
            }
        }

        /** Returns the thread-local output buffer. */
        fun output(): DoubleArray {
            // Creates one buffer per thread on first use, and later calls on that thread return
            // the same array. Different threads therefore never share a buffer.
            var out = outputBuffer.get()

            if (out == null) {
                // Three slots cover the highest index the default getters read, output[2].
                out = DoubleArray(3)
                outputBuffer.set(out)
            }

            return out
        }
    }

    /**
     * Copies quote values of the instrument with the given identifier into [output].
     *
     * @param instrumentId an identifier of an instrument to fill quote values for.
     * @param output an output buffer to fill the data in.
     *
     * @return `true` if the output buffer was filled, `false` otherwise.
     */
    @CheckResult
    fun fillQuoteValues(instrumentId: String, output: DoubleArray): Boolean

    /**
     * Copies candle values into [output].
     *
     * @param index an index of a candle to fill candle values for.
     * @param output an output buffer to fill the data in.
     *
     * @return `true` if the output buffer was filled, `false` otherwise.
     */
    @CheckResult
    fun fillCandleValues(index: Int, output: DoubleArray): Boolean

    /** Returns the asset associated with this data. */
    val asset: Asset

    /** Returns the strike associated with this data. */
    val strike: Strike?

    /**
     * Returns quote value by specified instrument, or `-1` if there is none.
     */
    fun getQuoteValue(instrumentId: String): Double {
        val output = output()
        // Reads slot 1 after a successful fill, which StrikeInstrumentData fills with the quote's
        // refund. It returns -1 when no quote was filled.
        return if (fillQuoteValues(instrumentId, output)) output[1] else -1.0
    }

    /**
     * Returns the third candle value, or `-1` if there is none.
     */
    fun getCandleValue(index: Int): Double {
        val output = output()
        // Reads slot 2, which StrikeInstrumentData fills with the candle close. It returns -1 when
        // no candle is available.
        return if (fillCandleValues(index, output)) output[2] else -1.0
    }

    /**
     * Returns percent of profit for closing at the current moment by specified instrument.
     *
     * @param instrumentId an identifier of an instrument.
     */
    fun getProfitPercent(instrumentId: String): Double

    /** Returns the expiration associated with this data. */
    val expiration: TradingExpiration?

    /**
     * Updates all strikes' information of the chart.
     */
    fun updateChart(chart: ChartWindow)
}

/*
 * Serves quote and candle numbers for one asset, expiration and strike. It reads them from two
 * volatile fields that can be replaced as a whole. fillQuoteValues and fillCandleValues copy from
 * a local snapshot of those fields into a caller's buffer, and getProfitPercent builds on the
 * quote fill. updateChart pushes per-strike prices and availability to a ChartWindow, using a
 * per-thread shared strike list.
 */
package com.quavenor.fragment.rightpanel.data

import com.quavenor.core.gl.ChartWindow
import com.quavenor.core.microservices.quotes.response.Candle
import com.quavenor.core.microservices.trading.response.OptionQuote
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.microservices.trading.response.instrument.GroupStrikeKey
import com.quavenor.core.microservices.trading.response.instrument.Strike
import com.quavenor.core.microservices.trading.response.instrument.TradingExpiration
import com.quavenor.hor.managers.expiration.ExpirationHelper

/**
 * Instrument data of a strike.
 *
 * @param asset an asset to provide trading information for.
 * @param expiration an expiration of the asset.
 * @param strike a strike of the asset's options.
 */
class StrikeInstrumentData(
    override val asset: Asset,
    override val expiration: TradingExpiration,
    override val strike: Strike
) : InstrumentData {

    /** Quotes by instrument identifier. */
    @Volatile
    var quotes: Map<String, OptionQuote>? = null

    /**
     * Latest candle. It is read once per fill, so one call never mixes the values of two candles.
     */
    @Volatile
    var candle: Candle? = null

    /**
     * Returns percent of profit for closing at the current moment by specified instrument.
     *
     * @param instrumentId an identifier of an instrument.
     * @return positive value if percent of profit has been calculated, `0` otherwise.
     */
    override fun getProfitPercent(instrumentId: String): Double {
        val output = InstrumentData.output()
        // After a fill, slot 1 holds the refund. A missing quote gives 0.0.
        val refund = if (fillQuoteValues(instrumentId, output)) output[1] else 0.0
        // Only a positive refund goes to OptionQuote.computeProfitPercent. A zero or negative
        // refund returns 0.0, not the -1 the interface getters use.
        return if (refund > 0.0) OptionQuote.computeProfitPercent(refund) else 0.0
    }

    /**
     * Updates all strikes' information of the chart.
     */
    override fun updateChart(chart: ChartWindow) {
        // Returns early, leaving the chart untouched, when no quotes have arrived or the
        // instrument type has no digital helper.
        val quotes = this.quotes ?: return
        val factory = ExpirationHelper.instance().getDigitalHelper(asset.instrumentType) ?: return

        // The pooled key is obtained and then recycled right after the lookup, so it must not be
        // used past recycle.
        val key = GroupStrikeKey.obtain(asset.instrumentType, asset.underlying, expiration)
        val group = factory.groups[key]
        key.recycle()

        // Reuses this thread's shared list, filled with the group's strikes and cleared after the
        // loop.
        val strikes = sharedStrikesList
        if (group != null) {
            strikes.addAll(group.strikes)
        }
        // For each strike, sends its value, the call and put ask and bid prices, and availability
        // flags of 1 or 0 to the chart. A quote missing from the map is passed as null.
        for (i in strikes.indices) {
            val strike = strikes[i]
            val callQuote = quotes[strike.call.id]
            val putQuote = quotes[strike.put.id]

            chart.tabUpdateStrike(
                strike.value,
                OptionQuote.selfAskPrice(callQuote),
                OptionQuote.selfBidPrice(callQuote),
                OptionQuote.selfAskPrice(putQuote),
                OptionQuote.selfBidPrice(putQuote),
                if (OptionQuote.isQuoteAvailable(callQuote)) 1 else 0,
                if (OptionQuote.isQuoteAvailable(putQuote)) 1 else 0)
        }
        strikes.clear()
    }

    override fun fillQuoteValues(instrumentId: String, output: DoubleArray): Boolean {
        // Reads the volatile map once into a local, so the lookup and the copy use one snapshot.
        val quotes = this.quotes
        if (quotes != null) {
            val quote = quotes[instrumentId]
            if (quote != null) {
                // Only slot 0 (ask) and slot 1 (refund) are written. Slot 2 keeps whatever it held
                // before.
                output[0] = quote.ask
                output[1] = quote.refund

                return true
            }
        }

        // Returns false and leaves output untouched when there are no quotes or none for this
        // identifier.
        return false
    }

    override fun fillCandleValues(index: Int, output: DoubleArray): Boolean {
        val candle = this.candle
        if (candle != null) {
            // The slots are open, max and close. getCandleValue reads slot 2, the close.
            output[0] = candle.open
            output[1] = candle.max
            output[2] = candle.close

            return true
        }

        // When there is no candle, output is left untouched.
        return false
    }

    companion object {

        /**
         * Keeps one strike list per thread, created lazily and reused across updateChart calls.
         */
        val sharedStrikesHolder = ThreadLocal<MutableList<Strike>>()
        val sharedStrikesList: MutableList<Strike>
            get() {
                // Creates and stores a new ArrayList only when this thread has none yet.
                return sharedStrikesHolder.get() ?: ArrayList<Strike>().also { sharedStrikesHolder.set(it) }
            }
    }
}

/*
 * Reads traders' mood for an asset and instrument type, either once via the "get-traders-mood"
 * request or as a stream of "traders-mood-changed" events.
 */
package com.quavenor.bloc.trading

import com.quavenor.core.Core
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.microservices.tradersmood.response.TradersMood

import io.reactivex.Flowable
import io.reactivex.Single

interface TradingMoodBloc {
    /**
     * The companion is the implementation, so callers reach both functions through the interface
     * name.
     */
    companion object : TradingMoodBloc {
        fun getMoodUpdates(assetId: Int, instrumentType: InstrumentType): Flowable<TradersMood> =
            Core.events()
                .create(TradersMood::class.java, "traders-mood-changed")
                .param(assetId, "asset_id")
                .param(instrumentType, "instrument")
                .exec()

        fun getMood(assetId: Int, instrumentType: InstrumentType): Single<TradersMood> =
            Core.requests()
                .create(TradersMood::class.java, "get-traders-mood")
                .param(assetId, "asset_id")
                .param(instrumentType, "instrument")
                .exec()
    }
}

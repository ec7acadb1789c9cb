/*
 * Maps a commission table to a Flowable holding the entry for the instrument's asset id, or an
 * empty Flowable when that id is absent.
 */
package com.quavenor.instrument.confirmation.forex

import com.quavenor.core.microservices.risks.response.commission.Commission
import com.quavenor.instruments.Instrument

import io.reactivex.Flowable

import kotlin.jvm.functions.Function1

class CommissionLookup(val instrument: Instrument) : Function1<Map<Int?, Commission>, Flowable<Commission>> {
    override fun invoke(map: Map<Int?, Commission>): Flowable<Commission> {
        return map[instrument.asset.assetId]?.let { Flowable.just(it) } ?: Flowable.empty()
    }
}

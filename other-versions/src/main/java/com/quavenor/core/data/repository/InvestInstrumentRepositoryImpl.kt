/*
 * Serves invest instrument lists as Flowables from three sources: a lazily built InvestCache, and
 * two StreamCache instances keyed by instrument type or by user group and type that call
 * InvestInstrumentRequests to load their data. The per-type source yields a map of instrument
 * lists, which the distinct variant flattens into one list. The per-user source is wrapped in a
 * timeout default, and its distinct variant is built on that wrapped stream.
 */
package com.quavenor.core.data.repository

import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.ext.RxExt
import com.quavenor.core.microservices.trading.response.invest.InvestInstrumentData
import com.quavenor.core.util.Optional

import io.reactivex.Flowable

import repositories.AssetBrandImagesRepository
import repositories.InvestInstrumentRepository

import streams.StreamCache

class InvestInstrumentRepositoryImpl(
    assetBrandImagesRepository: AssetBrandImagesRepository
) : InvestInstrumentRepository {

    /**
     * InvestCache is only created when observeInstruments is first called.
     */
    private val cache by lazy {
        InvestCache(assetBrandImagesRepository)
    }

    private val instrumentsByType =
        StreamCache<InstrumentType, Optional<Map<Int, List<InvestInstrumentData>>>, Map<Int, List<InvestInstrumentData>>> { type ->
            InvestInstrumentRequests.getInstruments(type)
        }

    private val instrumentsByUser =
        StreamCache<Pair<Int, InstrumentType>, Optional<List<InvestInstrumentData>>, List<InvestInstrumentData>> { (userGroupId, instrumentType) ->
            InvestInstrumentRequests.getInstruments(userGroupId, instrumentType)
        }

    override fun observeInstruments(instrumentType: InstrumentType) = cache.observe(instrumentType)

    override fun observeDistinctInstruments(instrumentType: InstrumentType): Flowable<List<InvestInstrumentData>> {
        // All map groups are merged into one list. sortedBy is stable, so instruments with equal
        // active values keep their flattened order. distinctUntilChanged then drops lists equal to
        // the previous emission.
        return instrumentsByType.observe(instrumentType)
            .map { map -> map.values.flatten().sortedBy { it.active } }
            .distinctUntilChanged()
    }

    override fun observeUserInstruments(
        userGroupId: Int,
        instrumentType: InstrumentType
    ): Flowable<List<InvestInstrumentData>> {
        // Falls back to an empty list if nothing arrives within the timeout
        return RxExt.timeoutWithDefault(instrumentsByUser.observe(userGroupId to instrumentType), emptyList(), 10L)
    }

    override fun observeDistinctUserInstruments(
        userGroupId: Int,
        instrumentType: InstrumentType
    ): Flowable<List<InvestInstrumentData>> {
        // Going through observeUserInstruments keeps the timeout fallback, so an empty default
        // list can also reach this sort.
        return observeUserInstruments(userGroupId, instrumentType)
            .map { list -> list.sortedBy { it.active } }
            .distinctUntilChanged()
    }
}

/*
 * Manages trailing instruments inside one OptionCache that is built lazily and shared by every
 * operation. The first subscription to any operation creates the cache. The cache then starts a
 * once-per-second tick that passes the server time to every stored instrument. Creation returns
 * one instrument per asset, and removal clears both indexes. Lookups read under the cache's lock,
 * and findInstrument can also wait for update events from the hot processor.
 */
package com.quavenor.instruments

import com.quavenor.core.data.model.ExpirationType
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.microservices.trading.response.asset.AssetIdentifier
import com.quavenor.core.microservices.trading.response.instrument.Strike
import com.quavenor.core.microservices.trading.response.instrument.TradingExpiration
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.instruments.strikes.StrikeSelectionMode
import instrumentcore.InstrumentEvent
import instrumentcore.InstrumentState
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.processors.PublishProcessor
import logging.toLogTag
import services.OneClickSettings
import services.TimeServer
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class TrailingOptionManager(
    private val timeServer: TimeServer,
    private val oneClickSettings: OneClickSettings
) : InstrumentService {
    companion object {
        val TAG = TrailingOptionManager::class.toLogTag()
    }

    private val updates = PublishProcessor.create<InstrumentEvent>().toSerialized()
    /**
     * cache() makes the OptionCache constructor, and with it the tick subscription in its init,
     * run once, on first subscription. Every later subscriber receives that same instance.
     */
    private val optionsCache = Single.fromCallable { OptionCache() }.cache()

    override fun startTrade(uuid: UUID, asset: Asset, amount: Int): Completable {
        return super.startTrade(uuid, asset, amount)
    }

    override fun findInstrument(id: UUID, instrumentType: InstrumentType): Maybe<Instrument> {
        // If the id is missing, flatMapMaybe completes empty and concat then waits for the first
        // InstrumentUpdatedEvent for this id. If the id is found, only the cached instrument is
        // emitted.
        return optionsCache
            .flatMapMaybe<Instrument> { cache ->
                val instrument = cache.findById(id)
                when {
                    instrument != null -> Maybe.just(instrument)
                    else -> Maybe.empty()
                }
            }
            .concatWith(observeSelectedInstruments(id, instrumentType)
                .filter { it is InstrumentUpdatedEvent }
                .map { u -> u.instrument }
                .firstElement())
            .firstElement()
    }

    override fun observeInstrument(id: UUID, instrumentType: InstrumentType): Maybe<Instrument> {
        return optionsCache
            .flatMapMaybe<Instrument> { cache ->
                val instrument = cache.findById(id)
                when {
                    instrument != null -> Maybe.just(instrument)
                    else -> Maybe.empty()
                }
            }
    }

    override fun createInstrumentSingle(asset: Asset): Single<Instrument> {
        // getOrPut under the write lock reuses the instrument for an asset. For example, two calls
        // with the same asset return the same UUID, and byId gains an entry only on the first
        // call. Whether two assets match is decided by Asset equality.
        return optionsCache.map<Instrument> { cache ->
            cache.lock.write {
                cache.byAsset.getOrPut(asset) {
                    TrailingInstrument(UUID.randomUUID(), asset).also { cache.byId[it.id] = it }
                }
            }
        }
    }

    override fun applyTrailingSelection(id: UUID, asset: Asset, selection: TrailingSelectionState): Completable {
        // An unknown id completes without doing anything. Otherwise the result is the instrument's
        // own Completable.
        return optionsCache.flatMapCompletable { cache ->
            val instrument = cache.findById(id)
            if (instrument != null) instrument.applyTrailingSelection(selection) else Completable.complete()
        }
    }

    override fun updateExpiration(uuid: UUID, identifier: AssetIdentifier, type: ExpirationType): Completable {
        return super.updateExpiration(uuid, identifier, type)
    }

    override fun selectStrike(uuid: UUID, asset: Asset, strike: Strike, mode: StrikeSelectionMode?): Completable {
        return super.selectStrike(uuid, asset, strike, mode)
    }

    override fun cancelInstrument(asset: Asset, uuid: UUID): Completable {
        return super.cancelInstrument(asset, uuid)
    }

    override fun observeInstruments(uuid: UUID, type: InstrumentType): Flowable<out Instrument> {
        return super.observeInstruments(uuid, type)
    }

    override fun observeStates(uuid: UUID, type: InstrumentType): Flowable<InstrumentState> {
        return super.observeStates(uuid, type)
    }

    override fun observeSelectedInstruments(id: UUID, instrumentType: InstrumentType): Flowable<InstrumentEvent> {
        return updates.observeOn(RxSchedulers.defaultScheduler).onBackpressureLatest()
            .distinctUntilChanged { previous, current -> previous.instrument == current.instrument }
            .filter { it.uuid == id }
    }

    override fun setStrikeMode(uuid: UUID, asset: Asset, mode: StrikeSelectionMode): Completable {
        return super.setStrikeMode(uuid, asset, mode)
    }

    override fun setExpirationTime(uuid: UUID, identifier: AssetIdentifier, expiration: TradingExpiration?): Completable {
        return super.setExpirationTime(uuid, identifier, expiration)
    }

    override fun removeInstrument(id: UUID, instrumentType: InstrumentType): Completable {
        // Clears the id from both indexes under one write lock. The byAsset entry is found by
        // scanning all values for a matching id. It completes normally even if the id was never
        // present.
        return optionsCache.flatMapCompletable { cache ->
            cache.lock.write {
                cache.byId.remove(id)
                cache.byAsset.values.removeAll { it.id == id }
            }
            Completable.complete()
        }
    }

    /**
     * An inner class, so that it can reach timeServer from the enclosing manager.
     */
    inner class OptionCache {
        val byId = mutableMapOf<UUID, TrailingInstrument>()
        val byAsset = mutableMapOf<Asset, TrailingInstrument>()
        val lock = ReentrantReadWriteLock()

        init {
            // sample passes at most the newest server time once per second. Each tick runs under
            // the read lock, so create and remove wait until a tick pass over byId finishes. An
            // error is logged and ends the tick stream.
            timeServer.observeServerTime()
                .onBackpressureLatest()
                .sample(1, TimeUnit.SECONDS)
                .subscribe({ serverTime ->
                    lock.read {
                        // process each tick
                        byId.values.forEach { instrument ->
                            instrument.tick(serverTime)
                        }
                    }
                }, { err ->
                    Timber.e(err, "byId instruments tick error")
                })
        }

        fun findById(id: UUID): TrailingInstrument? {
            // Reads under the read lock. It returns null for an unknown id, which the callers
            // above turn into an empty Maybe or a plain completion.
            return lock.read { byId[id] }
        }
    }
}

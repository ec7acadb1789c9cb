/*
 * Keeps invest instruments in memory, indexed both by UUID and by asset, behind one read-write
 * lock. Creation and removal run only when the returned Single or Completable is subscribed. They
 * change the maps under the write lock and then publish an event on a hot processor. Lookups read
 * under the read lock, and findInstrument can also wait for a later creation event. Several
 * operations pass straight to the InstrumentService defaults, and two complete at once without
 * changing anything.
 */
package com.quavenor.instruments

import com.quavenor.core.data.model.ExpirationType
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.microservices.trading.response.asset.AssetIdentifier
import com.quavenor.core.microservices.trading.response.asset.InvestAsset
import com.quavenor.core.microservices.trading.response.instrument.Strike
import com.quavenor.core.microservices.trading.response.instrument.TradingExpiration
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.rx.maybeOfNullable
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.instruments.strikes.StrikeSelectionMode
import instrumentcore.InstrumentEvent
import instrumentcore.InstrumentState
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.processors.PublishProcessor
import logging.toLogTag
import portfolio.Portfolio
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class InvestInstrumentManager(private val portfolio: Portfolio) : InstrumentService {

    companion object {
        val TAG = InvestInstrumentManager::class.toLogTag()
    }

    /**
     * Serialized so that onNext calls from whichever threads run the create and remove work are
     * delivered one at a time. It does not replay, so a subscriber sees only events published
     * after it subscribes.
     */
    private val updates = PublishProcessor.create<InstrumentEvent>().toSerialized()
    /**
     * Both maps keep insertion order and are read and written only while holding lock.
     */
    private val instruments = linkedMapOf<UUID, InvestInstrument>()
    private val lock = ReentrantReadWriteLock()
    private val instrumentsByAsset = linkedMapOf<Asset, InvestInstrument>()

    override fun startTrade(uuid: UUID, asset: Asset, amount: Int): Completable {
        return super.startTrade(uuid, asset, amount)
    }

    /**
     * Concat subscribes to the update stream only after the map lookup completes empty. When the
     * map already holds the instrument, the outer firstElement takes it and the event stream is
     * never subscribed.
     */
    override fun findInstrument(id: UUID, instrumentType: InstrumentType): Maybe<Instrument> {
        // Answers from the map first; if the id is absent, waits for the first later update event
        // carrying that id, so a lookup made before creation can still complete.
        return Maybe.fromCallable<Instrument> { getInstrument(id) }
            .concatWith(updates
                .observeOn(RxSchedulers.defaultScheduler)
                .filter { it is InstrumentUpdatedEvent && it.uuid == id }
                .map { it.instrument }
                .firstElement()
            )
            .firstElement()
    }

    override fun observeInstrument(id: UUID, instrumentType: InstrumentType): Maybe<Instrument> {
        // getInstrument runs when this method is called, not at subscription, so the Maybe holds
        // whatever the map contained at that moment and is empty if the id was absent.
        return maybeOfNullable<Instrument>(getInstrument(id))
    }

    override fun createInstrumentSingle(asset: Asset): Single<Instrument> {
        // These checks throw IllegalArgumentException straight from the call rather than as an
        // error inside the Single. Each subscription to the returned Single builds a separate
        // instrument with a fresh UUID.
        require(asset.instrumentType === InstrumentType.INVEST_INSTRUMENT) { "Asset must be invest, $asset" }
        require(asset is InvestAsset) { "Asset must be InvestAsset, $asset" }
        return Single.fromCallable(InstrumentCreateCallable(asset))
    }

    override fun applyTrailingSelection(uuid: UUID, asset: Asset, state: TrailingSelectionState): Completable {
        return super.applyTrailingSelection(uuid, asset, state)
    }

    override fun updateExpiration(id: UUID, asset: AssetIdentifier, expirationType: ExpirationType): Completable {
        // Completes immediately without touching any state.
        return Completable.complete()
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
        // The stream carries events for every id, filtered down to this one. onBackpressureLatest
        // keeps only the newest pending event when the consumer falls behind.
        return updates.observeOn(RxSchedulers.updateScheduler).onBackpressureLatest()
            .filter { it.uuid == id }
    }

    override fun setStrikeMode(uuid: UUID, asset: Asset, mode: StrikeSelectionMode): Completable {
        return super.setStrikeMode(uuid, asset, mode)
    }

    override fun setExpirationTime(id: UUID, asset: AssetIdentifier, expiration: TradingExpiration?): Completable {
        // Completes immediately without touching any state.
        return Completable.complete()
    }

    override fun removeInstrument(id: UUID, instrumentType: InstrumentType): Completable {
        // Nothing is removed until the Completable is subscribed.
        return Completable.fromAction(InstrumentRemoveAction(id))
    }

    /** Find instrument by UUID in loaded instruments. */
    fun getInstrument(uuid: UUID): InvestInstrument? {
        return lock.read { instruments[uuid] }
    }

    private inner class InstrumentCreateCallable(private val asset: InvestAsset) : Callable<Instrument> {
        override fun call(): Instrument {
            val instrument = InvestInstrument(UUID.randomUUID(), asset)
            // Both maps are written in one locked block, so a reader never sees the instrument in
            // one map but not the other. The event is sent after the lock is released.
            lock.write {
                instruments[instrument.id] = instrument
                instrumentsByAsset[asset] = instrument
            }
            updates.onNext(InstrumentUpdatedEvent(instrument.id, instrument))
            return instrument
        }
    }

    private inner class InstrumentRemoveAction(private val id: UUID) : Action {
        override fun run() {
            val removed = lock.write { instruments.remove(id) }
            // An event is published only when the id was present, so removing an unknown or
            // already removed id emits nothing.
            if (removed != null) {
                updates.onNext(InstrumentRemovedEvent(id, removed.asset))
            }
        }
    }
}

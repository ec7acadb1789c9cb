/*
 * Supplies tab info for position math: tabInfoStream merges resets, filtered position updates and
 * filtered tab info, and the combiner keeps only the tab info. Both callbacks and the lazy live
 * stream take this instance as their owner.
 */
package com.quavenor.fragment.rightpanel.trailing

import Do.g
import callbacks.ResetCallback
import com.quavenor.core.data.model.aud.AudListState
import com.quavenor.core.rx.livestream.RxLiveStreamSupplier
import com.quavenor.core.tabs.TabInfo
import com.quavenor.core.util.Optional
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.position.Position
import lambdas.PositionStatePredicates
import lambdas.PredicateWrapper
import lambdas.UpdateCallback
import positionmath.PositionMath
import predicates.TabPredicates
import streams.StreamSupplierFabric
import suppliers.LiveStreamFactory
import tabs.TabInfoProvider
import trailingreset.TrailingResetUseCase
import wrappers.FilterWrapper
import yo.f

class CurrentPositionMathUseCaseImpl(
    val tabInfoProvider: TabInfoProvider,
    val portfolioManager: PortfolioManager,
    val trailingResetUseCase: TrailingResetUseCase,
    val streamSupplierFabric: StreamSupplierFabric
) {

    @Volatile
    var lastSupplier: PositionMath? = null

    /**
     * Both callbacks get this while construction is still running, before tabInfoStream and
     * liveStreamLazy are set.
     */
    val resetListener = ResetCallback(this, 4)

    val updateListener = UpdateCallback(this, 9)

    // Re-emits the tab info on every reset, positions update or tab update
    val tabInfoStream: f<TabInfo> = f.i(
        trailingResetUseCase.observeResets().V(Unit),
        portfolioManager
            .observePositions()
            .A(PredicateWrapper(PositionStatePredicates(5), 10))
            .V(AudListState.empty()),
        tabInfoProvider
            .observeTabInfo()
            .A(FilterWrapper(TabPredicates(6), 12)),
        TabInfoCombiner<Any, Any, TabInfo, TabInfo>()
    )

    /**
     * The default lazy is synchronized, so LiveStreamFactory runs once, on the first liveStream
     * read.
     */
    private val liveStreamLazy = lazy(LiveStreamFactory(this, 4))

    /**
     * Each read calls stream() again; a factory result that is not an RxLiveStreamSupplier throws
     * ClassCastException.
     */
    val liveStream
        get() = (liveStreamLazy.value as RxLiveStreamSupplier<*>).stream()


    class TabInfoCombiner<T1 : Any, T2 : Any, T3 : Any, R : Any> : g<T1, T2, T3, R> {
        // The first two inputs are dropped, so resets and position changes only trigger a new
        // emission of the latest tab info.
        override fun a(t1: T1, t2: T2, t3: T3): R {
            @Suppress("UNCHECKED_CAST")
            return t3 as R
        }
    }

    class PositionFinder(private val predicate: (Position) -> Boolean) : Function1<AudListState<Position>, Optional<Position>> {
        override fun invoke(positions: AudListState<Position>): Optional<Position> {
            // With no match, or an empty list, find yields null, which goes into Optional.
            val position = positions.items.find { predicate(it) }
            return Optional(position)
        }
    }
}

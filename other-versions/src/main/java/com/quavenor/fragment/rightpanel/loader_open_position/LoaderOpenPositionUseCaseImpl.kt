/*
 * Keeps separate positive and negative counters and publishes a LoaderState to stateProcessor
 * after each counter change. executeBuyRequest hands this instance, the instrument type, the
 * request and the sign flag to a LoaderCompletableFactory.
 */
package com.quavenor.fragment.rightpanel.loader_open_position

import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.portfolio.PortfolioManager
import common.FunctionAdapter
import features.FeatureProvider
import io.reactivex.internal.operators.flowable.k
import io.reactivex.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.internal.operators.single.l
import loader.LoaderCompletableFactory
import loader.LoaderState
import java.util.concurrent.atomic.AtomicInteger

class LoaderOpenPositionUseCaseImpl(
    val features: FeatureProvider,
    val portfolioManager: PortfolioManager
) {

    /**
     * The two counters are atomic, so concurrent updates do not lose counts.
     */
    private val positiveCount = AtomicInteger(0)
    private val negativeCount = AtomicInteger(0)

    /**
     * Subscribers get the latest LoaderState and every later one.
     */
    val stateProcessor: IQBehaviorProcessor<LoaderState> = IQBehaviorProcessor.create()

    // Takes the first value of the "loader-open-position" feature and maps it to the buy completable
    fun executeBuyRequest(buyRequest: l, positive: Boolean, instrumentType: InstrumentType) =
        SingleFlatMapCompletable(
            k(features.observeFeature("loader-open-position")),
            FunctionAdapter(LoaderCompletableFactory(this, instrumentType, buyRequest, positive), 15)
        )

    fun updateCounters(positive: Boolean, increase: Boolean) {
        // The flags pick exactly one counter and one direction; for example, positive=false with
        // increase=true increments negativeCount.
        val count = if (positive && increase) {
            positiveCount.incrementAndGet()
        } else if (positive && !increase) {
            positiveCount.decrementAndGet()
        } else if (!positive && increase) {
            negativeCount.incrementAndGet()
        } else {
            negativeCount.decrementAndGet()
        }
        // Only the touched counter decides the flag: positive going 0→1 emits (true, true), and
        // going back to 0 emits (true, false); a counter driven below zero also reports false.
        stateProcessor.onNext(LoaderState(positive, count > 0))
    }
}

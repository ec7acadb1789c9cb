/*
 * Builds one tab-info stream when constructed: the provider's tab info goes through a
 * PredicateAdapter over TabInfoFilters, then a PriceFormatter built on a ConfirmationRouter, then
 * a distinctness step, and RxExt.observeSafe wraps the result.
 */
package com.quavenor.fragment.rightpanel.trailing

import Fo.a_2
import com.quavenor.core.ext.RxExt
import com.quavenor.instruments.InstrumentRepository
import common.ConfirmationRouter
import common.PredicateAdapter
import common.PriceFormatter
import features.FeatureProvider
import filters.TabInfoFilters
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.g
import tabs.TabInfoProvider

/**
 * distinctTabInfo is built during construction, so tabInfoProvider must already be usable then;
 * the other constructor arguments are only stored.
 */
class ChartTabUpdateUseCaseUseCaseImpl(
    val features: FeatureProvider,
    private val tabInfoProvider: TabInfoProvider,
    private val instrumentRepository: InstrumentRepository,
    private val currentPositionMathUseCase: CurrentPositionMathUseCaseImpl
) {

    // Filtered and mapped tab info, emitted only when it changes
    val distinctTabInfo = RxExt.observeSafe(
        g(
            tabInfoProvider
                .observeTabInfo()
                .A(PredicateAdapter(TabInfoFilters(5), 17))
                .J(PriceFormatter(ConfirmationRouter(14), 18)),
            Functions.a,
            a_2.a
        )
    )
}

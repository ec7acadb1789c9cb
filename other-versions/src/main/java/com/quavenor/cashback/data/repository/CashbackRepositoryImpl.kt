/*
 * Supplies cashback data to the app. A shared live stream wraps the cashback request and is
 * filtered by status through a StatusSubject. Changes in positions or balance trigger throttled
 * refetches while the cashback feature is on. Feature flags and FAQ keys are read from the
 * features provider.
 */
package com.quavenor.cashback.data.repository

import auth.AuthRequests
import balance.BalanceMediator
import cashback.CashbackRepository
import cashback.PortfolioChangeMapper
import cashback.StatusSubject
import cashbackmodels.Cashback
import com.quavenor.cashback.data.models.CashbackFaqItemKeys
import com.quavenor.cashback.data.models.CashbackStatus
import com.quavenor.core.rx.livestream.RxLiveStreamSupplier
import com.quavenor.core.util.Optional
import com.quavenor.portfolio.PortfolioManager
import features.FeaturesProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import limits.DealLimits
import logging.logTag
import requests.CashbackRequests
import socket.SocketClient
import timeleft.TimeLeftUseCase
import java.util.concurrent.TimeUnit

class CashbackRepositoryImpl(
    private val featuresProvider: FeaturesProvider,
    private val requests: CashbackRequests,
    private val authRequests: AuthRequests,
    private val balanceMediator: BalanceMediator,
    private val dealLimits: DealLimits,
    private val portfolioManager: PortfolioManager,
    private val timeLeftUseCase: TimeLeftUseCase,
    private val socket: SocketClient
) : CashbackRepository {

    private val statusSubject = StatusSubject(0)

    /**
     * Lazy, so the live stream supplier is created on the first getLiveStream call, and every
     * later caller shares the same supplier.
     */
    private val liveStreamSupplier = lazy {
        RxLiveStreamSupplier(requests.getCashback().toFlowable())
    }

    override fun getLiveStream() = liveStreamSupplier.value.stream()

    override val isCashbackEnabled: Boolean
        get() = featuresProvider.isEnabled(FEATURE_CASHBACK)

    override fun fetchCashback(): Completable {
        return requests.getCashback().ignoreElement()
    }

    override fun getCashbackForStatuses(statuses: List<CashbackStatus>): Flowable<Optional<Cashback>> {
        // switchMap drops the filtering for an older cashback value as soon as a newer one
        // arrives.
        return getLiveStream().switchMap { cashback -> statusSubject.filter(cashback, statuses) }
    }

    /**
     * The flag is read again on each account emission, so it reflects the feature state at that
     * moment.
     */
    override fun observeCashback() = authRequests.getAccount().map { isCashbackEnabled }

    /**
     * combineLatest waits until all three sources have emitted. After that, a balance counts as
     * changed only when its id changes. Throttling to one trigger per 7 seconds keeps reconnect
     * bursts from firing many requests. While the feature is off, a trigger fetches nothing and
     * emits nothing, and equal cashback values are dropped.
     */
    override fun observeCashbackChanges() = Flowables.combineLatest(
        getLiveStream(),
        portfolioManager.observePositions().map(PortfolioChangeMapper()),
        balanceMediator.observeBalance().distinctUntilChanged { previous, current -> previous.id == current.id }
    )
        .throttleLatest(WS_RECONNECT_THROTTLE_TIMEOUT, TimeUnit.SECONDS, Schedulers.computation())
        .flatMap { if (isCashbackEnabled) requests.getCashback().toFlowable() else Flowable.empty() }
        .map { response -> response.cashback }
        .distinctUntilChanged()

    /**
     * A missing feature or missing params gives an empty list.
     */
    override fun getFaqItemKeys(): List<CashbackFaqItemKeys> =
        featuresProvider.getFeature(FEATURE_CASHBACK_FAQ)
            ?.getParams<Array<CashbackFaqItemKeys>>()
            ?.asList()
            ?: emptyList()

    companion object {
        private const val FEATURE_CASHBACK = "cashback"
        private const val FEATURE_CASHBACK_FAQ = "cashback-faq"
        private const val WS_RECONNECT_THROTTLE_TIMEOUT = 7L

        @JvmField
        val TAG = logTag(CashbackRepository::class)
    }
}

/*
 * Starts a batch of startup requests for the trading screen, mostly on the background scheduler,
 * and keeps the long-lived subscriptions in disposables. The trade fragment is held through a weak
 * reference, and most requests are issued only while that fragment is added, checked afresh before
 * each one. initialize branches on the initialized flag, which subscribeToRequests sets to true
 * once it has queued its work.
 */
package com.quavenor.mobbtech.connect.request

import account.AccountStreams

import com.quavenor.activity.TradeRoomActivity
import com.quavenor.core.Core
import com.quavenor.core.CoreApp
import com.quavenor.core.features.instrument.InstrumentFeatureHelper
import com.quavenor.core.localization.LocalizationLoader
import com.quavenor.core.microservices.chat.ChatRequests
import com.quavenor.core.microservices.core.executors.CompanyInfoRequestExecutor
import com.quavenor.fragment.trade.TradeFragment
import com.quavenor.hor.helpers.AssetSettingHelper

import di.AppComponents

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import logging.Logger

import rx.AppSchedulers

internal class QueueInitializedRequests(
    tradeFragment: TradeFragment?,
) {
    companion object {
        private val TAG: String = QueueInitializedRequests::class.java.name
    }

    /**
     * Holds the account, instrument and company-info subscriptions; the one-shot chat,
     * localization and asset-setting calls are not added here.
     */
    private val disposables = CompositeDisposable()
    private val instrumentDisposables = CompositeDisposable()
    /**
     * Weak so this object does not keep the fragment alive; once it is collected get() returns
     * null, which isTradeFragmentAdded treats as not added.
     */
    private val tradeFragment = WeakReference(tradeFragment)
    private var tradeRoomActivity: WeakReference<TradeRoomActivity> = WeakReference(null)
    private val companyInfoExecutor: CompanyInfoRequestExecutor = CompanyInfoRequestExecutor()
    private val settings = AppComponents.from(CoreApp.appContext()).settingsComponent().settings()
    private val assetSettingHelper = AssetSettingHelper.instance()
    private var initialized = false

    /**
     * True only when the fragment is still referenced and attached; each false result is logged,
     * so back-to-back checks can log twice.
     */
    private fun isTradeFragmentAdded(): Boolean {
        val result = tradeFragment.get()?.isAdded == true
        if (!result) {
            Logger.log(TAG, "trade fragment is not added", null)
        }
        return result
    }

    private fun subscribeToRequests() {
        if (isTradeFragmentAdded()) {
            // Asset settings are loaded on the background scheduler rather than on the caller's
            // thread.
            AppSchedulers.bg.scheduleDirect(assetSettingHelper::load)
        }

        // Sent on every call whatever the fragment state; both callbacks are empty, so the result
        // and any error are dropped, and the subscription is not tracked.
        ChatRequests
            .getManagerContactInfo()
            .subscribeOn(AppSchedulers.bg)
            .observeOn(AppSchedulers.ui)
            .subscribe({ }, { })

        if (isTradeFragmentAdded()) {
            disposables.add(
                AccountStreams
                    .stream
                    .observe()
                    .doOnNext { }
                    .ignoreElements()
                    .subscribeOn(AppSchedulers.bg)
                    .subscribe({ }, { })
            )
        }

        AppSchedulers.ui.scheduleDirect { }

        // The scan starts from an empty list and returns that list unchanged, so each instrument
        // state is consumed without accumulating anything.
        disposables.add(
            io.reactivex.internal.operators.flowable.F_2(
                InstrumentFeatureHelper.instrumentsState.scan(emptyList<Any>()) { list, _ -> list }
            )
                .subscribeOn(AppSchedulers.bg)
                .subscribe({ }, { })
        )

        // Set last, after every subscription is queued, so later initialize calls do not run
        // subscribeToRequests again.
        initialized = true
    }

    fun initialize() {
        if (!initialized) {
            subscribeToRequests()
        } else {
            // Localization is requested only when it is not yet loaded and the fragment is
            // attached.
            if (isTradeFragmentAdded() && !CoreApp.localizationState().isLoaded()) {
                LocalizationLoader.load().subscribe({ }, { })
            }

            if (isTradeFragmentAdded()) {
                // Waits on the connection state before requesting company info for the account's
                // country id, then delivers on the UI scheduler; the subscription is kept in
                // disposables.
                disposables.add(
                    io.reactivex.internal.operators.completable.h(
                        io.reactivex.internal.operators.flowable.k_2(
                            Core.getInstance().connection().connected()
                        )
                    )
                        .andThen(companyInfoExecutor.execute(CoreApp.account().getCountryId()))
                        .subscribeOn(AppSchedulers.bg)
                        .observeOn(AppSchedulers.ui)
                        .subscribe({ }, { })
                )
            }
        }
    }
}

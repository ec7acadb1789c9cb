/*
 * Backs the trailing-stop right panel by turning instrument, chart-tab, feature-flag and amount
 * streams into LiveData and chart or expiration state, and by offering a buy action. The init
 * block subscribes to each stream once. Where results touch the chart or expirations, it moves
 * them to the main thread. amount, available and title are exposed as LiveData for the fragment to
 * observe. Buying runs through BuyHelper, then reports the resulting balance to analytics or posts
 * the failure to errors. Instances come from get, which wires dependencies through
 * ViewModelFactory.
 */
package com.quavenor.fragment.rightpanel.trailing

import amountcalc.AmountCalculatorLastAmountRepository
import amountcalc.AmountCalculatorRepository

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.get
import androidx.lifecycle.toLiveData

import balance.BalanceMediator

import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.gl.ChartWindow
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.rx.toLiveDataWithFallback
import com.quavenor.fragment.rightpanel.NotAcceptedDealsUseCase
import com.quavenor.fragment.rightpanel.balance_deal_amount.BalanceDealFirstDepositUseCaseImpl
import com.quavenor.instrument.confirmation.BuyHelper
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.TrailingInstrument
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.trailing_options.data.TrailingOptionsAnalytics

import features.FeaturesProvider

import io.reactivex.internal.operators.flowable.k
import io.reactivex.rxkotlin.subscribeBy

import liveevent.LiveEvent

import popups.PopupManager

import settings.OneClickSettings

import viewmodel.BaseViewModel

class TrailingRightPanelViewModel(
    val chart: ChartWindow,
    private val popupManager: PopupManager,
    private val balanceMediator: BalanceMediator,
    featuresProvider: FeaturesProvider,
    private val oneClickSettings: OneClickSettings,
    private val instrumentRepository: InstrumentRepository,
    private val prefsProvider: PrefsProvider,
    chartTabUpdateUseCase: ChartTabUpdateUseCaseUseCaseImpl,
    private val currentPositionMathUseCase: CurrentPositionMathUseCaseImpl,
    private val notAcceptedDealsFeature: NotAcceptedDealsUseCase,
    private val analytics: TrailingOptionsAnalytics,
    private val amountCalculatorRepository: AmountCalculatorRepository,
    private val amountCalculatorLastAmountRepository: AmountCalculatorLastAmountRepository,
    balanceDealFirstDepositUseCase: BalanceDealFirstDepositUseCaseImpl
) : BaseViewModel() {

    val firstDepositEvents: LiveEvent<Unit> = balanceDealFirstDepositUseCase.firstDepositEvents

    /**
     * Receives failures from buyTrailing only; the init subscriptions swallow their errors and
     * never post here.
     */
    val errors = LiveEvent<Throwable>()

    /**
     * If the feature status stream fails, the title falls back to "Trailing Stop" instead of
     * ending without a value.
     */
    val title: LiveData<String> = featuresProvider
        .observeStatus("trailing-improvements")
        .onErrorReturn { "Trailing Stop" }
        .toLiveData()

    val amount: LiveData<Double>

    val available: LiveData<Boolean>

    init {
        balanceDealFirstDepositUseCase.start(this)

        // switchMap drops the previous tab's state stream whenever distinct tab info changes, so
        // chart.state only reflects the current tab. observeOn moves the write to the main thread,
        // and an error ends this subscription silently.
        chartTabUpdateUseCase.distinctTabInfo
            .switchMap { chartTabUpdateUseCase.observeState(it) }
            .observeOn(RxSchedulers.main)
            .subscribeBy(
                onError = { },
                onNext = { chart.state.value = it }
            )
            .unaryPlus()

        // A new selection on the current tab clears the expiration, its item list and the current
        // asset. The instrument subscription below sets the asset again once an active trailing
        // instrument arrives.
        chartTabUpdateUseCase.distinctTabInfo
            .switchMap { chartTabUpdateUseCase.observeSelection(it) }
            .observeOn(RxSchedulers.main)
            .subscribeBy(
                onError = { },
                onNext = {
                    expirations.currentExpiration = null
                    expirations.items = null
                    expirations.currentAsset = null
                }
            )
            .unaryPlus()

        // Each change of the trailing-improvements flag restarts the expirations-mode stream with
        // the new value, and the latest mode is written on the main thread.
        chartTabUpdateUseCase.features.isEnabled("trailing-improvements")
            .switchMap { isAvailable -> chartTabUpdateUseCase.observeExpirationsMode(isAvailable) }
            .observeOn(RxSchedulers.main)
            .subscribeBy(
                onError = { },
                onNext = { expirations.mode = it }
            )
            .unaryPlus()

        // Non-trailing instruments and trailing ones whose activeId is not active are skipped, so
        // the asset keeps its last value rather than being cleared. Unlike the blocks above, no
        // observeOn is applied here.
        instrumentRepository.observeInstrument()
            .filter { it is TrailingInstrument }
            .cast(TrailingInstrument::class.java)
            .filter { it.activeId.isActiveId }
            .subscribeBy(
                onError = { },
                onNext = { expirations.currentAsset = it.activeId }
            )
            .unaryPlus()

        // distinctUntilChanged keeps equal consecutive amounts from emitting twice; for example,
        // 10.0 followed by 10.0 yields one update.
        amount = amountCalculatorRepository.amountChanges().distinctUntilChanged().toLiveDataWithFallback()

        // Only trailing instruments update this flag, so switching to another instrument type
        // leaves the last value in place. A stream error turns the flag into false.
        available = instrumentRepository.observeInstrument()
            .filter { it is TrailingInstrument }
            .cast(TrailingInstrument::class.java)
            .map { it.activeId.isActiveId }
            .onErrorReturn { false }
            .toLiveData()
    }

    /**
     * Waits for the trailing buy to complete, then reads the balance and passes it to
     * analytics.trackBuy. A failure in either the buy or the balance step is posted to errors
     * instead.
     */
    fun buyTrailing() {
        BuyHelper.buyTrailing()
            .andThen(
                k(
                    balanceMediator.observeBalance()
                        .map { it.getBalance() }
                )
            )
            .subscribeBy(
                onError = { errors.value = it },
                onSuccess = { analytics.trackBuy(it) }
            )
            .unaryPlus()
    }

    /**
     * Display states of the panel; every value is carried as an already formatted string.
     */
    sealed class State {

        /**
         * Both fields have defaults, so DefaultState() carries an empty profit text and
         * TrailingSelectionState.NONE.
         */
        data class DefaultState(
            val profit: String = "",
            val selection: TrailingSelectionState = TrailingSelectionState.NONE
        ) : State()

        /**
         * No field has a default, so invest, the win and lose figures and the lifetime must all be
         * supplied.
         */
        data class InGameState(
            val invest: String,
            val winProfit: String,
            val winPnl: String,
            val loseProfit: String,
            val losePnl: String,
            val lifetimeInSecond: String
        ) : State()
    }

    companion object {

        /**
         * ViewModelProvider returns the instance already stored under owner's store and calls
         * ViewModelFactory only when none exists. As a result, the factory's dependencies are
         * built once per owner.
         */
        fun get(owner: ViewModelStoreOwner, context: FragmentActivity): TrailingRightPanelViewModel {
            return ViewModelProvider(owner.viewModelStore, ViewModelFactory(context)).get()
        }
    }
}

/*
 * Screen-level view model that implements the margin position, margin order, option and invest
 * action interfaces by forwarding each property and callback to one of four use cases it owns.
 * Selling goes through TradingBloc: requestSell either queues a confirmation event or sells at
 * once on a background scheduler. One-shot UI actions travel through an EventQueue, while
 * actionLiveData and the use cases' LiveData hold state. resetState drops subscriptions and nulls
 * all of that LiveData, and onCleared runs it before the base class cleanup.
 */
package com.quavenor.portfolio.hor

import android.annotation.SuppressLint
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import callbacks.SellCounter
import com.quavenor.bloc.trading.TradingBloc
import com.quavenor.core.analytics.sla.ClosePositionSource
import com.quavenor.core.data.mediators.BalanceMediator
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.ext.subscribeOnBackground
import com.quavenor.portfolio.hor.invest.InvestUseCase
import com.quavenor.portfolio.hor.margin.MarginPositionsUseCase
import com.quavenor.portfolio.hor.option.OptionsUseCase
import com.quavenor.portfolio.hor.pending.MarginOrdersUseCase
import com.quavenor.portfolio.position.Position
import consumers.ErrorConsumer
import errors.SellErrorHandler
import events.EventQueue
import invest.InvestActions
import invest.InvestItem
import com.quavenor.portfolio.PortfolioManager
import horportfolio.PortfolioListState
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import logging.TagFactory
import margin.MarginPosition
import margin.MarginPositionActions
import margin.MarginPositionItem
import options.OptionActions
import options.OptionItem
import options.OptionItemData
import orders.MarginOrder
import orders.MarginOrderActions
import portfolio.InvestBalanceMapper
import portfolio.InvestFilter
import portfolio.LeftPanelHelper
import portfolio.LeftPanelHelperProvider
import portfolio.PortfolioAnalytics
import portfolio.PortfolioState
import portfolio.SellSuccessHandler
import providers.FragmentViewModels
import com.quavenor.core.rx.RxSchedulers
import state.AppState
import viewmodels.BaseViewModel

/**
 * View model which stores the state of the trading tabs on this page.
 */
@SuppressLint("CheckResult")
class PortfolioViewModel : BaseViewModel(0), MarginPositionActions, MarginOrderActions, OptionActions, InvestActions {
    companion object {
        val TAG = TagFactory.forClass(PortfolioViewModel::class)

        /** Obtains the fragment-scoped instance from FragmentViewModels. */
        fun get(f: Fragment): PortfolioViewModel {
            return FragmentViewModels.provide(f, "f", f, PortfolioViewModel::class.java)
        }

        /**
         * Lives in the companion so it can run without an instance: the sale is tagged as coming
         * from the vertical portfolio, subscribed on the background scheduler, and its outcome is
         * handed to SellSuccessHandler or to an ErrorConsumer wrapping SellErrorHandler.
         */
        fun sellByIds(positionIds: List<String>) {
            TradingBloc.sellByIds(positionIds, ClosePositionSource.VERTICAL_PORTFOLIO)
                .subscribeOn(RxSchedulers.background)
                .subscribe(SellSuccessHandler(SellCounter(2), 0), ErrorConsumer(SellErrorHandler(1), 2))
        }
    }

    val analytics = PortfolioAnalytics()

    /** How the lists write amounts; the use cases share it. */
    val formatConfig = FormatConfig()

    /** The number of open positions and pending orders. */
    val _allOpenPositionsCount = MutableLiveData<Int>()

    /** Reads the portfolio from the backend again. */
    val refresher = Refresher { addDisposable(PortfolioManager.Default.refresh().subscribe({}, {})) }
    /**
     * The LeftPanelHelperProvider object itself is assigned, so that object must implement
     * LeftPanelHelper.
     */
    val leftPanelHelper: LeftPanelHelper = LeftPanelHelperProvider

    /**
     * Each use case owns its own LiveData and disposables; the overrides below only delegate to
     * them, and resetState clears them.
     */
    val marginPositionsUseCase = MarginPositionsUseCase(0)
    val marginOrdersUseCase = MarginOrdersUseCase(0)
    val optionsUseCase = OptionsUseCase(0)
    val investUseCase = InvestUseCase(0)

    /**
     * Nullable so that resetState can clear it by setting null.
     */
    val actionLiveData = MutableLiveData<PortfolioState?>()
    /**
     * Receives one-shot actions, including the sell confirmation raised by requestSell and
     * anything passed to postAction.
     */
    val actionEvents = EventQueue<PortfolioAction>()

    /**
     * Distinct mapped balance data paired with the first value emitted by [AppState].
     */
    val stateFlowable = Flowables.combineLatest(
        BalanceMediator.instance.balances.stream()
            .map(InvestBalanceMapper(InvestFilter(0), 0))
            .distinctUntilChanged(),
        AppState.instance.source.stream().take(1)
    ).subscribeOnBackground()

    /** Whether every list is empty, once they have all been read. */
    val listState: LiveData<PortfolioListState> = MediatorLiveData<PortfolioListState>().apply {
        val lists = listOf(marginPositionsUseCase.items, marginOrdersUseCase.items, optionsUseCase.items, investUseCase.items)
        lists.forEach { list ->
            addSource(list) {
                if (lists.all { it.value != null }) value = PortfolioListState(lists.all { it.value!!.isEmpty() })
            }
        }
    }

    /** The title above the lists: the invest balance. */
    fun titleUpdates(): Flowable<String> = stateFlowable.map { (balance, _) -> formatConfig.format(balance) }

    /**
     * These overrides are getters, so each access reads the use case's current LiveData instead of
     * keeping a copy.
     */
    override val optionItems
        get() = optionsUseCase.items
    override val optionItemsAlert
        get() = optionsUseCase.alerts

    override fun onOptionItemChanged(item: OptionItem) {
        optionsUseCase.onOptionItemChanged(item)
    }

    override fun onOptionItemRemoved(item: OptionItemData) {
        optionsUseCase.onOptionItemRemoved(item)
    }

    override fun onOptionItemClosed(item: OptionItemData) {
        optionsUseCase.onOptionItemClosed(item)
    }

    override fun onOptionItemAction(item: OptionItemData) {
        optionsUseCase.onOptionItemAction(item)
    }

    override fun onOptionItemSelected(item: OptionItem) {
        optionsUseCase.onOptionItemSelected(item)
    }

    override val invest
        get() = investUseCase.items

    override fun onInvestItemSelected(item: InvestItem) {
        investUseCase.onInvestItemSelected(item)
    }

    override val marginOrderItems
        get() = marginOrdersUseCase.items

    override fun onMarginOrderUpdated(item: MarginOrder) {
        marginOrdersUseCase.onMarginOrderUpdated(item)
    }

    override fun onMarginOrderSelected(item: MarginOrder) {
        marginOrdersUseCase.onMarginOrderSelected(item)
    }

    override fun onMarginOrderCancelled(item: MarginOrder) {
        marginOrdersUseCase.onMarginOrderCancelled(item)
    }

    override fun onMarginOrderClosed(item: MarginOrder) {
        marginOrdersUseCase.onMarginOrderClosed(item)
    }

    override val marginPositionItems
        get() = marginPositionsUseCase.items
    override val marginPositionItemAlerts
        get() = marginPositionsUseCase.alerts

    override fun onMarginPositionOpened(item: MarginPositionItem) {
        marginPositionsUseCase.onMarginPositionOpened(item)
    }

    override fun onMarginPositionChanged(item: MarginPositionItem) {
        marginPositionsUseCase.onMarginPositionChanged(item)
    }

    override fun onMarginPositionUpdated(item: MarginPositionItem) {
        marginPositionsUseCase.onMarginPositionUpdated(item)
    }

    override fun onMarginPositionClosed(item: MarginPosition) {
        marginPositionsUseCase.onMarginPositionClosed(item)
    }

    override fun onMarginPositionSelected(item: MarginPosition) {
        marginPositionsUseCase.onMarginPositionSelected(item)
    }

    override fun onMarginPositionClicked(item: MarginPositionItem) {
        marginPositionsUseCase.onMarginPositionClicked(item)
    }

    /**
     * resetState runs first so use-case subscriptions are cleared and their LiveData nulled before
     * the base class's own cleanup.
     */
    override fun onCleared() {
        resetState()
        super.onCleared()
    }

    /**
     * Null lots count as 0.0 in the confirmation check. If confirmation is needed, the position
     * ids go out as a SellConfirmation event with the instrument type and positionId; otherwise
     * they go straight to sellByIds. For example, positions with ids a and b become the list [a,
     * b] on either path.
     */
    fun requestSell(positions: List<Position>, instrumentType: InstrumentType, lots: Double?, positionId: String?) {
        if (TradingBloc.requiresSellConfirmation(instrumentType, lots ?: 0.0)) {
            actionEvents.setValue(PortfolioAction.SellConfirmation(instrumentType, positionId, positions.map { position -> position.id }))
        } else {
            sellByIds(positions.map { position -> position.id })
        }
    }

    /**
     * Must be called on the main thread, as the annotation states.
     */
    @UiThread
    fun postAction(newAction: PortfolioAction) {
        actionEvents.setValue(newAction)
    }

    /**
     * The suppression permits setValue(null) on LiveData whose value type may be non-null.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun resetState() {
        // The view model's own subscriptions are disposed before any state is reset.
        dispose()

        actionLiveData.setValue(null)

        marginPositionsUseCase.apply {
            // Each use case's disposables are cleared before its LiveData is nulled, so
            // subscriptions stopped here are not left running after their targets are reset.
            disposables.clear()
            positions.setValue(null)
            selection.setValue(null)
            items.setValue(null)
            alerts.setValue(null)
        }
        marginOrdersUseCase.apply {
            disposables.clear()
            orders.setValue(null)
            items.setValue(null)
        }
        optionsUseCase.apply {
            disposables.clear()
            options.setValue(null)
            selection.setValue(null)
            items.setValue(null)
            alerts.setValue(null)
        }
        investUseCase.apply {
            disposables.clear()
            investments.setValue(null)
            items.setValue(null)
        }
    }

}

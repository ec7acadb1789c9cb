/*
 * Turns the instrument, amount and balance streams into LiveData values that a trade confirmation
 * screen observes. resubscribe is the entry point: it drops the previous subscriptions, recreates
 * the price and state processors, and wires each stream to its LiveData. Because of this, args and
 * tpslViewModel must be set before resubscribe is called. The instrument-paired amount stream
 * feeds two things: the tpsl model and a combined AmountState with min, max and balance checks.
 * PriceState is built by folding update functions over a default state. dispose pushes a reset of
 * the active asset before it ends the subscriptions.
 */
package com.quavenor.instrument.confirmation.forex

import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import changes.InstrumentChange

import com.quavenor.core.data.mediators.BalanceData
import com.quavenor.core.data.prefs.AmountPrefs
import com.quavenor.core.ext.subscribeOnBackground
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.instrument.confirmation.BuyHelper
import com.quavenor.instruments.Instrument
import com.quavenor.tpsl.TpslViewModel

import invest.MinMaxInvest
import invest.Subscriptions

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.operators.flowable.AbstractFlowableWithUpstream
import io.reactivex.internal.operators.flowable.F_2
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn
import io.reactivex.internal.operators.flowable.k

import kotlin.Pair

import livedata.SingleLiveEvent

import trade.TradeAction

import utils.tagOf

import viewmodel.DisposableViewModel

class ForexConfirmationViewModel : DisposableViewModel() {
    /**
     * Must be assigned before resubscribe, which reads its streams and isBuy. dispose checks
     * whether it is initialized before it uses the state processor.
     */
    lateinit var args: Args

    /**
     * Set only by get(). Subscribers created in resubscribe call into it, so it must be set before
     * they emit.
     */
    lateinit var tpslViewModel: TpslViewModel
        private set

    /** Emits the current instrument every time one of its changes matches [filter]. */
    fun instrumentFlow(filter: (InstrumentChange) -> Boolean): Flowable<Instrument> {
        // switchMap drops the previous instrument's change subscription when a new instrument
        // arrives, so only the latest instrument's matching changes produce emissions.
        return args.instrumentStream
            .switchMap { instrument ->
                instrument.changes
                    .filter { filter(it) }
                    .map { instrument }
            }
    }

    val subscriptions = Subscriptions()

    private val _asset = MutableLiveData<Asset>()
    val asset: LiveData<Asset> = _asset

    private val _flag = MutableLiveData<Boolean>()
    val flag: LiveData<Boolean> = _flag

    private val _priceState = MutableLiveData<PriceState>()
    val priceState: LiveData<PriceState> = _priceState

    private val _amountState = MutableLiveData<AmountState>()
    val amountState: LiveData<AmountState> = _amountState

    private val _pair = MutableLiveData<Pair<Int, String>>()
    val pair: LiveData<Pair<Int, String>> = _pair

    private val _intEvent = SingleLiveEvent<Int>()
    val intEventData: SingleLiveEvent<Int> = _intEvent

    private val _text = MutableLiveData<String>()
    val text: LiveData<String> = _text

    private val _message = MutableLiveData<String>()
    val message: LiveData<String> = _message

    private val _stringFlag = MutableLiveData<Pair<String, Boolean>>()
    val stringFlag: LiveData<Pair<String, Boolean>> = _stringFlag

    private val _error = MutableLiveData<Pair<String, Boolean>>()
    val error: LiveData<Pair<String, Boolean>> = _error

    private val leverageSpread = LeveragePriceSpreadValues()

    /**
     * Recreated together with priceFlowable in resubscribe, so values pushed in an earlier round
     * never reach the new chains.
     */
    private var priceProcessor = IQBehaviorProcessor.create<Double>()
    private var priceFlowable = priceProcessor.observeOn(RxSchedulers.ui)

    private val _tradeActions = MutableLiveData<List<TradeAction>>()
    val tradeActions: LiveData<List<TradeAction>> = _tradeActions

    /**
     * Seeded from saved prefs, so a first amount equal to the stored value does not notify the
     * tpsl model.
     */
    private var lastAmount: Double = AmountPrefs.lastAmount()

    /**
     * Carries functions that transform a PriceState. The scan in resubscribe applies them in
     * arrival order.
     */
    private var stateProcessor = IQBehaviorProcessor.create<(PriceState) -> PriceState>()
    private var stateFlowable = stateProcessor.observeOn(RxSchedulers.ui)

    /**
     * These are assigned in resubscribe, and reading them earlier throws.
     */
    private lateinit var instrumentExpirationUpdatesFlowable: FlowableSubscribeOn<Instrument>
    private lateinit var instrumentLeverageUpdatesFlowable: FlowableSubscribeOn<Instrument>
    private lateinit var instrumentPendingPriceChanged: FlowableSubscribeOn<Instrument>

    private var buyTpsl: TpslViewModel.TpslValues? = null
    private var sellTpsl: TpslViewModel.TpslValues? = null
    /**
     * Both sides are reset to null on each resubscribe.
     */
    fun tpslFor(isBuy: Boolean): TpslViewModel.TpslValues? = if (isBuy) buyTpsl else sellTpsl

    fun resubscribe() {
        // Disposing first ends every subscription from the previous call, so repeated calls do not
        // stack duplicate observers.
        dispose()
        buyTpsl = null
        sellTpsl = null

        priceProcessor = IQBehaviorProcessor.create()
        priceFlowable = priceProcessor.observeOn(RxSchedulers.ui)

        stateProcessor = IQBehaviorProcessor.create()
        stateFlowable = stateProcessor.observeOn(RxSchedulers.ui)

        // Each flow re-emits the current instrument, on a background scheduler, when a change
        // carries a non-null expirationType, leverage or pendingPriceBounds respectively.
        instrumentExpirationUpdatesFlowable = instrumentFlow { it.expirationType != null }.subscribeOnBackground()
        instrumentLeverageUpdatesFlowable = instrumentFlow { it.leverage != null }.subscribeOnBackground()
        instrumentPendingPriceChanged = instrumentFlow { it.pendingPriceBounds != null }.subscribeOnBackground()

        // setValue must run on the main thread, so resubscribe must be called from it.
        _flag.value = args.isBuy

        addDisposable(
            args.instrumentStream
                .subscribe({ instrument ->
                    _tradeActions.postValue(instrument.tradeActions)
                }, { Log.w(TAG, it) })
        )

        addDisposable(
            instrumentExpirationUpdatesFlowable
                .subscribe({
                    tpslViewModel.showTpslForInstrument()
                }, { Log.w(TAG, it) })
        )

        // Both the amount stream and anything pushed to priceProcessor are treated as new amounts.
        val amountChanges = Flowable.merge(
            args.amountStream.map { amount -> amount },
            priceFlowable.map { price -> price }
        )

        // Pairs each amount with the latest instrument, and switchMap resubscribes to
        // amountChanges whenever the instrument changes. amountUpdates is subscribed both here and
        // in the combineLatest below, so each subscription runs its own upstream chain.
        val amountUpdates = args.instrumentStream
            .switchMap { instrument ->
                amountChanges.map { amount -> instrument to amount }
            }
            .subscribeOnBackground()

        addDisposable(
            amountUpdates
                .subscribe({ (_, amount) ->
                    val amountChanged = lastAmount != amount
                    lastAmount = amount
                    if (amountChanged) {
                        tpslViewModel.onInvestChanged(amount)
                    }
                }, { Log.w(TAG, it) })
        )

        // combineLatest emits only after both amountUpdates and the balance stream have emitted
        // once, and then on each change of either.
        addDisposable(
            Flowable.combineLatest(
                amountUpdates,
                args.selectedBalanceStream,
                BiFunction { (instrument, amount): Pair<Instrument, Double>, balance: BalanceData ->
                    val (minimum, maximum) = instrument.minMaxAmounts(balance)
                    val decimals = instrument.investPrecision
                    // The flags use strict comparisons on the raw amount. For example, with
                    // minimum 1, maximum 20000 and balance 500, an amount of 600 sets only
                    // isInvestExceedsBalance. An amount exactly equal to a bound sets no flag.
                    AmountState(
                        amount,
                        instrument.formatInvestDisplay(amount),
                        instrument.formatInvestWithCurrencyDisplay(amount),
                        instrument.investMask,
                        (amount < minimum),
                        amount > maximum,
                        amount > balance.amount,
                        instrument.formatInvest(minimum, decimals, true),
                        instrument.formatInvest(maximum, decimals, true),
                        decimals,
                        MinMaxInvest(minimum, maximum)
                    )
                }
            )
                .subscribe({
                    // combineLatest may emit on a background thread, so postValue is used here.
                    _amountState.postValue(it)
                }, { Log.w(TAG, it) })
        )

        // The pair text is refreshed for each new instrument. It is also refreshed when that
        // instrument's leverage or pending price bounds change.
        addDisposable(
            Flowable.merge(args.instrumentStream, instrumentLeverageUpdatesFlowable, instrumentPendingPriceChanged)
                .switchMap { instrument ->
                    instrument.pair
                }
                .subscribe({
                    // This uses setValue, unlike the postValue calls above, so these emissions
                    // must arrive on the main thread.
                    _pair.value = it
                }, { Log.w(TAG, it) })
        )

        addDisposable(
            args.instrumentStream
                .switchMap {
                    it.title()
                }
                .subscribe({
                    _text.value = it
                }, { Log.w(TAG, it) })
        )

        // Reads _asset's current value once per instrument, so later asset changes do not rerun
        // protectMessage.
        addDisposable(
            args.instrumentStream
                .switchMap { instrument ->
                    instrument.protectMessage(_asset.value)
                }
                .subscribe({
                    // A blank message fires a one-shot event carrying 1 before the blank text is
                    // stored.
                    if (it.isBlank()) {
                        _intEvent.setValue(1)
                    }
                    _message.value = it
                }, { Log.w(TAG, it) })
        )

        // Starting point for the scan: zero prices, empty texts, market mode on, not focused, and
        // the EMPTY asset.
        val defaultPriceState = PriceState(0.0, "", true, false, 0.0, "", Asset.EMPTY)

        // Each selected asset becomes a function that replaces only the active field and leaves
        // the rest of the state untouched.
        val priceStateUpdates = args.instrumentStream
            .switchMap { instrument ->
                instrument.selectedAssetStream.map { asset ->
                    { state: PriceState -> state.copy(active = asset) }
                }
            }

        // scan applies each update function to the previous state, so asset updates and
        // stateProcessor updates compose in arrival order. For example, the default state followed
        // by an update for asset A gives the default state with active = A.
        addDisposable(
            F_2(
                Flowable.concat(k(priceStateUpdates).p(), Flowable.merge(priceStateUpdates, stateFlowable))
                    .scan(defaultPriceState) { state, update ->
                        update(state)
                    }
            )
                .subscribe({
                    _priceState.value = it
                }, { Log.w(TAG, it) })
        )
    }

    /**
     * isBuy is copied into flag. The amount and balance streams default to the shared BuyHelper
     * flowables.
     */
    data class Args(
        val isBuy: Boolean,
        val isShowDirection: Boolean = false,
        val instrumentStream: AbstractFlowableWithUpstream<*, Instrument>,
        val amountStream: Flowable<Double> = BuyHelper.amountFlowable,
        val selectedBalanceStream: Flowable<BalanceData> = BuyHelper.selectedBalanceFlowable
    )

    /**
     * The min and max strings are formatted with investPrecision decimals. minMaxInvest keeps the
     * unformatted bounds.
     */
    data class AmountState(
        val amountValue: Double,
        val amount: String,
        val amountWithCurrency: String,
        val mask: String,
        val isInvestLessThanMinInvest: Boolean,
        val isInvestExceedsMaxInvest: Boolean,
        val isInvestExceedsBalance: Boolean,
        val minInvest: String,
        val maxInvest: String,
        val investPrecision: Int,
        val minMaxInvest: MinMaxInvest
    )

    data class PriceState(
        val price: Double,
        val formattedPrice: String,
        val isMarket: Boolean,
        val isFocused: Boolean,
        val marketPrice: Double,
        val marketFormattedPrice: String,
        val active: Asset
    )

    data class LeveragePriceSpreadValues(
        var leverageValue: Int,
        var leverage: String,
        var price: Pair<String, Boolean>,
        var spread: String
    ) {
        /**
         * Produces zero leverage and empty texts, which is the state the leverageSpread field
         * starts with.
         */
        constructor(): this(0, "", "" to false, "")
    }

    companion object {
        val TAG: String = tagOf(ForexConfirmationViewModel::class)

        /**
         * Scoped to the activity, so callers using the same activity share one instance. Each call
         * replaces tpslViewModel with a new TpslViewModel.create(activity).
         */
        fun get(activity: FragmentActivity): ForexConfirmationViewModel {
            return ViewModelProvider(activity)[ForexConfirmationViewModel::class.java].also {
                it.tpslViewModel = TpslViewModel.create(activity)
            }
        }
    }

    override fun dispose() {
        // Skips the reset when args was never set, since resubscribe cannot have run in that case.
        // The reset is pushed before super.dispose() ends the subscriptions.
        if (::args.isInitialized) {
            stateProcessor.onNext { state -> state.copy(active = Asset.EMPTY) }
        }
        super.dispose()
    }
}

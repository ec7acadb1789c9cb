/*
 * Builds the reactive state behind an order confirmation screen for one margin instrument, picked
 * by activeId, instrumentType and orderSide. Repository, quote and asset streams feed LiveData for
 * the market price, the asset name and ticker, and a selected price that follows either the quote
 * or a typed amount. BehaviorProcessors hold the user-controlled inputs (loaded flag, amount,
 * visibility flags, TP/SL levels, expiration) and are combined with the upstream streams. Submit
 * events go through buyHelper, and the resulting commands come out through a single-event
 * LiveData.
 */
package com.quavenor.instrument.confirmation.new_vertical_confirmation

import android.util.Log
import androidx.lifecycle.LiveData
import balance.BalanceMediator
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.ext.RxExt
import com.quavenor.core.microservices.trading.response.asset.MarginAsset
import com.quavenor.core.microservices.trading.response.order.OrderSide
import com.quavenor.core.microservices.trading.response.position.TPSLLevel
import com.quavenor.core.rx.asLiveData
import com.quavenor.core.rx.bg
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.util.Assert
import com.quavenor.core.util.Optional
import com.quavenor.instrument.confirmation.BuyHelper
import extensions.tag
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.subscribeBy
import leverage.MarginLeverageStreamFactory
import livedata.ConstantLiveData
import livedata.SingleLiveEvent
import margin.MarginInstrumentRepository
import market.AssetManager
import market.QuotesManager
import toast.ToastManager
import viewmodel.BaseViewModel

class MarginAssetConfirmationViewModel(
        assetManager: AssetManager,
        val marginInstrumentRepository: MarginInstrumentRepository,
        formatter: ConfirmationFormatter,
        val analytics: ConfirmationAnalytics,
        val quotesManager: QuotesManager,
        val router: ConfirmationRouter,
        val buyHelper: BuyHelper,
        val activeId: Int,
        val instrumentType: InstrumentType,
        val orderSide: OrderSide,
        val toastManager: ToastManager,
        val balanceMediator: BalanceMediator,
        val marginLeverageStreamFactory: MarginLeverageStreamFactory
) : BaseViewModel() {

    companion object {
        @JvmStatic
        val TAG = MarginAssetConfirmationViewModel::class.tag()

        @JvmStatic
        private fun MarginAssetConfirmationViewModel.getOrderSideTitleRes(): Int? {
            return when (orderSide) {
                OrderSide.BUY -> 2132083062
                OrderSide.SELL -> 2132085604
                else -> {
                    Assert.fail("Cannot get price because order side is $orderSide")
                    null
                }
            }
        }
    }

    /**
     * Emits quotes for the instrument, and switchMap drops the previous instrument's quote stream
     * whenever the repository emits a new instrument.
     */
    val instrumentStream = RxExt.shared(
            marginInstrumentRepository.observeInstrument(activeId, instrumentType)
                    .subscribeOn(bg)
                    .switchMap { quotesManager.observeQuote(it) }
    )

    val priceProcessor = BehaviorProcessor.create<Double>()
    val assetLoadedProcessor = BehaviorProcessor.create<Boolean>()

    val balanceVisibleProcessor = BehaviorProcessor.create<Boolean>()
    val leverageVisibleProcessor = BehaviorProcessor.create<Boolean>()

    val takeProfitProcessor = BehaviorProcessor.createDefault(Optional.empty<TPSLLevel>())
    val stopLossProcessor = BehaviorProcessor.createDefault(Optional.empty<TPSLLevel>())

    val expirationProcessor = BehaviorProcessor.createDefault(Optional.empty<Double>())
    val amountProcessor = BehaviorProcessor.create<Double>()

    /**
     * combineLatest emits only after balanceVisibleProcessor and leverageVisibleProcessor have
     * each emitted at least once. A false flag yields an empty Optional in that slot in place of
     * the stored expiration or TP/SL value.
     */
    val confirmationStateFlowable: Flowable<ConfirmationState> = Flowables.combineLatest(
            balanceVisibleProcessor.flatMap { if (it) expirationProcessor else Flowable.just(Optional.empty<Double>()) },
            leverageVisibleProcessor.flatMap { if (it) stopLossProcessor else Flowable.just(Optional.empty<TPSLLevel>()) },
            leverageVisibleProcessor.flatMap { if (it) takeProfitProcessor else Flowable.just(Optional.empty<TPSLLevel>()) }
    ) { a, b, c -> ConfirmationState(a, b, c) }

    val assetFlowable = RxExt.shared(
            marginInstrumentRepository.observeInstrumentSettings(activeId, instrumentType, null)
                    .subscribeOn(bg)
    )

    /**
     * A new settings emission cancels the previous leverage stream and starts one built from the
     * new settings.
     */
    val precisionFlowable: Flowable<Int> = assetFlowable.switchMap { marginLeverageStreamFactory.create(it) }

    val marginAssetFlowable = RxExt.shared(
            assetManager
                    .observeAssets(instrumentType)
                    .subscribeOn(bg)
                    .map {
                        // first throws if no asset has this activeId, and cast throws if the match
                        // is not a MarginAsset; either ends the stream with an error.
                        it.assets.first { asset ->
                            asset.active == activeId
                        }
                    }
                    .cast(MarginAsset::class.java)
    )

    /**
     * PublishProcessor keeps no last value, so only events sent after the subscription in init are
     * processed.
     */
    val submitProcessor = PublishProcessor.create<ConfirmationEvent>()

    val commandsProcessor = SingleLiveEvent<ConfirmationCommand>()

    val marketPriceLiveData: LiveData<Double> = observeMarketPrice().asLiveData()

    val priceInputLiveData: LiveData<Double> = priceProcessor
            .observeOn(bg)
            .distinctUntilChanged()
            .asLiveData()

    /**
     * Waits until both the flag and an amount have arrived: (true, 12.5) gives Optional.of(12.5),
     * and (false, 12.5) gives an empty Optional.
     */
    val pendingPriceLiveData: LiveData<Optional<Double>> = Flowables.combineLatest(assetLoadedProcessor, amountProcessor)
            .map { (enabled, amount) -> if (enabled) Optional.of(amount) else Optional.empty<Double>() }
            .asLiveData()

    // Raw resource ids chosen by order side
    val sideAccentLiveData = ConstantLiveData(if (orderSide == OrderSide.BUY) 2131101496 else 2131101480)
    val sideHighlightLiveData = ConstantLiveData(if (orderSide == OrderSide.BUY) 2131101643 else 2131101631)

    val keyboardStateProcessor = SingleLiveEvent<KeyboardState>()

    val navigationProcessor = SingleLiveEvent<(IQFragment) -> Unit>()

    val assetNameLiveData: LiveData<String> = marginAssetFlowable.map { it.name }.asLiveData()

    val assetTickerLiveData: LiveData<String> = marginAssetFlowable.map { it.ticker }.asLiveData()

    /**
     * Recomputes the text whenever either the quote or the asset changes, using the asset's
     * precision.
     */
    val marketPriceTextLiveData: LiveData<String> = Flowables.combineLatest(observeMarketPrice(), marginAssetFlowable) { price, asset ->
        formatter.formatPrice(getOrderSideTitleRes(), price, asset.precision)
    }.asLiveData()

    val selectedPriceLiveData: LiveData<Double>

    val selectedPriceTextLiveData: LiveData<String>

    init {
        // switchMap swaps the source on each flag change. With the flag false and side BUY, it
        // emits the ask; once the flag turns true and 12.5 is in amountProcessor, it emits 12.5
        // and stops following quotes.
        val selectedPriceFlowable = RxExt.shared(
                assetLoadedProcessor
                        .observeOn(bg)
                        .switchMap { if (it) amountProcessor else observeMarketPrice() }
        )
        val marginPrecisionFlowable = marginAssetFlowable.map { it.precision }

        selectedPriceLiveData = selectedPriceFlowable.asLiveData()
        selectedPriceTextLiveData = Flowables.combineLatest(selectedPriceFlowable, marginPrecisionFlowable) { price, precision ->
            formatter.formatPrice(getOrderSideTitleRes(), price, precision)
        }.asLiveData()

        // firstOrError takes only the first asset emission, so priceProcessor gets the asset's
        // minAmount once; later asset updates do not reset it.
        add(
                marginAssetFlowable
                        .map {
                            it.minAmount
                        }
                        .firstOrError()
                        .subscribe({ priceProcessor.onNext(it) }, { Log.e(TAG, it.message, it) })
        )

        // switchMap disposes an unfinished buy when a newer submit arrives. After an error is
        // logged the subscription ends, so later submits are not processed.
        add(
                submitProcessor
                        .switchMap { buyHelper.buy(it) }
                        .subscribeBy(
                                onError = { Log.e(TAG, it.message, it) },
                                onNext = { commandsProcessor.postValue(it) }
                        )
        )
    }

    /**
     * Builds a new mapped chain on every call: BUY reads ask, and every other side reads bid.
     */
    fun observeMarketPrice(): Flowable<Double> =
            instrumentStream.map { if (orderSide == OrderSide.BUY) it.ask else it.bid }
}

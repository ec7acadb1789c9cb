/*
 * Builds shared reactive streams for the invest asset in the current tab, and helpers that turn a
 * quantity into an amount. Tab info is mapped, filtered and cast to InvestAsset, then wrapped in
 * InvestAssetStreams. That stream, combined with the enabled flag, drives the currency and
 * distinct-amount streams, each run on the background scheduler. All streams are wired in init, so
 * they exist once the constructor returns. Count and Limits get their amounts from converter, so
 * the conversion rule lives in one place.
 */
package com.quavenor.instrument.invest.quantity

import com.quavenor.asset.model.MarkupQuote
import com.quavenor.core.ext.shareStream
import com.quavenor.core.microservices.trading.response.asset.InvestAsset
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.rx.`RxCommonKt$TypeFilter`
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.rx.mapNullableValues
import com.quavenor.core.tabs.TabModelFacade

import combiners.StreamCombiner

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

import investstreams.InvestAssetStreams

import limitfunctions.RepositorySwitcher

import repositoryfunctions.InputsCombiner
import repositoryfunctions.TabInfoMapper

import switchers.StreamSwitcher

import tabinfo.TabInfoProvider

import tagging.ClassTag

import tuples.Quintuple

class InvestQuantityRepository(
    tabInfoProvider: TabInfoProvider = TabModelFacade.infoProvider,
    val converter: QuantityConverter = QuantityConverter.Default
) {

    companion object {
        @JvmField
        val TAG = ClassTag<InvestQuantityRepository>(InvestQuantityRepository::class.java.name)
    }

    // inputs
    val quantityInputs = BehaviorProcessor.create<Quintuple<InvestAsset, MarkupQuote, Double, Count, Count>>()
    val distinctAmounts: Flowable<Count>
    /**
     * Starts as true, and combinedInputs is built from it, so currencyStream and distinctAmounts
     * wait on this flag.
     */
    val enabled = IQBehaviorProcessor.create(true)

    val selectedType = SelectedType.QTY

    /**
     * Repeated flags are dropped, so true, true, false emits only true, false, and the
     * combineLatest calls below do not fire again for an unchanged flag.
     */
    val combinedInputs = enabled
        .observeOn(RxSchedulers.background)
        .distinctUntilChanged()

    val streams: Flowable<InvestAssetStreams>
    val assetStream: Flowable<InvestAsset>
    val assetCurrency: Flowable<String>
    val userCurrency: Flowable<String>
    val currencyStream: Flowable<Quintuple<InvestAsset, MarkupQuote, Double, Double, Double>>

    init {
        // Only tab info that passes the filter reaches the cast, and a value that is not an
        // InvestAsset would end the stream with a ClassCastException.
        assetStream = tabInfoProvider.observeTabInfo()
            .map(TabInfoMapper())
            .filter(`RxCommonKt$TypeFilter`())
            .cast(InvestAsset::class.java)
            .shareStream()

        // Each new asset builds a fresh InvestAssetStreams through its constructor.
        streams = assetStream
            .map(::InvestAssetStreams)
            .shareStream()

        currencyStream = Flowable.combineLatest(streams, combinedInputs, StreamCombiner(1))
            .switchMap(StreamSwitcher(3))
            .subscribeOn(RxSchedulers.background)
            .shareStream()

        userCurrency = currencyStream
            .map(UserCurrencyFunction)
            .subscribeOn(RxSchedulers.background)
            .shareStream()

        // switchMap drops the previous asset's currency stream when a new asset arrives, so
        // currency values always belong to the latest asset.
        assetCurrency = streams
            .switchMap(InvestAssetStreams::assetCurrency)
            .mapNullableValues()
            .subscribeOn(RxSchedulers.background)
            .shareStream()

        // Count is a data class, so distinctUntilChanged compares quantity, amount and type, and
        // an identical Count is emitted only once in a row.
        distinctAmounts = Flowable.combineLatest(streams, combinedInputs, InputsCombiner())
            .switchMap(RepositorySwitcher(this, 2))
            .subscribeOn(RxSchedulers.background)
            .distinctUntilChanged()
            .shareStream()
    }

    /**
     * Throws NullPointerException if the processor holds no value.
     */
    fun isEnabled(): Boolean = enabled.processor.value!!

    fun createCount(
        asset: InvestAsset,
        price: Double,
        rate: Double,
        type: SelectedType
    ): Count {
        // Quantity starts at the asset's minQty, and amount is what converter gives for that same
        // minQty at this price and rate.
        return Count(
            quantity = asset.minQty,
            amount = converter.toAmount(asset.minQty, price, rate),
            selectedType = type
        )
    }

    // Limits for a quantity between zero and maxQty at the quote's price.
    fun computeLimits(quote: MarkupQuote, maxQty: Double, rate: Double): Limits {
        val price = quote.price
        val maxAmount = converter.toAmount(maxQty, price, rate)
        // minAmount is the converter's result for a zero quantity rather than a fixed 0.0.
        val minAmount = converter.toAmount(0.0, price, rate)
        return Limits(
            minAmount = minAmount,
            maxAmount = maxAmount,
            minQty = 0.0,
            maxQty = maxQty
        )
    }


    /**
     * Both values are nullable, although createCount always fills both.
     */
    data class Count(
        val quantity: Double?,
        val amount: Double?,
        val selectedType: SelectedType
    )

    data class Limits(
        val minAmount: Double,
        val maxAmount: Double,
        val minQty: Double,
        val maxQty: Double
    )

    /**
     * Type of the currently selected quantity value.
     */
    enum class SelectedType {
        /**
         * Quantity, e.g. 10 bitcoins
         */
        QTY,

        /**
         * Amount, e.g. 100 USD
         */
        AMOUNT
    }
}

package com.quavenor.portfolio

import com.google.gson.annotations.SerializedName
import com.quavenor.core.CoreServices
import com.quavenor.core.tabs.TabInfo
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.portfolio.position.Order
import com.quavenor.portfolio.position.Position
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function4
import invest.InvestItem
import options.OptionItemData
import io.reactivex.processors.BehaviorProcessor

/**
 * The account's positions and orders, from the trading backend through the app's request client. The
 * lists are kept until [refresh] reads them again.
 */
class PortfolioManager {
    private val positions = BehaviorProcessor.create<List<Position>>()
    private val pendingOrders = BehaviorProcessor.create<List<Order>>()
    private val options = BehaviorProcessor.create<List<OptionItemData>>()
    private val investments = BehaviorProcessor.create<List<InvestItem>>()

    private class OpenPosition(@SerializedName("asset_id") val assetId: Long = 0)

    /** True when a position is open on [tab]'s asset. */
    fun hasOpenPositions(tab: TabInfo): Single<Boolean> =
        CoreServices.requestFactory().create(Array<OpenPosition>::class.java, "get-open-positions").exec()
            .map { positions -> positions.any { it.assetId == tab.assetId } }
            .subscribeOn(RxSchedulers.shared)

    fun getOpenedPositions(): Flowable<List<Position>> = positions

    fun getPendingOrders(): Flowable<List<Order>> = pendingOrders

    fun getOptions(): Flowable<List<OptionItemData>> = options

    fun getInvestments(): Flowable<List<InvestItem>> = investments

    /** Reads the positions, orders, options and investments from the backend again. */
    fun refresh(): Completable {
        val requests = CoreServices.requestFactory()
        return Single.zip(
            requests.create(Array<Position>::class.java, "get-open-positions").exec(),
            orders().firstOrError(),
            requests.create(Array<OptionItemData>::class.java, "get-options").exec(),
            requests.create(Array<InvestItem>::class.java, "get-investments").exec(),
            Function4<Array<Position>, List<Order>, Array<OptionItemData>, Array<InvestItem>, Unit> { opened, orders, open, invested ->
                positions.onNext(opened.toList())
                pendingOrders.onNext(orders)
                options.onNext(open.toList())
                investments.onNext(invested.toList())
            }
        ).ignoreElement().subscribeOn(RxSchedulers.shared)
    }

    companion object {
        /** The portfolio that the screens show. */
        val Default = PortfolioManager()

        /** The account's orders, read from the trading backend on each subscription. */
        fun orders(): Flowable<List<Order>> =
            CoreServices.requestFactory().create(Array<Order>::class.java, "get-orders").exec()
                .map { it.toList() }.toFlowable().subscribeOn(RxSchedulers.shared)
    }
}

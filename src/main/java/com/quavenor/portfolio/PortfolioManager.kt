package com.quavenor.portfolio

import com.google.gson.annotations.SerializedName
import com.quavenor.core.CoreServices
import com.quavenor.core.tabs.TabInfo
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.portfolio.position.Order
import io.reactivex.Flowable
import io.reactivex.Single

/** The account's positions, from the trading backend through the app's request client. */
class PortfolioManager {
    private class OpenPosition(@SerializedName("asset_id") val assetId: Long = 0)

    /** True when a position is open on [tab]'s asset. */
    fun hasOpenPositions(tab: TabInfo): Single<Boolean> =
        CoreServices.requestFactory().create(Array<OpenPosition>::class.java, "get-open-positions").exec()
            .map { positions -> positions.any { it.assetId == tab.assetId } }
            .subscribeOn(RxSchedulers.shared)

    companion object {
        /** The account's orders, read from the trading backend on each subscription. */
        fun orders(): Flowable<List<Order>> =
            CoreServices.requestFactory().create(Array<Order>::class.java, "get-orders").exec()
                .map { it.toList() }.toFlowable().subscribeOn(RxSchedulers.shared)
    }
}

package com.quavenor.core.data.mediators

import com.quavenor.core.CoreServices
import com.quavenor.core.rx.LiveStream
import com.quavenor.core.rx.RxSchedulers

/** One of the account's balances. */
class Balance(val type: String = "", val amount: Double = 0.0, val currency: String = "")

/** The account's balances, from the trading backend. */
class BalanceMediator {
    val balances = LiveStream(
        CoreServices.requestFactory().create(Array<Balance>::class.java, "get-balances").exec()
            .map { it.toList() }.toFlowable().subscribeOn(RxSchedulers.shared)
    )

    companion object {
        val instance by lazy { BalanceMediator() }
    }
}

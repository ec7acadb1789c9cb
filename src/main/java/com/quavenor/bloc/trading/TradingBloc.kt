package com.quavenor.bloc.trading

import com.quavenor.core.CoreServices
import com.quavenor.core.analytics.sla.ClosePositionSource
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.portfolio.PortfolioManager
import io.reactivex.Single

/** Sells positions. */
object TradingBloc {
    /** Selling more than one lot of a margin instrument is confirmed first. */
    fun requiresSellConfirmation(instrumentType: InstrumentType, lots: Double) = instrumentType.isMarginal() && lots > 1.0

    /** Sells the positions [ids] and reads the portfolio again; gives the ids that were sold. */
    fun sellByIds(ids: List<String>, source: ClosePositionSource): Single<List<String>> =
        CoreServices.requestFactory().create(Array<String>::class.java, "sell-positions")
            .param(ids, "ids").param(source, "source").exec()
            .flatMap { sold -> PortfolioManager.Default.refresh().toSingleDefault(sold.toList()) }
}

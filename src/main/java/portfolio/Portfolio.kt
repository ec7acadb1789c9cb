package portfolio

import callbacks.SellCounter
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.data.mediators.Balance
import com.quavenor.portfolio.hor.toasts.PortfolioToast
import com.quavenor.portfolio.hor.toasts.PortfolioToasts
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import tracking.EventTracker

/** Tells the user how many positions a sale sold. */
class SellSuccessHandler(private val counter: SellCounter, kind: Int) : Consumer<List<String>> {
    override fun accept(sold: List<String>) = PortfolioToasts.show(PortfolioToast(R.string.positions_sold, counter.count(sold)))
}

class PortfolioAnalytics {
    fun trackClose() = EventTracker.track(Event("portfolio", "close"))
}

/** Keeps the invest account's balances. */
class InvestFilter(kind: Int) : Predicate<Balance> {
    override fun test(balance: Balance) = balance.type == "invest"
}

/** The total of the balances that [filter] keeps. */
class InvestBalanceMapper(private val filter: InvestFilter, kind: Int) : Function<List<Balance>, Double> {
    override fun apply(balances: List<Balance>) = balances.filter { filter.test(it) }.sumOf { it.amount }
}

/** Helps the trade room's left panel; the portfolio holds it for that panel. */
interface LeftPanelHelper

object LeftPanelHelperProvider : LeftPanelHelper

/** A state that the portfolio's screen is put into. */
class PortfolioState

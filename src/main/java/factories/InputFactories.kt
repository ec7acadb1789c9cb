/*
 * Three factories, each a no-argument function returning Any, make the pending order's inputs. One
 * makes a count field. The other two make take profit and stop loss fields that start from the
 * levels the controller holds when the factory is called.
 */
package factories

import com.quavenor.R
import com.quavenor.portfolio.details.PortfolioDetailsFragment
import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController
import inputs.PriceFormatter
import inputs.TpslInput

class CountInputFactory(
    private val fragment: PortfolioDetailsFragment,
    private val controller: VerticalMarginPendingBodyViewController
) : () -> Any {
    /**
     * Each call makes a new count input with no value set.
     */
    override fun invoke(): Any = PriceFormatter()
}

/** The take profit input, starting at the order's level. */
class TakeProfitInputFactory(
    private val controller: VerticalMarginPendingBodyViewController,
    private val fragment: PortfolioDetailsFragment,
    kind: Int
) : () -> Any {
    /**
     * If either the controller's value or its inner value is null, the input starts unchecked with
     * an empty field.
     */
    override fun invoke(): Any = TpslInput(R.string.take_profit, controller.takeProfit.value?.value)
}

/** The stop loss input, starting at the order's level. */
class StopLossInputFactory(
    kind: Int,
    private val controller: VerticalMarginPendingBodyViewController,
    private val fragment: PortfolioDetailsFragment
) : () -> Any {
    /**
     * Works like the take profit factory, but reads the stop loss level.
     */
    override fun invoke(): Any = TpslInput(R.string.stop_loss, controller.stopLoss.value?.value)
}

package pricing

import com.quavenor.core.util.Optional
import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController
import pendingmargin.VerticalMarginPendingViewModel

/** A new pending price goes to the view model, and take profit and stop loss are measured against it. */
class PendingPriceChangeListener(
    kind: Int,
    private val controller: VerticalMarginPendingBodyViewController,
    private val viewModel: VerticalMarginPendingViewModel
) : (Double) -> Unit {
    override fun invoke(price: Double) {
        viewModel.onPendingPriceChanged(price)
        controller.takeProfitInput().setReferencePrice(Optional.of(price))
        controller.stopLossInput().setReferencePrice(Optional.of(price))
    }
}

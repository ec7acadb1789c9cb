/*
 * A function from a count to Unit: each count it is invoked with goes straight to the pending
 * margin view model's onCountChanged, unchanged.
 */
package routing

import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController
import pendingmargin.VerticalMarginPendingViewModel
import java.math.BigDecimal

/** A new count goes to the view model. */
class ConfirmationRouter(
    kind: Int,
    private val viewModel: VerticalMarginPendingViewModel,
    private val controller: VerticalMarginPendingBodyViewController
) : (BigDecimal) -> Unit {
    override fun invoke(count: BigDecimal) = viewModel.onCountChanged(count)
}

/*
 * Small pieces wired into the pending margin order's body. Factories make its component and its
 * pending price input. Observers map view model state onto the body's labels. Listeners drive the
 * shared take profit and stop loss tooltip: focus on the count or the pending price dismisses it,
 * and each level's info icon shows it with that level's text, anchored to the icon.
 */
package pendingmargin

import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.quavenor.R
import com.quavenor.portfolio.details.PortfolioDetailsFragment
import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController
import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingComponent
import databinding.VerticalMarginPendingBodyBinding
import inputs.InputListener
import inputs.PendingPriceInput

class ComponentFactory(
    private val fragment: PortfolioDetailsFragment,
    private val controller: VerticalMarginPendingBodyViewController
) : () -> Any {
    /**
     * Each call makes a new component for the fragment and controller.
     */
    override fun invoke(): Any = VerticalMarginPendingComponent(fragment, controller)
}

class PendingPriceInputFactory(
    private val fragment: PortfolioDetailsFragment,
    private val controller: VerticalMarginPendingBodyViewController
) : () -> Any {
    override fun invoke(): Any = PendingPriceInput()
}

/** Hands the order editor's loading state to whoever shows it. */
class LoadingObserver(private val viewModel: VerticalMarginPendingViewModel, kind: Int) {
    /**
     * A null loading value counts as not loading; the observation ends with the owner's lifecycle.
     */
    fun observe(owner: LifecycleOwner, block: (Boolean) -> Unit) =
        viewModel.orderEditor.loading().observe(owner) { block(it == true) }
}

/** Shows how long the order has been waiting. */
class IntervalListener(private val controller: VerticalMarginPendingBodyViewController, kind: Int) : (Long) -> Unit {
    override fun invoke(now: Long) {
        // Elapsed milliseconds since the controller's time, shown in seconds; a clock behind that
        // time shows zero. For example, 125000 ms gives 125 s, shown as 02:05.
        controller.binding.positionInfo.detailValue.text =
            DateUtils.formatElapsedTime(maxOf(0, now - controller.time) / 1000)
    }
}

/** Shows that the order has changes not saved yet. */
class EditingStateObserver(
    kind: Int,
    private val controller: VerticalMarginPendingBodyViewController,
    private val binding: VerticalMarginPendingBodyBinding
) : (Any?) -> Unit {
    override fun invoke(editing: Any?) {
        // Only a Boolean true shows the label; null or any other value hides it.
        binding.editedLabel.visibility = if (editing == true) View.VISIBLE else View.GONE
    }
}

/** Shows the rule that the edited order breaks, or nothing. */
class ValidationErrorObserver(
    kind: Int,
    private val controller: VerticalMarginPendingBodyViewController,
    private val binding: VerticalMarginPendingBodyBinding
) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        val view = binding.validationError
        if (error is ValidationError) {
            // The args fill the message's format placeholders; the count error, for example,
            // passes the minimum and the maximum.
            view.text = view.context.getString(error.message, *error.args.toTypedArray())
            view.visibility = View.VISIBLE
        } else {
            // Any value that is not a ValidationError, null included, hides the error.
            view.visibility = View.GONE
        }
    }
}

/** Editing the count or the pending price closes an open take profit or stop loss tooltip. */
class CountInputListener(private val controller: VerticalMarginPendingBodyViewController) : InputListener {
    override fun onFocus() = controller.tpslTooltip.dismiss()
}

class PendingPriceInputListener(private val controller: VerticalMarginPendingBodyViewController) : InputListener {
    override fun onFocus() = controller.tpslTooltip.dismiss()
}

class TakeProfitInputListener(private val controller: VerticalMarginPendingBodyViewController) : InputListener {
    /**
     * Shows the tooltip at the info icon that was clicked.
     */
    override fun onInfoClick(anchor: View) =
        controller.tpslTooltip.show(anchor, anchor.context.getString(R.string.take_profit_tooltip))
}

class StopLossInputListener(private val controller: VerticalMarginPendingBodyViewController) : InputListener {
    override fun onInfoClick(anchor: View) =
        controller.tpslTooltip.show(anchor, anchor.context.getString(R.string.stop_loss_tooltip))
}

package body

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.quavenor.portfolio.details.PortfolioDetailsFragment
import com.quavenor.portfolio.details.PortfolioDetailsViewModel

/** The body of a details screen, put into the container [containerId] of [fragment]. */
abstract class BodyViewController(val fragment: PortfolioDetailsFragment, val containerId: Int) {
    /** The state that the body shares with the rest of the screen. */
    val viewModel: PortfolioDetailsViewModel
        get() = fragment.detailsViewModel

    abstract val bindingRoot: View

    abstract fun onViewCreated(lifecycleOwner: LifecycleOwner)

    open fun onDestroyView() {}

    open fun setPrecision(precision: Int) {}
}

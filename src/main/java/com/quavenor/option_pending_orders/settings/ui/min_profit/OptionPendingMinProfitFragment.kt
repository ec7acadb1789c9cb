package com.quavenor.option_pending_orders.settings.ui.min_profit

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.quavenor.core.ui.fragment.BindViewModel
import com.quavenor.core.ui.fragment.ComposeFragment
import com.quavenor.option_pending_orders.common.di.OptionPendingOrdersComponent
import design.ScreenContainer

/**
 * Hosts the minimum-profit screen: it obtains and binds the view model from the component's
 * factory, notifies it once when shown, routes system back presses to it and renders
 * OptionPendingMinProfitScreen inside ScreenContainer.
 */
class OptionPendingMinProfitFragment : ComposeFragment() {

    @Composable
    override fun Content() {
        val viewModelsFactory = OptionPendingOrdersComponent.get().viewModelsFactory()
        val viewModel = viewModelsFactory.getMinProfitViewModel()
        BindViewModel(viewModel)

        // Keyed on Unit, so onShown runs once when Content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.onShown()
        }

        BackHandler(onBack = viewModel.onBack)

        ScreenContainer {
            OptionPendingMinProfitScreen(viewModel)
        }
    }
}

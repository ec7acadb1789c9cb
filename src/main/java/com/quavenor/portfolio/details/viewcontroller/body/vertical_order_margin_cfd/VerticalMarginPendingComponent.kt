/*
 * Builds the pending order's view model lazily: the provider reads the controller's price,
 * amounts, take profit and stop loss only when get() runs, and the factory hands the result to the
 * ViewModel framework.
 */
package com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavenor.portfolio.details.PortfolioDetailsFragment
import pendingmargin.OrderEditor
import pendingmargin.PendingValues
import pendingmargin.VerticalMarginPendingViewModel
import java.math.BigDecimal
import javax.inject.Provider

/** Makes the pending order's view model from the body's order and the screen's shared state. */
class VerticalMarginPendingComponent(
    private val fragment: PortfolioDetailsFragment,
    private val controller: VerticalMarginPendingBodyViewController
) {
    /**
     * Each get() makes a new view model; a take profit or stop loss whose LiveData holds no value
     * goes in as null.
     */
    fun viewModelProvider(): Provider<VerticalMarginPendingViewModel> = Provider {
        // The count starts where the body's count input starts: at minAmount.
        val initial = PendingValues(controller.initialPrice, BigDecimal.valueOf(controller.minAmount),
            controller.takeProfit.value?.value, controller.stopLoss.value?.value)
        VerticalMarginPendingViewModel(controller.orderSide, initial, controller.minAmount, controller.maxAmount,
            fragment.order.currency, fragment.detailsViewModel, OrderEditor(controller.orderuid))
    }
}

/**
 * modelClass is not checked: any requested class gets the provider's view model through an
 * unchecked cast.
 */
class ViewModelFactory(private val provider: Provider<VerticalMarginPendingViewModel>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = provider.get() as T
}

package com.quavenor.portfolio.hor.pending

import androidx.lifecycle.MutableLiveData
import com.quavenor.bloc.trading.OrderBloc
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.hor.FormatConfig
import com.quavenor.portfolio.hor.PortfolioViewModel
import com.quavenor.portfolio.hor.Selection
import io.reactivex.disposables.CompositeDisposable
import orders.MarginOrder

/** The pending margin orders: their rows, and cancelling them. */
class MarginOrdersUseCase(kind: Int) {
    val disposables = CompositeDisposable()
    val orders = MutableLiveData<List<MarginOrder>?>()
    val items = MutableLiveData<List<MarginOrder>?>()

    fun start(viewModel: PortfolioViewModel, config: FormatConfig) {
        disposables.add(PortfolioManager.Default.getPendingOrders().subscribe { pending ->
            val rows = pending.map { MarginOrder(it, it.orderId) }
            orders.postValue(rows)
            items.postValue(rows)
        })
    }

    fun onMarginOrderUpdated(item: MarginOrder) {
        items.value = items.value?.map { if (it.order.id == item.order.id) item else it }
    }

    fun onMarginOrderSelected(item: MarginOrder) = Selection.select(item.order.id)

    /** Cancels the order, then reads the portfolio again so that it leaves the list. */
    fun onMarginOrderCancelled(item: MarginOrder) {
        disposables.add(OrderBloc.cancel(item.order).andThen(PortfolioManager.Default.refresh()).subscribe({}, {}))
    }

    /** The order has closed elsewhere: its row goes. */
    fun onMarginOrderClosed(item: MarginOrder) {
        items.value = items.value?.filter { it.order.id != item.order.id }
    }
}

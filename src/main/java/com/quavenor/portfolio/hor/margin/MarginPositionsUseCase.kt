/*
 * Turns the open positions from the default portfolio manager into MarginPosition wrappers and
 * rows, and on every emission posts the wrappers, the rows and the rows flagged for sell
 * confirmation. The selection is kept twice: locally in selection and app-wide through
 * Selection.select. Closing is forwarded to the view model given to start, so before start it does
 * nothing.
 */
package com.quavenor.portfolio.hor.margin

import androidx.lifecycle.MutableLiveData
import com.quavenor.bloc.trading.TradingBloc
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.hor.FormatConfig
import com.quavenor.portfolio.hor.PortfolioViewModel
import com.quavenor.portfolio.hor.Selection
import io.reactivex.disposables.CompositeDisposable
import margin.MarginPosition
import margin.MarginPositionItem

/** The open margin positions: their rows, the ones whose sale asks first, and the selected one. */
class MarginPositionsUseCase(kind: Int) {
    val disposables = CompositeDisposable()
    val positions = MutableLiveData<List<MarginPosition>?>()
    val selection = MutableLiveData<MarginPosition?>()
    val items = MutableLiveData<List<MarginPositionItem>?>()
    val alerts = MutableLiveData<List<MarginPositionItem>?>()
    private var viewModel: PortfolioViewModel? = null

    fun start(viewModel: PortfolioViewModel, config: FormatConfig) {
        this.viewModel = viewModel
        disposables.add(PortfolioManager.Default.getOpenedPositions().subscribe { opened ->
            val margin = opened.map { MarginPosition(it) }
            // Row text is the asset name and count; for example, count 1.5 with precision 2 gives
            // "1.50". The alert flag comes from TradingBloc for the instrument type and count.
            val rows = margin.map {
                MarginPositionItem(it, "${it.position.assetName} · ${config.format(it.position.count)}",
                    TradingBloc.requiresSellConfirmation(it.position.instrumentType, it.position.count))
            }
            positions.postValue(margin)
            items.postValue(rows)
            alerts.postValue(rows.filter { it.isAlert })
        })
    }

    fun onMarginPositionOpened(item: MarginPositionItem) = onMarginPositionSelected(item.position)

    fun onMarginPositionChanged(item: MarginPositionItem) = replace(item)

    fun onMarginPositionUpdated(item: MarginPositionItem) = replace(item)

    fun onMarginPositionClosed(item: MarginPosition) {
        val position = item.position
        viewModel?.requestSell(listOf(position), position.instrumentType, position.count, position.id)
    }

    fun onMarginPositionSelected(item: MarginPosition) {
        selection.value = item
        Selection.select(item.position.id)
    }

    /** A click selects the position, or clears the selection when it is the selected one. */
    fun onMarginPositionClicked(item: MarginPositionItem) {
        // Positions are compared with ==; clicking the selected one clears only the local
        // selection, and Selection.last keeps its id.
        if (selection.value == item.position) selection.value = null else onMarginPositionSelected(item.position)
    }

    private fun replace(item: MarginPositionItem) {
        // Swaps in the row with the same position id; a row not in the list changes nothing and a
        // null list stays null. It uses setValue, so it runs on the main thread.
        items.value = items.value?.map { if (it.position.position.id == item.position.position.id) item else it }
    }
}

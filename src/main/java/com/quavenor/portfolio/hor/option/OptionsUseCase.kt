/*
 * Loads the open options from the default portfolio manager and, on each emission, posts their
 * data, one row per option and an empty alerts list. Rows can be swapped or removed by id in
 * place, and the selection is stored both locally and app-wide. Closing takes two paths:
 * onOptionItemClosed sells at once, while onOptionItemAction asks for confirmation through the
 * view model set by start.
 */
package com.quavenor.portfolio.hor.option

import androidx.lifecycle.MutableLiveData
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.hor.FormatConfig
import com.quavenor.portfolio.hor.PortfolioAction
import com.quavenor.portfolio.hor.PortfolioViewModel
import com.quavenor.portfolio.hor.Selection
import io.reactivex.disposables.CompositeDisposable
import options.OptionItem
import options.OptionItemData

/** The open options: their rows, closing them, and the selected one. */
class OptionsUseCase(kind: Int) {
    val disposables = CompositeDisposable()
    val options = MutableLiveData<List<OptionItemData>?>()
    val selection = MutableLiveData<OptionItem?>()
    val items = MutableLiveData<List<OptionItem>?>()
    val alerts = MutableLiveData<List<OptionItem>?>()
    private var viewModel: PortfolioViewModel? = null

    fun start(viewModel: PortfolioViewModel, config: FormatConfig) {
        this.viewModel = viewModel
        disposables.add(PortfolioManager.Default.getOptions().subscribe { open ->
            options.postValue(open)
            // Row text is the asset name and amount, written with the FormatConfig's precision.
            items.postValue(open.map { OptionItem(it, "${it.assetName} · ${config.format(it.amount)}") })
            alerts.postValue(emptyList())
        })
    }

    fun onOptionItemChanged(item: OptionItem) {
        items.value = items.value?.map { if (it.data.id == item.data.id) item else it }
    }

    fun onOptionItemRemoved(item: OptionItemData) {
        items.value = items.value?.filter { it.data.id != item.id }
    }

    /** Closes the option at once. */
    fun onOptionItemClosed(item: OptionItemData) = PortfolioViewModel.sellByIds(listOf(item.id))

    /** The option's own action: closing it, once the user confirms. */
    fun onOptionItemAction(item: OptionItemData) {
        // The confirmation carries the option's id both as positionId and as the only id to sell;
        // before start nothing is posted.
        viewModel?.postAction(PortfolioAction.SellConfirmation(InstrumentType.BINARY_OPTION, item.id, listOf(item.id)))
    }

    fun onOptionItemSelected(item: OptionItem) {
        selection.value = item
        Selection.select(item.data.id)
    }
}

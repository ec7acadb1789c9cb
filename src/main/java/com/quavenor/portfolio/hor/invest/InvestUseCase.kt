/*
 * Subscribes to the default portfolio manager's investments on each start and posts every emitted
 * list unchanged to both investments and items; selecting an item stores its id as the app-wide
 * Selection.
 */
package com.quavenor.portfolio.hor.invest

import androidx.lifecycle.MutableLiveData
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.hor.FormatConfig
import com.quavenor.portfolio.hor.PortfolioViewModel
import com.quavenor.portfolio.hor.Selection
import invest.InvestItem
import io.reactivex.disposables.CompositeDisposable

/** The investments and their rows. */
class InvestUseCase(kind: Int) {
    /**
     * Holds the investments subscription; each call to start adds one more.
     */
    val disposables = CompositeDisposable()
    val investments = MutableLiveData<List<InvestItem>?>()
    val items = MutableLiveData<List<InvestItem>?>()

    fun start(viewModel: PortfolioViewModel, config: FormatConfig) {
        disposables.add(PortfolioManager.Default.getInvestments().subscribe { invested ->
            investments.postValue(invested)
            items.postValue(invested)
        })
    }

    fun onInvestItemSelected(item: InvestItem) = Selection.select(item.id)
}

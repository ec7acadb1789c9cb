/*
 * Loads a position's custodial history and publishes it as LiveData for the bottom sheet.
 * loadHistory zips the history request with the currency of the first balance emission and maps
 * both through HistoryItemsMapper. It then posts either the items or the error message, and
 * registers the subscription with addDisposable.
 */
package com.quavenor.bottomsheet.custodial

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import balance.BalanceMediator
import com.quavenor.core.CoreServices
import com.quavenor.core.microservices.trading.response.custodial.CustordialHistory
import com.quavenor.core.rx.RxSchedulers
import extensions.tagName
import history.HistoryItem
import history.HistoryItemsMapper
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Locale
import viewmodels.BaseViewModel

class CustodialHistoryViewModel : BaseViewModel() {
    /**
     * Locale.US keeps the formatted digits and separators independent of the device locale.
     */
    val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US)

    val positions = MutableLiveData<List<HistoryItem>>()
    val errorMessage = MutableLiveData<String?>()

    // Loads the position's custodial history together with the current balance
    fun loadHistory(positionId: Long) {
        val builder = CoreServices.requestFactory()
            .create(CustordialHistory.List::class.java, "get-custodial-history")
        builder.param(positionId, "position_id")
        val historyRequest = builder.exec()
        // firstOrError fails the zip if the balance stream completes without emitting.
        val currencyRequest = BalanceMediator.instance.balanceStream()
            .firstOrError()
            .map { balance -> balance.currency }
        // Emits only when both the history and the first balance currency succeed; either failure
        // drops the whole result and its message is shown instead.
        val disposable = Single.zip(historyRequest, currencyRequest, HistoryItemsMapper(this))
            .subscribeOn(RxSchedulers.shared)
            .subscribe({ items -> positions.postValue(items) }, { error ->
                Log.w(tag, error)
                errorMessage.postValue(error.message)
            })
        // Each call adds another subscription; earlier loads are not cancelled here.
        addDisposable(disposable)
    }

    companion object {
        val tag = CustodialHistoryViewModel::class.tagName()

        /**
         * Scoped to the fragment, so the same instance survives the fragment's view being
         * recreated.
         */
        fun get(f: Fragment) : CustodialHistoryViewModel =
            ViewModelProvider(f).get(CustodialHistoryViewModel::class.java)
    }

}

/*
 * Exposes the deposit popup's bank list as observable data and owns the subscriptions that fill
 * it. Those subscriptions are disposed when the view model is cleared.
 */
package com.quavenor.fragment.dialog.popup.whatsnew.depositpage

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.reactivex.disposables.CompositeDisposable

@StabilityInferred(parameters = 0)
class BanksViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    val _banks = MutableLiveData<List<BankItem>>()
    val banks: MutableLiveData<List<BankItem>> = _banks

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        /**
         * The instance is scoped to the given fragment, so repeated calls from the same fragment
         * return the same view model and its list.
         */
        fun create(f: Fragment): BanksViewModel {
            return ViewModelProvider(f).get(BanksViewModel::class.java)
        }
    }
}

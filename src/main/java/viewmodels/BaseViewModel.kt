package viewmodels

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model whose subscriptions end when it is cleared. */
open class BaseViewModel() : ViewModel() {
    private val disposables = CompositeDisposable()

    constructor(kind: Int) : this()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Ends the subscriptions added so far. */
    fun dispose() = disposables.clear()

    public override fun onCleared() {
        disposables.clear()
    }
}

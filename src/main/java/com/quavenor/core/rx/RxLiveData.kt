package com.quavenor.core.rx

import androidx.lifecycle.LiveData
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/** A LiveData of this stream's items, subscribed while it has active observers. */
fun <T> Flowable<T>.toLiveData(): LiveData<T> = object : LiveData<T>() {
    private var subscription: Disposable? = null

    override fun onActive() {
        subscription = subscribe({ postValue(it) }, {})
    }

    override fun onInactive() {
        subscription?.dispose()
    }
}

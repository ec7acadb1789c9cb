/*
 * Gives the toast container a factory that builds a ToastViewModel on the shared ToastProvider's
 * queue, with a new ToastActionHandler, whatever class is requested.
 */
package com.quavenor.toasts.container

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavenor.toasts.ToastProvider

/** Makes the toast container's view model on the app's toast queue. */
class ToastContainerComponent private constructor(private val provider: ToastProvider) {
    /**
     * Each create call makes a new view model and handler, and all of them work on the same queue.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ToastViewModel(provider.queue, ToastActionHandler()) as T
    }

    companion object {
        fun create(fragment: Fragment) = ToastContainerComponent(ToastProvider.getInstance())
    }
}

package com.quavenor.toasts.container

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModel
import com.quavenor.toasts.ToastQueue
import coreext.hide

/** The toast container's queue and the handler of the toasts' own actions. */
class ToastViewModel(val toastQueue: ToastQueue, val actionHandler: ToastActionHandler) : ViewModel()

class ToastActionHandler {
    fun handle(action: () -> Unit) = action()
}

/**
 * Runs when a toast has animated out: removes the toast views that are no longer shown, and tells the
 * queue that a toast which left without being hidden (faded out in place) has finished.
 */
class ToastEndAction(private val fragment: ToastContainerFragment, kind: Int) : Runnable {
    override fun run() {
        val container = fragment.binding.toastContainer
        val current = fragment.currentHolder?.itemView
        for (i in container.childCount - 1 downTo 0) {
            if (container.getChildAt(i) !== current) container.removeViewAt(i)
        }
        val left = fragment.shownToast
        if (fragment.currentHolder == null && left != null) {
            fragment.shownToast = null
            fragment.viewModel.toastQueue.onToastShowFinished(left.id)
        }
    }
}

/** Hides the veil once it has faded out, unless it was shown again meanwhile. */
class VeilEndAction(private val fragment: ToastContainerFragment, kind: Int) : Runnable {
    override fun run() {
        if (!fragment.isToastShown) fragment.binding.toastVeil.hide()
    }
}

/** Before the new toast first draws: drops the previous toast view and slides the new one in. */
class ToastPreDrawListener(
    private val view: View,
    private val oldView: View?,
    private val fragment: ToastContainerFragment,
    private val observed: View,
    private val container: ViewGroup
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        observed.viewTreeObserver.removeOnPreDrawListener(this)
        if (oldView != null && oldView !== view) container.removeView(oldView)
        // A toast replaced before it drew is not animated.
        if (fragment.currentHolder?.itemView === view) {
            view.alpha = 0f
            view.translationX = -view.width.toFloat()
            view.animate().alpha(1f).translationX(0f)
        }
        return true
    }
}

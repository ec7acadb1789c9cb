/*
 * Receives callbacks from the shown toast view and routes them to the owning fragment. Touches
 * pause and resume the queue through isPaused, and clicks either enter veil mode or dismiss the
 * toast. Removal resets the holder state and detaches the view.
 */
package com.quavenor.toasts.container

import com.quavenor.toasts.Toast
import com.quavenor.toasts.holders.ToastListener
import com.quavenor.toasts.types.HintToast
import com.quavenor.toasts.types.RowToast
import android.view.View
import com.quavenor.toasts.ToastProvider

/**
 * Listen for shown toast and process its actions:
 * put into veil mode, remove and reset state on removed from the window.
 *
 * @property fragment to interact with its view
 */
class ToastItemListener(private val fragment: ToastContainerFragment) : ToastListener {

    override fun onTouchDown(itemView: View) {
        // The flag is set first because updateVisibility reads it; while paused, the queue's
        // internal visibility is released.
        fragment.isPaused = true
        fragment.updateVisibility(false)
    }

    override fun onTouchUp(itemView: View) {
        fragment.isPaused = false
        // The queue becomes visible again only if the veil is not shown; otherwise
        // updateVisibility still releases it.
        fragment.updateVisibility(true)
    }

    override fun onToastClick(itemView: View, toast: Toast<*>) {
        // Clicks arriving after the holder was cleared are ignored.
        val toastHolder = fragment.currentHolder ?: return

        if (toastHolder.isInteractive) {
            fragment.setVeilVisible(true, toastHolder)
        } else {
            // Non-interactive toasts fade out in place; for a RowToast, its action then goes to
            // the view model's action handler.
            fragment.animateToastOut(itemView, hideToasterNet = false)

            when (toast) {
                is HintToast -> {
                    ToastProvider.getInstance()
                }
                is RowToast ->
                    fragment.viewModel.actionHandler.handle(toast.action)
            }
        }
    }

    override fun onDismissed(itemView: View) {
        fragment.setVeilVisible(false, fragment.currentHolder)
    }

    override fun onToastRemoved(itemView: View, isManual: Boolean) {
        // toast holder
        fragment.isPaused = false
        fragment.currentHolder?.release()
        fragment.currentHolder = null

        // hide/remove toast view
        fragment.binding.toastContainer.removeView(itemView)

        // isManual is passed on unchanged as the queue's internal visibility value.
        fragment.viewModel.toastQueue.setInternalVisible(isManual)
    }

    override fun onClose() {
        fragment.hideCurrentToast()
    }
}

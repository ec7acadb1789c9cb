package com.quavenor.toasts

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/** The app's toasts: what is shown goes through its [queue]. */
class ToastProvider private constructor() {
    val queue = ToastQueue()

    fun show(toast: Toast<*>) = queue.add(toast)

    companion object {
        private val provider by lazy { ToastProvider() }

        @JvmStatic
        fun getInstance() = provider
    }
}

/**
 * Shows queued toasts one at a time: the next one is shown once the shown one has finished, unless
 * the container has set the queue hidden.
 */
class ToastQueue {
    private val waiting = ArrayDeque<Toast<*>>()
    private var shown: Toast<*>? = null
    private var internalVisible: Boolean? = null
    private val shownToasts = PublishProcessor.create<Toast<*>>()

    @Synchronized
    fun add(toast: Toast<*>) {
        waiting.addLast(toast)
        showNext()
    }

    /** The shown toast, then each one shown after it. */
    fun rxToastShown(): Flowable<Toast<*>> = Flowable.defer {
        synchronized(this) { shown?.let { shownToasts.startWith(it) } ?: shownToasts }
    }

    @Synchronized
    fun onToastShowFinished(id: Long) {
        if (shown?.id != id) return
        shown = null
        showNext()
    }

    @Synchronized
    fun setInternalVisible(visible: Boolean) {
        internalVisible = visible
        showNext()
    }

    /** Leaves the visibility to the queue again: it is no longer held hidden. */
    @Synchronized
    fun releaseInternalVisible() {
        internalVisible = null
    }

    private fun showNext() {
        if (shown != null || internalVisible == false) return
        val next = waiting.removeFirstOrNull() ?: return
        shown = next
        shownToasts.onNext(next)
    }
}

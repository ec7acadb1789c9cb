package com.quavenor.portfolio.hor.toasts

import androidx.annotation.StringRes
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/** A message of the portfolio's toasts area: [text] with its [args]. */
class PortfolioToast(@StringRes val text: Int, vararg val args: Any)

/** The portfolio's messages, which its toasts area shows. */
object PortfolioToasts {
    private val toasts = PublishProcessor.create<PortfolioToast>()

    fun show(toast: PortfolioToast) = toasts.onNext(toast)

    fun observe(): Flowable<PortfolioToast> = toasts
}

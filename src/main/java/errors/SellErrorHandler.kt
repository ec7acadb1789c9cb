package errors

import com.quavenor.R
import com.quavenor.portfolio.hor.toasts.PortfolioToast
import com.quavenor.portfolio.hor.toasts.PortfolioToasts

/** Tells the user that a sale failed, with the backend's message. */
class SellErrorHandler(kind: Int) {
    fun handle(error: Throwable) = PortfolioToasts.show(PortfolioToast(R.string.sell_failed, error.message.orEmpty()))
}

package consumers

import errors.SellErrorHandler
import io.reactivex.functions.Consumer

/** Hands a failure to its [handler]. */
class ErrorConsumer(private val handler: SellErrorHandler, kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) = handler.handle(error)
}

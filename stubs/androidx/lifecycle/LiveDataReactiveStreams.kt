/*
 * Stand-in for androidx.lifecycle:lifecycle-reactivestreams, which the registry here does not serve:
 * fromPublisher, the one member that the portfolio calls. The LiveData subscribes to the publisher
 * while it has active observers and posts each item.
 */
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

object LiveDataReactiveStreams {
    @JvmStatic
    fun <T> fromPublisher(publisher: Publisher<T>): LiveData<T> = object : LiveData<T>() {
        private var subscription: Subscription? = null

        override fun onActive() {
            publisher.subscribe(object : Subscriber<T> {
                override fun onSubscribe(s: Subscription) {
                    subscription = s
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(item: T) = postValue(item)

                override fun onError(error: Throwable) {}

                override fun onComplete() {}
            })
        }

        override fun onInactive() {
            subscription?.cancel()
            subscription = null
        }
    }
}

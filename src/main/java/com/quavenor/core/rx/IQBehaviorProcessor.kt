package com.quavenor.core.rx

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import org.reactivestreams.Subscriber

/** A stream that replays its latest item to each new subscriber, and takes new items with [onNext]. */
class IQBehaviorProcessor<T : Any> private constructor(private val processor: BehaviorProcessor<T>) : Flowable<T>() {
    override fun subscribeActual(subscriber: Subscriber<in T>) = processor.subscribe(subscriber)

    fun onNext(value: T) = processor.onNext(value)

    companion object {
        fun <T : Any> create(initial: T) = IQBehaviorProcessor(BehaviorProcessor.createDefault(initial))
    }
}

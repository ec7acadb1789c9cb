package com.quavenor.core.rx

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import org.reactivestreams.Subscriber

/** A stream that replays its latest item to each new subscriber, and takes new items with [onNext]. */
class IQBehaviorProcessor<T : Any> private constructor(val behaviorProcessor: BehaviorProcessor<T>) : Flowable<T>() {
    override fun subscribeActual(subscriber: Subscriber<in T>) = behaviorProcessor.subscribe(subscriber)

    fun onNext(value: T) = behaviorProcessor.onNext(value)

    companion object {
        fun <T : Any> create(initial: T) = IQBehaviorProcessor(BehaviorProcessor.createDefault(initial))
    }
}

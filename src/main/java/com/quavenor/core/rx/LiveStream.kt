package com.quavenor.core.rx

import io.reactivex.Flowable

/** A stream that its subscribers share, replaying the latest item. */
class LiveStream<T>(source: Flowable<T>) {
    private val shared = source.replay(1).refCount()

    fun stream(): Flowable<T> = shared
}

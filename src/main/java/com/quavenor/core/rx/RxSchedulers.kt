package com.quavenor.core.rx

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /** The shared background scheduler for requests. */
    val shared: Scheduler get() = Schedulers.io()

    /** The background scheduler for counting and mapping. */
    val bg: Scheduler get() = Schedulers.computation()

    /** The background scheduler for trading work. */
    val background: Scheduler get() = Schedulers.io()

    /** Runs its work on the main thread. */
    val main: Scheduler get() = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
}

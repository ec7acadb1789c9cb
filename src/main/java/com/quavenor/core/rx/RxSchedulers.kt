package com.quavenor.core.rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /** The shared background scheduler for requests. */
    val shared: Scheduler get() = Schedulers.io()
}

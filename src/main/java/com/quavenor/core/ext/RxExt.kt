/*
 * Moves a Flowable's subscription onto the io-backed background scheduler.
 */
package com.quavenor.core.ext

import com.quavenor.core.rx.RxSchedulers
import io.reactivex.Flowable

fun <T> Flowable<T>.subscribeOnBackground(): Flowable<T> = subscribeOn(RxSchedulers.background)

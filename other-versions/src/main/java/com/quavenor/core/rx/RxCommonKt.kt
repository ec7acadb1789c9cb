/*
 * Connects the stream types yo.f, yo.j, r_2 and yo.a_2 to LiveData, w_2 futures and Optional
 * results. The LiveData helpers either wrap the receiver in a LiveData holder or feed it through
 * LiveDataReactiveStreams.fromPublisher, usually after attaching an error fallback. The future
 * helpers create the future, register callbacks that fill it, and return it at once. The top-level
 * instances are built once and shared by every call of the helpers that use them.
 */
package com.quavenor.core.rx

import actions.FutureCompleteAction

import adapters.ConsumerAdapter
import adapters.FilterPredicate

import callbacks.ConfirmationRouter
import callbacks.StreamCallback

import consumers.CallbackAdapter
import consumers.FutureErrorSetter

import functions.FutureFailureSetter
import functions.KeysZipper

import mappers.CompletableMapper

import androidx.camera.camera2.internal.u0_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData

import com.google.common.util.concurrent.w_2
import com.quavenor.core.ui.livedata.BehaviorProcessorLiveData
import com.quavenor.core.ui.livedata.CompletableLiveData
import com.quavenor.core.ui.livedata.MaybeLiveData
import com.quavenor.core.ui.livedata.SingleLiveData
import com.quavenor.core.util.Optional

import errors.ErrorConsumer
import fallbacks.FallbackValue
import mediators.ValueForwarder
import observers.ObserverAdapters
import results.FutureValueSetter
import subscribers.SuccessConsumer

import io.reactivex.internal.operators.flowable.FlowableOnErrorReturn
import io.reactivex.internal.operators.maybe.MaybeSwitchIfEmpty
import io.reactivex.processors.BehaviorProcessor

import org.reactivestreams.Publisher

import yo.r_2

/**
 * Each of these fields holds one instance shared by all callers; passThroughMapper,
 * sharedTakeFirstFilter and emptyOptionalSupplier are reused by the helpers below.
 */
@JvmField
val sharedCompletableMapper = CompletableMapper()
@JvmField
val sharedCameraHandler = u0_2()
@JvmField
val sharedNavigationHelper = androidx.navigation.ui.b_2()
@JvmField
val sharedTakeFirstFilter = FilterPredicate(1)
@JvmField
val passThroughMapper = PassThroughMapper()
@JvmField
val emptyOptionalSupplier = EmptyOptionalSupplier()

fun <T> yo.f<T>.mapWithValueCollector() =
    J(ErrorReturnFunction(ValueCollector()))

/**
 * ErrorFallbackFunction is passed to P before the chain reaches fromPublisher, which subscribes
 * only while the LiveData has active observers.
 */
fun <T> yo.f<T>.toLiveDataWithFallback(): LiveData<T> = LiveDataReactiveStreams
    .fromPublisher(
        y(CallbackAdapter(StreamCallback(4), 8))
            .P(ErrorFallbackFunction())
    )

fun BehaviorProcessor<*>.toBehaviorLiveData() = BehaviorProcessorLiveData(this)

fun <T> yo.j<T>.maybeToLiveData() = MaybeLiveData(this)
fun <T> r_2<T>.singleToLiveData() = SingleLiveData(this, false)
fun yo.a_2.completableToLiveData() = CompletableLiveData(this, null)

/**
 * Converts this flowable to a [MediatorLiveData] that mirrors its values; errors are replaced by a fallback value.
 */
fun <T> io.reactivex.internal.operators.flowable.a_2<T>.flowableToMediatorLiveData(): MediatorLiveData<T> {
    // On a failure, FlowableOnErrorReturn emits the FallbackValue(null, 1) result once and then
    // ends the stream.
    val obs = LiveDataReactiveStreams.fromPublisher(
        FlowableOnErrorReturn(this, ErrorReturnFunction(FallbackValue(null, 1)))
    )
    return MediatorLiveData<T>().also {
        // ValueForwarder copies each value of obs into the mediator, and addSource observes obs
        // only while the mediator itself is active.
        val observer = ValueForwarder(it, 1)
        it.addSource(obs, ObserverAdapters.FunctionObserver(observer))
    }
}

/**
 * The keys are captured by KeysZipper alongside the publishers in list; neither is checked for
 * size or emptiness here.
 */
fun combineLatestList(
    list: List<Publisher<*>>,
    keys: Collection<*>
) = yo.f
    .g(list, ConfirmationRouter(KeysZipper(keys, 10), 8))

/**
 * The shared FilterPredicate(1) goes to A before passThroughMapper goes to J, so no call allocates
 * new instances of either.
 */
fun <T : Any> yo.f<T?>.mapNullableValues() =
    A(sharedTakeFirstFilter)
        .J(passThroughMapper)

@Suppress("UNCHECKED_CAST")
fun <R : Any> maybeOfNullable(item: R?): yo.j<R> =
    if (item != null) yo.j.d(item) else io.reactivex.internal.operators.maybe.b_2.a as yo.j<R>


fun yo.a_2.completableToListenableFuture(): w_2<Any?> {
    // The future is returned right after l is called; FutureCompleteAction and FutureErrorSetter
    // hold it and settle it later, with RxSchedulers.defaultScheduler passed to o first.
    val future = w_2<Any?>()
    o(RxSchedulers.defaultScheduler).l(FutureCompleteAction(future, 1), ConsumerAdapter(FutureErrorSetter(future, 7), 3))
    return future
}

fun <T> r_2<T>.singleToListenableFuture(): w_2<T> {
    // This follows the same pattern for r_2: FutureValueSetter stores the success value and
    // FutureFailureSetter stores the failure.
    val future = w_2<T>()
    n(RxSchedulers.defaultScheduler).l(SuccessConsumer(FutureValueSetter(future, 5), 2), ErrorConsumer(FutureFailureSetter(future, 8), 7))
    return future
}

/**
 * Both this helper and singleOnErrorReturnEmptyOptional pass the shared emptyOptionalSupplier and
 * then Optional.empty().
 */
fun yo.f<*>.onErrorReturnEmptyOptional() =
    J(emptyOptionalSupplier).Q(Optional.empty())

fun <T> r_2<T>.singleOnErrorReturnEmptyOptional() =
    io.reactivex.internal.operators.single.l(this, emptyOptionalSupplier).j(Optional.empty())


// Maps each value to an Optional and emits an empty Optional when the source completes empty.
fun <T> yo.j<T>.toOptionalFlowable(): yo.f<Optional<T>> {
    // Because each item is wrapped with Optional.of first, a present value never turns into the
    // empty default chosen below.
    val mapped = io.reactivex.internal.operators.maybe.h(this, MapperAdapter(Optional.Companion::of, 0))
    val defaultItem: Optional<T> = Optional.empty()
    Fo.a_2.b(defaultItem, "defaultItem is null")
    // MaybeSwitchIfEmpty subscribes to yo.j.d(defaultItem) only when mapped completes without an
    // item.
    return MaybeSwitchIfEmpty(mapped, yo.j.d(defaultItem)).j()
}

/*
 * Cancels trading orders singly or in batches. Both paths go through TradingTask, which records
 * each running cancellation in one map keyed by order id, so a repeat cancel for an order already
 * in flight waits on the running request instead of sending another. cancelOrder builds each
 * actual request and maps its failures to OperationFailed with a reason.
 */
package com.quavenor.bloc.trading

import com.quavenor.core.Core
import com.quavenor.core.microservices.trading.TradingMicroService
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.position.Order

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle

import java.util.concurrent.TimeoutException

import parser.ResponseParsers

import com.quavenor.core.rx.RxSchedulers

interface OrderBloc {
    /**
     * Cancel certain [order]
     */
    fun cancel(order: Order): Completable

    /**
     * Cancel [orders] list
     */
    fun cancel(orders: List<Order>): Single<Map<Order, String>>

    companion object : OrderBloc {
        // Shared by both cancel overloads, so single and batch cancels see the same running
        // cancellations by order id; it starts as an empty map.
        private val cancelOrderTasksProcessor: IQBehaviorProcessor<Map<String, TradingTask<Order>>> =
            IQBehaviorProcessor.create(emptyMap())
        private val cancelOrderRequestFactory: (Order) -> Completable = ::cancelOrder
        // Cancels all orders concurrently; a successful cancel yields nothing, so the map holds
        // only failures, e.g. three orders where the second fails with message x give {second: x}.
        private val cancelOrdersRequest: (List<Order>) -> Single<Map<Order, String>> = { orders ->
            // Orders that failed to cancel are collected together with the error message
            Flowable.fromIterable(orders)
                .flatMapMaybe { order ->
                    cancelOrder(order)
                        .toMaybe<Pair<Order, String>>()
                        .onErrorReturn { error -> order to error.message.orEmpty() }
                }
                .toMap({ it.first }, { it.second })
        }

        private fun cancelOrder(order: Order): Completable {
            // Marginal instruments use "cancel-pending-order", all others "cancel-order"; both
            // branches set the request version from the instrument's microservice and drop the
            // response, keeping only success or error.
            val payload = if (order.instrumentType.isMarginal()) {
                val orderId = order.orderId
                val ms = TradingMicroService.getMs(order.instrumentType)
                Core.requests()
                    .create("cancel-pending-order", ResponseParsers.DEFAULT)
                    .also { it.version = ms.version }
                    .param(orderId, "order_id")
                    .exec()
                    .ignoreElement()
            } else {
                val orderId = order.orderId
                val ms = TradingMicroService.getMs(order.instrumentType)
                Core.requests()
                    .create("cancel-order", ResponseParsers.DEFAULT)
                    .also { it.version = ms.version }
                    .param(orderId, "order_id")
                    .exec()
                    .ignoreElement()
            }
            // Branches are tried in order, so an error matching the first branch passes through
            // unchanged even if it is also a timeout; anything unmatched is wrapped in
            // OperationFailed with no reason argument.
            return payload.onErrorResumeNext { e ->
                when {
                    e.isNotAuthorized() || e.mobileErrorCode() == MobileErrorCode.PURCHASE_VALIDATION_ERROR -> Completable.error(e)
                    e is TimeoutException -> Completable.error(OperationFailed(e, Reason.TIMEOUT))
                    e.isOrderCancellationError() -> Completable.error(OperationFailed(e, Reason.CANCEL))
                    else -> Completable.error(OperationFailed(e))
                }
            }
        }

        override fun cancel(order: Order): Completable {
            return TradingTask.createSingleTask(order, cancelOrderTasksProcessor, cancelOrderRequestFactory)
        }

        override fun cancel(orders: List<Order>): Single<Map<Order, String>> {
            return TradingTask.createMultiTask(orders, cancelOrderTasksProcessor, cancelOrdersRequest)
        }

        // Kotlin's first throws NoSuchElementException when no held order has this id.
        fun cancel(id: String): Completable {
            return FlowableElementAtSingle(PortfolioManager.orders().map { orders -> orders.first { it.id == id } }, 0, null)
                .flatMapCompletable { order -> cancel(order) }
        }

        // Ids with no held order are dropped by mapNotNull, so the returned map can only cover
        // orders that were found.
        fun cancelByIds(ids: List<String>): Single<Map<Order, String>> {
            return FlowableElementAtSingle(PortfolioManager.orders().map { orders -> orders.associateBy { it.id } }, 0, null)
                .flatMap { ordersById -> cancel(ids.mapNotNull { ordersById[it] }) }
        }

        val cancelOrderTasks: Flowable<Map<String, TradingTask<Order>>>
            get() = cancelOrderTasksProcessor.observeOn(RxSchedulers.main)
    }
}

/*
 * Tests OrderBloc's cancelling against the stub trading backend. Before each test the transport is
 * swapped for one that records every cancel-pending-order request and then passes it on. The io
 * scheduler is routed to a TestScheduler, so work runs only on triggerActions and time moves only
 * when advanced. After each test the original transport and the Rx hooks are restored.
 */
package com.quavenor.bloc.trading

import com.quavenor.core.CoreServices
import com.quavenor.core.Transport
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.position.Order
import com.quavenor.stubs.TradingBackend
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.TimeUnit

class OrderBlocTest {
    private val scheduler = TestScheduler()
    private val cancels = ArrayList<String>()
    /**
     * The transport in place before each test; the wrapper passes requests to it, and reset puts
     * it back.
     */
    private val backend = CoreServices.transport

    @Before
    fun countCancels() {
        // Schedulers.io now returns the test scheduler, so queued io work waits for
        // triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        CoreServices.transport = Transport { request ->
            if ("cancel-pending-order" in request) cancels += request
            backend.send(request)
        }
    }

    @After
    fun reset() {
        CoreServices.transport = backend
        RxJavaPlugins.reset()
    }

    /**
     * Subscribes to the held orders, runs queued work and expects exactly one emitted list; single
     * throws on none or several.
     */
    private fun heldIds(): List<String> {
        val orders = PortfolioManager.orders().test()
        scheduler.triggerActions()
        return orders.values().single().map { it.id }
    }

    @Test
    fun cancellingAHeldOrderRemovesItAndARepeatWaitsOnTheRunningTask() {
        TradingBackend.placePendingOrder("cancel-1", "buy", 1.2, null, null)
        val first = OrderBloc.cancel("cancel-1").test()
        scheduler.triggerActions()
        first.assertComplete()
        assertFalse("cancel-1" in heldIds())

        // Within three seconds the finished task is still known, so no second request goes out.
        val order = Order("cancel-1", "cancel-1")
        val repeat = OrderBloc.cancel(order).test()
        scheduler.triggerActions()
        repeat.assertComplete()
        assertEquals(1, cancels.size)

        // Later the task is gone: the request is sent again and the backend refuses it.
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        val late = OrderBloc.cancel(order).test()
        scheduler.triggerActions()
        assertEquals(2, cancels.size)
        late.assertError { it is OperationFailed && it.reason == Reason.CANCEL }
    }

    @Test
    fun cancellingByIdsSkipsUnknownIdsAndReportsOnlyFailures() {
        TradingBackend.placePendingOrder("cancel-2", "buy", 1.2, null, null)
        TradingBackend.placePendingOrder("cancel-3", "sell", 1.2, null, null)
        val byIds = OrderBloc.cancelByIds(listOf("cancel-2", "unknown", "cancel-3")).test()
        scheduler.triggerActions()
        // An empty map means no failures, and only two requests were counted for three ids, so the
        // unknown id sent nothing.
        assertEquals(emptyMap<Order, String>(), byIds.values().single())
        assertEquals(2, cancels.size)
        assertTrue(heldIds().none { it == "cancel-2" || it == "cancel-3" })

        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        TradingBackend.placePendingOrder("cancel-4", "buy", 1.2, null, null)
        val gone = Order("cancel-5", "cancel-5")
        // Both cancels subscribe before triggerActions runs, so the single cancel finds the batch
        // still running.
        val list = OrderBloc.cancel(listOf(Order("cancel-4", "cancel-4"), gone)).test()
        // A single cancel of an order in the running batch waits on it and sees its failure.
        val waiting = OrderBloc.cancel(gone).test()
        scheduler.triggerActions()
        assertEquals(mapOf(gone to "No pending order cancel-5 to cancel"), list.values().single())
        // Four in all: the two from the first batch plus one each for cancel-4 and cancel-5; the
        // waiting cancel sends none.
        assertEquals(4, cancels.size)
        waiting.assertErrorMessage("No pending order cancel-5 to cancel")
    }
}

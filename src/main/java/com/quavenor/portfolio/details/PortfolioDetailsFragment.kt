/*
 * Loads one pending order by its id argument, then builds the body controller inside
 * body_container, passing itself to it. The public set methods take listeners and tie them to this
 * view's lifetime: a loading observer drives the progress view, and a main-thread ticker calls the
 * interval listener each second. The save button forwards to detailsViewModel.save. onDestroyView
 * cancels the request and the ticker and releases the body.
 */
package com.quavenor.portfolio.details

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.quavenor.R
import com.quavenor.core.CoreServices
import com.quavenor.core.microservices.trading.response.position.TPSLLevel
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.util.Optional
import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController
import io.reactivex.disposables.Disposable
import listeners.MarginInfo
import listeners.MarginInfoListener
import pendingmargin.IntervalListener
import pendingmargin.LoadingObserver

/** The details of one pending order (argument [ARG_ORDER_ID]): its body, a save button and the saving result. */
class PortfolioDetailsFragment : IQFragment(R.layout.fragment_portfolio_details) {
    /**
     * Scoped to this fragment, so the body and the screen share one instance while the fragment
     * lives.
     */
    val detailsViewModel: PortfolioDetailsViewModel by lazy { ViewModelProvider(this)[PortfolioDetailsViewModel::class.java] }

    lateinit var order: PendingMarginOrder
    var body: VerticalMarginPendingBodyViewController? = null
    private var request: Disposable? = null
    /**
     * On the main looper, so the interval listener always runs on the main thread.
     */
    private val ticker = Handler(Looper.getMainLooper())
    private var interval: IntervalListener? = null
    private val tick: Runnable = object : Runnable {
        override fun run() {
            interval?.invoke(System.currentTimeMillis())
            // The runnable reposts itself every 1000 ms until its callbacks are removed.
            ticker.postDelayed(this, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<View>(R.id.save_button).setOnClickListener { detailsViewModel.save() }
        // A failed load is shown in the saving result text with the error's message.
        request = CoreServices.requestFactory().create(PendingMarginOrder::class.java, "get-pending-order")
            .param(requireArguments().getString(ARG_ORDER_ID), "order_id").exec()
            .subscribeOn(RxSchedulers.shared).observeOn(RxSchedulers.main)
            .subscribe({ showBody(view, it) }, { onSavingResult(SavingResult(false, it.message)) })
    }

    private fun showBody(view: View, order: PendingMarginOrder) {
        // Set before the controller is built, so setMarginInfoListener can read it.
        this.order = order
        val container = view.requireViewById<FrameLayout>(R.id.body_container)
        val controller = VerticalMarginPendingBodyViewController(
            this, container, R.layout.vertical_margin_pending_body, order.instrumentType, order.side, order.price,
            order.step, order.id, order.time, Optional(order.takeProfit?.let { TPSLLevel(it) }),
            Optional(order.stopLoss?.let { TPSLLevel(it) }), order.minAmount, order.maxAmount
        )
        // Kept so that onDestroyView can release the controller.
        body = controller
        container.addView(controller.bindingRoot)
        controller.onViewCreated(viewLifecycleOwner)
        controller.setPrecision(order.precision)
    }

    fun setLoadingObserver(observer: LoadingObserver) {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed.
        observer.observe(viewLifecycleOwner) { loading ->
            requireView().requireViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    /** Calls [listener] with the time now, at once and then each second while the view lives. */
    fun setInterval(listener: IntervalListener) {
        interval = listener
        // Removing pending ticks first keeps a second call from starting a second loop; run then
        // calls the listener at once and schedules the next tick.
        ticker.removeCallbacks(tick)
        tick.run()
    }

    /**
     * Needs the order to have loaded: reading order before showBody runs throws
     * UninitializedPropertyAccessException.
     */
    fun setMarginInfoListener(listener: MarginInfoListener) = listener(MarginInfo(order.volume, order.leverage))

    fun onSavingResult(result: SavingResult) {
        // A failure without a message shows empty text.
        requireView().requireViewById<TextView>(R.id.saving_result).text =
            if (result.isSuccess) getString(R.string.saved) else result.message.orEmpty()
    }

    override fun onDestroyView() {
        // Disposing first stops a late response from calling showBody on a destroyed view.
        request?.dispose()
        ticker.removeCallbacks(tick)
        body?.onDestroyView()
        body = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_ORDER_ID = "order_id"
    }
}

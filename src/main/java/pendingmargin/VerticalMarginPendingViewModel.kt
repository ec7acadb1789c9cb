/*
 * Edits a pending margin order by keeping both the last saved values and the current edited
 * values. Every input change goes through update, which validates the values and tells the details
 * view model the first error and whether the order differs from the saved one. The details view
 * model starts the save through the onSave this view model claims when it is built. OrderEditor
 * then sends one change request and tracks loading and the result in LiveData.
 */
package pendingmargin

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.CoreServices
import com.quavenor.core.microservices.trading.response.order.OrderSide
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.portfolio.details.PendingMarginOrder
import com.quavenor.portfolio.details.PortfolioDetailsViewModel
import com.quavenor.portfolio.details.SavingResult
import io.reactivex.disposables.CompositeDisposable
import tracking.EventTracker
import java.math.BigDecimal

/** A rule that the edited order breaks: its [message] with [args]. */
data class ValidationError(@StringRes val message: Int, val args: List<Any> = emptyList())

/** The order's editable values. */
data class PendingValues(
    val price: Double,
    val count: BigDecimal,
    val takeProfit: Double?,
    val stopLoss: Double?
)

/** Sends the changed order to the trading backend and keeps how that went. */
class OrderEditor(private val orderId: String) {
    private val loading = MutableLiveData(false)
    private val savingResult = MutableLiveData<SavingResult>()
    val disposables = CompositeDisposable()

    fun loading(): LiveData<Boolean> = loading

    fun savingResult(): LiveData<SavingResult> = savingResult

    /**
     * Network work runs on the shared scheduler and results arrive on the main thread, where the
     * LiveData values are set.
     */
    fun save(values: PendingValues, onSaved: (PendingValues) -> Unit) {
        loading.value = true
        disposables.add(
            CoreServices.requestFactory().create(PendingMarginOrder::class.java, "change-pending-order")
                .param(orderId, "order_id").param(values.price, "price").param(values.count, "count")
                .param(values.takeProfit, "take_profit").param(values.stopLoss, "stop_loss").exec()
                .subscribeOn(RxSchedulers.shared).observeOn(RxSchedulers.main)
                .subscribe({
                    loading.value = false
                    // onSaved runs before savingResult is set, so the saved values are already
                    // updated when observers see the success.
                    onSaved(values)
                    savingResult.value = SavingResult(true, null)
                }, {
                    loading.value = false
                    savingResult.value = SavingResult(false, it.message)
                })
        )
    }
}

/**
 * The pending order being edited. Each change is checked against the order's rules; the first rule
 * broken is shown as the screen's validation error, and the order saves only when none is.
 */
class VerticalMarginPendingViewModel(
    private val side: OrderSide,
    initial: PendingValues,
    private val minAmount: Double,
    private val maxAmount: Double,
    currency: String,
    private val details: PortfolioDetailsViewModel,
    val orderEditor: OrderEditor
) : ViewModel() {
    val assetCurrency: LiveData<String> = MutableLiveData(currency)

    private var saved = initial
    private var values = initial
    /**
     * Remembered levels, kept while a level is switched off so that switching it back on restores
     * it.
     */
    private var takeProfit = initial.takeProfit
    private var stopLoss = initial.stopLoss

    init {
        // Replaces whatever onSave the details view model held before.
        details.onSave = ::save
    }

    fun onPendingPriceChanged(price: Double) = update(values.copy(price = price))

    fun onCountChanged(count: BigDecimal) = update(values.copy(count = count))

    fun onSetTakeProfit(level: Double) {
        takeProfit = level
        // While the level is off, only the remembered value changes; there is no validation and no
        // editing update.
        if (values.takeProfit != null) update(values.copy(takeProfit = level))
    }

    fun onSetStopLoss(level: Double) {
        stopLoss = level
        if (values.stopLoss != null) update(values.copy(stopLoss = level))
    }

    /**
     * Switching on uses the remembered level, or the order price if there is none. With price 1.2
     * and no level, take profit becomes 1.2, which then fails validation for a buy because it is
     * not above the price.
     */
    fun onTakeProfitChanged(enabled: Boolean) = update(values.copy(takeProfit = if (enabled) takeProfit ?: values.price else null))

    fun onStopLossChanged(enabled: Boolean) = update(values.copy(stopLoss = if (enabled) stopLoss ?: values.price else null))

    fun onTooltipClicked(block: String) = EventTracker.track(Event("pending_tooltip", block))

    fun save() {
        // Nothing is sent while a rule fails; that error is already shown from the last update.
        if (validate(values) != null) return
        orderEditor.save(values) {
            saved = it
            // Compares the current values, which may have changed during the request, with those
            // saved, so edits made in the meantime keep the edited mark.
            details.editingState.value = values != saved
        }
    }

    private fun update(changed: PendingValues) {
        values = changed
        details.validationErrors.value = validate(changed)
        details.editingState.value = changed != saved
    }

    private fun validate(v: PendingValues): ValidationError? {
        // For a buy, take profit must be strictly above the price and stop loss strictly below it.
        // For any other side, take profit must not be above the price and stop loss not below it.
        // So a level equal to the price fails only for a buy: a buy at 10 with stop loss 10 fails.
        val above = side == OrderSide.BUY
        return when {
            v.price <= 0 -> ValidationError(R.string.error_price)
            // The bounds are inclusive: a count equal to minAmount or maxAmount passes.
            v.count.toDouble() < minAmount || v.count.toDouble() > maxAmount ->
                ValidationError(R.string.error_count, listOf(minAmount, maxAmount))
            v.takeProfit != null && (v.takeProfit > v.price) != above -> ValidationError(R.string.error_take_profit)
            v.stopLoss != null && (v.stopLoss < v.price) != above -> ValidationError(R.string.error_stop_loss)
            else -> null
        }
    }

    /**
     * Disposing stops a save still running from setting results after the screen is gone.
     */
    override fun onCleared() = orderEditor.disposables.dispose()
}

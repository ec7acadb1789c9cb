package com.quavenor.portfolio.details

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.microservices.trading.response.order.OrderSide
import pendingmargin.ValidationError

/** A pending margin or CFD order, as the trading backend gives it. */
class PendingMarginOrder(
    val id: String = "",
    @SerializedName("instrument_type") val instrumentType: InstrumentType = InstrumentType.MARGIN_FOREX,
    val side: OrderSide = OrderSide.BUY,
    val price: Double = 0.0,
    val step: Double = 0.0,
    val precision: Int = 0,
    val time: Long = 0,
    @SerializedName("take_profit") val takeProfit: Double? = null,
    @SerializedName("stop_loss") val stopLoss: Double? = null,
    @SerializedName("min_amount") val minAmount: Double = 0.0,
    @SerializedName("max_amount") val maxAmount: Double = 0.0,
    val currency: String = "",
    val volume: Double = 0.0,
    val leverage: Int = 0
)

/** How saving the order ended: saved, or refused with the backend's [message]. */
class SavingResult(val isSuccess: Boolean, val message: String?)

/** The details screen's state that its body and the screen share. */
class PortfolioDetailsViewModel(application: Application) : AndroidViewModel(application) {
    val loading = MutableLiveData(false)
    val editingState = MutableLiveData(false)
    val validationErrors = MutableLiveData<ValidationError?>()

    /** Saves the body's changes; set by the body's view model. */
    var onSave: (() -> Unit)? = null

    fun save() = onSave?.invoke()

    fun copyToClipboard(label: String, text: String) {
        val clipboard = getApplication<Application>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
